/*
 * Supplies the options menu and the typed cast helpers shared by the dog-screen activities.
 * onCreateOptionsMenu registers Home and Help, and onOptionsItemSelected handles them by starting
 * the home or help activity. Subclasses call super and then add their own items. Their ids are
 * offset from Menu.FIRST, so they do not collide with these.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivitiesSuperclass;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;
import jp.co.dorvalio.RecommenLiteraryClub.help.HelpStartActivity;

/**
 * 犬パートのActivityすべてに共通する機能を提供するクラス（主に共通メニュー）
 */
public abstract class DogActivitiesSuperclass extends RecommenLiteraryClubActivitiesSuperclass {


	/** メニューID：おすすめ本をキャンセルしてホームに戻る */
	protected static final int MENU_ID_HOME = Menu.FIRST;
	/** メニューID：ヘルプ画面へ */
	protected static final int MENU_ID_HELP = Menu.FIRST + 1;
	/** メニューID：リトライ */
	protected static final int MENU_ID_RETRY = Menu.FIRST + 2;



	/**
	 * Home and Help are added before the parent's menu setup runs. A subclass that calls super
	 * gets these two first and then appends its own.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// メニューに「ホームへ」と「ヘルプ」とを登録
		menu.add(Menu.NONE, MENU_ID_HOME, Menu.NONE, getResources().getText(R.string.optionmenu_home_text));
		menu.add(Menu.NONE, MENU_ID_HELP, Menu.NONE, getResources().getText(R.string.optionmenu_help_text));
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The parent handles the item first. The result is overwritten with true only for the two
		// ids handled here, and every other id returns the parent's answer unchanged.
		boolean result = super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case MENU_ID_HOME :

			// 選択すると、おすすめ本選択をキャンセルしてホーム画面へ戻る
			Intent i = new Intent(this, RecommenLiteraryClubActivity.class);
			this.startActivity(i);
			result = true;
			break;
		case MENU_ID_HELP:
			//　選択すると、ヘルプ画面へ移動する
			Intent helpIntent = new Intent(this, HelpStartActivity.class);
			this.startActivity(helpIntent);
			result = true;
			break;
		default:
			break;
		}
		return result;
	}



	// ====================================================
	// ★★★★★　キャスト用の便利メソッド ★★★★★
	// ====================================================
	/**
	 * いわゆるキャストミスを防ぐための便利メソッド。
	 * Object型をAkinatorBook型で返す。<br/>
	 * @param obj Object型の値
	 * @return AkinatorBook型の値
	 */
	protected AkinatorBook castToAkinatorBook(Object obj) {
		// A null argument comes back as null. Any other value that is not an AkinatorBook throws
		// ClassCastException here rather than somewhere later.
		return (AkinatorBook) obj;
	}


	/**
	 * いわゆるキャストミスを防ぐための便利メソッド。
	 * Object型をArrayList<String>型で返す。<br/>
	 * @param obj Object型の値
	 * @return ArrayList<String>型の値
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<String> castToStringArray(Object obj) {
		// Only the ArrayList type is checked at runtime, because element types are erased. A list
		// holding other types passes this cast and fails only when an element is read as a String.
		// Null passes through.
		return (ArrayList<String>) obj;
	}


	/**
	 * いわゆるキャストミスを防ぐための便利メソッド。
	 * Object型をArrayList<Integer>型で返す。<br/>
	 * @param obj Object型の値
	 * @return ArrayList<Integer>型の値
	 */
	@SuppressWarnings("unchecked")
	protected ArrayList<Integer> castToIntegerArray(Object obj) {
		// As with castToStringArray, only ArrayList is checked here, not that the elements are
		// Integers.
		return (ArrayList<Integer>) obj;
	}


}
