/*
 * Shows a waiting screen for one second, then passes the food type on to the detail screen and
 * closes itself, so Back from the detail screen skips it.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import jp.co.dorvalio.RecommenLiteraryClub.R;

/**
 * 犬パートの検索中画面
 */
public class DogDuringSearchActivity extends DogActivitiesSuperclass{

	/**
	 * Stays 0 when no extras arrive.
	 */
	private int foodType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dog_during_search);

		// スタートアクティビティから渡されていた内容を取得
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	// 食べ物の種類
        	this.foodType = extras.getInt("dog_start_food_type");
        }

        Handler hdl = new Handler();
        // The Handler is created on the main thread, so run executes there after 1000 ms.
        hdl.postDelayed(new duaringSearchHandler(), 1000);
	}


	// 検索中時間を稼ぐ処理
	class duaringSearchHandler implements Runnable{

		@Override
		public void run() {
			Intent intent = new Intent(DogDuringSearchActivity.this, DogBookDetailActivity.class);
			intent.setAction(Intent.ACTION_VIEW);

			intent.putExtra("dog_start_food_type", foodType);

			DogDuringSearchActivity.this.startActivity(intent);
			DogDuringSearchActivity.this.finish();
		}
	}

}
