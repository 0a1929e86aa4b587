// Stand-in for the Getui push SDK's GTIntentService: receives the client id that the push service hands over.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GTIntentService extends IntentService {
    public GTIntentService() {
        super("GTIntentService");
    }

    public abstract void onReceiveClientId(Context context, String clientid);

    @Override
    protected void onHandleIntent(Intent intent) {
        onReceiveClientId(this, intent.getStringExtra(PushManager.CLIENT_ID));
    }
}
