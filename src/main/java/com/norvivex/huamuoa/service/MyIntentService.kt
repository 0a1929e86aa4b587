package com.norvivex.huamuoa.service

import android.content.Context
import com.igexin.sdk.GTIntentService
import com.norvivex.huamuoa.ui.MainActivity
import org.greenrobot.eventbus.EventBus

/**
 * Receives the push client id and hands it to MainActivity, which uploads it.
 */
class MyIntentService : GTIntentService() {
    override fun onReceiveClientId(context: Context, clientid: String) {
        EventBus.getDefault().post(MainActivity.PushClientInfo(clientid))
    }
}
