/*
 * Shows a goods item's name and price with a paged list of its comments from the server, plus a
 * phone entry and a QQ chat entry. onCreateView keeps one inflated root across recreations, and
 * when getRefresh() is true it clears the comments and their dedup keys and fetches page 1; each
 * pull on the scroll view fetches the next page. Each reply appends only comments not seen before
 * to the static mCommonList, then freashView switches between the list and the empty layout. The
 * page counter steps back whenever a fetch adds nothing, so the next pull asks for that page
 * again. Nothing in this class assigns goodsId, goodsName or goodsPrice, which are read on each
 * view creation and fetch.
 */
package com.example.gtj.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.gtj.Adapter.CommentAdapter;
import com.example.gtj.Dialog.QQDialogHelper;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.db.User;
import com.example.gtj.interfaces.TaskListener;
import com.example.gtj.model.CommentData;
import com.example.gtj.request.GoodsCommentlReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GoodsCommentFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Holds the fragment last created or handed out by getFragment; onDestroy clears it, and fetch
	 * replies compare against it to see if their fragment is still current.
	 */
	public static GoodsCommentFragment		instance		= null;
	public static String					orderId			= "";
	/**
	 * Static, so comments outlive a fragment instance until a refresh in onCreateView clears them;
	 * the adapter is built on this same list.
	 */
	public static ArrayList<CommentData>	mCommonList		= new ArrayList<CommentData>();
	public String							goodsId;
	public String							goodsName;
	public String							goodsPrice;

	CommonHeader							mCommonHeader	= null;
	LayoutInflater							mInflater		= null;

	TextView								goods_name		= null;
	TextView								goods_price		= null;

	View									root_view		= null;
	CommentAdapter							mAdapter		= null;
	ListView								comment_listview;

	PullToRefreshScrollView	mPullRefreshScrollView;
	View	no_pl_layout;

	View	service_num;
	View	qq_talk;
	/**
	 * Last page requested. A pull raises it before sending, and the callbacks lower it again when
	 * that request adds nothing, so it tracks the last page actually held.
	 */
	int		page		= 1;
	
	/**
	 * Keys are add_time concatenated with user_name, and a comment whose key is present is
	 * skipped, so a page fetched twice adds no duplicates; two comments by one user with the same
	 * add_time count as one.
	 */
	public HashMap<String, String>				idMap		= new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
	}

	// Instantiate the current Class
	public static GoodsCommentFragment getFragment()
	{

		// Returns the live instance when there is one, so repeated calls share one fragment and
		// its fields; a new one is made only after onDestroy has cleared it.
		if (instance == null)
		{
			instance = new GoodsCommentFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Once cleared, late replies for this fragment add no comments, and getFragment builds a
		// fresh fragment.
		instance = null;
	}

	public void onResume()
	{
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The root is inflated once and reused; on later calls it is detached from its old parent
		// first, because a view can have only one parent and adding it again would throw.
		if (root_view == null)
		{
			root_view = inflater.inflate(R.layout.fragment_comment, null);
		}
		else
		{
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
			{
				parent.removeView(root_view);
			}
		}
		initView(root_view);
		// A refresh restarts paging: both the list and the keys are cleared, otherwise the old
		// keys would reject the reloaded comments as duplicates.
		if (getRefresh())
		{
			mCommonList.clear();
			idMap.clear();
			page = 1;
			getCommentList(page);
			refresh = false;
		}
		root_view.setVisibility(View.VISIBLE);

		if (mCommonHeader == null)
		{
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);

			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);

			mCommonHeader.middle_txt.setText("用户评论");
		}

		return root_view;
	}

	public void initView(View view)
	{
		MainActivity.mInstance.setTabColorByFragment(this);

		goods_price = (TextView) view.findViewById(R.id.goods_price);
		goods_name = (TextView) view.findViewById(R.id.goods_name);
		goods_price.setText("" + MainActivity.string2Float(goodsPrice));
		goods_name.setText(goodsName);

		no_pl_layout = view.findViewById(R.id.no_pl_layout);
		mPullRefreshScrollView = (PullToRefreshScrollView) root_view.findViewById(R.id.pull_refresh_scrollview);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// Load the next page of comments
				getCommentList(++page);
			}
		});
		
		service_num = view.findViewById(R.id.service_num);
		qq_talk = view.findViewById(R.id.qq_talk);
		
		service_num.setOnClickListener(this);
		qq_talk.setOnClickListener(this);
		
		comment_listview = (ListView) view.findViewById(R.id.comment_listview);
		comment_listview.setDividerHeight(0);
	}

	/**
	 * Picks the comment list or the empty layout by list size. The adapter is created once on the
	 * shared list; later it is handed the same list and set on the ListView again.
	 */
	public void freashView()
	{
		goods_price.setText("" + MainActivity.string2Float(goodsPrice));
		goods_name.setText(goodsName);

		if (mCommonList != null)
		{
			if (mCommonList.size() > 0)
			{
				no_pl_layout.setVisibility(View.GONE);
				mPullRefreshScrollView.setVisibility(View.VISIBLE);
			}
			else
			{
				no_pl_layout.setVisibility(View.VISIBLE);
				mPullRefreshScrollView.setVisibility(View.GONE);
			}

			if (mAdapter == null)
			{
				mAdapter = new CommentAdapter(MainActivity.mInstance, mCommonList);
				comment_listview.setAdapter(mAdapter);
			}
			else
			{
				mAdapter.freshData(mCommonList);
				comment_listview.setAdapter(mAdapter);
			}
		}
	}

	// 获取评论列表数据
	public void getCommentList(int dstPage)
	{
		// Asks for page dstPage of goodsId only when a user is returned. If the first request
		// fails, page drops from 1 to 0, so the next pull asks for page 1 again.
		User user = FragmentUtil.getUser();
		if (user != null)
		{
			GoodsCommentlReq mGoodsCommentlReq = new GoodsCommentlReq(goodsId, "" + dstPage);
			mGoodsCommentlReq.sendPostRequest(new RequestCallBack<String>()
			{
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					// The pull indicator is stopped before parsing, so it also stops when parsing
					// throws.
					mPullRefreshScrollView.onRefreshComplete();
					try
					{
						ResultObj result = new ResultObj(responseInfo.result);
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						List<CommentData> list = gson.fromJson(response,
							new TypeToken<List<CommentData>>()
							{
							}.getType());
						if (list != null && list.size() > 0)
						{
							for(int i = 0;i<list.size();i++)
							{
								CommentData gd = list.get(i);
								// A reply to a fragment that has been destroyed since adds nothing, as
								// the shared list now serves another one.
								if(instance == GoodsCommentFragment.this && !idMap.containsKey(gd.add_time+gd.user_name))
								{
									mCommonList.add(gd);
									idMap.put(gd.add_time+gd.user_name, gd.user_name);
								}
							}
						}
						else
						{
							// An empty page steps back so the next pull retries it, e.g. an empty
							// page 4 sets page to 3 and the next pull asks for 4; at page 1 it
							// stays, so the next pull asks for page 2.
							if(page>1)
							{
								page--;
							}
						}
						// Redraws whichever fragment is current, which may be newer than the one
						// that sent this request.
						if (instance != null)
						{
							instance.freashView();
						}
						Log.e("GoodsListReq", "response=" + response);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						// Nothing was added, so the next pull asks for this page again.
						page--;
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					mPullRefreshScrollView.onRefreshComplete();
					page--;
					UIUtil.showToast("登录失败");
				}
			});
		}
		else
		{
			// Nothing is sent: the pull ends here and, as on a failure, gives its page back.
			mPullRefreshScrollView.onRefreshComplete();
			page--;
		}
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.service_num:
				
				// The number dialled is the text of the call_num view inside the clicked
				// service_num view.
				final String num = (String) ((TextView)(view.findViewById(R.id.call_num))).getText();
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mInstance).setTitle("提示").setMessage("是否拨打 " + num + "?")
					.setPositiveButton("拨打",
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// ACTION_CALL dials without showing the dialer and needs the
								// CALL_PHONE permission. It runs only after the user confirms. Since
								// Android 6 the permission is granted at run time and ACTION_CALL
								// throws without it: then it is asked for, and the next 拨打 calls.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MainActivity.mInstance.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
								{
									MainActivity.mInstance.requestPermissions(new String[] { Manifest.permission.CALL_PHONE }, 0);
									return;
								}
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + num));
								MainActivity.mInstance.startActivity(intent);
								
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();

				break;
			case R.id.qq_talk:
				// The QQ numbers offered come from ProductDetailFragment's static list.
				List<String> qq = ProductDetailFragment.qq;
				QQDialogHelper.createMapqqselectionListPopDialog(MainActivity.mInstance, qq,new TaskListener()
				{

					@Override
					public void onCompletedListener(Object model)
					{
						// The chosen number comes back as the model and is opened as an mqqwpa
						// chat URI, e.g. a model of 10001 gives one ending in uin=10001.
						String qq = (String) model;
						String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
						MainActivity.mInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}, qq_talk);
				break;
		}
	}
}
