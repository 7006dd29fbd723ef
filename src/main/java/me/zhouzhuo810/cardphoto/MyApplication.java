/*
 * Sets up the application once per process: it stores the singleton instance, calls b.a,
 * initialises LitePal, seeds default folders on the first launch and configures Bugly upgrade
 * checks. LitePal must be initialised before initDefaultFolders, because that method's saves write
 * to its database.
 */
package me.zhouzhuo810.cardphoto;

import a.a.a.b;

import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import me.zhouzhuo810.cardphoto.table.CardDir;
import me.zhouzhuo810.cardphoto.util.SpUtils;

import org.litepal.LitePal;

public class MyApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so getInstance returns null until the application's onCreate has run.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    private void initDefaultFolders() {
        // The flag defaults to true when it has never been stored, so only the first launch seeds
        // the three folders. It is written as false only after all three saves.
        boolean isFirstStart = SpUtils.getBoolean("is_first_start", true);
        if (isFirstStart) {
            CardDir cardDir = new CardDir();
            cardDir.setFolderName("常用IC/ID卡");
            cardDir.setWidth(855);
            cardDir.setHeight(541);
            cardDir.setCreateTimeMills(System.currentTimeMillis());
            cardDir.setModifyTimeMills(System.currentTimeMillis());
            cardDir.save();

            CardDir cardDir1 = new CardDir();
            cardDir1.setFolderName("驾驶证封面");
            cardDir1.setWidth(95);
            cardDir1.setHeight(66);
            cardDir1.setCreateTimeMills(System.currentTimeMillis());
            cardDir1.setModifyTimeMills(System.currentTimeMillis());
            cardDir1.save();

            CardDir cardDir2 = new CardDir();
            cardDir2.setFolderName("A4纸");
            cardDir2.setWidth(210);
            cardDir2.setHeight(297);
            cardDir2.setCreateTimeMills(System.currentTimeMillis());
            cardDir2.setModifyTimeMills(System.currentTimeMillis());
            cardDir2.save();

            SpUtils.putBoolean("is_first_start", false);
        }
    }

    private void initBugly() {
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        // 10 * 1000 gives 10000, the delay value handed to the upgrade module.
        Beta.initDelay = 10 * 1000;
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        // Upgrade files are stored in the shared public Downloads directory.
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = false;
        // MainActivity is the only activity this code adds to canShowUpgradeActs.
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        b.a(this, null);
        LitePal.initialize(this);
        initDefaultFolders();
        initBugly();
    }

}
