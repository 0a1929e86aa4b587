// Stand-in for OkGo 2.x's GetRequest: runs the GET on OkHttp, callbacks on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import java.io.File;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest {
    private final Request.Builder builder;

    public GetRequest(String url) {
        builder = new Request.Builder().url(url);
    }

    public GetRequest tag(Object tag) {
        builder.tag(tag);
        return this;
    }

    public void execute(final FileCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Unlike OkGo, which also calls onBefore before the request is sent and onAfter once a
        // result arrives, this stub calls only onSuccess or onError.
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    File file = callback.save(response, main);
                    main.post(() -> callback.onSuccess(file, call, response));
                } catch (Exception e) {
                    main.post(() -> callback.onError(call, response, e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
