/*
 * Runs the agent statistics, settlement records, month picker, settings, info pages, feedback and
 * push screens end to end on top of AppRun. AppRun starts a fresh ShopServer before each test and
 * destroys the built activities after it. Each test first logs in as a member of a given grade,
 * then drives the main activity by view id or shown text and waits for the server's replies to
 * appear as fixed strings. Those expected sums, counts and order numbers are fixed against the
 * server's answers, so changing its data means changing these strings. The tests share only
 * AppRun's fields, which are rebuilt for every test.
 */
package com.example.gtj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.gtj.activity.PushContentActivity;
import com.example.gtj.utils.FileUtils;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 23-29: agent statistics, settlement records, sold search, 设置, info pages, feedback, push. */
public class AgentAndInfoTest extends AppRun {

	/** Logs in and waits on the member centre until the member's data has arrived. */
	private void member(String phone, String name) {
		// startApp marks the guide as finished and passes the splash, so main is set before login
		// taps the member tab.
		startApp();
		login(phone, "123456");
		// The member's name shows only once the member-data reply has been handled, so later taps
		// act on a filled member centre.
		waitUntil("member centre", () -> shows(main, name));
	}

	/** The bytes held by those files that still exist. */
	private static long size(File[] files) {
		// A file deleted after listFiles reports length 0, so the sum drops to zero once the files
		// are gone; one 3000-byte file gives 3000 before clearing and 0 after.
		long n = 0;
		for (File f : files) {
			n += f.length();
		}
		return n;
	}

	/**
	 * Every text must show at the same moment, so texts from one reply are checked together; the
	 * joined list labels the timeout message.
	 */
	private void waitShows(String... all) {
		waitUntil(String.join(", ", all), () -> {
			for (String t : all) {
				if (!shows(main, t)) {
					return false;
				}
			}
			return true;
		});
	}

	/** Job 23: month sums of the level-1 agent, its settlement records, its level-2 agent's statistics. */
	@Test
	public void levelOneAgentStatistics() {
		member("13800000001", "张一级");
		tap(main, R.id.xstj_view);
		// The same labels appear twice with different sums (399.00 and 336.00 this month), because
		// the agent's own figures and its level-2 agent's figures show on one screen; shows needs
		// only one match per text.
		waitShows("本月销售：399.00", "上月销售：108.00", "本月利润：99.00", "代理终端：1", "本月销售：336.00", "上月销售：149.70",
				"本月利润：40.00", "总销售额：992.70", "总利润：193.00", "未结算利润：93.00", "A1001");
		tap(main, R.id.js_record_btn);
		waitShows("结算记录", "2015-01-31", "60.00", "2015-02-28", "40.00");
		// Back leaves the records for the statistics screen, where the level-2 agent's row is
		// listed and can be opened.
		back();
		waitShows("李二级", "终端用户：1");
		tap(main, R.id.er_xs_tj_btn);
		waitShows("B2001", "本月销售：336.00", "本月利润：56.00", "西湖龙井 明前特级");
	}

	/** Job 24: the level-2 agent's sums and the orders of its customers, then its settlement records. */
	@Test
	public void levelTwoAgentStatistics() {
		member("13800000002", "李二级");
		tap(main, R.id.xstj_view);
		Calendar c = Calendar.getInstance();
		// The expected order time is built from today's year and month with day 2 at 10:00, so
		// this check holds only while the server dates that order the same way.
		c.set(Calendar.DAY_OF_MONTH, 2);
		String time = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " 10:00";
		// Calendar.MONTH is zero-based, hence the + 1, and the month is not zero-padded, so March
		// gives "-3", not "-03".
		waitShows("统计时间：" + c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1), "终端用户：1", "上月销售：149.70",
				"本月销售：336.00", "本月利润：56.00", "总销售额：485.70", "总利润：79.70",
				"未结算利润：49.70", "西湖龙井 明前特级", "规格:250g", "王顾客", time);
		tap(main, R.id.js_record_btn);
		waitShows("2015-02-28", "30.00");
	}

	/** Job 25: picking the month before shows that month's statistics. */
	@Test
	public void soldSearchPicksAMonth() {
		member("13800000001", "张一级");
		tap(main, R.id.xstj_view);
		waitShows("本月销售：399.00");
		// right_layout opens the year and month picker.
		tap(main, R.id.right_layout);
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls the year too, so in January this picks December of the year before.
		c.add(Calendar.MONTH, -1);
		String year = "" + c.get(Calendar.YEAR), month = "" + (c.get(Calendar.MONTH) + 1);
		// The picker is tapped by shown text, so it must show the year as plain digits and the
		// month as digits followed by its suffix.
		tap(main, year);
		tap(main, month + "月");
		// The month before the picked one has no sales, hence the 0.00 in its last-month line.
		waitShows("统计时间：" + year + "-" + month, "本月销售：108.00", "上月销售：0.00", "本月利润：33.00", "本月销售：149.70");
	}

	/** Job 26: the image-cache size shown and cleared, the version check both ways, the share board. */
	@Test
	public void settings() throws IOException {
		member("13800000003", "王顾客");
		// A cached picture of our own: the image loader, set up once per JVM, keeps its cache in the first test's files.
		File cache = FileUtils.getImageCacheDir();
		// 3000 zero bytes guarantee a non-empty cache whatever the other tests left.
		Files.write(new File(cache, "cached-picture").toPath(), new byte[3000]);
		tap(main, R.id.gdsz_view);
		TextView size = shown(main, R.id.cache_size);
		// Only the form, digits then K, is checked, since the cache may hold more than the one
		// written file.
		assertTrue(size.getText().toString().matches("\\d+K"));
		// The listing is taken before clearing, so size(cached) can prove these very files are
		// gone afterwards.
		File[] cached = cache.listFiles();
		tap(main, R.id.clear_cache);
		assertTrue(ShadowToast.getTextOfLatestToast().matches("已清理缓存\\d+K"));
		assertEquals(0, size(cached));
		assertEquals("", size.getText().toString());

		tap(main, R.id.gengxin);
		// "" + turns a null message into the text "null" instead of throwing, so the wait keeps
		// polling until the dialog's message arrives.
		waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "最新版本：1.1".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button starts a view intent for the download; getNextStartedActivity
		// consumes that intent.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://www.shop.example/download/shop-1.1.apk", shadowOf(main).getNextStartedActivity().getDataString());
		// Raising the installed versionName to the server's latest makes the second check find
		// nothing newer and answer by toast.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.1";
		tap(main, R.id.gengxin);
		waitUntil("no new version", () -> "没有新版本".equals(ShadowToast.getTextOfLatestToast()));

		tap(main, R.id.fenxiang);
		// The share board is a PopupWindow, so it is found through the application shadow as the
		// latest one shown.
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		board.getContentView().findViewById(R.id.share_more).performClick();
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("http://app.example/down.html"));
	}

	/** Job 27: about us, the help centre opened at a question, the WeChat platform page; each left by its back arrow. */
	@Test
	public void infoPages() {
		member("13800000003", "王顾客");
		tap(main, R.id.gdsz_view);
		tap(main, R.id.ganyu_women);
		WebView web = shown(main, R.id.webview);
		// About-us text is loaded into the WebView as data, not as a URL, so getLastLoadData is
		// read; it is null until the reply is handled.
		waitUntil("about us", () -> shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains("代理商遍布各地"));
		// left_img is the title bar's back arrow; the closing shown(gengxin) proves the last arrow
		// returns to the settings page.
		tap(main, R.id.left_img);
		tap(main, R.id.help_center);
		waitShows("如何下单？", "多久发货？");
		ExpandableListView help = shown(main, R.id.expandableListView);
		// Clicking the first group header expands it, so its answer becomes shown.
		help.performItemClick(help.getChildAt(0), 0, 0);
		idle();
		waitShows("选好商品加入购物车");
		tap(main, R.id.left_img);
		tap(main, R.id.weixin_pingtai);
		waitShows("微信公众平台", "在微信中搜索公众号");
		tap(main, R.id.left_img);
		shown(main, R.id.gengxin);
	}

	/** Job 28: feedback with both fields empty is refused; contact and content are sent. */
	@Test
	public void feedback() {
		member("13800000003", "王顾客");
		tap(main, R.id.gdsz_view);
		tap(main, R.id.yijian_fankui);
		tap(main, R.id.commit);
		// With both fields empty, the contact check answers first; the content field still being
		// shown proves the form was not left.
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		shown(main, R.id.suggestcontent);
		type(main, R.id.contactmethod, "13800000003");
		type(main, R.id.suggestcontent, "希望多上新茶");
		tap(main, R.id.commit);
		waitUntil("sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// After a successful send, the settings page with its update entry is shown again.
		shown(main, R.id.gengxin);
	}

	/** Job 29: the logged-in uid becomes the push alias and tag; a pushed text is shown. */
	@Test
	public void push() {
		// Clearing alias and tags first makes the values asserted below come from this login, not
		// from an earlier test in the same JVM.
		JPushInterface.setAliasAndTags(RuntimeEnvironment.getApplication(), "", Collections.<String>emptySet(), null);
		startApp();
		login("13800000002", "123456");
		// This member's uid is 2, and the app sets it as both the alias and the single tag.
		assertEquals("2", JPushInterface.getAlias());
		assertEquals(Set.of("2"), JPushInterface.getTags());
		// The activity is built directly with the PushContent extra, as opening a pushed message
		// would; adding it to started lets stopAll destroy it.
		ActivityController<PushContentActivity> pushed = Robolectric.buildActivity(PushContentActivity.class,
				new Intent(main, PushContentActivity.class).putExtra("PushContent", "新茶到货，会员九折")).setup();
		started.add(pushed);
		assertTrue(shows(pushed.get(), "新茶到货，会员九折"));
	}
}
