/*
 * Handles sign-in. The typed credentials go to AppContext.login, and the result comes back through
 * onLogin, which clears the fields after a failure or opens Main and closes this screen. When the
 * auto-login preference is set, onCreate refills the saved username and password and schedules
 * login after DELAY_MILLS on the handler. onPause cancels that pending run and onResume schedules
 * it again, until a login clears it. onResume also attaches the click, checkbox and login
 * listeners, and on Android 6.0 and up onCreate requests a batch of runtime permissions.
 */
package com.soldelor.stationbox.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.okhttp.OkHttpClient;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.domain.User;
import com.soldelor.stationbox.util.PreferenceHelper;
import com.soldelor.stationbox.widgets.LoadDialog;

/**
 * 登录Activity
 */
public class Login extends AppCompatActivity implements View.OnClickListener,
        AppContext.OnLoginListener, CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.et_username)
    EditText usernameET;
    @Bind(R.id.et_password)
    EditText passwordET;
    @Bind(R.id.btn_login)
    Button loginBtn;
    @Bind(R.id.cb_auto_login)
    CheckBox autoLoginCB;

    /**
     * Marks the batch request from checkPermissions so onRequestPermissionsResult can recognise
     * its answer.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 100;

    /**
     * 自动登录标识key
     */
    public static final String KEY_AUTO_LOGIN = "com.soldelor.stationbox.activities.auto_login";
    /**
     * Preference keys for the saved credentials. login writes them only while auto-login is on,
     * and onCreate reads them back.
     */
    public static final String KEY_USER_NAME = "username";
    public static final String KEY_PASSWORD = "password";

    public static final long DELAY_MILLS = 3000;//自动登录时延3秒

    private OkHttpClient mOkHttpClient;
    private AppContext appContext = null;
    private LoadDialog loadDialog = null;

    private PreferenceHelper preferenceHelper = null;

    /**
     * Created while the activity is constructed on the main thread, so anything posted to it runs
     * on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * The auto-login waiting to run; held back while the screen is paused, null once a login starts.
     */
    private Runnable autoLogin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ButterKnife.bind(this);
        appContext = (AppContext) getApplicationContext();


        preferenceHelper = PreferenceHelper.getInstance(this);


        // Defaults to off when the preference has never been written.
        boolean isAutoLogin = preferenceHelper.getBoolean(KEY_AUTO_LOGIN, false);
        if (isAutoLogin) {//如果需要自动登录
            autoLoginCB.setChecked(true);
            Toast.makeText(this,"即将自动登录中...",Toast.LENGTH_SHORT).show();
            //获取用户名、密码
            String username = preferenceHelper.getString(KEY_USER_NAME, "");
            String password = preferenceHelper.getString(KEY_PASSWORD, "");

            usernameET.setText(username);
            passwordET.setText(password);

            // A Thread object used only as a Runnable: it is posted to the handler and never
            // started, so login() runs on the main thread where the views and dialog are touched.
            autoLogin = new Thread() {
                @Override
                public void run() {
                    login();
                }
            };
            handler.postDelayed(autoLogin, DELAY_MILLS);

        } else {
            autoLoginCB.setChecked(false);
        }

        //android6以上动态获取权限方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
        setStatusBar();
    }

    /**
     * 设置沉浸式状态栏
     */
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void checkPermissions() {
        // If any one of these permissions is missing, the whole list is requested again.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.CHANGE_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(getApplicationContext(), "没有权限,请手动开启定位权限",Toast.LENGTH_SHORT).show();
            // 没有权限，申请权限。
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            Manifest.permission.ACCESS_WIFI_STATE,
                            //获取手机定位信息
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                            Manifest.permission.CHANGE_WIFI_STATE,
                            Manifest.permission.CAMERA},
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode 唯一标识某次权限申请。
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE:
                // Only grantResults[0] is checked; it belongs to INTERNET, the first entry in the
                // request array. An empty array, as when the request is interrupted, counts as
                // refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 已获取权限
                } else {
                    Toast.makeText(getApplicationContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        loginBtn.setOnClickListener(this);

        autoLoginCB.setOnCheckedChangeListener(this);

        // Points AppContext back at this screen on every resume so the login result reaches
        // onLogin.
        appContext.setOnLoginListener(this);

        // An auto-login that onPause held back is due again, DELAY_MILLS from now.
        if (autoLogin != null) {
            // On the first resume this also replaces the copy posted in onCreate, restarting the
            // 3000 ms wait from this point.
            handler.removeCallbacks(autoLogin);
            handler.postDelayed(autoLogin, DELAY_MILLS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a pending auto-login while paused; autoLogin itself is kept so onResume can post
        // it again.
        handler.removeCallbacks(autoLogin);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Stores the choice at once; the credentials are saved only on the next login call.
        preferenceHelper.putBoolean(KEY_AUTO_LOGIN, isChecked);
    }

    @Override
    public void onLogin(User user) {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.hide();
        }

        // A null user is how AppContext reports a failed login.
        if (user == null) {
            Toast.makeText(this, "登录失败,请重新登录", Toast.LENGTH_SHORT).show();
            //清空用户名密码框
            usernameET.setText(null);
            passwordET.setText(null);
            return;
        }

        Intent intent = new Intent(this, Main.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_login:
                login();
                break;
        }
    }

    /**
     * 登录动作
     */
    private synchronized void login() {
        // Any login, by hand or the auto-login itself, ends the pending auto-login, so it never
        // logs in a second time.
        handler.removeCallbacks(autoLogin);
        autoLogin = null;
        //dialog
        loadDialog = new LoadDialog();
        loadDialog.setLoadText("登录中...");
        loadDialog.setCancelable(true);
        FragmentManager fm = getSupportFragmentManager();
        loadDialog.show(fm, "load_user_info");

        // These trimmed values are both saved and validated, so surrounding spaces are dropped.
        String username = usernameET.getText().toString().trim();
        String password = passwordET.getText().toString().trim();

        // Reads the stored flag, which onCheckedChanged keeps equal to the checkbox.
        boolean isAutoLogin = preferenceHelper.getBoolean(KEY_AUTO_LOGIN, false);
        if (isAutoLogin) {
            preferenceHelper.putString(KEY_USER_NAME, username);
            preferenceHelper.putString(KEY_PASSWORD, password);
        }

        // Invalid input skips the network call; validate has already shown its toast.
        if (validate(username, password)) {
            appContext.login(username, password);
        }

        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.hide();
        }
    }

    /**
     * 验证用户名，密码
     *
     * @return 合法性
     */
    private boolean validate(String username, String password) {
        boolean isValid = true;

        // Example: a username of "  " trims to "" and is rejected. loadDialog is not null here,
        // because login, the only caller, creates it before calling validate.
        if (username.equals("") || password.equals("")) {
            Toast.makeText(this, "用户名、密码不能为空", Toast.LENGTH_SHORT).show();
            isValid = false;
            loadDialog.hide();
        }
        return isValid;
    }
}
