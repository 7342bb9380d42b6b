/*
 * Checks a server for a newer build of the app and walks the user through installing it.
 * checkUpdate posts to the update endpoint, parses the reply into appInfo and saves its version
 * code in shared preferences. compareVersionCode then compares that stored code with the installed
 * one; when the stored code is higher and the server allows a prompt, it opens the update dialog
 * and prepares the progress popup. Confirming starts easyUpdateAPK, which passes download progress
 * through the handler to the popup, checks the downloaded package's signatures against the
 * installed app, and only then hands it to the system installer. appInfo is shared state: every
 * step after checkUpdate reads the object its response stored.
 */
package com.sylelio.testspeed.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvovo.sdk.utils.LogUtils;
import com.quatevel.updatelibrary.utils.SPUtils;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.model.APPInfo;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.ui.NumberProgressBar;
import com.sylelio.testspeed.utils.ui.ProgressPop;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Call;

import razerdp.blur.PopupBlurOption;

public class CheckUpdateUtils {

    /**
     * Filled from the latest update response in checkUpdate; compareVersionCode, showdialog and
     * easyUpdateAPK read it, so they rely on a response having arrived first.
     */
    private APPInfo appInfo;
    private Context context;
    private AlertDialog.Builder builder;
    /**
     * Kept so dismissDialog can close the update prompt from outside this class.
     */
    private Dialog updateDialog;
    private final int UPDATE_APP = 10006;
    private ProgressPop progressPop;
    private LinearLayout bt_canclelinearlinear;
    private LinearLayout bt_ok_linear;
    private LinearLayout bt_load_linear;
    private TextView tvTitle;
    private ImageView iv_update;
    private NumberProgressBar numPro;

    public CheckUpdateUtils(Context context) {
        this.context = context;
    }

    /**
     * Does nothing when no update dialog has been created yet.
     */
    public void dismissDialog() {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }
    }

    /**
     * The server code is read from shared preferences rather than from appInfo, and it defaults to
     * 0, so nothing is prompted when no code is stored. Example: with the installed code at 12 and
     * the stored code at 13, the dialog opens only if isShow is 0. With a stored code of 12 there
     * is no dialog, and a "latest version" toast appears only when type is "setting".
     */
    public void compareVersionCode(String sourceName, String type) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int nativeVersionCode = packageInfo.versionCode;
            int serverVersionCode = SPUtils.getInt(context, "server_version_code", 0);
            if (serverVersionCode > nativeVersionCode) {
                if (appInfo.getIsShow() == 0) {
                    //服务器提示
                    showdialog();
                    // The progress popup is created after the dialog is shown. This works because
                    // the popup is first used inside the positive-button click, which cannot run
                    // before this line.
                    initProgressDialog();
                }

            } else {
                // Only the "setting" type gets feedback when no update is needed; other types
                // return silently.
                if (type.equals("setting")) {
                    CommonUtil.toast(context, "已经是最新版本了");
                }

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and shows the prompt from appInfo. When isMust is 0 the dialog cannot be cancelled,
     * has no cancel button and shows a fixed message instead of the server's download description.
     */
    protected void showdialog() {
        builder = new AlertDialog.Builder(context);

        if (appInfo.getIsMust() == 0) {
            //0强制更新，1非强制更新
            builder.setCancelable(false);
        } else {
            builder.setCancelable(true);
        }

        builder.setTitle("新版本:" + appInfo.getVersionName());
        builder.setIcon(R.drawable.ic_launcher);
        // The null listener plus a listener set after show() replaces AlertDialog's default click
        // handling. getButton returns the buttons only once the dialog has been shown, so the
        // listener code must follow dialog.show().
        builder.setPositiveButton("更新", null);
        if (appInfo.getIsMust() == 0) {
            builder.setMessage("亲爱的用户，由于您的版本过低。请更新至最新版。否则将无法使用天翼测速专家各种新功能哦");
        } else {
            builder.setMessage(appInfo.getDownDesc());
            builder.setNegativeButton("取消", null);
        }


        final AlertDialog dialog = builder.create();
        updateDialog = dialog;
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();

                // Blur and gravity options are applied before showPopupWindow, and the popup is
                // then fed by the download started just below.
                progressPop.setPopupGravity(Gravity.CENTER);
                PopupBlurOption blurOption = new PopupBlurOption();
                blurOption.setBlurView(view);
                progressPop.setBlurOption(blurOption);
                progressPop.setBlurBackgroundEnable(false);
                progressPop.showPopupWindow();

                easyUpdateAPK(context);
            }
        });


        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The endpoint's type parameter is 4 when getisGovernmentPing is true and 3 otherwise. A
     * network error is only logged. Any exception while handling the reply, including a
     * non-numeric version code in Integer.parseInt, is caught, so no comparison happens.
     */
    public void checkUpdate(final String sourceName, final String type) {
        String url;
        if (CommonUtil.getisGovernmentPing()) {
            url = Constants.DOMAIN + "/speedinfo/appup?type=4";
        } else {
            url = Constants.DOMAIN + "/speedinfo/appup?type=3";
        }
        OkHttpUtils.post().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.i("error", e.toString());
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    if (EmptyUtils.isEmpty(response)) return;
                    // Overwrites the shared appInfo, so later dialog and download steps use the
                    // newest response.
                    appInfo = JsonUtil.stringToObj(response, APPInfo.class);
                    if (context != null && appInfo != null) {
                        //记录服务器版本号
                        SPUtils.putInt(context, "server_version_code", Integer.parseInt(appInfo.getVersionCode()));
                        compareVersionCode(sourceName, type);
                    }


                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * Asks for confirmation before downloading. Confirming hides the cancel, OK and update-image
     * views, shows the loading view and changes the title text; cancelling only closes the dialog.
     */
    private void isWiFiDialog(final APPInfo appInfo) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_is_wifi, null);
        final Dialog mDialog = new Dialog(context, R.style.custom_dialog);
        mDialog.setContentView(view);
        Button button = (Button) view.findViewById(R.id.bt_cancel);
        Button button1 = (Button) view.findViewById(R.id.bt_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bt_canclelinearlinear.setVisibility(View.GONE);
                bt_ok_linear.setVisibility(View.GONE);
                bt_load_linear.setVisibility(View.VISIBLE);
                iv_update.setVisibility(View.GONE);
                mDialog.dismiss();
                tvTitle.setText("正在更新，请稍等片刻");
            }
        });
        mDialog.show();
    }

    /**
     * Downloads appInfo's download URL to /sdcard/speed/speed.apk. On failure it closes the popup
     * and shows a toast.
     */
    private void easyUpdateAPK(final Context context) {

        OkHttpUtils.get().url(appInfo.getDownUrl()).build().execute(new FileCallBack("/sdcard/speed/", "speed.apk") {

            @Override
            public void inProgress(float progress, long total, int id) {
                super.inProgress(progress, total, id);
                // progress is a fraction of the whole file, so 0.375 becomes 37. The percentage
                // travels to the handler as the message's what value, and the handler updates the
                // popup.
                int m = (int) (progress * 100);
                handler.sendEmptyMessage(m);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                progressPop.dismiss();
                CommonUtil.toast(context, "下载失败，请稍后重试");
            }

            @Override
            public void onResponse(File response, int id) {
                progressPop.dismiss();
                // The file is installed only when its package name and signature set match the
                // running app; otherwise a toast reports the check failure and nothing is
                // installed.
                if (!isSignedLikeInstalledApp("/sdcard/speed/speed.apk", context)) {
                    CommonUtil.toast(context, "安装包校验失败");
                    return;
                }
                update("/sdcard/speed/speed.apk", context);
            }


        });
    }

    /**
     * Returns false when the archive cannot be read, carries no signatures, names a different
     * package, or the installed app's signatures are unavailable.
     */
    private boolean isSignedLikeInstalledApp(String apkPath, Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Comparing as sets makes the result independent of signature order and of duplicates.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The context passed in must be an Activity, because it is cast to one before startActivity.
     */
    private void update(String apkName, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // 执行动作
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (android.os.Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(apkName));
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(apkName)), "application/vnd.android.package-archive");
        }

        ((Activity) context).startActivity(intent);
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * this object. handleMessage treats msg.what as a percentage from 0 to 100.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            progressPop.setProgress(msg.what);
        }

    };

    /**
     * The popup can be closed only by code, not by touching outside it; easyUpdateAPK's callbacks
     * dismiss it on both success and failure.
     */
    private void initProgressDialog() {
        progressPop = new ProgressPop(context, "文件下载", "天翼测速专家正在下载，请稍后！");
        progressPop.setOutSideDismiss(false);
        progressPop.setOutSideTouchable(false);
    }
}
