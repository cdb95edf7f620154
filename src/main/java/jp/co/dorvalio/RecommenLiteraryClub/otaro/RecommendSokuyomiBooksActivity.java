/*
 * Shows up to three recommended books passed in the "otaro_books_array_list" extra. Each row shows
 * the title, first author, price and cover button, and rows with no book are hidden. It sends an
 * analytics event, wires the header home button, and shows a network error dialog that finishes
 * the screen when the list is empty. Tapping a cover opens the book's link. If that throws, a
 * dialog offers the store page instead. The options menu adds RETRY, which returns to
 * SlotActivity.
 */
package jp.co.dorvalio.RecommenLiteraryClub.otaro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.ExternalLinkUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GoogleAnalyticsUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.model.SokuyomiBook;

/**
 *
 * おすすめのSOKUYOMI書籍を表示するActivity。
 *
 */
public class RecommendSokuyomiBooksActivity extends OtaroActivitiesSuperclass {

	/**
	 * Stays null unless the extras carry the book list.
	 */
	private ArrayList<SokuyomiBook> books = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otaro_books_recommend);

		final Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	// The list comes through the superclass's unchecked cast, so element types are not
	    	// checked here.
	    	books = castToSokuyomiBooksArray(extras.getSerializable("otaro_books_array_list"));
	    }
	    // Dereferences books, so callers must supply the list extra.
	    LogUtil.d("DESC", "books = " + books.toString());
	    TextView textView1_1 = (TextView) findViewById(R.id.otaroRecommendBooksTextView1_1);
	    TextView textView1_2 = (TextView) findViewById(R.id.otaroRecommendBooksTextView1_2);
	    TextView textView1_3 = (TextView) findViewById(R.id.otaroRecommendBooksTextView1_3);
	    TextView textView2_1 = (TextView) findViewById(R.id.otaroRecommendBooksTextView2_1);
	    TextView textView2_2 = (TextView) findViewById(R.id.otaroRecommendBooksTextView2_2);
	    TextView textView2_3 = (TextView) findViewById(R.id.otaroRecommendBooksTextView2_3);
	    TextView textView3_1 = (TextView) findViewById(R.id.otaroRecommendBooksTextView3_1);
	    TextView textView3_2 = (TextView) findViewById(R.id.otaroRecommendBooksTextView3_2);
	    TextView textView3_3 = (TextView) findViewById(R.id.otaroRecommendBooksTextView3_3);

	    // Rows are filled by index. With 2 books, rows 1 and 2 are filled and row 3's texts and
	    // button are hidden.
	    if(books.size() > 0) {
	    	SokuyomiBook book1 = books.get(0);
		    textView1_1.setText(book1.getTitle());
		    // Only the first author is shown; "A;B" displays "A".
		    textView1_2.setText(book1.getAuthor().split(";")[0]);
		    // The price number is joined directly to the unit string from resources.
		    textView1_3.setText(book1.getPrice() + getResources().getString(R.string.common_price_unit));
		    setBookToImageButton(R.id.otaroRecommendBooksImageButton1, book1);
	    }
	    else {
	    	textView1_1.setVisibility(View.INVISIBLE);
	    	textView1_2.setVisibility(View.INVISIBLE);
	    	textView1_3.setVisibility(View.INVISIBLE);
	    	ImageButton bookImageButton = (ImageButton) findViewById(R.id.otaroRecommendBooksImageButton1);
	    	bookImageButton.setVisibility(View.INVISIBLE);
	    }
	    if(books.size() > 1) {
	    	SokuyomiBook book2 = books.get(1);
		    textView2_1.setText(book2.getTitle());
		    textView2_2.setText(book2.getAuthor().split(";")[0]);
		    textView2_3.setText(book2.getPrice() + getResources().getString(R.string.common_price_unit));
		    setBookToImageButton(R.id.otaroRecommendBooksImageButton2, book2);
	    }
	    else {
	    	textView2_1.setVisibility(View.INVISIBLE);
	    	textView2_2.setVisibility(View.INVISIBLE);
	    	textView2_3.setVisibility(View.INVISIBLE);
	    	ImageButton bookImageButton = (ImageButton) findViewById(R.id.otaroRecommendBooksImageButton2);
	    	bookImageButton.setVisibility(View.INVISIBLE);
	    }
	    if(books.size() > 2) {
	    	SokuyomiBook book3 = books.get(2);
		    textView3_1.setText(book3.getTitle());
		    textView3_2.setText(book3.getAuthor().split(";")[0]);
		    textView3_3.setText(book3.getPrice() + getResources().getString(R.string.common_price_unit));
		    setBookToImageButton(R.id.otaroRecommendBooksImageButton3, book3);
	    }
	    else {
	    	textView3_1.setVisibility(View.INVISIBLE);
	    	textView3_2.setVisibility(View.INVISIBLE);
	    	textView3_3.setVisibility(View.INVISIBLE);
	    	ImageButton bookImageButton = (ImageButton) findViewById(R.id.otaroRecommendBooksImageButton3);
	    	bookImageButton.setVisibility(View.INVISIBLE);
	    }
	    // GoogleAnalyticsに推薦書籍のイベントを送信
	    GoogleAnalyticsUtil.newTrackEventOtaroBooksRecommend(this, books);

	    //Header Image Button
	      final ImageButton headerBackToHomeButton = (ImageButton) findViewById(R.id.headerBackToHomeButton);
	      headerBackToHomeButton.setOnClickListener(new android.view.View.OnClickListener() {
	          @Override
	          public void onClick(View v) {
	              backToHome();
	          }
	      });

		// An empty list leads to the error dialog, which finishes the activity when dismissed.
		if (books == null || books.size() <= 0) {
			showDialogWithFinishActivity(
					getResources().getString(R.string.alert_network_error_title),
					getResources().getString(R.string.alert_network_error_message),
					RecommendSokuyomiBooksActivity.this);


		}
	}
	/**
	 * 書籍画像をImageButtonにセットし、クリック時に書籍のリンクを開くようにします。
	 *
	 * @param id ImageButtonのID
	 * @param book 表示する書籍
	 */
	private ImageButton setBookToImageButton(int id, final SokuyomiBook book) {
		// The cover comes from ImageOperations using the large thumbnail URL and a name built from
		// the rank; rank 2 gives "bookileBook2_image".
		ImageButton bookImageButton = (ImageButton) findViewById(id);
		Drawable drawable = ImageOperations(
				RecommendSokuyomiBooksActivity.this,
                book.getThumanilLargeUrl(),
                "bookileBook" + book.getRank() + "_image");
		bookImageButton.setImageDrawable(drawable);

		View.OnClickListener bookButtonClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("DEBUG", "book.linkUrl = [" + book.getLink() + "]");
				// Any exception while opening the link switches to the not-found dialog.
				try {
				   	ExternalLinkUtil.jumpToExternalLink(
					        RecommendSokuyomiBooksActivity.this,
					        book.getLink());
				}
				catch(Exception e) {
		        	// The title HTML puts a drawable resource id in the img src, and this getter
		        	// parses it back into an int to load that drawable.
		        	Html.ImageGetter imageGetter = new Html.ImageGetter() {
						@Override
						public Drawable getDrawable(String source) {
							int id = Integer.parseInt(source);
							Drawable d = getResources().getDrawable(id);
							// Bounds must be set for Html to size the inline icon; here it uses
							// the drawable's natural size.
							d.setBounds(0, 0,	d.getIntrinsicWidth(), d.getIntrinsicHeight());
							return d;
						}
					};
		        	new AlertDialog.Builder(RecommendSokuyomiBooksActivity.this)
		            .setTitle(Html.fromHtml("<img src='" + R.drawable.general_alert_icon + "'/> " +
		            		getResources().getString(R.string.alert_sokuyomi_notfound_title), imageGetter, null))
		            .setMessage(getResources().getString(R.string.alert_sokuyomi_notfound_message))
		            .setCancelable(false)
		            .setPositiveButton(getResources().getString(R.string.alert_common_yes), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                	// Yes opens the store page; Cancel only closes the dialog.
		                	ExternalLinkUtil.jumpToExternalLink(
		                			RecommendSokuyomiBooksActivity.this,
		                			"https://play.google.com/store/apps/details?id=jp.sokuyomi.android");
		                }
		            })
		            .setNegativeButton(getResources().getString(R.string.alert_common_cancel), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int id) {
		                    dialog.cancel();
		                }
		            }).show();
				}
			}
		};
		bookImageButton.setOnClickListener(bookButtonClickListner);
		return bookImageButton;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The superclass runs first, so HOME and HELP appear before RETRY.
		boolean result = super.onCreateOptionsMenu(menu);

		// スロットをやり直すメニュー
		menu.add(Menu.NONE, MENU_ID_RETRY, Menu.NONE, getResources()
				.getText(R.string.optionmenu_otaro_retry_text));

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			// RETRY starts SlotActivity and finishes this screen; HOME and HELP are still handled
			// by the superclass call above.
			case MENU_ID_RETRY:
				Intent i = new Intent(RecommendSokuyomiBooksActivity.this, SlotActivity.class);
				startActivity(i);
			    finish();
				result = true;
				break;
		}
		return result;
	}

}
