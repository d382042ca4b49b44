// The start command's host (no device here): starts the stand-in backend, launches SplashActivity
// under Robolectric, follows it into HomeActiviy and prints what the first screen shows.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BelveDex.HomeActiviy;
import com.BelveDex.R;
import com.BelveDex.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubBackend.start();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("== SplashActivity shown; registering with the stand-in GCM");
		while (!splash.isFinishing())
			run(100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("== Splash opened " + next.getComponent().getShortClassName()
				+ "; the backend received tokens " + StubBackend.tokens());
		HomeActiviy home = Robolectric.buildActivity(HomeActiviy.class, next).setup().get();
		ViewPager pager = (ViewPager) home.findViewById(R.id.live_score_list);
		for (int i = 0; i < 500 && (pager == null || pager.getChildCount() == 0); i++) {
			run(10);
			pager = (ViewPager) home.findViewById(R.id.live_score_list);
		}
		run(2000);
		System.out.println("== HomeActiviy, header: " + ((TextView) home.findViewById(R.id.header_text)).getText());
		print(home.findViewById(R.id.container), "  ");
	}

	static void run(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(2);
		}
	}

	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), view instanceof ViewPager ? indent + i + "| " : indent);
	}
}
