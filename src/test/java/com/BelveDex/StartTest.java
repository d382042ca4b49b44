package com.BelveDex;

import static com.BelveDex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() {
		StubBackend.start();
		StubBackend.clearTokens();
	}

	@Test
	public void firstStartRegistersSendsTheIdAndOpensLiveScore() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = waitForNext(splash);
		SharedPreferences gcm = splash.getSharedPreferences("gcm", Context.MODE_PRIVATE);
		String id = gcm.getString("registration_id", "");
		assertTrue(id.length() > 0);
		assertEquals(1, gcm.getInt("appVersion", 0));
		waitFor(() -> StubBackend.tokens().contains(id));
		assertEquals(R.anim.slide_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());

		HomeActiviy home = Robolectric.buildActivity(HomeActiviy.class, next).setup().get();
		waitFor(() -> Screens.text(home, R.id.header_text).equals("Live Score"));
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LiveScoreFragment);
	}

	static Intent waitForNext(SplashActivity splash) {
		waitFor(() -> splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeActiviy.class.getName(), next.getComponent().getClassName());
		return next;
	}
}
