// Stand-in for the Getui push SDK's PushManager, with no server: this install's client id is a random UUID.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import java.util.UUID;

public class PushManager {
    static final String CLIENT_ID = "clientid";
    static final String INTENT_SERVICE = "intent_service";
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs(Context context) {
        // Read again on each call: the push service may run in its own process.
        return context.getSharedPreferences("getui_push", Context.MODE_MULTI_PROCESS);
    }

    // Gives this install its id once, then starts the push service, which hands the id to the intent service.
    public void initialize(Context context, Class<? extends PushService> service) {
        if (getClientid(context) == null) {
            prefs(context).edit().putString(CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        context.startService(new Intent(context, service));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        prefs(context).edit().putString(INTENT_SERVICE, service.getName()).commit();
        PushService.deliver(context);
    }

    public String getClientid(Context context) {
        return prefs(context).getString(CLIENT_ID, null);
    }
}
