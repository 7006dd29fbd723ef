/*
 * Stand-in for QMUI's QMUIListPopup, which no registry here serves: a list in a popup window shown
 * at its anchor view; a tap on a row calls the item listener given to create().
 */
package com.qmuiteam.qmui.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class QMUIListPopup extends PopupWindow {

    private final Context context;
    private final BaseAdapter adapter;

    public QMUIListPopup(Context context, int direction, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.adapter = adapter;
    }

    public void create(int width, int maxHeight, AdapterView.OnItemClickListener onItemClickListener) {
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        setContentView(listView);
        setWidth(width);
        setHeight(maxHeight);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setAnimStyle(int animStyle) {
    }

    public void setPreferredDirection(int direction) {
    }

    public void show(android.view.View anchor) {
        showAsDropDown(anchor);
    }
}
