// Stand-in for zhy okhttputils (com.zhy.http.okhttp.callback.FileCallBack): saves the body to destFileDir/destFileName,
// reporting progress on the main thread, and hands back the file.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long sum = 0;
        int shown = -1;
        byte[] buf = new byte[8192];
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // one report per whole percent (or per chunk when the length is unknown)
                int percent = total > 0 ? (int) (sum * 100 / total) : -1;
                // The library reports after every chunk, without this throttling.
                if (total > 0 && percent == shown) continue;
                shown = percent;
                final long finalSum = sum;
                OkHttpUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Unknown length reports 0 here; the library's division gives negative
                        // progress.
                        inProgress(total > 0 ? finalSum * 1.0f / total : 0f, total, id);
                    }
                });
            }
            fos.flush();
        }
        return file;
    }
}
