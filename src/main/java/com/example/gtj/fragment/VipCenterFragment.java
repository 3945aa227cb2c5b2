/*
 * Shows the member centre tab: getVipInfo posts VipCenterReq, Gson parses the reply into
 * mVipCenterRsp, and freashView copies that cached response into the name, points, grade and
 * order-count views. Taps on the rows go through onClick, which sets static fields on the target
 * fragment and then asks MainActivity.mInstance to display it, or deletes the stored User rows on
 * logout. Tapping the avatar starts a chain of activity results: camera capture is cropped and
 * uploaded, while a gallery pick is first written out as a JPEG by handleBitmap, then cropped and
 * uploaded by updatePhoto. tmpFilePath carries the working image path between these steps, so each
 * result handler relies on the step before it having set that path.
 */
package com.example.gtj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.gtj.GtjApplication;
import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.customview.RGBColor;
import com.example.gtj.customview.SelectCircleImageView;
import com.example.gtj.db.User;
import com.example.gtj.request.UpdatePhotoReq;
import com.example.gtj.request.VipCenterReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.response.VipCenterRsp;
import com.example.gtj.utils.FragmentUtil;
import com.example.gtj.utils.ImgFileUtil;
import com.example.gtj.utils.UIUtil;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;

public class VipCenterFragment extends BaseFragment implements android.view.View.OnClickListener {

	LayoutInflater mInflater = null;
	CommonHeader mCommonHeader = null;
	View root_view = null;

	View my_order = null;
	View shouhuo_addr = null;
	View xstj_view = null;
	View zdxs_view = null;
	View scj_view = null;
	View gdsz_view = null;
	View daifukuan = null;
	View daifahuo = null;
	View daishouhuo = null;
	View daipingjia = null;

	SelectCircleImageView touxiang_view = null;
	TextView vip_name = null;
	TextView vip_shenfen = null;
	TextView vip_jifen = null;
	TextView vip_sold_service_code = null;
	TextView dfk_num = null;
	TextView dfh_num = null;
	TextView dsh_num = null;
	TextView dpj_num = null;
	Button logout_btn = null;

	/**
	 * Cached server response. It outlives view recreation, so freashView can refill a rebuilt view
	 * without a new request. It stays null until the first successful reply.
	 */
	VipCenterRsp mVipCenterRsp = null;

	// 单例模式
	public static VipCenterFragment instance = null;

	/**
	 * Registers the live fragment as the static instance, so getFragment and the network callbacks
	 * reach it. onDestroy clears it, so a later getFragment builds a fresh object.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	/**
	 * Returns the live fragment, or creates one that is not yet attached; when that one's onCreate
	 * runs, it stores the same object again.
	 */
	public static VipCenterFragment getFragment() {
		if (instance == null) {
			instance = new VipCenterFragment();
		}
		return instance;
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@SuppressWarnings("static-access")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mInflater = inflater;
		// root_view is reused across onCreateView calls. It is detached from its old parent first
		// because a view can have only one parent, and the container will add it again.
		if (root_view != null) {
			ViewGroup parent_view = (ViewGroup) root_view.getParent();
			if (parent_view != null) {
				parent_view.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_vip_center, null);
		}

		// getRefresh comes from BaseFragment and decides whether to refetch. The request is
		// asynchronous, so the views are filled later through freashView, not here.
		if (getRefresh()) {
			getVipInfo();
		}

		// Built only once, because the header lives inside the reused root_view.
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(
					root_view.findViewById(R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.GONE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("会员中心");
		}

		root_view.setVisibility(View.VISIBLE);

		// Runs on every view creation: it looks the views up again, rebinds the click listeners
		// and fills them from whatever response is already cached.
		initView(root_view);
		return root_view;
	}

	@SuppressWarnings("static-access")
	public void initView(View view) {
		MainActivity.mInstance.setTabColorByFragment(this);

		touxiang_view = (SelectCircleImageView) view
				.findViewById(R.id.touxiang_view);
		touxiang_view.setSelectColor(new RGBColor(255, 255, 255, 255),
				new RGBColor(255, 255, 255, 255));
		vip_name = (TextView) view.findViewById(R.id.vip_name);
		vip_shenfen = (TextView) view.findViewById(R.id.vip_shenfen);
		vip_jifen = (TextView) view.findViewById(R.id.vip_jifen);
		vip_sold_service_code = (TextView) view
				.findViewById(R.id.vip_sold_service_code);
		dfk_num = (TextView) view.findViewById(R.id.dfk_num);
		dfh_num = (TextView) view.findViewById(R.id.dfh_num);
		dsh_num = (TextView) view.findViewById(R.id.dsh_num);
		dpj_num = (TextView) view.findViewById(R.id.dpj_num);
		logout_btn = (Button) view.findViewById(R.id.logout_btn);

		my_order = view.findViewById(R.id.my_order);
		shouhuo_addr = view.findViewById(R.id.shouhuo_addr);
		xstj_view = view.findViewById(R.id.xstj_view);
		zdxs_view = view.findViewById(R.id.zdxs_view);
		scj_view = view.findViewById(R.id.scj_view);
		gdsz_view = view.findViewById(R.id.gdsz_view);
		daifukuan = view.findViewById(R.id.daifukuan);
		daifahuo = view.findViewById(R.id.daifahuo);
		daishouhuo = view.findViewById(R.id.daishouhuo);
		daipingjia = view.findViewById(R.id.daipingjia);

		my_order.setOnClickListener(this);
		shouhuo_addr.setOnClickListener(this);
		xstj_view.setOnClickListener(this);
		zdxs_view.setOnClickListener(this);
		scj_view.setOnClickListener(this);
		gdsz_view.setOnClickListener(this);
		daifukuan.setOnClickListener(this);
		daifahuo.setOnClickListener(this);
		daishouhuo.setOnClickListener(this);
		daipingjia.setOnClickListener(this);
		touxiang_view.setOnClickListener(this);
		
		freashView();
	}

	@SuppressWarnings("static-access")
	public void freashView() {
		// Until a response arrives, the text views keep their layout defaults and xstj_view stays
		// hidden.
		if (mVipCenterRsp != null) {

			ImgFileUtil.displayImage(touxiang_view, mVipCenterRsp.user_pic);
			vip_name.setText(mVipCenterRsp.realname);
			vip_jifen.setText("积分：" + mVipCenterRsp.pay_points);
			vip_sold_service_code.setText("售后服务码：" + mVipCenterRsp.service_code);

			vip_shenfen.setText("身份：" + mVipCenterRsp.grade);

			// Each badge is hidden when its count is the string "0"; any other value is shown
			// exactly as the server sent it.
			if (mVipCenterRsp.orderpay_count.equals("0")) {
				dfk_num.setVisibility(View.GONE);
			} else {
				dfk_num.setVisibility(View.VISIBLE);
				dfk_num.setText(mVipCenterRsp.orderpay_count);
			}
			if (mVipCenterRsp.orderfahuo_count.equals("0")) {
				dfh_num.setVisibility(View.GONE);
			} else {
				dfh_num.setVisibility(View.VISIBLE);
				dfh_num.setText(mVipCenterRsp.orderfahuo_count);
			}
			if (mVipCenterRsp.ordershuo_count.equals("0")) {
				dsh_num.setVisibility(View.GONE);
			} else {
				dsh_num.setVisibility(View.VISIBLE);
				dsh_num.setText(mVipCenterRsp.ordershuo_count);
			}
			if (mVipCenterRsp.orderwanc_count.equals("0")) {
				dpj_num.setVisibility(View.GONE);
			} else {
				dpj_num.setVisibility(View.VISIBLE);
				dpj_num.setText(mVipCenterRsp.orderwanc_count);
			}

			// xstj_view is shown only for a non-empty grades value other than "0". onClick
			// navigates only for "1" and "2".
			if (TextUtils.isEmpty(mVipCenterRsp.grades)
					|| mVipCenterRsp.grades.equals("0")) {
				xstj_view.setVisibility(View.GONE);
			} else {
				xstj_view.setVisibility(View.VISIBLE);
			}
		} else {
			xstj_view.setVisibility(View.GONE);
		}
		// The logout listener is bound here, so it is set on every view build and again after each
		// response.
		logout_btn.setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {

		// Calendar.MONTH is zero-based. For example, in March it returns 2, and the statistics
		// fragments below receive "3".
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		switch (v.getId()) {
		case R.id.touxiang_view: // 修改头像
			getImg();
			break;
		case R.id.daifukuan:
			// curType is set before getFragment and setDisplay, so the reused order-status
			// fragment reads the new filter. Each of the four badges passes "1" to "4".
			MyOrderStatusFragment.curType = "1";
			MainActivity.mInstance.setDisplay(null,
					MyOrderStatusFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.daifahuo:
			MyOrderStatusFragment.curType = "2";
			MainActivity.mInstance.setDisplay(null,
					MyOrderStatusFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.daishouhuo:
			MyOrderStatusFragment.curType = "3";
			MainActivity.mInstance.setDisplay(null,
					MyOrderStatusFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.daipingjia:
			MyOrderStatusFragment.curType = "4";
			MainActivity.mInstance.setDisplay(null,
					MyOrderStatusFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.my_order: // 我的订单
			MainActivity.mInstance.setDisplay(null,
					MyOrderFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.shouhuo_addr: // 收货地址管理
			MainActivity.mInstance.setDisplay(null,
					AddrManagerFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.xstj_view: // 月销售
		// The two rows fall through to shared logic.
		case R.id.zdxs_view: // 自动销售
			// 会员信息尚未加载时不跳转
			if (mVipCenterRsp == null) {
				break;
			}
			// Grade "1" opens the first statistics screen with year and month. Grade "2" also
			// passes the current uid. Any other grade leaves this case without navigating.
			if ("1".equals(mVipCenterRsp.grades)) { // 一级
				YiJiTongjiFragment.year = year + "";
				YiJiTongjiFragment.month = (month + 1) + "";
				
				MainActivity.mInstance.setDisplay(null,
						YiJiTongjiFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			} else if ("2".equals(mVipCenterRsp.grades)) {
				ErJiTongjiFragment.year = year + "";
				ErJiTongjiFragment.month = (month + 1) + "";
				ErJiTongjiFragment.uid = FragmentUtil.getUid();
				MainActivity.mInstance.setDisplay(null,
						ErJiTongjiFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			}
			break;
		case R.id.scj_view: // 收藏家
			MainActivity.mInstance.setDisplay(null,
					ShouCangJiaFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.gdsz_view: // 更多设置
			MainActivity.mInstance.setDisplay(null,
					SettingsFragment.getFragment(), MainActivity.TAB_SHOW, MainActivity.TAB_VIP);
			break;
		case R.id.logout_btn:
			// Steps run in this order: the whole back stack is popped, then every User row is
			// deleted, then checkIsLogin runs. If deleteAll throws, checkIsLogin is skipped, but
			// the back stack is already empty.
			try {
				// 清空返回栈：从登录页返回时显示首页
				MainActivity.mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				GtjApplication.mApp.getDbUtils().deleteAll(User.class);
				FragmentUtil.checkIsLogin();
			} catch (DbException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress dialog before posting. Both callbacks dismiss it first, so it closes on
	 * success, on failure and on a parse error alike.
	 */
	public void getVipInfo() {
		MainActivity.mInstance.showProgressDialog();
		VipCenterReq mVipCenterReq = new VipCenterReq();
		mVipCenterReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					// Only status 1 is treated as success. Any other status shows a toast and
					// keeps the previous cached response.
					if (1 == result.getStatus()) {
						String response = result.getObjectData().toString();
						Gson gson = new Gson();
						mVipCenterRsp = gson.fromJson(response,
								VipCenterRsp.class);
						Log.e("VipCenterReq", "response=" + response);

						// The refresh goes through the static instance, not this object, so no
						// views are touched once onDestroy has cleared it.
						if (instance != null) {
							instance.freashView();
						}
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
				UIUtil.showToast("获取失败");
			}
		});
	}

	protected View menuView;
	protected AlertDialog menuDialog;
	protected ListView menu_list;
	/**
	 * The ITEM_ values are list positions and match the order of menu_name_array. The _CODE values
	 * are request codes told apart in onActivityResult; the crop code is shared by both image
	 * sources.
	 */
	protected static final int ITEM_CAMERA = 0;
	protected static final int ITEM_PICTURE = 1;
	protected static final int ITEM_CANCEL = 2;

	protected static final int ITEM_CAMERA_CODE = 1;
	protected static final int ITEM_PICTURE_CODE = 2;
	protected static final int ITEM_CAMERA_CROP_CODE = 11;

	protected String[] menu_name_array = { "拍照", "从图库选择", "取消" };

	/**
	 * Path of the image being worked on. The camera branch sets it, the gallery result replaces
	 * it, and the crop result uploads whatever file it names.
	 */
	String tmpFilePath = "";

	protected void getImg() {

		menuView = mInflater.inflate(R.layout.dialog_image_select, null, false);
		// create the menu dialog
		AlertDialog.Builder settingDialog = new AlertDialog.Builder(
				getActivity());
		menuDialog = settingDialog.create();

		menuDialog.show();
		Window window = menuDialog.getWindow();
		// The content is set after the first show(). The dialog builds its default layout when
		// first shown, so setting it earlier would be replaced.
		window.setContentView(R.layout.dialog_image_select);

		// 绑定视图
		menu_list = (ListView) window.findViewById(R.id.menu_listview);
		// 设置适配器
		menu_list.setAdapter(getMenuAdapter(menu_name_array));
		// 设置监听
		menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case ITEM_CAMERA: // 调用相机拍摄


					// The millisecond timestamp gives each capture its own name inside gtj_cache.
					tmpFilePath = Environment.getExternalStorageDirectory()
							+ "/gtj_cache/" + System.currentTimeMillis()
							+ ".jpg";

					File file = new File(tmpFilePath);
					// Only the parent directories are created here; the camera app writes the file
					// itself.
					if (!file.exists()) { // 如果不存在,则创建
						file.getParentFile().mkdirs();
					}

					Uri imageUri = Uri.fromFile(new File(tmpFilePath));

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// With EXTRA_OUTPUT set, the picture goes to tmpFilePath. The result handler
					// therefore reads the file, not the returned intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, ITEM_CAMERA_CODE);

					break;
				case ITEM_PICTURE: // 文件图库选择
					Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
					intent2.addCategory(Intent.CATEGORY_OPENABLE);
					intent2.setType("image/*");
					// The picker may return either a bitmap in the "data" extra or a content URI;
					// onActivityResult accepts both.
					intent2.putExtra("return-data", true);
					startActivityForResult(intent2, ITEM_PICTURE_CODE);
					break;
				case ITEM_CANCEL: // 取消
					break;
				default:
					break;
				}

				// The dialog closes after any choice, Cancel included.
				if (menuDialog.isShowing()) {
					menuDialog.dismiss();
				}
			}
		});
		menuDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		File file = null;

		// Only RESULT_OK is handled. A cancelled camera, picker or crop does nothing, and
		// tmpFilePath keeps its last value.
		switch (resultCode) {
		case Activity.RESULT_OK: // 获取成功

			if (requestCode == ITEM_CAMERA_CODE) {
				Uri imageUri = Uri.fromFile(new File(tmpFilePath));

				// The crop reads from and writes to the same URI, so the cropped image replaces
				// the capture at tmpFilePath.
				cropImageUri(imageUri, 200, 200, ITEM_CAMERA_CROP_CODE);
			} else if (requestCode == ITEM_CAMERA_CROP_CODE) {
				// This is the end of both chains: the cropped file at tmpFilePath is uploaded.
				file = new File(tmpFilePath);
				updatePhoto(file);
			} else if (requestCode == ITEM_PICTURE_CODE) {
				if (intent != null) {
					// A bitmap in the "data" extra is preferred. Otherwise the content URI is
					// decoded. Either way, the image is saved as a new JPEG in gtj_cache.
					if (intent.getExtras() != null
							&& intent.getExtras().get("data") != null) {
						file = pictureResult(intent);
					} else if (intent.getData() != null) {
						file = specialPictureResult(intent);
					}

					if (file != null) {
						Uri imageUri = Uri.fromFile(file);
						// tmpFilePath is pointed at the new JPEG so the crop result uploads that
						// file.
						tmpFilePath = file.getAbsolutePath();
						cropImageUri(imageUri, 200, 200, ITEM_CAMERA_CROP_CODE);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Decodes the full image behind the content URI and saves it through handleBitmap. It returns
	 * null if no URI is given or the stream cannot be read.
	 */
	protected File specialPictureResult(Intent intent) {
		File file = null;
		// 获取选择图片的路径
		// 得到图片的全路径
		Uri uriData = intent.getData();

		if (uriData != null) {
			try {
				portraitBitmap = MediaStore.Images.Media.getBitmap(
						getActivity().getContentResolver(), uriData);
				file = handleBitmap(portraitBitmap);
				// The bitmap is recycled only when a non-empty file was written. After a failed
				// write, it stays in portraitBitmap.
				if (file != null && file.length() > 0) {
					// 记得回收图片资源
					portraitBitmap.recycle();
					portraitBitmap = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Same flow as specialPictureResult, but takes the bitmap directly from the "data" extra.
	 */
	protected File pictureResult(Intent intent) {
		File file = null;
		portraitBitmap = (Bitmap) intent.getExtras().get("data");
		file = handleBitmap(portraitBitmap);
		if (file != null && file.length() > 0) {
			// 记得回收图片资源
			portraitBitmap.recycle();
			portraitBitmap = null;
		}
		return file;
	}

	protected File cameraResult(Intent intent) {
		File file = null;
		portraitBitmap = (Bitmap) intent.getExtras().get("data");
		file = handleBitmap(portraitBitmap);
		if (file != null && file.length() > 0) {
			// 记得回收图片资源
			portraitBitmap.recycle();
			portraitBitmap = null;
		}
		return file;
	}

	/**
	 * Holds the bitmap currently being saved. It is nulled once a file has been written from it.
	 */
	protected Bitmap portraitBitmap;
	protected String portrait_path;

	/**
	 * Builds one row per menu name: each name goes in a map under "itemText", which is bound to
	 * R.id.item_text. An empty array gives an empty list.
	 */
	protected SimpleAdapter getMenuAdapter(String[] menuNameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(getActivity(), data,
				R.layout.dialog_image_select_item,
				new String[] { "itemText" }, new int[] { R.id.item_text });
		return simperAdapter;
	}

	/**
	 * Writes a scaled JPEG into gtj_cache, starting at quality 100 and lowering it by 10 per pass
	 * until the file is at most 100 * 1024 bytes; each oversized pass closes and deletes its file
	 * before the next try. Returns null when the file cannot be written.
	 */
	public File handleBitmap(Bitmap bitmap) {
		String fileStr = Environment.getExternalStorageDirectory()
				+ "/gtj_cache/";
		File fileDir = new File(fileStr);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		// The bitmap is downscaled before quality reduction, so fewer quality passes are needed to
		// reach the size limit.
		bitmap = compressBitmapFirst(bitmap);

		// 压缩图片
		int quality = 100;
		FileOutputStream bitmapWtriter = null;
		// The name is fixed once before the loop, so every pass rewrites the same path.
		File file = new File(fileDir.getAbsolutePath() + "/"
				+ System.currentTimeMillis() + ".jpg");
		// 出现异常时返回null
		while (true) {
			try {
				while (true) {
					bitmapWtriter = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
							bitmapWtriter);
					// Example: a 250 KB file at quality 100 is deleted and rewritten at 90, then
					// 80, and so on, until the length is at most 102400 bytes.
					if (file.length() > 100 * 1024) {
						quality -= 10;
						// 循环前记得先关闭资源文件和删除已压缩的文件
						bitmapWtriter.flush();
						bitmapWtriter.close();
						bitmapWtriter = null;
						file.delete();
					} else {
						bitmapWtriter.close();
						return file;
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 校准第一次压缩尺寸
	 * */
	public Bitmap compressBitmapFirst(Bitmap bitmap) {
		// Example: a 1440x1920 bitmap gives scaleW 0.5 and scaleH about 0.667. The smaller factor,
		// 0.5, yields 720x960, which fits within 720x1280 with the aspect ratio kept. A 600x800
		// bitmap gives 1.2, so it is left unchanged and never enlarged.
		float scaleW = 720f / bitmap.getWidth();
		float scaleH = 1280f / bitmap.getHeight();
		float scale = Math.min(scaleW, scaleH); // 选择一个最小的尺寸压缩

		if (scale < 1) { // 当scale>=1,那么表示不压
			Matrix matrix = new Matrix();
			matrix.setScale(scale, scale);
			Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			// 如果有新的图片,那么就把原图去掉
			if (createBitmap != bitmap) {
				bitmap.recycle();
			}
			bitmap = createBitmap;
		}

		return bitmap;
	}

	/**
	 * Uploads the cropped photo. On status 1, the reply is parsed as a new VipCenterRsp, so the
	 * avatar refreshes from the returned data.
	 */
	public void updatePhoto(File photo) {
		MainActivity.mInstance.showProgressDialog("正在上传头像");
		UpdatePhotoReq mUpdatePhotoReq = new UpdatePhotoReq(photo);
		mUpdatePhotoReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						UIUtil.showToast("头像成功！");
						String response = result.getObjectData().toString();
						Gson gson = new Gson();
						mVipCenterRsp = gson.fromJson(response,
								VipCenterRsp.class);
						Log.e("VipCenterReq", "response=" + response);

						// After a successful upload, every top-level file in gtj_cache is deleted,
						// including the uploaded JPEG and any earlier captures. listFiles can
						// return null, hence the check.
						File fileDir = new File(
								Environment.getExternalStorageDirectory()
										+ "/gtj_cache/");
						if(fileDir.exists()){
							File[] list = fileDir.listFiles();
							if (list != null && list.length > 0) {
								for (int i = 0; i < list.length; i++) {
									list[i].delete();
								}
							}
						}
						
						if (instance != null) {
							instance.freashView();
						}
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

	/**
	 * Asks for a square 1:1 crop scaled to 200x200. return-data is false, so the image is written
	 * to EXTRA_OUTPUT, not returned in the intent. requestCode decides how onActivityResult
	 * continues.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		// Output goes to the same URI as the input, which overwrites the source file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

}
