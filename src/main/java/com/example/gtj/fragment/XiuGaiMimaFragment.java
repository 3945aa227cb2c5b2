/*
 * Lets the user change their password with two edit fields and a confirm button, under a shared
 * header with a back control. onCreateView keeps one inflated root view, binds its views in
 * initView, and clears both fields each time. Confirming with both fields filled calls
 * getXiugaiMima, which hashes both entries and sends them with the uid. The fragment is then
 * replaced by a new SettingsFragment at once, and the response callback later shows its alert
 * through getActivity(). The static instance is set in onCreate and cleared in onDestroy.
 */
package com.example.gtj.fragment;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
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
import com.example.gtj.request.XiuGaiMimaReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.MD5;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;

public class XiuGaiMimaFragment  extends BaseFragment implements View.OnClickListener {

	public static XiuGaiMimaFragment instance = null;
	ImageView right_img;
	private ImageView left_img;
	private String uid;
	private EditText oldpsd;
	private EditText newpsd;
	private Button comfircommit;
	public XiuGaiMimaFragment(){
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * May create and store an instance before onCreate has run on it; onCreate later assigns the
	 * same object.
	 */
	public static XiuGaiMimaFragment getFragment() {
		if (instance == null) {
			instance = new XiuGaiMimaFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	CommonHeader mCommonHeader = null;
	View root_view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is reused, so it is detached from any previous parent before being
		// returned again, since a view cannot have two parents.
		if (root_view != null) {
			ViewGroup p = (ViewGroup) root_view.getParent();
			if (p != null) {
				p.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_xiugai_mima, null);
		}
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("修改密码");
		}
		root_view.setVisibility(View.VISIBLE);
		initView(root_view);
		MainActivity.mInstance.setTabColorByFragment(this);
		// Both fields are cleared on every view creation, so a kept root view never shows the
		// previous entries.
		oldpsd.setText("");
		newpsd.setText("");
		return root_view;
	}
	public void getXiugaiMima() {
		String oldpsd1 = oldpsd.getText().toString();
		String newpsd1 = newpsd.getText().toString();
		// Each entry is passed through MD5.getMD5, and only these results plus the uid from
		// FragmentUtil reach XiuGaiMimaReq.
		final String oldpassd=MD5.getMD5(oldpsd1);
		final String newpassd=MD5.getMD5(newpsd1);
		String uid=FragmentUtil.getUid();
		Log.e("uid", uid);
		XiuGaiMimaReq xiuGaiMimaReq = new XiuGaiMimaReq(oldpassd,newpassd,uid);
		xiuGaiMimaReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					ResultObj mResultObj = new ResultObj(responseInfo.result);
					String result=mResultObj.getStatus()+"";
					Log.e("resultstatus", "="+result);
					// Status 1 shows the success alert; every other status gets the same mismatch
					// alert, whatever its value.
					if (1 == mResultObj.getStatus()) {
						AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(getActivity());
						 alterDiaglog.setTitle("提示");//文字
						 alterDiaglog.setMessage("修改成功");//提示消息
						 //积极的选择
						 alterDiaglog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						 @Override				 
						 public void onClick(DialogInterface dialoginterface, int i) {
						 }
						 });
						 alterDiaglog.show(); 
					} else {
						AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(getActivity());
						 alterDiaglog.setTitle("提示");//文字
						 alterDiaglog.setMessage("原密码和输入密码不一致");//提示消息
						 //积极的选择
						 alterDiaglog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						 @Override				 
						 public void onClick(DialogInterface dialoginterface, int i) {
						 }
						 });
						 alterDiaglog.show(); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the failure path dismisses the activity's progress dialog before showing
				// its alert.
				MainActivity.mInstance.dimissProgressDialog();
				AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(getActivity());
				 alterDiaglog.setTitle("提示");//文字
				 alterDiaglog.setMessage("修改失败");//提示消息
				 //积极的选择
				 alterDiaglog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				 @Override				 
				 public void onClick(DialogInterface dialoginterface, int i) {
				 }
				 });
				 alterDiaglog.show(); 
			}
		});
	}
	public void initView(View view) {
		oldpsd=(EditText)view.findViewById(R.id.oldpsd);
		newpsd=(EditText)view.findViewById(R.id.newpsd);
		left_img = (ImageView) view.findViewById(R.id.left_img);
		right_img = (ImageView) view.findViewById(R.id.right_img);
		// The right header image is hidden so that only the back control is active.
		right_img.setVisibility(View.GONE);
		left_img.setOnClickListener(this);
		comfircommit=(Button)view.findViewById(R.id.comfircommit);
		comfircommit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_img:
			// 返回按钮
			SettingsFragment sf=new SettingsFragment();
			FragmentManager fm = getFragmentManager();
			FragmentTransaction ft = fm.beginTransaction(); 					
			ft.replace(R.id.container, sf);
			ft.addToBackStack("tag");
			ft.commit();
			break;
		case R.id.comfircommit:
			String oldpsd1 = oldpsd.getText().toString();
			String newpsd1 = newpsd.getText().toString();
			// A field counts as empty only when it has zero characters, so input made only of
			// spaces passes and is hashed.
			if ((oldpsd1.equals("")&&oldpsd1.length()==0)||(newpsd1.equals("")&&newpsd1.length()==0)) {
				AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(getActivity());
				 alterDiaglog.setTitle("提示");//文字
				 alterDiaglog.setMessage("密码不能为空");//提示消息
				 //积极的选择
				 alterDiaglog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
				 @Override				 
				 public void onClick(DialogInterface dialoginterface, int i) {
				 }
				 });
				 alterDiaglog.show(); 
			}else{
				// The request is sent, and the fragment is swapped for settings without waiting
				// for it; the result dialog appears later on the activity.
				getXiugaiMima();
				SettingsFragment sf2=new SettingsFragment();
				FragmentManager fm2 = getFragmentManager();
				FragmentTransaction ft2 = fm2.beginTransaction(); 					
				ft2.replace(R.id.container, sf2);
				ft2.addToBackStack("tag");
				ft2.commit();
				break;
			}
			// The empty-input branch has no break of its own and falls through to here, which only
			// breaks.
			default:
			break;
			}
			}
}
