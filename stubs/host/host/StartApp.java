/*
 * Starts the app in Robolectric from its launcher, SplashActivity, and prints the screens it
 * passes through: the splash, after one second the welcome screen of a first run, and the home
 * screen its start button opens. Run with: mvn -q process-test-classes exec:exec@start
 */
package host;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.dorvalio.RecommenLiteraryClub.AppFlow;
import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;

public class StartApp {

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Launch.class).getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(0);
	}

	/** The app's start, run in Robolectric's sandbox. */
	@RunWith(AppRunner.class)
	public static class Launch {

		@Test
		public void start() {
			Activity splash = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
			AppFlow.idle(1000);
			Activity welcome = show(AppFlow.next(splash));
			welcome.findViewById(R.id.mainHelloStartImageButton).performClick();
			show(AppFlow.next(welcome));
		}

		/** Prints the activity's name and the texts on its screen. */
		private static Activity show(Activity activity) {
			StringBuilder texts = new StringBuilder();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println(activity.getClass().getSimpleName() + ":" + texts);
			return activity;
		}

		private static void collect(View view, StringBuilder texts) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			if (view instanceof TextView && ((TextView)view).getText().length() > 0) {
				texts.append(" [").append(((TextView)view).getText()).append(']');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
					collect(((ViewGroup)view).getChildAt(i), texts);
				}
			}
		}
	}
}
