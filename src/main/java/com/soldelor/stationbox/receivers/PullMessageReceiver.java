/*
 * Starts PullMessageService, which fetches messages from the server, when the pull-message
 * broadcast arrives; nothing is started while no user is logged in or when the action differs.
 */
package com.soldelor.stationbox.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soldelor.stationbox.AppContext;
import com.soldelor.stationbox.services.PullMessageService;

/**
 * Starts the pull message service on a pull message broadcast while a user is logged in.
 */
public class PullMessageReceiver extends BroadcastReceiver {

    private AppContext appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("DEBUG", this.getClass().getSimpleName() + " " + "com.soldelor.stationbox.pull_message");

        appContext = (AppContext) context.getApplicationContext();

        // Login is checked before the action, so a logged-out user never starts the service
        // whatever the broadcast.
        if (appContext.isUserLogin() && intent.getAction().equals("com.soldelor.stationbox.pull_message")) {
            Intent pullMsgIntent = new Intent(context, PullMessageService.class);
            context.startService(pullMsgIntent);
        }
    }
}
