/*
 * Displays one image file, whose path arrives in the "path" extra, in a zoomable PhotoView. Any
 * tap, whether on the photo or outside it, goes back. Unlike the other screens it extends
 * AppCompatActivity directly, without BaseActivity's swipe helper.
 */
package me.zhouzhuo810.cardphoto;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnOutsidePhotoTapListener;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        String filePath = getIntent().getStringExtra("path");
        PhotoView photoView = findViewById(R.id.photo_view);
        Uri uri;
        // Above API 23 the URI comes from FileProvider, whose authority string must match a
        // provider declared in the manifest or getUriForFile throws. API 23 and below use a plain
        // file URI.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(this,
                    "com.example.cardphoto.fileProvider",
                    new File(filePath));
        } else {
            uri = Uri.fromFile(new File(filePath));
        }
        photoView.setImageURI(uri);
        photoView.setOnOutsidePhotoTapListener(new OnOutsidePhotoTapListener() {
            @Override
            public void onOutsidePhotoTap(ImageView imageView) {
                onBackPressed();
            }
        });
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView imageView, float x, float y) {
                onBackPressed();
            }
        });
    }

}
