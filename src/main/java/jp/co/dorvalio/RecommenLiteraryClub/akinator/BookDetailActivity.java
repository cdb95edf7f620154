/*
 * Shows one recommended book on a detail screen. It reads the book and the name of a saved image
 * file from the launching Intent, fills the title, author, publisher, price and review views, and
 * wires four buttons. The cover comes from the app's private file when that file decodes, and
 * otherwise from ImageOperations using the picture URL. Both share buttons build the same text
 * from one string template, and the favorite button stores the book together with the bitmap the
 * image view is showing. The options menu adds a retry entry after the superclass's items.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.IOException;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.ExternalLinkUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.FileUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.GoogleAnalyticsUtil;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;

/**
 * 本田インタフェース 本の詳細画面
 * @extends HondaActivitiesSuperclass
 */
public class BookDetailActivity extends HondaActivitiesSuperclass {

  /**
   * Set once in onCreate from the "AkinatorBook" extra and read later by every click listener.
   */
  AkinatorBook book;
  /**
   * A file name in the app's private storage, opened with openFileInput.
   */
  String imageFilePath;

  /**
   * 初期化処理
   * まずIntentに設定されたパラメータを取得し、
   * 本の情報を各項目に設定する。
   * @override
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.honda_book_detail);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // The book goes through the superclass cast helper, and the image path extra is read as a
      // Serializable and cast to String.
      book = castToAkinatorBook(extras.getSerializable("AkinatorBook"));
      imageFilePath = (String)extras.getSerializable("AkinatorBookImagePath");
    }

    LogUtil.d("DATA", "book = " + book.toString());

    TextView authorTextView   = (TextView)findViewById(R.id.akinatorBookDetailAuthor);
    TextView titleTextView    = (TextView)findViewById(R.id.akinatorBookDetailTitle);
    TextView publisherTextView= (TextView)findViewById(R.id.akinatorBookDetailPublisher);
    TextView priceTextView    = (TextView)findViewById(R.id.akinatorBookDetailPrice);
    TextView reviewTextView   = (TextView)findViewById(R.id.akinatorBookDetailReview);

    // The image is set before any listener is registered, because the favorite listener reads the
    // drawable back from this same view.
    setBookToImageView(R.id.akinatorBookDetailImageView, book, imageFilePath);

    titleTextView.setText(book.getTitle());
    authorTextView.setText(book.getAuthor());
    publisherTextView.setText(book.getPublisher());
    // The unit string is appended directly after getPriceString(), with no separator.
    priceTextView.setText(book.getPriceString() + getResources().getString(R.string.common_price_unit));
    reviewTextView.setText(book.getReview());

    // Twitterでつぶやくボタン動作設定
    ImageButton twitterButton = (ImageButton)findViewById(R.id.akinatorBookDetailTwitterButton);
    View.OnClickListener shareToTwitterAction = new View.OnClickListener(){
      public void onClick(View v) {
        String shareText = getResources().getString(R.string.common_share_text_template);
        // String.replace substitutes every occurrence, so the template may use each placeholder
        // more than once.
        shareText = shareText.replace("{#BOOK}", book.getTitle());
        shareText = shareText.replace("{#AMAZON_AF_LINK}", book.getAffiliateUrl());

        ExternalLinkUtil.shareToTwitter(BookDetailActivity.this, shareText);

        //Google Analytics イベントトラッキング
        GoogleAnalyticsUtil.newTrackEventTweetButtonTap(BookDetailActivity.this, book.getTitle());
      }
    };
    twitterButton.setOnClickListener(shareToTwitterAction);

    // 本のタイトルとAmazonアフィリエイトURLを共有ボタン動作設定
    ImageButton intentButton = (ImageButton)findViewById(R.id.akinatorBookDetailShareButton);
    View.OnClickListener shareToIntentAction = new View.OnClickListener(){
      public void onClick(View v) {
        String shareText = getResources().getString(R.string.common_share_text_template);
        shareText = shareText.replace("{#BOOK}", book.getTitle());
        shareText = shareText.replace("{#AMAZON_AF_LINK}", book.getAffiliateUrl());

        // Unlike the Twitter button, this one also passes the title separately, along with the
        // same share text.
        ExternalLinkUtil.shareToIntent(BookDetailActivity.this, book.getTitle(), shareText);

        //Google Analytics イベントトラッキング
        GoogleAnalyticsUtil.newTrackEventShareButtonTap(BookDetailActivity.this, book.getTitle());
      }
    };
    intentButton.setOnClickListener(shareToIntentAction);

    // お気に入りに追加ボタン動作設定
    ImageButton favoriteButton = (ImageButton)findViewById(R.id.akinatorBookDetailFavoriteButton);
    View.OnClickListener favoriteAction = new View.OnClickListener(){
      public void onClick(View v){

        ImageView bookImageView = (ImageView)findViewById(R.id.akinatorBookDetailImageView);
        // The cast to BitmapDrawable matches the saved-file branch of setBookToImageView, which
        // always sets a BitmapDrawable; the download branch sets whatever ImageOperations returns.
        BitmapDrawable bookBitmapDrawable = (BitmapDrawable)bookImageView.getDrawable();
        FileUtil.addFavoriteBook(BookDetailActivity.this, book, bookBitmapDrawable.getBitmap());

        showDialog(getResources().getString(R.string.alert_favorite_add_done_message));
        // Disabling the tapped button stops the same book from being added twice on this screen,
        // and the isFavoriteBook check below does the same on later visits.
        v.setEnabled(false);

        // Google Analytics イベントトラッキング
        GoogleAnalyticsUtil.newTrackEventHondaBookAddFavorite(BookDetailActivity.this, book.getTitle());
      }
    };
    favoriteButton.setOnClickListener(favoriteAction);
    // The button starts disabled when the book is already stored as a favorite.
    if (FileUtil.isFavoriteBook(this, book)){
      favoriteButton.setEnabled(false);
    }

    // 本を購入ボタン動作設定
    ImageButton amazonButton = (ImageButton)findViewById(R.id.akinatorBookDetailAmazonButton);
    View.OnClickListener amazonAction = new View.OnClickListener(){
      public void onClick(View v){
        // Opens the same affiliate URL that the share text carries.
        ExternalLinkUtil.jumpToExternalLink(BookDetailActivity.this, book.getAffiliateUrl());
      }
    };
    amazonButton.setOnClickListener(amazonAction);
  }

  /**
   * ImageViewに画像を設定し、呼び出し元へ返す。
   * 画像取得は事前にセーブした画像を読み込み、
   * なければAPI経由で画像をダウンロードしてImageViewに設定する。
   * @param int id
   * @param AkinatorBook book
   * @param String filePath
   * @return ImageView
   */
  private ImageView setBookToImageView(
                       int id,
                       AkinatorBook book,
                       String filePath){

    // Prefers the locally saved file and falls back to a download, then returns the view, although
    // onCreate ignores the result.
    ImageView bookImageView = (ImageView)findViewById(id);

    Bitmap bitmap = null;
    // A missing file is only logged, so bitmap stays null and the download branch runs;
    // decodeStream also yields null for data it cannot decode, which takes the same branch.
    try {
      FileInputStream fis = openFileInput(filePath);
      bitmap = BitmapFactory.decodeStream(fis) ;
      fis.close();
    } catch (IOException e) {
      e.printStackTrace();
    }

    if( bitmap != null ) {
      // ローカルにセーブされているファイルからBitmapを取得し、
      // 画像を表示する。
      BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
      bookImageView.setImageDrawable(bitmapDrawable);
    } else {
      // 画像がセーブされていない場合、
      // APIから直接画像を読み込み、画像を表示する。
      Drawable drawable = ImageOperations(this,
                                           book.getPictureUrl(),
                                           "akinatorBook" + book.getId() + "Large.jpg");

      // The drawable comes from ImageOperations with the picture URL and a name built from the
      // book id; for example, id 12 gives "akinatorBook12Large.jpg".
      bookImageView.setImageDrawable(drawable);
    }

    return bookImageView;
  }

  /**
   * オプションメニューを生成する。
   * @param menu
   * @return boolean
   * @override
   *
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The superclass adds home, help and favorites first, so retry appears after them.
    boolean result = super.onCreateOptionsMenu(menu);

    menu.add(0, MENU_ID_RETRY, 0, getResources().getText(R.string.optionmenu_honda_retry_text));

    return result;
  }

  /**
   * オプションメニューの選択処理。
   * @param item
   * @return boolean
   * @override
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The superclass handles its own ids first, and this switch adds only retry.
    boolean result = super.onOptionsItemSelected(item);

    switch (item.getItemId()) {
    case MENU_ID_RETRY:
      // Retry opens SelectAnswerActivity without finishing this screen.
      Intent i = new Intent(this, SelectAnswerActivity.class);
      startActivity(i);
      result = true;
      break;
    }

    return result;
  }
}
