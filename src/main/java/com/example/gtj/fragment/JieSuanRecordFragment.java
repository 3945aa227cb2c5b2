/*
 * Fetches JieSuan records for the static uid and lists them. onCreateView reuses one root view,
 * sends the request when getRefresh() is true, and binds the list through initView and freashView.
 * A reply with status 1 replaces mDataList and redraws the current instance; any other status or a
 * failed request only shows a toast.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.gtj.Adapter.JieSuanRecordAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.JieSuanRecordData;
import com.example.gtj.request.JieSuanRecordReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class JieSuanRecordFragment extends BaseFragment
{
	public static JieSuanRecordFragment	instance		= null;

	CommonHeader						mCommonHeader	= null;
	View								root_view		= null;
	/**
	 * Per instance, so a new fragment starts empty until its own fetch returns. A reply fills the
	 * list of the fragment that sent it but redraws whichever fragment is current.
	 */
	List<JieSuanRecordData>				mDataList		= new ArrayList<JieSuanRecordData>();
	JieSuanRecordAdapter				mAdapter;
	ListView							record_listview;
	/**
	 * Static and read at each fetch; nothing here assigns it, so its value when the request is
	 * built decides whose records are asked for.
	 */
	public static String uid = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
	}

	// Instantiate the current Class
	public static JieSuanRecordFragment getFragment()
	{

		if (instance == null)
		{
			instance = new JieSuanRecordFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated once and reused; a reused root is first removed from its old parent, as a view
		// may have only one.
		if (root_view == null)
		{
			root_view = inflater.inflate(R.layout.fragment_jiesuan_record, null);
		}
		else
		{
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
			{
				parent.removeView(root_view);
			}
		}

		// The request is only sent here; its reply arrives later and redraws through freashView,
		// using the list bound in initView below.
		if (getRefresh())
		{
			getJieSuanRecord();
		}

		if (mCommonHeader == null)
		{
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);

			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);

			mCommonHeader.middle_txt.setText("结算记录");
		}

		root_view.setVisibility(View.VISIBLE);

		initView(root_view);

		return root_view;
	}

	public void initView(View view)
	{
		record_listview = (ListView)view.findViewById(R.id.record_listview);
		record_listview.setDividerHeight(0);
		freashView();
	}

	/**
	 * Builds the adapter on the first call; later calls pass the same list to freshData.
	 */
	public void freashView()
	{
		if (mDataList != null)
		{
			if (mAdapter == null)
			{
				mAdapter = new JieSuanRecordAdapter(MainActivity.mInstance, mDataList);
				record_listview.setAdapter(mAdapter);
			}
			else
			{
				mAdapter.freshData(mDataList);
			}
		}
	}

	// 获取结算记录数据
	public void getJieSuanRecord()
	{
		JieSuanRecordReq mJieSuanRecordReq = new JieSuanRecordReq(uid);
		mJieSuanRecordReq.sendPostRequest(new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus())
					{
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						// Cleared before new records are added, so a status-1 reply with no
						// records empties the list rather than keeping old ones.
						mDataList.clear();
						List<JieSuanRecordData> list = gson.fromJson(response,
							new TypeToken<List<JieSuanRecordData>>()
							{
							}.getType());
						if (list != null && list.size() > 0)
						{
							mDataList.addAll(list);
						}

						if (instance != null)
						{
							instance.freashView();
						}

					}
					else
					{
						UIUtil.showToast("网络错误");
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				UIUtil.showToast("获取失败");
			}
		});
	}
}
