/*
 * Base activity for the help screens that puts one options-menu item on every screen extending it,
 * which opens the home activity. Menu building and item selection both run the superclass handler
 * too, so items added higher up keep working.
 */
package jp.co.dorvalio.RecommenLiteraryClub.help;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivitiesSuperclass;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;

public class HelpActivitiesSuperclass extends RecommenLiteraryClubActivitiesSuperclass {
	/**
	 * Menu.FIRST is used as this item's ID, so subclasses adding their own items must choose other
	 * IDs to avoid a clash.
	 */
	protected static final int MENU_ID_HOME = Menu.FIRST;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Homeに戻るのメニュー項目を追加する。
        menu.add(Menu.NONE, MENU_ID_HOME, Menu.NONE, getResources().getText(R.string.optionmenu_home_text));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass handler runs first. Its result is kept for unknown IDs and replaced by
		// true when the home item is chosen.
		boolean result = super.onOptionsItemSelected(item);
		
		// 選択されたメニュー項目のIDによって処理を振り分ける。
		switch (item.getItemId()) {
		// 「Homeに戻る」メニュー項目が選択された場合はHome画面を開く。
		case MENU_ID_HOME:
			Intent i = new Intent(this, RecommenLiteraryClubActivity.class);
			startActivity(i);
			result = true;
			break;
		default:
			break;
		}

		return result;
	}
}
