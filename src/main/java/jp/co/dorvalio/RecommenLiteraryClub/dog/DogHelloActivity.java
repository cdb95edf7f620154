/*
 * Shows this character's tutorial. Its start button opens the first screen of the flow and
 * finishes this activity, so pressing Back from there does not return here.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.dorvalio.RecommenLiteraryClub.R;

public class DogHelloActivity extends DogActivitiesSuperclass {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dog_hello);

		//ボタンの取得
		Button startButton = (Button)findViewById(R.id.dogHelloStartImageButton);

		startButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplication(), DogStartActivity.class);
				startActivity( i );
				finish();
			}
		});
	}
}
