/*
 * Drives the browsing screens (home, categories, product lists, search, product detail and
 * comments) through AppRun's helpers against the in-process ShopServer. Tests count adapter items
 * and read goods names from the adapters' GoodsData to check sorting and paging; each pull loads
 * one more page. Several tests use beforeReplies to leave a screen before its request is answered,
 * then reopen it and check that it still loads normally. Private helpers at the end find a grid
 * row by shown text and read drawable resource ids through Robolectric shadows to check favourite
 * icons.
 */
package com.example.gtj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.gtj.activity.ImageViewActivity;
import com.example.gtj.activity.MainActivity;
import com.example.gtj.response.GoodsData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2-7: 首页, 分类, product list, search, product detail, goods comments. */
public class BrowseTest extends AppRun {

	@Test
	public void homeShowsBannersCategoriesNewGoodsAndOpensThem() {
		startApp();
		AdapterView<?> grid = shown(main, R.id.new_goods_gridview);
		// The first load gives 6 new goods and one pull gives 12, so each page adds 6.
		waitUntil("new goods", () -> grid.getCount() == 6);
		ViewPager banner = shown(main, R.id.main_viewpager);
		waitUntil("banners", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		// One dot is added per banner page, matching the adapter's 3.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.dot_layout)).getChildCount());
		pull(R.id.pull_refresh_scrollview);
		waitUntil("page 2", () -> grid.getCount() == 12);
		tapItem(R.id.new_goods_gridview, "太平猴魁");
		// Each detail page is told apart by its stock line.
		waitUntil("its detail", () -> shows(main, "库存:8"));
		back();
		tap(main, R.id.imageView1);
		waitUntil("shared goods' detail", () -> shows(main, "库存:50"));
		back();
		// Tapping a level-1 category on the home page shows its level-2 categories.
		tap(main, "食品");
		waitUntil("its level-2 categories", () -> shows(main, "坚果") && shows(main, "糕点"));
		back();
		tap(main, "搜索商品");
		shown(main, R.id.txt_key);
	}

	/** Turning the phone builds 首页 anew; the goods it loads again are shown once. */
	@Test
	public void homeTurnedShowsEachNewGoodOnce() {
		startApp();
		AdapterView<?> grid = shown(main, R.id.new_goods_gridview);
		waitUntil("new goods", () -> grid.getCount() > 0);
		// The count before turning is the reference; the rebuilt page must show the same number.
		int count = grid.getAdapter().getCount();
		// recreate swaps in a new activity, so main is replaced with it, and the old one is left
		// destroyed.
		main = (MainActivity) started.get(started.size() - 1).recreate().get();
		waitForReplies();
		// An equal count shows that the goods loaded again were not appended to those already
		// held.
		assertEquals(count, ((AdapterView<?>) shown(main, R.id.new_goods_gridview)).getAdapter().getCount());
	}

	@Test
	public void categoriesPageLevelTwoAndOpenItsProducts() {
		startApp();
		tap(main, R.id.tab_class);
		// Opening, leaving and reopening the category tab checks that it builds its tabs again
		// without doubling them.
		back();
		tap(main, R.id.tab_class);
		ViewGroup tabs = shown(main, R.id.yj_container);
		waitUntil("level-1 tabs", () -> tabs.getChildCount() == 4);
		tap(main, "茶饮");
		AdapterView<?> grid = shown(main, R.id.erji_class_gridview);
		waitUntil("茶饮 page 1", () -> grid.getCount() == 6);
		pull(R.id.pull_refresh_scrollview);
		// Page 2 of this category adds one item, 7 in all.
		waitUntil("茶饮 page 2", () -> grid.getCount() == 7 && shows(main, "花茶"));
		tap(main, "酒水");
		// Switching category replaces the grid's items rather than adding to them: 2, not 9.
		waitUntil("酒水", () -> grid.getCount() == 2);
		tapItem(R.id.erji_class_gridview, "白酒");
		waitUntil("its products", () -> shows(main, "53度酱香白酒 500ml"));
	}

	@Test
	public void productListSortsPagesFavouritesAndSearches() {
		startApp();
		login("13800000003", "123456");
		tap(main, R.id.tab_class);
		tapItem(R.id.erji_class_gridview, "绿茶");
		// The sort tab is tapped and the list left while the list's request is held; its late
		// reply must not disturb the list opened next.
		beforeReplies(() -> { // leaves the list before its goods arrive
			shown(main, R.id.tab_2).performClick();
			back();
		});
		tapItem(R.id.erji_class_gridview, "绿茶");
		AdapterView<?> grid = shown(main, R.id.goods_gridview);
		// first reads adapter item 0, so the order is checked on the data, not on the laid-out
		// views.
		waitUntil("default order", () -> grid.getCount() == 6 && first(grid).equals("西湖龙井 明前特级"));
		pull(R.id.pull_refresh_scrollview);
		waitUntil("page 2", () -> grid.getCount() == 7);
		// tab_2 sorts by price: the first tap sorts downward and reloads page 1, so the count is
		// back to 6; the second tap sorts upward.
		tap(main, R.id.tab_2);
		waitUntil("price down", () -> grid.getCount() == 6 && first(grid).equals("太平猴魁"));
		tap(main, R.id.tab_2);
		waitUntil("price up", () -> first(grid).equals("黄山毛峰"));
		// tab_3 sorts by sales.
		tap(main, R.id.tab_3);
		waitUntil("sales", () -> first(grid).equals("信阳毛尖"));
		favourite(grid, "信阳毛尖", R.drawable.shoucang_select);
		tap(main, R.id.tab_3);
		// Tapping tab_3 again reloads the list, so the set favourite icon must come from the
		// server's answer.
		waitUntil("kept on reload", () -> favIcon(grid, "信阳毛尖") == R.drawable.shoucang_select);
		favourite(grid, "信阳毛尖", R.drawable.shoucang_unselect);
		tap(main, R.id.right_layout);
		// The search opened from the list finds 6 on its first page and 7 after one pull.
		AdapterView<?> found = search("茶", 6);
		pull(R.id.pull_refresh_scrollview);
		waitUntil("page 2 in 绿茶", () -> found.getCount() == 7);
		// Two goods names contain this keyword, and both must be shown.
		search("毛", 2);
		assertTrue(shows(main, "黄山毛峰") && shows(main, "信阳毛尖"));
		type(main, R.id.txt_key, "茶");
		beforeReplies(() -> { // leaves the search before its results arrive
			shown(main, R.id.search_img).performClick();
			back();
		});
		// Back on the list, the row is found among the laid-out children.
		waitUntil("信阳毛尖", () -> row(grid, "信阳毛尖") != null);
		// The favourite tap's answer is held until the list has been left; waitForReplies then
		// lets that late reply be handled with the list gone.
		beforeReplies(() -> { // leaves the list before the favourite is answered
			row(grid, "信阳毛尖").findViewById(R.id.shoucang).performClick();
			back();
		});
		waitForReplies();
	}

	@Test
	public void homeSearchPagesFavouritesAndOpensProduct() {
		startApp();
		login("13800000003", "123456");
		tap(main, R.id.tab_main);
		tap(main, "搜索商品");
		AdapterView<?> grid = search("茶", 6);
		pull(R.id.pull_refresh_scrollview);
		// This search gives 6 on page one and 9 after a pull, so page 2 adds 3.
		waitUntil("page 2", () -> grid.getCount() == 9 && shows(main, "祁门红茶"));
		favourite(grid, "祁门红茶", R.drawable.shoucang_select);
		tapItem(R.id.goods_gridview, "祁门红茶");
		// The favourite set in the grid must show as the favoured icon on the detail page.
		waitUntil("its detail, a favourite", () -> shows(main, "库存:30") && icon(shown(main, R.id.sc_img)) == R.drawable.ic_shoucanged);
		back();
		// The keyword matches names in different categories, so both must show.
		search("白", 2);
		assertTrue(shows(main, "安吉白茶") && shows(main, "53度酱香白酒 500ml"));
		type(main, R.id.txt_key, "茶");
		beforeReplies(() -> { // leaves the search before its results arrive
			shown(main, R.id.search_img).performClick();
			back();
		});
		waitForReplies();
	}

	@Test
	public void detailPricesByGradeReloadsOnAttributeAndToggles() {
		startApp();
		login("13800000001", "123456");
		tap(main, R.id.tab_main);
		tap(main, R.id.imageView0);
		// A level-1 agent sees 120.00, while the customer in the next test sees 168.00 for the
		// same goods.
		waitUntil("agent price and stock", () -> text(R.id.jiage).equals("120.00") && shows(main, "库存:30"));
		ViewPager pics = shown(main, R.id.goods_viewpager);
		// The counter shows the one-based page over the count, so setCurrentItem(2) gives "3/3".
		assertEquals("1/3", text(R.id.viewpager_txt));
		pics.setCurrentItem(2);
		assertEquals("3/3", text(R.id.viewpager_txt));
		// Choosing a spec reloads its price and stock.
		tap(main, "500g");
		waitUntil("price and stock of 500g", () -> text(R.id.jiage).equals("270.00") && shows(main, "库存:10"));
		tap(main, R.id.plus_bt);
		// The count starts at 1, and one plus gives 2.
		assertEquals("2", text(R.id.goods_count));
		tap(main, R.id.shoucang_btn);
		// The favourite count follows the toggle: 1 after the first tap, 0 after the second.
		waitUntil("a favourite", () -> icon(shown(main, R.id.sc_img)) == R.drawable.ic_shoucanged && text(R.id.shoucang_txt).equals("1"));
		tap(main, R.id.shoucang_btn);
		waitUntil("no favourite", () -> icon(shown(main, R.id.sc_img)) == R.drawable.ic_shoucang && text(R.id.shoucang_txt).equals("0"));
	}

	@Test
	public void detailRefusesUnchosenAttributeAndMoreThanStock() {
		startApp();
		login("13800000003", "123456");
		tap(main, R.id.tab_main);
		tap(main, R.id.imageView0);
		waitUntil("shop price", () -> text(R.id.jiage).equals("168.00"));
		tap(main, R.id.add_2_car);
		// Adding to the cart before a spec is chosen is refused with a toast.
		assertEquals("请选择商品 规格 !", ShadowToast.getTextOfLatestToast());
		tap(main, "250g");
		waitUntil("stock of 250g", () -> shows(main, "库存:20"));
		// 21 is one more than the stock of 20 for this spec, so buying is refused.
		type(main, R.id.goods_count, "21");
		tap(main, R.id.go_buy);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		tap(main, R.id.minus_bt);
		// Minus lowers the typed 21 by one to 20.
		assertEquals("20", text(R.id.goods_count));
	}

	@Test
	public void detailSharesCallsQqAndShowsPictureTextPage() {
		startApp();
		beforeReplies(() -> { // leaves the product before its detail arrives
			tap(main, R.id.imageView0);
			back();
		});
		tap(main, R.id.imageView0);
		waitUntil("detail", () -> shows(main, "库存:30"));
		tap(main, R.id.fenxiang_btn);
		popup().getContentView().findViewById(R.id.share_more).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		tap(main, R.id.qq_talk);
		ListView qq = popup().getContentView().findViewById(R.id.listview);
		// getView(1, null, qq) builds the second row afresh, and clicking position 1 starts a chat
		// intent for that contact's number.
		qq.performItemClick(qq.getAdapter().getView(1, null, qq), 1, 1);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800002", shadowOf(main).getNextStartedActivity().getDataString());
		// The number is read from the page, so the call must dial exactly what is shown.
		String tel = text(R.id.call_num);
		// With CALL_PHONE granted, confirming the dialog starts ACTION_CALL directly.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		tap(main, R.id.service_num);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + tel, call.getDataString());
		tap(main, R.id.tuwen_view);
		WebView web = shown(main, R.id.webview);
		// The picture-text page loads a URL holding the goods id, and the tab bar is hidden while
		// it shows.
		assertEquals("http://www.shop.example/goods_content.php?goods_id=1", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, main.findViewById(R.id.tab_bar).getVisibility());
		// With the permission denied, confirming the dialog asks for it instead, which Robolectric
		// records as the request-permissions intent.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
		tap(main, R.id.service_num);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("without the call permission it is asked for", PackageManager.ACTION_REQUEST_PERMISSIONS,
				shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void commentsPageAndOpenPictureFullScreen() {
		startApp();
		login("13800000003", "123456");
		tap(main, R.id.tab_class);
		tapItem(R.id.erji_class_gridview, "绿茶");
		tapItem(R.id.goods_gridview, "碧螺春 一级");
		waitUntil("detail", () -> shows(main, "库存:40"));
		beforeReplies(() -> { // leaves the comments before they arrive
			tap(main, "商品评价");
			back();
		});
		tap(main, "商品评价");
		AdapterView<?> list = shown(main, R.id.comment_listview);
		// Comments come 6 on page one and 7 after one pull.
		waitUntil("page 1", () -> list.getCount() == 6);
		pull(R.id.pull_refresh_scrollview);
		waitUntil("page 2", () -> list.getCount() == 7);
		tap(main, R.id.tab_class); // the comments, on the back stack, open anew for the same goods
		tapItem(R.id.erji_class_gridview, "绿茶");
		tapItem(R.id.goods_gridview, "碧螺春 一级");
		tap(main, "商品评价");
		// list is the view captured earlier; its count going back to 6 shows the reopened comments
		// start again at page 1 rather than keeping page 2.
		waitUntil("page 1 again", () -> list.getCount() == 6);
		// Waits until the first comment's second picture is laid out and shown before tapping it.
		waitUntil("pictures", () -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.img2).isShown());
		list.getChildAt(0).findViewById(R.id.img2).performClick();
		ImageViewActivity full = follow(main, ImageViewActivity.class);
		// The picture's URL reaches the full-screen activity as its imgUrl extra.
		assertEquals("http://www.shop.example/images/upload/commentpic/p2.png", full.getIntent().getStringExtra("imgUrl"));
	}

	/** Searches the keyword on the shown search screen and waits for that many results. */
	private AdapterView<?> search(String keyword, int results) {
		type(main, R.id.txt_key, keyword);
		tap(main, R.id.search_img);
		AdapterView<?> grid = shown(main, R.id.goods_gridview);
		// The count must match exactly, so a search giving more or fewer results times out.
		waitUntil(keyword + " found", () -> grid.getCount() == results);
		return grid;
	}

	private String text(int id) {
		return ((TextView) shown(main, id)).getText().toString();
	}

	private static String first(AdapterView<?> grid) {
		// An empty grid gives "", so waits can compare before any goods arrive.
		return grid.getCount() == 0 ? "" : ((GoodsData) grid.getItemAtPosition(0)).goods_name;
	}

	private static PopupWindow popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Fails when no popup was shown or it has already been dismissed.
		assertTrue("a popup shows", p != null && p.isShowing());
		return p;
	}

	private static int icon(ImageView v) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, which is
		// compared with R.drawable ids.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** The favourite icon of the grid row showing that goods. */
	private static int favIcon(AdapterView<?> grid, String name) {
		View row = row(grid, name);
		// 0 when the row is not laid out, which matches no drawable id, so waits keep polling.
		return row == null ? 0 : icon((ImageView) row.findViewById(R.id.shoucang_img));
	}

	/** Taps the favourite button of the row showing that goods and waits for the given icon. */
	private void favourite(AdapterView<?> grid, String name, int icon) {
		waitUntil(name, () -> row(grid, name) != null);
		row(grid, name).findViewById(R.id.shoucang).performClick();
		// The icon changes only after the server's answer, hence the wait.
		waitUntil("favourite icon", () -> favIcon(grid, name) == icon);
	}

	private static View row(AdapterView<?> list, String text) {
		// Only the laid-out children are searched, not the whole adapter, so goods scrolled out of
		// view give null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Unlike AppRun's collect, this check ignores visibility and matches any TextView in the
	 * subtree.
	 */
	private static boolean has(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (has(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
