package jp.co.dorvalio.RecommenLiteraryClub;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

/**
 * Taps through the app the way a user does, from SplashActivity, and fills the folder that the
 * feed stand-in serves.
 */
public final class AppFlow {

	/** The feeds that the app downloads, by host and path, as shipped under src/test/resources/feeds. */
	public static final String[] FEEDS = {"neetsha.jp/inside/news.xml", "books-feed.example/bookliveranking.xml", "ranking.example/sokuyomiranking.xml"};

	private AppFlow() {
	}

	/** Starts SplashActivity and returns the screen that it opens after one second. */
	public static Activity launch() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(1000);
		return next(splash);
	}

	/** The home screen, reached through a first run's welcome screen. */
	public static Activity home() {
		return tap(launch(), R.id.mainHelloStartImageButton);
	}

	/** Clicks the view and returns the screen that the click starts. */
	public static Activity tap(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		return next(activity);
	}

	/** Starts and shows the screen that the last startActivity asked for. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
		return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>)Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper's tasks for the next milliseconds. */
	public static void idle(long milliseconds) {
		ShadowLooper.idleMainLooper(milliseconds, TimeUnit.MILLISECONDS);
	}

	/** The text of the activity's TextView. */
	public static String text(Activity activity, int viewId) {
		return ((TextView)activity.findViewById(viewId)).getText().toString();
	}

	/** The drawable resource that the activity's ImageView shows. */
	public static int picture(Activity activity, int viewId) {
		return shadowOf(((ImageView)activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
	}

	/** Builds the options menu and selects its item with the given title. */
	public static boolean menu(Activity activity, int titleId) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		String title = activity.getString(titleId);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				return activity.onOptionsItemSelected(item);
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/**
	 * A folder for the feed stand-in: the feeds under src/test/resources/feeds, and a cover for
	 * every cover URL that they and res/xml/akinator_books.xml name.
	 */
	public static File feedFolder() throws Exception {
		Path root = Files.createTempDirectory("feeds");
		StringBuilder all = new StringBuilder(new String(Files.readAllBytes(Paths.get("src/main/res/xml/akinator_books.xml")), "UTF-8"));
		for (String feed : FEEDS) {
			Path file = root.resolve(feed);
			Files.createDirectories(file.getParent());
			try (InputStream in = AppFlow.class.getResourceAsStream("/feeds/" + feed)) {
				Files.copy(in, file);
			}
			all.append(new String(Files.readAllBytes(file), "UTF-8"));
		}
		Matcher cover = Pattern.compile("http://(books-feed\\.example/covers/[^<]+\\.png)").matcher(all);
		while (cover.find()) {
			BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.getGraphics();
			graphics.setColor(Color.BLUE);
			graphics.fillRect(0, 0, 60, 90);
			File file = root.resolve(cover.group(1)).toFile();
			file.getParentFile().mkdirs();
			ImageIO.write(image, "png", file);
		}
		return root.toFile();
	}
}
