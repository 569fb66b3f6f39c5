/*
 * Async HTTP client that caps redirects at three, allows circular ones, and lets the caller switch
 * following of 301 and 302 responses on or off.
 */
package com.soldelor.stationbox.util;

import com.loopj.android.http.AsyncHttpClient;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.params.ClientPNames;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultRedirectHandler;
import cz.msebera.android.httpclient.protocol.HttpContext;

class AsyncHttpClientImp extends AsyncHttpClient {

    public AsyncHttpClientImp() {
        // Circular redirects are allowed, so a loop between URLs ends only when the three-redirect
        // limit is reached.
        getHttpClient().getParams().setParameter(ClientPNames.MAX_REDIRECTS, 3);
        getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
    }

    @Override
    public void setEnableRedirects(final boolean enableRedirects) {
        ((DefaultHttpClient)getHttpClient()).setRedirectHandler(new DefaultRedirectHandler() {
            @Override
            public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                int redirectCode = response.getStatusLine().getStatusCode();
                // Only 301 and 302 answer with the flag; any other status, including other 3xx
                // codes, is never followed.
                if (redirectCode == HttpStatus.SC_MOVED_PERMANENTLY
                        || redirectCode == HttpStatus.SC_MOVED_TEMPORARILY) {
                    return enableRedirects;
                }
                return false;
            }
        });
    }
}
