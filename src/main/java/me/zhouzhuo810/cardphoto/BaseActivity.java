/*
 * Base activity that builds one swipeBackHelper per screen and answers the helper's callbacks
 * through the b.a_2 methods. The helper is built in onCreate before the framework's own setup, so
 * subclasses can use it from their own onCreate. A back press first asks swipeBackHelper.a(), and
 * the helper's e() runs only when that returns false. Subclasses may override a(), which returns
 * true here.
 */
package me.zhouzhuo810.cardphoto;

import a.a.a.b;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements b.a_2 {

    protected b swipeBackHelper;

    private void initSwipeBack() {
        swipeBackHelper = new b(this, this);
        swipeBackHelper.a(true);
        swipeBackHelper.b(true);
        swipeBackHelper.c(true);
        swipeBackHelper.a(R.drawable.bga_sbl_shadow);
        swipeBackHelper.d(true);
        swipeBackHelper.e(true);
        swipeBackHelper.a(0.3f);
        swipeBackHelper.f(false);
    }

    @Override
    public void a(float progress) {

    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        swipeBackHelper.f();
    }

    @Override
    public void onBackPressed() {
        if (swipeBackHelper.a()) {
            return;
        }
        swipeBackHelper.e();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        initSwipeBack();
        super.onCreate(savedInstanceState);
    }
}
