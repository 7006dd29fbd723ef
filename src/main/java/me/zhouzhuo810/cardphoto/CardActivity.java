/*
 * Lists and manages the photos of one folder, kept in a subdirectory of the app's external files
 * dir named by the folderId extra. onCreate reads ratio and folder from the Intent, wires back,
 * add, tap and long-tap, then calls loadPhotos, which rescans the directory and refills the grid
 * and the count and size line. takePhoto names a file and lets the camera write into it through a
 * FileProvider uri. onActivityResult then crops it to the width:height ratio or deletes it.
 */
package me.zhouzhuo810.cardphoto;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.zhouzhuo810.cardphoto.adapter.PhotoAdapter;
import me.zhouzhuo810.cardphoto.util.FileUtils;

/**
 * The photos of one folder, kept in its own directory. New photos come from the camera and are
 * cropped about their centre to the folder's width:height ratio.
 */
public class CardActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to pick the camera's answer out of other results.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;

    private File dir;
    private int width;
    private int height;
    /**
     * Set by takePhoto and cleared after the result; null means no capture is pending.
     */
    private File photoFile;
    private TextView sizeTv;
    private PhotoAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        Intent intent = getIntent();
        // Missing extras default to 1, giving a square crop.
        width = intent.getIntExtra("width", 1);
        height = intent.getIntExtra("height", 1);
        // Each folderId gets its own directory, folder 0 when the extra is missing.
        dir = new File(getExternalFilesDir(null), String.valueOf(intent.getIntExtra("folderId", 0)));
        // Creates the directory on first visit so listFiles and the camera have a target.
        dir.mkdirs();

        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("folderName"));
        sizeTv = findViewById(R.id.tv_size);
        RecyclerView photoList = findViewById(R.id.rv_photo);
        photoList.setLayoutManager(new GridLayoutManager(this, 2));
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto();
            }
        });
        photoAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoAdapter.PhotoItem item = photoAdapter.getItem(position);
                if (item != null) {
                    // The preview receives the photo's file path as its "path" extra.
                    swipeBackHelper.a(new Intent(CardActivity.this, PreviewActivity.class)
                            .putExtra("path", item.uri.getPath()));
                }
            }
        });
        photoAdapter.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PhotoAdapter.PhotoItem item = photoAdapter.getItem(position);
                if (item != null) {
                    // Long tap asks before deleting the file behind the item's uri; returning true
                    // reports the long click as handled.
                    showDeleteDialog(new File(item.uri.getPath()));
                }
                return true;
            }
        });
        loadPhotos();
    }

    private void loadPhotos() {
        // listFiles returns null when dir is not a readable directory, and the grid then shows
        // empty.
        File[] files = dir.listFiles();
        List<PhotoAdapter.PhotoItem> photos = new ArrayList<>();
        if (files != null) {
            // Sorts by path; takePhoto's names are millisecond numbers of one length, so lexical
            // order matches capture order.
            Arrays.sort(files);
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Zero-length files and names not ending in jpg, jpeg or png are skipped; the
                // lowercased name makes the match case-insensitive.
                if (file.length() > 0 && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                    photos.add(new PhotoAdapter.PhotoItem(Uri.fromFile(file), file.getName()));
                }
            }
        }
        photoAdapter.setPhotos(photos);
        // Caption such as "3张照片, " followed by FileUtils' formatted size of the whole directory.
        sizeTv.setText(photos.size() + "张照片, " + FileUtils.formatFileSize(FileUtils.getDirSize(dir)));
    }

    private void takePhoto() {
        // Named by the current millisecond; the camera writes the picture into this file.
        photoFile = new File(dir, System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, "com.example.cardphoto.fileProvider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and a result with no pending photoFile, are ignored.
        if (requestCode != REQUEST_TAKE_PHOTO || photoFile == null) {
            return;
        }
        // Cancelled captures and photos that fail to decode or save are deleted; the short-circuit
        // means cropping runs only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK || !cropToRatio(photoFile)) {
            photoFile.delete();
        }
        // Cleared before reloading so a later result cannot act on this file again.
        photoFile = null;
        loadPhotos();
    }

    /**
     * Crops the photo about its centre to width:height and saves it in place; false when there is
     * no picture to crop.
     */
    private boolean cropToRatio(File file) {
        Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (photo == null) {
            return false;
        }
        int cropWidth = photo.getWidth();
        // Full width is tried first and height follows from the ratio; the long cast keeps the
        // product from overflowing int. E.g. a 4000x3000 photo at 1:1 gives height 4000, too tall,
        // so the branch below yields 3000x3000; a 3000x4000 photo at 3:2 gives 3000x2000 and fits.
        int cropHeight = (int) ((long) cropWidth * height / width);
        if (cropHeight > photo.getHeight()) {
            cropHeight = photo.getHeight();
            cropWidth = (int) ((long) cropHeight * width / height);
        }
        // Offsets centre the crop: the 4000x3000 case starts at x 500, y 0; integer halving puts
        // an odd leftover pixel on the right or bottom.
        Bitmap cropped = Bitmap.createBitmap(photo, (photo.getWidth() - cropWidth) / 2,
                (photo.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // Overwrites the original file with the cropped JPEG at quality 90; a false compress or an
        // IOException makes the caller delete the file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Deletes only after confirmation, then rescans so the grid and the size line update.
     */
    private void showDeleteDialog(final File file) {
        new AlertDialog.Builder(this)
                .setMessage("确定删除这张照片吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        file.delete();
                        loadPhotos();
                    }
                })
                .show();
    }
}
