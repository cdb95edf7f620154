/*
 * Lets the user tap a food button that starts the search flow. onStart draws a random food type
 * from 0 to 2 and shows the matching image. The click listener reads that field when tapped and
 * passes it on to the search screen.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import java.util.Random;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;

/**
 * 犬パートのスタート画面
 */
public class DogStartActivity extends DogActivitiesSuperclass
{
	private int foodType;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dog_start);

		// 食べ物ボタンにタッチしたときの処理を制御する
		ImageButton foodButton = (ImageButton)findViewById(R.id.dogStartFoodImageButton);
		View.OnClickListener foodButtonOnClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(DogStartActivity.this, DogDuringSearchActivity.class);
        		intent.setAction(Intent.ACTION_VIEW);

        		// Read at tap time, so it carries the food type last drawn in onStart.
        		intent.putExtra("dog_start_food_type", foodType);

            	DogStartActivity.this.startActivity(intent);
            }
        };
        foodButton.setOnClickListener(foodButtonOnClickListner);
	}



    // 食べ物の種類を設定
	@Override
    protected void onStart() {
    	super.onStart();
    	// ランダムで食べ物の種類を設定
		this.foodType = new Random().nextInt(3);
		ImageButton foodButton = (ImageButton)findViewById(R.id.dogStartFoodImageButton);

		switch(foodType){
		case 0:
			foodButton.setImageResource(R.drawable.dog_button_meet);
			break;
		case 1:
			foodButton.setImageResource(R.drawable.dog_button_food);
			break;
		case 2:
			foodButton.setImageResource(R.drawable.dog_button_fish);
			break;
		default:
			LogUtil.d("ERROR", "EXCEPTION_ERROR");
			break;
		}
	}
}
