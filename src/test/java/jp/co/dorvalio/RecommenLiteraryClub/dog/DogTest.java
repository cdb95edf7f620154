/*
 * Tests the dog flow: the food button opens a search screen, which after one second opens either
 * an item of the filtered RSS feed or a not-found screen. The food index is read from the search
 * intent; it names the button image and the third of the filtered items the shown item must come
 * from. The first test checks the result against the feed text read through original(). The others
 * rewrite the feed with serve() or delete it before the search screen's second has passed.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppRunner;
import jp.co.dorvalio.RecommenLiteraryClub.AppFlow;
import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.ServedFeeds;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The dog: the food, the search screen, an item of the filtered RSS feed, the not-found screen. */
@RunWith(AppRunner.class)
public class DogTest extends ServedFeeds {

	private static final String FEED = "neetsha.jp/inside/news.xml";
	/**
	 * The search intent carries the chosen food as an int under this key. It indexes FOODS, names
	 * and thirds, so its values are 0, 1 and 2.
	 */
	private static final String FOOD = "dog_start_food_type";
	/**
	 * FOODS[i] is the drawable that the start screen's food button shows after food i is chosen.
	 */
	private static final int[] FOODS = {R.drawable.dog_button_meet, R.drawable.dog_button_food, R.drawable.dog_button_fish};
	/**
	 * Captures title, creator and link in that order, with no whitespace between the tags, the
	 * layout serve() writes.
	 */
	private static final Pattern ITEM = Pattern.compile("<item><title>(.*?)</title><creator>(.*?)</creator><link>(.*?)</link>");

	@Test
	public void foodLeadsToAnItemFromItsThirdOfTheFilteredFeed() throws Exception {
		Activity start = AppFlow.tap(AppFlow.tap(AppFlow.home(), R.id.mainDogButton), R.id.dogHelloStartImageButton);
		Activity search = AppFlow.tap(start, R.id.dogStartFoodImageButton);
		int food = search.getIntent().getIntExtra(FOOD, -1);
		ImageView button = start.findViewById(R.id.dogStartFoodImageButton);
		assertEquals(FOODS[food], shadowOf(button.getDrawable()).getCreatedFromResId());
		AppFlow.idle(900);
		assertNull(shadowOf(search).getNextStartedActivity());
		AppFlow.idle(100);
		Activity detail = AppFlow.next(search);
		assertTrue(search.isFinishing());

		// [新連載], [読切] and [完結] items only: 10 of 13, in thirds of 3, 3 and 4.
		List<String[]> items = new ArrayList<>();
		// &amp; is turned into & so that titles compare with the text on screen. Items whose title
		// starts with [お知らせ] are dropped.
		for (Matcher item = ITEM.matcher(original(FEED).replace("&amp;", "&")); item.find(); ) {
			if (!item.group(1).startsWith("[お知らせ]")) {
				items.add(new String[] {item.group(1), item.group(2), item.group(3)});
			}
		}
		String title = AppFlow.text(detail, R.id.dogTitle);
		String[] shown = null;
		// For food 0, 1 or 2 the range is items 0-3, 3-6 or 6-10. The last third takes the
		// remainder of the 10.
		for (String[] item : items.subList(3 * food, food == 2 ? 10 : 3 * food + 3)) {
			// The screen shows the title without its bracket tag and without the last
			// space-separated word, so the regex rebuilds tag, shown title, space and one word.
			if (item[0].matches("\\[[^\\]]+\\]" + Pattern.quote(title) + " [^ ]+")) {
				shown = item;
			}
		}
		assertNotNull("not in the food's third: " + title, shown);
		assertEquals(shown[1], AppFlow.text(detail, R.id.dogDescription));
		WebView preview = detail.findViewById(R.id.dogPreviewWebview);
		assertEquals(shown[2], shadowOf(preview).getLastLoadedUrl());

		// A touch-down at (50, 50) on the content frame must open the item's link.
		detail.findViewById(R.id.dogResultContentFrameLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
		Intent link = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(shown[2], link.getDataString());

		assertEquals(RecommenLiteraryClubActivity.class, AppFlow.tap(detail, R.id.headerBackToHomeButton).getClass());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void filteredItemsAreTakenByFoodPositionUpToThreeElseFromTheFoodsThird() throws Exception {
		Activity home = AppFlow.home();
		Activity search = search(home);
		// Titles with an entity keep their tag, so the filter keeps them; with no space after the tag, the rest shows whole.
		serve("[お知らせ]サーバー移転のお知らせ 1月8日", "[新連載]ぼくらの&amp;秘密基地", "[お知らせ]休載のお知らせ 1月9日",
				"[読切]タヌキ探偵&amp;休日の事件", "[完結]蒼天のヴァルキリア&amp;外伝");
		// Three items remain after the filter, one per third, so the food alone decides which of
		// these names is shown.
		String[] names = {"ぼくらの&秘密基地", "タヌキ探偵&休日の事件", "蒼天のヴァルキリア&外伝"};
		assertEquals(names[search.getIntent().getIntExtra(FOOD, -1)], AppFlow.text(detail(search), R.id.dogTitle));

		// Four items after the filter: thirds of 1, 1 and 2. Visits until the last one has been shown.
		serve("[新連載]ほしくずテレパス 第1話", "[お知らせ]メンテナンスのお知らせ 12月20日", "[読切]雨やどりのロボット 前編",
				"[完結]放課後ソードダンサー 最終話", "[お知らせ]年末年始の更新 12月27日", "[読切]最後の一球 前編");
		List<List<String>> thirds = List.of(List.of("ほしくずテレパス"), List.of("雨やどりのロボット"), List.of("放課後ソードダンサー", "最後の一球"));
		int visits = 0;
		// Each visit's title must lie in the third of that visit's food. The visit count is capped
		// at 100 in case the last third's second item never comes up.
		for (String shown = ""; !shown.equals("最後の一球"); ) {
			assertTrue("the last item never shown", ++visits <= 100);
			search = search(home);
			shown = AppFlow.text(detail(search), R.id.dogTitle);
			assertTrue(shown, thirds.get(search.getIntent().getIntExtra(FOOD, -1)).contains(shown));
		}
	}

	@Test
	public void tooFewItemsOrNoFeedShowNotFoundWhoseOkGoesHome() throws Exception {
		Activity home = AppFlow.home();
		for (int pass = 0; pass < 2; pass++) {
			Activity search = search(home);
			if (pass == 0) {
				// One item fewer than the food needs, after the filter.
				List<String> titles = new ArrayList<>(List.of("[お知らせ]メンテナンスのお知らせ 12月20日", "[お知らせ]年末年始の更新 12月27日"));
				// subList(0, food) adds no item for food 0, one for food 1 and two for food 2,
				// after the two notices.
				titles.addAll(List.of("[新連載]魔女と鉄道 第1話", "[完結]きみのいない夏 最終話").subList(0, search.getIntent().getIntExtra(FOOD, -1)));
				serve(titles.toArray(new String[0]));
			} else {
				// The second pass deletes the feed file, so the search has no feed at all.
				Files.delete(feed(FEED));
			}
			Activity detail = detail(search);
			// The not-found screen has no dogTitle view, which is how this case is told apart from
			// an item.
			assertNull(detail.findViewById(R.id.dogTitle));
			assertEquals(RecommenLiteraryClubActivity.class, AppFlow.tap(detail, R.id.dogResultNotFoundFinishImageButton).getClass());
			// The retry menu item must be handled, and by the end the not-found screen is
			// finishing.
			assertTrue(AppFlow.menu(detail, R.string.optionmenu_dog_retry_text));
			assertTrue(detail.isFinishing());
		}
	}

	/** Taps the dog on the home screen (through its tutorial the first time) and then the food. */
	private static Activity search(Activity home) {
		Activity start = AppFlow.tap(home, R.id.mainDogButton);
		// Only a DogHelloActivity needs its start button tapped; any other screen is already the
		// start screen.
		if (start instanceof DogHelloActivity) {
			start = AppFlow.tap(start, R.id.dogHelloStartImageButton);
		}
		return AppFlow.tap(start, R.id.dogStartFoodImageButton);
	}

	/** The screen that the search screen opens after one second. */
	private static Activity detail(Activity search) {
		AppFlow.idle(1000);
		return AppFlow.next(search);
	}

	/** Serves an RSS feed of items with these titles. */
	private static void serve(String... titles) throws Exception {
		StringBuilder xml = new StringBuilder("<rss version=\"2.0\"><channel>");
		for (int i = 0; i < titles.length; i++) {
			// Each creator is 作者 plus the index, and each link ends in the index, so items differ
			// even when titles repeat.
			xml.append("<item><title>" + titles[i] + "</title><creator>作者" + i + "</creator><link>https://neetsha.jp/inside/comic/" + i + "</link></item>");
		}
		Files.write(feed(FEED), xml.append("</channel></rss>").toString().getBytes("UTF-8"));
	}

}
