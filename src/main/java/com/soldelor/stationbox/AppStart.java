/*
 * Splash screen that shows the start layout with a fade-in and, when the animation ends, sends the
 * user on. A persisted login starts loadUser() and opens Main; otherwise Login opens. The activity
 * then finishes, so Back does not return to it.
 */
package com.soldelor.stationbox;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindString;
import butterknife.ButterKnife;

import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.Main;

public class AppStart extends AppCompatActivity {

    @BindString(R.string.app_status) String appStatusStr;
    @BindString(R.string.version_name) String versionNameStr;
    @BindString(R.string.title_station_mange) String titleManage;

    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(2000, 2000);
        final View view=getLayoutInflater().inflate(R.layout.activity_start,null,false);
        setContentView(view);
        // Runs after setContentView; only string resources are bound, filling the three annotated
        // fields.
        ButterKnife.bind(this);
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redirectTo();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Assigned before the animation can end, because redirectTo() reads it.
        appContext= (AppContext) getApplicationContext();

    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void redirectTo(){

        Class<?> clz;
        // loadUser runs asynchronously, so Main starts before the server answers; an expired
        // session later opens Login from AppContext.
        if (appContext.isUserLogin()){
            appContext.loadUser();
            clz=Main.class;
        }else {
            clz=Login.class;
        }
        Intent intent =new Intent(this,clz);
        startActivity(intent);
        finish();
    }
}
