/*
 * Measures download throughput by sending a hand-written HTTP GET over a raw socket on a
 * background thread and counting every byte read. The worker thread adds to the running total
 * while getSpeed, polled from another thread, turns it into deltas between calls. cancel sets the
 * flag that the read loop checks, and startLoad returns at once, before any data arrives.
 */
package com.sylelio.testspeed.model;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.Call;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownOkhttpTask   implements DownTaskInterface {

    public static final String TAG = "DownloadTask";

    private Call call;
    private long mDownloaed; //已经下载的数据
    private long mPreDownload; //历史下载的数据
    private String mUrl;
    private boolean mFinish; //默认为false

    ExecutorService executorService = Executors.newFixedThreadPool(3);  //创建线程为3的线程池
    private Context context;

    public DownOkhttpTask(Context context) {
        this.context = context;
    }


    /**
     * E.g. totals of 3000 then 5000 give 2000, and a second call with no new reads gives 0.
     */
    @Override
    public long getSpeed() {
        long speed = mDownloaed - mPreDownload; //获取已经下载的数据，减掉历史下载的，得到上次之后获取速率的时间内的速率
        mPreDownload = mDownloaed;
        return speed;
    }


    @Override
    public void cancel(){
        mFinish = true;
        if (null != call){
            call.cancel();
        }
    }


    /**
     * 下载请求的地址
     */
    @Override
    public void startLoad(final String url) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s =null;
                DataInputStream is=null;
                DataOutputStream out=null;
                try {
                    URL u=new URL(url);
                    s = new Socket();
                    String path=u.getPath();
                    // URL 未指定端口时使用协议默认端口
                    int port = u.getPort() != -1 ? u.getPort() : u.getDefaultPort();
                    s.connect(new InetSocketAddress(u.getHost(), port));
                    s.setKeepAlive(true);
                    // A 1 MB receive buffer and a matching 1 MB read array let each read pull
                    // large chunks.
                    s.setReceiveBufferSize(1024*1024);
                    is=new DataInputStream(s.getInputStream());
                    out=new DataOutputStream(s.getOutputStream());
                    out.writeBytes("GET "+ path + " HTTP/1.1\r\n"
                            + "user-agent: SpeedTest(Android)/1.0.0\r\n"
                            + "host: " + u.getHost() + ":" + port
                            + "\r\n" + "Accept: */*\r\n" + "\r\n");
                    out.flush();
                    byte[] b=new byte[1024*1024];
                    while(true)
                    {
                        long n=is.read(b);
                        if(n==-1){
                            break;
                        }
                        else if(mFinish){
                            Log.e("speed===", "退出了------------" );
                            break;
                        }
                        // Counts raw socket bytes, so the response status line and headers are
                        // included in the total.
                        mDownloaed += n;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "download failed", e);
                }finally{
                    // Close errors are swallowed so cleanup does not throw out of the thread.
                    try {
                        is.close();
                        out.close();
                        s.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }).start();


        // Logged as soon as the thread starts, not when loading ends.
        Log.e("speed===", "doInBackground----load-----");

    }
}
