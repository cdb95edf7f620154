/*
 * Shows the welcome screen. Its start button opens the home screen and finishes this activity, so
 * pressing Back from the home screen does not return here.
 */
package jp.co.dorvalio.RecommenLiteraryClub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class RecommenLiteraryClubHelloActivity extends RecommenLiteraryClubActivitiesSuperclass {

	@Override
	public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.main_hello);

    	//ボタンの取得
    	Button mainHelloStartButton = (Button)findViewById(R.id.mainHelloStartImageButton);

    	mainHelloStartButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplication(),RecommenLiteraryClubActivity.class);
				startActivity( i );
				finish();

			}
    	});

    }
	
}
