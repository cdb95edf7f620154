/*
 * A View that plays an animation decoded into an android.graphics.Movie, loaded from a raw
 * resource or a file path. Playback is a small state machine in state: play, pause and release set
 * it, and onDraw reads it on every frame, picking the frame time from the uptime clock and calling
 * invalidate to schedule the next draw. When a playing cycle ends, the callback receives whichever
 * source was loaded, then the view restarts from the first frame or stays on the last one
 * depending on repeat.
 */
package jp.co.dorvalio.RecommenLiteraryClub.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * GIF動画表示するクラス
 *
 */
public class GifView extends View {
	/**
	 * State codes returned by getState; a new view starts at GIFVIEW_STATE_NOT_PLAY because an int
	 * field defaults to 0.
	 */
	public static final int GIFVIEW_STATE_NOT_PLAY = 0;
	public static final int GIFVIEW_STATE_PLAY_END = 10;
	public static final int GIFVIEW_STATE_PAUSE = 20;
	public static final int GIFVIEW_STATE_PLAYING = 30;

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 */
	public GifView(Context context) {
		super(context);
	}
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs 属性
	 */
	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param attrs 属性
	 * @param defStyle スタイル
	 */
	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private Movie movie;
	/**
	 * Uptime in milliseconds of the frame where the current cycle began; 0 means not yet started,
	 * and onDraw fills it on the next playing frame.
	 */
	private long movieStart;
	private int state;
	private String filePath;
	private int resourceId;
	private boolean repeat = true;
	GifViewCallback callback;

	/**
	 * 動画のセット
	 * @param resId リソースID
	 */
	public void setResouceId(int resId) {
		// Clearing filePath makes the end-of-play callback report the resource id instead.
		this.filePath = null;
		this.resourceId = resId;
		
		InputStream inputStream = getContext().getResources().openRawResource(resId);
		movie = Movie.decodeStream(inputStream);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		movieStart = 0;
		
		// 未開始状態に
		state = GIFVIEW_STATE_NOT_PLAY;
	}
	
	/**
	 * 動画のセット
	 * @param filePath ファイルパス
	 */
	public void setImagePath(String filePath) {

		try {
			File f = new File(filePath);
			BufferedInputStream bis = new BufferedInputStream( new FileInputStream(f));
			// Marking the full file length lets the decoder reset the stream back to its start
			// while it reads the image.
			bis.mark((int) f.length());
			movie = Movie.decodeStream(bis);
			bis.close();
			
			movieStart = 0;
			
			// 未開始状態に
			state = GIFVIEW_STATE_NOT_PLAY;

			// The source fields are updated only after a successful decode and close; on an
			// exception they keep their earlier values.
			this.filePath = filePath;
			this.resourceId = 0;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * 描画
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);

		
        if ( movie != null ) {
        
            final float movieWidth = movie.width();
            final float movieHeight = movie.height();

            int width = getWidth();
            int height = getHeight();
            float w = width/movieWidth;
            float h = height/movieHeight;

            // The canvas is scaled uniformly by the smaller ratio so the whole frame fits; a
            // 100x100 image in a 200x100 view gives w=2 and h=1, so it is scaled by 1 and fills
            // the height.
            if ( w < 0 || h < 0 ) {
            	if ( w > h ) {
            		canvas.scale(h, h);
            	} else {
            		canvas.scale(w, w);
            	}
            } else {
            	if ( w > h ) {
            		canvas.scale(h, h);
            	} else {
            		canvas.scale(w, w);
            	}
	        }

            if (getState() == GIFVIEW_STATE_PAUSE || getState() ==  GIFVIEW_STATE_NOT_PLAY ) {

    			movie.draw(canvas, 0, 0);

    			invalidate();

    		} else if ( getState() == GIFVIEW_STATE_PLAY_END ) {

    			movie.setTime(movie.duration());
    			movie.draw(canvas, 0, 0);

    			invalidate();

    		} else {

    			long now = SystemClock.uptimeMillis();

    			if (movieStart == 0) {
    				movieStart = now;
    			}

    			// 再生終了したかチェック
    			if ( now - movieStart >= movie.duration()) {

    				movie.setTime(movie.duration());
        			movie.draw(canvas, 0, 0);

    				invalidate();


    				// The callback fires once per finished cycle, since movieStart is reset or the
    				// state changes right after it.
    				if ( callback != null && filePath != null ) {
    					callback.playEnd(filePath);
    				} else if ( callback != null ) {
    					callback.playEnd(resourceId);
    				}

    				if ( !isRepeat() ) {

    					// 再生終了状態に
    					state = GIFVIEW_STATE_PLAY_END;
    				} else {
    					// リピート時は次の描画を先頭からにする
    					movieStart = 0;
    				}
    				
    			} else {
    				// Frame time is the elapsed time in the cycle: start 1000, now 1750 and
    				// duration 2000 give 750.
    				int relTime = (int)((now - movieStart) % movie.duration());

    				movie.setTime(relTime);
    				LogUtil.d("DEBUG", "movie.duration = " + movie.duration());
    				LogUtil.d("DEBUG", "relTime = " + relTime);
    				
        			movie.draw(canvas, 0, 0);

    				invalidate();
    			}
    		}
        }
	}

	/**
	 * 動画の解放
	 * Drops the loaded animation and returns to the not-played state.
	 */
	public void release() {
		movie = null;
		movieStart = 0;
		filePath = null;
		resourceId = 0;

		// 未開始状態に
		state = GIFVIEW_STATE_NOT_PLAY;
	}

	public void pause() {

		// 一時停止状態に
		state = GIFVIEW_STATE_PAUSE;

	}

	/**
	 * movieStart is not reset here, so after a pause the elapsed time still counts from the
	 * cycle's first playing frame.
	 */
	public void play() {

		// 再生状態に
		state = GIFVIEW_STATE_PLAYING;

	}


	/**
	 * リピートが有効化チェックする
	 * @return リピートが有効化ならtrue、無効ならfalse
	 */
	public boolean isRepeat() {
		return repeat;
	}

	/**
	 * リピートの有効化指定する
	 * @param repeat リピートの有効化ならtrue、無効ならfalse
	 */
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	/**
	 * 動画再生状態を取得
	 * @return 動画再生状態
	 */
	public int getState() {
		return state;
	}
	
	/**
	 * コールバックを取得
	 * @return コールバック
	 */
	public GifViewCallback getCallback() {
		return callback;
	}

	/**
	 * コールバックを設定
	 * @param callback コールバック
	 */
	public void setCallback(GifViewCallback callback) {
		this.callback = callback;
	}
}
