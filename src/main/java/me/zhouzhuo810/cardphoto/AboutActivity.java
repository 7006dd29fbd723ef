/*
 * Shows an About screen whose back control calls onBackPressed and whose version line shows the
 * package's versionName.
 */
package me.zhouzhuo810.cardphoto;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the app's name and the version name read from the package.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView versionTv = findViewById(R.id.tv_version);
        try {
            // Reads this app's own package info; on NameNotFoundException the trace is printed and
            // the line keeps whatever the layout set.
            versionTv.setText("版本 " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
