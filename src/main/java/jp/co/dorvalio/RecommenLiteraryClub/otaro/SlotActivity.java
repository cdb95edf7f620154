/*
 * Runs a one-shot slot screen that picks one of three symbols at random, downloads a ranking XML
 * feed of books, and hands up to three books from the third of that list matching the symbol to
 * RecommendSokuyomiBooksActivity. onCreate picks the result and loads its spin animation, then
 * posts the download through a Handler 100 ms later. Pressing the button plays the animation, and
 * GifView reports its end through playEnd, which swaps in the result screen and a next button. The
 * datasDownloadFinished and connectingProgressShowing flags coordinate the download with the next
 * button, so whichever of the two finishes second calls startNextActivity.
 */
package jp.co.dorvalio.RecommenLiteraryClub.otaro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GifView;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GifViewCallback;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.otaro.model.SokuyomiBook;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

public class SlotActivity extends OtaroActivitiesSuperclass implements GifViewCallback {
	
	private GifView slotGifView;
	private ImageButton slotImageButton;

	/**
	 * Set once downloadDatas has returned; the next button reads it to choose between moving on at
	 * once and waiting behind the progress dialog.
	 */
	private boolean datasDownloadFinished = false;
	/**
	 * True only while the dialog is up, which means the user has pressed next and is waiting for
	 * the download.
	 */
	private boolean connectingProgressShowing = false;
	private ProgressDialog connectingProgressDialog;
	
	/**
	 * Stays -1 until slotInitialize runs; 0 is seven, 1 cherry and 2 bell. It picks both the
	 * result animation and which third of the book list is used.
	 */
	private int resultNum = -1;
	
	/**
	 * Null until the download runnable runs, so startNextActivity must not run before
	 * datasDownloadFinished is true.
	 */
	private ArrayList<SokuyomiBook> books;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.d("START", "onCreate");
        super.onCreate(savedInstanceState);
        
        if (isShortSizeScreenDevice()) {
        	setContentView(R.layout.otaro_slot_shortsize);
        } else {
        	setContentView(R.layout.otaro_slot);
        }

        slotGifView = (GifView) findViewById(R.id.otaroSlotGifView);
        slotGifView.setResouceId(R.drawable.otaro_slot_seven);
        
        slotImageButton = (ImageButton) findViewById(R.id.otaroSlotButton);
        slotImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.d("START", "slotImageButton:onClick()");
				// Disabling the button stops the spin from being restarted mid-play;
				// slotAnimationResultHandler enables it again.
				v.setEnabled(false);
				slotStart();
			}
		});

        /* 画像の初期化 */
        slotInitialize();
        
        Handler hdl = new Handler();
        // Posting defers the download until after onCreate has returned.
        hdl.postDelayed(new downloadDatasHandler(), 100);
    }
    
    /**
     * データダウンロード完了時の処理
     */
    private void datasDownloadFinish() {
    	LogUtil.d("START", "datasDownloadFinish");
    	datasDownloadFinished = true;
    	// If the dialog is showing, the user already pressed next, so the finished download
    	// completes the handoff; otherwise the next button calls startNextActivity itself.
    	if (connectingProgressShowing) {
    		dismissConnectingProgress();
    		startNextActivity();
    	}
    }
    
    /**
     * 接続待ちダイアログを表示する処理
     */
    private void showConnectingProgress() {
    	LogUtil.d("START", "showConnectingProgress");
    	connectingProgressShowing = true;
    	connectingProgressDialog = new ProgressDialog(this);
    	connectingProgressDialog.setIndeterminate(true);
    	connectingProgressDialog.setMessage("Now in progress.");
    	connectingProgressDialog.show();
    }
    
    /**
     * 接続待ちダイアログを非表示する処理
     */
    private void dismissConnectingProgress() {
    	LogUtil.d("START", "dismissConnectingProgress");
    	connectingProgressShowing = false;
    	// connectingProgressDialog is only assigned in showConnectingProgress, so this must only
    	// run while connectingProgressShowing is true.
    	connectingProgressDialog.dismiss();
    }
    
    /**
	 * スロットの画像をランダムに設定する。
	 */
	private void slotInitialize() {
		int resourceId;
		// 0<<seven  1<<cherry  2<<bell
		resultNum = new Random().nextInt(3);
		LogUtil.d("DEBUG", "resultNum = " + resultNum);
		switch (resultNum) {
		case 0:
			resourceId = R.drawable.otaro_slot_seven;
			break;
		case 1:
			resourceId = R.drawable.otaro_slot_cherry;
			break;
		case 2:
			resourceId = R.drawable.otaro_slot_bell;
			break;
		default:
			resourceId = R.drawable.otaro_slot_seven;
			LogUtil.d("ERROR", "EXCEPTION_ERROR on slotStart()");
			break;
		}
		// Passing this activity as callback makes playEnd(int) fire when the single, non-repeating
		// spin ends.
		loadSlotAnimation(resourceId, this);
	}

    /**
     * スロットをスタートさせる処理
     */
	private void slotStart() {
		LogUtil.d("START", "slotStart");
		ImageView topImageView = (ImageView) findViewById(R.id.otaroSlotTopTextImageView);
    	topImageView.setImageResource(R.drawable.otaro_text_nanigasorou);
		
		slotGifView.play();
	}
	
	
	/*
	 * 結果を表示する処理
	 */
	private void startNextActivity() {
		LogUtil.d("START", "startNextActivity");
		ArrayList<SokuyomiBook> resultBooks = new ArrayList<SokuyomiBook>();
		// Three or fewer books are passed on whole, whatever the slot result.
		if (books.size() <= 3) {
			resultBooks.addAll(books);
		} else {
			// Integer division: with 10 books, oneMax is 3 and the slices are [0,3), [3,6) and
			// [6,10), so the last slice takes the remainder. The subLists are views backed by
			// books.
			int oneMax = books.size()/3;
			LogUtil.d("DEBUG", "(float)oneMax = " + ((float)books.size()/3));
			LogUtil.d("DEBUG", "oneMax = " + oneMax);
			ArrayList<List<SokuyomiBook>> booksArray = new ArrayList<List<SokuyomiBook>>();
			booksArray.add(books.subList(0, oneMax));
			booksArray.add(books.subList(oneMax, oneMax*2));
			booksArray.add(books.subList(oneMax*2, books.size()));
			// For example, cherry (1) with 10 books selects books 3 to 5.
			List<SokuyomiBook> choiceBooks = booksArray.get(resultNum);
			LogUtil.d("DESC", "choiceBooks[" + choiceBooks.size() + "] = " + choiceBooks.toString());
			if (choiceBooks.size() > 3) {
				// 3つの乱数を作成
				ArrayList<Integer> bookPoses = new ArrayList<Integer>();
				Random rnd = new Random();
				// Draws indices until three distinct ones are held; this ends because the slice
				// has more than three entries. Books are added in the order drawn.
				while (!(bookPoses.size() >= 3)) {
					int bookPos = rnd.nextInt(choiceBooks.size());
					if (!bookPoses.contains(bookPos)) {
						bookPoses.add(bookPos);
					}
				}
				for (Integer bookPos : bookPoses) {
					resultBooks.add(choiceBooks.get(bookPos));
				}
			} else {
				resultBooks.addAll(choiceBooks);
			}
		}
		LogUtil.d("DESC", "resultBooks[" + resultBooks.size() + "] = " + resultBooks.toString());
		
		// 次Activity呼び出し
		Intent intent = new Intent(this, RecommendSokuyomiBooksActivity.class);
    	intent.setAction(Intent.ACTION_VIEW);
		// resultBooks goes through the Serializable overload, so every SokuyomiBook in it must be
		// serializable.
		intent.putExtra("otaro_books_array_list", resultBooks);
    	startActivity(intent);
    	// Finishing removes the slot screen, so back from the results does not return to it.
    	finish();
	}
	
	/*
	 * アニメーション再生処理
	 */
	private void loadSlotAnimation(int resourceId, GifViewCallback callback){
		// Releasing the old animation first and turning off repeat make the new resource play
		// once, so its end can be reported.
		slotGifView.release();
		slotGifView.setRepeat(false);
		slotGifView.setCallback(callback);
		slotGifView.setResouceId(resourceId);
    }
	
	@Override
	public void playEnd(int resourceId) {
		LogUtil.d("DEBUG", "playEnd: " + resourceId);
		Handler hdl = new Handler();
        // A zero delay still defers the result screen update to a later pass of the message loop,
        // after playEnd has returned.
        hdl.postDelayed(new slotAnimationResultHandler(), 0);
	}
	
	@Override
	public void playEnd(String filePath) {
		LogUtil.d("DEBUG", "playEnd: " + filePath);
	}
	
	
	/***********************************************************************************************************
	 * データダウンロード用の処理
	 */
	class downloadDatasHandler implements Runnable {
		@Override
		public void run() {
			LogUtil.d("START", "downloadDatasHandler:run()");
			// downloadDatas returns an empty list on any caught failure, so books is non-null
			// after this line.
			books = downloadDatas();
			LogUtil.d("DESC", "resultBooks[" + books.size() + "] = " + books.toString());
			datasDownloadFinish();
		}
	}

	/*
	 * 本の情報をダウンロードしてくる
	 */
	private ArrayList<SokuyomiBook> downloadDatas(){
		LogUtil.d("START", "downloadDatas");
		ArrayList<SokuyomiBook> items = new ArrayList<SokuyomiBook>();
		
		String uri = "https://ranking.example/sokuyomiranking.xml";
		
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet();
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 外部エンティティを読み込まない
		try {
			// Turns off external general and parameter entities for the SAX parser; if a feature
			// is unsupported, the error is only logged and parsing proceeds.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}
		
		try { 
			SAXParser parser = factory.newSAXParser();
			OtaroSAXHandler handler = new OtaroSAXHandler();
			get.setURI(new URI(uri));
			// The response body stream is fed straight to the parser.
			InputStream in = client.execute(get).getEntity().getContent();
			parser.parse(in, handler);
			
			// items is replaced only after a parse that threw none of the caught exceptions;
			// otherwise the empty list from above is returned.
			items = handler.getItems();
		} catch (ParserConfigurationException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (SAXException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (URISyntaxException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (ClientProtocolException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (IllegalStateException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		} catch (IOException e) {
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}
		return items;
	}
	
	
	/***********************************************************************************************************
	 * スロットアニメーション終了後の画像表示用の処理
	 */
	class slotAnimationResultHandler implements Runnable {
		@Override
		public void run() {
			LogUtil.d("START", "slotAnimationResultHandler:run()");
	    	ImageView backgroundImageView = (ImageView) findViewById(R.id.otaroSlotBackgroundImageView);
	    	backgroundImageView.setImageResource(R.drawable.otaro2_back);

	    	ImageView topImageView = (ImageView) findViewById(R.id.otaroSlotTopTextImageView);
	    	topImageView.setImageResource(R.drawable.otaro_text_imanoanatani);

	    	slotImageButton.setImageResource(R.drawable.otaro_slot_button_next);
	    	// Replaces the spin listener, so the same button now leads to the results.
	    	slotImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			    	v.setEnabled(false);
			    	// If the download is still pending, the dialog is shown and
			    	// datasDownloadFinish later calls startNextActivity.
			    	if (datasDownloadFinished) {
			    		startNextActivity();
			    	} else {
			    		showConnectingProgress();
			    	}
				}
			});
	    	slotImageButton.setEnabled(true);
	    	
			int newResourceId;
			switch (resultNum) {
			case 0:
				newResourceId = R.drawable.otaro_slot_result_seven;
				break;
			case 1:
				newResourceId = R.drawable.otaro_slot_result_cherry;
				break;
			case 2:
				newResourceId = R.drawable.otaro_slot_result_bell;
				break;
			default:
				newResourceId = R.drawable.otaro_slot_result_seven;
				LogUtil.d("ERROR", "EXCEPTION_ERROR on slotStart()");
				break;
			}
			
			// Passes null rather than this activity as the callback, unlike slotInitialize, so
			// this activity is not registered for the end of the result animation.
			loadSlotAnimation(newResourceId, null);
			slotGifView.play();
		}
	}


}
