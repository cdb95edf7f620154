/*
 * Help menu screen with three image buttons, each opening the help content page at a different
 * section. The buttons differ only in the number they pass to startHelpContentActivity.
 */
package jp.co.dorvalio.RecommenLiteraryClub.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import jp.co.dorvalio.RecommenLiteraryClub.R;

public class HelpStartActivity extends HelpActivitiesSuperclass {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_start);

		ImageButton aboutButton = (ImageButton)findViewById(R.id.helpStartAboutImageButton);
		View.OnClickListener aboutButtonOnClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 1, 2 and 3 are the section numbers that HelpContentActivity switches on in
				// onStart to choose where to scroll.
				startHelpContentActivity(1);
			}
		};
		aboutButton.setOnClickListener(aboutButtonOnClickListner);
		
		ImageButton memberButton = (ImageButton)findViewById(R.id.helpStartMemberImageButton);
		View.OnClickListener memberButtonOnClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHelpContentActivity(2);
			}
		};
		memberButton.setOnClickListener(memberButtonOnClickListner);
		
		ImageButton companyButton = (ImageButton)findViewById(R.id.helpStartCompanyImageButton);
		View.OnClickListener companyButtonOnClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHelpContentActivity(3);
			}
		};
		companyButton.setOnClickListener(companyButtonOnClickListner);
	}
	
	/**
	 * Sends the section number under the "help_mode" key, the same key HelpContentActivity reads.
	 * Renaming it on only one side would stop the chosen section from reaching the content page.
	 */
	private void startHelpContentActivity(int mode) {
		Intent intent = new Intent(HelpStartActivity.this, HelpContentActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("help_mode", mode);
		startActivity(intent);
	}
}
