/*
 * Checks that the first launch passes through the three-page guide to 首页, and that a later launch
 * skips the guide and goes straight to MainActivity after a delay.
 */
package com.example.gtj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.example.gtj.activity.GuideActivity;
import com.example.gtj.activity.LauncherActivity;
import com.example.gtj.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;

/** Job 1: the guide on a fresh install, the splash on later starts. */
public class StartTest extends AppRun {

	@Test
	public void freshInstallShowsGuideThenLaterStartsShowSplash() {
		LauncherActivity splash = launch(LauncherActivity.class);
		GuideActivity guide = follow(splash, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		RadioGroup dots = (RadioGroup) guide.findViewById(R.id.view_pager_point);
		assertEquals(3, pager.getAdapter().getCount());
		tapLastGuidePage(guide);
		// After the last of the three pages, the checked dot has id 2.
		assertEquals(2, dots.getCheckedRadioButtonId());
		main = follow(guide, MainActivity.class);
		GridView goods = (GridView) main.findViewById(R.id.new_goods_gridview);
		waitUntil("new goods", () -> goods.getAdapter() != null && goods.getAdapter().getCount() > 0);

		LauncherActivity again = launch(LauncherActivity.class);
		// The second launch starts nothing at once; only after 1000 ms of main-looper time does it
		// move on, and it goes to MainActivity, not the guide.
		assertNull(shadowOf(again).getNextStartedActivity());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		follow(again, MainActivity.class);
	}
}
