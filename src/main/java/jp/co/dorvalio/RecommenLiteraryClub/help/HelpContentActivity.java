/*
 * Shows the help content page: one scrolling layout holding three sections, opened at the section
 * chosen on the previous screen. onCreate reads the section number from the "help_mode" extra and
 * wires four buttons that smooth-scroll to member images. onStart posts a jump to the chosen
 * section that runs once layout has finished. The scrolledToMode flag is shared between onStart
 * and the posted task, so that coming back to this activity does not jump the view again.
 */
package jp.co.dorvalio.RecommenLiteraryClub.help;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;

public class HelpContentActivity extends HelpActivitiesSuperclass {
	// 1: このアプリについて, 2: メンバー, 3: 会社について
	private int mode = 1;
	/**
	 * Set inside the posted task, so the opening jump happens only once per instance. Later
	 * onStart calls leave the user's scroll position alone.
	 */
	private boolean scrolledToMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_content);

		// Activity遷移前から渡された値を取得する。
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// HelpStartActivity sends 1, 2 or 3 under this key; getInt returns 0 if extras exist
			// but the key does not.
			this.mode = extras.getInt("help_mode");
		}
		LogUtil.d("DESC", "helpMode = " + this.mode);

		// 各メンバーボタンで対応する画像までスクロールさせる。
		final ScrollView scrollView = (ScrollView)findViewById(R.id.helpContentScrollView);
		final ImageView helpContentMemberImageView1 = (ImageView)findViewById(R.id.helpContentMemberImageView1);
		final ImageView helpContentMemberImageView2 = (ImageView)findViewById(R.id.helpContentMemberImageView2);
		final ImageView helpContentMemberImageView3 = (ImageView)findViewById(R.id.helpContentMemberImageView3);
		final ImageView helpContentMemberImageView4 = (ImageView)findViewById(R.id.helpContentMemberImageView4);
		ImageButton helpContentMemberButton1 = (ImageButton)findViewById(R.id.helpContentMemberButton1);
		ImageButton helpContentMemberButton2 = (ImageButton)findViewById(R.id.helpContentMemberButton2);
		ImageButton helpContentMemberButton3 = (ImageButton)findViewById(R.id.helpContentMemberButton3);
		ImageButton helpContentMemberButton4 = (ImageButton)findViewById(R.id.helpContentMemberButton4);

		helpContentMemberButton1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getTop is read at click time, after layout, and gives the image's top relative
				// to its parent view; smoothScrollTo animates to that offset.
				scrollView.smoothScrollTo(0, helpContentMemberImageView1.getTop());
			}
		});
		helpContentMemberButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.smoothScrollTo(0, helpContentMemberImageView2.getTop());
			}
		});
		helpContentMemberButton3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.smoothScrollTo(0, helpContentMemberImageView3.getTop());
			}
		});
		helpContentMemberButton4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrollView.smoothScrollTo(0, helpContentMemberImageView4.getTop());
			}
		});
	}

	@Override
	protected void onStart() {
		LogUtil.d("DEBUG", "onStart");
		super.onStart();
		
		LogUtil.d("DEBUG", "onStart: scrolledToMode = " + scrolledToMode);
		if (!scrolledToMode) {
			final ScrollView scrollView = (ScrollView)findViewById(R.id.helpContentScrollView);
			// post delays the scroll until the queued layout pass has run; read directly in
			// onStart, before measuring, getTop may still be 0.
			scrollView.post(new Runnable() { 
	            public void run() { 
	            	// Set before scrolling so any later onStart skips scheduling another jump.
	            	scrolledToMode = true;
	            	
	            	View scrollToView = null;
	            	switch (mode) {
					case 1:
						scrollToView = findViewById(R.id.helpContentAboutThisAppImageView);
						break;
					case 2:
						scrollToView = findViewById(R.id.helpContentMembersImageView);
						break;
					case 3:
						scrollToView = findViewById(R.id.helpContentAboutCompanyImageView);
						break;
					}
	            	
	                // scrollTo moves without animation, unlike the member buttons, so the page
	                // appears already positioned at the section.
	                scrollView.scrollTo(0, scrollToView.getTop());
	                
	                LogUtil.d("DEBUG", "onStart:run: scrollToViewTop = " + scrollToView.getTop());
	            } 
	        });
		}
	}
}
