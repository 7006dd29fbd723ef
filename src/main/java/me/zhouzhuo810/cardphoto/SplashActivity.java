/*
 * Start-up screen that loads a full-screen ad and moves on to MainActivity when the ad view
 * reports a skip, finishing itself so that Back does not return here. A failed load and a denied
 * permission both end in a call to onReciprocalFinish on the ad view. The ad view is released in
 * onDestroy.
 */
package me.zhouzhuo810.cardphoto;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.c.a.b;
import com.landatec.ads.listener.LoadAdListener;
import com.landatec.ads.listener.OnPermissionListener;
import com.landatec.ads.view.FullScreenAdView;
import com.landatec.ads.view.skipview.OnFullScreenListener;

public class SplashActivity extends BaseActivity {

    private FullScreenAdView adView;

    /**
     * Returns false, where BaseActivity returns true.
     */
    @Override
    public boolean a() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        adView = findViewById(R.id.full_screen_view);
        adView.setLoadAdListener(new LoadAdListener() {
            @Override
            public void onFailure(String message) {
                b.a(message);
            }

            @Override
            public void onSuccess() {
                b.a("load ok");
            }
        });
        adView.setFullScreenListener(new OnFullScreenListener() {
            @Override
            public void onSkip() {
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                // finish removes the splash screen from the back stack once MainActivity has been
                // started.
                finish();
            }
        });
        adView.setLoadAdListener(new LoadAdListener() {
            @Override
            public void onFailure(String message) {
                adView.onReciprocalFinish();
            }

            @Override
            public void onSuccess() {

            }
        });
        adView.setOnPermissionListener(new OnPermissionListener() {
            @Override
            public void permissionDenied() {
                // Uses the application context, so the toast does not hold a reference to this
                // activity.
                Toast.makeText(SplashActivity.this.getApplicationContext(),
                        "此权限用于app打开时读取手机网络状态，用于检查app更新(推荐打开)", Toast.LENGTH_SHORT).show();
                adView.onReciprocalFinish();
            }

            @Override
            public void permissionGranted() {

            }
        });
        adView.loadAd("YOUR_AD_ID", true);

    }

    @Override
    protected void onDestroy() {
        // adView is null if the activity is destroyed before onCreate has assigned it.
        if (adView != null) {
            adView.clean();
        }
        super.onDestroy();
    }

}
