/*
 * Collects a station patrol report. The user picks up to five photos through separate picker
 * activities, answers two yes/no radio groups and types a remark, and the commit button then posts
 * all of it as one multipart request to the station's patrol path through HttpUtils.post. For the
 * commit, photo paths travel through SharedPreferences: onActivityResult saves each returned path
 * and the commit handler reads all five back. SharedPreferencesUtil.clear is called when the form
 * opens and again after the server reports success. The two radio listeners keep text labels that
 * the commit handler turns into 0 or 1 flags, and initview, which installs the commit behaviour,
 * must run after CommitBtn is looked up. Beside the commit path sit two other upload routines:
 * toUploadFile sends each picked path through UploadUtil, and uploadFile writes a multipart body
 * by hand over HttpURLConnection.
 */
package com.soldelor.stationbox.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.JsonStreamerEntity;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.SharedPreferencesUtil;
import com.soldelor.stationbox.util.UploadUtil;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the five photo buttons, and implements TextWatcher so that the
 * remark text can switch the commit button on and off.
 */
public class MaintenanceBeenfixedActivity extends AppCompatActivity implements View.OnClickListener,TextWatcher{
    /**
     * Request codes 3 to 7, one per photo button. onActivityResult does not compare them; it reads
     * all five path extras from any OK result.
     */
    public static final int TO_SELECT_PHOTO = 3;
    public static final int TO_SELECT_PHOTO2= 4;
    public static final int TO_SELECT_PHOTO3 = 5;
    public static final int TO_SELECT_PHOTO4= 6;
    public static final int TO_SELECT_PHOTO5 = 7;
    protected static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_FILE_DONE = 2;
    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final int RETURN_BARCODE = 2;
    public static String ServerUrl ;
    private static final String TAG = "uploadImage";
    private Button selectButton;
    private ImageView imageView;
    private TextView uploadImageResult;
    private ProgressBar progressBar;
    private Bitmap bmp; //导入临时图片
    private ArrayList<HashMap<String, Object>> imageItem;
    private SimpleAdapter simpleAdapter; //适配器
    String radi;  //单选框
    protected ValueCallback<Uri> mUploadMessage;
    /**
     * Built once, when the class is initialised, from whatever ServerUrl holds at that moment.
     * Assigning ServerUrl later does not change this string.
     */
    private static String requestURL = ServerUrl+"ajax/admin/ProPicUpload.ashx";

    private Context mmContext;

    private TextView textView11;
    private RadioButton radioButton_yes;
    private RadioButton radioButton_no;
    private RadioButton radioButton_shi;
    private RadioButton radioButton_fou;
    private ProgressDialog progDlg;
    private EditText et_comment;
    private TextView textView7;
    private String comContent;
    private TextView textView8;
    private Button CommitBtn;
    private TextView textView9;
    private String stationId;
    private Button selectButton2;
    private ImageView imageView2;
    private Button selectButton3;
    private Button selectButton4;
    private ImageView imageView3;
    private ImageView imageView4;
    private Button selectButton5;
    private ImageView imageView5;
    private JsonStreamerEntity builder;
    private String patrolHttp;
    private String data;
    private final int IMAGE_OPEN = 1;	//打开图片标记
    private Context context;
    private String uploadUrl;
    private TextView textView10;
    /**
     * Written only by statusListener, with "正常" or "不正常". punchText below is written only by
     * punchListener, with "是" or "否".
     */
    private String statusText="正常";
    private String punchText="是";
    private TextView stationYn=null;
    private RadioGroup radio=null;
    private TextView stationDong=null;
    private RadioGroup radiosf = null;
    private Object Editable;
    private WebView webView;
    int stationId22;
    private WelcomeActivity.MyWebChromeClient wcci = null;
    private String pathImage;
    private InputStream[] pParams;
    private String mCameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_beenfixed);
        // Clears the preference store on open, so that photo paths saved by an earlier report are
        // not read back and attached by this form's commit.
        SharedPreferencesUtil.clear(this);
        // Pans the window instead of resizing it, so the focused remark field stays visible above
        // the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mmContext = this;
        Intent intent = getIntent();
        //获取各条站点Id
        stationId = intent.getStringExtra("ErrorId");
        // A missing extra gives 0. This id becomes the path segment of the patrol URL that
        // initview builds.
        detailStationId = intent.getIntExtra("DetailPhotoId", 0);
        CommitBtn  = (Button) findViewById(R.id.CommitBtn);
        CommitBtn.setEnabled(true);
        CommitBtn.setOnClickListener(this);
        //备注
        et_comment= (EditText) findViewById(R.id.et_comment);
        //站亭是否正常
        radio = (RadioGroup) findViewById(R.id.radio);
        radioButton_yes = (RadioButton) findViewById(R.id.radio2);
        radioButton_no=(RadioButton)findViewById(R.id.radio1);
        stationYn = (TextView) findViewById(R.id.stationYN);
        // The listener fields are initialised when the activity object is constructed, before
        // onCreate runs, so they are already non-null here.
        radio.setOnCheckedChangeListener(statusListener);
        //电视机是否打洞
        radiosf = (RadioGroup) findViewById(R.id.radioSF);
        radioButton_shi = (RadioButton) findViewById(R.id.radio3);
        radioButton_fou=(RadioButton)findViewById(R.id.radio4);
        stationDong = (TextView) findViewById(R.id.stationDong);
        radiosf.setOnCheckedChangeListener(punchListener);
        //获取UUID
        getMyUUID();
        selectButton = (Button) findViewById(R.id.selectImage);
        selectButton.setOnClickListener(this);
        imageView = (ImageView) findViewById(R.id.imageView);
        uploadImageResult = (TextView) findViewById(R.id.uploadImageResult);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        selectButton2 = (Button) findViewById(R.id.selectImage2);
        selectButton2.setOnClickListener(this);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        selectButton3 = (Button) findViewById(R.id.selectImage3);
        selectButton3.setOnClickListener(this);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        selectButton4= (Button) findViewById(R.id.selectImage4);
        selectButton4.setOnClickListener(this);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        selectButton5= (Button) findViewById(R.id.selectImage5);
        selectButton5.setOnClickListener(this);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        // initview dereferences CommitBtn, so it has to come after the findViewById above. Moving
        // it earlier would throw a NullPointerException.
        setStatusBar();
        initview();
    }
    protected void setStatusBar() {
        // The translucent status flag is added only on API 23 (M) and above; older devices keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
    @Override
    public void onClick(View v) {
        // Each photo button starts its own picker activity with its own request code. The picked
        // path comes back through onActivityResult.
        switch (v.getId())
        {case R.id.selectImage:
            Intent intentpic = new Intent(this, SelectPicActivity.class);
            startActivityForResult(intentpic, TO_SELECT_PHOTO);
            break;
            case R.id.selectImage2:
                Intent intentpic2 = new Intent(this, SelectPicActivity2.class);
                startActivityForResult(intentpic2, TO_SELECT_PHOTO2);
                break;
            case R.id.selectImage3:
                Intent intentpic3 = new Intent(this, SelectPicActivity3.class);
                startActivityForResult(intentpic3, TO_SELECT_PHOTO3);
                break;
            case R.id.selectImage4:
                Intent intentpic4 = new Intent(this, SelectPicActivity4.class);
                startActivityForResult(intentpic4, TO_SELECT_PHOTO4);
                break;
            case R.id.selectImage5:
                Intent intentpic5 = new Intent(this, SelectPicActivity5.class);
                startActivityForResult(intentpic5, TO_SELECT_PHOTO5);
                break;
            // Not reached: initview, called at the end of onCreate, replaces this listener.
            case R.id.CommitBtn:
                Intent stationListIntent = new Intent(MaintenanceBeenfixedActivity.this, ListStation.class);
                startActivity(stationListIntent);
                break;
            default:
                break;
        }
    }
    private String picPath1= null;
    private String picPath2= null;
    private String picPath3= null;
    private String picPath4= null;
    private String picPath5= null;
    private File file = null;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only RESULT_OK is handled. A cancelled picker leaves the images and the saved paths as
        // they were.
        if(resultCode == RESULT_OK){
            //接受选择图片的传值
            picPath1 = data.getStringExtra("photo_path1");
            Log.i(TAG, "最终选择的图片1="+picPath1);
            if(picPath1!=null){
                // decodeFile returns null for a path it cannot decode. setImageBitmap(null) then
                // blanks the view, while the path is still saved below.
                Bitmap bm = BitmapFactory.decodeFile(picPath1);
                imageView.setImageBitmap(bm);
                //保存选中图片
                SharedPreferencesUtil.putString(MaintenanceBeenfixedActivity.this, "picPath1", picPath1);
            }
            picPath2 = data.getStringExtra("photo_path2");
            Log.i(TAG, "最终选择的图片2="+picPath2);
            if(picPath2!=null){
                Bitmap bm2 = BitmapFactory.decodeFile(picPath2);
                imageView2.setImageBitmap(bm2);
                //保存选中图片
                SharedPreferencesUtil.putString(MaintenanceBeenfixedActivity.this, "picPath2", picPath2);
            }
            picPath3 = data.getStringExtra("photo_path3");
            Log.i(TAG, "最终选择的图片3="+picPath3);
            if(picPath3!=null){
                Bitmap bm3 = BitmapFactory.decodeFile(picPath3);
                imageView3.setImageBitmap(bm3);
                //保存选中图片
                SharedPreferencesUtil.putString(MaintenanceBeenfixedActivity.this, "picPath3", picPath3);
            }
            picPath4 = data.getStringExtra("photo_path4");
            Log.i(TAG, "最终选择的图片4="+picPath4);
            if(picPath4!=null){
                Bitmap bm4 = BitmapFactory.decodeFile(picPath4);
                imageView4.setImageBitmap(bm4);
                //保存选中图片
                SharedPreferencesUtil.putString(MaintenanceBeenfixedActivity.this, "picPath4", picPath4);
            }
            picPath5 = data.getStringExtra("photo_path5");
            Log.i(TAG, "最终选择的图片5="+picPath5);
            if(picPath5!=null){
                Bitmap bm5 = BitmapFactory.decodeFile(picPath5);
                imageView5.setImageBitmap(bm5);
                //保存选中图片
                SharedPreferencesUtil.putString(MaintenanceBeenfixedActivity.this, "picPath5", picPath5);
            }
            initview();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    // 上传文件
    private void toUploadFile() {
        if(picPath1 != null){
            String fileKey = "Filedata";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener((UploadUtil.OnUploadProcessListener) this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "android");
            String s ;
            // Only the first block also calls uploadFile, with the file field, before
            // uploadSubmit.
            uploadUtil.uploadFile(file, fileKey, requestURL, params);
            // An exception thrown inside the try is printed, and the method moves on to the next
            // path instead of returning.
            try {
                s = uploadUtil.uploadSubmit(requestURL, params, new File(picPath1), fileKey);
                Log.e("s=", s);
                Message msg = Message.obtain();
                msg.obj = s;

                uploadUtil.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (picPath2 != null) {
            String fileKey = "Filedata";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener((UploadUtil.OnUploadProcessListener) this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "android");
            String s;
            try {
                s = uploadUtil.uploadSubmit(requestURL, params, new File(picPath2), fileKey);
                Log.e("s=", s);
                Message msg = Message.obtain();
                msg.obj = s;

                uploadUtil.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(picPath3 != null){
            String fileKey = "Filedata";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener((UploadUtil.OnUploadProcessListener) this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "android");
            String s;
            try {
                s = uploadUtil.uploadSubmit(requestURL, params, new File(picPath3), fileKey);
                Log.e("s=", s);
                Message msg = Message.obtain();
                msg.obj = s;

                uploadUtil.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(picPath4 != null){
            String fileKey = "Filedata";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener((UploadUtil.OnUploadProcessListener) this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "android");
            String s;
            try {
                s = uploadUtil.uploadSubmit(requestURL, params, new File(picPath4), fileKey);
                Log.e("s=", s);
                Message msg = Message.obtain();
                msg.obj = s;

                uploadUtil.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(picPath5 != null){
            String fileKey = "Filedata";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadProcessListener((UploadUtil.OnUploadProcessListener) this);
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "android");
            String s;
            try {
                s = uploadUtil.uploadSubmit(requestURL, params, new File(picPath5), fileKey);
                Log.e("s=", s);
                Message msg = Message.obtain();
                msg.obj = s;

                uploadUtil.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs toUploadFile on its own thread when started, keeping the uploads off the thread that
     * starts it.
     */
    private class UpdateImageThread extends Thread{
        @Override
        public void run() {
            toUploadFile();
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler  handler = new Handler(){
        public void publish(LogRecord record) {
        }
        public void flush() {
        }
        public void close() throws SecurityException {
        }
    };

    //压缩图片
    @SuppressWarnings("deprecation")
    private Bitmap compressImage(ArrayList<HashMap<String, Object>> image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // The first pass of the loop uses quality 100 again, because options is lowered only after
        // compress. A bitmap whose JPEG is 250 KB is therefore encoded at 100, at 100 again, then
        // at 90, 80 and so on until it fits.
        while (baos.toByteArray().length / 1024 > 100) {	//循环判断如果压缩后图片是否大于100KB,大于继续压缩
            baos.reset();
            //这里压缩options%，把压缩后的数据存放到baos中
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;	//每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        //把压缩后的数据baos存放到ByteArrayInputStream中
        //把ByteArrayInputStream数据生成图片
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    //UUID错误站登记id
    private String getMyUUID(){
        // randomUUID gives a fresh random 36-character string in the hyphenated 8-4-4-4-12 hex
        // form on each call, so two taps of commit send two different opt_id values.
        UUID uuid = UUID.randomUUID();
        String uniqueId=uuid.toString();
        Log.d("debug", "----->UUID"+uuid);
        return uniqueId;
    }

    // 以multipart/form-data方式上传单个文件
    protected void uploadFile(String uploadUrl, String uploadFilePath) {
        this.uploadUrl = uploadUrl;
        String end = "\r\n";
        String twoHyphens = "--";
        try {
            String boundary = "******";
            URL url = new URL("/mobile/v2/error-stations/");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // The bytes of the data field go into the body ahead of the first boundary line.
            httpURLConnection.getOutputStream().write(data.getBytes());
            DataOutputStream dos = new DataOutputStream(httpURLConnection.getOutputStream());
            dos.writeBytes(twoHyphens + boundary + end);
            dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"test.jpg\"" + end);
            dos.writeBytes(end);
            FileInputStream fis = new FileInputStream(uploadFilePath);
            // The file is copied in 8 KB chunks. count is the number of bytes each read filled, so
            // a final partial chunk is written without padding.
            byte[] buffer = new byte[8192];
            int count;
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
            // Only the first line of the reply is read and logged.
            String result = br.readLine();
            Log.i("wu", "uploadFile: " + result);
            dos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
            setTitle(e.getMessage());
        }
    }

    //站亭是否正常
    private RadioGroup.OnCheckedChangeListener statusListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            group.getCheckedRadioButtonId();
            // Reads the group's current selection instead of checkedId. When the check is cleared
            // (-1), the default branch leaves statusText at its last value.
            switch (group.getCheckedRadioButtonId()) {
                // radio1 is the "no" button (radioButton_no), so this branch stores "不正常" and the
                // commit then sends status 0. radio2 is the "yes" button.
                case R.id.radio1:
                    stationYn.setText("站亭是否正常:" + radioButton_no.getText());
                    statusText = "不正常";
                    break;
                case R.id.radio2:
                     statusText = "正常";
                    stationYn.setText("站亭是否正常:" + radioButton_yes.getText());
                    break;
                default:
                    stationYn.setText("我选择的是:站亭状态");
                    break;
            }
        }
    };
    //电视机是否打孔
    private RadioGroup.OnCheckedChangeListener punchListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            group.getCheckedRadioButtonId();
            // As above, a cleared selection keeps the last value of punchText.
            switch (group.getCheckedRadioButtonId()) {
                // radio3 stores "是" and radio4 stores "否", which the commit turns into punch 1 and
                // punch 0.
                case R.id.radio3:
                    stationDong.setText("电视机是否打孔:" + radioButton_shi.getText());
                   punchText="是";
                    break;
                case R.id.radio4:
                    stationDong.setText("电视机是否打孔:" + radioButton_fou.getText());
                    punchText="否";
                    break;
                default:
                    stationDong.setText("电视机是否打洞");
                    break;
            }
        }
    };
    /**
     * Set once in onCreate from the "DetailPhotoId" extra and read by the commit handler in
     * initview.
     */
    private int detailStationId;
    /**
     * Replaces the listener set in onCreate with the upload. It runs again after every pick, and
     * setOnClickListener swaps the listener rather than adding one, so a tap still sends a single
     * request.
     */
    private void initview (){
        CommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //配置进度条
                final ProgressDialog progressDialog = new ProgressDialog(mmContext);
                progressDialog.setMessage("正在上传中，请稍等......");
                // Not cancelable, so the user cannot leave it open behind a second tap. It is
                // cancelled by the reply or the failure callback below.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // 网络请求串接
                patrolHttp ="mobile/v2/station/"+detailStationId+"/patrol/" ;
                RequestParams params = new RequestParams();
                comContent = et_comment.getText().toString();
                // Paths are read from preferences, not from the picPathN fields; they are cleared
                // when the form opens and after a successful upload.
                File photoFile1 = new File(SharedPreferencesUtil.getString(mmContext, "picPath1"));
                File photoFile2 = new File(SharedPreferencesUtil.getString(mmContext, "picPath2"));
                File photoFile3 = new File(SharedPreferencesUtil.getString(mmContext, "picPath3"));
                File photoFile4 = new File(SharedPreferencesUtil.getString(mmContext, "picPath4"));
                File photoFile5 = new File(SharedPreferencesUtil.getString(mmContext, "picPath5"));
                // RequestParams.put with a File throws FileNotFoundException when the file does
                // not exist. Each photo has its own try, so a missing photo is simply left out and
                // the remaining ones are still added.
                try {
                    params.put("photo1",photoFile1,"multipart/form-data");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("photo2",photoFile2,"multipart/form-data");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("photo3",photoFile3,"multipart/form-data");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("photo4",photoFile4,"multipart/form-data");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                try {
                    params.put("photo5",photoFile5,"multipart/form-data");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The remark is sent as typed, including an empty string; nothing in this handler
                // checks it.
                params.put("remark",comContent);
                // A new random id is made on each tap, so a retry after a failed reply goes out
                // with a different opt_id.
                params.put("opt_id", getMyUUID());
                // Status is 1 only when statusText is exactly "正常". Because statusText starts as "正常", a user
                // who never touches the radio group sends status 1.
                if(statusText.equals("正常")){
                    params.put("status",1);
                }else{
                    params.put("status", 0);
                }
                // Punch is 1 unless the "否" button was chosen. Because punchText starts as "是", an
                // untouched group sends punch 1.
                if(punchText.equals("是")){
                    params.put("punch",1);
                }else{
                    params.put("punch", 0);
                 }
                Log.d("DEBUG", "UpdatePhotos网址:" + patrolHttp);
                Log.d("DEBUG","UpdatePhotos传参:"+params);
                //请求我的站亭巡查返回信息
                HttpUtils.post(patrolHttp,params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.d("DEBUG", "_______****************__________" + response);
                        // optInt gives 0 and optString gives "" when the key is absent. A reply
                        // without a status therefore takes the else branch and shows an empty
                        // toast.
                        int status = response.optInt("status");
                        String msg = response.optString("message");
                        if (status == 20000) {
                            Log.d("DEBUG", "UpdatePhotos-成功返回:" + response.toString());
                            Toast.makeText(MaintenanceBeenfixedActivity.this, msg, Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                            //清空照片路径
                            SharedPreferencesUtil.clear(mmContext);
                            finish();
                        } else {
                            Log.d("DEBUG", "UpdatePhotos-status=0:" + response.toString());
                            Toast.makeText(MaintenanceBeenfixedActivity.this, msg, Toast.LENGTH_SHORT).show();
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        progressDialog.cancel();
                    }

                    // A reply that is not a JSON object (an HTML error page, a JSON array) also
                    // closes the dialog.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        progressDialog.cancel();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        progressDialog.cancel();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                        progressDialog.cancel();
                    }
                });
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(TextUtils.isEmpty(et_comment.getText())){
            CommitBtn.setEnabled(false);
            Toast.makeText(this, "按钮不可点击", Toast.LENGTH_SHORT).show();
        }else {
            CommitBtn.setEnabled(true);
            Toast.makeText(this, "按钮可点击", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!(et_comment.getText().toString().equals(""))){
            {
                CommitBtn.setEnabled(true);
            }
        }
    }
}
