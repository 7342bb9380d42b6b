/*
 * AsyncTask that downloads a URL with HttpURLConnection in the background, counting bytes read so
 * getSpeed can report per-interval deltas. Stopping goes through AsyncTask cancellation or
 * setFinish, and the read loop checks both. The connection is handed to onPostExecute and kept
 * there for setFinish to disconnect.
 */
package com.sylelio.testspeed.model;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, HttpURLConnection> {

    public static final String TAG = "DownloadTask";

    private int mDownloaed;
    private int mTotal;
    private int mPreDownload;

    private String mUrl;
    private boolean mFinish; //默认为false

    private HttpURLConnection httpURLConnection;

    public boolean isFinish() {
        return mFinish;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Lets isFinish report true after AsyncTask cancellation as well.
        mFinish = true;
        Log.e(TAG, "onCancelled---------" + mUrl);
    }

    /**
     * 下载请求的地址
     */
    @Override
    protected HttpURLConnection doInBackground(String... strings) {
        mUrl = strings[0]; //下载请求的地址

        Log.e(TAG, "doInBackground---------" + mUrl);
        HttpURLConnection connection = null;
        try {
            URL mURL = new URL(mUrl);
            connection = (HttpURLConnection) mURL.openConnection(); //打开连接
            InputStream inputStream = connection.getInputStream();
            // getContentLength returns -1 when the server sends no length, so mTotal can be -1.
            this.mTotal = connection.getContentLength(); //获取文件的总大小
            try {
                int len = 0;
                int size = 1024*15;
                byte[] bytes = new byte[1024*size];   //15M
                while ((len = inputStream.read(bytes)) != -1) {
                    // Checked after each read returns, so the chunk read when stopping is dropped
                    // rather than counted.
                    if (isCancelled() || mFinish) {
                        Log.e(TAG, "退出了------------" + mUrl);

                        inputStream.close();
                        connection.disconnect();
                        break;
                    }

                    mDownloaed += len;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                connection.disconnect();
            }

            Log.e(TAG, mTotal + "------" + mDownloaed);

            Log.e(TAG, "doInBackground----load-----");
            // The finally block has already disconnected the connection returned here.
            return connection;

        } catch (Exception e) {
            e.printStackTrace();
            if (connection != null) {
                connection.disconnect();
            }
            // Null when the failure came before openConnection produced a connection.
            return connection;
        }
    }

    public void setFinish(boolean isFinish) { this.mFinish = isFinish; //获取测速结果，强行停止获取结束
        // httpURLConnection is assigned only in onPostExecute, so before the task completes this
        // only raises the flag for the read loop.
        if (isFinish){
            if (this.httpURLConnection != null){
                try {
                    this.httpURLConnection.disconnect();//触发java.net.SocketException -- 已经关闭或者被关闭
                    Log.e(TAG,"httpURLConnection.disconnect();" );
                } catch (Exception e) {
                    e.printStackTrace();
                }}
        }

    }

    @Override
    protected void onPostExecute(HttpURLConnection httpURLConnection) {
        this.httpURLConnection = httpURLConnection;
        super.onPostExecute(httpURLConnection);
        Log.e(TAG, "onPostExecute" );
    }

    /**
     * int delta since the previous call, e.g. a total of 4096 after 1024 gives 3072.
     */
    public int getSpeed() {
        int speed = mDownloaed - mPreDownload; //获取已经下载的数据，减掉历史下载的，得到之后速率的时间内的速率
        mPreDownload = mDownloaed;
        Log.e(TAG, mTotal + "--" + speed + "-" + mUrl + "--" + mDownloaed);
        return speed;
    }

    public int getDownloaed() {
        return mDownloaed;
    }

    public int getTotal() {
        return mTotal;
    }
}
