/*
 * On creation, checks whether any running app process carries exactly this app's package name and,
 * when none does, shuts down the IBoxHelper instance and switches off three LEDs. onCreate drives
 * the check through getProcessName, whose result is only logged, and isRunningProcess, which
 * decides the branch. onBind returns null, so clients can start this service but cannot bind to
 * it.
 */
package com.valvovo.sdk.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.valvovo.sdk.IBoxHelper;
import com.valvovo.sdk.led.IBoxLedUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class OffPowerService extends Service {
    private static final String TAG = "OffPowerService";

    private ActivityManager mActivityManager;
    private String mPackName;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in a field and passed to isRunningProcess; a null manager makes that check report
        // false, which sends onCreate down the shutdown branch.
        mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        //获取应用进程名称
        String processName = getProcessName();
        //获取当前应用的包名
        mPackName = getPackageName();
        //判断当前服务是否在部署应用的进程中
        boolean isRun = isRunningProcess(mActivityManager, mPackName);

        Log.e(TAG, String.format("------ onCreate: %s %s pid=%d uid=%d isRun=%s", mPackName, processName, 0, 0, isRun));
        // The shutdown steps run in order inside one try, so a throw from exit() skips all three
        // LED calls, and a throw from an earlier LED call skips the later ones; the error is only
        // logged.
        if (!isRun) {
            //服务不在部署应用的进程中，则为销毁服务
            try {
                IBoxHelper.getInstance(getApplicationContext()).exit();
                IBoxLedUtils.closeLED1();
                IBoxLedUtils.closeLED2();
                IBoxLedUtils.closeLED3();
            } catch (Exception e) {
                Log.e(TAG, "----OffPowerService " + e);
            }
        }
    }

    /**
     * 获取进程名称
     *
     * @return String 找到返回String  没有找到返回null
     */
    public static String getProcessName() {
        try {
            // The cmdline file ends the process name with NUL bytes; trim() strips them because it
            // removes every char at or below U+0020.
            File file = new File("/proc/" + android.os.Process.myPid() + "/" + "cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // readLine() returns null on an empty file; the resulting NullPointerException falls
            // into the catch, so the method returns null.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断服务是否在部署应用的进程
     *
     * @return 是：true;否：false
     */
    public static boolean isRunningProcess(ActivityManager mActivityManager, String pkgName) {
        if (mActivityManager == null) return false;
        List<ActivityManager.RunningAppProcessInfo> mRunningAppProcessInfos = mActivityManager.getRunningAppProcesses();
        if (mRunningAppProcessInfos != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : mRunningAppProcessInfos) {
                // Only a process named exactly pkgName counts, so a process whose name is pkgName
                // plus a ':' suffix does not match.
                if (TextUtils.equals(appProcess.processName, pkgName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
