/*
 * Shows one recommended book for the food type passed in, chosen from a downloaded RSS feed.
 * onCreate reads the type, which is 0 to 2, and fetches and parses the feed through downloadRss
 * and DogSAXHandler. It keeps only the items whose title contains one of the comma-separated allow
 * words. It then shows either a not-found screen or the chosen book's title, creator and linked
 * page. The chosen item is kept in a field so the touch listener can open its link later, and the
 * menu adds Retry, which finishes this screen.
 */
package jp.co.dorvalio.RecommenLiteraryClub.dog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.RecommenLiteraryClubActivity;
import jp.co.dorvalio.RecommenLiteraryClub.Util.ExternalLinkUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GifView;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GoogleAnalyticsUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.dog.model.NeetshaRSSItem;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.SAXException;

/**
 * 犬パートのおすすめ本表示画面
 */
public class DogBookDetailActivity extends DogActivitiesSuperclass {

	/**
	 * Set only on the found path of onCreate; the touch listener reads it after that.
	 */
	NeetshaRSSItem item;
	/**
	 * Index of the food group, 0 to 2; it stays 0 when no extras arrive.
	 */
	private int foodType = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // 前のアクティビティから渡された内容を取得
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
        	// 食べ物の種類
        	this.foodType = extras.getInt("dog_start_food_type");
        }

        //RSSからRSS情報を受け取る
        ArrayList<NeetshaRSSItem> rssItems = downloadRss();

        LogUtil.d("DESC1","rssItems["+rssItems.size()+"]="+rssItems.toString());

        // タイトルに許可文字列を含まない項目を除外する
        List<String> allowFlagStringArray = Arrays.asList(getResources().getString(R.string.dog_allow_filter).split(","));
        LogUtil.d("DESC","allowFlagStringArray["+allowFlagStringArray.size()+"]="+allowFlagStringArray.toString());
        ArrayList<NeetshaRSSItem> removeBooksForDebug = new ArrayList<NeetshaRSSItem>();
        // Removing an element shifts the later ones left, so i steps back after each removal to
        // test the item that moved into slot i. Example: titles A, B, C where only B fails removes
        // B at i = 1. i drops to 0, the loop raises it to 1 again, and C is checked there.
        for(int i=0;i<rssItems.size();i++) {
        	NeetshaRSSItem item = rssItems.get(i);
        	String itemTitle = item.getTitle();
        	// An item is kept if its title contains any allow word. With no match this stays true
        	// and the item is dropped.
        	boolean ignore = true;
        	for(String string : allowFlagStringArray) {
        		if(itemTitle.contains(string)){
        			ignore = false;
        		}
        	}
        	if(ignore) {
        		rssItems.remove(item);
        		// Collected only so the dropped items can be logged below.
        		removeBooksForDebug.add(item);
        		i--;
        	}
        }

        LogUtil.d("DESC2","rssItems["+rssItems.size()+"]="+rssItems.toString());
        LogUtil.d("DESC2","removeBooksForDebug["+removeBooksForDebug.size()+"]="+removeBooksForDebug.toString());

        //検索結果がNGの場合
        if(rssItems.size() < (foodType + 1)){
            // Reached when fewer items remain than foodType + 1, so there is no item at index
            // foodType. This includes the empty list that downloadRss returns after any caught
            // failure. Example: two items with foodType 2 give 2 < 3.
            setContentView(R.layout.dog_result_notfound);

            // ＯＫボタンのイベント処理
            ImageButton finishButton = (ImageButton)findViewById(R.id.dogResultNotFoundFinishImageButton);
	        finishButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the home screen; this screen itself is not finished.
					Intent i = new Intent(getApplication(), RecommenLiteraryClubActivity.class);
    				startActivity(i);
				}
			});

        // 検索結果がOKの場合（選択された食べ物にマッチする本が存在する場合）
        } else {

        	// 選ばれたアイテムを表示
            setContentView(R.layout.dog_result_found);

    		GifView dogResultBackground = (GifView)findViewById(R.id.dogResultBackgroundGifView);
    		dogResultBackground.setRepeat(false);
    		dogResultBackground.setResouceId(R.drawable.dog_back4);
    		dogResultBackground.play();

    		// 本が３件以下の場合は食べ物の種類の位置の本を選ぶ
            if (rssItems.size() <= 3)
            {
            	// With 1 to 3 items, foodType indexes the list directly. The size check above
            	// guarantees that index exists.
            	this.item = rssItems.get(foodType);
            }
            // ３件より多い場合は３つに分けて、食べ物の種類のグループからランダムに選ぶ
            else{

    			// Splits the list into three groups by position, and the last group takes the
    			// remainder. Example: 10 items give oneMax 3 and groups [0,3), [3,6) and [6,10),
    			// of sizes 3, 3 and 4. This branch needs more than 3 items, so oneMax is at least
    			// 1, no group is empty, and nextInt below never gets 0.
    			int oneMax = rssItems.size()/3;
    			ArrayList<List<NeetshaRSSItem>> rssItemsArray = new ArrayList<List<NeetshaRSSItem>>();
    			rssItemsArray.add(rssItems.subList(0, oneMax));
    			rssItemsArray.add(rssItems.subList(oneMax, oneMax*2));
    			rssItemsArray.add(rssItems.subList(oneMax*2, rssItems.size()));
    			LogUtil.d("DESC","rssItemsArray["+rssItemsArray.get(0).size()+","+rssItemsArray.get(1).size()+","+rssItemsArray.get(2).size()+"]:"+rssItemsArray.toString());

    			List<NeetshaRSSItem> choiceRssItems = rssItemsArray.get(foodType);
    			Random rnd = new Random();
	            // Picks uniformly within the group for this food type, so the same type can show
	            // different books on each visit.
	            int pos = rnd.nextInt(choiceRssItems.size());
	            this.item = choiceRssItems.get(pos);

	            LogUtil.d("DEBUG", "item["+pos+"] = "+item.toString());
            }

            TextView titleTextView = (TextView)findViewById(R.id.dogTitle);
            TextView descriptionTextView = (TextView)findViewById(R.id.dogDescription);
            // []を省くためにindexOfなどを使う
            int startTitlePos = this.item.getTitle().indexOf("]")+1;
            // The title is taken from just after the first ']' up to the last space. Without a
            // ']', indexOf gives -1, so the title starts at 0. If there is no space, or the last
            // space comes before the start, the end falls back to the full length. Example: "[a]bc
            // d" gives start 3, end 5 and "bc".
            int endTitlePos = this.item.getTitle().lastIndexOf(" ");
            if (endTitlePos < startTitlePos) {
            	endTitlePos = this.item.getTitle().length();
            }
            String bookTitle = this.item.getTitle().substring(startTitlePos, endTitlePos);
            titleTextView.setText(bookTitle);
            descriptionTextView.setText(this.item.getCreator());

            // WebViewを使う
            WebView webview = (WebView)findViewById(R.id.dogPreviewWebview);
            // Setting a client whose override only defers to the default keeps link navigation
            // inside this WebView instead of handing it to another app.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,String url) {
                	return super.shouldOverrideUrlLoading(view,url);

                }
            });
            webview.loadUrl(this.item.getLink());
            // The page starts at 50 percent zoom with a wide viewport.
            webview.setInitialScale(50);
            webview.getSettings().setUseWideViewPort(true);
            //無効化してみる
            webview.setClickable(false);
            // Focus, clicks, long presses, haptics and the horizontal scrollbar are switched off,
            // so the page is not meant for interaction. Opening the link is left to the frame's
            // touch listener below.
            webview.setFocusable(false);
	        webview.setFocusableInTouchMode(false);
	        webview.setHapticFeedbackEnabled(false);
	        webview.setHorizontalScrollbarOverlay(false);
	        webview.setHorizontalScrollBarEnabled(false);
	        webview.setLongClickable(false);

	        // Google Analyticsにおすすめ本のイベントを送る
	        GoogleAnalyticsUtil.newTrackEventWarotaBookRecommend(this, item.getLink());

	        ImageButton headerBackToHomeButton = (ImageButton)findViewById(R.id.headerBackToHomeButton);
	        headerBackToHomeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backToHome();
				}
			});

	        // 本が表示された画面にタッチしたら詳細リンクを外部で開く
	        FrameLayout contentFrameLayout = (FrameLayout) findViewById(R.id.dogResultContentFrameLayout);
	        // Opens the item's link externally as soon as a finger goes down anywhere in the
	        // content frame. Returning false leaves the touch unconsumed.
	        contentFrameLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// The action name serves both the log and the check below; any other action
					// leaves it empty.
					String action = "";
					switch(event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							action = "ACTION_DOWN";
							break;
						case MotionEvent.ACTION_UP:
							action = "ACTION_UP";
							break;
						case MotionEvent.ACTION_MOVE:
							action = "ACTION_MOVE";
							break;
						case MotionEvent.ACTION_CANCEL:
							action = "ACTION_CANCEL";
							break;
						 default:
							 break;
					}

					LogUtil.d("MotionEvent", "action = " + action + ", x = " + String.valueOf(event.getX()) + ", y = " + String.valueOf(event.getY()));

					// Both sides are the same string literal, and equal literals are one interned
					// object in Java. This identity test therefore matches exactly when the
					// ACTION_DOWN case ran.
					if(action == "ACTION_DOWN") {
						// A null or empty link skips the jump.
						if(DogBookDetailActivity.this.item.getLink() != null && !"".equals(DogBookDetailActivity.this.item.getLink())) {
							ExternalLinkUtil.jumpToExternalLink(DogBookDetailActivity.this, DogBookDetailActivity.this.item.getLink());
						}
					}
					return false;
				}
			});
        }
	}

	/** RSSを取得
	 * @return RSSItemリスト
	 */
	private ArrayList<NeetshaRSSItem> downloadRss() {

		ArrayList<NeetshaRSSItem> items = new ArrayList<NeetshaRSSItem>();
		String uri = "http://neetsha.jp/inside/news.xml";
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// 外部エンティティを読み込まない
		try{
			// External general and parameter entities are switched off before the parser is
			// created. If the factory rejects a feature, the error is only logged and parsing goes
			// ahead with the factory defaults.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}catch(Exception e){
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}

		// Any of the caught failures is logged and leaves items as the empty list created above.
		// onCreate then treats that list as not found.
		try{
			SAXParser parser = factory.newSAXParser();
			DogSAXHandler handler = new DogSAXHandler();

			get.setURI(new URI(uri));
			// The request runs synchronously, and the response body stream goes straight to the
			// parser.
			InputStream in = client.execute(get).getEntity().getContent();

			parser.parse(in, handler);

			// Reached only when parsing completes. A parse that stops with a SAXException returns
			// the empty list, not the items read so far.
			items = handler.getItems();
		}catch(ParserConfigurationException e){
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}catch(SAXException e){
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}catch(URISyntaxException e){
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}catch(ClientProtocolException e){
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}catch(IllegalStateException e){
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}catch(IOException e){
			LogUtil.d("DEBUG", e.getLocalizedMessage());
		}
		return items;
	}


    // ---------------------------------------------------------------------------------------------------------------------
	// ★★★★★　その他各種オプションメソッド ★★★★★
    // ---------------------------------------------------------------------------------------------------------------------
	/**
	 * オプションメニューの生成<br/>
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The parent adds Home and Help first, so Retry is added third; the parent's return value
		// is kept.
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_ID_RETRY, Menu.NONE, getResources().getText(R.string.optionmenu_dog_retry_text));
		return result;

	}

	/**
	 * オプションメニューが選択された時の処理<br/>
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		switch(item.getItemId()) {
		case MENU_ID_RETRY:
			// The search screen finishes itself before starting this one. Finishing here therefore
			// normally uncovers the start screen, whose onStart draws a new food type.
			finish();
			result = true;
			break;
		default:
			break;
		}
		return result;
	}





}
