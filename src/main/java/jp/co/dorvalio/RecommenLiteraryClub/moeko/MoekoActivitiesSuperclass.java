/*
 * Base activity for the moeko screens. It adds Home and Help items to the options menu and routes
 * their selection to the home and help-start activities. It also offers unchecked casts for lists
 * read back from intent extras. Subclasses call super in their menu handlers, then add or handle
 * their own items. They use MENU_ID_RETRY, which this class reserves but never adds to the menu.
 */
package jp.co.dorvalio.RecommenLiteraryClub.moeko;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivitiesSuperclass;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;
import jp.co.dorvalio.RecommenLiteraryClub.help.HelpStartActivity;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.model.BookliveBook;

public class MoekoActivitiesSuperclass extends RecommenLiteraryClubActivitiesSuperclass {
	protected static final int MENU_ID_HOME = Menu.FIRST;
	protected static final int MENU_ID_HELP = Menu.FIRST + 1;
	/**
	 * RecommendBookliveBooksActivity adds this item after calling super, so it appears after Home
	 * and Help.
	 */
	protected static final int MENU_ID_RETRY = Menu.FIRST + 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// HomeとHelpのメニュー項目を追加する。
        menu.add(Menu.NONE, MENU_ID_HOME, Menu.NONE, getResources().getText(R.string.optionmenu_home_text));
        menu.add(Menu.NONE, MENU_ID_HELP, Menu.NONE, getResources().getText(R.string.optionmenu_help_text));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is kept unless one of this class's own two items was selected, in
		// which case it becomes true.
		boolean result = super.onOptionsItemSelected(item);
		
		// 選択されたメニュー項目のIDによって処理を振り分ける。
		switch (item.getItemId()) {
		// 「画面遷移」メニュー項目が選択された場合は別画面を開く。
		case MENU_ID_HOME:
			Intent i = new Intent(this, RecommenLiteraryClubActivity.class);
			startActivity(i);
			result = true;
			break;
		case MENU_ID_HELP:
			// インテントのインスタンス生成。
			Intent helpIntent = new Intent(this, HelpStartActivity.class);
			// ヘルプ画面を起動。
			startActivity(helpIntent);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * These casts do not check element types. A list of the wrong type passes here and fails with
	 * ClassCastException only where an element is used. A null argument is returned as null.
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<BookliveBook> castToBookliveBooksArray(Object obj) {
		return (ArrayList<BookliveBook>) obj;
	}
	
	@SuppressWarnings("unchecked")
	protected ArrayList<String> castToStringArray(Object obj) {
		return (ArrayList<String>) obj;
	}

	@SuppressWarnings("unchecked")
	protected ArrayList<Integer> castToIntegerArray(Object obj) {
		return (ArrayList<Integer>) obj;
	}
}
