/*
 * Shows up to three recommended books passed from the previous screen as a serializable list under
 * "moeko_books_array_list". onCreate fills three rows with title, first author and price, and
 * loads each cover into an image button through setBookToImageButton. It hides rows the list does
 * not reach. Tapping a cover saves the shown image to a private file, then opens the book's link.
 * The options menu adds a Retry item that just finishes this activity.
 */
package jp.co.dorvalio.RecommenLiteraryClub.moeko;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.ExternalLinkUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GoogleAnalyticsUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.moeko.model.BookliveBook;

public class RecommendBookliveBooksActivity extends MoekoActivitiesSuperclass {
	/**
	 * The extra must be present, because every later step of onCreate reads this list.
	 */
	private ArrayList<BookliveBook> books = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moeko_books_recommend);

		// Activity遷移前から渡された値を取得する。
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// getSerializable returns a plain object, and the superclass cast gives it the
			// BookliveBook element type.
			this.books = castToBookliveBooksArray(extras.getSerializable("moeko_books_array_list"));
		}
		LogUtil.d("DESC", "books = " + this.books.toString());

		TextView textView1_1 = (TextView)findViewById(R.id.moekoRecommendBooksTextView1_1);
		TextView textView1_2 = (TextView)findViewById(R.id.moekoRecommendBooksTextView1_2);
		TextView textView1_3 = (TextView)findViewById(R.id.moekoRecommendBooksTextView1_3);
		TextView textView2_1 = (TextView)findViewById(R.id.moekoRecommendBooksTextView2_1);
		TextView textView2_2 = (TextView)findViewById(R.id.moekoRecommendBooksTextView2_2);
		TextView textView2_3 = (TextView)findViewById(R.id.moekoRecommendBooksTextView2_3);
		TextView textView3_1 = (TextView)findViewById(R.id.moekoRecommendBooksTextView3_1);
		TextView textView3_2 = (TextView)findViewById(R.id.moekoRecommendBooksTextView3_2);
		TextView textView3_3 = (TextView)findViewById(R.id.moekoRecommendBooksTextView3_3);
		
		// Row n is filled only when the list holds at least n books. For example, a two-book list
		// fills rows 1 and 2 and hides row 3's texts and button. INVISIBLE keeps the empty row's
		// space, so the layout does not shift.
		if (this.books.size() > 0) {
			final BookliveBook book1 = this.books.get(0);
			textView1_1.setText(book1.getTitle());
			// The author string is split on ';' and only the first part is shown, so "A;B" shows
			// "A". A string without ';' is shown whole.
			textView1_2.setText(book1.getAuthor().split(";")[0]);
			// The int price is joined directly to the unit text from resources, with nothing in
			// between, e.g. 500 followed by the unit.
			textView1_3.setText(book1.getPrice() + getResources().getString(R.string.common_price_unit));
			setBookToImageButton(R.id.moekoRecommendBooksImageButton1, book1);
		} else {
			textView1_1.setVisibility(View.INVISIBLE);
			textView1_2.setVisibility(View.INVISIBLE);
			textView1_3.setVisibility(View.INVISIBLE);
			ImageButton bookImageButton = (ImageButton)findViewById(R.id.moekoRecommendBooksImageButton1);
			bookImageButton.setVisibility(View.INVISIBLE);
		}
		
		if (this.books.size() > 1) {
			final BookliveBook book2 = this.books.get(1);
			textView2_1.setText(book2.getTitle());
			textView2_2.setText(book2.getAuthor().split(";")[0]);
			textView2_3.setText(book2.getPrice() + getResources().getString(R.string.common_price_unit));
			setBookToImageButton(R.id.moekoRecommendBooksImageButton2, book2);
		} else {
			textView2_1.setVisibility(View.INVISIBLE);
			textView2_2.setVisibility(View.INVISIBLE);
			textView2_3.setVisibility(View.INVISIBLE);
			ImageButton bookImageButton = (ImageButton)findViewById(R.id.moekoRecommendBooksImageButton2);
			bookImageButton.setVisibility(View.INVISIBLE);
		}
		
		if (this.books.size() > 2) {
			final BookliveBook book3 = this.books.get(2);
			textView3_1.setText(book3.getTitle());
			textView3_2.setText(book3.getAuthor().split(";")[0]);
			textView3_3.setText(book3.getPrice() + getResources().getString(R.string.common_price_unit));
			setBookToImageButton(R.id.moekoRecommendBooksImageButton3, book3);
		} else {
			textView3_1.setVisibility(View.INVISIBLE);
			textView3_2.setVisibility(View.INVISIBLE);
			textView3_3.setVisibility(View.INVISIBLE);
			ImageButton bookImageButton = (ImageButton)findViewById(R.id.moekoRecommendBooksImageButton3);
			bookImageButton.setVisibility(View.INVISIBLE);
		}

		// GoogleAnalyticsの記録を行う。
		GoogleAnalyticsUtil.newTrackEventMoekoBooksRecommend(this, books);
		
		// 戻るボタンの設定。
        ImageButton headerBackToHomeButton = (ImageButton)findViewById(R.id.headerBackToHomeButton);
        headerBackToHomeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	backToHome();
            }
        });
	}

	/**
	 * Sets the cover image and click handler on the button with the given ID, then returns the
	 * button; callers here ignore the return value. The image name passed to ImageOperations is
	 * built from the rank, e.g. rank 2 gives "bookileBook2_image".
	 */
	private ImageButton setBookToImageButton(int id, BookliveBook book) {
		ImageButton bookImageButton = (ImageButton)findViewById(id);
		
		Drawable drawable = ImageOperations(this, book.getThumanilLargeUrl(), "bookileBook"+book.getRank()+"_image");
		bookImageButton.setImageDrawable(drawable);

		View.OnClickListener bookButtonClickListner = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 表示中の書影を一時ファイルに保存してからリンク先へ遷移する。
				try {
					// The image is read back from the tapped view and must be a BitmapDrawable.
					// Any other type throws ClassCastException, which the general catch below
					// absorbs.
					BitmapDrawable bitmapDrawable = ((BitmapDrawable)((ImageButton)v).getDrawable());
					Bitmap bmp = bitmapDrawable.getBitmap();
					// Every book uses this one file name, so each tap overwrites the previously
					// saved cover.
					String fileName = "redommen_literary_club_download_book_image_tmp.png";
					FileOutputStream fos = openFileOutput(fileName,
							MODE_PRIVATE);
					// PNG is lossless, so the quality argument of 100 does not change the output.
					bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					LogUtil.d("DEBUG", "Bitmap save done, path = " + fileName);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached whether or not saving succeeded, so the link always opens after a tap.
				LogUtil.d("DEBUG", "book.linkUrl = [" + book.getLink() + "]");
				ExternalLinkUtil.jumpToExternalLink(RecommendBookliveBooksActivity.this, book.getLink());
			}
		};
		bookImageButton.setOnClickListener(bookButtonClickListner);
		
		return bookImageButton;
	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The superclass adds Home and Help first, so Retry comes third; its result is returned
        // unchanged.
        boolean result = super.onCreateOptionsMenu(menu);
        
        // メニュー追加。
        menu.add(Menu.NONE, MENU_ID_RETRY, Menu.NONE, getResources().getText(R.string.optionmenu_dog_retry_text));
        
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        
        switch (item.getItemId()) {
    	case MENU_ID_RETRY:
			// Retry only finishes this activity, so the screen below it in the back stack is shown
			// again.
			finish();
            result = true;
    		break;
        }
        
    	return result;
    }
}
