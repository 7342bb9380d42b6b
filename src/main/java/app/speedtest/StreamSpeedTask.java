/*
 * Runnable that streams one URL and counts the bytes received, tagging the request with the
 * session id in an sid header. run only enqueues the request and returns. The body is read on an
 * OkHttp thread, where bytesRead grows and cancelled is checked after each read.
 */
package app.speedtest;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StreamSpeedTask implements Runnable {

    public String url;
    public Call call;
    public boolean cancelled;
    public long bytesRead;

    @Override
    public void run() {
        Request request = new Request.Builder()
                .url(url)
                .header("sid", SpeedTester.sessionId)
                .build();

        // Each run builds its own OkHttpClient instead of using the shared SpeedTester.httpClient.
        call = new OkHttpClient().newCall(request);

        //下载
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure nothing is counted and no error is reported anywhere.
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream inputStream = response.body().byteStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);

                long contentLength = response.body().contentLength();

                //缓存用来接收服务器返回数据的
                byte[] bytes = new byte[1024 * 1024];

                // The stream is read up to 1 MiB at a time. Cancellation is noticed only after a
                // read returns, and it then cancels the call and leaves the loop.
                while (true) {
                    long read = bufferedInputStream.read(bytes);
                    if ((read != -1)){
                        if(cancelled) {
                            Log.e("speed===","退出了------------");
                            call.cancel();
                            break;
                        } else {
                            bytesRead += read;
                        }
                    }else{
                        break;
                    }
                }
                // close stream
                bufferedInputStream.close();
            }
        });
        Log.e("speed===","doInBackground----load-----");
    }

    public StreamSpeedTask(String url) {
        this.url = url;
    }
}
