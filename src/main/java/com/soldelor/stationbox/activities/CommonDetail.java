/*
 * Hosts a fragment whose class name arrives as the "fragment_name" extra of the starting Intent.
 * On a first launch it creates that fragment and adds it to the fl_container frame. With no Intent
 * the activity finishes at once.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.soldelor.stationbox.R;

public class CommonDetail extends AppCompatActivity {

    @Bind(R.id.fl_container)
    FrameLayout containerFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }
        // Fragment.instantiate creates the class by reflection with its no-argument constructor,
        // so the named class must have one.
        String fragmentName = intent.getStringExtra("fragment_name");
        Fragment fragment = Fragment.instantiate(this, fragmentName);
        FragmentManager manager = getSupportFragmentManager();
        // The fragment is added under the tag "new fragment", which is how the fragment manager
        // can find it later.
        FragmentTransaction transaction = manager.beginTransaction().add(R.id.fl_container, fragment, "new fragment");
        transaction.commit();
    }

}
