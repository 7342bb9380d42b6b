/*
 * Runs a multi-connection speed test. Construction starts one DownOkhttpTask per configured
 * download URL, and startUploadTest posts a file to every upload URL while tracking bytes written
 * per URL. getResult is polled repeatedly: each call sums the current rate (download task speeds,
 * or upload bytes since the previous call), appends it to mDatas, and refreshes average, max and
 * min in the shared SpeedResult. The isDownload and isUpload flags pick which half getResult
 * updates, while mDatas, mMaxSpeed and mMinSpeed are shared by both modes.
 */
package com.sylelio.testspeed.helper;

import android.content.Context;
import android.util.Log;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.common.UIProgressRequestListener;
import com.sylelio.testspeed.listener.TestSpeedListener;
import com.sylelio.testspeed.model.DownOkhttpTask;
import com.sylelio.testspeed.model.DownTaskInterface;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.ArithUtils;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.LogerUtil;
import com.sylelio.testspeed.utils.OkHttpUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NormalTest implements TestSpeedListener {
    private Context mContext;
    private List<DownTaskInterface> downloadTasks = new ArrayList<>();
    /**
     * Holds one sample per getResult call in the active mode; it is cleared when an upload test
     * starts but not when a download test starts.
     */
    private List<Long> mDatas = new ArrayList<>(15);
    private SpeedResult speedResult;
    private String[] mUpload;


    /**
     * Downloads begin here, before startDownloadTest is called; getResult only reads their speeds
     * once isDownload is set.
     */
    public NormalTest(Context context) {
        mContext = context;
        initItems();
    }

    private void initItems() {
        String[] url = App.getConfig().downloadUrls();
        mUpload = App.getConfig().uploadUrls();
        // Both arrays follow mUpload's indexes: progress1 holds the bytes written so far for each
        // upload, and preprogress holds the value seen at the previous getResult call.
        progress1 = new long[App.getConfig().uploadUrls().length];
        preprogress = new long[App.getConfig().uploadUrls().length];
        speedResult = new SpeedResult();
        downloadTasks.clear();
        for (int i = 0;i<url.length;i++){
            DownTaskInterface downOkhttpTask = new DownOkhttpTask(mContext);
            downOkhttpTask.startLoad(url[i]);
            downloadTasks.add(downOkhttpTask);
        }
    }

    @Override
    public void startTest() {


    }

    private final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain; charset=utf-8");
     private boolean isDownload = false;
    private boolean isUpload = false;
    private long mMaxSpeed;
    /**
     * Starting at Long.MAX_VALUE ensures the first sample always becomes the minimum.
     */
    private long mMinSpeed = Long.MAX_VALUE;
    private long[]progress1 ;
    private long[]preprogress;
    @Override
    public void startUploadTest() {
        isDownload=false;
        isUpload=true;
        mDatas.clear();
        mMaxSpeed = 0;
        mMinSpeed = Long.MAX_VALUE;
        for (int i=0;i<mUpload.length;i++){
            // The captured index makes each callback write only its own slot of progress1.
            final int finalI = i;
            upload(mUpload[i], new UIProgressRequestListener() {
                @Override
                public void onUIRequestProgress(long bytesWrite, long contentLength, boolean done) {//实时更新上传进度
                    progress1[finalI] =bytesWrite;
                }
            });
        }
        LogerUtil.ee("建立连接中,测试上传");

    }

    /**
     * Posts testspeed.jpg from the directory stored under "path" as a multipart form with one
     * fixed text field. The path is concatenated as is, so it must end with a separator. The
     * progress listener is attached through ProgressHelper, and failures are only logged.
     */
    private void upload(String url,UIProgressRequestListener listener) {
        try {
            String  path = SPUtil.getString("path");
            File file = new File(path+"testspeed.jpg");
            RequestBody requestBody = new MultipartBuilder()
                    .type(MultipartBuilder.FORM)
                    .addFormDataPart("hello", "android")
                    .addPart(RequestBody.create(MEDIA_TYPE_PLAIN, file))
                    .build();
                Request request = new Request.Builder()
                        .url(url)
                        .tag(mContext)
                        .post(ProgressHelper.addProgressRequestListener(requestBody, listener))
                        .build();
                OkHttpUtil.enqueue(request, new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        Log.e("TAG", "error ", e);
                        LogerUtil.ee("上传error"+e.getMessage());
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        Log.e("TAG", response.body().string());
                        LogerUtil.ee("开始上传");
                    }
                });
        }catch (Exception e){
           e.printStackTrace();
        }

    }


    @Override
    public void startDownloadTest() {
        isDownload=true;
        isUpload=false;
    }

    @Override
    public void stopTest() {
        if(downloadTasks!=null && downloadTasks.size()!=0){
            for(int i=0,size=downloadTasks.size();i<size;i++){
                downloadTasks.get(i).cancel();
            }
        }
    }

    @Override
    public SpeedResult getResult() {
        if(isDownload){
            long speed = 0;

            for(int i=0,size=downloadTasks.size();i<size;i++){
                speed+=downloadTasks.get(i).getSpeed();
            }
        if(speed>mMaxSpeed){
            mMaxSpeed =  speed;
        }
        if(speed<mMinSpeed){
            mMinSpeed =  speed;
        }
        mDatas.add(speed);
        Log.e("speed", "每秒下载速度：" + FileSizeUtil.FormetFileSize(speed));
        long downAll = 0;
        for (Long data : mDatas) {
            downAll += data;
        }
        // mDatas always has at least the sample just added, so the divisor is never zero.
        long aver = (long) ArithUtils.div(downAll, mDatas.size());
        speedResult.averSpeedStr = FileSizeUtil.FormetFileSize(aver);
        speedResult.averSpeedKB = FileSizeUtil.FormetFileSize(aver, 2);
        speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
        speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
        speedResult.minSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
        speedResult.minSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
        }
        if(isUpload){
            long upSpeed = 0;
                for (int i =0;i<progress1.length;i++){
                    // The upload rate is the bytes written since the last call: a slot at 5000
                    // that read 3000 before adds 2000, and preprogress becomes 5000 for the next
                    // call.
                    upSpeed += progress1[i] - preprogress[i];
                    preprogress[i] = progress1[i];
                }

            mDatas.add(upSpeed);
            if(upSpeed>mMaxSpeed){
                mMaxSpeed =  upSpeed;
            }
            if(upSpeed<mMinSpeed){
                mMinSpeed =  upSpeed;
            }
            Log.e("speed", "每秒上传速度:" + FileSizeUtil.FormetFileSize(upSpeed));
            long upAll = 0;
            for (Long data : mDatas) {
                upAll += data;
            }
            long aver = (long) ArithUtils.div(upAll, mDatas.size());
            speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize(aver);
            speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize(aver, 2);
            speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize(mMaxSpeed);
            speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize(mMaxSpeed, 2);
            speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize(mMinSpeed);
            speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize(mMinSpeed, 2);
        }

        return speedResult;
    }

}
