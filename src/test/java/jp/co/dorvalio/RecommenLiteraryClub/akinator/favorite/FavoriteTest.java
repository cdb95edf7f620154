/*
 * Tests the favourites list built from books kept on Honda's detail screen. Each test reaches the
 * box1 results through HondaTest's helpers, presses the favourite button on one or more details,
 * then opens the list. It checks the row contents and the item click, removal of one book through
 * the context menu, and clearing all after a confirmation. The helpers check stored state
 * directly: coverSaved looks for the cover file, and isFavorite asks FileUtil about a book that
 * has only its id set.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import host.AppRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import jp.co.dorvalio.RecommenLiteraryClub.AppFlow;
import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.ServedFeeds;
import jp.co.dorvalio.RecommenLiteraryClub.Util.FileUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.BookDetailActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.HondaTest;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The favourites. */
@RunWith(AppRunner.class)
public class FavoriteTest extends ServedFeeds {

	/** The favourites list with a row view for each book. */
	static ListView list(Activity favorites) {
		ListView list = (ListView)favorites.findViewById(R.id.hondaFavoriteLlistView);
		// Without populateItems the list's shadow would build no child rows, and getChildAt would
		// have nothing to return.
		shadowOf(list).populateItems();
		return list;
	}

	static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	static boolean coverSaved(Activity activity, AkinatorBook book) {
		// The cover file is honda_favorite_book_ plus the book's getIsbn13 value plus .png, looked
		// up with getFileStreamPath.
		return activity.getFileStreamPath("honda_favorite_book_" + book.getIsbn13() + ".png").exists();
	}

	static boolean isFavorite(Activity activity, String id) {
		// Builds a book with only the id set, so FileUtil is given the id and no other field.
		AkinatorBook book = new AkinatorBook();
		book.setId(id);
		return FileUtil.isFavoriteBook(activity, book);
	}

	@Test
	public void bookKeptOnItsDetailIsListedAndOpensItsDetail() throws Exception {
		Activity results = HondaTest.box1Results();
		Activity detail = HondaTest.detail(results, "坊っちゃん");
		detail.findViewById(R.id.akinatorBookDetailFavoriteButton).performClick();
		// The row's third text must equal today's date, formatted with the pattern from the date
		// resource.
		String today = new SimpleDateFormat(detail.getString(R.string.honda_favorite_date_text)).format(new Date());

		Activity home = AppFlow.tap(results, R.id.headerBackToHomeButton);
		// First checks that the favourites menu item starts HondaFavoriteBooksActivity. The list
		// actually examined is then opened with the home screen's favourite button.
		AppFlow.menu(home, R.string.optionmenu_favorite_text);
		assertEquals(HondaFavoriteBooksActivity.class, AppFlow.next(home).getClass());
		Activity favorites = AppFlow.tap(home, R.id.mainFavoriteButton);
		ListView list = list(favorites);
		assertEquals(1, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("坊っちゃん", text(row, R.id.hondaFavoriteListviewRowTextView1));
		assertEquals("夏目漱石", text(row, R.id.hondaFavoriteListviewRowTextView2));
		assertEquals(today, text(row, R.id.hondaFavoriteListviewRowTextView3));
		assertEquals(60, ((ImageView)row.findViewById(R.id.hondaFavoriteLlistViewRowImageView)).getDrawable().getIntrinsicWidth());

		// The click opens the detail with the kept book as the AkinatorBook extra (id b02) and the
		// saved cover's file name as the image path. The cover is 90 px high and the favourite
		// button stays disabled.
		list.performItemClick(row, 0, list.getItemIdAtPosition(0));
		Activity kept = AppFlow.next(favorites);
		assertEquals(BookDetailActivity.class, kept.getClass());
		assertEquals("b02", ((AkinatorBook)kept.getIntent().getSerializableExtra("AkinatorBook")).getId());
		assertEquals("honda_favorite_book_9784101010038.png", kept.getIntent().getStringExtra("AkinatorBookImagePath"));
		Drawable cover = ((ImageView)kept.findViewById(R.id.akinatorBookDetailImageView)).getDrawable();
		assertEquals(90, cover.getIntrinsicHeight());
		assertFalse(kept.findViewById(R.id.akinatorBookDetailFavoriteButton).isEnabled());
	}

	@Test
	public void removingOneLeavesTheOthersAndClearingAllAsksFirst() throws Exception {
		Activity results = HondaTest.box1Results();
		for (String title : new String[] {"坊っちゃん", "走れメロス", "蜘蛛の糸・杜子春"}) {
			HondaTest.detail(results, title).findViewById(R.id.akinatorBookDetailFavoriteButton).performClick();
		}
		AppFlow.menu(results, R.string.optionmenu_favorite_text);
		Activity favorites = AppFlow.next(results);
		ListView list = list(favorites);
		assertEquals(3, list.getCount());
		// The three books are taken in list order before the removal, so the remaining rows can be
		// matched by title afterwards.
		AkinatorBook first = (AkinatorBook)list.getItemAtPosition(0);
		AkinatorBook removed = (AkinatorBook)list.getItemAtPosition(1);
		AkinatorBook last = (AkinatorBook)list.getItemAtPosition(2);

		// a long press on the middle row, then "remove" in its context menu
		list.getChildAt(1).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		// The context menu appears as a dialog of MenuItems. The loop clicks the item whose title
		// equals the remove string, wherever it sits in the list.
		for (int i = 0; i < items.getCount(); i++) {
			if (favorites.getString(R.string.contextmenu_remove).contentEquals(((MenuItem)items.getItem(i)).getTitle())) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		// Idling lets the work posted by the click run before the list is read again.
		AppFlow.idle(0);
		list = list(favorites);
		assertEquals(2, list.getCount());
		// The remaining rows keep their order: first, then last. The middle book is gone both from
		// the saved favourites and from the cover files.
		assertEquals(first.getTitle(), text(list.getChildAt(0), R.id.hondaFavoriteListviewRowTextView1));
		assertEquals(last.getTitle(), text(list.getChildAt(1), R.id.hondaFavoriteListviewRowTextView1));
		assertFalse(isFavorite(favorites, removed.getId()));
		assertTrue(isFavorite(favorites, first.getId()) && isFavorite(favorites, last.getId()));
		assertFalse(coverSaved(favorites, removed));
		assertTrue(coverSaved(favorites, first) && coverSaved(favorites, last));

		AppFlow.menu(favorites, R.string.optionmenu_favorite_clear_text);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(favorites.getString(R.string.alert_favorite_clear_confirm_message), shadowOf(confirm).getMessage());
		// Choosing negative in the confirmation leaves both rows. Only the positive choice below
		// empties the list and deletes every cover file.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppFlow.idle(0);
		assertEquals(2, list(favorites).getCount());

		AppFlow.menu(favorites, R.string.optionmenu_favorite_clear_text);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppFlow.idle(0);
		assertEquals(0, list(favorites).getCount());
		assertFalse(isFavorite(favorites, first.getId()));
		assertFalse(coverSaved(favorites, first) || coverSaved(favorites, last));
	}
}
