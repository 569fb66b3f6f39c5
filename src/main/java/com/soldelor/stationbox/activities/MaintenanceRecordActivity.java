/*
 * Records a maintenance visit for a faulty station. The user picks answers from four spinners,
 * types a remark and attaches up to five photos, each from its own picker screen, then submits all
 * of it as one multipart post. onCreate reads the ids from the intent, clears saved photo paths,
 * takes a location fix once, wires the photo buttons and calls initview to install the submit
 * handler. Each picker result reaches onActivityResult, which previews the photo and saves its
 * path in shared preferences under picPath1 to picPath5. Submitting maps spinner labels to numeric
 * codes and turns the saved paths into file parts; a reply status of 20000 clears the preferences
 * and closes the screen.
 */
package com.soldelor.stationbox.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.PreferenceHelper;
import com.soldelor.stationbox.util.SharedPreferencesUtil;
import com.soldelor.stationbox.widgets.LoadDialog;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 维护记录
 */
public class MaintenanceRecordActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher {
    private Button selectButton, selectButton2, selectButton3, selectButton4, selectButton5;
    private ImageView imageView, imageView2, imageView3, imageView4, imageView5;
    /**
     * Request codes 3 to 7 go to startActivityForResult, one per picker; onActivityResult does not
     * branch on them and reads all five photo extras from any OK result.
     */
    public static final int TO_SELECT_PHOTO = 3;
    public static final int TO_SELECT_PHOTO2 = 4;
    public static final int TO_SELECT_PHOTO3 = 5;
    public static final int TO_SELECT_PHOTO4 = 6;
    public static final int TO_SELECT_PHOTO5 = 7;

    /**
     * onActivityResult runs its media-store path lookup only when the request code equals this
     * value.
     */
    private static final int CAMERA = 1;//拿起相机的request code
    private static final int PICTURE = 2;//相册选取的request
    private static final String TAG = "uploadImage";
    private TextView uploadImageResult;
    private EditText et_comment;
    int posText;
    private final int IMAGE_OPEN = 1;//打开图片标记

    /**
     * Set only by the media-store lookup in onActivityResult; the upload reads its paths from
     * preferences instead.
     */
    private String pathImage;//选择图片路径
    private String comContent;//发表的评论内容
    int position = 20;
    public static String ServerUrl;
    // 服务器上接收文件的处理文件的url
    private static String requestURL = ServerUrl + "ajax/admin/ProPicUpload.ashx";
    private LoadDialog loadDialog = null;
    private PreferenceHelper preferenceHelper = null;
    Button CommitBtn = null;
    private TextView textView7, textView8, textView9, textView10, textView11;
    private String uploadUrl;
    private GridView gridView1;
    private SimpleAdapter simpleAdapter;     //适配器
    private ArrayList<HashMap<String, Object>> imageItem;
    private Bitmap bmp;
    private View popupView;
    private PopupWindow popupWindow;
    private TranslateAnimation animation;
    private String stationId;
    private int detailStationId;
    /**
     * The submit handler reads all four spinners both to validate and to pick the codes it sends,
     * so each must hold String items that match the labels compared there.
     */
    private Spinner ErrorType1Sp, ErrorReason2Sp, ErrorSolve3Sp, FixStatus4Sp;
    private Context context;
    private String MaintenanceRecordHttp;

    private Context mContext;//上下文用户获取经度纬度
    private Context mmContext;//上下文
    private String data;//提交的数据

    //        用于拍照存储图片
    private String picPath1 = null;
    private String picPath2 = null;
    private String picPath3 = null;
    private String picPath4 = null;
    private String picPath5 = null;

    private final String externalStorageDirectory = Environment.getExternalStorageDirectory().getPath() + "/picture/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_record);
        // Starting from empty preferences means paths saved by an earlier form are never attached
        // to this one.
        SharedPreferencesUtil.clear(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘弹出时平移页面
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
//        获取经纬度
        mContext = this;
        mmContext = this;
        // The returned "longitude,latitude" string is discarded; only the latitude and longitude
        // fields it sets are used later.
        getLngAndLat(mContext);
        /** 获取页面间传递的信息 */
        Intent intent = getIntent();
        // With no "DetailPhotoId" extra, detailStationId defaults to 0 and the post goes to
        // "mobile/v2/error-stations/0/maintenance/".
        stationId = intent.getStringExtra("ErrorId");
        detailStationId = intent.getIntExtra("DetailPhotoId", 0);
        et_comment = (EditText) findViewById(R.id.et_comment);
        ErrorType1Sp = (Spinner) findViewById(R.id.array1);
        ErrorReason2Sp = (Spinner) findViewById(R.id.array2);
        ErrorSolve3Sp = (Spinner) findViewById(R.id.array3);
        FixStatus4Sp = (Spinner) findViewById(R.id.array4);

        CommitBtn = (Button) findViewById(R.id.CommitBtn);//上传按钮
        //提交按钮可以点击
        CommitBtn.setEnabled(true);
        // Does nothing. initview, called at the end of onCreate, replaces it with the upload handler.
        CommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }

        });


        // All five select buttons share this activity as their listener, and onClick tells them
        // apart by view id.
        selectButton = (Button) findViewById(R.id.selectImage);
        selectButton.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.imageView);
        uploadImageResult = (TextView) findViewById(R.id.uploadImageResult);


        selectButton2 = (Button) findViewById(R.id.selectImage2);
        selectButton2.setOnClickListener(this);
        imageView2 = (ImageView) findViewById(R.id.imageView2);


        selectButton3 = (Button) findViewById(R.id.selectImage3);
        selectButton3.setOnClickListener(this);
        imageView3 = (ImageView) findViewById(R.id.imageView3);


        selectButton4 = (Button) findViewById(R.id.selectImage4);
        selectButton4.setOnClickListener(this);
        imageView4 = (ImageView) findViewById(R.id.imageView4);

        selectButton5 = (Button) findViewById(R.id.selectImage5);
        selectButton5.setOnClickListener(this);
        imageView5 = (ImageView) findViewById(R.id.imageView5);


        // This result is only logged; each submit makes its own opt_id by calling getMyUUID again.
        getMyUUID();


//        设置半透明状态栏
        setStatusBar();
        // Must come after CommitBtn and the spinners are looked up, because the handler it
        // installs uses all of them.
        initview();
    }

    //    设置半透明状态栏
    protected void setStatusBar() {
        // The translucent status bar flag is set only on API 23 and above; older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // 显示加载框并读取自动登录设置
    private synchronized void login() {
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("上传中...请等待");
        loadDialog.setCancelable(true);
        FragmentManager fm = getSupportFragmentManager();
        loadDialog.show(fm, "load_user_info");
        preferenceHelper.getBoolean("com.soldelor.stationbox.activities.auto_login", false);
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.hide();
        }

    }

    // 上传服务器内容
    protected void uploadFile(String uploadUrl, String uploadFilePath) {
        // Builds a multipart body by hand. The bytes of the data field go out first, then one part
        // named "file" with filename "test.jpg", streamed from disk in 8192-byte chunks. With
        // boundary "******", each part opens with the line "--******" and the body closes with
        // "--******--", each followed by CRLF. Only the first line of the reply is read and
        // logged. Any exception is printed and its message is shown as the activity title.
        this.uploadUrl = uploadUrl;
        String end = "\r\n";
        String twoHyphens = "--";
        String boundary = "******";
        try {
            URL url = new URL("mobile/station/");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Type",
                    "multipart/form-data;" + "boundary=" + boundary);
            httpURLConnection
                    .getOutputStream().write(data.getBytes());

            DataOutputStream dos = new DataOutputStream(
                    httpURLConnection.getOutputStream());

            dos.writeBytes(twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; "
                    + "name=\"file\"; filename=\"test.jpg\"" + end);
            // 最后一个Content-Disposition,就是file
            dos.writeBytes(end);

            FileInputStream fis = new FileInputStream(uploadFilePath);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                dos.write(buffer, 0, count);
            }
            fis.close();
            System.out.println("file send to server............");

            dos.writeBytes(end);
            dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
            dos.flush();

            InputStream is = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String result = br.readLine();
            Log.i("wu", "uploadFile: " + result);

            dos.close();
            is.close();

        } catch (Exception e) {
            e.printStackTrace();
            setTitle(e.getMessage());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK && requestCode==CAMERA){

            Uri uri = data.getData();
            // A URI with no authority, such as a plain file URI, skips the lookup and leaves
            // pathImage unchanged.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                //查询选择图片
                Cursor cursor = getContentResolver().query(
                        uri,
                        new String[]{MediaStore.Images.Media.DATA},
                        null,
                        null,
                        null);
                //返回 没找到选择图片
                if (null == cursor) {
                    return;
                }
                //光标移动至开头 获取图片路径
                cursor.moveToFirst();
                pathImage = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));

            }
        }
        // A missing extra leaves that picPath field null and skips its slot, so the preview and
        // saved preference from an earlier pick remain. That is why the upload reads paths from
        // preferences rather than from these fields.
        if (resultCode == RESULT_OK) {
//                显示选择的图片
            picPath1 = data.getStringExtra("photo_path1");
            Log.i(TAG, "最终选择的图片" + "1=" + picPath1);
            if (picPath1 != null) {
                // decodeFile loads the full-size image to show it as the preview, and its path is
                // saved in preferences under the same key name.
                Bitmap bm = BitmapFactory.decodeFile(picPath1);
                imageView.setImageBitmap(bm);//将图片显示在ImageView控件
                SharedPreferencesUtil.putString(MaintenanceRecordActivity.this, "picPath1", picPath1);
            }


            picPath2 = data.getStringExtra("photo_path2");
            Log.i(TAG, "最终选择的图片" + "2=" + picPath2);
            if (picPath2 != null) {
                Bitmap bm2 = BitmapFactory.decodeFile(picPath2);
                imageView2.setImageBitmap(bm2);//将图片显示在ImageView控件
                SharedPreferencesUtil.putString(MaintenanceRecordActivity.this, "picPath2", picPath2);
            }


            picPath3 = data.getStringExtra("photo_path3");
            Log.i(TAG, "最终选择的图片" + "3=" + picPath3);
            if (picPath3 != null) {
                Bitmap bm3 = BitmapFactory.decodeFile(picPath3);
                imageView3.setImageBitmap(bm3);//将图片显示在ImageView控件
                SharedPreferencesUtil.putString(MaintenanceRecordActivity.this, "picPath3", picPath3);
            }


            picPath4 = data.getStringExtra("photo_path4");
            Log.i(TAG, "最终选择的图片" + "4=" + picPath4);
            if (picPath4 != null) {
                Bitmap bm4 = BitmapFactory.decodeFile(picPath4);
                imageView4.setImageBitmap(bm4);//将图片显示在ImageView控件
                SharedPreferencesUtil.putString(MaintenanceRecordActivity.this, "picPath4", picPath4);
            }


            picPath5 = data.getStringExtra("photo_path5");
            Log.i(TAG, "最终选择的图片" + "5=" + picPath5);
            if (picPath5 != null) {
                Bitmap bm5 = BitmapFactory.decodeFile(picPath5);
                imageView5.setImageBitmap(bm5);//将图片显示在ImageView控件
                SharedPreferencesUtil.putString(MaintenanceRecordActivity.this, "picPath5", picPath5);
            }
        }

        // Installs a fresh submit listener, replacing the one set in onCreate; the behaviour is
        // unchanged.
        initview();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every callback is empty. The listener exists so that requestLocationUpdates has one to
     * register; coordinates come only from getLastKnownLocation.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {

        }
    };
    /**
     * Written by getLngAndLat (and the network lookup it falls back to), which runs once from
     * onCreate. They stay 0.0 when no last-known fix exists, and the upload sends them as they are
     * at tap time.
     */
    double latitude = 0.0;
    double longitude = 0.0;

    /**
     * Returns "longitude,latitude"; a fix at longitude 113.26 and latitude 23.13 gives
     * "113.26,23.13". With GPS enabled it uses the last GPS fix and falls back to the network
     * method when none is cached. With GPS off it registers for network updates and reads the last
     * network fix. If no fix is found, the fields keep their previous values.
     */
    private String getLngAndLat(Context context) {


        //获取地理位置管理器
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        //GPS是否可用
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        // The GPS path never registers for updates; only the network paths do.
        if (gps) {
            //如果是GPS
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // GPS can be enabled and still have no cached fix. In that case the network lookup
            // sets the fields and supplies the returned string.
            if (location == null) {

                //不能获取GPS  定位   是网络定位
                return getLngAndLatWithNetwork();
            } else {
                // Both fields are set from the same Location object, so latitude and longitude
                // always describe one fix.
                latitude = location.getLatitude();
                longitude = location.getLongitude();

            }
        } else {

            //是网络定位
            // 请求位置变化更新，设置请求数据的时间间隔和距离之间的间隔
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, // 三个参数分别为最小时间(ms)和最小距离变化(m)以及监听的locationListener
                    0, locationListener);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }

        }
        // The order is longitude first, the reverse of the field order above.
        return longitude + "," + latitude;
    }

    // 通过网络定位获取地理位置
    public String getLngAndLatWithNetwork() {
        // Sets the fields the upload sends, and returns them as a string.
        latitude = 0.0;
        // Both fields are zeroed before the lookup, so with no cached network fix the result is
        // "0.0,0.0" rather than older values.
        longitude = 0.0;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 请求位置变化更新，设置请求数据的时间间隔和距离之间的间隔
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, // 三个参数分别为最小时间(ms)和最小距离变化(m)以及监听的locationListener
                0, locationListener);
        // The updates just requested are not awaited; only a fix the provider already holds is
        // read here.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return longitude + "," + latitude;
    }

    // The network updates requested above end with the screen.
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        super.onDestroy();
    }

    //    生成随机uuid
    private String getMyUUID() {
        // Each call gives a new random version 4 UUID in 8-4-4-4-12 hex form, so two taps on
        // submit send different opt_id values.
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        Log.d("debug", "----->UUID" + uuid);
        return str;
    }

    /**
     * Installs the upload handler on the commit button. It checks the four spinners, builds the
     * multipart params and posts them to the maintenance path for detailStationId.
     */
    private void initview() {
//        上传

        CommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // A dialog is built on every tap but shown only once validation passes. It cannot
                // be cancelled, so it stays up until one of the response callbacks closes it.
                final ProgressDialog mProgress = new ProgressDialog(mmContext);
                mProgress.setMessage("正在上传中，请稍等......");
                //设置禁止取消
                mProgress.setCancelable(false);

                // Checks run in order: type, reason, solution, online status. Only the first blank
                // one is reported with a toast, and no request is sent.
                if (ErrorType1Sp.getSelectedItem().equals("")) {
                    Toast.makeText(MaintenanceRecordActivity.this, "请选择类别", Toast.LENGTH_SHORT).show();
                } else if (ErrorReason2Sp.getSelectedItem().equals("")) {
                    Toast.makeText(MaintenanceRecordActivity.this, "请选择故障原因", Toast.LENGTH_SHORT).show();
                } else if (ErrorSolve3Sp.getSelectedItem().equals("")) {
                    Toast.makeText(MaintenanceRecordActivity.this, "请选择解决方法", Toast.LENGTH_SHORT).show();
                } else if (FixStatus4Sp.getSelectedItem().equals("")) {
                    Toast.makeText(MaintenanceRecordActivity.this, "请选择是否上线", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog is shown before the request is built, so it also covers the file
                    // handling below.
                    mProgress.show();
                    // For example, detailStationId 42 gives
                    // "mobile/v2/error-stations/42/maintenance/".
                    MaintenanceRecordHttp = "mobile/v2/error-stations/" + detailStationId + "/maintenance/";

                    // The remark is sent as typed, and an empty remark is allowed here.
                    comContent = et_comment.getText().toString();
                    RequestParams params = new RequestParams();
                    params.put("remark", comContent);
                    params.put("longitude", longitude);
                    params.put("latitude", latitude);

                    // Paths come from preferences, not the picPath fields. They are cleared when
                    // the form opens and after a successful upload.
                    File photoFile1 = new File(SharedPreferencesUtil.getString(mmContext, "picPath1"));
                    File photoFile2 = new File(SharedPreferencesUtil.getString(mmContext, "picPath2"));
                    File photoFile3 = new File(SharedPreferencesUtil.getString(mmContext, "picPath3"));
                    File photoFile4 = new File(SharedPreferencesUtil.getString(mmContext, "picPath4"));
                    File photoFile5 = new File(SharedPreferencesUtil.getString(mmContext, "picPath5"));

                    // Each file goes in its own try, so a slot whose file does not exist is
                    // skipped with a printed trace while the others are still attached. The part
                    // names are offset by one from the keys: picPath1 becomes photo2 and picPath5
                    // becomes photo6.
                    try {
                        params.put("photo2", photoFile1, "multipart/form-data");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        params.put("photo3", photoFile2, "multipart/form-data");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        params.put("photo4", photoFile3, "multipart/form-data");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        params.put("photo5", photoFile4, "multipart/form-data");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    try {
                        params.put("photo6", photoFile5, "multipart/form-data");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Maps the type label to a code; for example "外部原因" sends error_type "1". A
                    // label not listed here sends no error_type at all.
                    if (ErrorType1Sp.getSelectedItem().equals("内部原因")) {
                        params.put("error_type", "0");
                    } else if (ErrorType1Sp.getSelectedItem().equals("外部原因")) {
                        params.put("error_type", "1");
                    } else if (ErrorType1Sp.getSelectedItem().equals("现场整改")) {
                        params.put("error_type", "2");
                    } else if (ErrorType1Sp.getSelectedItem().equals("移机")) {
                        params.put("error_type", "3");
                    } else if (ErrorType1Sp.getSelectedItem().equals("")) {
                        params.put("error_type", "4");
                    }


                    // Reason codes run 21 to 39 in the order listed; for example "卡RTC" sends
                    // "26". Matching uses exact string equality, so a spinner label that differs
                    // even slightly sends no error_reason.
                    if (ErrorReason2Sp.getSelectedItem().equals("站亭断电")) {
                        params.put("error_reason", "21");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("设备被关")) {
                        params.put("error_reason", "22");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("电源线被拆")) {
                        params.put("error_reason", "23");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("灯箱更换")) {
                        params.put("error_reason", "24");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("灯箱漏水")) {
                        params.put("error_reason", "25");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("卡RTC")) {
                        params.put("error_reason", "26");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("文件系统损坏")) {
                        params.put("error_reason", "27");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("检测不到4G模块")) {
                        params.put("error_reason", "28");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("主板受损")) {
                        params.put("error_reason", "29");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("电源板损坏")) {
                        params.put("error_reason", "30");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("电源模块损坏")) {
                        params.put("error_reason", "31");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("电源线断路")) {
                        params.put("error_reason", "32");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("蓝色网线损坏")) {
                        params.put("error_reason", "33");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("黄色电源线损坏")) {
                        params.put("error_reason", "34");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("交换机损坏")) {
                        params.put("error_reason", "35");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("4G模块损坏")) {
                        params.put("error_reason", "36");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("摄像头坏")) {
                        params.put("error_reason", "37");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("其他，需要拷贝log文件")) {
                        params.put("error_reason", "38");
                    } else if (ErrorReason2Sp.getSelectedItem().equals("电路问题")) {
                        params.put("error_reason", "39");
                    }


                    // Solution codes are not in list order: 1 and 2, then 6 to 14, 16 and 17, with
                    // "其他" sending 15. A label not listed here sends no error_solve field.
                    if (ErrorSolve3Sp.getSelectedItem().equals("重启")) {
                        params.put("error_solve", "1");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("重烧代码")) {
                        params.put("error_solve", "2");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("更换电源模块")) {
                        params.put("error_solve", "6");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("更换电源线")) {
                        params.put("error_solve", "7");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("更换网线")) {
                        params.put("error_solve", "8");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("更换交换机")) {
                        params.put("error_solve", "9");

                    } else if (ErrorSolve3Sp.getSelectedItem().equals("需焊接")) {
                        params.put("error_solve", "10");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("需打孔")) {
                        params.put("error_solve", "11");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("需焊接+打孔")) {
                        params.put("error_solve", "12");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("报修第三方")) {
                        params.put("error_solve", "13");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("未修复")) {
                        params.put("error_solve", "14");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("更换设备")) {
                        params.put("error_solve", "16");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("电路恢复")) {
                        params.put("error_solve", "17");
                    } else if (ErrorSolve3Sp.getSelectedItem().equals("其他")) {
                        params.put("error_solve", "15");
                    }


                    // "上线" sends fix_status "1" and "未上线" sends "0"; any other label sends none.
                    if (FixStatus4Sp.getSelectedItem().equals("上线")) {
                        params.put("fix_status", "1");
                    } else if (FixStatus4Sp.getSelectedItem().equals("未上线")) {
                        params.put("fix_status", "0");
                    }

                    // Generated per tap, so a repeated submit after a failure carries a new
                    // opt_id.
                    params.put("opt_id", getMyUUID());

                    Log.d("DEBUG", "UpdatePhotos网址:" + MaintenanceRecordHttp);
                    Log.d("DEBUG", "UpdatePhotos传参:" + params);
                    // JsonHttpResponseHandler picks a callback by reply shape. A JSON object goes
                    // to the first onSuccess or onFailure, a JSON array to the array versions, and
                    // anything else to the String onFailure. Every path closes the progress
                    // dialog.
                    HttpUtils.post(MaintenanceRecordHttp, params, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            Log.d("DEBUG", "_______****************__________" + response);

                            // optInt returns 0 when "status" is missing, and 0 is treated like any
                            // other non-success code.
                            int status = response.optInt("status");
                            String msg = response.optString("message");

                            // Only 20000 counts as success. Any other status shows the server
                            // message and keeps the screen open with the saved photo paths intact,
                            // so the user can submit again.
                            if (status == 20000) {
                                Log.d("DEBUG", "UpdatePhotos-成功返回:" + response.toString());
                                Toast.makeText(MaintenanceRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                mProgress.cancel();
                                /*清除拍照sp数据*/
                                SharedPreferencesUtil.clear(mmContext);
                                MaintenanceRecordActivity.this.finish();
                            } else {
                                Log.d("DEBUG", "UpdatePhotos-Status=50003:" + response.toString());
                                Toast.makeText(MaintenanceRecordActivity.this, msg, Toast.LENGTH_SHORT).show();
                                mProgress.cancel();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            // A failure with a JSON object body only closes the dialog; no message
                            // is shown and the form stays as it was.
                            mProgress.cancel();
                        }

                        // A reply that is not a JSON object (an HTML error page, a JSON array) also
                        // closes the dialog.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            mProgress.cancel();
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            // A JSON array reply is not treated as success: the dialog closes but
                            // the screen stays open.
                            mProgress.cancel();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            // Same as the other failures: the dialog closes and nothing else
                            // changes.
                            mProgress.cancel();
                        }
                    });
                }
            }

        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Enables the commit button only while the remark has text, and shows a toast on every change
     * to report the new state.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(et_comment.getText())) {
            CommitBtn.setEnabled(Boolean.FALSE);
            //            设置点击事件不可点击
            Toast.makeText(MaintenanceRecordActivity.this, "按钮不可点击", Toast.LENGTH_SHORT).show();
        } else {
            CommitBtn.setEnabled(Boolean.TRUE);
            //            设置点击事件可点击
            Toast.makeText(MaintenanceRecordActivity.this, "按钮可点击", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only enables the button; disabling on an empty remark is done in onTextChanged.
        if (!et_comment.getText().toString().equals("")) {
            CommitBtn.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each select button opens its own picker activity with its own request code. The results
        // all come back through onActivityResult.
        switch (v.getId()) {
            case R.id.selectImage:
                Intent intent = new Intent(MaintenanceRecordActivity.this, SelectPicActivity.class);
                startActivityForResult(intent, TO_SELECT_PHOTO);

                break;
            case R.id.selectImage2:
                Intent intent2 = new Intent(MaintenanceRecordActivity.this, SelectPicActivity2.class);
                startActivityForResult(intent2, TO_SELECT_PHOTO2);

                break;
            case R.id.selectImage3:
                Intent intent3 = new Intent(MaintenanceRecordActivity.this, SelectPicActivity3.class);
                startActivityForResult(intent3, TO_SELECT_PHOTO3);

                break;
            case R.id.selectImage4:
                Intent intent4 = new Intent(MaintenanceRecordActivity.this, SelectPicActivity4.class);
                startActivityForResult(intent4, TO_SELECT_PHOTO4);

                break;
            case R.id.selectImage5:
                Intent intent5 = new Intent(MaintenanceRecordActivity.this, SelectPicActivity5.class);
                startActivityForResult(intent5, TO_SELECT_PHOTO5);

                break;


            // Opens the station list without waiting for a result.
            case R.id.CommitBtn:
                Intent stationListIntent = new Intent(this, ListStation.class);
                startActivity(stationListIntent);
                break;

            default:
                break;
        }
    }


}
