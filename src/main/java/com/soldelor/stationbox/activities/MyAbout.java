/*
 * Shows a plain about screen. It has a toolbar with a custom title and a back arrow, plus a
 * version line read from the application object.
 */
package com.soldelor.stationbox.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;

/**
 * About page: the app's name and version.
 */
public class MyAbout extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked so that only the custom title view shows text.
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("关于");
        setSupportActionBar(toolbar);
        // The arrow arrives in onOptionsItemSelected as android.R.id.home and just finishes this
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView versionTV = (TextView) findViewById(R.id.tv_version);
        // The application object must be an AppContext for this cast to hold.
        versionTV.setText("版本 " + ((AppContext) getApplicationContext()).getVersionName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
