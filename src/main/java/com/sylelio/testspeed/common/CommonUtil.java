/*
 * Static helpers for toasts, view visibility, styled text, number formatting, a persisted commit
 * log and per-channel configuration. getChannel reads the channel from WalleChannelReader on every
 * call and falls back to "hunan". getIpInfo, getDOMAIN, uploadData and getProvID each branch on
 * that channel and return an empty string for unknown ones. Every toast overload funnels into
 * showToast, which keeps one shared Toast, so a new message cancels the previous one. The class
 * reads App.getInstance() when it loads, so the application instance must exist first.
 */
package com.sylelio.testspeed.common;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.meituan.android.walle.WalleChannelReader;
import com.sylelio.testspeed.model.SpanModel;
import com.sylelio.testspeed.module.App;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;

public class CommonUtil {
    /**
     * Last toast shown; kept so the next showToast can cancel it.
     */
    private static Toast mToast;
    /**
     * Captured once at class load; getColor resolves colors through it.
     */
    private static Context mContext = App.getInstance();
    private static String mChannel;


    //获取渠道
    public static String getChannel() {
        mChannel = WalleChannelReader.getChannel(App.getInstance());
        LogerUtil.ee("渠道:" + mChannel);
        // An empty or null channel becomes "hunan", so each channel switch below takes its hunan
        // branch in that case.
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = "hunan";
        }
        return mChannel;
    }

    //复制到剪切板
    public static void copy(String msg) {
        ClipboardManager c = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        c.setText(msg);
        toast("复制成功");
    }

    /**
     * isHideView(true, v) and isShowView(false, v) both give GONE, never INVISIBLE; a null view is
     * ignored.
     */
    public static void isHideView(boolean isHide, View view) {
        if (view != null) {
            view.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }
    }

    public static void isShowView(boolean isShow, View view) {
        if (view != null) {
            view.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public static void toast(Context context, int res) {
        toast(context, context.getString(res));
    }

    public static void toast(String msg) {
        toast(App.getInstance(), msg);
    }

    public static void toast(int res) {
        toast(App.getInstance(), res);
    }


    public static void toast(Context context, String message) {
        showToast(context, message, -1);
    }

    public static void toast(Context context, String message, int color) {
        showToast(context, message, color);
    }

    public static void toast(Context context, int message, int color) {
        showToast(context, context.getString(message), color);
    }

    public static void showToast(Context context, String info, int textColor) {
        // Empty or null messages show nothing and leave any current toast in place.
        if (!TextUtils.isEmpty(info)) {
            try {
                // Cancelling first keeps a new message from waiting behind the previous long
                // toast.
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(context, info, Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param strPre
     * @param strLast
     * @return
     */
    public static SpannableStringBuilder getSpanPreLast(SpanModel strPre, SpanModel strLast) {
        // Joins the two texts and gives each range its own size in dp (the true flag). When its
        // color is a positive resource id, the range also gets its own color. Example: "12" and "
        // Mbps" give the ranges 0..2 and 2..7.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(strPre.text + strLast.text);
        spanBuilder.setSpan(new AbsoluteSizeSpan(strPre.size, true), 0, strPre.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A color of 0 or less leaves the default text color.
        if (strPre.color > 0)
            spanBuilder.setSpan(new ForegroundColorSpan(getColor(strPre.color)), 0, strPre.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new AbsoluteSizeSpan(strLast.size, true), strPre.text.length(), strPre.text.length() + strLast.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (strLast.color > 0)
            spanBuilder.setSpan(new ForegroundColorSpan(getColor(strLast.color)), strPre.text.length(), strPre.text.length() + strLast.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder mSpabBudSubNumb = new SpannableStringBuilder();
        mSpabBudSubNumb.append(spanBuilder);
        return spanBuilder;
    }

    /**
     * String.valueOf may give scientific form such as "1.0E10", which BigDecimal still parses,
     * giving "10000000000".
     */
    public static String DoubleWith0(double d) {
        return DoubleWith0(String.valueOf(d));
    }

    /**
     * 取整
     *
     * @param f
     * @return
     */
    public static String DoubleWith0(String f) {
        try {
            // DecimalFormat rounds half-even by default: "2.5" becomes "2" and "3.5" becomes "4";
            // unparsable input is returned unchanged.
            BigDecimal b = new BigDecimal(f);
            DecimalFormat df = new DecimalFormat("0");
            f = df.format(b);
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * 保留两位小数
     *
     * @param f
     * @return
     */
    public static String DoubleWith2(String f) {
        try {
            // Empty input and the literal "0.00" are returned as given; "3.14159" becomes "3.14".
            if (!TextUtils.isEmpty(f) && !f.equals("0.00")) {
                BigDecimal b = new BigDecimal(f);
                DecimalFormat df = new DecimalFormat("0.00");
                f = df.format(b);
            }
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * 保留一位小数
     *
     * @param f
     * @return
     */
    public static String DoubleWith1(String f) {
        try {
            if (!TextUtils.isEmpty(f)) {
                BigDecimal b = new BigDecimal(f);
                // "2.25" becomes "2.2" under half-even rounding; bad input comes back unchanged.
                DecimalFormat df = new DecimalFormat("0.0");
                f = df.format(b);
            }
        } catch (Exception e) {
        }
        return f;
    }


    public static int getColor(int res) {
        // Takes a color resource id, not a color value, and resolves it through the Context
        // captured at class load.
        return mContext.getResources().getColor(res);
    }

    public static String getIpInfo() {
        String area = getChannel();
        // Channels without a branch here, such as hubei or jiangsu, get an empty string.
        if ("hebei".equals(area)) {
            return Constants.ACCOUNT_HEBEI;
        } else if ("hunan".equals(area)
                ) {
            return Constants.ACCOUNT_HUNAN;
        } else if ("jiangxi".equals(area)) {
            return Constants.ACCOUNT_JIANGXI;
        } else if ("heilongjiang".equals(area)) {
            return Constants.ACCOUNT_HEILONGJIANG;
        } else if ("yunnan".equals(area)) {
            return Constants.ACCOUNT_YUN_NAN;
        }
        return "";
    }

    public static String getDOMAIN() {
        String area = getChannel();
        // Fixed base address per channel; any other channel returns an empty string.
        if ("hebei".equals(area)) {
            return "http://region-a.example";
        } else if ("hunan".equals(area)) {
            return "http://region-b.example";
        } else if ("hubei".equals(area)) {
            return "http://region-c.example";
        } else if ("jiangxi".equals(area)) {
            return "http://region-d.example";
        } else if ("heilongjiang".equals(area)) {
            return "http://region-e.example";
        } else if ("yunnan".equals(area)) {
            return "http://region-f.example";
        } else if ("jiangsu".equals(area)) {
            return "http://203.0.113.10:8036";
        }
        return "";
    }


    public static String uploadData() {

        String area = getChannel();
        // Only hebei, hunan and jiangxi have upload targets; heilongjiang and any other channel
        // return an empty string.
        if ("hebei".equals(area)) {
            return Constants.UPLOAD_DATA_HEBEI;
        } else if ("hunan".equals(area)) {
            return Constants.UPLOAD_DATA_HUNAN;
        } else if ("jiangxi".equals(area)) {
            return Constants.UPLOAD_DATA_JIANGXI;
        } else if ("heilongjiang".equals(area)) {
            return "";
        }

        return "";
    }


    public static void clearLog() {
        // Empties the log stored through SPUtil under the same key that puLog appends to.
        SPUtil.putString("commit_log", "");
    }

    public static void puLog(String log) {
        // Reads the whole log and writes it back with the entry and a newline appended, so "a"
        // then "b" store "a\nb\n".
        String commit_log = getLog();
        commit_log += log + "\n";
        SPUtil.putString("commit_log", commit_log);
    }

    public static String getLog() {
        return SPUtil.getString("commit_log", "");
    }

    public static String getProvID() {
        // Fixed two-digit string per channel, empty for unknown ones; getProvChannel embeds the
        // result.
        String area = getChannel();
        if ("hebei".equals(area)) {
            return "05";
        } else if ("hunan".equals(area)) {
            return "19";
        } else if ("hubei".equals(area)) {
            return "18";
        } else if ("jiangxi".equals(area)) {
            return "15";
        } else if ("heilongjiang".equals(area)) {
            return "10";
        } else if ("yunnan".equals(area)) {
            return "25";
        } else if ("jiangsu".equals(area)) {
            return "11";
        }
        return "";
    }


    public static String getProvChannel() {
        // MessageFormat fills {0}: "19" gives "600-19601", and an unknown channel gives "600-601".
        return MessageFormat.format("600-{0}601", getProvID());
    }
}
