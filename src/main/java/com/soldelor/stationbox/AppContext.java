/*
 * Application object that boots the app's shared services and holds the session state that other
 * screens reach through getInstance(). onCreate registers with the cloud push service, sets up
 * preference, file and HTTP helpers, restores a persisted login, prepares the location client,
 * requests a login token from the server, creates a notification channel and records version
 * numbers. login() then posts credentials with that token, fills the shared User, persists the
 * logged-in flag and the user, starts the repeating message-poll alarm and reports the outcome to
 * the single registered OnLoginListener. Location fixes update lat and lng while locating runs,
 * and startLocating schedules its own stop five minutes later.
 */
package com.soldelor.stationbox;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.domain.User;
import com.soldelor.stationbox.fragments.Config;
import com.soldelor.stationbox.receivers.PullMessageReceiver;
import com.soldelor.stationbox.util.FileHelper;
import com.soldelor.stationbox.util.HttpUtils;
import com.soldelor.stationbox.util.PreferenceHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.CookieStore;

import java.util.List;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.O)
public class AppContext extends Application {
    /**
     * Internal-storage file name under which login() writes the User object and from which
     * initUserFromInternalStorage() reads it back.
     */
    public static final String FILE_USER = "user";
    private static final String TAG = "Init";
    /**
     * Relative path handed to HttpUtils: a GET on it fetches the token in onCreate, and a POST on
     * it sends the credentials in login().
     */
    public static final String USER_LOGIN_URL_SUFFIX = "mobile/login/";
    private static final String USER_LOG_OUT_URL_SUFFIX = "mobile/logout/";
    /**
     * Preference key for the persisted logged-in flag, written by setIsUserLogin and read by
     * isUserLogin.
     */
    public static final String KEY_USER_LOGIN = "com.soldelor.stationbox.user_login";
    private static final String USER_GET_MESSAGE_URL_SUFFIX = "mobile/user/";
    /**
     * 5*60*1000 = 300000 milliseconds, which is five minutes.
     */
    public static final int DELAY_MILLIS = 5*60*1000;
    /**
     * Broadcast action carried by the alarm's intent and also used by startPullingMessages to
     * check for an existing alarm.
     */
    public static final String ACTION_PULL_MESSAGE = "com.soldelor.stationbox.pull_message";
    /**
     * Return codes of getNetworkType(): no connected network, Wi-Fi, or mobile data.
     */
    public static final int NETWORK_NOT_AVAILABLE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;
    /**
     * Set late in onCreate, so getInstance() returns null until that point.
     */
    private static AppContext appInstance;
    /**
     * Shared session user. The onCreate GET creates it holding only the token, login() fills it
     * in, the copy read from storage may replace it, and a failed token request sets it back to
     * null.
     */
    protected User user=null;
    private AlarmManager alarmManager;
    private PreferenceHelper preferenceHelper;
    private ConnectivityManager connectivityManager;
    private FileHelper fileHelper;
    private Context context;

    private Object systemService;
    /**
     * Cached copy of the preference flag; isUserLogin() reloads it from preferences on each call.
     */
    private boolean isUserLogin=false;
    /**
     * Last received latitude and longitude; both stay 0 until the first fix arrives.
     */
    private double lat=0;
    private double lng=0;
    private LocationClient mLocationClient = null;
    /**
     * The location client calls this on each fix, about once a second given the 1000 ms scan span
     * set in initLocation. A null result leaves the previous coordinates in place.
     */
    private BDLocationListener myListener = new BDLocationListener(){

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null != bdLocation){
                int locationType = bdLocation.getLocType();

                //获取GPS的经纬度信息
                lat = bdLocation.getLatitude();//纬度
                lng = bdLocation.getLongitude();//经度
            }
        }
    };

    /**
     * Initialises the push SDK with the given context and registers this device. The outcome is
     * only logged, so a failed registration does not stop start-up.
     */
    private void initCloudChannel(Context applicationContext) {
        PushServiceFactory.init(applicationContext);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "init cloudchannel success");
            }
            @Override
            public void onFailed(String errorCode, String errorMessage) {
                Log.d(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }

    public static AppContext getInstance() {
        return appInstance;
    }

    /**
     * Only one listener of each kind is held. A later setter call replaces the earlier listener,
     * and passing null silences it.
     */
    private OnLoginListener onLoginListener;
    private OnNewMessageListener onNewMessageListener;

    public void setOnLoginListener(OnLoginListener listener){
        this.onLoginListener=listener;
    }
    public void setOnNewMessageListener(OnNewMessageListener listener){
        this.onNewMessageListener=listener;
    }
    /**
     * Forwards the count to the current listener; with no listener registered, the event is
     * dropped.
     */
    public void onNewMessageReceived(int messageCount){
        if (onNewMessageListener!=null){
            onNewMessageListener.onNewMessageReceived(messageCount);
        }
    }

    public void onNewMessageCleared() {
        if (onNewMessageListener!=null){
            onNewMessageListener.onNewMessageCleared();
        }
    }

    /**
     * Reports a login result: the User on success, or null on every failure path of login() and of
     * the token request.
     */
    private void onLogin(User user){
        if (onLoginListener!=null){
            onLoginListener.onLogin(user);
        }
    }
    public interface OnLoginListener{
        public void onLogin(User user);
    }


    /**
     * Implemented by a screen that builds its own view and reacts to message-count changes.
     * AppContext itself calls only the last two methods.
     */
    public interface OnNewMessageListener{
        public View onCreate(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState);
        public void doInBackground(String... params);
        public void onResame();
        void onNewMessageReceived(int mCount);
        void onNewMessageCleared();
    }



    @Override
    public void onCreate() {

        super.onCreate();

        initCloudChannel(this);
        // The helpers are created before isUserLogin() below, which reads through
        // preferenceHelper, and before initUserFromInternalStorage(), which uses fileHelper.
        preferenceHelper=PreferenceHelper.getInstance(this);
        fileHelper=FileHelper.getInstance(this);
        connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        alarmManager= (AlarmManager) getSystemService(ALARM_SERVICE);
        // HttpUtils must be initialised before the GET requests issued further down.
        HttpUtils.init(this);

       // A login persisted from an earlier run restores the saved User and restarts message
       // polling without a new sign-in.
       if (isUserLogin()){
           initUserFromInternalStorage();
           startPullingMessages();
       }

            // The client must exist before initLocation(), which calls setLocOption on it. The
            // listener is registered here and again at each start, as each stop unregisters it.
            mLocationClient = new LocationClient(this);
            initLocation();
            mLocationClient.registerLocationListener(myListener);

        final int[] attempt = {3};
        // Each pass of this loop sends a GET for the login path. The requests complete
        // asynchronously, and their handlers update user and the login flag.
        for (int i = 0; i < attempt[0]; i++)
            {
                HttpUtils.get(USER_LOGIN_URL_SUFFIX, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.v("DEBUG", "发送成功:" + response.toString());
                        // Only status 1 yields a token. The user is then replaced by a new User
                        // holding just that token, which login() later sends back as
                        // csrfmiddlewaretoken.
                        int status = response.optInt("status");
                        if (status == 1) {
                            String csrfmiddlewaretoken = response.optString("csrfmiddlewaretoken");
                            user = new User();
                            user.setToken(csrfmiddlewaretoken);
                        }
                        Toast.makeText(AppContext.this, "获取设备token成功", Toast.LENGTH_SHORT).show();
                        attempt[0] = 0;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        Log.d("DEBUG", "发送失败:" + throwable.toString());
                        Toast.makeText(AppContext.this, "获取设备token失败", Toast.LENGTH_SHORT).show();
                        // A failed token request clears the persisted login flag and the user,
                        // then reports a null login to the listener.
                        setIsUserLogin(false);
                        user = null;
                        onLogin(null);

                    }

                });

            }

        super.onCreate();
        appInstance = this;
        context = getBaseContext();


//在createNotificationChannel()之前，需要创建前需要构建 NotificationChannel 对象。构建 NotificationChannel 对象包含三个参数：渠道ID、渠道名称、渠道重要性。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Channel id "1" is the id that notifications must name to be posted on this channel.
            String id = "1";
            CharSequence name = "notification channel";
            String description = "notification description";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = null;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                mChannel = new NotificationChannel(id, name, importance);

            }

            assert mChannel != null;
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Durations in milliseconds that alternate between waiting and vibrating, starting
            // with a 100 ms wait.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(mChannel);

        }



        initGlobal();
    }
    /**
     * The repeating alarm whose broadcast PullMessageReceiver turns into a message poll; set at the
     * start of a logged-in app and after a log-in.
     */
    private void startPullingMessages() {
           // Looks up a matching broadcast PendingIntent without creating one (FLAG_NO_CREATE). A
           // non-null result is taken to mean an alarm is already running, so no second alarm is
           // added.
           boolean alarmUp = (PendingIntent.getBroadcast(this, 0,
                   new Intent(ACTION_PULL_MESSAGE),
                   PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null);

           if (!alarmUp){
               Intent i = new Intent(this, PullMessageReceiver.class);
               i.setAction(ACTION_PULL_MESSAGE);
               // Request code 0 with FLAG_IMMUTABLE; the receiver class is named explicitly on the
               // intent.
               PendingIntent pendingIntent=PendingIntent.getBroadcast(this, 0,
                       i, PendingIntent.FLAG_IMMUTABLE);
               //设置一个PendingIntent对象，发送广播
               long firstTime= SystemClock.elapsedRealtime();
               //开始时间
               alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime, 60000L, pendingIntent);
           }
    }

    /**
     * Copies the installed versionCode into Config.localVersion and sets Config.serverVersion to
     * the fixed value 2. Any exception, such as a failed package lookup, is printed and leaves
     * both fields unchanged.
     */
    public void initGlobal() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // 当前应用的版本号
            Config.localVersion = pi.versionCode;
            Config.serverVersion = 2;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 定位方法


        // 获取经度
        public double getLng() {
            return lng;
        }

        // 获取纬度
        public double getLat() {
            return lat;
        }

        // 开始定位
        public void startLocating() {
            // Posted to a Handler bound to the calling thread's looper. If the client is already
            // started, nothing happens, so repeated calls do not stack extra stop timers.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (!mLocationClient.isStarted()) {
                        mLocationClient.registerLocationListener(myListener);
                        mLocationClient.start();
                        Toast.makeText(AppContext.this, "定位开启...", Toast.LENGTH_SHORT).show();
                        // 5分钟后自动消停
                        stopLocating(300*1000);                    }
                }
            });
        }

        // 初始化定位参数
        private void initLocation(){
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
//高精度定位模式：这种定位模式下，会同时使用网络定位和GPS定位，优先返回最高精度的定位结果；
//低功耗定位模式：这种定位模式下，不会使用GPS，只会使用网络定位（Wi-Fi和基站定位）；
//仅用设备定位模式：这种定位模式下，不需要连接网络，只使用GPS进行定位，这种模式下不支持室内环境的定位。
            option.setCoorType("gcj02");//可选，设置返回经纬度坐标类型
//gcj02：国测局坐标；
//wgs84：返回gps采集的原始坐标
            option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效
            option.setIsNeedAddress(false);//可选，设置是否使用地址信息，默认不需要地址信息，返回省市区街道等信息
            option.setOpenGps(true);//可选，默认false,设置是否使用gps
            option.setLocationNotify(true);//可选，默认false，设置是否当gps有效时按照1S 1 次频率输出GPS结果
            option.setIsNeedLocationDescribe(false);//可选，默认false，设置是否需要位置语义化信息，
//可以在 BDLocation 中得到位置语义化信息，格式如：“在北京天安门附近”这样的格式。
            option.setIsNeedLocationPoiList(false);//可选，默认false,设置是否需要POI结果
//可以在 BDLocation 中得到
            option.setIgnoreKillProcess(false);
//定位SDK内部是一个 Service
//，并放到了独立的 进程 。
//设置定位结束后，是否杀死 进程
            option.SetIgnoreCacheException(false);
            option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤掉模拟定位
//如果设置了该   为true
//，将在定位结果 剔除模拟定位信息
            mLocationClient.setLocOption(option);
        }

    // 停止定位
    public void stopLocating() {
        // Does nothing if the client was never created. Otherwise it removes the listener, so
        // later fixes no longer update lat and lng, and then stops the client.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
    }

    // 延迟执行定位停止
    public void stopLocating(int delayTime) {
        // Runs the stop after delayTime milliseconds on the calling thread's looper; startLocating
        // passes 300*1000 = 300000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopLocating();
            }
        }, delayTime);
    }
    /**
     * Scans the running processes for one in the foreground importance class whose process name
     * equals packageName. An empty list gives false.
     */
    public boolean isTopActivity(String packageName) {

        boolean isTop = false;
        ActivityManager am = (ActivityManager)  this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();


        if (list.size()==0){
            return isTop;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : list) {
            //前台程序
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (processInfo.processName.equals(packageName)) {
                    isTop = true;
                    break;
                }
            }
        }
        return isTop;
    }





    /**
     * Reports only whether the GPS provider is switched on, not whether a fix is available.
     */
    public boolean isGpsEnable() {
        //返回当前GPS状态为开或关

        LocationManager locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    /**
     * Maps the active network's type name, ignoring case, to the codes above. A missing or
     * unconnected network gives NETWORK_NOT_AVAILABLE, and any other type name, such as ETHERNET,
     * also gives 0.
     */
    public int getNetworkType() {
        int netType = NETWORK_NOT_AVAILABLE;
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return netType;
        }
        String typeName = networkInfo.getTypeName();
        if (typeName.equalsIgnoreCase("WIFI")) {
            netType = NETWORK_WIFI;
        } else if (typeName.equalsIgnoreCase("MOBILE")) {
            netType = NETWORK_MOBILE;
        }
        return netType;
    }





    /**
     * Reads the stored object on a worker thread. The user is replaced only when that object is a
     * User, and until the read finishes the user keeps its previous value.
     */
    public void initUserFromInternalStorage(){
        new AsyncTask<Void,Void,Void>(){

            @Override
            protected Void doInBackground(Void... voids) {
                Object object=fileHelper.readFromInternal(FILE_USER);
                if (object!=null && object instanceof User){
                    user= (User) object;
                }
                return null;
            }
        }.execute();
    }

    /**
     * Only notifies the server; the persisted login flag, the user and the poll alarm are not
     * touched here.
     */
    public void logout(){

        HttpUtils.get(USER_LOG_OUT_URL_SUFFIX, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {



            }

        });

    }
    /**
     * Needs user to be non-null and to hold the token fetched in onCreate, because user.getToken()
     * is read before the request is sent.
     */
    public void login(String username, String password) {
        RequestParams params = new RequestParams();
        params.put("username", username);
        params.put("password", password);
        params.put("csrfmiddlewaretoken", user.getToken());
        HttpUtils.post(USER_LOGIN_URL_SUFFIX, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.v("DEBUG", "发送成功"+response.toString());
                int status = response.optInt("status");
                // Status 1 means the login was accepted. The same User object gets the name and
                // role fields, the flag is persisted, polling begins, and the user is written to
                // storage on a separate thread so file I/O stays off the callback.
                if (status == 1) {
                    String username = response.optString("username");
                    String firstName = response.optString("first_name");
                    String lastName = response.optString("last_name");
                    int role = response.optInt("role");
                    user.setUsername(username);
                    user.setFirstName(firstName);
                    user.setLastName(lastName);
                    user.setRole(role);
                    setIsUserLogin(true);
                    startPullingMessages();
                    new Thread(){
                        @Override
                        public void run() {
                            fileHelper.writeToInternal(FILE_USER, user);
                        }
                    }.start();

                    // Reads the client's cookie store through the http.cookie-store attribute to
                    // list the session cookies received.
                    CookieStore mCookieStore = (CookieStore) HttpUtils.getClient()
                            .getHttpContext().getAttribute("http.cookie-store");
                    if (mCookieStore != null)
                        for (int i = 0; i < mCookieStore.getCookies().size(); i++) {
                            // only the cookie name is logged, never its value
                            Log.d("DEBUG", mCookieStore.getCookies().get(i).getName());
                        }
                } else {
                    // A rejected login shows the server's message text, clears the flag and
                    // reports null.
                    Toast.makeText(AppContext.this, response.optString("message"), Toast.LENGTH_SHORT).show();
                    setIsUserLogin(false);
                    onLogin(null);
                }


                // The listener hears of a success only after the flag, polling and the storage
                // write have been started above.
                if (status==1){
                    onLogin(user);
                    Log.v("DEBUG", "TRUE"+user.getUsername());
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network or HTTP failure is handled like a rejection, but no message is shown.
                Log.d("DEBUG", "发送失败:" + throwable.toString());
                setIsUserLogin(false);
                onLogin(null);

            }
        });
    }

    /**
     * Returns the installed versionName, or null when the package lookup fails.
     */
    public String getVersionName() {
        String versionName = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            Log.d("DEBUG", e.getLocalizedMessage());
        }
        return versionName;
    }

    public PreferenceHelper getPreferenceHelper() {
        return preferenceHelper;
    }

    public User getCurrentUser() {
        return user;
    }



    /**
     * Asks the server for the current user. Status 1 refreshes the username and needs a non-null
     * user; any other status is treated as an expired session and opens the Login screen.
     */
    public void loadUser() {
        HttpUtils.get(USER_GET_MESSAGE_URL_SUFFIX, new JsonHttpResponseHandler(){


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject userMessage) {
                Log.d("DEBUG","userMessage:"+userMessage.toString());
                if (userMessage.optInt("status") == 1) {

                    String userName = userMessage.optString("username");
                    user.setUsername(userName);
                } else {
                    Toast.makeText(AppContext.this, getString(R.string.msg_expired), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(AppContext.this, Login.class);
                    // started from the application context, so a new task is required
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable throwable) {
                // A failed request only shows a toast and leaves the session state as it is.
                Toast.makeText(AppContext.this,"获取用户信息失败", Toast.LENGTH_SHORT).show();

            }
        });
    }


    /**
     * Keeps the field and the stored preference in step. The preference survives restarts and
     * decides the restore branch at the next onCreate.
     */
    public void setIsUserLogin(boolean isLogin){
        isUserLogin=isLogin;
        preferenceHelper.putBoolean(KEY_USER_LOGIN,isUserLogin);
    }
    /**
     * Reads the stored flag on each call, defaulting to false, so the preference rather than the
     * field is the source of truth.
     */
    public boolean isUserLogin(){
        isUserLogin=preferenceHelper.getBoolean(KEY_USER_LOGIN,false);
        return isUserLogin;
    }
}
