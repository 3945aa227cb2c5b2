/*
 * Shows the comment form for one ordered item and sends the comment with attached photos. The item
 * comes from the static goodInfo, which must be set before the view is shown and before
 * submitting. Each photo, taken with the camera or picked from the gallery, is saved under
 * gtj_cache on external storage and cropped to a square by the device's crop activity. The crop
 * result is added to fileList and shown in ciLayout. Submitting sends the text, the photo count
 * and the files through AddCommentlReq, and a successful reply empties gtj_cache and goes back.
 * The static instance is kept the same way as in the other fragments: set in onCreate, cleared in
 * onDestroy.
 */
package com.example.gtj.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.gtj.R;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.customview.CommentImgsLayout;
import com.example.gtj.customview.CommonHeader;
import com.example.gtj.model.OrderDetailGoodsData;
import com.example.gtj.request.AddCommentlReq;
import com.example.gtj.response.ResultObj;
import com.example.gtj.utils.ImgFileUtil;
import com.example.gtj.utils.UIUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 评论界面
 * 
 */
public class AddCommentFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set in onCreate and cleared in onDestroy; getFragment returns it or makes a new fragment.
	 */
	public static AddCommentFragment instance = null;
	CommonHeader mCommonHeader = null;
	View root_view = null;
	LayoutInflater mInflater = null;
	TextView goods_name = null;
	TextView goods_price = null;
	TextView goods_attr = null;
	TextView goods_number = null;
	ImageView take_img = null;
	EditText comment_content = null;
	ImageView goods_img = null;
	Button add_comment = null;
	CommentImgsLayout ciLayout = null;
	/**
	 * Photos attached so far, in the order they were added; the list belongs to the fragment
	 * object, so it outlives a recreated view.
	 */
	ArrayList<File> fileList = new ArrayList<File>();
	/**
	 * freashView skips the item fields when this is null, but getAddComment reads it without a
	 * check, so it must be assigned before the user submits.
	 */
	public static OrderDetailGoodsData goodInfo = null;
	public String goodsName = "";
	public String goodsId = "";
	public String goodsPrice = "";
	public static String orderid = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	public static AddCommentFragment getFragment() {
		if (instance == null) {
			instance = new AddCommentFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		// The view is inflated once and reused, after it is detached from any former parent, which
		// a View needs before it can be added again.
		if (root_view != null) {
			ViewGroup parent = (ViewGroup) root_view.getParent();
			if (parent != null) {
				parent.removeView(root_view);
			}
		} else {
			root_view = inflater.inflate(R.layout.fragment_add_comment, null);
		}
		// initView runs before the header setup and ends with freashView, so the item fields and
		// thumbnails are filled on every onCreateView.
		initView(root_view);
		root_view.setVisibility(View.VISIBLE);
		if (mCommonHeader == null) {
			mCommonHeader = new CommonHeader(root_view.findViewById(// 公共头
					R.id.common_header));
			mCommonHeader.left_layout.setVisibility(View.VISIBLE);
			mCommonHeader.right_layout.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setVisibility(View.VISIBLE);
			mCommonHeader.middle_img.setVisibility(View.GONE);
			mCommonHeader.middle_txt.setText("评论");
		}
		return root_view;
	}

	public void initView(View view) {
		// 设置当前tab的颜色
		MainActivity.mInstance.setTabColorByFragment(this);
		goods_price = (TextView) view.findViewById(R.id.goods_price);
		goods_name = (TextView) view.findViewById(R.id.goods_name);
		goods_attr = (TextView) view.findViewById(R.id.goods_attr);
		goods_number = (TextView) view.findViewById(R.id.goods_number);
		goods_img = (ImageView) view.findViewById(R.id.goods_img);
		goods_name = (TextView) view.findViewById(R.id.goods_name);
		comment_content = (EditText) view.findViewById(R.id.comment_content);
		add_comment = (Button) view.findViewById(R.id.add_comment);
		ciLayout = (CommentImgsLayout) view.findViewById(R.id.ci_layout);
		take_img = (ImageView) view.findViewById(R.id.take_img);
		take_img.setOnClickListener(this);
		add_comment.setOnClickListener(this);
		freashView();
	}

	public void freashView() {
		if (goodInfo != null) {
			goods_price.setText("价格￥：" + MainActivity.string2Float( goodInfo.goods_price));
			goods_number.setText("数量：" + goodInfo.goods_number);
			goods_attr.setText(goodInfo.goods_attr);
			goods_name.setText(goodInfo.goods_name);
			ImgFileUtil.displayImage(goods_img, goodInfo.goods_img);
		}
		// The whole list is passed each time, so the thumbnails always match every file attached
		// so far.
		if (fileList != null) {
			ciLayout.setData(fileList);
		}
	}

	/**
	 * 提交评论的请求
	 * 
	 */
	public void getAddComment() {
		// The progress dialog is shown before the request, and both the success and the failure
		// callback dismiss it.
		MainActivity.mInstance.showProgressDialog();
		String commentStr = comment_content.getEditableText().toString();
		// The order id comes from OrderDetailFragment.orderid, and the photo count is fileList's
		// size as text; two photos give "2".
		AddCommentlReq mAddCommentlReq = new AddCommentlReq(goodInfo.goods_id,
				OrderDetailFragment.orderid, goodInfo.goods_rec_id,commentStr,String.valueOf(fileList.size()),fileList);
		mAddCommentlReq.sendPostRequest(new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				MainActivity.mInstance.dimissProgressDialog();
				try {
					ResultObj result = new ResultObj(responseInfo.result);
					if (1 == result.getStatus()) {
						// After a successful upload each entry directly inside gtj_cache is
						// deleted, which covers the camera shots, crops and compressed copies
						// written there.
						File file = new File(Environment
								.getExternalStorageDirectory() + "/gtj_cache/");
						if (file.exists()) {

							File[] childList = file.listFiles();
							if (childList != null && childList.length > 0) {
								for (int i = 0; i < childList.length; i++) {
									childList[i].delete();
								}
							}
						}
						UIUtil.showToast("评论成功！");
						// The toast is shown first, then MainActivity's back handling leaves this
						// screen.
						MainActivity.mInstance.handleBackKey();
					} else if (result.getStatus() == 0) {
						// 错误信息提示
						String msg = result.getMessage();
						UIUtil.showToast(msg);
					} else {
						// 提示数据异常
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_img:
			// 相机拍照/选择照片
			getImg();
			break;
		case R.id.add_comment:
			getAddComment();
			break;
		default:
			break;
		}
	}

	/*************************** 拍照选择功能 *********************************/

	protected static final int ITEM_CAMERA = 0;
	/**
	 * ITEM_CAMERA, ITEM_PICTURE and ITEM_CANCEL are row positions in the picker menu.
	 */
	protected static final int ITEM_PICTURE = 1;
	protected static final int ITEM_CANCEL = 2;
	/**
	 * Request codes for startActivityForResult; they are all different (1, 2 and 11), so
	 * onActivityResult can tell camera, gallery and crop results apart.
	 */
	protected static final int ITEM_CAMERA_CODE = 1;
	protected static final int ITEM_PICTURE_CODE = 2;
	protected static final int ITEM_CAMERA_CROP_CODE = 11;

	protected View menuView;
	protected AlertDialog menuDialog;
	protected ListView menu_list;
	/**
	 * The order of these labels decides which action a row starts, because a click is matched by
	 * its position against ITEM_CAMERA and ITEM_PICTURE.
	 */
	protected String[] menu_name_array = {
			"\u62cd\u7167",
			"\u4ece\u56fe\u5e93\u9009\u62e9",
			"\u53d6\u6d88" };
	// 用来处理所选图片的Bitmap
	protected Bitmap portraitBitmap;
	protected String portrait_path;

	/**
	 * show() comes before setContentView so the dialog's window exists when its content is
	 * replaced with the picker layout; the list is then looked up in that window.
	 */
	protected void getImg() {
		menuView = mInflater.inflate(R.layout.dialog_image_select, null, false);

		AlertDialog.Builder settingDialog = new AlertDialog.Builder(
				getActivity());
		menuDialog = settingDialog.create();
		menuDialog.show();
		Window window = menuDialog.getWindow();
		window.setContentView(R.layout.dialog_image_select);

		menu_list = (ListView) window.findViewById(R.id.menu_listview);
		menu_list.setAdapter(getMenuAdapter(menu_name_array));
		menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 点击子项后要做的操作
				switch (arg2) {
				case ITEM_CAMERA:
					// A new timestamped path in gtj_cache is kept in tmpFilePath; the camera
					// writes the full photo there through EXTRA_OUTPUT, so onActivityResult reads
					// the file rather than the returned intent.
					tmpFilePath = Environment.getExternalStorageDirectory()
							+ "/gtj_cache/" + System.currentTimeMillis()
							+ ".jpg";
					File file = new File(tmpFilePath);
					if (!file.exists()) {
						// The camera app cannot write into gtj_cache if the folder does not exist,
						// so it is created here.
						file.getParentFile().mkdirs();
					}
					Uri imageUri = Uri.fromFile(new File(tmpFilePath));
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					startActivityForResult(intent, ITEM_CAMERA_CODE);
					break;
				case ITEM_PICTURE:
					// Opens any app that can return an openable image; its result is handled under
					// ITEM_PICTURE_CODE.
					Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
					intent1.addCategory(Intent.CATEGORY_OPENABLE);
					intent1.setType("image/*");
					intent1.putExtra("return-data", true);
					startActivityForResult(intent1, ITEM_PICTURE_CODE);
					break;
				}
				// Any row closes the dialog, including the third one, which starts nothing.
				if (menuDialog.isShowing()) {
					menuDialog.dismiss();
				}
			}
		});
		menuDialog.show();
	}

	/**
	 * 用来保存获取的图片文件
	 */
	String tmpFilePath = "";

	/**
	 * Only RESULT_OK is handled. A camera shot goes straight to cropping, a gallery image is first
	 * copied into gtj_cache by handleBitmap and then cropped, and a crop result is added to
	 * fileList. For example, a shot saved at gtj_cache/<millis>.jpg is cropped in place and then
	 * attached from that same path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		switch (resultCode) {
		case Activity.RESULT_OK:
			File imgFile = null;
			// 相机照片
			if (requestCode == ITEM_CAMERA_CODE) {
				// tmpFilePath still holds the path given to the camera, and the crop writes its
				// output back to the same URI.
				Uri imageUri = Uri.fromFile(new File(tmpFilePath));
				cropImageUri(imageUri, 200, 200, ITEM_CAMERA_CROP_CODE);
			}// 相机照片结束
			else if (requestCode == ITEM_CAMERA_CROP_CODE) {
				imgFile = new File(tmpFilePath);
				// A missing file reports length 0, so nothing is attached when the crop wrote no
				// output.
				if (imgFile != null && imgFile.length() > 0) {
					this.fileList.add(imgFile);
					freashView();
				}
			} else if (requestCode == ITEM_PICTURE_CODE && data != null) {

				// A gallery app may return either a bitmap in the "data" extra or a content URI;
				// the extra is tried first.
				if (data.getExtras() != null && data.getExtras().get("data") != null) {
					imgFile = pictureResult(data);
				} else if (data.getData() != null) {
					imgFile = specialPictureResult(data);
				}
				if (imgFile != null) {
					Uri imageUri = Uri.fromFile(imgFile);
					// Cropping the cache copy instead of the gallery original means the crop
					// overwrites only the copy, and tmpFilePath points at it when the crop result
					// comes back.
					tmpFilePath = imgFile.getAbsolutePath();
					cropImageUri(imageUri, 200, 200, ITEM_CAMERA_CROP_CODE);
				}
			}
			break;
		}
	}

	/**
	 * Loads the full image for the URI through the content resolver and writes it to gtj_cache
	 * with handleBitmap; an I/O error is printed and gives null.
	 */
	protected File specialPictureResult(Intent data) {
		Uri originalUri = data.getData();
		File file = null;
		if (originalUri != null) {
			try {
				portraitBitmap = MediaStore.Images.Media.getBitmap(
						getActivity().getContentResolver(), originalUri);

				file = handleBitmap(portraitBitmap);

				// The source bitmap is recycled only when a non-empty file was written.
				if (file != null && file.length() > 0) {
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
	 * Uses the small bitmap from the "data" extra instead of a URI; it recycles the bitmap on the
	 * same condition as specialPictureResult.
	 */
	protected File pictureResult(Intent data) {
		File file = null;
		Bundle extras = data.getExtras();
		portraitBitmap = (Bitmap) extras.get("data");
		file = handleBitmap(portraitBitmap);
		if (file != null && file.length() > 0) {
			portraitBitmap.recycle();
			portraitBitmap = null;
		}
		return file;
	}

	protected File cameraResult(Intent data) {
		Bundle extras = data.getExtras();
		portraitBitmap = (Bitmap) extras.get("data");
		File file = null;

		file = handleBitmap(portraitBitmap);

		if (file != null && file.length() > 0) {
			portraitBitmap.recycle();
			portraitBitmap = null;
		}

		return file;
	}

	/**
	 * Each label goes into its own map under "itemText", which SimpleAdapter binds to item_text in
	 * each row.
	 */
	protected SimpleAdapter getMenuAdapter(String[] menuNameArray) {
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(getActivity(), data,
				R.layout.dialog_image_select_item, new String[] { "itemText" },
				new int[] { R.id.item_text });
		return simperAdapter;
	}

	/**
	 * Writes the bitmap as a new JPEG in gtj_cache. The image is first scaled to fit 720x1280.
	 * Then quality starts at 100 and drops by 10 (100, 90, 80...) until the file is at most 102400
	 * bytes. Each oversized attempt is deleted and rewritten under the same name. A file that cannot
	 * be opened gives null.
	 */
	public File handleBitmap(Bitmap bitmap) {
		String dbPath = Environment.getExternalStorageDirectory()
				+ "/gtj_cache/";
		File dirFile = new File(dbPath);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}

		// 先按720x1280的限制对图片进行缩放
		bitmap = compressBitmapFirst(bitmap);
		FileOutputStream bitmapWtriter;

		int quality = 100;

		File imgFile = new File(dirFile.getAbsolutePath() + "/"
				+ System.currentTimeMillis() + ".jpg");

		// 逐步降低质量，直到文件不超过100KB
		while (true) {
			try {
				bitmapWtriter = new FileOutputStream(imgFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality,
						bitmapWtriter);
				// The written size is checked against 102400 bytes; a larger file is closed,
				// deleted and written again at a quality ten points lower.
				if (imgFile.length() <=   100 * 1024) {
					bitmapWtriter.close();
					return imgFile;
				}
				quality -= 10;
				bitmapWtriter.flush();
				bitmapWtriter.close();
				imgFile.delete();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Bitmap compressBitmapFirst(Bitmap bitmap) {

		// 720 限制宽度
		// 1280 限制高度

		float sceW = 720f / bitmap.getWidth();
		// The smaller of the two ratios is used so that both sides fit and the aspect ratio is
		// kept; 1440x1920 gives 0.5 and 0.667, so 0.5 is used and the result is 720x960.
		float sceH = 1280f / bitmap.getHeight();

		float sce = Math.min(sceW, sceH);

		// 如果不用对图片缩放
		if (sce >= 1) {
			// An image that already fits, such as 600x800, is returned as the same object without
			// being copied.
			return bitmap;
		}

		Matrix mt = new Matrix();
		mt.setScale(sce, sce);

		Bitmap destBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), mt, true);

		// createBitmap may return the source itself, so the original is recycled only when a new
		// bitmap was made; callers should not draw the passed bitmap afterwards.
		if (destBitmap != bitmap) {
			bitmap.recycle();
		}

		return destBitmap;
	}

	// 直接用设备自带的裁剪功能
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
		// Asks the device's crop activity for a 1:1 crop at 200x200 pixels in JPEG. Because
		// return-data is false, the result is read from the file at the URI, not from the returned
		// intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 将剪切的图片保存到传入的Uri中
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出图片的格式
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
}
