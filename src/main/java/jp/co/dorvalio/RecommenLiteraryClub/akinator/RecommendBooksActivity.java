/*
 * Shows up to three recommended books passed in the intent extras, filling each slot's title,
 * author, price and image button in list order and blanking any slot that has no book. Each slot's
 * image is decoded from a per-slot file in the app's private storage, falling back to the book's
 * picture URL. Tapping an image opens BookDetailActivity with that book and file name. The list is
 * also sent as an analytics event, the header button goes home, and the retry menu entry restarts
 * the questions in SelectAnswerActivity.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GoogleAnalyticsUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;

public class RecommendBooksActivity extends HondaActivitiesSuperclass {
	/**
	 * Categories and box book ids are only logged here; resultBooks drives the screen, with index
	 * 0, 1 and 2 mapping to slots 1, 2 and 3.
	 */
	ArrayList<String> selectedAnswerCategories;
	ArrayList<String> bookIds;
	ArrayList<AkinatorBook> resultBooks;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		// いつもの
		super.onCreate(saveInstanceState);
		setContentView(R.layout.honda_books_recommend);

		// データ取得
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// These keys must match the extras the launching screen puts;
			// "AkinatorSelectedAnswerCategories" is the same key SelectAnswerActivity sends.
			selectedAnswerCategories = castToStringArray(extras.getSerializable("AkinatorSelectedAnswerCategories"));
			bookIds = castToStringArray(extras.getSerializable("AkinatorChoicedBoxBookIds"));
			resultBooks = castToAkinatorBookArray(extras.getSerializable("AkinatorResultBooks"));
		}
		// データ確認
		LogUtil.d("DATA", "selectedAnswerCategories.size() = " + selectedAnswerCategories.size() + ", data = " + selectedAnswerCategories.toString());
		LogUtil.d("DATA", "bookIds() = " + bookIds.size() + ", data = " + bookIds.toString());
		LogUtil.d("DATA", "resultBooks.size() = " + resultBooks.size() + ", data = " + resultBooks.toString());

		TextView bookTitle1 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView1_1);
		TextView bookTitle2 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView2_1);
		TextView bookTitle3 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView3_1);
		TextView bookAuthor1 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView1_2);
		TextView bookAuthor2 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView2_2);
		TextView bookAuthor3 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView3_2);
		TextView bookPrice1 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView1_3);
		TextView bookPrice2 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView2_3);
		TextView bookPrice3 = (TextView)findViewById(R.id.akinatorRecommendBooksTextView3_3);

		// Slot i is filled only when the list has more than i books, so with two books slots 1 and
		// 2 are filled and slot 3 is blanked; the price gets a yen suffix.
		if (resultBooks.size() > 0) {
			bookTitle1.setText(resultBooks.get(0).getTitle());
			bookAuthor1.setText(resultBooks.get(0).getAuthor());
			bookPrice1.setText(resultBooks.get(0).getPriceString() + "円");
			// Each slot has its own file name, which is also handed to the detail screen on tap.
			setBookToImageButton(R.id.akinatorRecommendBooksImageButton1 ,resultBooks.get(0), "redommen_literary_club_download_book_image_tmp_1.png");
		} else {
			// 本がただの一冊もない、おかしい
			bookTitle1.setText("");
			bookAuthor1.setText("");
			bookPrice1.setText("");
			ImageButton bookImageButton1 = (ImageButton)findViewById(R.id.akinatorRecommendBooksImageButton1);
			// INVISIBLE rather than GONE keeps the empty slot's space, so the other slots keep
			// their layout positions.
			bookImageButton1.setVisibility(View.INVISIBLE);
			LogUtil.d("ERROR", "Unkown error, can't find book");
		}
		if (resultBooks.size() > 1) {
			bookTitle2.setText(resultBooks.get(1).getTitle());
			bookAuthor2.setText(resultBooks.get(1).getAuthor());
			bookPrice2.setText(resultBooks.get(1).getPriceString() + "円");
			setBookToImageButton(R.id.akinatorRecommendBooksImageButton2, resultBooks.get(1), "redommen_literary_club_download_book_image_tmp_2.png");
		} else {
			// 本がただの一冊しかない、おかしい
			bookTitle2.setText("");
			bookAuthor2.setText("");
			bookPrice2.setText("");
			ImageButton bookImageButton2 = (ImageButton)findViewById(R.id.akinatorRecommendBooksImageButton2);
			bookImageButton2.setVisibility(View.INVISIBLE);
			LogUtil.d("ERROR", "Unkown error, can't find only 1 book");
		}
		if (resultBooks.size() > 2) {
			bookTitle3.setText(resultBooks.get(2).getTitle());
			bookAuthor3.setText(resultBooks.get(2).getAuthor());
			bookPrice3.setText(resultBooks.get(2).getPriceString() + "円");
			setBookToImageButton(R.id.akinatorRecommendBooksImageButton3, resultBooks.get(2), "redommen_literary_club_download_book_image_tmp_3.png");
		} else {
			// 本が二冊しかない、おかしい
			bookTitle3.setText("");
			bookAuthor3.setText("");
			bookPrice3.setText("");
			ImageButton bookImageButton3 = (ImageButton)findViewById(R.id.akinatorRecommendBooksImageButton3);
			bookImageButton3.setVisibility(View.INVISIBLE);
			LogUtil.d("ERROR", "Unkown error, can't find only 2 book");
		}
		
		// Sent after all slots are set, with the whole result list, including when it is empty.
		GoogleAnalyticsUtil.newTrackEventHondaBooksRecommend(RecommendBooksActivity.this, resultBooks);

		final ImageButton headerBackToHomeButton = (ImageButton)findViewById(R.id.headerBackToHomeButton);
		headerBackToHomeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ホームに戻る
				backToHome();
			}
		});
	}

	/**
	 * Shows the book image from the downloaded file when it decodes, otherwise from the book's
	 * picture URL, and opens the detail screen on tap.
	 */
	private ImageView setBookToImageButton(int id, AkinatorBook book, String filePath){
		LogUtil.d("DEBUG", "setBookToImageButton");

		ImageButton bookImageButton = (ImageButton)findViewById(id);
		// ダウンロードしたファイルを開いてデコードする
		FileInputStream fis  = null;
		Bitmap bitmap = null;
		try {
		   // openFileInput reads from the app's private files; a missing file throws
		   // FileNotFoundException, an IOException, so the catch below leaves bitmap null and the
		   // URL fallback runs.
		   fis = openFileInput(filePath);
		   bitmap = BitmapFactory.decodeStream(fis);
		   fis.close();
		} catch (IOException e) {
		   Log.e("ERROR", "Exception", e);
		}
		// デコードした画像をセット
		if(bitmap != null){
			LogUtil.d("DEBUG", "bitmap != null");
			BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
			bookImageButton.setImageDrawable(bitmapDrawable);
		}else{
			LogUtil.d("DEBUG", "bitmap == null");
			// 画像URLからDrawableを取得する
			Drawable drawable = ImageOperations(this, book.getPictureUrl(), "akinatorBook"+book.getId()+"Large.jpg");
			bookImageButton.setImageDrawable(drawable);
		}
		
		// ボタン（どでかいけど）をクリックした時のイベント設定
		View.OnClickListener bookButtonClickListner = new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// 画像ボタンが押されたら本の詳細画面を表示する
				Intent intent = new Intent(RecommendBooksActivity.this, BookDetailActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("AkinatorBook", book);
				// The detail screen gets this slot's file name even when decoding it failed and
				// the image came from the URL.
				intent.putExtra("AkinatorBookImagePath", filePath);
				startActivity(intent);
			}
		};
		bookImageButton.setOnClickListener(bookButtonClickListner);
		
		// Returned as ImageView; onCreate ignores the return value.
		return bookImageButton;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // The base class's menu result is kept, and the retry entry is added after its items.
	    boolean result = super.onCreateOptionsMenu(menu);

	    menu.add(Menu.NONE, MENU_ID_RETRY, Menu.NONE, getResources().getText(R.string.optionmenu_honda_retry_text));

	    return result;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// The base class handles the item first; the retry case returns true regardless of that
		// result.
		boolean result = super.onOptionsItemSelected(item);

	    switch (item.getItemId()) {
		    case MENU_ID_RETRY: {
				// 最初の質問からやり直し
		    	Intent i = new Intent(RecommendBooksActivity.this, SelectAnswerActivity.class);
				// Started with no extras, so SelectAnswerActivity falls back to an empty answer
				// list and the full face list and begins at question one.
				startActivity(i);
				//  消費したよ！
		    	return true;
		    }
	    }
	    
		return result;
	}
}
