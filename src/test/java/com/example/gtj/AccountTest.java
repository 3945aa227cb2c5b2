/*
 * Robolectric tests that drive MainActivity through its account screens the way a user would: they
 * tap views by id, type text, and wait for toasts, dialogs or shown text. Each test then checks
 * both the UI and what the app stored, such as the uid and the saved User row. Each test calls
 * startApp and logs in where it needs to. The server object supplies the SMS code sent to a phone.
 * The private helpers at the end locate views by the text they show and reach list rows through
 * their AdapterView parent.
 */
package com.example.gtj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gtj.db.User;
import com.example.gtj.fragment.ProductDetailFragment;
import com.example.gtj.request.MyScDeleteJiaReq;
import com.example.gtj.utils.FragmentUtil;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16-22: login, register, passwords, member centre, addresses, favourites. */
public class AccountTest extends AppRun {

	/** Job 16: an empty or wrong password is refused; after login the screen that asked shows again. */
	@Test
	public void loginRefusesBadPasswordThenReturnsToAskingScreen() {
		startApp();
		// While logged out, the member tab leads to the login form, which the typing below relies
		// on.
		tap(main, R.id.tab_vip);
		type(main, R.id.login_account, "13800000003");
		// With no password typed yet, the login is refused with the same toast as a wrong
		// password.
		tap(main, R.id.button1);
		waitToast("手机号或密码错误");
		type(main, R.id.login_pwd, "654321");
		// Clears the toast record so the next wait sees a new toast rather than the one already
		// shown.
		ShadowToast.reset();
		tap(main, R.id.button1);
		waitToast("手机号或密码错误");
		assertNull(FragmentUtil.getUid());
		// Leaves the login form; the product grid is then tapped on 首页.
		main.handleBackKey();
		tapRow(shown(main, R.id.new_goods_gridview), "洗衣液");
		// Favouriting while logged out asks for a login, and after it the detail page must come
		// back with the product.
		tap(main, R.id.shoucang_btn);
		type(main, R.id.login_account, "13800000003");
		type(main, R.id.login_pwd, "123456");
		tap(main, R.id.button1);
		waitUntil("the product again", () -> ProductDetailFragment.getFragment().isVisible() && !loading() && shows(main, "洗衣液"));
		// Login stores uid "3", and the phone is saved in the User row.
		assertEquals("3", FragmentUtil.getUid());
		assertEquals("13800000003", savedUser().phone);
		tap(main, R.id.tab_vip);
		waitUntil("member centre", () -> shows(main, "王顾客"));
	}

	/** Job 17: the agreement screen, an SMS code (a short phone, the agreement unticked and a wrong code first), the service code → the member centre. */
	@Test
	public void registerWithSmsCodeAndServiceCode() {
		startApp();
		tap(main, R.id.tab_vip);
		tap(main, R.id.zhuce);
		// Opens the agreement from the register form; Back then returns to the form.
		tap(main, R.id.textView2);
		waitUntil("agreement", () -> shows(main, "用户协议") && shows(main, "一、总则"));
		main.handleBackKey();
		// A ten-digit phone number, so the code request is refused.
		type(main, R.id.register_mobile, "1390000000");
		tap(main, R.id.auth_btn);
		waitToast("请输入正确的手机号！");
		type(main, R.id.register_mobile, "13900000009");
		tap(main, R.id.auth_btn);
		// The code is read from the server only after the request has had its reply.
		waitForReplies();
		type(main, R.id.auth_txt, server.smsCode("13900000009"));
		type(main, R.id.pwd, "abc123");
		type(main, R.id.service_code, "B2001");
		tap(main, R.id.register_btn);
		// The agreement is still unticked, so this refusal comes before the code is checked.
		waitToast("请阅读并同意《示例应用注册协议》");
		tap(main, R.id.checK_img);
		// Appending "0" makes the code wrong.
		type(main, R.id.auth_txt, server.smsCode("13900000009") + "0");
		tap(main, R.id.register_btn);
		waitToast("请输入正确的验证码!");
		type(main, R.id.auth_txt, server.smsCode("13900000009"));
		tap(main, R.id.register_btn);
		// Success shows the member centre with the service code typed at registration.
		waitUntil("member centre", () -> shows(main, "售后服务码：B2001"));
		assertTrue(shows(main, "13900000009"));
		assertEquals("13900000009", savedUser().phone);
	}

	/** Job 18: an SMS code and a new password (too short, then with a wrong code first), then login with it. */
	@Test
	public void findPasswordThenLoginWithTheNewOne() {
		startApp();
		tap(main, R.id.tab_vip);
		tap(main, R.id.wanjimima);
		type(main, R.id.findback_phone, "13800000004");
		tap(main, R.id.auth_btn);
		// Waits until the server holds a code for this phone.
		waitUntil("sms code", () -> server.smsCode("13800000004") != null);
		type(main, R.id.auth_txt, server.smsCode("13800000004") + "0");
		type(main, R.id.pwd, "1234");
		tap(main, R.id.commit_btn);
		// Both the code and the password are wrong here, and the length check answers first.
		waitToast("密码必须在6~16位之间！");
		type(main, R.id.pwd, "654321");
		tap(main, R.id.commit_btn);
		waitToast("请输入正确的验证码!");
		type(main, R.id.auth_txt, server.smsCode("13800000004"));
		tap(main, R.id.commit_btn);
		// After success the login form shows, and the new password is used there.
		waitToast("密码找回成功!");
		type(main, R.id.login_account, "13800000004");
		type(main, R.id.login_pwd, "654321");
		tap(main, R.id.button1);
		waitUntil("member centre", () -> shows(main, "赵顾客"));
	}

	/** Job 19: 设置 → 密码管理; empty and wrong old passwords are refused. */
	@Test
	public void changePasswordInSettings() {
		startApp();
		login("13800000003", "123456");
		tap(main, R.id.gdsz_view);
		tap(main, R.id.mima_guanli);
		// With both fields empty, a dialog rather than a toast reports the error.
		tap(main, R.id.comfircommit);
		assertEquals("密码不能为空", dialogMessage());
		type(main, R.id.oldpsd, "111111");
		type(main, R.id.newpsd, "abc999");
		tap(main, R.id.comfircommit);
		waitUntil("refused", () -> "原密码和输入密码不一致".equals(dialogMessage()));
		tap(main, R.id.mima_guanli);
		type(main, R.id.oldpsd, "123456");
		type(main, R.id.newpsd, "abc999");
		tap(main, R.id.comfircommit);
		waitUntil("changed", () -> "修改成功".equals(dialogMessage()));
	}

	/** Job 20: profile and order badges, a new avatar from the camera and from the gallery (cropped, uploaded), logout; Back then shows 首页 at shop prices. */
	@Test
	public void memberCentreAvatarAndLogout() throws Exception {
		startApp();
		login("13800000003", "123456");
		// The member profile for this user: name, grade label and points.
		waitUntil("profile", () -> shows(main, "王顾客") && shows(main, "身份：普通会员") && shows(main, "积分：30"));
		// The to-comment badge shows 1, while the to-pay badge stays hidden.
		TextView toComment = shown(main, R.id.dpj_num);
		assertEquals("1", toComment.getText().toString());
		assertFalse(main.findViewById(R.id.dfk_num).isShown());
		tap(main, R.id.touxiang_view);
		// The dialog's 拍照 row starts the camera. Its picture then goes through the crop step, and
		// the crop output is what is uploaded and checked.
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "拍照");
		answerWithPicture(MediaStore.ACTION_IMAGE_CAPTURE);
		assertAvatar(answerWithPicture("com.android.camera.action.CROP"));
		// Reset so that the gallery upload's toast is awaited anew.
		ShadowToast.reset();
		tap(main, R.id.touxiang_view);
		tapRow(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "从图库选择");
		answerWithPicture(Intent.ACTION_GET_CONTENT);
		assertAvatar(answerWithPicture("com.android.camera.action.CROP"));
		// Logout returns to the login form and clears the uid.
		tap(main, R.id.logout_btn);
		shown(main, R.id.login_account);
		assertNull(FragmentUtil.getUid());
		type(main, R.id.login_account, "13800000002");
		type(main, R.id.login_pwd, "123456");
		// This login ends on 首页 with its product grid shown.
		tap(main, R.id.button1);
		shown(main, R.id.new_goods_gridview);
		tap(main, R.id.tab_vip);
		tap(main, R.id.logout_btn);
		shown(main, R.id.login_account);
		// Back from the login form after a second logout must show the tab bar, and the product
		// then shows the shop price 399.00 because no one is logged in.
		back();
		assertTrue(main.findViewById(R.id.tab_bar).isShown());
		tapItem(R.id.new_goods_gridview, "53度酱香白酒");
		waitUntil("the shop price", () -> "399.00".equals(((TextView) main.findViewById(R.id.jiage)).getText().toString()));
	}

	/** Waits for the upload, then checks that the avatar shown is the picture uploaded. */
	private void assertAvatar(byte[] picture) throws Exception {
		waitToast("头像成功！");
		String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) main.findViewById(R.id.touxiang_view));
		// Drops a trailing size suffix from the loaded uri, so "a.jpg_120x120" becomes "a.jpg",
		// which is the stored file's url.
		String url = shown.replaceAll("_\\d+x\\d+$", "");
		assertTrue(url, url.contains("/upload/avatar/"));
		try (InputStream in = new URL(url).openStream()) {
			// The stored avatar must match the uploaded bytes exactly.
			assertArrayEquals(picture, in.readAllBytes());
		}
	}

	/** Job 21: the list (left once before its reply); add (a wrong phone first) and edit with the region picker; set default; delete. */
	@Test
	public void addressesAddEditDefaultDelete() {
		startApp();
		login("13800000003", "123456");
		// Opens the address list and leaves before its reply arrives; the late reply must not
		// break the next visit.
		beforeReplies(() -> { // the list is left before its reply
			shown(main, R.id.shouhuo_addr).performClick();
			idle();
			back();
		});
		waitForReplies();
		tap(main, R.id.shouhuo_addr);
		ListView list = shown(main, R.id.addr_listview);
		waitUntil("list", () -> find(list, "广东省 深圳市 南山区") != null);
		tap(main, R.id.right_layout);
		Dialog picker = fillAddress("钱收货", "1370000000", "315000", "文三路5号");
		pick(picker, R.id.provice, "广东省");
		pick(picker, R.id.city, "深圳市");
		pick(picker, R.id.district, "南山区");
		// Changing the province clears the city and district, and changing the city below clears
		// only the district.
		pick(picker, R.id.provice, "浙江省");
		assertEquals("", label(picker, R.id.city) + label(picker, R.id.district));
		pick(picker, R.id.city, "杭州市");
		pick(picker, R.id.district, "西湖区");
		pick(picker, R.id.city, "宁波市");
		assertEquals("", label(picker, R.id.district));
		pick(picker, R.id.district, "海曙区");
		// Closing the picker writes the chosen region into the form.
		picker.onBackPressed();
		idle();
		assertTrue(shows(main, "浙江省 宁波市 海曙区"));
		tap(main, R.id.commit_btn);
		// The phone given to fillAddress has ten digits, so the first commit is refused.
		waitToast("请输入正确的手机号！");
		type(main, R.id.add_addr_phone, "13700000007");
		tap(main, R.id.commit_btn);
		// Editing the new row loads its region back into the form.
		row(list, "浙江省 宁波市 海曙区").findViewById(R.id.xiugaidizhi_btn).performClick();
		idle();
		assertTrue(shows(main, "浙江省 宁波市 海曙区"));
		type(main, R.id.add_addr_detail, "中山路9号");
		tap(main, R.id.commit_btn);
		waitUntil("edited", () -> !loading() && find(list, "中山路9号") != null && find(list, "文三路5号") == null);
		assertTrue(find(row(list, "中山路9号"), "浙江省 宁波市 海曙区") != null);
		// Tapping a row makes it the default, and only that row's mark shows.
		tapRow(list, "中山路9号");
		waitUntil("default", () -> row(list, "中山路9号").findViewById(R.id.selected_view).isShown()
				&& !row(list, "科技园路1号").findViewById(R.id.selected_view).isShown());
		row(list, "科技园路1号").findViewById(R.id.shanchudizhi_btn).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the delete leaves only the edited address.
		waitUntil("deleted", () -> find(list, "科技园路1号") == null && list.getCount() == 1);
	}

	/** Job 21: an address of a province alone, edited after another address, keeps no city or district. */
	@Test
	public void addressEditedAfterAnotherKeepsItsRegion() {
		startApp();
		login("13800000003", "123456");
		tap(main, R.id.shouhuo_addr);
		ListView list = shown(main, R.id.addr_listview);
		tap(main, R.id.right_layout);
		Dialog picker = fillAddress("钱收货", "13700000007", "315000", "文三路5号");
		pick(picker, R.id.provice, "浙江省");
		picker.onBackPressed();
		idle();
		tap(main, R.id.commit_btn);
		// Opens another address's edit form and leaves without saving; the province-only address
		// is edited next.
		row(list, "科技园路1号").findViewById(R.id.xiugaidizhi_btn).performClick();
		idle();
		tap(main, R.id.tab_vip);
		tap(main, R.id.shouhuo_addr);
		row(list, "文三路5号").findViewById(R.id.xiugaidizhi_btn).performClick();
		idle();
		tap(main, R.id.commit_btn);
		waitUntil("edited", () -> !loading() && list.isShown());
		View edited = row(list, "文三路5号");
		// The edited row keeps only its province, with nothing carried over from the address
		// opened before it.
		assertTrue(find(edited, "浙江省") != null && find(edited, "深圳市") == null);
	}

	/** Job 22: the paged list (six a page), delete mode, open a product. */
	@Test
	public void favouritesPagedDeleteAndOpen() {
		startApp();
		login("13800000003", "123456");
		// Seven favourites with six to a page, so the second page holds one.
		favourite("1", "2", "3", "4", "5", "6", "7");
		tap(main, R.id.scj_view);
		ListView list = shown(main, R.id.sc_listview);
		waitUntil("page 1", () -> list.getCount() == 6);
		// Pulling the scroll view loads page two.
		pull(R.id.pull_refresh_scrollview);
		waitUntil("page 2", () -> list.getCount() == 7);
		assertFalse(row(list, "碧螺春").findViewById(R.id.sc_delete).isShown());
		// The header image switches the rows into delete mode.
		tap(main, R.id.right_img);
		View delete = row(list, "碧螺春").findViewById(R.id.sc_delete);
		assertTrue(delete.isShown());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("deleted", () -> list.getCount() == 6 && !shows(main, "碧螺春"));
		tapRow(list, "黄山毛峰");
		waitUntil("product", () -> ProductDetailFragment.getFragment().isVisible() && !loading() && shows(main, "黄山毛峰"));
		back();
		row(list, "黄山毛峰").findViewById(R.id.sc_delete).performClick();
		// Confirms the second delete and leaves before its reply, which must then arrive without
		// error.
		beforeReplies(() -> { // leaves before the delete is answered
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			back();
		});
		waitForReplies();
	}

	/** Adds the goods to the favourites with the app's own favourite request (the product lists' toggle). */
	private static void favourite(String... goodsIds) {
		for (String id : goodsIds) {
			// No callback is passed, and the wait below lets every request finish. Each id is sent
			// once because the request toggles.
			new MyScDeleteJiaReq(id).sendPostRequest(null);
		}
		waitForReplies();
	}

	/** Taps a level of the region picker, then the region in the list it opens. */
	private static void pick(Dialog picker, int level, String name) {
		// The level's label opens a list dialog, and the region is tapped in the newest dialog.
		picker.findViewById(level).performClick();
		idle();
		tapRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
	}

	private static String label(Dialog picker, int level) {
		return ((TextView) picker.findViewById(level)).getText().toString();
	}

	/** The row of the list under root that shows the text. */
	private static View row(View root, String text) {
		// Waits until the text shows, then climbs up from the text view until its parent is the
		// AdapterView, and returns that row.
		waitUntil(text, () -> find(root, text) != null);
		View v = find(root, text);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The user that the app saved at login or registration. */
	private static User savedUser() {
		try {
			// The first row of the User table is the saved user.
			return GtjApplication.mApp.getDbUtils().findFirst(User.class);
		} catch (DbException e) {
			throw new RuntimeException(e);
		}
	}

	private static void waitToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Whether the loading dialog shows (a user waits for it before the next tap). */
	private static boolean loading() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is checked.
		return d instanceof ProgressDialog && d.isShowing();
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null until some alert dialog has been shown.
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Answers the activity started for a result with a picture file: written to its output uri, else handed back as data. */
	private byte[] answerWithPicture(String action) throws Exception {
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		// When the requested intent names an output uri, the picture is written there; otherwise a
		// temp file is used.
		Uri to = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = to != null ? new File(to.getPath()) : File.createTempFile("picked", ".jpg");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank 60×60 bitmap saved as JPEG at quality 90; these bytes are returned so they can
		// be compared with the upload.
		Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		Files.write(file.toPath(), out.toByteArray());
		// The result always carries the file's uri as its data, however the picture was requested.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		return out.toByteArray();
	}

	/** Taps the row of a shown list under root that shows the text. */
	private static void tapRow(View root, String text) {
		View row = row(root, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		int pos = list.getPositionForView(row);
		// performItemClick with the row's position and id reaches the list's item listener just as
		// a tap would.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		idle();
	}

	private static View find(View v, String text) {
		// Hidden views and their children are skipped; the first shown TextView containing the
		// text, searched depth first, is returned.
		if (!v.isShown()) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
