/*
 * Lets the user enter or change one delivery address and sends it to the server as an add or an
 * edit. Before the view is created, the caller sets the static isEdit flag and the static
 * mEditAddrData. onCreateView then either fills the inputs from that address through freshView or
 * starts a blank AddrData. The area picker dialog hands province, city and district names and ids
 * back into this fragment's fields. The commit button copies the inputs into mEditAddrData,
 * validCheck gates the request, and getAddOrEditList posts it and goes back on success.
 */
package com.example.gtj.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gtj.Dialog.AddrCityDialog;
import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.db.City;
import com.example.gtj.db.User;
import com.example.gtj.request.AddAddrOrEditReq;
import com.example.gtj.response.AddrData;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;

import org.json.JSONException;

public class AddrEditFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Set in onCreate and cleared in onDestroy, so getFragment returns the live fragment while one
	 * exists.
	 */
	public static AddrEditFragment instance = null;
	public static ArrayList<AddrData> mAddrList = new ArrayList<AddrData>();
	/**
	 * Chooses "add" or "edit" for the request, whether initView empties the inputs, and whether
	 * onCreateView fills them from mEditAddrData. AddrManagerFragment sets it to false before
	 * opening this screen for a new address.
	 */
	public static boolean isEdit = true;
	/**
	 * The address being shown and submitted. The commit handler writes the input texts into it
	 * before validation and sending.
	 */
	public static AddrData mEditAddrData = null;
	CommonHeader mCommonHeader = null;
	View root_view = null;
	/**
	 * "edit" or "add", recomputed from isEdit before each request.
	 */
	String is_aore = "";
	String uid = "";
	String address_id = "";
	String provices = "";
	String city = "";
	String district = "";
	String consignee= "";
	String address= "";
	String mobile= "";
	String zipcode= "";
	/**
	 * Names of the chosen area are stored into mEditAddrData on commit, and the ids are sent in
	 * the request. freshView, initAreaIdByData and the picker's dismiss listener all overwrite
	 * them.
	 */
	public String proviceName = "";
	public String cityName = "";
	public String districtName = "";
	public String proviceId = "";
	public String cityId = "";
	public String districtId = "";
	EditText add_addr_name = null;
	EditText add_addr_phone = null;
	EditText add_addr_zipcode= null;
	TextView add_addr_quxian= null;
	EditText add_addr_detail = null;
	Button commit_btn= null;
	/**
	 * Built lazily by getCityDialog.
	 */
	public Dialog cityDialog = null;
	public Dialog citySelectDialog = null;
	public AddrCityDialog addrDialog = null;
	LayoutInflater mInflater = null;
	/**
	 * 第一次创建会调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		mInflater = MainActivity.mInstance.getLayoutInflater();
	}

	
	public static AddrEditFragment getFragment() {
		if (instance == null) {
			instance = new AddrEditFragment();
		}
		return instance;
	}
	
	/**
	 * 退出销毁
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 切换到此界面回调的
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflated anew on each call, so freshView or cleanData always works on fresh input views.
		root_view = inflater.inflate(R.layout.fragment_addr_add, null);
		initView(root_view);
		// initView runs first. For a new address its cleanData sets mEditAddrData to null, and the
		// else branch then replaces it with an empty AddrData for the commit handler to write
		// into.
		if(mEditAddrData != null && isEdit){
			freshView();
		}else{
			mEditAddrData = new  AddrData();
		}
		root_view.setVisibility(View.VISIBLE);
		
		mCommonHeader = new CommonHeader(
				root_view.findViewById(R.id.common_header));
		
		mCommonHeader.left_layout.setVisibility(View.VISIBLE);
		mCommonHeader.right_layout.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
		mCommonHeader.middle_img.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setText("收货人地址管理");
		MainActivity.mInstance.setTabColorByFragment(this);
		return root_view;
	}
	
	/**
	 * Needs initView to have bound the input views. Copies the stored consignee, address, zipcode
	 * and mobile into the inputs, then turns the three stored area names into region ids through
	 * the city database.
	 */
	public void freshView(){
		if(mEditAddrData != null) {
			address_id = mEditAddrData.address_id;
			consignee = add_addr_name.getText().toString();
			address = add_addr_detail.getText().toString();
			zipcode = add_addr_zipcode.getText().toString();
			mobile = add_addr_phone.getText().toString();
			consignee = mEditAddrData.consignee;
			address = mEditAddrData.address;
			zipcode = mEditAddrData.zipcode;
			mobile = mEditAddrData.mobile;
			add_addr_name.setText(consignee);
			add_addr_detail.setText(address);;
			add_addr_zipcode.setText(zipcode);
			add_addr_phone.setText(mobile);
			proviceName = mEditAddrData.provices;
			cityName = mEditAddrData.city;
			districtName = mEditAddrData.district;
				// Each level that resolves overwrites the area label with a longer text, e.g. "A",
				// then "A B", then "A B C". A failed lookup leaves that id empty.
				proviceId = cityId = districtId = "";
				if(!TextUtils.isEmpty(proviceName)){
					try {
						// Region type "1" is queried with the province name, "2" with the city and
						// "3" with the district. findFirst gives the first row whose name contains
						// the text, or null, and a DbException leaves the id empty and the label
						// unchanged.
						City city = GtjApplication.mApp.getCityDbUtils().findFirst(Selector.from(City.class).where("region_type","=","1").and("region_name","like", "%"+ proviceName +"%"));
						if(city != null){
						proviceId = city.region_id;
						add_addr_quxian.setText(proviceName);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(cityName)) {
					try {
						City city = GtjApplication.mApp.getCityDbUtils().findFirst(Selector.from(City.class).where("region_type","=","2").and("region_name","like", "%"+ cityName + "%"));
						if (city != null) {
							cityId = city.region_id;
							add_addr_quxian.setText(proviceName+ " " + cityName );
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(districtName)) {
					try {
						City city = GtjApplication.mApp.getCityDbUtils().findFirst(Selector.from(City.class).where("region_type","=","3").and("region_name","like", "%"+ districtName + "%"));
						if (city != null) {
							districtId = city.region_id;
							add_addr_quxian.setText(proviceName + " " + cityName + " " +districtName);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
		}
	}
	
	/**
	 * Empties every field and input and sets mEditAddrData to null. A caller must supply a new
	 * AddrData before the commit button is used, which onCreateView does.
	 */
	public void cleanData(){
		mEditAddrData = null;
		address_id = "";
		provices = "";
		city = "";
		district = "";
		consignee= "";
		address= "";
		mobile= "";
		zipcode= "";
		proviceName = "";
		cityName = "";
		districtName = "";
		proviceId = "";
		cityId = "";
		districtId = "";
		add_addr_name.setText("");;
		add_addr_phone.setText("");
		add_addr_zipcode.setText("");;
		add_addr_quxian.setText("");;
		add_addr_detail.setText("");
	}
	
	public void initView(View view){
		add_addr_name = (EditText) view.findViewById(R.id.add_addr_name);
		add_addr_phone = (EditText) view.findViewById(R.id.add_addr_phone);
		add_addr_zipcode= (EditText) view.findViewById(R.id.add_addr_zipcode);
		add_addr_quxian= (TextView) view.findViewById(R.id.add_addr_quxian);
		add_addr_detail = (EditText) view.findViewById(R.id.add_addr_detail);		
		// The inputs are filled anew on every view, so the texts of the address shown before,
		// kept while this fragment waited on the back stack, must not be restored over them.
		add_addr_name.setSaveEnabled(false);
		add_addr_phone.setSaveEnabled(false);
		add_addr_zipcode.setSaveEnabled(false);
		add_addr_detail.setSaveEnabled(false);
		commit_btn = (Button) view.findViewById(R.id.commit_btn);
		commit_btn.setOnClickListener(this);
		add_addr_quxian.setOnClickListener(this);
		// For a new address the inputs are emptied right after they are bound.
		if(!isEdit)
			cleanData();//新建收货人地址，清空输入框
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_addr_quxian:
			// The picker reports its choice through static fields on AddrCityDialog. These are
			// read in the dismiss listener, which is attached before show so any way of closing
			// the dialog updates this fragment.
			addrDialog = AddrCityDialog.getIntance();
			addrDialog.initDialog();
			addrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					// With all three ids empty, the names are still copied and the label is
					// cleared. Otherwise each non-empty name overwrites the label with a longer
					// text; for example, province "A", city "B" and an empty district leave "A B".
					if(TextUtils.isEmpty(AddrCityDialog.proviceId)&&TextUtils.isEmpty(AddrCityDialog.cityId) && TextUtils.isEmpty(AddrCityDialog.districtId)){
						proviceId = AddrCityDialog.proviceId;
						cityId = AddrCityDialog.cityId;
						districtId = AddrCityDialog.districtId;
						proviceName = AddrCityDialog.proviceName;
						cityName = AddrCityDialog.cityName;
						districtName = AddrCityDialog.districtName;
						add_addr_quxian.setText("");
					}else{
						proviceId = AddrCityDialog.proviceId;
						cityId = AddrCityDialog.cityId;
						districtId = AddrCityDialog.districtId;
						proviceName = AddrCityDialog.proviceName;
						cityName = AddrCityDialog.cityName;
						districtName = AddrCityDialog.districtName;
						if(!TextUtils.isEmpty(proviceName)){
							add_addr_quxian.setText(proviceName);
						}
						if(!TextUtils.isEmpty(cityName)){
							add_addr_quxian.setText(proviceName + " " + cityName);
						}
						if(!TextUtils.isEmpty(districtName)){
							add_addr_quxian.setText(proviceName + " " + cityName + " " + districtName);
						}
					}
				}
			});
			addrDialog.show();
			break;
		case R.id.commit_btn:
			// The inputs are read at press time. The area names come from the fields set by
			// freshView or the picker, not from the label text.
			address_id = mEditAddrData.address_id;
			consignee = add_addr_name.getText().toString();
			address = add_addr_detail.getText().toString();
			zipcode = add_addr_zipcode.getText().toString();
			mobile = add_addr_phone.getText().toString();
			mEditAddrData.consignee = consignee ;
			mEditAddrData.address = address ;
			mEditAddrData.zipcode = zipcode ;
			mEditAddrData.mobile = mobile ;
			mEditAddrData.provices = proviceName;
			mEditAddrData.city = cityName;
			mEditAddrData.district = districtName;
			if(isEdit)
				is_aore = "edit";
			else
				is_aore = "add";
			// validCheck reads the fields assigned just above, so it must run after them.
			if(validCheck())
				getAddOrEditList();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Does nothing when FragmentUtil.getUser returns null. The area is sent as the three region
	 * ids, the other values as stored in mEditAddrData.
	 */
	public void getAddOrEditList() {
		User user = FragmentUtil.getUser();
		if (user != null) {
			String uid = FragmentUtil.getUid();
			if(isEdit)
				is_aore = "edit";
			else
				is_aore = "add";
     		AddAddrOrEditReq mngr = new AddAddrOrEditReq(uid,is_aore,mEditAddrData.address_id,proviceId,cityId,districtId,mEditAddrData.consignee, mEditAddrData.address, mEditAddrData.mobile, mEditAddrData.zipcode);
			// The progress dialog is dismissed in both callbacks.
			MainActivity.mInstance.showProgressDialog();
			mngr.sendPostRequest(new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MainActivity.mInstance.dimissProgressDialog();
					try {
						ResultObj result = new ResultObj(responseInfo.result);
						// Status 1 leaves this screen through handleBackKey, and status 0 shows
						// the server's message. Any other status, or a body ResultObj cannot
						// parse, shows "网络错误".
						if(1 == result.getStatus()){
							//成功
							MainActivity.mInstance.handleBackKey();
						}else if(result.getStatus() == 0){
							String msg = result.getMessage();
							UIUtil.showToast(msg);
						}else{
							UIUtil.showToast("网络错误");
						}
					} catch (JSONException e) {
						UIUtil.showToast("网络错误");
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
	}
	
	/**
	 * Creates and shows the dialog only on the first call; later calls return the same dialog
	 * without showing it again.
	 */
	public Dialog getCityDialog(){
		if(cityDialog == null){
			cityDialog = new Dialog(MainActivity.mInstance);
			LayoutInflater inflater = MainActivity.mInstance.getLayoutInflater();
			View view = inflater.inflate(R.layout.dialog_addr_select_layout,null,false);
			cityDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			cityDialog.setContentView(view);
			TextView proviceView = (TextView)view.findViewById(R.id.provice);
			TextView cityView = (TextView)view.findViewById(R.id.city);
			TextView districtView = (TextView)view.findViewById(R.id.district);
			cityDialog.show();
		}
		return cityDialog;
	}
	
	/**
	 * Checks run in order, and the first failure shows its message and returns false. The mobile
	 * must be exactly 11 characters, so a 10-character entry fails. The area fails only when all
	 * three names are empty, and address_id is required only when editing.
	 */
	public boolean validCheck(){
		if (TextUtils.isEmpty(consignee)) {
			UIUtil.showToast("收货人姓名不能为空！");
		} else if (TextUtils.isEmpty(mobile)|| mobile.toString().length() != 11) {
			UIUtil.showToast("请输入正确的手机号！");
		}else if (TextUtils.isEmpty(zipcode)) {
			UIUtil.showToast("邮编不能为空！");
		}else if(TextUtils.isEmpty(mEditAddrData.provices) && TextUtils.isEmpty(mEditAddrData.city) && TextUtils.isEmpty(mEditAddrData.district)){
			UIUtil.showToast("请选择所在区域！");
		}else if((isEdit)&& TextUtils.isEmpty(address_id)){
			UIUtil.showToast("地址不能为空");
		}else if(TextUtils.isEmpty(address)){
			UIUtil.showToast("详细地址不能为空");
		}else {
			return true;
		}
		return false;
	}
	
	/**
	 * Resolves ids with an exact name match (=), unlike the LIKE match in freshView. Nothing is
	 * looked up unless a province name is stored, even when a city or district is present. Ids
	 * that are not found stay empty.
	 */
	public void initAreaIdByData(){
		if(mEditAddrData != null && isEdit){
			// Ids are cleared first so a name that is not found leaves its id empty. A DbException
			// in one lookup skips the lookups for the levels after it.
			proviceId = cityId = districtId = "";
			if(!TextUtils.isEmpty(mEditAddrData.provices)){
				try {
					City pCity = null;
					City cCity = null;
					City dCity = null;
					if(!TextUtils.isEmpty(mEditAddrData.provices)){
					 pCity = GtjApplication.mApp.getCityDbUtils().findFirst(Selector.from(City.class).where("region_type","=","1").and("region_name","=", mEditAddrData.provices));
					}
					if(pCity != null){
						proviceId = pCity.region_id;
					}
					if(!TextUtils.isEmpty(mEditAddrData.city)){
					  cCity = GtjApplication.mApp.getCityDbUtils().findFirst(Selector.from(City.class).where("region_type","=","2").and("region_name","=", mEditAddrData.city));
					}
					if(cCity != null){
						cityId = cCity.region_id;
					}
					if(!TextUtils.isEmpty(mEditAddrData.district)){
					  dCity = GtjApplication.mApp.getCityDbUtils().findFirst(Selector.from(City.class).where("region_type","=","3").and("region_name","=",mEditAddrData.district));
					}
					if(dCity != null){
						districtId = dCity.region_id;
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
