/*
 * Runs the checkout screen for the cart rows whose ids are in the static recIdList. On a refresh,
 * onCreateView joins those ids and calls getJiSuanData, which posts them with is_on_shipping and
 * stores the parsed reply in the static mJieSuanDataRsp. freashView then fills in the address
 * block, the goods and shipping lists and the total. Tapping a shipping row selects it and redraws
 * the total with its fee. The confirm button checks the shipping choice and the address, then
 * calls addOrder, which posts the order, prunes the ordered rows from MyCarMainFragment's shared
 * selection, hands the order id, price and subject to FuKuanFragment and shows that screen.
 */
package com.example.gtj.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gtj.Adapter.JiSuanGoodsAdapter;
import com.example.gtj.Adapter.ShippingAdapter;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.JieSuanGoodsData;
import com.example.gtj.model.MyCarData;
import com.example.gtj.model.ShippingData;
import com.example.gtj.request.AddOrderReq;
import com.example.gtj.request.JieSuanReq;
import com.example.gtj.response.AddOrderRsp;
import com.example.gtj.response.JieSuanDataRsp;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 结算界面
public class JieSuanlFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy; getFragment hands back this object while it is set
	 * and builds a new one otherwise.
	 */
	public static JieSuanlFragment instance = null;
	//商品id
	public static ArrayList<String> recIdList = new ArrayList<String>();

	// 是否自提
	public static String is_on_shipping = "";
	
	/**
	 * Last checkout reply, kept static so it outlives the view; it is read by freashView, the
	 * shipping listener, onClick and addOrder, stays null until the first successful reply, and
	 * freashView draws nothing while it is null.
	 */
	public static JieSuanDataRsp mJieSuanDataRsp = null;
	public ListView goods_listview;
	public ListView shipping_listview;
	public View fanhuigouwuche;
	public TextView addr_quxian;
	public TextView addr_jiedao;
	public TextView addr_lianxifangshi;
	
	// 运费
	public TextView wupin_yunfei;
	// 物品 总价
	public TextView wupin_zongjia;
	// 修改地址
	View xiugai_addr = null;
	// 有地址的时候显示
	public View addr_layout;
	public Button new_addr;
	

	public JieSuanlFragment() {
		super();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static JieSuanlFragment getFragment() {
		if (instance == null) {
			instance = new JieSuanlFragment();
		}
		return instance;
	}

	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	CommonHeader mCommonHeader = null;

	View root_view = null;

	// 确认按钮
	Button queren_btn = null;

	// 保存添加成功的对象
	AddOrderRsp mAddOrderRsp = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A new view is inflated on every call, so the views found in initView are new each time
		// while the adapters held in fields are reattached by freashView.
		root_view = inflater.inflate(R.layout.fragment_jiesuan, null);
		// The shipping choice is dropped and the data fetched again only when getRefresh holds; an
		// empty recIdList skips the request.
		if (this.getRefresh()) {
			//刷新这个页面时 清除选择的物流 显示默认的
			selectedShippingData=null;
			if(recIdList!=null && recIdList.size()>0){
				 // 商品id 用逗号 分割
				 StringBuffer recId=new StringBuffer();
				 // Example: ids 12, 15 and 20 become "12,15,20", with a comma before every id but
				 // the first; recIds keeps this string for addOrder.
				 for(int i=0;i<recIdList.size();i++){
					 String rec_id= recIdList.get(i);
					 if(i==0){
						 recId.append(rec_id);
					 }else{
						 recId.append(","+rec_id);
					 }
				 }
				 this.recIds=recId.toString();
				// The request is asynchronous, so the freashView in its callback runs after
				// initView below has found the views it fills.
				getJiSuanData(recIds);
			}
			
		}
		root_view.setVisibility(View.VISIBLE);
		mCommonHeader = new CommonHeader(root_view.findViewById(R.id.common_header));
		mCommonHeader.left_layout.setVisibility(View.VISIBLE);
		mCommonHeader.right_layout.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
		mCommonHeader.middle_img.setVisibility(View.GONE);
		mCommonHeader.middle_txt.setText("结算");
		mInflater = inflater;
		initView(root_view);
		return root_view;
	}

	LayoutInflater mInflater = null;

	public void initView(View rootview) {

		MainActivity.mInstance.setTabColorByFragment(this);

		queren_btn = (Button) rootview.findViewById(R.id.queren_btn);
		queren_btn.setOnClickListener(this);

		addr_quxian = (TextView) rootview.findViewById(R.id.addr_quxian);
		addr_jiedao = (TextView) rootview.findViewById(R.id.addr_jiedao);
		addr_lianxifangshi = (TextView) rootview.findViewById(R.id.addr_lianxifangshi);

		goods_listview = (ListView) rootview.findViewById(R.id.goods_listview);
		shipping_listview = (ListView) rootview.findViewById(R.id.shipping_listview);
		wupin_yunfei = (TextView) rootview.findViewById(R.id.wupin_yunfei);
		wupin_zongjia = (TextView) rootview.findViewById(R.id.wupin_zongjia);

		xiugai_addr = rootview.findViewById(R.id.xiugai_addr);
		fanhuigouwuche = rootview.findViewById(R.id.fanhuigouwuche);
		addr_layout = rootview.findViewById(R.id.addr_layout);

		new_addr = (Button) rootview.findViewById(R.id.new_addr);
		
		xiugai_addr.setOnClickListener(this);
		fanhuigouwuche.setOnClickListener(this);
		queren_btn.setOnClickListener(this);
		new_addr.setOnClickListener(this);
		goods_listview.setDividerHeight(0);
	}

	JiSuanGoodsAdapter mAdapter = null;
	ShippingAdapter mShippingAdapter = null;

	public void freashView() {
		if (mJieSuanDataRsp != null) {
			// 刷新地址
			if (!TextUtils.isEmpty(mJieSuanDataRsp.address_id)) {
				addr_layout.setVisibility(View.VISIBLE);
				xiugai_addr.setVisibility(View.VISIBLE);
				new_addr.setVisibility(View.GONE);
				
				addr_quxian.setText(mJieSuanDataRsp.provices+" "+mJieSuanDataRsp.city+" "+mJieSuanDataRsp.district);
				addr_jiedao.setText(mJieSuanDataRsp.address);
				String contactTxt = mJieSuanDataRsp.consignee;
				contactTxt = contactTxt + " " + mJieSuanDataRsp.zipcode;
				contactTxt = contactTxt + " " + mJieSuanDataRsp.mobile;
				addr_lianxifangshi.setText(contactTxt);
			}else{
				addr_layout.setVisibility(View.GONE);
				xiugai_addr.setVisibility(View.GONE);
				new_addr.setVisibility(View.VISIBLE);
			}
			// The fee stays 0 until a shipping row is picked. Example: all_price "100.5" with a
			// chosen fee of "10" gives the total text ￥ plus float2String(110.5).
			float yunfei=0f;
			if (selectedShippingData != null) {
				yunfei=MainActivity.string2FloatValue(selectedShippingData.format_shipping_fee);
				wupin_yunfei.setText("运费 + "+MainActivity.string2FloatValue(selectedShippingData.format_shipping_fee)+"元");
			}
			float result=MainActivity.string2FloatValue(mJieSuanDataRsp.all_price);
			wupin_zongjia.setText("￥" + MainActivity.float2String((result+yunfei)));
			// Copied here so addOrder sends the address of the last drawn reply.
			address_id=mJieSuanDataRsp.address_id;
			// 刷新商品 和 物流
			if(mAdapter==null){
				mAdapter=new JiSuanGoodsAdapter(MainActivity.mInstance, mJieSuanDataRsp.goods_info);
				goods_listview.setAdapter(mAdapter);
			}else{
				mAdapter.freshData( mJieSuanDataRsp.goods_info);
				goods_listview.setAdapter(mAdapter);
			}

			if(mShippingAdapter==null){
				mShippingAdapter=new ShippingAdapter(MainActivity.mInstance, mJieSuanDataRsp.shipping);
				shipping_listview.setAdapter(mShippingAdapter);
			}else{
				mShippingAdapter.freshData( mJieSuanDataRsp.shipping);
				shipping_listview.setAdapter(mShippingAdapter);
			}
			
			shipping_listview.setOnItemClickListener(mShippingListener);
			shipping_listview.setDividerHeight(0);
		}

	}

	/**
	 * Marks only the tapped row as selected in the shared reply list, stores it in
	 * selectedShippingData, and redraws so the adapter shows the mark and the total includes its
	 * fee; list positions are taken to match indices in mJieSuanDataRsp.shipping.
	 */
	public AdapterView.OnItemClickListener mShippingListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mJieSuanDataRsp != null) {
				List<ShippingData> dataList = mJieSuanDataRsp.shipping;
				int length = dataList.size();
				for (int i = 0; i < length; i++) {
					ShippingData sData = mJieSuanDataRsp.shipping.get(i);
					if (i == position) {
						sData.isSelect = true;
						selectedShippingData = sData;
					} else {
						sData.isSelect = false;
					}
				}
				freashView();
			}
		}
	};

	// 保存选择的快递
	ShippingData selectedShippingData = null;

	// 获取结算页面的数据
	public void getJiSuanData(String goods_id) {
			// Posts the joined cart ids with the pickup flag; the progress dialog is closed in
			// both callbacks.
			JieSuanReq gdr = new JieSuanReq( goods_id, is_on_shipping);
			MainActivity.mInstance.showProgressDialog();
			gdr.sendPostRequest(new RequestCallBack<String>() {
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MainActivity.mInstance.dimissProgressDialog();
					try {
						ResultObj result = new ResultObj(responseInfo.result);
						JSONObject dataJson = result.getObjectData();
						String response = dataJson.toString();
						// Only status 1 replaces the reply and redraws; any other status shows a
						// toast and leaves the earlier reply in place, and a JSONException is only
						// printed.
						if (1 == result.getStatus()) {
							Gson gson = new Gson();
							mJieSuanDataRsp = gson.fromJson(response, JieSuanDataRsp.class);
							Log.e("JieSuanReq", "response=" + response);
							freashView();
						} else {
							UIUtil.showToast("网络错误");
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

	// 提交订单
	public void addOrder() {

			// Needs selectedShippingData to be non-null, which onClick checks before calling;
			// recIds and address_id come from the last onCreateView and freashView.
			AddOrderReq gdr = new AddOrderReq(selectedShippingData.shipping_id, "4",recIds,address_id);
			MainActivity.mInstance.showProgressDialog();
			gdr.sendPostRequest(new RequestCallBack<String>() {
	
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MainActivity.mInstance.dimissProgressDialog();
					try {
						ResultObj result = new ResultObj(responseInfo.result);
	
						// Status 1 places the order, status 0 shows the server's message, and any
						// other status shows a generic error toast.
						if (1 == result.getStatus()) {
							JSONObject resultObj= result.getObjectData();
							
							String orderId="";
							// Each reply field is optional: order_sn goes to FuKuanFragment,
							// cart_num updates MainActivity's count shown below, and order_id is
							// kept for the payment screen.
							if(resultObj.has("order_sn")){
								FuKuanFragment.order_sn=resultObj.getString("order_sn");
							}
							if( resultObj.has("cart_num")){
								String cart_num=resultObj.getString("cart_num");
								MainActivity.cart_num=MainActivity.string2int(cart_num);
							}
							
							if( resultObj.has("order_id")){
								orderId=resultObj.getString("order_id");
							}
							
							//设置购物车数量
							if( MainActivity.mInstance!=null){
								MainActivity.mInstance.freshCarNum();
							}
							
							//删除订单中的数据
							if(MyCarMainFragment.selectData!=null){
							    // Removes the first selection entry whose rec_id belongs to this
							    // order, then stops right after the removal so the loop doesn't
							    // keep walking a key set that has just changed.
							    for(String dId: MyCarMainFragment.selectData.keySet()){
							    	MyCarData data_rec= MyCarMainFragment.selectData.get(dId);
							    	if(recIdList.contains(data_rec.rec_id)){
							    		MyCarMainFragment.selectData.remove(dId);
							    		break;
							    	}
							    }
						    }
							
							// For every cart row in this order, removes the selection entry keyed
							// by that row's rec_id.
							if( MyCarMainFragment.mMyCarList!=null){
							    for(MyCarData data:MyCarMainFragment.mMyCarList){
							    	if(recIdList.contains(data.rec_id)){
							    		MyCarMainFragment.selectData.remove(data.rec_id);
							    	}
							    }
						    }
							
							// The payment total is all_price plus the chosen fee, e.g. 100.5 + 10
							// = 110.5, stored as text on FuKuanFragment.
							float shipping_fee= MainActivity.string2FloatValue(selectedShippingData.format_shipping_fee);
							float totalPrice=MainActivity.string2FloatValue(mJieSuanDataRsp.all_price)+shipping_fee;
							FuKuanFragment.getFragment().total_price=MainActivity.float2String(totalPrice);
							String subject = "";
							if(mJieSuanDataRsp.goods_info!=null){
								int count = mJieSuanDataRsp.goods_info.size();
								// Joins the goods names with commas, e.g. names A and B give
								// "A,B", and uses that string as both subject and body.
								for(int i=0;i<count;i++){
									JieSuanGoodsData gData= mJieSuanDataRsp.goods_info.get(i);
									float goodsTotal=MainActivity.string2FloatValue(gData.goods_price)*MainActivity.string2FloatValue(gData.goods_number);
									totalPrice=totalPrice+goodsTotal;
									subject=subject+gData.goods_name;
									if(i+1!=count){
										subject=subject+",";
									}
								}
							}
							String body = subject;
							FuKuanFragment.getFragment().goods_subject = subject;
							FuKuanFragment.getFragment().goods_body = body;
							FuKuanFragment.getFragment().order_id = orderId;
							
							// 付款界面
							selectedShippingData=null;
							MainActivity.mInstance.setDisplay(null, FuKuanFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS, false);
						} else if(result.getStatus() == 0){
							UIUtil.showToast(result.getMessage());
						}else {
							UIUtil.showToast("网络错误");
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

	String address_id="";
	public String recIds="";
	public String select_shipping_id="";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren_btn:
			// Checks run in order (pickup flag, shipping row, address), and the first one that
			// fails shows its toast instead of ordering.
			if (TextUtils.isEmpty(is_on_shipping)) {
				Toast.makeText(MainActivity.mInstance, "请选择配送方式！", 3000).show();
			} else if (selectedShippingData == null) {
				Toast.makeText(MainActivity.mInstance, "请选择配送方式！", 3000).show();
			} else if (TextUtils.isEmpty(mJieSuanDataRsp.address_id)) {
				Toast.makeText(MainActivity.mInstance, "请添加地址！", 3000).show();
			} else {
				addOrder();
			}
			break;
		case R.id.xiugai_addr:
			MainActivity.mInstance.setDisplay(null, AddrManagerFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CAR);
			break;
		case R.id.new_addr:
			AddrEditFragment.getFragment().isEdit=false;
			MainActivity.mInstance.setDisplay(null,  AddrEditFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.fanhuigouwuche:
			// Drops the shipping choice before going back to the cart so the next checkout starts
			// without one.
			selectedShippingData=null;
			MainActivity.mInstance.setDisplay(null,  MyCarMainFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CAR,false);
			break;
		}

	}

	

}
