/*
 * Resets a password by phone. The user requests an SMS code, then enters that code with a new
 * password, and the form is posted with the password MD5-hashed. onClick sends the code button to
 * getSms and a 60-second countdown on a background thread. It sends the submit button to
 * findbackReq, which first runs validCheck to copy the inputs into the phone, pwdStr and authCode
 * fields. The countdown thread and the UI share isRun and the code button, and button changes are
 * posted through mHandler. On success, the activity's back handling leaves the screen.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.request.FindBackPwdReq;
import com.example.gtj.request.SMSGetReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.MD5;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;

public class FindPwdFragment extends BaseFragment implements View.OnClickListener {

	public static FindPwdFragment instance = null;
	CommonHeader mCommonHeader = null;
	EditText findback_phone, auth_txt, pwd;
	Button auth_btn, commit_btn;
	String phone = "", pwdStr = "", serviceCode = "", authCode = "";
	/**
	 * Length of the countdown in seconds; the code button stays disabled for about this long.
	 */
	final int MaxSecond = 60;
	/**
	 * True while a countdown is running. The final posted step clears it, which ends the loop.
	 */
	boolean isRun = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static FindPwdFragment getFragment() {
		if (instance == null) {
			instance = new FindPwdFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflated afresh on every call into container with attachToRoot false, so the fragment
		// manager does the attaching.
		View root_view = inflater.inflate(R.layout.fragment_findpwd,container, false);
		// The header is configured only the first time a view is built for this fragment object.
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("找回密码");
		}
		MainActivity.mInstance.setTabColorByFragment(this);
		initView(root_view);
		return root_view;
	}

	public void initView(View rootview) {
		MainActivity.mInstance.setTabColorByFragment(this);
		findback_phone = (EditText) rootview.findViewById(R.id.findback_phone);
		auth_txt = (EditText) rootview.findViewById(R.id.auth_txt);
		pwd = (EditText) rootview.findViewById(R.id.pwd);
		auth_btn = (Button) rootview.findViewById(R.id.auth_btn);
		commit_btn = (Button) rootview.findViewById(R.id.commit_btn);
		commit_btn.setOnClickListener(this);
		auth_btn.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.commit_btn:
			findbackReq();
			break;
		case R.id.auth_btn:
			phone = findback_phone.getText().toString();
			// Only a non-empty entry of exactly 11 characters is accepted, and the characters
			// themselves are not checked. The button is disabled before the thread starts, so a
			// second tap cannot start another countdown.
			if(!TextUtils.isEmpty(phone)&&phone.toString().length()==11){
				getSms();
				isRun = true;
				auth_btn.setEnabled(false);
				new Thread(new TimeRunnable()).start();
			}else{
				UIUtil.showToast("请输入正确的手机号！");
			}
			break;
		}
	}

	/**
	 * Bound to the thread that constructs the fragment. Runnables posted from TimeRunnable run
	 * there, and their view calls need that to be the UI thread.
	 */
	Handler mHandler = new Handler();

	/**
	 * Counts down once per second. With MaxSecond 60, costTime runs 1 to 61, giving showTime 59
	 * down to 0. At 0 the label is reset and the button re-enabled. At -1 isRun is cleared, and
	 * the loop ends after about 61 seconds.
	 */
	public class TimeRunnable implements Runnable {

		public void run() {
			int costTime = 0;
			while ((MaxSecond - costTime) >= 0 && isRun) {
				costTime += 1;
				final int showTime = (MaxSecond - costTime);
				try {
					mHandler.post(new Runnable() {

								public void run() {
									// showTime is final and new on each pass because the posted
									// Runnable captures it and may run after the loop has moved
									// on.
									if (showTime > 0) {
										auth_btn.setText(""+ showTime);
									} else if (showTime == 0) {
										auth_btn.setText("获取");
										auth_btn.setEnabled(true);
									} else {
										auth_btn.setEnabled(true);
										isRun = false;
									}

								}
							});
					// An interrupt only prints the trace, and the loop keeps going.
					Thread.sleep(1000); // 1秒钟执行一次..
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}
	}

	public void findbackReq() {
		if (validCheck()) {
			// Only the hash of the new password is sent, together with the phone and the code the
			// user typed.
			String md5Pwd = MD5.getMD5(pwdStr);//客户端MD5加密
			
			MainActivity.mInstance.showProgressDialog();
			FindBackPwdReq lr = new FindBackPwdReq(phone.toString(), md5Pwd, authCode);
			lr.sendPostRequest(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MainActivity.mInstance.dimissProgressDialog();
					try {
						ResultObj result = new ResultObj(responseInfo.result);
						if(1 == result.getStatus()){
							UIUtil.showToast("密码找回成功!");
							// Leaves the screen through the activity's back handling.
							MainActivity.mInstance.handleBackKey();
						}else{
							UIUtil.showToast(""+result.getMessage());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException error,String msg) {
					MainActivity.mInstance.dimissProgressDialog();
					UIUtil.showToast("登录失败");
				}
			});
		}
	}

	/** 获取手机验证码 */
	public void getSms() {
		SMSGetReq mSMSGetReq = new SMSGetReq(phone, "2");
		// Status 1 shows nothing, and any other status shows the server's message. The countdown
		// started in onClick keeps running whatever the reply.
		mSMSGetReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 != result.getStatus()) {
						UIUtil.showToast(""+result.getMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				MainActivity.mInstance.dimissProgressDialog();
				UIUtil.showToast("登录失败");				
			}
		});
	}

	/** 表单验证 */
	public boolean validCheck() {
		// Re-reads the phone, so a number edited after the code was requested is the one checked
		// and sent.
		phone = findback_phone.getText().toString();
		pwdStr = pwd.getText().toString();
		authCode = auth_txt.getText().toString();

		if (TextUtils.isEmpty(phone)||phone.toString().length()!=11) {
			UIUtil.showToast("请输入正确的手机号！");
			return false;
		} else if (TextUtils.isEmpty(pwdStr)||pwdStr.length()<5||pwdStr.length()>17) {
			UIUtil.showToast("密码必须在6~16位之间！");
			return false;
		}
		return true;
	}
}
