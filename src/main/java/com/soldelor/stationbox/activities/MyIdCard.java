/*
 * Shows the ID card layout and, from Android M onward, adds the translucent status bar window
 * flag.
 */
package com.soldelor.stationbox.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.soldelor.stationbox.R;

public class MyIdCard extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_idcard);
        setStatusBar();
    }

    protected void setStatusBar(){
        // Earlier versions keep the window's default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
