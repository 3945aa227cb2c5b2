/*
 * Runs the registration screen: onCreateView reuses one inflated view, and onClick routes taps to
 * the SMS-code, agreement, protocol and register actions. Tapping the code button checks the phone
 * number, sends an SMS request and starts a TimeRunnable thread. On success the request stores the
 * returned code in lastAuthCode, and the thread posts a 60-second countdown to the button through
 * mHandler. Tapping register runs validCheck, which copies every field into the shared strings
 * that registerReq then posts, with the password as MD5. On status 1 the stored User row is
 * replaced and the VIP center is shown.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.db.User;
import com.example.gtj.request.RegisterRequest;
import com.example.gtj.request.SMSGetReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.MD5;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 * 
 */
public class RegisterFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * The single instance handed out by getFragment; onCreate points it at the live fragment and
	 * onDestroy clears it, so the next getFragment builds a new one.
	 */
	public static RegisterFragment instance = null;

	CommonHeader mCommonHeader = null;

	Button auth_btn;
	Button register_btn;
	EditText register_mobile;
	EditText auth_txt;
	EditText pwd;
	EditText service_code;

	/** 同意注册协议的勾选图标 */
	ImageView checK_img;
	/** 输入的手机号 */
	String phone = "";

	/** 输入的密码 */
	String pwdStr = "";

	/** 服务码 */
	String serviceCode = "";

	/** 验证码 */
	String authCode = "";

	TextView textView1, textView2;

	/**
	 * Agreement state, toggled by both the label and the icon; validCheck checks it only when the
	 * entered code was not already matched against lastAuthCode.
	 */
	boolean isSelect = false;

	/** 倒计数的最大秒数 */
	final int MaxSecond = 60;

	/** 计数线程是否还继续 */
	boolean isRun = false;
	/**
	 * fragment自己的view
	 */
	View root_view = null;

	public static RegisterFragment getFragment() {
		if (instance == null) {
			instance = new RegisterFragment();
		}

		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * The code from the latest SMS reply; it is reset whenever onCreateView reuses the view, so a
	 * code from an earlier visit is never compared in validCheck.
	 */
	String lastAuthCode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reusing root_view keeps the typed input, but it must first leave its old parent, because
		// a view that still has a parent cannot be added to a container again.
		if (root_view != null) {
			ViewGroup parentView = (ViewGroup) root_view.getParent();

			if (parentView != null) {
				parentView.removeView(root_view);
			}
			lastAuthCode = "";
		} else {
			root_view = inflater.inflate(R.layout.fragment_register, null);
		}

		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
		}

		mCommonHeader.left_layout.setVisibility(View.VISIBLE);
		mCommonHeader.right_layout.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
		mCommonHeader.middle_img.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setText("注册");
		initView(root_view);

		return root_view;
	}

	/**
	 * initView:初始化界面元素
	 * 
	 * @param rootview
	 */
	public void initView(View rootview) {
		MainActivity.mInstance.setTabColorByFragment(this);

		checK_img = (ImageView) rootview.findViewById(R.id.checK_img);
		textView1 = (TextView) rootview.findViewById(R.id.textView1);
		textView2 = (TextView) rootview.findViewById(R.id.textView2);
		register_mobile = (EditText) rootview
				.findViewById(R.id.register_mobile);
		auth_txt = (EditText) rootview.findViewById(R.id.auth_txt);
		pwd = (EditText) rootview.findViewById(R.id.pwd);
		service_code = (EditText) rootview.findViewById(R.id.service_code);
		auth_btn = (Button) rootview.findViewById(R.id.auth_btn);
		register_btn = (Button) rootview.findViewById(R.id.register_btn);
		register_btn.setOnClickListener(this);
		auth_btn.setOnClickListener(this);
		textView1.setOnClickListener(this);
		checK_img.setOnClickListener(this);
		textView2.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.auth_btn:
			phone = register_mobile.getText().toString();
			// Only emptiness and a length of exactly 11 are checked; a 10-digit entry stops here
			// with a toast, and no request or countdown is started.
			if (TextUtils.isEmpty(phone) || !(phone.toString().length() == 11)) {
				UIUtil.showToast("请输入正确的手机号！");
				return;
			}
			// The button is locked and the countdown starts as soon as the request is sent,
			// without waiting for its reply, so a failed request still runs the full countdown.
			getSms();
			isRun = true;
			auth_btn.setEnabled(false);
			new Thread(new TimeRunnable()).start();
			break;
		case R.id.textView1:
			if (isSelect) {
				isSelect = false;
				checK_img.setImageResource(R.drawable.sms_unselected);
				return;
			} else {
				isSelect = true;
				checK_img.setImageResource(R.drawable.sms_selected);

			}
			break;
		case R.id.checK_img:
			if (isSelect) {
				isSelect = false;
				checK_img.setImageResource(R.drawable.sms_unselected);
				return;
			} else {
				isSelect = true;
				checK_img.setImageResource(R.drawable.sms_selected);
			}
			break;
		case R.id.textView2:
			MainActivity.mInstance.setDisplay(null, ProtocolFragment.getFragment(),0,MainActivity.TAB_MAIN);
			break;
		case R.id.register_btn:
			registerReq();
			break;
		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	public void registerReq() {
		if (!validCheck()) {
			return;
		}
		// validCheck must run first, because it fills pwdStr, phone, serviceCode and authCode from
		// the inputs; the hash is built from the refreshed values.
		final String md5Pwd = MD5.getMD5(pwdStr);
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		MainActivity.mInstance.showProgressDialog();
		final RegisterRequest registerRequest = new RegisterRequest(
				phone.toString(), md5Pwd, serviceCode, authCode);
		registerRequest.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);

					// Status 1 means the account was created; any other status shows the server's
					// message as a toast.
					if (1 == result.getStatus()) {
						User user = new User();
						user.setPhone(registerRequest.phone);
						user.setPassword(registerRequest.password);
						try {
							JSONObject json = result.getObjectData();

							// uid and grade are optional in the reply; if one is missing, that
							// field of the saved user is simply not set.
							if (json.has("uid")) {
								user.setUid(json.getString("uid"));
							}
							if (json.has("grade")) {
								user.setGrade(json.getString("grade"));
							}
							// Deleting every User row before saving keeps the table down to the
							// account just registered.
							GtjApplication.mApp.getDbUtils().deleteAll(
									User.class);
							GtjApplication.mApp.getDbUtils().save(user);
							MainActivity.mInstance.setDisplay(null,
									VipCenterFragment.getFragment(),
									MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
							// After the VIP center is shown, both the login and register fragments
							// are removed from the fragment manager in one transaction.
							MainActivity.mFragmentManager
									.beginTransaction()
									.remove(LoginFragment.getFragment())
									.remove(RegisterFragment.this).commit();
						} catch (DbException e) {
							e.printStackTrace();
						}
					} else {
						UIUtil.showToast("" + result.getMessage());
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

	/**
	 * 注册参数校验
	 * 
	 * @return
	 */
	public boolean validCheck() {
		// Checks run in order and stop at the first failure, which shows a toast and returns
		// false. Trace with a valid phone, an 8-character password and a service code: if
		// lastAuthCode is "1234" and the entry is "1234", the method returns true without the
		// agreement check; an entry of "1235" gives the code toast. If no code has arrived yet,
		// the result depends only on isSelect.
		boolean result = false;
		phone = register_mobile.getText().toString();
		pwdStr = pwd.getText().toString();
		serviceCode = service_code.getText().toString();
		authCode = auth_txt.getText().toString();

		if (TextUtils.isEmpty(phone) || !(phone.toString().length() == 11)) {
			UIUtil.showToast("请输入正确的手机号！");
		} else {
			/** 密码校验 */
			if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 5
					|| pwdStr.length() > 17) {
				UIUtil.showToast("密码必须在6~16位之间！");
			} else if (TextUtils.isEmpty(serviceCode)) {
				UIUtil.showToast("售后服务码不能为空！");
			} else if (!TextUtils.isEmpty(lastAuthCode)
					&& !TextUtils.isEmpty(authCode)
					&& lastAuthCode.equals(authCode)) {
				result = true;
			} else if (!TextUtils.isEmpty(lastAuthCode)
					&& !TextUtils.isEmpty(authCode)
					&& !lastAuthCode.equals(authCode)) {
				UIUtil.showToast("请输入正确的验证码!");
			} else if (!isSelect) {
				UIUtil.showToast("请阅读并同意《示例应用注册协议》");
			} else {
				result = true;
			}
		}
		return result;

	}

	/**
	 * 获取验证码
	 */
	public void getSms() {
		// On status 1 the reply's yanzma value becomes lastAuthCode, which validCheck later
		// compares with the user's entry.
		SMSGetReq mSMSGetReq = new SMSGetReq(phone, "1");
		mSMSGetReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						JSONObject jsonObj = result.getObjectData();

						if (jsonObj != null && jsonObj.has("yanzma")) {
							lastAuthCode = jsonObj.getString("yanzma");
						}
					} else {
						UIUtil.showToast("" + result.getMessage());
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

	/**
	 * 验证码倒计数线程
	 * 
	 */
	public class TimeRunnable implements Runnable {

		@Override
		public void run() {
			int costTime = 0;
			// With MaxSecond 60 the loop posts 59 down to 1 as the button text, then 0, which
			// restores the label and re-enables the button. One more pass posts -1, and that post
			// sets isRun to false; the loop then exits because 60 - 61 is negative.
			while (MaxSecond - costTime >= 0 && isRun) {
				costTime++;
				final int showTime = MaxSecond - costTime;
				try {
					// Views may only be changed on their UI thread, so each update is posted to
					// mHandler instead of being run on this background thread.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (showTime > 0) {
								auth_btn.setText("" + showTime);
							} else if (showTime == 0) {
								auth_btn.setText("获取");
								auth_btn.setEnabled(true);
							} else {
								auth_btn.setEnabled(true);
								isRun = false;
							}
						}
					});
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Created together with the fragment, so it is bound to the looper of the thread that
	 * constructs the fragment.
	 */
	Handler mHandler = new Handler();
}
