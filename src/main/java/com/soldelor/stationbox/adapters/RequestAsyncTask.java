/*
 * Runs a request through RequestManager from an AsyncTask and relays the outcome to a Handler.
 * Success posts a message with what set to REQUEST_MESSAGE_WHAT_SUCCESS and obj holding the result
 * text; failure posts REQUEST_MESSAGE_WHAT_ERROR with the error text. doInBackground always
 * returns an empty string, so callers must read outcomes from the handler, not from the task's
 * result.
 */
package com.soldelor.stationbox.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

public class RequestAsyncTask extends AsyncTask<String, String, String> {
    private String mUrl;
    private HashMap<String, String> mParamsMap;
    private Context mContext;
    private Handler mHandler;
    private int TYPE = 1;

    /**
     * TYPE is passed to requestAsync unchanged; the field default of 1 is always replaced here.
     */
    public RequestAsyncTask(String url, final HashMap<String, String> paramsMap, int TYPE, Context context, Handler handler) {
        mUrl = url;
        mParamsMap = paramsMap;
        this.TYPE = TYPE;
        mContext = context;
        mHandler = handler;
    }

    @Override
    protected String doInBackground(String... params) {

        RequestManager.getInstance(mContext).requestAsync(mUrl, TYPE, mParamsMap, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                Message msg = new Message();
                msg.obj = result;
                msg.what = RequestInterface.REQUEST_MESSAGE_WHAT_SUCCESS;
                // sendMessage queues the message on the handler's own thread, so the handler can
                // touch views even if this callback runs elsewhere.
                mHandler.sendMessage(msg);
                System.out.println("requestresult = "+result);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Message msg = new Message();
                msg.obj = errorMsg;
                msg.what = RequestInterface.REQUEST_MESSAGE_WHAT_ERROR;
                mHandler.sendMessage(msg);
                System.out.println("requestresult = "+errorMsg);
            }
        });
        return "";
    }
}
