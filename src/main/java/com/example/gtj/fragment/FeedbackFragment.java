/*
 * Collects a contact and a suggestion, posts them through FeedbackReq, and returns to
 * SettingsFragment. onCreateView builds or reuses a cached root view and header, then initView
 * binds the two inputs and the back and submit buttons to onClick. onClick checks that a contact
 * was entered, starts the request, and replaces the container with a new SettingsFragment without
 * waiting for the reply. The reply is reported only through MainActivity's progress dialog and
 * UIUtil toasts. A static instance, set in onCreate and cleared in onDestroy, lets getFragment
 * hand back the live fragment.
 */
package com.example.gtj.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.request.FeedbackReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Holds the fragment from onCreate until onDestroy so getFragment returns the same object. It
	 * is null before the first onCreate and after destruction, and getFragment then makes a new
	 * one.
	 */
	public static FeedbackFragment instance=null;
	CommonHeader mCommonHeader = null;
	/**
	 * Cached across onCreateView calls, so typed text and the header survive when the fragment
	 * comes back from the back stack.
	 */
	View root_view = null;
	private EditText contactmethod, suggestcontent;
	private ImageView left_img;
	private Button comfirmcommit; //确定提交
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
	}
	
	public static FeedbackFragment getFragment(){
		if(instance==null){
			instance = new FeedbackFragment();
		}
		return instance;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance=null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A reused view may still be attached to its previous container. Android rejects adding a
		// view that already has a parent, so it is detached first.
		if(root_view!=null){
			ViewGroup parent  =  (ViewGroup)root_view.getParent();
			if(parent!=null){
				parent.removeView(root_view);
			} 
		}else{
			// Inflated with no parent, so nothing attaches it here and later calls can return the
			// same view.
			root_view = inflater.inflate(R.layout.fragment_feedback, null);
		}
		if(mCommonHeader == null){
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("意见反馈");	
		}else{
			mCommonHeader.right_layout.setVisibility(View.GONE);
		}
		root_view.setVisibility(View.VISIBLE);
		initView(root_view);
		return root_view;
	}
	
	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);
		contactmethod = (EditText) view.findViewById(R.id.contactmethod);
		suggestcontent = (EditText) view.findViewById(R.id.suggestcontent);

		left_img = (ImageView) view.findViewById(R.id.left_img);
		left_img.setOnClickListener(this);

		comfirmcommit = (Button) view.findViewById(R.id.commit);
		comfirmcommit.setOnClickListener(this);
	}
	
	private void ComfirCommit() {
		String contact = contactmethod.getText().toString();
		String content = suggestcontent.getText().toString();

		FeedbackReq feedbackReq = new FeedbackReq(contact, content);
		MainActivity.mInstance.showProgressDialog();
		// This callback runs after onClick has already navigated away, so it only touches the
		// activity's dialog and toasts. Status 1 shows the success toast and any other status
		// shows the contact prompt. A JSON parse failure shows nothing and only prints the trace.
		feedbackReq.sendPostRequest(new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					Log.e("resultstatus", "="+result.getStatus());
					if (1 == result.getStatus()) {
						UIUtil.showToast("提交成功");						
					} else {
						UIUtil.showToast("联系方式不能为空");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			String contact = contactmethod.getText().toString();
			String content = suggestcontent.getText().toString();
			// Only an empty contact blocks submission, since the first clause is contained in the
			// last. A contact with an empty suggestion passes.
			if((contact.equals("") && content.equals("") )|| (contact==null || contact.equals(""))) {
				UIUtil.showToast("联系方式不能为空");
				break;
			}

			// The request is sent before the transaction, so the navigation below happens whatever
			// the reply turns out to be.
			ComfirCommit(); // 确定提交
			SettingsFragment sf = new SettingsFragment();
			FragmentManager manager = getFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			transaction.replace(R.id.container, sf);
	        // Because the transaction is added to the back stack, Back pops it and restores this
	        // fragment, whose cached view still holds the typed text.
	        transaction.addToBackStack("tag");
	        transaction.commit();
	        
	        
			break;

		// The header's back image does the same replacement as a submit, without sending anything.
		case R.id.left_img:
			SettingsFragment sfragment = new SettingsFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
	        ft.replace(R.id.container, sfragment);
	        ft.addToBackStack("tag");
	        ft.commit();
			break;

		}

	}

}
