/*
 * Main screen: a toolbar, a ViewPager over three inflated layouts, and a FragmentTabHost whose
 * tabs come from MainTabEnum in declaration order. The selected tab index is kept twice: in the
 * instance-state bundle under KEY_TAB, and in preferences under TAB, which onPause writes and
 * onCreate and onResume read back, so the preference value wins over the bundle. An unread-message
 * count from preferences drives a BadgeView on the tab widget, refreshed in onResume and through
 * AppContext's message listener callbacks. Update checking reports through handler: error codes
 * toast and call LoginMain, while UPDATE_CLIENT shows a dialog that can download and install an
 * APK.
 */
package com.soldelor.stationbox.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.BindString;
import butterknife.ButterKnife;

import com.jauker.widget.BadgeView;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.adapters.NewPagerAdapter;
import com.soldelor.stationbox.fragments.StationManage;
import com.soldelor.stationbox.fragments.appUpdate;
import com.soldelor.stationbox.fragments.enums.MainTabEnum;
import com.soldelor.stationbox.util.PreferenceHelper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class Main extends AppCompatActivity implements TabHost.OnTabChangeListener, AppContext.OnNewMessageListener {

    private View stationManage;
    private View histRecord;
    private View user;

    private List<View> viewList;
    private PreferenceHelper preferenceHelper;//获取badgeview未读数

    private AppContext appContext;
    //右上角小圆点
    private BadgeView badgeView;

    private FragmentTabHost fragmentTabHost = null;
    /**
     * Bundle key for the tab index across recreation; TAB below is the preference key used across
     * pause and resume.
     */
    private static final String KEY_TAB = "com.soldelor.stationbox.activities.key_tab";
    private static final String TAB = "current_tab";
    /**
     * Index last reported by onTabChanged; onSaveInstanceState saves this value rather than asking
     * the tab host.
     */
    private int tab = 0;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.tv_actionbar_title)
    TextView titleTV;
    @BindString(R.string.title_station_mange)
    String titleManage;
    private static final String TAG = "";
    /* 获取服务器更新信息失败 */
    private static final int GET_UPDATEINFO_ERROR = 30000;

    /* 下载文件失败 */
    private static final int DOWN_ERROR = 50003;
    // 版本号 最新版本号
    private String new_version;
    // 版本号参数
    private Object versionCode;
    // 目前版本号
    private Object mLocalVersionCode;
    // 软件版本号
    private String getNew_version;

    //加载主线程更新应用页面
    private static final int UPDATE_CLIENT = 20000;
    /**
     * Built during field initialization on the main thread, so it runs on the main looper;
     * background work sends messages here so toasts, dialogs and LoginMain run on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                //获取更新信息失败
                case GET_UPDATEINFO_ERROR:
                    Toast.makeText(getApplicationContext(), "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
                    LoginMain();
                    break;
                case DOWN_ERROR:
                    Toast.makeText(getApplicationContext(), "下载新版本失败", Toast.LENGTH_LONG).show();
                    LoginMain();
                    break;
                // 显示更新对话框
                case UPDATE_CLIENT:
                    showUpdateDialog();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The @Bind and @BindString fields stay null until this call, so it must come before any
        // use of toolbar, titleTV or titleManage.
        ButterKnife.bind(this);
        // Clears the toolbar's own title so only titleTV shows text in the bar.
        toolbar.setTitle("");
        titleTV.setText(titleManage);
        setSupportActionBar(toolbar);
        //Viewpager
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        getLayoutInflater();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent; their order in viewList fixes the page order: station manage,
        // history record, user.
        stationManage = layoutInflater.inflate(R.layout.station_manage,null);
        histRecord = layoutInflater.inflate(R.layout.hist_record,null);
        user = layoutInflater.inflate(R.layout.user,null);
        viewList = new ArrayList<View>();
        viewList.add(stationManage);
        viewList.add(histRecord);
        viewList.add(user);
        //Viewpager adapter
        NewPagerAdapter newPagerAdapter = new NewPagerAdapter(viewList);
        viewPager.setAdapter(newPagerAdapter);

        fragmentTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
        // setup must run before initMainTab adds tabs; tab fragments are placed into
        // layout_real_content.
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.layout_real_content);
        initMainTab();
        fragmentTabHost.getTabWidget().setStripEnabled(false);
        fragmentTabHost.setOnTabChangedListener(this);

        // The bundle's tab is applied first, but the preference read a few lines below overrides
        // it.
        if (savedInstanceState != null) {
            int tabPos = savedInstanceState.getInt(KEY_TAB, 0);
            fragmentTabHost.setCurrentTab(tabPos);
        } else {
            fragmentTabHost.setCurrentTab(0);
        }

        // The cast requires the application class to be AppContext; registering here routes
        // new-message events to this activity.
        appContext = (AppContext) getApplicationContext();
        preferenceHelper = appContext.getPreferenceHelper();
        appContext.setOnNewMessageListener(this);
        badgeView = new BadgeView(this);
        // This local shadows the tab field, which only onTabChanged updates.
        int tab = preferenceHelper.getInt(TAB, 0);
        fragmentTabHost.setCurrentTab(tab);

        /** 判断更新，升级 **/
        try {
			// Package lookup errors are printed and onCreate carries on.
			getVersionName();//获取本地的版本号
		} catch (Exception e) {
			e.printStackTrace();
		}
		getVersionCode();
		
		try {
			// Parse errors are printed so the rest of onCreate still runs.
			getUpdateInfo();//解析更新信息
		} catch (Exception e) {
			e.printStackTrace();
		}
		new CheckVersionTask();
		

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onStart and before onResume, which then reselects the tab stored in
        // preferences.
        if (savedInstanceState != null) {
            int tabPos = savedInstanceState.getInt(KEY_TAB, 0);
            fragmentTabHost.setCurrentTab(tabPos);
        } else {
            fragmentTabHost.setCurrentTab(0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the index kept by onTabChanged under KEY_TAB for onCreate and
        // onRestoreInstanceState.
        outState.putInt(KEY_TAB, tab);
        super.onSaveInstanceState(outState);
    }

    private void initMainTab() {
        // Each tab's tag is its title, which onTabChanged maps back to an index with
        // getTabByTitle, so titles must be unique among the enum values.
        for (MainTabEnum mainTabEnum : MainTabEnum.values()) {
            String tag = mainTabEnum.getTitle();
            View indicatorView = getLayoutInflater().inflate(R.layout.tab_indicator, null);
            TextView tabText = (TextView) indicatorView.findViewById(R.id.tv_indicator);
            tabText.setText(tag);
            int resId = mainTabEnum.getResId();
            Drawable drawable = getResources().getDrawable(resId);
            tabText.setCompoundDrawablePadding(3);
            tabText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            Class<?> clz = mainTabEnum.getClz();
            fragmentTabHost.addTab(fragmentTabHost.newTabSpec(tag).setIndicator(indicatorView), clz, null);
        }
        // Highlights tab 0 with the pressed home icon because it is selected first; onTabChanged
        // repaints all tabs on each later change.
        setTabBackground(0, Color.parseColor("#00a0e9"), R.drawable.ic_home_pressed);
    }

    private void setTabBackground(int tabIndex, int color, int resId) {
        // tabIndex must name an existing tab in the widget, since the child view is dereferenced
        // at once.
        TextView tabView = (TextView) fragmentTabHost.getTabWidget().getChildTabViewAt(tabIndex).findViewById(R.id.tv_indicator);
        tabView.setTextColor(color);
        Drawable drawable = getResources().getDrawable(resId);
        tabView.setCompoundDrawablePadding(3);
        tabView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Example with three tabs: selecting the second title gives id 1, so tab 1 gets its
        // pressed icon and #00a0e9 while tabs 0 and 2 get their normal icons and #333333; the bar
        // title then shows that tab's title.
        int id = MainTabEnum.getTabByTitle(tabId);
        tab = id;
        int count = fragmentTabHost.getTabWidget().getTabCount();

        for (int i = 0; i < count; i++) {
            if (i == id) {
                int resId = MainTabEnum.getPressedId(i);
                setTabBackground(i, Color.parseColor("#00a0e9"), resId);
            } else {
                int resId = MainTabEnum.getResId(i);
                setTabBackground(i, Color.parseColor("#333333"), resId);
            }
        }
        titleTV.setText(tabId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge from the stored count, then reselects the tab saved by onPause.
        updateBadgeView();
        int tab = preferenceHelper.getInt(TAB, 0);
        fragmentTabHost.setCurrentTab(tab);

    }

    public void updateBadgeView() {
        if (preferenceHelper == null) {
            preferenceHelper = appContext.getPreferenceHelper();
        }

        // Count stored under the services' messages key; a missing key reads as 0.
        int count = preferenceHelper.getInt("com.soldelor.stationbox.services.key_messages", 0);

        // Zero hides the badge; any other count is written into it and placed on the tab widget.
        if (count == 0) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(String.valueOf(count));
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView.setBadgeMargin(0, 10, 20, 0);
            // Places the badge at top right of position 2 of the tab widget, offset by the margins
            // above.
            badgeView.setTargetView(fragmentTabHost.getTabWidget(), 2);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the live current tab so onCreate and onResume return to it.
        int tab = fragmentTabHost.getCurrentTab();
        preferenceHelper.putInt(TAB, tab);
    }

    /**
     * Listener callbacks with no work in this activity.
     */
    @Override
    public void onResame() {

    }

    @Override
    public void onNewMessageReceived(int newMessages) {

        // A count of 0 leaves the badge as it is; clearing goes through onNewMessageCleared
        // instead.
        if (newMessages != 0) {
            badgeView.setText(String.valueOf(newMessages));
            badgeView.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            badgeView.setBadgeMargin(0, 10, 20, 0);
            badgeView.setTargetView(fragmentTabHost.getTabWidget(), 2);
        }
    }

    @Override
    public void onNewMessageCleared() {
        // Hides the badge; the stored count in preferences is not touched here.
        badgeView.setVisibility(View.GONE);
    }

    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void doInBackground(String... params) {

    }
    

	public Object getVersionCode() {
		return versionCode;
	}
	
	/**
	 * Returns the versionName of this app's package; PackageManager throws NameNotFoundException
	 * when the lookup fails.
	 */
	private String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
	
	//解析更新信息
	public static appUpdate.DatasBean getUpdateInfo() throws Exception{
        // Pulls events until END_DOCUMENT and returns a new DatasBean; start tags named version,
        // url and description each trigger a read of the matching bean property, and all other
        // events are skipped.
        XmlPullParser parser = Xml.newPullParser();
        InputStream is = null;
        parser.setInput(is, "utf-8");

        int type = parser.getEventType();
        appUpdate.DatasBean info = new appUpdate.DatasBean();
        while(type != XmlPullParser.END_DOCUMENT ){
            switch (type){
                case XmlPullParser.START_TAG:
                    if("version".equals(parser.getName())){
                        info.getNew_version();
                    }
                    else if("url".equals(parser.getName())){
                        appUpdate.DatasBean.getPackage_url();
                    }
                    else if("description".equals(parser.getName())){
                        info.getRelease_notes();
                    }
                    break;
               }
            type = parser.next();
        }
        return info;
    }
	
    /**
     * Runnable that reads the package URL from DatasBean and, through handler, either opens the
     * update dialog or reports the error; only an equal version calls LoginMain directly.
     */
    public class CheckVersionTask extends appUpdate.DatasBean implements Runnable{

        @Override
        public void run() {
           try {
                    String path = appUpdate.DatasBean.getPackage_url();
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Waits at most 5000 ms to connect; a timeout or any other exception in run
                    // ends in the catch below.
                    conn.setConnectTimeout(5000);					
					InputStream is = conn.getInputStream();
					// Compares the version held by this task's inherited bean with Main's
					// new_version; a null bean version throws and is reported as
					// GET_UPDATEINFO_ERROR.
					if(getNew_version().equals(Main.this.new_version)){
						Log.i(TAG, "版本号相同无需升级");
						LoginMain();
					}
					else{
						Log.i(TAG,"版本号不同 ,提示用户升级 ");
						// Posting UPDATE_CLIENT lets showUpdateDialog build its dialog on the UI
						// thread instead of this one.
						Message msg = new Message();
						msg.what = UPDATE_CLIENT;
						handler.sendMessage(msg);
					}
          } catch (Exception e) {
            // Any failure, from a malformed URL to the comparison, is reported as
            // GET_UPDATEINFO_ERROR, which toasts and then calls LoginMain.
            Message msg = new Message();
            msg.what = GET_UPDATEINFO_ERROR;
            handler.sendMessage(msg);
            e.printStackTrace();
          }
        }
    }
	/** 版本更新提示对话框*/
	protected void showUpdateDialog() {
		//版本号不同，提示用户升级
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("版本升级");
		// The dialog's message text is the package URL.
		builder.setMessage(appUpdate.DatasBean.getPackage_url());
		//当点确定按钮时下载新的apk然后安装
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			
			public void onClick(DialogInterface dialog, int which) {
                Log.i(TAG, "下载apk,更新");
				downLoadApk();
			}
		});
		//当点取消按钮时进行登陆
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				LoginMain();							
			}
		} );
		AlertDialog dialog = builder.create();
		dialog.show();
	}
    
    
    //任务：下载apk，并进行安装
	protected void downLoadApk(){
		// Shown on the UI thread before the worker starts, so the bar appears at once; the worker
		// dismisses it on both paths.
		final ProgressDialog pd; //进度条
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		//开线程下载
		new Thread(){
            @Override
            public void run() {
                try {
                    /*
                    * 文件路径
                    */
                    File file = new File(appUpdate.DatasBean.getPackage_url());
                    // Pauses the worker 3000 ms before handing the file to installApk.
                    sleep(3000);
                    //安装文件
                    installApk(file);
                    //结束进度条显示
                    pd.dismiss();
                } catch (Exception e) {
                    // On failure the dialog closes first, then DOWN_ERROR toasts and calls
                    // LoginMain through handler.
                    pd.dismiss();
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
	}

	//安装文件
	protected void installApk(File file) {
		// ACTION_VIEW with the APK MIME type asks the system to open the file with the package
		// installer.
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);

	}

    /** 登陆主界面: StationManage is its home tab, a fragment, so the screen to open is Main */
    private void LoginMain(){
        // Starts a fresh Main and finishes this one, so the new instance runs onCreate's setup and
        // version steps again.
        Intent intent = new Intent(this,Main.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Set in onCreate with an adapter over viewList.
     */
    private ViewPager viewPager;

}
