// Stand-in for WxSwipeBack's WxSwipeBackActivityManager: no swipe gesture here; activities close with Back.
package com.gw.swipeback.tools;

import android.app.Application;

public class WxSwipeBackActivityManager {
    private static final WxSwipeBackActivityManager INSTANCE = new WxSwipeBackActivityManager();

    public static WxSwipeBackActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }
}
