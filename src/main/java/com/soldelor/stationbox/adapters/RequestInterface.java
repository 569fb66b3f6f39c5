/*
 * Holds shared constants for request handling: result strings, a base URL, and the Message.what
 * codes that RequestAsyncTask and its handlers use to tell outcomes apart.
 */
package com.soldelor.stationbox.adapters;

public class RequestInterface {
    public static final String REQUEST_RETURN_MESSAGE_SUCCESS = "success";
    public static final String REQUEST_RETURN_MESSAGE_FAILED = "failed";
    public static final String REQUEST_RETURN_MESSAGE_ERROR = "error";
    public static final String URL = "http://api.example/";
    /**
     * Every what code here has a distinct value, so one handler switch can tell each outcome
     * apart.
     */
    public static final int REQUEST_MESSAGE_WHAT_SUCCESS = 1001;
    public static final int REQUEST_MESSAGE_WHAT_ERROR = 1002;
    public static final int REQUEST_MESSAGE_WHAT_TIMEOUT = 1003;
    public static final int REQUEST_MESSAGE_WHAT_FAIL = 1004;
    public static final int REQUEST_MESSAGE_WHAT_NETWORK_NOT_CONNECTED = 1005;
    public static final int REQUEST_MESSAGE_WHAT_NO_DATA = 1006;
    public static final int REQUEST_MESSAGE_WHAT_CODE_ZERO = 0;


    public static final int NET_WORK_PING_CODE = 1000;
    public static final int SCREEN_SHOT_ERROR = 2001;
}
