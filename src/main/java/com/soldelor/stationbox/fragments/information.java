package com.soldelor.stationbox.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.soldelor.stationbox.R;

/**
 * Opened from the information link on the User tab.
 */
public class information extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_user_information);
		Button btnpost=(Button)findViewById(R.id.btnpost);
		Button info=(Button)findViewById(R.id.informationbutton);
		// This button only closes the screen, returning to whatever started it.
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				information.this.finish();
			}
		});
	}

}
