/*
 * Shows one goods item's detail screen. Each time its view is created it requests the detail for
 * the static goods_id; Gson parses the JSON reply into mGoodsDetail, and freashView copies that
 * into the price, stock, attribute, image pager and cart badge views. The attribute values chosen
 * in selectMap are sorted, joined and sent with that request. The quantity is kept both in the
 * goods_count text and in defBuyCount, and afterTextChanged keeps the two in step. The buttons add
 * to the cart, go straight to checkout, toggle the favourite, and open the detail, comment, cart,
 * call and QQ screens through MainActivity.mInstance.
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
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gtj.Adapter.SlideImgAdapter;
import com.example.gtj.Dialog.QQDialogHelper;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.AttrLayoutView;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.interfaces.TaskListener;
import com.example.gtj.model.GoodsAttr;
import com.example.gtj.request.AddToCarReq;
import com.example.gtj.request.GoodsDetailReq;
import com.example.gtj.request.MyScDeleteJiaReq;
import com.example.gtj.response.GoodsDetail;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.ImgFileUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页面
 *
 */
public class ProductDetailFragment extends BaseFragment implements
		View.OnClickListener, TextWatcher, ViewPager.OnPageChangeListener {

	/**
	 * Single shared instance: set in onCreate and cleared in onDestroy. getFragment returns it, or
	 * makes a new fragment when none is alive.
	 */
	public static ProductDetailFragment instance = null;
	/**
	 * Read in onCreateView, which requests the detail for whatever id it holds at that moment; it
	 * is static, so every instance shares it.
	 */
	public static String goods_id = "";//商品id
	
	CommonHeader mCommonHeader = null;

	View root_view = null;// 根视图

	/**
	 * Null until the first successful detail reply, and replaced whole on each later reply;
	 * freashView and the click handlers that use the goods skip their work while it is null.
	 */
	public GoodsDetail mGoodsDetail = null;//商品详情

	/**
	 * Kept from onCreateView so that freashView can inflate attribute rows later, when the reply
	 * arrives.
	 */
	LayoutInflater mInflater = null;//供xml使用

	ViewPager goods_viewpager = null;//展示商品多张图片

	TextView viewpager_txt = null;//显示第几张图片
	
	TextView jiage = null;//商品价格
	TextView miaoshu = null;//商品描述
	TextView kucun = null;//商品库存
	TextView xiaoliang_txt = null;//销量
	TextView jifen_txt = null;//送积分
	TextView fenxiang_txt = null;//分享
	TextView shoucang_txt = null;//收藏
	Button minus_bt = null;//数量减
	Button plus_bt = null;//数量增
	EditText goods_count = null;//购买数量
	LinearLayout attr_layout = null;//商品属性外层布局(属性集合)
	TextView buy_num = null;//购物车商品数量
	View car_view = null;//购物车入口
	TextView is_on_shipping_txt = null;//免运费标识
	ImageView sc_img = null;	//收藏图片
	Button add_2_car = null;//加入购物车
	Button go_buy = null;//立即购买

	
	/**
	 * Its values, not its keys, are the chosen attribute ids sent with the detail request; it is
	 * emptied when the screen is refreshed.
	 */
	public HashMap<String, String> selectMap = new HashMap<String, String>();//选择属性集合
	/**
	 * Rebuilt from selectMap and sorted on each request, so it carries nothing over between
	 * requests.
	 */
	public ArrayList<String> selectList = new ArrayList<String>();//选择属性
	/**
	 * Mirrors the number in goods_count: plus and minus change it first and then write it into the
	 * field, and afterTextChanged reads it back from the field after any edit.
	 */
	int defBuyCount = 1;//购买数量

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		defBuyCount = 1;
		// Publishes this object as the shared instance, so getFragment returns it instead of
		// creating another.
		instance = this;
	}

	public static ProductDetailFragment getFragment() {
		if (instance == null) {
			// Only runs when no fragment is alive; that fragment's onCreate then stores the same
			// object here again.
			instance = new ProductDetailFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {//释放资源
		super.onDestroy();
		// Clearing it makes the next getFragment build a fresh fragment instead of returning a
		// destroyed one.
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept across view recreations. A view can have only one parent, so it is
		// detached from its old container before it is returned again; otherwise adding it would
		// throw.
		if (root_view != null) {
			ViewGroup p = (ViewGroup) root_view.getParent();
			if (p != null) {
				p.removeView(root_view);
			}
		} else {
			root_view = inflater
					.inflate(R.layout.fragment_product_detail, null);
		}
		// On a refresh the quantity and the chosen attributes are reset before the request, so the
		// new goods is fetched without the previous goods' attributes.
		if (getRefresh()) {//是否刷新
			//重置
			defBuyCount = 1;
			selectMap.clear();
			selectList.clear();
		}
		//去请求
		getGoodsDetail(goods_id);
		root_view.setVisibility(View.VISIBLE);
		// The header wrapper is built once and then reused together with the kept root view.
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
		}
		defBuyCount = 1;//默认购买数量1
		mInflater = inflater;
		// initView runs freashView straight away, which draws any earlier detail still held; the
		// request started above redraws the screen again when its reply arrives.
		initView(root_view);
		return root_view;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// 恢复的视图状态之后：新打开的商品数量从1开始
		if (getRefresh()) {
			// Runs after the saved view state is restored, so the field shows 1 and not the
			// restored number. The setText also fires afterTextChanged, which sets defBuyCount to
			// 1. The refresh flag is cleared only here, after onCreateView has used it.
			goods_count.setText("1");
			//去掉刷新视图的标值
			setRefresh(false);
		}
	}

	/**
	 * 初始化控件
	 * @param rootview
	 */
	public void initView(View rootview) {
		// Marks the tab that belongs to this fragment in the main activity.
		MainActivity.mInstance.setTabColorByFragment(this);//设置tab选中
		goods_viewpager = (ViewPager) rootview
				.findViewById(R.id.goods_viewpager);
		viewpager_txt = (TextView) rootview.findViewById(R.id.viewpager_txt);
		
		jiage = (TextView) rootview.findViewById(R.id.jiage);
		miaoshu = (TextView)rootview.findViewById(R.id.miaoshu);
		kucun = (TextView)rootview.findViewById(R.id.kucun);
		is_on_shipping_txt = (TextView)rootview.findViewById(R.id.is_on_shipping_txt);
		xiaoliang_txt = (TextView)rootview.findViewById(R.id.xiaoliang_txt);
		jifen_txt = (TextView)rootview.findViewById(R.id.jifen_txt);
		fenxiang_txt = (TextView)rootview.findViewById(R.id.fenxiang_txt);
		shoucang_txt = (TextView)rootview.findViewById(R.id.shoucang_txt);
		sc_img = (ImageView)rootview.findViewById(R.id.sc_img);
		minus_bt = (Button)rootview.findViewById(R.id.minus_bt);
		plus_bt = (Button)rootview.findViewById(R.id.plus_bt);
		add_2_car = (Button)rootview.findViewById(R.id.add_2_car);
		go_buy = (Button)rootview.findViewById(R.id.go_buy);
		goods_count = (EditText)rootview.findViewById(R.id.goods_count);
		attr_layout = (LinearLayout)rootview.findViewById(R.id.attr_layout);
		tuwen_view = rootview.findViewById(R.id.tuwen_view);
		custom_comment_view = rootview.findViewById(R.id.custom_comment_view);
		fenxiang_btn = rootview.findViewById(R.id.fenxiang_btn);
		shoucang_btn = rootview.findViewById(R.id.shoucang_btn);
		buy_num = (TextView)rootview.findViewById(R.id.buy_num);
		car_view = rootview.findViewById(R.id.car_view);
		service_num = rootview.findViewById(R.id.service_num);
		qq_talk = rootview.findViewById(R.id.qq_talk);
     
		// Every listener is this fragment, and onClick tells the views apart by their id.
		service_num.setOnClickListener(this);
		qq_talk.setOnClickListener(this);
		car_view.setOnClickListener(this);
		tuwen_view.setOnClickListener(this);
		minus_bt.setOnClickListener(this);
		plus_bt.setOnClickListener(this);
		add_2_car.setOnClickListener(this);
		go_buy.setOnClickListener(this);
		custom_comment_view.setOnClickListener(this);
		fenxiang_btn.setOnClickListener(this);
		shoucang_btn.setOnClickListener(this);
		// Any typing in the quantity field goes through afterTextChanged, which clamps the text
		// and updates defBuyCount.
		goods_count.addTextChangedListener(this);
		freashView();
	}
	
	public void freashView(){
		if(mGoodsDetail!=null){
			// FragmentUtil picks the shown price from the base price and the two grade prices.
			jiage.setText(FragmentUtil.getPriceByGrade(mGoodsDetail.shop_price,mGoodsDetail.one_price,mGoodsDetail.two_price));
			miaoshu.setText(mGoodsDetail.goods_name);
			mCommonHeader.middle_txt.setText(mGoodsDetail.goods_name);
			// An empty stock string shows 0; any other value is converted with string2int.
			if(TextUtils.isEmpty(mGoodsDetail.stock_num)){
				kucun.setText("库存:0");
			}else{
				kucun.setText("库存:"+MainActivity.string2int(mGoodsDetail.stock_num));
			}
			// The free-shipping tag shows only when is_on_shipping is exactly "1"; null or empty
			// hides it.
			if(!TextUtils.isEmpty(mGoodsDetail.is_on_shipping)&&mGoodsDetail.is_on_shipping.equals("1")){
				is_on_shipping_txt.setVisibility(View.VISIBLE);
			}else{
				is_on_shipping_txt.setVisibility(View.GONE);
			}
			xiaoliang_txt.setText(""+MainActivity.string2int(mGoodsDetail.sell_num));
			jifen_txt.setText(""+MainActivity.string2int(mGoodsDetail.give_integral));
			// The share count is always shown as 0.
			fenxiang_txt.setText("0");
			shoucang_txt.setText(""+MainActivity.string2int(mGoodsDetail.coll_num));
			
			// A value of "1" shows the filled favourite icon; shouCang and the next reply change
			// this value.
			if(!TextUtils.isEmpty(mGoodsDetail.is_collect_goods)&&mGoodsDetail.is_collect_goods.equals("1")){
				sc_img.setImageResource(R.drawable.ic_shoucanged);
			}else{
				sc_img.setImageResource(R.drawable.ic_shoucang);
			}
			
			// Rows are cleared first because this runs on every reply and every view creation;
			// without it, duplicate rows would stack up.
			attr_layout.removeAllViews();
			if(mGoodsDetail.goods_arrt!=null){
				attr_layout.setVisibility(View.VISIBLE);
				for(int i =0;i<mGoodsDetail.goods_arrt.size();i++){
					GoodsAttr ga = mGoodsDetail.goods_arrt.get(i);
					// An attribute with no values gets no row and is removed from the goods
					// itself, and i-- makes the loop look again at the element that moved into
					// slot i. Each attribute left afterwards must have a selection before add2Car
					// will send.
					if(ga.goods_attrlist!=null&&ga.goods_attrlist.size()>0){						
						AttrLayoutView aView = (AttrLayoutView)mInflater.inflate(R.layout.view_attr_layout, null,false);
						aView.setData(ga,mInflater);
						attr_layout.addView(aView);
					}else{//如果所有属性都没有则删除这个属性
						mGoodsDetail.goods_arrt.remove(i);
						i--;
					}
				}
			}else{
				attr_layout.setVisibility(View.GONE);
			}
			//购物车数量
			if(MainActivity.cart_num>0){
				// The badge shows MainActivity's shared cart count, which detail and add-to-cart
				// replies update; zero or less hides it.
				buy_num.setVisibility(View.VISIBLE);
				buy_num.setText(""+MainActivity.cart_num);
			}else{
				buy_num.setVisibility(View.GONE);
			}
			if(mGoodsDetail!=null){
				// One ImageView per image URL; with no images the array is empty, and so is the
				// pager.
				mImageViews = new ImageView[mGoodsDetail.goods_img == null ? 0 : mGoodsDetail.goods_img.size()];
				for (int i = 0;i<mImageViews.length;i++) {
				    ImageView imageView = new ImageView(MainActivity.mInstance);
				    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
				    // A freshly made view has no layout params yet, so they are created here from
				    // dimension resources converted by UIUtil.
				    if(lp==null){
				    	lp = new ViewGroup.LayoutParams(UIUtil.wdip2px(MainActivity.mInstance,R.dimen.w_360_dip),UIUtil.wdip2px(MainActivity.mInstance,R.dimen.w_180_dip));
				    }else{
				    	lp.height = UIUtil.wdip2px(MainActivity.mInstance,R.dimen.w_360_dip);
						lp.width = UIUtil.wdip2px(MainActivity.mInstance,R.dimen.w_180_dip);
				    }
				    imageView.setLayoutParams(lp);
				    mImageViews[i] = imageView;
				    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					  //string真实路径的图片
				       ImgFileUtil.displayImage(mImageViews[i],mGoodsDetail.goods_img.get(i).goods_img);
				}
				// A new adapter is set on every redraw, and the pager goes back to the first
				// image.
				goods_viewpager.setAdapter(new SlideImgAdapter(mImageViews));
				goods_viewpager.setOnPageChangeListener(this);
				goods_viewpager.setCurrentItem(0);
				currentItem = 0;
				// With four images the counter reads "1/4"; with none, it keeps its previous text.
				if(mGoodsDetail!=null&&mGoodsDetail.goods_img!=null&&mGoodsDetail.goods_img.size()>0){
					viewpager_txt.setText(""+(currentItem+1)+"/"+mGoodsDetail.goods_img.size());
				}
			}
			
		}
	}
	
	/**
	 * 获取商品详情
	 */
	public void getGoodsDetail(String goods_id){
		// Stays empty when no attribute is chosen, so the request asks for the plain goods.
		String goods_attr_id = "";
		if(selectMap.size()>0){
			selectList.clear();
			// Only the values go into the list; the keys are dropped.
			for(String key:selectMap.keySet()){
				selectList.add(selectMap.get(key));
			}
			//规格id从小到大排序
			Collections.sort(selectList,cmt );
			// After sorting, the ids are joined with "|" and the trailing bar is removed: values
			// 2386 and 2385 give "2385|2386", and a single value 7 gives "7".
			StringBuffer sb = new StringBuffer();
			for(String key:selectList){
				sb.append(key);
				sb.append("|");
			}
			if(sb.length()>1){
				sb.deleteCharAt(sb.length()-1);
			}
			goods_attr_id = sb.toString();
		}
		
		//显示滚动条
		MainActivity.mInstance.showProgressDialog();
		//请求
		GoodsDetailReq gdr = new GoodsDetailReq(goods_id,goods_attr_id);
		// The reply arrives later in this callback; both the success path and the failure path
		// hide the progress dialog shown above.
		gdr.sendPostRequest(new RequestCallBack<String>() {
			@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
						     // 去掉滚动条
							 MainActivity.mInstance.dimissProgressDialog();
							 try {
								 //返回结果
									ResultObj result = new ResultObj(responseInfo.result);
									JSONObject dataJson = result.getObjectData();
									String response = dataJson.toString();
									// Only status 1 parses the data into a new GoodsDetail and
									// redraws the screen. Any other status, or bad JSON, shows the
									// network-error toast, and no redraw happens.
									if(1==result.getStatus()){//状态显示成功
										Gson gson = new Gson();
										mGoodsDetail = gson.fromJson(response,GoodsDetail.class);
										// When the reply has a cart count, it overwrites the
										// shared count used by the badge.
										if(!TextUtils.isEmpty(mGoodsDetail.cart_num)){
											MainActivity.cart_num = MainActivity.string2int(mGoodsDetail.cart_num);
										}
										// The QQ list is emptied on each successful reply and
										// refilled from the "qq" array; a missing key or an empty
										// value leaves it empty.
										qq.clear();
										if(dataJson.has("qq")){
											String data = dataJson.getString("qq");
											if(TextUtils.isEmpty(data)){
												qq.clear();
											}else{
												JSONArray jsonArr = dataJson.getJSONArray("qq");
												for(int i=0;i<jsonArr.length();i++){
													qq.add(jsonArr.getString(i));
												}
											}
										}
				                      	Log.e("GoodsDetailReq", "response="+response);
				                      	freashView();
									}else{//状态为失败
										UIUtil.showToast("网络错误");
									}
								
							} catch (JSONException e) {
								e.printStackTrace();
								UIUtil.showToast("网络错误");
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
	 * Static, so it outlives this fragment; the QQ chooser dialog is built from its entries.
	 */
	public static List<String> qq = new ArrayList<String>();//qq
	
	View tuwen_view;//图文详情
	View custom_comment_view;//商品评价
	View fenxiang_btn;//分享
	View shoucang_btn;//收藏
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Minus lowers defBuyCount before writing it. When it reaches 0, afterTextChanged resets
		// the field to 1, so 1 is the lowest count that stays. Plus has no upper bound here; stock
		// is checked only in readyForAdd.
		case R.id.minus_bt:
			goods_count.setText(""+(--defBuyCount));
			break;
		case R.id.plus_bt:
			goods_count.setText(""+(++defBuyCount));
			break;
		case R.id.fenxiang_btn:
			SettingsFragment.setShare();
			break;	
		case R.id.shoucang_btn:
			// Until a detail has arrived (its request may fail) there is no goods to act on; the
			// same holds in the two cases below.
			if(mGoodsDetail!=null&&FragmentUtil.checkIsLogin()){
				shouCang(mGoodsDetail.goods_id);
			}	
			break;	
		case R.id.tuwen_view:
			if(mGoodsDetail==null){
				break;
			}
			// Called once before the url is set so that the fragment exists; url is static, so it
			// is set on the class before the screen is shown.
			TuWenFragment.getFragment();
			TuWenFragment.url =  mGoodsDetail.goods_content_url;
			MainActivity.mInstance.setDisplay(null, TuWenFragment.getFragment(), MainActivity.TAB_HIDE, MainActivity.TAB_CLASS);
			break;	
		case R.id.custom_comment_view:
			if(mGoodsDetail==null){
				break;
			}
			// The comment screen gets the name, id and price from the current detail and is
			// flagged to reload.
			GoodsCommentFragment gcFragment = GoodsCommentFragment.getFragment();
			gcFragment.goodsName = mGoodsDetail.goods_name;
			gcFragment.goodsId = mGoodsDetail.goods_id;
			gcFragment.goodsPrice = mGoodsDetail.shop_price;
			gcFragment.refresh = true;
			MainActivity.mInstance.setDisplay(null, GoodsCommentFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CLASS);
			break;	
		case R.id.add_2_car:
			add2Car(false);
			break;	
		case R.id.go_buy:
			add2Car(true);
			break;	
		case R.id.car_view:
			MainActivity.mInstance.setDisplay(null, MyCarMainFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_CAR);
			break;	
		case R.id.service_num:
			// The number comes from the call_num text inside the clicked view, not from the goods
			// detail.
			final String num = (String)((TextView)view.findViewById(R.id.call_num)).getText();
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.mInstance)
					.setTitle("提示")
					.setMessage("是否拨打 "+num+"?")
					.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Since Android 6 the call permission is granted at run time and ACTION_CALL
							// throws without it: then it is asked for, and the next 拨打 calls.
							if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&MainActivity.mInstance.checkSelfPermission(Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
								MainActivity.mInstance.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
								return;
							}
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+num));
							MainActivity.mInstance.startActivity(intent);
						}
					})
					.setNegativeButton("取消", null);
			builder.create().show();
			break;	
		case R.id.qq_talk:
			// Offers the static qq list; the chosen entry is put into a mqqwpa chat URL and opened
			// with ACTION_VIEW.
			QQDialogHelper.createMapqqselectionListPopDialog(MainActivity.mInstance, qq, new TaskListener() {
						@Override
						public void onCompletedListener(Object result) {//选择qq时的回调
							String qq = (String)result;
							String url = "mqqwpa://im/chat?chat_type=wpa&uin="+qq;
							MainActivity.mInstance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					}, qq_talk);
			break;	
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// The check compares strings character by character: empty text, or text that sorts before
		// "1" such as "0", becomes "1", while "12" is kept. That setText fires this listener
		// again, which sees "1" and stops; defBuyCount is then read back from the field.
		String result = arg0.toString();
		if(TextUtils.isEmpty(result)){
			goods_count.setText("1");
		}else{
			if(result.compareTo("1")<0){
				goods_count.setText("1");
			}
		}
		defBuyCount = MainActivity.string2int(goods_count.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}

	/**
	 * 添加购物车
	 */
	public void add2Car(boolean isBuy){
		// Needs a login and enough stock; if either check fails, no request is sent.
		if(FragmentUtil.checkIsLogin()){
			if(readyForAdd()){
				String goods_attr_name = "";//属性名字,如 尺码:550g
				String goods_attr_id = "";//属性id:2385,2386,2387
				String goods_attr_ids = "";//与 goods_attr_id 相同
				
				// Builds the name as pairs joined by spaces, such as "尺码:550g 颜色:红", and the ids
				// as "2385,2386", in attribute order. Any attribute still without a selection
				// shows a toast and stops the add.
				if(mGoodsDetail.goods_arrt!=null&&mGoodsDetail.goods_arrt.size()>0){
					for(int i=0;i<mGoodsDetail.goods_arrt.size();i++){
						GoodsAttr ga = mGoodsDetail.goods_arrt.get(i);
						if(ga.selectedValue == null){
							Toast.makeText(MainActivity.mInstance, "请选择商品 "+ga.attr_name+" !", 3000).show();
							return;
						}
						if(TextUtils.isEmpty(goods_attr_name)){
							goods_attr_name = ga.attr_name+":"+ga.selectedValue.attr_value;
						}else{
							goods_attr_name += " "+ga.attr_name+":"+ga.selectedValue.attr_value;
						}
						if(TextUtils.isEmpty(goods_attr_id)){
							goods_attr_id = ga.selectedValue.goods_attr_id;
						}else{
							goods_attr_id += "," + ga.selectedValue.goods_attr_id;
						}
						goods_attr_ids = goods_attr_id;
					}
				}
				
				// The quantity must be positive, and it is sent as text.
				if(defBuyCount>0&&mGoodsDetail!=null){
					//显示滚动条
					MainActivity.mInstance.showProgressDialog();
					AddToCarReq add2Car = new AddToCarReq(mGoodsDetail.goods_id,mGoodsDetail.goods_name,""+defBuyCount,mGoodsDetail.shop_price,mGoodsDetail.one_price,mGoodsDetail.two_price,goods_attr_name,goods_attr_id,goods_attr_ids);
					// Copied into a final local so that the anonymous callback can read it.
					final boolean tmpIsBuy = isBuy;
					add2Car.sendPostRequest(new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
									     // 去掉滚动条
										 MainActivity.mInstance.dimissProgressDialog();
										 try {
												ResultObj result = new ResultObj(responseInfo.result);
												if(1==result.getStatus()){
													JSONObject json = result.getObjectData();
													// rec_id falls back to the plain data string when
													// the object has no rec_id key.
													String rec_id = result.getStringData();
													if(json.has("rec_id")){
														rec_id = json.getString("rec_id");
													}
													if(json.has("cart_num")){
														String cart_num = json.getString("cart_num");
														MainActivity.cart_num = MainActivity.string2int(cart_num);
													}
													if(MainActivity.mInstance!=null){
														MainActivity.mInstance.freshCarNum();
													}
													// For buy-now, checkout is prepared with just this
													// cart row, and its refresh flag is set before it is
													// shown.
													if(tmpIsBuy){
														Log.e("ProductDetailFragment", "add2Car rec_id="+rec_id);
														
														JieSuanlFragment.recIdList.clear();
														JieSuanlFragment.recIdList.add(rec_id);
														JieSuanlFragment.getFragment().refresh = true;
														//记录是否有免运费商品
														JieSuanlFragment.is_on_shipping = mGoodsDetail.is_on_shipping; 
														MainActivity.mInstance.setDisplay(null, JieSuanlFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
													}
													//刷新详情(显示最新数量)
													if(instance!=null){
														// Goes through the shared instance, which is null
														// after onDestroy, so a destroyed fragment is not
														// redrawn; the only new data here is the cart count.
														instance.freashView();
													}
												}else if(result.getStatus()==0){
													// Status 0 shows the server's own message; any other
													// status that is not 1 shows a fixed toast.
													String msg = result.getMessage();
													UIUtil.showToast(msg);
												}else{
													UIUtil.showToast("登录失败");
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
			}
		}
	}
	
	/**
	 * 库存是否足够添加到购物车
	 * @return
	 */
	public boolean readyForAdd(){
		// Checks the typed text, not defBuyCount, against stock: with stock "5", typing 6 fails,
		// and stock 0 always fails. A null detail returns false with no toast.
		boolean result =false;
		if(mGoodsDetail!=null){
			String buy_count = goods_count.getEditableText().toString();
			int stock_num = MainActivity.string2int(mGoodsDetail.stock_num);
			int buyCount = MainActivity.string2int(buy_count);
			if(buyCount<=stock_num&&stock_num!=0){
				result =true;
			}else{
				Toast.makeText(MainActivity.mInstance, "库存不足", 3000).show();
			}
		}
		return result; 
	}
	
	/**
	 * 排序
	 */
	public Comparator cmt = new Comparator(){//从小到大排序 ,sort方法默认从小到大排序
		 
        @Override
        public int compare(Object lhs, Object rhs) {
           // Plain string order, so ids of different lengths sort by their characters: "10" comes
           // before "9".
           return ((String)lhs).compareTo((String)rhs);
           }
    };
    
    /**
     * Rebuilt on each freashView and handed to the pager adapter.
     */
    private ImageView[] mImageViews;//轮播图片
	/**
	 * Index of the shown image, counted from 0; the counter shows it plus one.
	 */
	int currentItem = 0;
    @Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Selecting the second of five pages (index 1) shows "2/5".
		currentItem = arg0;
		if(mGoodsDetail!=null&&mGoodsDetail.goods_img!=null&&mGoodsDetail.goods_img.size()>0){
			viewpager_txt.setText(""+(currentItem+1)+"/"+mGoodsDetail.goods_img.size());
		}
	}

	/**
	 * Both are bound in initView: service_num opens the call dialog and qq_talk opens the QQ
	 * chooser.
	 */
	View service_num;
	View qq_talk;
	
	/**
	 * 收藏
	 * @param goods_id
	 */
	public void shouCang(String goods_id){
		// A final copy for the callback, which requests the detail again for the same id.
		final String tmpGoods_id = goods_id;
		MyScDeleteJiaReq mMyScDeleteJiaReq = new MyScDeleteJiaReq(goods_id);
		MainActivity.mInstance.showProgressDialog();//显示滚动条
		// Success shows no toast; only a failed request shows one.
		mMyScDeleteJiaReq.sendPostRequest( new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					MainActivity.mInstance.dimissProgressDialog();
					 try {
						    ResultObj result = new ResultObj(responseInfo.result);
		                    // The reply status is written straight into is_collect_goods. The
		                    // detail is then fetched again, and its reply replaces mGoodsDetail
		                    // and redraws the icon.
		                    mGoodsDetail.is_collect_goods = ""+result.getStatus();
		                    //重新获取详情
		                    getGoodsDetail(tmpGoods_id);
					 } catch (JSONException e) {
										e.printStackTrace();
					  }
			        }
			        @Override
			        public void onFailure(HttpException error, String msg) {
			        	MainActivity.mInstance.dimissProgressDialog();
			      		UIUtil.showToast("收藏操作失败");
			        }
	          });
	}
	
}
