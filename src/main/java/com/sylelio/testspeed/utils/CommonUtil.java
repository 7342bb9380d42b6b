/*
 * Shared static helpers for the channel, toasts, view visibility, styled text, number formatting,
 * a log kept in preferences, and channel-based choices of server addresses and codes. getChannel
 * reads the build's channel through Walle and falls back to "jiangsu". getIpInfo, getDOMAIN,
 * uploadData, getProvID and getisGovernmentPing each call it, so every lookup reads the channel
 * again. Every toast overload ends in showToast, which keeps a single toast on screen.
 */
package com.sylelio.testspeed.utils;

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
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.common.Constants;
import com.sylelio.testspeed.model.SpanModel;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;

public class CommonUtil {

    /**
     * Holds the last shown toast so the next call can cancel it.
     */
    private static Toast mToast;
    /**
     * Taken from the application instance when the class loads; getColor resolves resources
     * through it.
     */
    private static Context mContext = App.getInstance();
    private static String mChannel = "";

    /**
     * Stores the result in mChannel as well as returning it. An empty or missing channel becomes
     * "jiangsu", which the lookup methods then map like any other listed channel.
     */
    public static String getChannel() {
        mChannel = WalleChannelReader.getChannel(App.getInstance());
        if (TextUtils.isEmpty(mChannel)) {
            mChannel = "jiangsu";
        }
        LogerUtil.ee("渠道:" + mChannel);
        return mChannel;
    }

    public static void copy(String text) {
        ClipboardManager cmb = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(text);
        toast("复制成功");
    }

    /**
     * isHideView and isShowView mirror each other: true hides the view in the first and shows it
     * in the second. A null view is ignored by both.
     */
    public static void isHideView(boolean state, View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(state ? View.GONE : View.VISIBLE);
    }

    public static void isShowView(boolean state, View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    public static void toast(Context context, int res) {
        toast(context, context.getString(res));
    }

    public static void toast(String message) {
        toast(App.getInstance(), message);
    }

    public static void toast(int res) {
        toast(App.getInstance(), res);
    }

    public static void toast(Context context, String msg) {
        showToast(context, msg, -1);
    }

    public static void toast(Context context, String msg, int dulation) {
        showToast(context, msg, dulation);
    }

    public static void toast(Context context, int strId, int dulation) {
        showToast(context, context.getString(strId), dulation);
    }

    /**
     * Empty or null text shows nothing. Otherwise the previous toast is cancelled, so repeated
     * calls replace it instead of queuing, and the new one is centered and shown with LENGTH_LONG.
     * Exceptions are printed, not thrown.
     */
    public static void showToast(Context context, String msg, int dulation) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            if (null != mToast) {
                mToast.cancel();
            }
            mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the two texts and gives each part its own size in dp, which the true flag selects. A
     * colour span is added only when that part's color resource id is above 0. Example: "12" and
     * "Mbps" get size spans over 0 to 2 and 2 to 6.
     */
    public static SpannableStringBuilder getSpanPreLast(SpanModel first, SpanModel last) {
        String str = first.text + last.text;
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new AbsoluteSizeSpan(first.size, true), 0, first.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (first.color > 0) {
            builder.setSpan(new ForegroundColorSpan(getColor(first.color)), 0, first.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        builder.setSpan(new AbsoluteSizeSpan(last.size, true), first.text.length(), first.text.length() + last.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        if (last.color > 0) {
            builder.setSpan(new ForegroundColorSpan(getColor(last.color)), first.text.length(), first.text.length() + last.text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(builder);
        return builder;
    }


    /**
     * Goes through String.valueOf, so 2.5 reaches the String overload as "2.5".
     */
    public static String DoubleWith0(double check_speed) {
        return DoubleWith0(String.valueOf(check_speed));
    }

    /**
     * DecimalFormat rounds with HALF_EVEN, so "2.5" gives "2", "3.5" gives "4" and "12.7" gives
     * "13". Text that BigDecimal cannot parse is returned unchanged.
     */
    public static String DoubleWith0(String check_speed) {
        try {
            BigDecimal bigDecimal = new BigDecimal(check_speed);
            DecimalFormat decimalFormat = new DecimalFormat("0");
            check_speed = decimalFormat.format(bigDecimal);

        } catch (Exception e) {
        }
        return check_speed;
    }
    /**
     * Empty input, or input already equal to "0.00", is returned as is. Otherwise "3.14159"
     * becomes "3.14" and "5" becomes "5.00". Unparseable input comes back unchanged.
     */
    public static String DoubleWith2(String check_speed) {
        try {
            if (!TextUtils.isEmpty(check_speed) && !check_speed.equals("0.00")) {
                BigDecimal bigDecimal = new BigDecimal(check_speed);
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                check_speed = decimalFormat.format(bigDecimal);
            }

        } catch (Exception e) {
        }
        return check_speed;
    }

    /**
     * Formats to one decimal with HALF_EVEN rounding, so "7.25" becomes "7.2" and "7" becomes
     * "7.0". Empty or unparseable input is returned unchanged.
     */
    public static String DoubleWith1(String check_speed) {

        try {
            if (!TextUtils.isEmpty(check_speed)) {
                BigDecimal bigDecimal = new BigDecimal(check_speed);
                DecimalFormat decimalFormat = new DecimalFormat("0.0");
                check_speed = decimalFormat.format(bigDecimal);
            }
        } catch (Exception e) {
        }
        return check_speed;
    }

    public static int getColor(int res) {
        return mContext.getResources().getColor(res);
    }

    /**
     * Like the other channel lookups, returns an empty string for any channel it does not list, so
     * callers get "" rather than null.
     */
    public static String getIpInfo() {
        String channel = getChannel();
        String url = "";
        if ("hebei".equals(channel)) {
            url = Constants.ACCOUNT_HEBEI;
        } else if ("hunan".equals(channel)) {
            url = Constants.ACCOUNT_HUNAN;
        } else if ("jiangxi".equals(channel)) {
            url = Constants.ACCOUNT_JIANGXI;
        }else if ("heilongjiang".equals(channel)) {
            url = Constants.ACCOUNT_HEILONGJIANG;
        }else if ("yunnan".equals(channel)) {
            url = Constants.ACCOUNT_YUN_NAN;
        }

        return url;
    }

    /**
     * The default "jiangsu" channel has an address here, but not in getIpInfo or uploadData, where
     * it yields "".
     */
    public static String getDOMAIN() {
        String channel = getChannel();
        String url = "";
        if ("hebei".equals(channel)) {
            url = "http://region-a.example";
        } else if ("hunan".equals(channel)) {
            url = "http://region-b.example";
        } else if ("hubei".equals(channel)) {
            url = "http://region-c.example";
        } else if ("jiangxi".equals(channel)) {
            url = "http://region-d.example";
        } else if ("heilongjiang".equals(channel)) {
            url = "http://region-e.example";
        } else if ("yunnan".equals(channel)) {
            url = "http://203.0.113.10:8088";
        } else if ("jiangsu".equals(channel)) {
            url = "http://region-f.example";
        } else if ("gansu".equals(channel)) {
            url = "http://region-g.example:12321";
        } else if ("beijing".equals(channel)) {
            url = "http://203.0.113.20:10127";
        }

        return url;
    }

    public static String uploadData() {
        String channel = getChannel();
        String url = "";
        if ("hebei".equals(channel)) {
            url = Constants.UPLOAD_DATA_HEBEI;
        } else if ("hunan".equals(channel)) {
            url = Constants.UPLOAD_DATA_HUNAN;
        } else if ("jiangxi".equals(channel)) {
            url = Constants.UPLOAD_DATA_JIANGXI;
        }else if ("heilongjiang".equals(channel)) {
        }

        return url;
    }

    public static void clearLog() {
        SPUtil.putString("commit_log", "");
    }

    /**
     * Appends the line plus a newline to everything stored under "commit_log", so the stored text
     * grows until clearLog empties it.
     */
    public static void puLog(String log) {
        SPUtil.putString("commit_log", getLog() + log + "\n");

    }

    public static String getLog() {
        return SPUtil.getString("commit_log", "");
    }

    /**
     * Maps the channel to a two-digit code, for example "hunan" to "19"; unlisted channels give
     * "".
     */
    public static String getProvID() {
        String channel = getChannel();
        String url = "";
        if ("hebei".equals(channel)) {
            url = "05";
        } else if ("hunan".equals(channel)) {
            url = "19";
        }else if ("hubei".equals(channel)) {
            url = "18";
        } else if ("jiangxi".equals(channel)) {
            url = "15";
        }else if ("heilongjiang".equals(channel)) {
            url = "10";
        }else if ("yunnan".equals(channel)) {
            url = "25";
        }else if ("jiangsu".equals(channel)) {
            url = "11";
        }

        return url;
    }

    /**
     * MessageFormat places the code into the pattern, so "05" yields "600-05601" and an empty code
     * yields "600-601".
     */
    public static String getProvChannel() {
        return MessageFormat.format("600-{0}601", getProvID());
    }

    /**
     * Reads the channel only for its logging and its store into mChannel; the result is false for
     * every channel.
     */
    public static boolean getisGovernmentPing() {
        getChannel();
        return false;
    }

}
