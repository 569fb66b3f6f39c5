package com.soldelor.stationbox.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jauker.widget.BadgeView;
import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.R;
import com.soldelor.stationbox.activities.ImageScale;
import com.soldelor.stationbox.activities.Login;
import com.soldelor.stationbox.activities.MyAbout;
import com.soldelor.stationbox.activities.MyErrorDetail;
import com.soldelor.stationbox.activities.MyIdCard;
import com.soldelor.stationbox.activities.SystemMessage;
import com.soldelor.stationbox.util.PreferenceHelper;
import com.soldelor.stationbox.widgets.ChangePwdDialog;

/**
 * A main fragment of Tab "User"
 */

public class User extends Fragment implements View.OnClickListener, AppContext.OnNewMessageListener {

    @Bind(R.id.fl_system_news)
    FrameLayout systemNewsFL;

    @Bind(R.id.fl_my_error_manage)
    FrameLayout myErrorManageFL;

    @Bind(R.id.fl_change_pwd)
    FrameLayout changePwdFL;

    @Bind(R.id.fl_my_idcard)
    FrameLayout idcardFL;

    @Bind(R.id.fl_my_about)
    FrameLayout aboutFL;

    @Bind(R.id.fl_log_off)
    FrameLayout logOffFL;

    @Bind(R.id.information)
    TextView informationTV;

    /**
     * TextView
     */
    @Bind(R.id.tv_username)
    TextView usernameTV;

    /**
     * ImageView
     */
    @Bind(R.id.iv_avatar)
    ImageView avatarIV;

    private AppContext appContext = null;
    private com.soldelor.stationbox.domain.User user = null;
    private PreferenceHelper preferenceHelper = null;

    /**
     * Badge View of Message
     */
    private BadgeView messageBV;

    /**
     * Preference key of the unread message count
     */
    public static final String KEY_MESSAGE = "com.soldelor.stationbox.services.key_messages";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached; the fragment manager adds the returned view
        // to the container itself.
        View rootView = inflater.inflate(R.layout.user, null, false);
        // Fills every @Bind field; it must run before onViewCreated reads them or they are still
        // null.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set the click listener on listItems
        systemNewsFL.setOnClickListener(this);
        myErrorManageFL.setOnClickListener(this);
        changePwdFL.setOnClickListener(this);
        logOffFL.setOnClickListener(this);
        informationTV.setOnClickListener(this);
        idcardFL.setOnClickListener(this);
        aboutFL.setOnClickListener(this);

        // Initialize data
        appContext = (AppContext) getContext().getApplicationContext();
        // The user is read with no null check just below, so a logged-in user must already be set
        // before this view is created.
        user = appContext.getCurrentUser();
        preferenceHelper = appContext.getPreferenceHelper();

        // Set the listener of OnNewMessage event
        appContext.setOnNewMessageListener(this);

        // Initialize the user name
        String username = user.getUsername();
        usernameTV.setText(username);

        // Initialize badge view
        messageBV = new BadgeView(getContext());
        // A stored count of 0 leaves the badge with no text and no target, so nothing is shown on
        // the news row. For example, 3 shows "3" at the end of the row, vertically centred, with a
        // right margin of 100.
        int count = preferenceHelper.getInt(KEY_MESSAGE, 0);
        if (count != 0) {
            messageBV.setText(String.valueOf(count));
            messageBV.setBadgeMargin(0, 0, 100, 0);
            messageBV.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // The same badge setup appears in updateMessageCount and onNewMessageReceived; keep
            // all three in step.
            messageBV.setTargetView(systemNewsFL);
        }
    }

    @Override
    public void onResame(){}

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume. Setting the same listener again just replaces it.
        avatarIV.setOnClickListener(this);

        // Picks up any change to the stored count made while another screen was in front.
        updateMessageCount();
    }

    /**
     * Reinitialize the message count of the badge view
     */
    private void updateMessageCount() {
        // Only a non-zero count updates the badge; 0 leaves whatever was last shown.
        int count = preferenceHelper.getInt(KEY_MESSAGE, 0);
        if (count != 0) {
            messageBV.setText(String.valueOf(count));
            messageBV.setBadgeMargin(0, 0, 100, 0);
            messageBV.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            messageBV.setTargetView(systemNewsFL);
        }
    }

    @Override
    public void onClick(View v) {
        // All registered rows and the avatar come here; an id with no case is ignored.
        final int id = v.getId();
        switch (id) {
            // "My System News"
            case R.id.fl_system_news:
                startActivity(new Intent(getContext(), SystemMessage.class));
                break;
            // "My Error Manage"
            case R.id.fl_my_error_manage:
                startActivity(new Intent(getContext(), MyErrorDetail.class));
                break;
            // "My Change Password"
            case R.id.fl_change_pwd:
                ChangePwdDialog pwdDialog = new ChangePwdDialog();
                // The tag names this dialog in the fragment manager.
                pwdDialog.show(getFragmentManager(), "pwd dialog");
                break;
            case R.id.information:
                startActivity(new Intent(getContext(), information.class));
                break;
            case R.id.fl_my_idcard:
                startActivity(new Intent(getContext(), MyIdCard.class));
                break;
            case R.id.fl_my_about:
                startActivity(new Intent(getContext(), MyAbout.class));
                break;
            // "Log Off"
            case R.id.fl_log_off:
                // The logout steps run only on the positive button; the negative button just
                // dismisses.
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("确定退出登陆？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(getContext(), "退出登陆", Toast.LENGTH_SHORT).show();

                                // Clear the user info in application pool
                                // and set the "isUserLogin" status
                                appContext.logout();
                                // The session, login flag and auto-login preference are all reset
                                // before Login is started below.
                                appContext.setIsUserLogin(false);

                                // Clear the "auto-login" flag on preferences
                                preferenceHelper.putBoolean("com.soldelor.stationbox.activities.auto_login", false);

                                // Turn back to Login
                                Intent intent = new Intent(getContext(), Login.class);
                                // Clear the activities above Login (if exist)
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Start activity
                                getContext().startActivity(intent);
                                // Close the host activity
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("取消", null)
                        .create()
                        .show();
                break;
            case R.id.iv_avatar:
                Intent intent = new Intent(getContext(), ImageScale.class);
                // Sends the avatar as currently drawn at the view's size; Bitmap is Parcelable, so
                // it travels as the "photo" extra.
                avatarIV.buildDrawingCache();//建立图像缓存
                Bitmap bitmap = avatarIV.getDrawingCache();//获得位图并关联bitmap对象
                intent.putExtra("photo", bitmap);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * AppContext calls this through the listener set in onViewCreated. A count of 0 changes
     * nothing here; clearing goes through onNewMessageCleared.
     */
    @Override
    public void onNewMessageReceived(int messageCount) {
        // Message come, then reinitialize the badge view
        if (messageCount != 0) {
            messageBV.setText(String.valueOf(messageCount));
            messageBV.setBadgeMargin(0, 0, 100, 0);
            messageBV.setBadgeGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            messageBV.setTargetView(systemNewsFL);
        }
    }

    @Override
    public void onNewMessageCleared() {
        // Only hides the badge; it stays attached to the news row.
        messageBV.setVisibility(View.GONE);
    }

    @Override
    public void doInBackground(String... strings) {

    }
}
