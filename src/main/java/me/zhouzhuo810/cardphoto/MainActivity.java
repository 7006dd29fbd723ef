/*
 * Shows the stored CardDir folders in a two-column grid and lets the user create, rename, resize,
 * delete and open them. Each change writes through LitePal and then calls loadFolders, which
 * re-reads the whole table ordered by id and hands it to folderAdapter, so the grid is refreshed
 * from the database. Popup menus are rebuilt on each show and capture the folder id they act on.
 * onCreate must set the layout, build the views, attach the listeners and then load, in that
 * order. Each resume also checks the external-storage write permission.
 */
package me.zhouzhuo810.cardphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.popup.QMUIListPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.e.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.zhouzhuo810.cardphoto.adapter.FolderAdapter;
import me.zhouzhuo810.cardphoto.table.CardDir;
import me.zhouzhuo810.cardphoto.widget.EditDialogFragment;

import org.litepal.LitePal;

public class MainActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView folderList;
    private QMUIListPopup folderMenu;
    private QMUIListPopup addMenu;
    private FolderAdapter folderAdapter;
    /**
     * Holds only the most recently opened create or edit dialog, so onDestroy can reach only that
     * one.
     */
    private EditDialogFragment inputDialog;
    /**
     * Set by the answer to the storage request; the resume that the closing dialog brings then
     * asks nothing.
     */
    private boolean storageAnswered;

    /**
     * Looks the folder up again by id instead of using the adapter's list, so a row deleted since
     * the grid was drawn gives a toast and no dialog.
     */
    private void showEditFolderDialog(final int id) {
        final CardDir cardDir = LitePal.find(CardDir.class, id);
        if (cardDir == null) {
            Toast.makeText(MyApplication.getInstance(), "文件夹不存在或已被删除~", Toast.LENGTH_SHORT).show();
            return;
        }
        inputDialog = new EditDialogFragment();
        // Prefilled with the folder's current name, width and height. Only onConfirmWithSize does
        // any work; the text-only onConfirm is left empty.
        inputDialog.setHint("请输入文件夹名").setTitle("修改文件夹").setText(cardDir.getFolderName())
                .setWidth(cardDir.getWidth())
                .setHeight(cardDir.getHeight())
                .setInputType(InputType.TYPE_CLASS_TEXT)
                .setLeftText("取消").setRightText("确定").setOnDismissListener(null)
                .setListener(new EditDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text) {

                    }

                    @Override
                    public void onConfirmWithSize(String name, int width, int height) {
                        cardDir.setFolderName(name);
                        cardDir.setWidth(width);
                        cardDir.setHeight(height);
                        cardDir.setModifyTimeMills(System.currentTimeMillis());
                        // The record came from LitePal.find, so save updates the existing row
                        // rather than inserting a new one. The modify time is stamped first so it
                        // is stored together with the new name and size.
                        cardDir.save();
                        loadFolders();
                    }
                }).setCancelable(false);
        inputDialog.show(getSupportFragmentManager(), this.getClass().getSimpleName());
    }

    private void showAddMenu(View v) {
        initAddMenu();
        addMenu.setAnimStyle(3);
        addMenu.setPreferredDirection(2);
        addMenu.show(v);
    }

    /**
     * The menu is rebuilt on every call, so its click handler captures this folder's id and a menu
     * built for one folder is not reused for another.
     */
    private void showFolderMenu(View v, final int id) {
        initFolderMenu(id);
        folderMenu.setAnimStyle(3);
        folderMenu.setPreferredDirection(2);
        folderMenu.show(v);
    }

    private void initFolderMenu(final int id) {
        String[] items = {"修改文件夹", "删除文件夹"};
        List<String> dataList = new ArrayList<>();

        Collections.addAll(dataList, items);
        // The position in this list picks the action below: 0 edits the folder and 1 deletes it.
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, dataList);
        folderMenu = new QMUIListPopup(this, 2, adapter);
        // The size arguments are 150 dp and 200 dp, converted to pixels for this screen's density.
        folderMenu.create(QMUIDisplayHelper.dp2px(this, 150), QMUIDisplayHelper.dp2px(this, 200), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
                switch (position) {
                    case 0:
                        showEditFolderDialog(id);
                        break;
                    case 1:
                        // delete returns the number of rows removed. That is 1 for an existing
                        // folder and 0 if it is already gone, and the count picks the toast.
                        int deleted = LitePal.delete(CardDir.class, id);
                        if (deleted > 0) {
                            Toast.makeText(MainActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "文件不存在或已被删除!", Toast.LENGTH_SHORT).show();
                        }
                        // Reloads in both cases, so a row that was already gone also disappears
                        // from the grid.
                        loadFolders();
                        break;
                    default:
                        break;
                }
                // Dismissed after whichever branch ran, including an unmatched position.
                folderMenu.dismiss();
            }
        });
        folderMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    private void initViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        folderList = findViewById(R.id.rv_folder);

        refreshLayout.a(false);

        folderAdapter = new FolderAdapter();
        // A span count of 2 lays the folders out two per row.
        folderList.setLayoutManager(new GridLayoutManager(this, 2));
        folderList.setAdapter(folderAdapter);
    }

    private void loadFolders() {
        // Reads every CardDir row in ascending id order, so renaming or resizing a folder does not
        // move it in the grid.
        List<CardDir> folders = LitePal.where().order("id").find(CardDir.class);
        folderAdapter.setFolders(folders);
        refreshLayout.g();
    }

    /**
     * Overrides BaseActivity's a(), which returns true, with false for this screen.
     */
    @Override
    public boolean a() {
        return false;
    }

    private void initListeners() {
        findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddMenu(v);
            }
        });

        // Pull-to-refresh simply runs loadFolders again.
        refreshLayout.a(new c() {
            @Override
            public void a_(j refreshLayout) {
                loadFolders();
            }
        });

        folderAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tap position indexes straight into the adapter's list, and nothing opens
                // before a list has been set.
                if (folderAdapter.getFolders() != null) {
                    CardDir dir = folderAdapter.getFolders().get(position);
                    Intent intent = new Intent(MainActivity.this, CardActivity.class);
                    // CardActivity receives the folder's id, name and stored width and height as
                    // extras under these keys.
                    intent.putExtra("folderId", dir.getId());
                    intent.putExtra("folderName", dir.getFolderName());
                    intent.putExtra("width", dir.getWidth());
                    intent.putExtra("height", dir.getHeight());
                    swipeBackHelper.a(intent);
                }
            }
        });
        folderAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the folder's database id rather than the grid position, so the menu acts
                // on the right row even if the list is reloaded before an item is chosen.
                CardDir dir = folderAdapter.getFolders().get(position);
                showFolderMenu(view, dir.getId());
                // Consumed, so the folder does not open as well when the press ends.
                return true;
            }
        });
    }

    private void showCreateFolderDialog() {
        inputDialog = new EditDialogFragment();
        inputDialog.setHint("请输入文件夹名").setTitle("新建文件夹").setInputType(InputType.TYPE_CLASS_TEXT)
                .setLeftText("取消").setRightText("确定").setOnDismissListener(null)
                .setListener(new EditDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text) {

                    }

                    @Override
                    public void onConfirmWithSize(String text, int width, int height) {
                        // Both the create and modify times are set to now. save inserts a new row,
                        // whose id places it last in the id-ordered grid.
                        CardDir cardDir = new CardDir();
                        cardDir.setFolderName(text);
                        cardDir.setModifyTimeMills(System.currentTimeMillis());
                        cardDir.setCreateTimeMills(System.currentTimeMillis());
                        cardDir.setWidth(width);
                        cardDir.setHeight(height);
                        cardDir.save();
                        loadFolders();
                    }
                }).setCancelable(false);
        inputDialog.show(getSupportFragmentManager(), this.getClass().getSimpleName());
    }

    private void initAddMenu() {
        // Positions: 0 opens the new-folder dialog, 1 the questions screen and 2 the about screen.
        String[] items = {"新建文件夹", "常见问题", "关于"};
        List<String> dataList = new ArrayList<>();

        Collections.addAll(dataList, items);
        ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.simple_list_item, dataList);
        addMenu = new QMUIListPopup(this, 2, adapter);
        addMenu.create(QMUIDisplayHelper.dp2px(this, 120), QMUIDisplayHelper.dp2px(this, 200), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        showCreateFolderDialog();
                        break;
                    case 1:
                        swipeBackHelper.a(QuestActivity.class);
                        break;
                    case 2:
                        swipeBackHelper.a(AboutActivity.class);
                        break;
                    default:
                        break;
                }
                addMenu.dismiss();
            }
        });
        addMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up refreshLayout and rv_folder.
        setContentView(R.layout.activity_main);

        // initViews must run before initListeners, which attaches handlers to refreshLayout and
        // folderAdapter; in the reverse order those fields would still be null.
        initViews();

        initListeners();

        // The first load happens only after the refresh and item listeners are in place.
        loadFolders();
    }

    @Override
    protected void onDestroy() {
        if (inputDialog != null) {
            // Only the latest dialog is tracked, so only that one is dismissed here.
            inputDialog.dismissDelayed();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sets the flag whatever the request code or grant results are, so the next resume skips
        // the check once; a refusal is not acted on here.
        storageAnswered = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runtime permissions exist only from API 23. The check runs on every resume but the one
        // right after the answer, so a refusal is asked about again each time this screen returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !storageAnswered) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        }
        storageAnswered = false;
    }
}
