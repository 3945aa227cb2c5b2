/*
 * Shows help-center entries from the server in an expandable list, with a left image that opens
 * the settings screen. onCreateView reuses one root view, starts the fetch when getRefresh() is
 * true, then initView binds the list and freashView fills it from the static mItemList. The fetch
 * shows MainActivity's progress dialog, replaces mItemList with a successful reply and redraws the
 * current instance. Between fetches the list keeps its last contents, even for a new fragment
 * instance.
 */
package com.example.gtj.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.example.gtj.Adapter.HelpExpandableListAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.HelpCenterData;
import com.example.gtj.request.HelpCenterReq;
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

public class HelpCenterFragment extends BaseFragment implements View.OnClickListener
{
	public static HelpCenterFragment	instance		= null;

	CommonHeader						mCommonHeader	= null;
	View								root_view		= null;
	ExpandableListView					mExpandableListView	= null;
	HelpExpandableListAdapter			mHelpExpandableListAdapter	= null;
	/**
	 * Static, so the last fetched entries show at once in a new fragment instance; only a status-1
	 * reply clears and refills it.
	 */
	public static ArrayList<HelpCenterData>	mItemList		=new ArrayList<HelpCenterData>();
	private ImageView					left_img;

	String aboutTxt = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
	}

	// Instantiate the current Class
	public static HelpCenterFragment getFragment()
	{

		if (instance == null)
		{
			instance = new HelpCenterFragment();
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
		// Inflated once and reused; a reused root is detached from its old parent first, since
		// re-adding a view that still has a parent throws.
		if (root_view == null)
		{
			root_view = inflater.inflate(
				R.layout.fragment_help_center, null);
		}
		else
		{
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null)
			{
				parent.removeView(root_view);
			}
		}
		// The reply redraws through freashView, which uses the list view that initView below looks
		// up.
		if(getRefresh())
		{
			getHelpCenterInfo();
		}
		if (mCommonHeader == null)
		{
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);

			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);

			mCommonHeader.middle_txt.setText("帮助中心");
		}
		else
		{
			// On later creations only the right area is hidden again; title and left area keep
			// their first settings.
			mCommonHeader.right_layout.setVisibility(View.GONE);
		}

		root_view.setVisibility(View.VISIBLE);

		initView(root_view);

		return root_view;
	}

	public void initView(View view)
	{
		MainActivity.mInstance.setTabColorByFragment(this);
		mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
		mExpandableListView.setGroupIndicator(null); // 去掉默认带的箭头
		left_img = (ImageView)view.findViewById(R.id.left_img);
		left_img.setOnClickListener(this);
		freashView();
	}

	/**
	 * Creates the adapter on the first call over the shared list; later calls pass the same list
	 * through freshData instead of setting a new adapter.
	 */
	public void freashView()
	{
		if (mItemList != null)
		{
			if (mHelpExpandableListAdapter == null)
			{
				mHelpExpandableListAdapter = new HelpExpandableListAdapter(MainActivity.mInstance, mItemList);
				mExpandableListView.setAdapter(mHelpExpandableListAdapter);
			}
			else
			{
				mHelpExpandableListAdapter.freshData(mItemList);
			}
		}
	}


	public void getHelpCenterInfo()
	{
		HelpCenterReq mHelpCenterReq = new HelpCenterReq();
		// Both callbacks dismiss this dialog first, so it closes on failure and on a parse error
		// too.
		MainActivity.mInstance.showProgressDialog();
		mHelpCenterReq.sendPostRequest(new RequestCallBack<String>()
		{
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				MainActivity.mInstance.dimissProgressDialog();
				try
				{
					ResultObj result = new ResultObj(responseInfo.result);
					// Only status 1 counts as success; any other status shows a toast and leaves
					// the old entries in place.
					if(1==result.getStatus())
					{
						String response = result.getArrayData().toString();
						Gson gson = new Gson();
						// Cleared before the new entries are added, so an empty reply leaves the
						// list empty instead of showing old entries.
						mItemList.clear();
						List<HelpCenterData> list = gson.fromJson(response,
							new TypeToken<List<HelpCenterData>>()
							{
							}.getType());
						if(list!=null&&list.size()>0)
						{
							mItemList.addAll(list);
						}
						
						Log.e("HelpCenterReq", "response=" + response);
						if(instance!=null)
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
				MainActivity.mInstance.dimissProgressDialog();
				UIUtil.showToast("获取失败");
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.left_img:
				// Each tap puts a new SettingsFragment into container and adds the change to the
				// back stack, so Back returns to this screen.
				SettingsFragment sf =  new SettingsFragment();
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.container, sf);
				ft.addToBackStack("tag");
				ft.commit();
				
				break;
		}
		
	}
}
