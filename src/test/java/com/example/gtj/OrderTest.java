/*
 * Drives the shop app under Robolectric through cart, checkout, payment, the order lists, the
 * order detail and comments on ordered goods, tapping the real views after a login. Results are
 * checked on screen and also against the server field, whose orderStatus gives an order's state
 * there and null once the order is deleted. Order ids and numbers are read from FuKuanFragment's
 * static fields just after the order-submitted screen appears. They then flow into the row
 * helpers, which find an order row by its number. PayService answers unpaid until a test sets it
 * to paid, and that static setting holds for the rest of the test unless it is set back.
 */
package com.example.gtj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.gtj.activity.MainActivity;
import com.example.gtj.fragment.FuKuanFragment;
import com.example.gtj.fragment.JieSuanlFragment;
import com.example.gtj.fragment.LoginFragment;
import com.example.gtj.fragment.MyCarMainFragment;
import com.example.gtj.utils.FragmentUtil;
import com.example.paystub.PayService;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8-15: cart, checkout, payment, orders, comments on ordered goods. */
public class OrderTest extends AppRun {

	/** Job 8: add to cart and buy now, logged in first; the badge follows, buy now opens checkout; a product opened anew starts anew. */
	@Test
	public void addToCartAndBuyNow() {
		LoginFragment.afterLoginFragment = null; // as in a fresh process: no screen waits for a login yet
		startApp();
		openGoods("夏威夷果");
		// The user is not logged in yet, so this tap leads to the login screen instead of adding
		// to the cart.
		tap(main, R.id.add_2_car);
		type(main, R.id.login_account, "13800000003");
		type(main, R.id.login_pwd, "123456");
		tap(main, R.id.button1);
		// The uid turns non-null once the login has gone through, and the goods name shows again
		// when the app is back on the detail screen it left.
		waitUntil("back on the goods", () -> FragmentUtil.getUid() != null && shows(main, "夏威夷果"));
		TextView badge = (TextView) main.findViewById(R.id.cart_num);
		// The badge is still hidden because the tap made while logged out added nothing.
		assertEquals(View.GONE, badge.getVisibility());
		tap(main, R.id.add_2_car);
		waitUntil("badge 1", () -> badge.isShown() && "1".equals(badge.getText().toString()));
		tap(main, R.id.tab_main);
		tap(main, R.id.imageView1); // the second shared goods
		waitDetail("正山小种");
		tap(main, "200g");
		tap(main, "礼盒");
		tap(main, R.id.plus_bt);
		// Buy now with 200g, 礼盒 and a count of two goes straight to checkout with the account's
		// default address.
		tap(main, R.id.go_buy);
		waitUntil("checkout", () -> shows(main, "科技园路1号") && shows(main, "正山小种"));
		// The badge rose from 1 to 2 although buy now took two units, so it counts cart lines, not
		// units.
		assertEquals("2", badge.getText().toString());
		// With 正山小种 alone at checkout the flag is "0"; in the cart test, 夏威夷果 alone gives "1".
		assertEquals("0", JieSuanlFragment.is_on_shipping);
		openGoods("洗衣液 2kg"); // a new product while 正山小种, with its options, is on the back stack
		// Price and count are 洗衣液's own defaults, not the options and count of two chosen for
		// 正山小种.
		assertEquals("29.90", ((TextView) main.findViewById(R.id.jiage)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.goods_count)).getText().toString());
		tap(main, R.id.add_2_car);
		// The count is 1 for 夏威夷果, plus 1 for the buy-now line, plus 1 for 洗衣液, which makes 3.
		waitUntil("badge 3", () -> "3".equals(badge.getText().toString()));
	}

	/** Job 8: the goods left before the cart answers; the badge still follows. */
	@Test
	public void addToCartLeftBeforeTheReply() {
		startApp();
		login("13800000003", "123456");
		openGoods("夏威夷果");
		// The add and the back both run before any reply is let through, so the cart's answer
		// lands after the detail screen is gone; the badge must still reach 1.
		beforeReplies(() -> {
			tap(main, R.id.add_2_car);
			back();
		});
		TextView badge = (TextView) main.findViewById(R.id.cart_num);
		waitUntil("badge 1", () -> badge.isShown() && "1".equals(badge.getText().toString()));
	}

	/** Job 9: select, select all with the total, + and −, delete, checkout refusals, go shopping. */
	@Test
	public void cartSelectsCountsDeletesAndChecksOut() {
		startApp();
		login("13800000003", "123456");
		addToCart("夏威夷果");
		addToCart("绿豆糕礼盒");
		tap(main, R.id.tab_car);
		waitUntil("cart rows", () -> shows(main, "夏威夷果") && shows(main, "绿豆糕礼盒"));
		TextView total = shown(main, R.id.heji_jia);
		// Nothing is selected yet, so the total is zero and checkout is refused with a toast.
		assertEquals("￥0.00", total.getText().toString());
		tap(main, R.id.queren_btn);
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		tap(main, "全选");
		// Both rows at quantity one: 45.80 for 夏威夷果 plus 39.00 for 绿豆糕礼盒 gives 84.80.
		assertEquals("￥84.80", total.getText().toString());
		assertTrue(shows(main, "选中（2）"));
		tap(main, R.id.queren_btn);
		// The two goods fall on opposite sides of the free-shipping split, and checkout refuses to
		// mix them.
		assertEquals("请勿同时选择包邮和不包邮的产品！", ShadowToast.getTextOfLatestToast());
		item(R.id.car_listview, "绿豆糕礼盒").findViewById(R.id.plus_bt).performClick();
		// At quantity 2 the total is 45.80 + 2 × 39.00 = 123.80. Count changes are waited for,
		// while deselecting below updates the total at once.
		waitUntil("quantity 2", () -> "￥123.80".equals(total.getText().toString()));
		item(R.id.car_listview, "绿豆糕礼盒").findViewById(R.id.minus_bt).performClick();
		waitUntil("quantity 1", () -> "￥84.80".equals(total.getText().toString()));
		item(R.id.car_listview, "绿豆糕礼盒").findViewById(R.id.car_select).performClick();
		// Only 夏威夷果 is left selected, so checkout now goes through.
		assertEquals("￥45.80", total.getText().toString());
		tap(main, R.id.queren_btn);
		waitUntil("checkout", () -> shows(main, "科技园路1号") && shows(main, "夏威夷果"));
		assertEquals("1", JieSuanlFragment.is_on_shipping);
		// The test goes back from checkout to the cart and empties it row by row, confirming each
		// delete in its dialog.
		tap(main, "返回购物车");
		for (String name : new String[] { "夏威夷果", "绿豆糕礼盒" }) {
			item(R.id.car_listview, name).findViewById(R.id.delete_btn).performClick();
			confirm();
			waitUntil(name + " deleted", () -> !shows(main, name));
		}
		waitUntil("empty cart", () -> shows(main, "购物车还是空的"));
		// An empty cart hides the badge again.
		assertEquals(View.GONE, main.findViewById(R.id.cart_num).getVisibility());
		tap(main, R.id.go_shopping_btn);
		waitUntil("分类 loaded", () -> shows(main, "茶饮") && !ShadowDialog.getLatestDialog().isShowing());
		main.handleBackKey(); // to the cart, 结算 having given its place to the cart
		// The second back reaches the detail of 绿豆糕礼盒, the last goods opened, and the empty-cart
		// text is no longer shown.
		main.handleBackKey();
		waitDetail("绿豆糕礼盒");
		assertTrue(!shows(main, "购物车还是空的"));
	}

	/** Job 10: address (deleted, then added anew), shipping choice, the order-submitted screen. */
	@Test
	public void checkoutAddsAddressChoosesShippingAndPlacesOrder() {
		startApp();
		login("13800000003", "123456");
		addToCart("绿豆糕礼盒");
		addToCart("干红葡萄酒");
		tap(main, R.id.tab_car);
		tap(main, "全选");
		tap(main, R.id.queren_btn);
		// The test waits for both the default address and the shipping list to load.
		waitUntil("address", () -> shows(main, "科技园路1号") && shows(main, "顺丰快递"));
		tap(main, "提交订单");
		// Submit is refused while no shipping method is chosen.
		assertEquals("请选择配送方式！", ShadowToast.getTextOfLatestToast());
		tap(main, "修改地址");
		// The only address is deleted on the address screen, and back then returns to checkout
		// without it.
		tap(main, R.id.shanchudizhi_btn);
		confirm();
		waitUntil("no address", () -> !shows(main, "科技园路1号"));
		main.handleBackKey();
		tapItem(R.id.shipping_listview, "顺丰快递");
		tap(main, "提交订单");
		// With shipping chosen but no address, submit asks for one.
		assertEquals("请添加地址！", ShadowToast.getTextOfLatestToast());
		tap(main, "新增收货地址");
		var area = fillAddress("王顾客", "13800000003", "518000", "科技园路9号");
		// For province, city and district in turn, the level's picker dialog is opened and its
		// first row taken; those first rows give 广东省 深圳市 南山区, which is checked after commit.
		for (int level : new int[] { R.id.provice, R.id.city, R.id.district }) {
			area.findViewById(level).performClick();
			idle();
			AdapterView<?> regions = ShadowDialog.getLatestDialog().findViewById(R.id.city_listview);
			regions.performItemClick(regions.getChildAt(0), 0, 0);
			idle();
		}
		area.dismiss();
		idle();
		tap(main, R.id.commit_btn);
		waitUntil("new address", () -> shows(main, "科技园路9号") && shows(main, "广东省 深圳市 南山区"));
		tapItem(R.id.shipping_listview, "圆通快递");
		// 圆通快递 adds 8.0. With 39.00 for 绿豆糕礼盒, the ￥175.00 total leaves 128.00 for 干红葡萄酒, counting
		// the shipping in as order e's detail does.
		assertTrue(shows(main, "运费 + 8.0元"));
		assertTrue(shows(main, "￥175.00"));
		tap(main, "提交订单");
		waitUntil("order submitted", () -> shows(main, "提交订单成功") && shows(main, "￥175.00"));
		// The server holds the new order as 待付款 until it is paid.
		assertEquals("待付款", server.orderStatus(FuKuanFragment.order_id));
		assertTrue(shows(main, "订单编号：" + FuKuanFragment.order_sn));
		// The ordered lines leave the selection and the cart, so the badge hides.
		assertTrue(MyCarMainFragment.selectData.isEmpty());
		assertEquals(View.GONE, main.findViewById(R.id.cart_num).getVisibility());
		main.handleBackKey(); // the order-submitted screen took the place of 结算
		waitUntil("the cart alone", () -> shows(main, "购物车还是空的") && !shows(main, "提交订单成功"));
	}

	/** Job 11: pay from the order-submitted screen; unpaid leaves the order 待付款, paid makes it 待发货. */
	@Test
	public void payFromSubmittedScreen() {
		startApp();
		login("13800000003", "123456");
		String[] o = placeOrder("夏威夷果");
		assertTrue(shows(main, "￥45.80"));
		tap(main, "立即支付");
		// The default answer is unpaid, so the first tap only shows a toast and the server keeps
		// 待付款.
		assertEquals("支付未成功", ShadowToast.getTextOfLatestToast());
		assertEquals("待付款", server.orderStatus(o[0]));
		// This static answer stays paid for the rest of this test.
		PayService.setAnswerPaid(true);
		tap(main, "立即支付");
		// A successful payment opens the detail of that order, recognised by its number.
		waitUntil("the paid order", () -> shows(main, "订单详情") && shows(main, "订单号：" + o[1]));
		assertEquals("待发货", server.orderStatus(o[0]));
	}

	/** Job 12: 我的订单, going and completed tabs; pay, confirm receipt, cancel, delete, open the detail. */
	@Test
	public void myOrdersRowActions() {
		startApp();
		login("13800000004", "123456");
		// Each array holds the order id, then the order number: a is 洗衣液, b is 干红葡萄酒.
		String[] a = placeOrder("洗衣液"), b = placeOrder("干红葡萄酒");
		tap(main, R.id.tab_vip);
		tap(main, R.id.my_order);
		tap(main, R.id.tab_1);
		PayService.setAnswerPaid(true);
		button(R.id.going_listview, a[1], R.id.right_btn, "立即支付");
		// Paying from the row moves a to 待发货 while it stays in the going list.
		waitUntil("a paid", () -> state(R.id.going_listview, a[1]).equals("待发货"));
		server.shipOrder(a[0]);
		// shipOrder changes only the server, so the tab is tapped again to have the list show 已发货.
		tap(main, R.id.tab_1);
		waitUntil("a shipped", () -> state(R.id.going_listview, a[1]).equals("已发货"));
		button(R.id.going_listview, a[1], R.id.right_btn, "确认收货");
		confirm();
		// A received order leaves the going list, and the server moves it to 待评价.
		waitUntil("a received", () -> !shows(main, a[1]));
		assertEquals("待评价", server.orderStatus(a[0]));
		button(R.id.going_listview, b[1], R.id.left_btn, "取消订单");
		confirm();
		waitUntil("b cancelled", () -> !shows(main, b[1]));
		// The cancelled b is now under the completed tab, where its delete button needs no confirm
		// dialog.
		tap(main, R.id.tab_2);
		button(R.id.completed_listview, b[1], R.id.right_btn, "删除订单");
		waitUntil("b deleted", () -> !shows(main, b[1]) && shows(main, "正山小种"));
		// A deleted order is gone from the server, which answers null.
		assertEquals(null, server.orderStatus(b[0]));
		button(R.id.completed_listview, a[1], R.id.right_btn, "查看订单");
		waitUntil("detail of a", () -> shows(main, "订单号：" + a[1]) && shows(main, "建国路8号"));
	}

	/** Job 12: 我的订单 left before the reply to a cancel, a confirm of receipt or a delete. */
	@Test
	public void myOrdersLeftBeforeReply() {
		startApp();
		login("13800000004", "123456");
		// a is already paid and shipped, ready for 确认收货.
		String[] a = paidAndShipped("洗衣液"), b = placeOrder("干红葡萄酒");
		tap(main, R.id.tab_vip);
		tap(main, R.id.my_order);
		tap(main, R.id.tab_1);
		button(R.id.going_listview, b[1], R.id.left_btn, "取消订单");
		// The cancel is confirmed and the screen left before the reply; the server must still
		// record 已取消.
		confirmAndLeave();
		assertEquals("已取消", server.orderStatus(b[0]));
		// The back has left the order list, so it is opened again from the member centre.
		tap(main, R.id.my_order);
		button(R.id.going_listview, a[1], R.id.right_btn, "确认收货");
		confirmAndLeave();
		assertEquals("待评价", server.orderStatus(a[0]));
		tap(main, R.id.my_order);
		tap(main, R.id.tab_2);
		// Delete has no confirm dialog, so its button is tapped directly inside beforeReplies.
		TextView delete = item(R.id.completed_listview, b[1]).findViewById(R.id.right_btn);
		assertEquals("删除订单", delete.getText().toString());
		beforeReplies(() -> { // leaves before the reply
			delete.performClick();
			back();
		});
		waitForReplies();
		assertEquals(null, server.orderStatus(b[0]));
	}

	/** Job 13: 待付款, 待发货, 待收货 and 待评价 from the member centre, with their row actions. */
	@Test
	public void ordersByStatusRowActions() {
		startApp();
		login("13800000004", "123456");
		String[] c = placeOrder("洗衣液"), d = placeOrder("干红葡萄酒");
		tap(main, R.id.tab_vip);
		tap(main, R.id.daifukuan);
		button(R.id.status_listview, d[1], R.id.left_btn, "取消订单");
		confirm();
		waitUntil("d cancelled", () -> !shows(main, d[1]));
		assertEquals("已取消", server.orderStatus(d[0]));
		PayService.setAnswerPaid(true);
		button(R.id.status_listview, c[1], R.id.right_btn, "立即支付");
		// With d cancelled and c paid, no order is left awaiting payment.
		waitUntil("c paid", () -> shows(main, "暂时没有待付款的订单"));
		main.handleBackKey();
		tap(main, R.id.daifahuo);
		waitUntil("c to ship", () -> shows(main, c[1]) && shows(main, "53度酱香白酒"));
		// The order is shipped on the server while the 待发货 list is shown; going back and opening
		// 待收货 picks up the new state.
		server.shipOrder(c[0]);
		main.handleBackKey();
		tap(main, R.id.daishouhuo);
		button(R.id.status_listview, c[1], R.id.right_btn, "确认收货");
		confirm();
		waitUntil("c received", () -> shows(main, "暂时没有待收货的订单"));
		main.handleBackKey();
		tap(main, R.id.daipingjia);
		button(R.id.status_listview, c[1], R.id.right_btn, "查看订单");
		waitUntil("detail of c", () -> shows(main, "订单号：" + c[1]) && shows(main, "洗衣液"));
	}

	/** Job 13: orders by status left before the reply to a cancel or a confirm of receipt. */
	@Test
	public void ordersByStatusLeftBeforeReply() {
		startApp();
		login("13800000004", "123456");
		String[] c = paidAndShipped("洗衣液"), d = placeOrder("干红葡萄酒");
		tap(main, R.id.tab_vip);
		tap(main, R.id.daifukuan);
		button(R.id.status_listview, d[1], R.id.left_btn, "取消订单");
		confirmAndLeave();
		assertEquals("已取消", server.orderStatus(d[0]));
		// The back inside confirmAndLeave lands on the member centre, where 待收货 is opened.
		tap(main, R.id.daishouhuo);
		button(R.id.status_listview, c[1], R.id.right_btn, "确认收货");
		confirmAndLeave();
		assertEquals("待评价", server.orderStatus(c[0]));
	}

	/** Job 14: the detail shows address, goods and totals; pay, cancel, delete; comment buttons. */
	@Test
	public void orderDetailShowsOrderPaysCancelsDeletes() {
		startApp();
		login("13800000003", "123456");
		String[] e = placeOrder("绿豆糕礼盒"), f = placeOrder("洗衣液");
		tap(main, R.id.tab_vip);
		tap(main, R.id.my_order);
		tap(main, R.id.tab_1);
		openDetail(R.id.going_listview, e[1]);
		// Order e costs 39.00 for 绿豆糕礼盒 plus 12.00 for 顺丰快递, which gives 51.00.
		waitUntil("detail of e", () -> shows(main, "科技园路1号") && shows(main, "绿豆糕礼盒") && shows(main, "配送费用：12.00元")
				&& shows(main, "￥51.00"));
		PayService.setAnswerPaid(true);
		tap(main, "立即支付");
		// Once paid, the detail hides its row of action buttons.
		waitUntil("e paid", () -> "待发货".equals(server.orderStatus(e[0])) && !main.findViewById(R.id.btn_layout).isShown());
		main.handleBackKey();
		openDetail(R.id.going_listview, f[1]);
		tap(main, "取消订单");
		confirm();
		// Cancelling from the detail returns to the going list, now without f.
		waitUntil("f cancelled", () -> shows(main, "未完成订单") && !shows(main, f[1]));
		assertEquals("已取消", server.orderStatus(f[0]));
		tap(main, R.id.tab_2);
		openDetail(R.id.completed_listview, f[1]);
		tap(main, "删除订单");
		// Deleting from the detail returns to the completed list and removes the order from the
		// server.
		waitUntil("f deleted", () -> server.orderStatus(f[0]) == null && shows(main, "已完成订单"));
		openDetail(R.id.completed_listview, "碧根果");
		// The completed 碧根果 order still offers a comment button; the 西湖龙井 order below does not.
		waitUntil("a comment button", () -> shows(main, "碧根果") && main.findViewById(R.id.comment_btn).isShown());
		main.handleBackKey();
		openDetail(R.id.completed_listview, "西湖龙井");
		waitUntil("no comment button", () -> shows(main, "规格:250g") && !main.findViewById(R.id.comment_btn).isShown());
	}

	/** Job 15: comment an ordered item with a camera and a gallery picture, cropped; it shows in the goods comments. */
	@Test
	public void commentOrderedItemWithPictures() throws Exception {
		startApp();
		login("13800000003", "123456");
		tap(main, R.id.tab_vip);
		tap(main, R.id.my_order);
		tap(main, R.id.tab_2);
		button(R.id.completed_listview, "碧根果", R.id.right_btn, "查看订单");
		tap(main, R.id.comment_btn);
		waitUntil("comment screen", () -> shows(main, "提交评论") && shows(main, "碧根果"));
		tap(main, R.id.take_img);
		chooseMenu(0);
		// The camera request names an output file in EXTRA_OUTPUT, and the test writes a picture
		// there before answering.
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The data is null because a camera answer is the file written at EXTRA_OUTPUT.
		answer(camera, null);
		tap(main, R.id.take_img);
		chooseMenu(1);
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		File mine = new File(main.getCacheDir(), "mine.jpg");
		picture(mine);
		// The gallery answer carries the picked file's URI as its data.
		answer(gallery, new Intent().setData(Uri.fromFile(mine)));
		// Both pictures now sit in ci_layout.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.ci_layout)).getChildCount());
		tap(main, R.id.add_comment);
		// Text is required even when pictures are attached.
		waitUntil("empty text refused", () -> "请填写评价内容".equals(ShadowToast.getTextOfLatestToast()));
		type(main, R.id.comment_content, "果仁饱满，很香。");
		tap(main, R.id.add_comment);
		waitUntil("comment sent", () -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()) && shows(main, "订单详情"));
		// Once commented, the detail no longer offers the comment button.
		waitUntil("commented", () -> shows(main, "碧根果") && !main.findViewById(R.id.comment_btn).isShown());
		tap(main, R.id.tab_class);
		// 碧根果 500g is reached through the 食品 category and then 坚果.
		tap(main, "食品");
		tapItem(R.id.erji_class_gridview, "坚果");
		tapItem(R.id.goods_gridview, "碧根果 500g");
		waitDetail("碧根果");
		tap(main, "商品评价");
		waitUntil("the comment", () -> shows(main, "果仁饱满，很香。"));
	}

	/** Taps a row of the shown picture menu: 0 camera, 1 gallery. */
	private static void chooseMenu(int row) {
		// The row index is passed as both the position and the id of the click.
		AdapterView<?> menu = ShadowDialog.getLatestDialog().findViewById(R.id.menu_listview);
		menu.performItemClick(menu.getChildAt(row), row, row);
		idle();
	}

	/** Answers an activity the app started for a result with OK, then its crop step the same way. */
	private void answer(Intent request, Intent data) {
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, data);
		idle();
		// The first answer must make the app ask for a crop; that request is then answered OK with
		// no data.
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, null);
		idle();
	}

	/**
	 * Writes an empty 300 × 300 bitmap to f as a JPEG at quality 90, creating its folder first
	 * because the camera's output path may not exist yet.
	 */
	private static void picture(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Opens the detail of the order row with that text by a tap on its goods. */
	private void openDetail(int listId, String text) {
		// Tapping the first goods row inside the order row opens the order detail.
		AdapterView<?> goods = item(listId, text).findViewById(R.id.order_listview);
		goods.performItemClick(goods.getChildAt(0), 0, 0);
		idle();
		waitUntil("order detail", () -> shows(main, "订单详情"));
	}

	/** Places an order of one of the goods by buy now with 顺丰快递; gives its id and number. */
	private String[] placeOrder(String name) {
		openGoods(name);
		tap(main, R.id.go_buy);
		tapItem(R.id.shipping_listview, "顺丰快递");
		tap(main, "提交订单");
		waitUntil("order submitted", () -> shows(main, "提交订单成功"));
		// These are read right after the submitted screen appears, so the statics hold this
		// order's id and number.
		return new String[] { FuKuanFragment.order_id, FuKuanFragment.order_sn };
	}

	/** Places an order as placeOrder does, pays it from the order-submitted screen and has it shipped. */
	private String[] paidAndShipped(String name) {
		String[] o = placeOrder(name);
		PayService.setAnswerPaid(true);
		tap(main, "立即支付");
		waitUntil("paid", () -> "待发货".equals(server.orderStatus(o[0])) && shows(main, "订单详情"));
		// The answer is set back to unpaid, so later payments in the calling test fail unless they
		// set it again.
		PayService.setAnswerPaid(false);
		// A shipped order shows 已发货, ready for 确认收货.
		server.shipOrder(o[0]);
		return o;
	}

	/** Checks the label of a button of the order row with that number and taps it. */
	private void button(int listId, String text, int id, String label) {
		// Checking visibility and label first makes the test fail on a row in the wrong state
		// instead of tapping some other action.
		TextView b = item(listId, text).findViewById(id);
		assertTrue(b.isShown());
		assertEquals(label, b.getText().toString());
		b.performClick();
		idle();
	}

	/**
	 * Returns the status text, such as 待发货 or 已发货, of the order row with that number.
	 */
	private String state(int listId, String sn) {
		return ((TextView) item(listId, sn).findViewById(R.id.order_state)).getText().toString();
	}

	/** Confirms the shown dialog and leaves the screen before the reply arrives. */
	private void confirmAndLeave() {
		beforeReplies(() -> {
			// The positive tap and the back both run before any reply; waitForReplies then lets
			// the replies land on a screen that is gone.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			back();
		});
		waitForReplies();
	}

	/**
	 * Taps the positive button of the latest alert dialog and lets the main looper run.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Adds one of the goods to the cart through its detail screen and waits for the badge. */
	private void addToCart(String name) {
		openGoods(name);
		// The static count is read once the detail is open and must rise by exactly one, whatever
		// the badge shows.
		int before = MainActivity.cart_num;
		tap(main, R.id.add_2_car);
		waitUntil(name + " in cart", () -> MainActivity.cart_num == before + 1);
	}

	/** Opens a product from the new goods grid of 首页. */
	private void openGoods(String name) {
		// Going through 首页 first makes the new goods grid the one tapped.
		tap(main, R.id.tab_main);
		tapItem(R.id.new_goods_gridview, name);
		waitDetail(name);
	}

	/** Waits for the product detail of the goods whose name starts so. */
	private void waitDetail(String name) {
		waitUntil("detail of " + name, () -> {
			// The view is null or hidden until the detail shows; the description only has to begin
			// with the name.
			TextView t = main.findViewById(R.id.miaoshu);
			return t != null && t.isShown() && t.getText().toString().startsWith(name);
		});
	}
}
