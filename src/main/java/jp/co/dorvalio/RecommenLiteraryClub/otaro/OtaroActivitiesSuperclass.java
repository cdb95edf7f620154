/*
 * Shared base for the otaro screens. It adds HOME and HELP options menu entries that open the
 * app's start screen or the help screen, and it gives subclasses helpers that cast intent extras
 * to typed lists. MENU_ID_RETRY is declared here, but only subclasses add it to a menu.
 */
package jp.co.dorvalio.RecommenLiteraryClub.otaro;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivitiesSuperclass;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;
import jp.co.dorvalio.RecommenLiteraryClub.help.HelpStartActivity;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.model.SokuyomiBook;

/**
 * Otaroの全Activityのスーパークラスです。
 */
public class OtaroActivitiesSuperclass extends RecommenLiteraryClubActivitiesSuperclass {
	/** オプションメニュー(HOMEへ戻る) */
	protected static final int MENU_ID_HOME = Menu.FIRST;
	/** オプションメニュー(HELP) */
	protected static final int MENU_ID_HELP = Menu.FIRST + 1;
	/**オプションメニュー(RETRY) */
	protected static final int MENU_ID_RETRY = Menu.FIRST + 2;

	/**
	 * オプションメニューが生成される時に呼び出されます。
	 * 
	 * @param Menu menu オプションメニュー
	 * @return　親クラスの戻り値
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// HOME and HELP are added before the superclass adds its own entries.
		menu.add(Menu.NONE, MENU_ID_HOME, Menu.NONE, getResources()
				.getText(R.string.optionmenu_home_text));
		menu.add(Menu.NONE, MENU_ID_HELP, Menu.NONE, getResources()
				.getText(R.string.optionmenu_help_text));

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * オプションメニューが選択された時に呼び出されます。
	 * 　
	 * @param MenuItem item メニューアイテム
	 * @return　true HOMEまたはHELPが選択された場合はtrue.それ以外の場合は親クラスの戻り値
	 *
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is the default, and only HOME or HELP override it with true.
		boolean result = super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case MENU_ID_HOME:
			// The current activity is not finished, so it stays on the back stack below the start
			// screen.
			Intent i = new Intent(this, RecommenLiteraryClubActivity.class);
			startActivity(i);
			result = true;
			break;
		case MENU_ID_HELP:
			Intent helpIntent = new Intent(this, HelpStartActivity.class);
			startActivity(helpIntent);
			result = true;
			break;
		}
		return result;
	}

	/**
	 * SokuyomiBookのArrayListにキャストする。
	 *
	 * @param Object object キャスト対象のオブジェクト
	 * @return　ArrayList<SokuyomiBook>　SokuyomiBookのArrayList
	 */
	protected ArrayList<SokuyomiBook> castToSokuyomiBooksArray(Object object) {
		// Unchecked cast: a non-list object throws ClassCastException here, null returns null, and
		// a list holding other element types fails only when an element is used.
		return (ArrayList<SokuyomiBook>)object;
	}

	/**
	 * Stringのリストへキャストする。
	 *
	 * @param Object object キャスト対象のオブジェクト
	 * @return　ArrayList<String>　Stringのリスト
	 */
	protected ArrayList<String> castToStringArray(Object object) {
		// Same unchecked cast rules as castToSokuyomiBooksArray.
		return (ArrayList<String>)object;
	}

	/**
	 * Integerのリストへキャストする。
	 *
	 * @param Object object キャスト対象のオブジェクト
	 * @return　ArrayList<Integer>　Integerのリスト
	 */
	protected ArrayList<Integer> castToIntegerArray(Object object) {
		// Same unchecked cast rules as castToSokuyomiBooksArray.
		return (ArrayList<Integer>)object;
	}
}
