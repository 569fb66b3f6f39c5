// Holder of MyWebChromeClient, the WebChromeClient type of a field in MaintenanceBeenfixedActivity.
package com.soldelor.stationbox.activities;

import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;

public class WelcomeActivity extends AppCompatActivity {

    public static class MyWebChromeClient extends WebChromeClient {
    }
}
