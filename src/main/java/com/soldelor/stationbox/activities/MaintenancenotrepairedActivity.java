/*
 * Collects a remark and up to five photos for one station and posts them as a maintenance record.
 * Each select button opens its own picker. When a picker returns, the chosen path is shown in its
 * slot and saved in SharedPreferences under picPath1..picPath5. SharedPreferences is the only
 * store between picking and committing. commit() reads the saved paths back and builds a multipart
 * request with the remark and a fresh opt_id. Only a reply with status 20000 clears the stored
 * paths and closes the form.
 */
package com.soldelor.stationbox.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.SharedPreferencesUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 未修复记录: a remark and up to five photos, posted as a maintenance record of the station.
 */
public class MaintenancenotrepairedActivity extends AppCompatActivity implements View.OnClickListener {
    // Request code of slot 1; slots 2..5 follow (3..7), as in the sibling forms.
    public static final int TO_SELECT_PHOTO = 3;
    /**
     * SELECT_IDS, IMAGE_IDS and PICKERS are parallel arrays indexed by slot 0..4. Index i of each
     * belongs to photo slot i + 1.
     */
    private static final int[] SELECT_IDS = {R.id.selectImage, R.id.selectImage2, R.id.selectImage3,
            R.id.selectImage4, R.id.selectImage5};
    private static final int[] IMAGE_IDS = {R.id.imageView, R.id.imageView2, R.id.imageView3,
            R.id.imageView4, R.id.imageView5};
    private static final Class<?>[] PICKERS = {SelectPicActivity.class, SelectPicActivity2.class,
            SelectPicActivity3.class, SelectPicActivity4.class, SelectPicActivity5.class};

    private EditText et_comment;
    private ImageView[] imageViews = new ImageView[5];
    /**
     * Comes from the "DetailPhotoId" extra and is 0 when the extra is absent. It is only used to
     * build the post url.
     */
    private int detailStationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_notrepaired);
        // Photos picked for an earlier, abandoned form are not sent with this one.
        SharedPreferencesUtil.clear(this);
        detailStationId = getIntent().getIntExtra("DetailPhotoId", 0);
        et_comment = (EditText) findViewById(R.id.et_comment);
        for (int i = 0; i < 5; i++) {
            findViewById(SELECT_IDS[i]).setOnClickListener(this);
            imageViews[i] = (ImageView) findViewById(IMAGE_IDS[i]);
        }
        findViewById(R.id.CommitBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.CommitBtn) {
            commit();
            return;
        }
        for (int i = 0; i < 5; i++) {
            if (v.getId() == SELECT_IDS[i]) {
                // Slot index i maps to request code 3 + i, so the third button (i = 2) asks with
                // code 5.
                startActivityForResult(new Intent(this, PICKERS[i]), TO_SELECT_PHOTO + i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not read. The slot is found from whichever photo_pathN key the
        // result carries. For example, SelectPicActivity5 returns photo_path5, which fills
        // imageViews[4] and saves picPath5.
        if (resultCode == RESULT_OK && data != null) {
            for (int i = 0; i < 5; i++) {
                String picPath = data.getStringExtra("photo_path" + (i + 1));
                if (picPath != null) {
                    imageViews[i].setImageBitmap(BitmapFactory.decodeFile(picPath));
                    // The path is kept outside the activity, so commit() finds it even if this
                    // activity is recreated before the post.
                    SharedPreferencesUtil.putString(this, "picPath" + (i + 1), picPath);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void commit() {
        RequestParams params = new RequestParams();
        params.put("remark", et_comment.getText().toString());
        // A new random id is made on every tap of the commit button, so two taps send two
        // different opt_id values.
        params.put("opt_id", UUID.randomUUID().toString());
        for (int i = 1; i <= 5; i++) {
            // Rebuilds each slot's file from the saved path. When no file exists there, put throws
            // FileNotFoundException and that slot is skipped.
            File file = new File(SharedPreferencesUtil.getString(this, "picPath" + i));
            try {
                // Same part names (photo2..photo6) as MaintenanceRecordActivity sends to this endpoint.
                params.put("photo" + (i + 1), file, "multipart/form-data");
            } catch (FileNotFoundException e) {
                // An empty slot is left out.
            }
        }
        // With detailStationId 12 this gives mobile/v2/error-stations/12/maintenance/.
        String url = "mobile/v2/error-stations/" + detailStationId + "/maintenance/";
        HttpUtils.postRecord(this, url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Toast.makeText(MaintenancenotrepairedActivity.this, response.optString("message"),
                        Toast.LENGTH_SHORT).show();
                // The server message is shown whatever the status. On any status other than 20000
                // the form stays open with its saved photos kept for another try.
                if (response.optInt("status") == 20000) {
                    SharedPreferencesUtil.clear(MaintenancenotrepairedActivity.this);
                    finish();
                }
            }
        });
    }
}
