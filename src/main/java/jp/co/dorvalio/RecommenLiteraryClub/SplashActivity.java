/*
 * Shows a splash layout without a title bar, then after one second moves on. On the first run,
 * tracked in tutorial slot 5, it goes to the welcome screen; on later runs it goes straight to the
 * home screen.
 */
package jp.co.dorvalio.RecommenLiteraryClub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import jp.co.dorvalio.RecommenLiteraryClub.Util.PreferenceUtil;

public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //アクションバーの非表示
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //splash.xmlの設定
        setContentView(R.layout.splash);
        
        //SplashHandlerで1秒後に遷移
        Handler hdl = new Handler();
        hdl.postDelayed(new splashHandler(), 1000);
        
    }

    class splashHandler implements Runnable{
        @Override
        public void run(){
        	if (PreferenceUtil.isTutorialPreviouslyDisplayed(SplashActivity.this, 5)) {
	            Intent i = new Intent(getApplication(),RecommenLiteraryClubActivity.class);
	            startActivity( i );
	            SplashActivity.this.finish();
        	} else {
        		// Slot 5 is marked before leaving, so the welcome screen shows on the first launch
        		// only.
        		PreferenceUtil.setTutorialPreviouslyDisplayed(SplashActivity.this, 5, true);
	            Intent i = new Intent(getApplication(),RecommenLiteraryClubHelloActivity.class);
	            startActivity( i );
	            SplashActivity.this.finish();
        		
        	}
        }
    }
}
