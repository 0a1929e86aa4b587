// Stand-in for OkGo 2.x (com.lzy.okgo, not served): GET requests on OkHttp.
package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;

public class OkGo {
    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
