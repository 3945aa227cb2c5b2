/*
 * Base class for the Robolectric app tests: each test gets a fresh ShopServer, starts the app
 * through the splash into MainActivity, and drives it by view id or shown text. Nearly every
 * helper first waits for the app's HttpUtils threads to go idle and then idles the main looper, so
 * replies are handled before a tap or check. waitUntil repeats idling until a condition holds or
 * 15 seconds pass. Every activity built here is kept in started, so stopAll can destroy them
 * newest first before the server stops and the payment answer is reset.
 */
package com.example.gtj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.gtj.activity.LauncherActivity;
import com.example.gtj.activity.MainActivity;
import com.example.paystub.PayService;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.example.shopserver.ShopServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app as its user does: the shop stand-in in-process, the app started from LauncherActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	/**
	 * Started before each test and stopped after it.
	 */
	protected ShopServer server;
	/**
	 * Every activity controller built by follow or launch, in build order; tests may add their
	 * own, and stopAll walks the list backwards.
	 */
	protected final List<ActivityController<?>> started = new ArrayList<>();
	/**
	 * Set by startApp; a test that recreates the activity must replace it.
	 */
	protected MainActivity main;

	@Before
	public void startServer() {
		server = ShopServer.start();
	}

	@After
	public void stopAll() {
		// Replies still in flight are handled first, so none is left running when the activities
		// are destroyed and the server stops.
		waitForReplies();
		// Newest first, so an activity started from another is destroyed before the one that
		// started it; controllers whose activity is already destroyed are skipped.
		for (int i = started.size() - 1; i >= 0; i--) {
			ActivityController<?> c = started.get(i);
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		idle();
		server.stop();
		// Resets the payment stub's static answer so a test that set it to paid does not carry
		// that into the next test.
		PayService.setAnswerPaid(false);
	}

	/** Builds the activity that the given one started last. */
	protected <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent; the assertion fails when nothing was started
		// or another activity was.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " to start", next != null
				&& type.getName().equals(next.getComponent().getClassName()));
		// Building from the very intent passes its extras on; setup runs create, start and resume.
		ActivityController<T> c = Robolectric.buildActivity(type, next).setup();
		started.add(c);
		return c.get();
	}

	protected <T extends Activity> T launch(Class<T> type) {
		ActivityController<T> c = Robolectric.buildActivity(type).setup();
		started.add(c);
		return c.get();
	}

	/** Turns the guide to its last page and taps it. */
	protected static void tapLastGuidePage(Activity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		// The last page index is count - 1; idle lets the pager lay out the page before it is
		// clicked.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		idle();
		// Every child page that has a click listener is clicked, rather than finding the current
		// one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	/** A later start: the splash for 1 s, then the main screen. */
	protected MainActivity startApp() {
		// Mode 0 is private; commit writes synchronously, so the flag is in place before the
		// splash reads it.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("gtj", 0).edit()
				.putBoolean("GUIDE_FINISH", true).commit();
		LauncherActivity splash = launch(LauncherActivity.class);
		// Advancing the main looper's clock by 1000 ms runs the splash's delayed step, which
		// starts MainActivity for follow to find.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		main = follow(splash, MainActivity.class);
		idle();
		return main;
	}

	protected static void idle() {
		// Runs only the main-looper tasks due now; delayed ones wait until idleFor moves the
		// clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, 15 s at most. */
	protected static void waitUntil(String what, BooleanSupplier cond) {
		// The deadline is in wall-clock time, while the looper's own clock is advanced separately
		// below.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// Fails with the label once 15 s of real time have passed without the condition
			// holding.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				// The real sleep gives the request threads time to work; idleFor then advances the
				// looper's clock 20 ms so delayed main-looper tasks come due.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** The shown views of the activity's window whose text contains the given text. */
	protected static List<TextView> texts(Activity a, String text) {
		List<TextView> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), text, out);
		return out;
	}

	private static void collect(View v, String text, List<TextView> out) {
		// A hidden view is skipped with all its children, since isShown is false below an
		// invisible parent.
		if (!v.isShown()) {
			return;
		}
		// The match is by contains, so text "库存:8" would also match a view showing "库存:80".
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			out.add((TextView) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), text, out);
			}
		}
	}

	protected static boolean shows(Activity a, String text) {
		return !texts(a, text).isEmpty();
	}

	/** Waits, as a user does, for the screen to load and a shown view with that text, and taps it. */
	protected static void tap(Activity a, String text) {
		// Requests are answered before the search, so the text is looked for on the screen their
		// replies built.
		waitForReplies();
		waitUntil(text, () -> shows(a, text));
		View v = texts(a, text).get(0);
		// The text view itself is often not clickable, so the climb goes up to the nearest
		// clickable ancestor, such as a row or button layout; if none is clickable, the top view
		// is clicked.
		while (!v.isClickable() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
		idle();
	}

	/** Waits for the screen to load and taps the shown view with that id. */
	protected static void tap(Activity a, int id) {
		waitForReplies();
		// shown waits until the view exists and is visible; tapping a hidden view would do
		// nothing.
		View v = shown(a, id);
		v.performClick();
		idle();
	}

	/** Waits for a shown view with that id. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> V shown(Activity a, int id) {
		// getResourceEntryName gives the view's id name for the timeout message.
		waitUntil("view " + a.getResources().getResourceEntryName(id), () -> {
			View v = a.findViewById(id);
			return v != null && v.isShown();
		});
		// The cast is unchecked, so asking for the wrong view type fails with ClassCastException
		// at the caller.
		return (V) a.findViewById(id);
	}

	protected static void type(Activity a, int id, String text) {
		EditText e = shown(a, id);
		// setText fires the field's text watchers but sends no key events.
		e.setText(text);
	}

	/** Types the shown address form's fields and opens its region picker. */
	protected Dialog fillAddress(String name, String phone, String zipcode, String street) {
		type(main, R.id.add_addr_name, name);
		type(main, R.id.add_addr_phone, phone);
		type(main, R.id.add_addr_zipcode, zipcode);
		type(main, R.id.add_addr_detail, street);
		tap(main, R.id.add_addr_quxian);
		// The latest dialog after tapping the district field is the region picker; it is null if
		// no dialog was shown.
		return ShadowDialog.getLatestDialog();
	}

	/** Back, as the Back key. */
	protected void back() {
		// Goes through main's onBackPressed, so the app's own back handling, not the system's,
		// decides what is left.
		main.onBackPressed();
		idle();
	}

	/** Waits until the app's requests are answered (their threads idle), then handles the replies. */
	protected static void waitForReplies() {
		// A thread named HttpUtils counts as busy unless it is waiting, so idle pooled threads
		// pass while a running request holds the wait; threads with any other name are never
		// waited for.
		waitUntil("replies", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")
				&& t.getState() != Thread.State.WAITING && t.getState() != Thread.State.TIMED_WAITING));
		// Handles the callbacks those requests posted to the main looper.
		idle();
	}

	/**
	 * Runs the steps while the stand-in holds back its answers, as a slow network does: what they ask is answered
	 * after them. The steps wait for no reply.
	 */
	protected void beforeReplies(Runnable steps) {
		// Replies from earlier steps are handled first, so only requests made by the given steps
		// are held back.
		waitForReplies();
		server.holding(steps);
	}

	/** Pulls the shown pull-to-refresh view past its bottom edge. */
	protected void pull(int id) {
		PullToRefreshScrollView p = shown(main, id);
		ScrollView inner = p.getRefreshableView();
		// Scrolling the inner view to its bottom makes the upward drag below a pull from the end,
		// which in these tests loads the next page.
		inner.scrollTo(0, inner.getChildAt(0).getHeight());
		// The drag starts at half the view's height and covers 100 dp in pixels: density 1.0 gives
		// 100 px, density 2.0 gives 200 px.
		float y = p.getHeight() / 2f, d = 100 * main.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// Down, move and up at x 10, 50 ms apart, drag the finger upward by d.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - d, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - d, 0));
		idle();
	}

	/** Waits for the shown row of a list or grid that shows the given text. */
	protected View item(int listId, String text) {
		// A one-element array, because the lambda cannot assign a local variable.
		View[] row = new View[1];
		waitUntil(text, () -> {
			for (View v : texts(main, text)) {
				// Climbs from the matching text view until its parent is the view with listId, so
				// v ends as that list's direct child, the row.
				while (v.getParent() instanceof View && ((View) v.getParent()).getId() != listId) {
					v = (View) v.getParent();
				}
				// v is kept only when its parent is an AdapterView; if the climb reached the top,
				// the earlier match stays. The last matching row wins.
				row[0] = v.getParent() instanceof AdapterView ? v : row[0];
			}
			return row[0] != null;
		});
		return row[0];
	}

	/** Taps the row of a list or grid that shows the given text. */
	protected void tapItem(int listId, String text) {
		waitForReplies();
		View row = item(listId, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// getPositionForView maps the child back to its adapter position, which differs from its
		// child index once the list has scrolled.
		int pos = list.getPositionForView(row);
		// performItemClick calls the list's item listener as a user's tap does.
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		idle();
	}

	/** Logs in through the member tab's login screen. */
	protected void login(String phone, String password) {
		// The member tab shows the login form when no one is logged in.
		tap(main, R.id.tab_vip);
		type(main, R.id.login_account, phone);
		type(main, R.id.login_pwd, password);
		tap(main, R.id.button1);
		// Login counts as done once FragmentUtil holds a uid; the member data may still be
		// loading.
		waitUntil("login", () -> com.example.gtj.utils.FragmentUtil.getUid() != null);
	}
}
