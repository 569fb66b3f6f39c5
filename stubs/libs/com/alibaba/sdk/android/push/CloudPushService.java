// Stand-in for the cloud push SDK's CloudPushService (no push service can be had here): register()
// reports its outcome to the callback; see noonesdk.PushServiceFactory.
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);
}
