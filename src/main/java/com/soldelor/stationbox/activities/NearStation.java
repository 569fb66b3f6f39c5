/*
 * Lists the stations near the device. onCreate starts locating on the shared AppContext and posts
 * requestNearby on the main-thread handler. That runnable polls the last known coordinates once a
 * second, counting attempts in tries. When a fix exists, it sends one GET with lat and lng.
 * onLoadSuccess then sends an expired session to Login, or refills the adapter from the items
 * array. A tap on a row opens StationDetail for that station, and onDestroy drops any retry still
 * queued.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.StationAdapter;
import com.soldelor.stationbox.domain.Station;
import com.soldelor.stationbox.domain.tool.DomainParser;
import com.soldelor.stationbox.util.HttpUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附近站亭: locates the device and lists the stations mobile/nearby/ returns, as ListStation's nearby filter does.
 */
public class NearStation extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * A path relative to whatever base HttpUtils prepends.
     */
    private static final String URL_NEARBY = "mobile/nearby/";
    // Seconds to wait for a first location fix.
    private static final int MAX_TRIES = 10;

    private AppContext appContext;
    private StationAdapter stationAdapter;
    private Handler handler = new Handler();
    /**
     * Counts runs without a fix. It is never reset, so the wait happens once per activity
     * instance.
     */
    private int tries = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_station);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ((TextView) findViewById(R.id.tv_actionbar_title)).setText("附近站亭");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        stationAdapter = new StationAdapter(this);
        ListView stationListView = (ListView) findViewById(R.id.lv_station_list);
        stationListView.setAdapter(stationAdapter);
        stationListView.setOnItemClickListener(this);
        appContext = (AppContext) getApplicationContext();
        appContext.startLocating();
        handler.post(requestNearby);
    }

    // Asks for the nearby stations once a location is known, retrying every second until then.
    private Runnable requestNearby = new Runnable() {
        @Override
        public void run() {
            double lat = appContext.getLat();
            double lng = appContext.getLng();
            // A coordinate of exactly 0 is taken to mean no fix yet. Both must be nonzero before
            // the request is sent.
            if (lat == 0f || lng == 0f) {
                // tries goes 1, 2, … on each run without a fix. The tenth such run reaches 10,
                // shows the toast and stops, so the retries span about nine seconds.
                if (++tries < MAX_TRIES) {
                    handler.postDelayed(this, 1000);
                } else {
                    Toast.makeText(NearStation.this, "还没获取到位置信息", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            RequestParams params = new RequestParams();
            params.put("lat", lat);
            params.put("lng", lng);
            HttpUtils.get(URL_NEARBY, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onLoadSuccess(response);
                }
            });
        }
    };

    private void onLoadSuccess(JSONObject response) {
        int status = response.optInt("status");
        // Status 0 means the session expired. The list is left as it was and the login screen is
        // opened, and any status other than 0 or 1 is ignored.
        if (status == 0) {
            Toast.makeText(this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, Login.class);
            // If Login is already in the back stack, the activities above it are closed instead of
            // a new Login being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (status == 1) {
            // Cleared first so that a reply replaces the list rather than adding to it.
            stationAdapter.clear();
            JSONArray array = response.optJSONArray("items");
            try {
                for (int i = 0; i < array.length(); i++) {
                    stationAdapter.addStation(DomainParser.parseStation(array.getJSONObject(i)));
                }
            } catch (JSONException jE) {
                Log.e("DEBUG", "error" + jE.toString());
            }
            // An empty list after a successful reply shows a message instead of a blank screen.
            if (stationAdapter.getCount() == 0) {
                Toast.makeText(this, "无相关站亭", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes StationAdapter hands back Station objects. A null item opens nothing.
        Station station = (Station) stationAdapter.getItem(position);
        if (station != null) {
            Intent intent = new Intent(this, StationDetail.class);
            intent.putExtra("systemNumber", station.getSystemNumber());
            intent.putExtra("stationId", station.getId());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops a queued retry from running after the activity is gone. A GET already sent is not
        // cancelled here.
        handler.removeCallbacks(requestNearby);
        super.onDestroy();
    }
}
