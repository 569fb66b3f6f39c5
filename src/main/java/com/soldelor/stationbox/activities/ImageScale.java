/*
 * Shows one image full screen and closes it on a tap. Picasso loads a Uri into the ImageView
 * asynchronously, while a Bitmap extra is set on the view directly.
 */
package com.soldelor.stationbox.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldelor.stationbox.R;
import com.squareup.picasso.Picasso;

/**
 * Full-screen image viewer: the image at the intent's data URL, or the Bitmap in the "photo" extra; a tap closes it.
 */
public class ImageScale extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window flag, so the status bar is hidden only while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_scale);
        ImageView imageView = (ImageView) findViewById(R.id.iv_image);
        Uri uri = getIntent().getData();
        Bitmap photo = getIntent().getParcelableExtra("photo");
        // When both are given, the Uri is used and the Bitmap is ignored. With neither, the
        // ImageView keeps whatever the layout gives it.
        if (uri != null) {
            Picasso.with(this).load(uri).into(imageView);
        } else if (photo != null) {
            imageView.setImageBitmap(photo);
        }
        // The whole image is the close target, since the screen has no other control.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
