/*
 * Lists the books saved as favourites, with cover, title, author and the date each was added. A
 * row opens the book's detail screen with its saved cover; a long press offers to remove it, and
 * the options menu adds an entry that clears all favourites after a confirmation. The list is
 * read again from FileUtil after every change.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator.favorite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.FileUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.BookDetailActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.HondaActivitiesSuperclass;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;

/**
 * Rows come from FileUtil on every refresh, so the list shows whatever the favourites store holds
 * at that moment rather than a copy kept by this screen.
 */
public class HondaFavoriteBooksActivity extends HondaActivitiesSuperclass {

	/* コンテキストメニュー */
	private static final int CONTEXT_MENU_ID_REMOVE = Menu.FIRST;
	/**
	 * Cancel has no handler of its own; choosing it reaches onContextItemSelected and falls
	 * through to the superclass.
	 */
	private static final int CONTEXT_MENU_ID_CANCEL = Menu.FIRST + 1;

	/**
	 * Kept as a field because the context menu handler needs it to look up the long-pressed book.
	 */
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.honda_favorite);

		listView = (ListView)findViewById(R.id.hondaFavoriteLlistView);
		// 行をタップしたら本の詳細画面を表示する
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are AkinatorBook objects, so the cast holds for any tapped
				// row.
				AkinatorBook book = (AkinatorBook)parent.getItemAtPosition(position);
				Intent intent = new Intent(HondaFavoriteBooksActivity.this, BookDetailActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("AkinatorBook", book);
				// The path FileUtil gives for this book's stored cover travels alongside the book,
				// so the detail screen gets the cover from storage and not from the book's URLs.
				intent.putExtra("AkinatorBookImagePath", FileUtil.getFavoriteBookImageFilePath(HondaFavoriteBooksActivity.this, book));
				startActivity(intent);
			}
		});
		// 長押しで削除メニュー
		registerForContextMenu(listView);

		// Registration for the context menu must come before the first long press; the list itself
		// can be filled last.
		showFavoriteBooks();
	}

	/**
	 * お気に入りの一覧を表示する
	 */
	private void showFavoriteBooks() {
		// Built once per refresh and shared by every row that getView draws.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(getResources().getString(R.string.honda_favorite_date_text));
		// Replacing the adapter with a freshly read list is how removals and the clear-all appear
		// on screen; the layout id only matters to ArrayAdapter's default view, which getView
		// overrides.
		listView.setAdapter(new ArrayAdapter<AkinatorBook>(this, R.layout.honda_favorite_row, FileUtil.getFavoriteBooks(this)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView;
				if (row == null) {
					// Inflated with the parent but not attached, so the row's layout parameters
					// apply and the ListView adds it itself; reused rows skip this and only get
					// new contents.
					row = getLayoutInflater().inflate(R.layout.honda_favorite_row, parent, false);
				}
				AkinatorBook book = getItem(position);
				((ImageView)row.findViewById(R.id.hondaFavoriteLlistViewRowImageView)).setImageBitmap(FileUtil.getFavoriteBookImage(HondaFavoriteBooksActivity.this, book));
				((TextView)row.findViewById(R.id.hondaFavoriteListviewRowTextView1)).setText(book.getTitle());
				((TextView)row.findViewById(R.id.hondaFavoriteListviewRowTextView2)).setText(book.getAuthor());
				((TextView)row.findViewById(R.id.hondaFavoriteListviewRowTextView3)).setText(dateFormat.format(book.getAddFavoriteAt()));
				return row;
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, CONTEXT_MENU_ID_REMOVE, Menu.NONE, getResources().getText(R.string.contextmenu_remove));
		menu.add(Menu.NONE, CONTEXT_MENU_ID_CANCEL, Menu.NONE, getResources().getText(R.string.contextnmenu_cancel));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == CONTEXT_MENU_ID_REMOVE) {
			// 長押しされた本をお気に入りから削除する
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
			// info.position is the index of the long-pressed row in the current adapter, so the
			// book is looked up before the list is rebuilt from storage.
			FileUtil.removeFavoriteBook(this, (AkinatorBook)listView.getItemAtPosition(info.position));
			showFavoriteBooks();
			return true;
		}
		// Cancel and any other item go to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The superclass adds its entries first, so the clear entry comes after them, and its
		// result decides whether the menu shows.
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_ID_FAVORITE_CLEAR, Menu.NONE, getResources().getText(R.string.optionmenu_favorite_clear_text));
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is passed to the superclass first; only the clear entry overrides the result
		// with true.
		boolean result = super.onOptionsItemSelected(item);

		if (item.getItemId() == MENU_ID_FAVORITE_CLEAR) {
			// 確認してからお気に入りをすべて削除する
			new AlertDialog.Builder(this)
				.setMessage(getResources().getString(R.string.alert_favorite_clear_confirm_message))
				.setPositiveButton(getResources().getString(R.string.alert_common_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Nothing is removed until Yes is pressed; Cancel only dismisses the
						// dialog.
						FileUtil.clearFavorite(HondaFavoriteBooksActivity.this);
						// Reloads the list so the emptied store shows at once.
						showFavoriteBooks();
					}
				})
				.setNegativeButton(getResources().getString(R.string.alert_common_cancel), null)
				.show();
			result = true;
		}
		return result;
	}
}
