/*
 * Application subclass that keeps a static reference to itself and starts third-party SDKs.
 * onCreate stores the instance, then calls loadInit only when SpManager reports the privacy flag
 * as set. Without it, Fresco, push and swipe-back stay uninitialized until loadInit is called.
 * loadTbs starts the QbSdk X5 environment, saves the outcome and posts it on EventBus as a
 * LoadTbsCallbackInfo. The companion's init block sets SmartRefreshLayout defaults when the class
 * is first initialized.
 */
package com.norvivex.huamuoa

import android.app.Application
import android.util.Log
import com.norvivex.huamuoa.service.MyPushService
import com.norvivex.huamuoa.ui.FileViewerActivity
import com.norvivex.huamuoa.util.SpManager
import com.facebook.drawee.backends.pipeline.Fresco
import com.gw.swipeback.tools.WxSwipeBackActivityManager
import com.igexin.sdk.PushManager
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.tencent.smtt.sdk.QbSdk
import org.greenrobot.eventbus.EventBus

/**
 * 1 WxSwipeBackActivityManager 侧滑Activity 全局注册
 *
 */
class LocalApplication : Application() {

    override fun onCreate() {

        super.onCreate()
        // Assigned first so getInstance works for anything that follows; reading mInstance before
        // this throws UninitializedPropertyAccessException.
        mInstance = this

        if (SpManager.getUserPrivacy(this)) {
            loadInit()
        }
    }

    /**
     * Public so it can run later, once consent is recorded, since onCreate skips it otherwise.
     */
    fun loadInit() {

        Fresco.initialize(this)

        // 个推
        PushManager.getInstance().initialize(
            applicationContext,
            MyPushService::class.java
        )

        // 初始化侧滑Activity
        WxSwipeBackActivityManager.getInstance().init(this)
    }

    fun loadTbs() {
        // Loading proceeds when QbSdk reports first-time init is needed, or when the saved flag is
        // false. It returns only when no first-time init is needed and the last load succeeded.
        if (!QbSdk.isNeedInitX5FirstTime()) {
            if (!SpManager.getLoadTbsFlag(this)) {
            } else {
                return
            }
        }

        Log.i("######", "start loadTbs")

        val initCallBack = object: QbSdk.PreInitCallback {

            override fun onViewInitFinished(isLoaded: Boolean) {
                Log.d("######"," onViewInitFinished is $isLoaded" )

                // Persisting the result makes the next call skip after a success and retry after a
                // failure.
                SpManager.saveLoadTbsFlag(this@LocalApplication, isLoaded)

                EventBus.getDefault().post(FileViewerActivity.LoadTbsCallbackInfo(isLoaded));
            }

            override fun onCoreInitFinished() {
                Log.d("######","onCoreInitFinished");
            }
        }

        // Applied before initX5Environment so the setting is in effect for that call.
        QbSdk.setDownloadWithoutWifi(false)
        QbSdk.initX5Environment(applicationContext, initCallBack)
    }

    companion object {

        lateinit var mInstance: LocalApplication

        fun getInstance(): LocalApplication
            = mInstance

        /**
         * Runs once at class initialization, before onCreate, so each SmartRefreshLayout created
         * later gets a ClassicsHeader and ClassicsFooter unless it sets its own.
         */
        init {
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
                ClassicsHeader(context)
            }

            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, layout ->
                ClassicsFooter(context)
            }
        }
    }
}
