/*
 * Runs a waiting screen that picks three books and downloads their covers while cycling six
 * animation frames. onCreate maps the chosen answer categories to candidate book ids, draws three
 * distinct positions at random, loads those books, and starts a thread that appends one drawable
 * per book to imageDrawables. Every 300 ms doAnimation advances the frame and checks whether that
 * list has an entry for each book. When it does, it writes them as PNG files to private storage,
 * clears the list and schedules duringSearchRunnable, which stops the animation and opens
 * RecommendBooksActivity with the categories, the candidate ids and the chosen books. Pressing
 * back removes both pending callbacks.
 */
package jp.co.dorvalio.RecommenLiteraryClub.akinator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import jp.co.dorvalio.RecommenLiteraryClub.R;
import jp.co.dorvalio.RecommenLiteraryClub.Util.LogUtil;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.dao.AkinatorBooks;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.dao.AkinatorBooksBoxs;
import jp.co.dorvalio.RecommenLiteraryClub.akinator.model.AkinatorBook;

public class DuringSearchActivity extends HondaActivitiesSuperclass {

  /**
   * Index of the frame shown, kept in the range 0 to 5.
   */
  private int currentAnimationImageId = 0;
  private ImageView animationImageView;
  private Runnable animationRunnable;
  /**
   * Created during construction on the main thread, so the runnables posted to it run on the UI
   * thread.
   */
  private Handler animationHandler = new Handler();
  private Runnable duringSearchRunnable;
  private Handler duringSearchHandler = new Handler();

  /**
   * Milliseconds between frames, which is also how often download completion is checked.
   */
  private final int ANIMATION_INTERVAL                = 300;

  ArrayList<String> selectedAnswerCategories;
  /**
   * All candidate ids for the categories; these are passed on to the result screen as well.
   */
  ArrayList<String> bookIds                           = null;
  ArrayList<AkinatorBook> resultBooks                 = new ArrayList<AkinatorBook>();

  /**
   * Filled by the download thread and read and cleared by doAnimation, so it is synchronized. Its
   * size reaching resultBooks.size() is the only completion signal.
   */
  List<Drawable> imageDrawables = Collections.synchronizedList(new ArrayList<Drawable>());

  /**
   * 初期化処理
   * アニメーションImageViewの画像を設定し、Threadを生成してアニメーションを開始する。
   * アニメーション中は「レコメンドする本の選定」&「画像のダウンロード」を行い、
   * 終了時に終了Threadへ実行権限を移譲する。
   * @override
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.honda_during_search);

    this.animationImageView = (ImageView)findViewById(R.id.hondaSearchingImageView);

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      selectedAnswerCategories = castToStringArray(extras.getSerializable("AkinatorSelectedAnswerCategories"));
    }

    // アニメーションThreadの生成
    animationRunnable = new Runnable(){
      public void run() {
        doAnimation();
        // Reposts itself, so the loop keeps running until removeCallbacks is called.
        animationHandler.postDelayed(this, ANIMATION_INTERVAL);
      }
    };
    animationHandler.postDelayed(animationRunnable, ANIMATION_INTERVAL);

    this.bookIds = AkinatorBooksBoxs.getBookIdsByAnswerCategories(getResources(), selectedAnswerCategories);
    // At least three candidates are needed for three distinct positions to exist; with fewer, the
    // draw loop below could never end.
    if( this.bookIds != null && this.bookIds.size() >= 3 ){
      LogUtil.d("DATA", "bookIds() = " + this.bookIds.size() + ", data = " + this.bookIds.toString());

      // ３件の箱本Idを無作為に重複なしで抽選する。
      ArrayList<Integer> bookPoses = new ArrayList<Integer>();
      Random rnd = new Random();
      // Draws an index in [0, size) and keeps only unseen ones. For example, with size 5 the draws
      // 2, 2, 4, 0 give [2, 4, 0].
      while (true){
        if( bookPoses.size() >= 3 ){
          break;
        }

        int bookPos = rnd.nextInt(this.bookIds.size());
        if( !bookPoses.contains(bookPos) ){
          bookPoses.add(bookPos);
        }
      }

      ArrayList<String> resultBookIds = new ArrayList<String>();
      for(Integer bookPos : bookPoses){
        // Maps the positions to ids in draw order.
        resultBookIds.add(this.bookIds.get(bookPos));
      }

      // DAOより当選した箱本Idsの詳細情報を取得する。
      this.resultBooks = AkinatorBooks.getBooksByIds(getResources(), resultBookIds);
      LogUtil.d("DATA", "resultBooks.size() = " + this.resultBooks.size() + ", data = " + this.resultBooks.toString());

      // Loaded on the UI thread before the thread starts, and used when a download throws.
      final Drawable noImageDrawable = getResources().getDrawable(R.drawable.noimage);
      // 画像ダウンロードThread
      new Thread(new Runnable(){
        public void run() {
          // Drawables are appended in book order, so index i holds book i's image and the list
          // size grows as each download finishes.
          if( resultBooks.size() > 0 ){
            Drawable drawable = noImageDrawable;
            try{
              // An exception falls back to noImageDrawable.
              drawable = ImageOperations(DuringSearchActivity.this, resultBooks.get(0));
            }catch(Exception ex){
              LogUtil.d("ERROR", ex.toString());
            }
            imageDrawables.add(drawable);
          }
          if( resultBooks.size() > 1 ){
            Drawable drawable = noImageDrawable;
            try{
              drawable = ImageOperations(DuringSearchActivity.this, resultBooks.get(1));
            }catch(Exception ex){
              LogUtil.d("ERROR", ex.toString());
            }
            imageDrawables.add(drawable);
          }
          if( resultBooks.size() > 2 ){
            Drawable drawable = noImageDrawable;
            try{
              drawable = ImageOperations(DuringSearchActivity.this, resultBooks.get(2));
            }catch(Exception ex){
              LogUtil.d("ERROR", ex.toString());
            }
            imageDrawables.add(drawable);
          }
        }

        //指定したAkinatorBookから画像を取得する
        private Drawable ImageOperations(Context ctx, AkinatorBook book) {
          // Tries the large URL, then the small URL, then the noimage resource, which a malformed
          // URL or an I/O error also gives.
          LogUtil.d("START", "ImageOperations");
          try {
            URL url = new URL(book.getPictureUrl());
            InputStream is = url.openStream();
            Drawable draw = Drawable.createFromStream(is, "");
            is.close();

            // httpからLargeサイズの画像が取得できない場合、
            // httpからSmallサイズの画像を取得する。
            // どちらも取得できない場合、noimage画像をDrawableで返す。
            {
              LogUtil.d("DEBUG", "draw = " + draw.toString());
              LogUtil.d("DEBUG", "draw.intrinsicSize = " + draw.getIntrinsicWidth() + ", " + draw.getIntrinsicHeight());
              LogUtil.d("DEBUG", "draw.miniumSize = " + draw.getMinimumWidth() + ", " + draw.getMinimumHeight());
              LogUtil.d("DEBUG", "draw.lavel = " + draw.getLevel());
              LogUtil.d("DEBUG", "draw.opacity = " + draw.getOpacity());

              // An image counts as missing only when both sides are under 10 pixels. For example,
              // a 1x1 image is rejected, while a 1x200 image passes.
              if( draw.getIntrinsicWidth() < 10 && draw.getIntrinsicHeight() < 10 ){
                // Large画像が取得できない場合、SmallサイズのURLで画像を取得する。
                {
                  url = new URL(book.getPictureUrlSmall());
                  is = url.openStream();
                  draw = Drawable.createFromStream(is, "");
                  is.close();

                  LogUtil.d("DEBUG2", "draw = " + draw.toString());
                  LogUtil.d("DEBUG2", "draw.intrinsicSize = " + draw.getIntrinsicWidth() + ", " + draw.getIntrinsicHeight());
                  LogUtil.d("DEBUG2", "draw.miniumSize = " + draw.getMinimumWidth() + ", " + draw.getMinimumHeight());
                  LogUtil.d("DEBUG2", "draw.lavel = " + draw.getLevel());
                  LogUtil.d("DEBUG2", "draw.opacity = " + draw.getOpacity());

                  // The exact inverse of the test above: the small image is accepted when either
                  // side reaches 10.
                  if( draw.getIntrinsicWidth() >= 10 || draw.getIntrinsicHeight() >= 10 ){
                    return draw;
                  }
                }

                // Small画像も取得できない場合、noimage画像を設定する。
                draw = ctx.getResources().getDrawable(R.drawable.noimage);
              }
            }

            // Returns the large drawable, or the noimage resource when both sizes failed the test.
            return draw;
          } catch (MalformedURLException e) {
            Log.e("ERROR", "Exception", e);

            e.printStackTrace();
          } catch (IOException e) {
            Log.e("ERROR", "Exception", e);
          }

          LogUtil.d("END", "ImageOperations");
          // Reached only after one of the caught exceptions.
          return ctx.getResources().getDrawable(R.drawable.noimage);
        }
      }).start();
    } else {
      // With fewer than three ids, no books are chosen and no download thread starts; the empty
      // lists send the result screen no books.
      Log.e("XML_ERROR", "Invalid xml string");
      if( this.bookIds == null ){
        this.bookIds = new ArrayList<String>();
      }
    }
  }

  /**
   * アニメーション処理。
   * 前回と異なる画像を設定する。
   * 設定後、DownloadImageスレッドが完了して本の情報が取得できれば、
   * 画像をセーブし、終了処理スレッドを起動する。
   */
  private void doAnimation(){
    LogUtil.d("START", "doAnimation");

    // The completion test passes once the thread has appended one drawable per chosen book; with
    // three books, for example, that is when the size reaches 3.
    if( imageDrawables.size() >= resultBooks.size() ){
      animationImageView.setImageResource(R.drawable.honda_searching_05);

      int i=0;
      for(Drawable bookImage : imageDrawables){
        // The position picks the temporary file _1, _2 or _3, so drawables past the third are not
        // saved.
        switch(i){
          case 0:
            saveImageToLocalTemp(bookImage, "redommen_literary_club_download_book_image_tmp_1.png");
            break;
          case 1:
            saveImageToLocalTemp(bookImage, "redommen_literary_club_download_book_image_tmp_2.png");
            break;
          case 2:
            saveImageToLocalTemp(bookImage, "redommen_literary_club_download_book_image_tmp_3.png");
            break;
        }

        i++;
      }

      // Clearing resets the size to 0, so with at least one book the test fails on later ticks and
      // the end runnable is scheduled only once.
      imageDrawables.clear();

      // Threadを開始する
      duringSearchRunnable = new duringSearchRunnable();
      // Runs on the UI thread after this tick returns.
      duringSearchHandler.postDelayed(duringSearchRunnable, 10);
    }

    this.currentAnimationImageId ++;
    // Cycles through 0 to 5: 5 increments to 6 and wraps to 0.
    if( this.currentAnimationImageId > 5 ){
      this.currentAnimationImageId = 0;
    }

    switch(this.currentAnimationImageId){
      case 0:
        this.animationImageView.setImageResource(R.drawable.honda_searching_00);
        break;
      case 1:
        this.animationImageView.setImageResource(R.drawable.honda_searching_01);
        break;
      case 2:
        this.animationImageView.setImageResource(R.drawable.honda_searching_02);
        break;
      case 3:
        this.animationImageView.setImageResource(R.drawable.honda_searching_03);
        break;
      case 4:
        this.animationImageView.setImageResource(R.drawable.honda_searching_04);
        break;
      case 5:
        this.animationImageView.setImageResource(R.drawable.honda_searching_05);
        break;
      // Cannot occur, given the wrap above.
      default:
        this.animationImageView.setImageResource(R.drawable.honda_searching_00);
        break;
    }
  }

  /**
   * 指定したファイルパスへdrawableの画像をセーブする。
   * 指定したファイルパス上にファイルが存在する場合、内容は上書きされる。
   * @param Drawable drawable
   * @param String filePath
   * @return none
   */
  private void saveImageToLocalTemp(Drawable drawable, String filePath){
    try {
      // A drawable that is not a BitmapDrawable, or a null one, throws here; the generic catch
      // handles it and nothing is saved.
      BitmapDrawable saveDrawable = (BitmapDrawable)drawable;
      Bitmap bmp = saveDrawable.getBitmap();

      // MODE_PRIVATE overwrites any existing file, and the file sits in the same private storage
      // that openFileInput reads.
      FileOutputStream output = openFileOutput(filePath, MODE_PRIVATE);

      // PNG is lossless, so the quality argument of 100 does not change the output.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
      output.close();

      LogUtil.d("DEBUG", "Bitmap save done, path = " + filePath);
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * 戻るボタン処理。
   * アニメーションandルーティン処理を停止する。
   * @param int keyCode
   * @param KeyEvent event
   * @return boolean
   * @override
   */
  @Override
  public boolean onKeyDown(
      int keyCode,
      KeyEvent event) {
    if( keyCode == KeyEvent.KEYCODE_BACK ){
      // Stops the frame loop and any pending hand-off to the result screen; the download thread
      // itself keeps running.
      this.animationHandler.removeCallbacks(this.animationRunnable);
      this.duringSearchHandler.removeCallbacks(this.duringSearchRunnable);
    }

    // The superclass still handles the key, including the default back behavior.
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Scheduled by doAnimation once every cover has been saved.
   */
  class duringSearchRunnable implements Runnable{

    /**
     * 終了処理。
     * Intentを生成し、結果表示画面を起動する。
     */
    public void run() {
      LogUtil.d("DEBUG", "AnimationFinish");
      // Stops the frame loop, so doAnimation does not run again after this screen finishes.
      animationHandler.removeCallbacks(animationRunnable);

      LogUtil.d("DEBUG", "Activity init start");
      Intent intent = new Intent(DuringSearchActivity.this, RecommendBooksActivity.class);
      intent.setAction(android.content.Intent.ACTION_VIEW);
      intent.putExtra("AkinatorSelectedAnswerCategories", selectedAnswerCategories);
      intent.putExtra("AkinatorChoicedBoxBookIds", bookIds);
      // The book list is stored in the Intent as a Serializable extra.
      intent.putExtra("AkinatorResultBooks", resultBooks);

      startActivity(intent);
      // Finishing this screen means going back from the results does not return to the waiting
      // screen.
      finish();
    }
  }
}
