/*
 * Stand-in for SmartRefreshLayout, which no registry here serves: pull to refresh around its
 * child, handed on to the support library's SwipeRefreshLayout. It has no load-more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.e.c;

public class SmartRefreshLayout extends SwipeRefreshLayout implements j {

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the listener that runs on a pull.
     */
    public void a(final c listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.a_(SmartRefreshLayout.this);
            }
        });
    }

    /**
     * Switches load-more, which this stand-in doesn't have.
     */
    public void a(boolean enableLoadMore) {
    }

    /**
     * Ends the refresh.
     */
    public void g() {
        setRefreshing(false);
    }
}
