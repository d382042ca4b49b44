package com.BelveDex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubBackend;

// What the tests share: the stand-in backend, waiting on the main looper, and reading the screen.
class Screens {

	/**
	 * Holds only the controller of the latest startHome, so a test can recreate that activity
	 * through it.
	 */
	static ActivityController<HomeActiviy> controller;

	static HomeActiviy startHome() {
		// Started before the activity is built, since the home screen fetches as soon as it
		// starts.
		StubBackend.start();
		controller = Robolectric.buildActivity(HomeActiviy.class);
		HomeActiviy home = controller.setup().get();
		waitFor(() -> screen(home) != null);
		return home;
	}

	// runs the main looper, 10 ms of its clock at a time, until the condition holds
	static void waitFor(BooleanSupplier condition) {
		// The limit is 15 s of real time. The 5 ms sleep gives other threads real time to answer,
		// while idleFor only moves the looper's clock.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	// runs the main looper one task at a time, so that a check can come before an answer still on its way
	static void step(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).runOneTask();
			Thread.yield();
		}
	}

	// the popup the app showed last (its loading popup)
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// chooses a drawer item as a user does, and waits for its screen and title
	static void choose(HomeActiviy home, int position) {
		ListView list = drawer(home);
		Fragment before = screen(home);
		// There is no row view here; the position also serves as the item id.
		list.performItemClick(null, position, position);
		// titles is indexed by drawer position, so position must lie within 0..11.
		String title = home.getString(titles[position]);
		// A new fragment, the matching header and a hidden progress bar together mean the screen
		// has settled.
		waitFor(() -> screen(home) != before && text(home, R.id.header_text).equals(title)
				&& home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
	}

	// the drawer's list (support-v4 wraps a fragment's view)
	static ListView drawer(HomeActiviy home) {
		return (ListView) ((ViewGroup) home.findViewById(R.id.navigation_drawer)).getChildAt(0);
	}

	// the newest screen in the drawer's container
	static Fragment screen(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Drawer order: 5 is Teams, 7 Statistics, 9 News, 10 Photo and 11 Video.
	 */
	static final int[] titles = { R.string.live_score, R.string.next_match, R.string.previous_match, R.string.schedule,
			R.string.point_table, R.string.teams, R.string.venues, R.string.statistics, R.string.history, R.string.news,
			R.string.photo, R.string.video };

	static String text(HomeActiviy home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	// the texts of the visible TextViews under a view, in order
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view that is not VISIBLE adds nothing, and neither do its children.
		if (view.getVisibility() != View.VISIBLE)
			return out;
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return out;
	}
}
