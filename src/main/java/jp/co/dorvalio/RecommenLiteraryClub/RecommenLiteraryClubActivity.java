/*
 * Serves as the home screen. It records whether the build is debuggable, then wires four character
 * buttons and a favorites button, and adds help and favorites entries to the options menu. Each
 * character button reads its own tutorial flag through PreferenceUtil: the first tap sets the flag
 * and opens that character's hello screen, and every later tap goes straight to the character's
 * main screen. Every button tap is also reported to GoogleAnalyticsUtil with a label naming the
 * button.
 */
package jp.co.dorvalio.RecommenLiteraryClub;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import jp.co.dorvalio.RecommenLiteraryClub.Util.GoogleAnalyticsUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.PreferenceUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.HondaHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.SelectAnswerActivity;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.favorite.HondaFavoriteBooksActivity;
import jp.co.dorvalio.RecommenLiteraryClub.constants.ApplicationSettingConstants;
import jp.co.dorvalio.RecommenLiteraryClub.dog.DogHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.dog.DogStartActivity;
import jp.co.dorvalio.RecommenLiteraryClub.help.HelpStartActivity;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.MoekoHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.SelectTarotCardActivity;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.OtaroHelloActivity;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.SlotActivity;

public class RecommenLiteraryClubActivity extends RecommenLiteraryClubActivitiesSuperclass {

	/* オプションメニュー */
	private static final int MENU_ID_HELP		= (Menu.FIRST+1);
	private static final int MENU_ID_FAVORITE	= (Menu.FIRST+2);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

		//デパッグｶンドかリリースモードか判定
		ApplicationSettingConstants.isDebugMode = LogUtil.isDebuggable(this);

		// レイアウトからボタンを取得
		ImageButton senseiButton = (ImageButton)findViewById(R.id.mainTeacherButton);
		// リスナーオブジェクトを生成（好きな名前を付ける）
		View.OnClickListener akinatarButtonOnClickListner =new View.OnClickListener() {
			// ボタンがクリックされた時に呼び出されるコールバックメソッド
			@Override
			public void onClick(View v) {
				Intent intent;
				// Tutorial slot 1 belongs to this button. Slots 2, 3 and 4 belong to the other
				// character buttons and slot 5 to SplashActivity, so reusing a number would make
				// two screens share one first-run state. For example, on a fresh install the first
				// tap finds slot 1 unset, marks it and opens HondaHelloActivity; a second tap
				// finds it set and opens SelectAnswerActivity.
				if (PreferenceUtil.isTutorialPreviouslyDisplayed(
						RecommenLiteraryClubActivity.this, 1)) {
					intent= new Intent(RecommenLiteraryClubActivity.this, SelectAnswerActivity.class);
				} else {
					// The flag is written before the hello screen starts, so the hello screen
					// appears only once even if the user backs out of it right away.
					PreferenceUtil.setTutorialPreviouslyDisplayed(
							RecommenLiteraryClubActivity.this, 1, true);
			        intent= new Intent(RecommenLiteraryClubActivity.this, HondaHelloActivity.class);
				}
		        // The intent names its target class, so the action does not change which screen
		        // opens.
		        intent.setAction(Intent.ACTION_VIEW);
		        startActivity(intent);
		        // The event is sent whichever of the two screens was opened, so the label counts
		        // taps, not tutorial views.
		        GoogleAnalyticsUtil.newTrackEventMenuButtonTap(RecommenLiteraryClubActivity.this, "Honda");
			}
		};
		// クリック時に実行されるリスナーを登録
		senseiButton.setOnClickListener(akinatarButtonOnClickListner);

		// レイアウトからボタンを取得
		ImageButton womenButton = (ImageButton)findViewById(R.id.mainWomenButton);
		// リスナーオブジェクトを生成（好きな名前を付ける）
		View.OnClickListener womenButtonOnClickListner =new View.OnClickListener() {
			// ボタンがクリックされた時に呼び出されるコールバックメソッド
			@Override
			public void onClick(View v) {
				Intent intent;
				// This button uses slot 3, not 2, so the slot numbers do not follow the order of
				// the buttons in this method.
				if (PreferenceUtil.isTutorialPreviouslyDisplayed(
						RecommenLiteraryClubActivity.this, 3)) {
					intent= new Intent(RecommenLiteraryClubActivity.this, SelectTarotCardActivity.class);
				} else {
					PreferenceUtil.setTutorialPreviouslyDisplayed(
							RecommenLiteraryClubActivity.this, 3, true);
			        intent= new Intent(RecommenLiteraryClubActivity.this, MoekoHelloActivity.class);
				}
		        intent.setAction(Intent.ACTION_VIEW);
		        startActivity(intent);
		        GoogleAnalyticsUtil.newTrackEventMenuButtonTap(RecommenLiteraryClubActivity.this, "Moeko");
			}
		};
		// クリック時に実行されるリスナーを登録
		womenButton.setOnClickListener(womenButtonOnClickListner);

		// レイアウトからボタンを取得
		ImageButton menButton = (ImageButton)findViewById(R.id.mainMenButton);
		// リスナーオブジェクトを生成（好きな名前を付ける）
		View.OnClickListener menButtonOnClickListner =new View.OnClickListener() {
			// ボタンがクリックされた時に呼び出されるコールバックメソッド
			@Override
			public void onClick(View v) {

				Intent intent;
				// Same flow with slot 2: OtaroHelloActivity opens on the first tap and
				// SlotActivity on every tap after it.
				if (PreferenceUtil.isTutorialPreviouslyDisplayed(
						RecommenLiteraryClubActivity.this, 2)) {
					intent= new Intent(RecommenLiteraryClubActivity.this, SlotActivity.class);
				} else {
					PreferenceUtil.setTutorialPreviouslyDisplayed(
							RecommenLiteraryClubActivity.this, 2, true);
			        intent= new Intent(RecommenLiteraryClubActivity.this, OtaroHelloActivity.class);
				}
		        intent.setAction(Intent.ACTION_VIEW);
		        startActivity(intent);
		        GoogleAnalyticsUtil.newTrackEventMenuButtonTap(RecommenLiteraryClubActivity.this, "Otaro");
			}
		};
		// クリック時に実行されるリスナーを登録
		menButton.setOnClickListener(menButtonOnClickListner);


		// レイアウトからボタンを取得
		ImageButton dogButton = (ImageButton)findViewById(R.id.mainDogButton);
		// リスナーオブジェクトを生成（好きな名前を付ける）
		View.OnClickListener dogButtonOnClickListner =new View.OnClickListener() {
			// ボタンがクリックされた時に呼び出されるコールバックメソッド
			@Override
			public void onClick(View v) {

						Intent intent;
						// Slot 4. This button's analytics label is "Warota", not a name taken from
						// its activity classes.
						if (PreferenceUtil.isTutorialPreviouslyDisplayed(
								RecommenLiteraryClubActivity.this,
								4)) {
							intent = new Intent(RecommenLiteraryClubActivity.this,
									DogStartActivity.class);
						} else {
							PreferenceUtil
									.setTutorialPreviouslyDisplayed(
											RecommenLiteraryClubActivity.this,
											4,
											true);
							intent = new Intent(RecommenLiteraryClubActivity.this, DogHelloActivity.class);
						}
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
						GoogleAnalyticsUtil.newTrackEventMenuButtonTap(RecommenLiteraryClubActivity.this, "Warota");
			}
		};
		// クリック時に実行されるリスナーを登録
		dogButton.setOnClickListener(dogButtonOnClickListner);
		
		// レイアウトからボタンを取得
		ImageButton favoriteButton = (ImageButton)findViewById(R.id.mainFavoriteButton);
		// リスナーオブジェクトを生成（好きな名前を付ける）
		View.OnClickListener favoriteButtonOnClickListner =new View.OnClickListener() {
			// ボタンがクリックされた時に呼び出されるコールバックメソッド
			@Override
			public void onClick(View v) {
		        // Unlike the character buttons, this button always opens the same screen, with no
		        // tutorial check and no action set.
		        Intent favoriteIntent = new Intent(RecommenLiteraryClubActivity.this, HondaFavoriteBooksActivity.class);
		        startActivity(favoriteIntent);
		        GoogleAnalyticsUtil.newTrackEventMenuButtonTap(RecommenLiteraryClubActivity.this, "Favorite");
			}
		};
		// クリック時に実行されるリスナーを登録
		favoriteButton.setOnClickListener(favoriteButtonOnClickListner);
	
}

	//オプションメニューの作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items are added on every call, and their labels come from string resources.
		menu.add(Menu.NONE, MENU_ID_HELP, Menu.NONE,getResources().getText(R.string.optionmenu_help_text));
		menu.add(Menu.NONE, MENU_ID_FAVORITE, Menu.NONE, getResources().getText(R.string.optionmenu_favorite_text));
		return super.onCreateOptionsMenu(menu);
	}

	//オプションメニューが選択されたときに呼ばれる
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts as true, so both known items report the selection as handled. Only the default
		// branch replaces it with the superclass's answer.
		boolean ret = true;
		switch(item.getItemId()){
		    case MENU_ID_HELP:
		        // ヘルプ選択時の処理
		        Intent helpIntent = new Intent(this, HelpStartActivity.class);
		        startActivity(helpIntent);
		        break;

		    case MENU_ID_FAVORITE:
		        // お気に入り選択時の処理
		        Intent favoriteIntent = new Intent(this, HondaFavoriteBooksActivity.class);
		        startActivity(favoriteIntent);
		        break;
		    default:
		        ret = super.onOptionsItemSelected(item);
		        break;
		}
		return ret;
	}

}
