// Stand-in for the Getui push SDK's PushService: on each start it hands the client id to the intent service.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    static void deliver(Context context) {
        String id = PushManager.prefs(context).getString(PushManager.CLIENT_ID, null);
        String service = PushManager.prefs(context).getString(PushManager.INTENT_SERVICE, null);
        if (id != null && service != null) {
            context.startService(new Intent().setClassName(context, service).putExtra(PushManager.CLIENT_ID, id));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        deliver(this);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
