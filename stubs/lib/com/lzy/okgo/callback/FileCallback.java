// Stand-in for OkGo 2.x's FileCallback: writes the response body to dir/name, reporting progress.
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.SystemClock;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import okhttp3.Call;
import okhttp3.Response;

public abstract class FileCallback {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public abstract void onSuccess(File file, Call call, Response response);

    public void onError(Call call, Response response, Exception e) {
    }

    /**
     * Abstract here, so each subclass must supply it; the library's callback gives it an empty
     * default.
     */
    public abstract void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed);

    // Runs on OkHttp's thread; progress goes to the main thread at most every 200 ms and at the end.
    public File save(Response response, Handler main) throws IOException {
        File file = new File(destFileDir, destFileName);
        file.getParentFile().mkdirs();
        long total = response.body().contentLength();
        long done = 0, lastDone = 0, last = SystemClock.elapsedRealtime();
        byte[] buf = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                done += n;
                long now = SystemClock.elapsedRealtime();
                if (now - last >= 200) {
                    post(main, done, total, (done - lastDone) * 1000 / (now - last));
                    lastDone = done;
                    last = now;
                }
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }
        long now = SystemClock.elapsedRealtime();
        post(main, done, total, now > last ? (done - lastDone) * 1000 / (now - last) : 0);
        return file;
    }

    private void post(Handler main, long done, long total, long speed) {
        float progress = total > 0 ? done * 1f / total : 1f;
        main.post(() -> downloadProgress(done, total, progress, speed));
    }
}
