package com.soldelor.stationbox.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Process-wide singleton around one AlertDialog.Builder. Each getInstance call gives the builder
 * the caller's Context, so a dialog never shows in an activity that has gone.
 */
public class AlertDialogUtil {
    private static AlertDialogUtil alertDialogUtil;
    private AlertDialog.Builder mBuilder;

    private AlertDialogUtil(Context context) {
        if (mBuilder == null)
            mBuilder = new AlertDialog.Builder(context);
    }

    public static AlertDialogUtil getInstance(Context context) {
        if (alertDialogUtil == null)
            alertDialogUtil = new AlertDialogUtil(context);
        else
            alertDialogUtil.mBuilder = new AlertDialog.Builder(context);

        return alertDialogUtil;
    }

    /**
     * Every call reuses the same builder and overwrites its title, message and both buttons before
     * showing.
     */
    public void showDialog(String title, String message,
                           DialogInterface.OnClickListener onOKListener,
                           DialogInterface.OnClickListener onCancelListener) {
        if(mBuilder != null) {
            mBuilder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", onOKListener)
                .setNegativeButton("取消", onCancelListener)
                .show();
        }
    }
}
