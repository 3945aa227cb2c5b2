/*
 * Handles login: the account and the MD5 hash of the typed password are posted through
 * LoginRequest. On status 1, the request's phone and password plus the returned uid and grade
 * replace every stored User row, and the uid becomes the push tag and alias. The app then moves to
 * afterLoginFragment with tab and tabState, or goes back when none is set. Register and
 * forgot-password taps switch to their fragments, and the root view and header are kept across
 * onCreateView calls.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.db.User;
import com.example.gtj.request.LoginRequest;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.MD5;
import com.example.gtj.utils.PushUtils;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

//登陆
public class LoginFragment extends BaseFragment implements View.OnClickListener {
	
	public static LoginFragment instance = null;
	/**
	 * The screen to show after a successful login, passed to setDisplay with tabState and tab;
	 * when it is null, login returns through handleBackKey.
	 */
	public static BaseFragment afterLoginFragment = null;
	public int tab = MainActivity.TAB_MAIN;
	public int tabState = MainActivity.TAB_HIDE;

	public LoginFragment() {
		super();
	}

	public static LoginFragment getFragment() {
		if (instance == null) {
			instance = new LoginFragment();
		}
		return instance;
	}
	@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			instance = this;
		}
	
	public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
	
	public void onResume() {
        super.onResume();
    }

	View root_view;

	CommonHeader mCommonHeader = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reuses the view from an earlier call, first detaching it from its old parent, because a
		// view that still has a parent can't be added to a new container.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_login, null);
		}
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
		}
		mCommonHeader.left_layout.setVisibility(View.GONE);
		mCommonHeader.right_layout.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
		mCommonHeader.middle_img.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setText("登录");
		initView(root_view);
		return root_view;
	}

	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);
		zhuce = view.findViewById(R.id.zhuce);
		
		button1 = (Button) view.findViewById(R.id.button1);
		wanjimima = view.findViewById(R.id.wanjimima);
		login_account=(EditText) view.findViewById(R.id.login_account);
		login_pwd=(EditText) view.findViewById(R.id.login_pwd);
		zhuce.setOnClickListener(this);
		wanjimima.setOnClickListener(this);
		button1.setOnClickListener(this);
	}
	
	Button button1=null;
	View zhuce=null;
	View wanjimima = null;
	EditText login_account=null;
	EditText login_pwd=null;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: {// 登录
			//请求网络登录接口
			String pwd=login_pwd.getEditableText().toString();
			// Only the hash of the password is sent; no field is checked, so empty input is posted
			// as is.
			String md5Pwd = MD5.getMD5(pwd);
			MainActivity.mInstance.showProgressDialog("正在登录...");
			
			final LoginRequest lr = new LoginRequest(login_account.getEditableText().toString(), md5Pwd);
			lr.sendPostRequest(new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MainActivity.mInstance.dimissProgressDialog();
					try {
						ResultObj result = new ResultObj(responseInfo.result);
						if (1 == result.getStatus()) {// 成功
							//写入数据库
							User user = new User();
							user.setPhone(lr.phone );
							user.setPassword(lr.password );
							try {
								//user唯一id uid
								//grade 账户类型
							    JSONObject json=result.getObjectData();
							    if(json.has("uid")){
								    user.setUid(json.getString("uid"));
							    }
							    if(json.has("grade")){
								    user.setGrade(json.getString("grade"));
							    }
								// Deletes every User row before saving, so only this login is
								// stored afterwards; a DbException skips the save and the push
								// alias but still leads to navigation below.
								GtjApplication.mApp.getDbUtils()
										.deleteAll(User.class);
								
								GtjApplication.mApp.getDbUtils().save(user);
								
								//这时候设置一下云推送的alias uid
								PushUtils.initTagAlias(user.getUid(), user.getUid());
							} catch (DbException e) {
								e.printStackTrace();
							}
							
							if(afterLoginFragment!=null){
								MainActivity.mInstance.setDisplay(null, afterLoginFragment, tabState,
										tab);
							}else{
								MainActivity.mInstance.handleBackKey();
							}
								
						} else {
							UIUtil.showToast(result.getMessage());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						UIUtil.showToast("登录失败");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					MainActivity.mInstance.dimissProgressDialog();
					UIUtil.showToast("登录失败");
				}
			});
			break;
		}
		case R.id.zhuce://注册
			MainActivity.mInstance.setDisplay(null,
					RegisterFragment.getFragment(), 0,
					MainActivity.TAB_MAIN);
			break;
		case R.id.wanjimima://忘记密码
			
			MainActivity.mInstance.setDisplay(null,
					FindPwdFragment.getFragment(), MainActivity.TAB_SHOW,
					MainActivity.TAB_VIP);
			break;

		default:
			break;
		}
	}
}
