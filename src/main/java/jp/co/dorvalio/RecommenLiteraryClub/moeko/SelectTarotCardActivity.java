/*
 * Card-pick screen with three face-down buttons. Each time the activity starts, a king, a queen
 * and a jack are randomly assigned to the three buttons. Tapping one opens the result screen with
 * that card's ID under "moeko_select_card_id": 0 king, 1 queen, 2 jack. Buttons are looked up once
 * in onCreate, but listeners are reassigned in every onStart, so returning to this screen shuffles
 * the cards again.
 */
package jp.co.dorvalio.RecommenLiteraryClub.moeko;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import java.util.Random;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;

public class SelectTarotCardActivity extends MoekoActivitiesSuperclass {
	private ImageButton card1ImageButton;
	private ImageButton card2ImageButton;
	private ImageButton card3ImageButton;
	
	/**
	 * Created by whichever of the queen or jack listeners runs first, then reused. Each tap
	 * overwrites the card ID extra before starting it.
	 */
	private Intent nextIntent = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.moeko_select);
		
		this.card1ImageButton = (ImageButton)findViewById(R.id.moekoCard1ImageButton);
		this.card2ImageButton = (ImageButton)findViewById(R.id.moekoCard2ImageButton);
		this.card3ImageButton = (ImageButton)findViewById(R.id.moekoCard3ImageButton);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// キングの位置と、クイーン・ジャックの並びをランダムに決める。
		Random rnd = new Random();
		// nextInt(3) yields 0, 1 or 2: the index of the button that gets the king.
		final int kingPos = rnd.nextInt(3);
		// true puts the jack on the lower-numbered remaining button and the queen on the higher
		// one; false swaps them.
		final boolean isQueenPosAfter = rnd.nextBoolean();

		View.OnClickListener kingOnClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The king listener builds a fresh intent on every tap, always carrying ID 0, and
				// does not touch nextIntent.
				Intent intent = new Intent(SelectTarotCardActivity.this, SelectTarotCardResultActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("moeko_select_card_id", 0);
				
				startActivity(intent);
			}
		};
		View.OnClickListener queenOnClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nextIntent == null) {
					nextIntent = new Intent(SelectTarotCardActivity.this, SelectTarotCardResultActivity.class);
					nextIntent.setAction(Intent.ACTION_VIEW);
				}
				nextIntent.putExtra("moeko_select_card_id", 1);
				
				startActivity(nextIntent);
			}
		};
		View.OnClickListener jackOnClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (nextIntent == null) {
					nextIntent = new Intent(SelectTarotCardActivity.this, SelectTarotCardResultActivity.class);
					nextIntent.setAction(Intent.ACTION_VIEW);
				}
				nextIntent.putExtra("moeko_select_card_id", 2);
				
				startActivity(nextIntent);
			}
		};
		
		// Example: kingPos 1 with isQueenPosAfter false gives card 1 queen, card 2 king, card 3
		// jack. All six orders can occur, each with chance one in six.
		switch (kingPos) {
		case 0: {
			card1ImageButton.setOnClickListener(kingOnClickListner);

			if (isQueenPosAfter) {
				card2ImageButton.setOnClickListener(jackOnClickListner);
				card3ImageButton.setOnClickListener(queenOnClickListner);
			} else {
				card3ImageButton.setOnClickListener(jackOnClickListner);
				card2ImageButton.setOnClickListener(queenOnClickListner);
			}
			break;
		}
		case 1: {
			card2ImageButton.setOnClickListener(kingOnClickListner);

			if (isQueenPosAfter) {
				card1ImageButton.setOnClickListener(jackOnClickListner);
				card3ImageButton.setOnClickListener(queenOnClickListner);
			} else {
				card3ImageButton.setOnClickListener(jackOnClickListner);
				card1ImageButton.setOnClickListener(queenOnClickListner);
			}
			break;
		}
		case 2: {
			card3ImageButton.setOnClickListener(kingOnClickListner);

			if (isQueenPosAfter) {
				card1ImageButton.setOnClickListener(jackOnClickListner);
				card2ImageButton.setOnClickListener(queenOnClickListner);
			} else {
				card2ImageButton.setOnClickListener(jackOnClickListner);
				card1ImageButton.setOnClickListener(queenOnClickListner);
			}
			break;
		}
		// Only reachable if the range passed to nextInt changes. No listener is set in that case.
		default:
			LogUtil.d("ERROR", "kingPos is invalid");
			break;
		}
	}
}
