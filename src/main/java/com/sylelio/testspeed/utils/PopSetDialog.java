/*
 * Builds and shows a network-settings dialog for a speed test, in which the user picks a rate
 * unit, a thread count, a test duration, a URL and a connection mode (DHCP, PPPoE or static IP).
 * The start, update and cancel buttons turn these choices into calls on whichever backend the
 * constructor supplied. Each constructor stores its collaborators and flags, calls initViews to
 * inflate the layout and hide buttons, then calls opendialog to load saved values through
 * UnitTool, wire listeners and show the dialog. The start button goes to DeviceControl when one is
 * set, otherwise to SpeedBoxHelper, otherwise to onKeyDownPositiveButton, which validates,
 * persists, configures SpeedTestOpenApi and reports through ParamSetListener; with isFromHunanTest
 * set it reports through NetWayListener instead. The shown dialog is held in a static field, so
 * opening one instance dismisses any dialog shown earlier.
 */
package com.sylelio.testspeed.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrevex.sdk.pojo.NetWayDTO;
import com.valvovo.iboxsdkdemo.SpeedBoxHelper;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.R;
import com.pelmerio.nt201.clientsdk.DeviceControl;

import java.util.HashMap;

/**
 * 设置选择对话框
 */
public class PopSetDialog {
    public static String TAG = PopSetDialog.class.getSimpleName();

    /**
     * Test duration used when no saved value exists, and the parse fallback on the SpeedBoxHelper
     * path; onKeyDownPositiveButton uses 20 instead for an empty or unparseable field.
     */
    public static final int defaultTestTime = 3;

    /**
     * Thread count used when no saved value exists and as the parse fallback; it matches the
     * literal 5 that onKeyDownPositiveButton uses.
     */
    public static final int defaultThreadNumber = 5;

    /**
     * Static, so it is shared by all instances: it holds the most recently shown dialog,
     * closeSetDialog dismisses it, and each opendialog call replaces it.
     */
    public static AlertDialog setAlert = null;

    public View textEntryView;

    public EditText urlEdit;
    public EditText Ip_edit;
    public EditText Mask_edit;
    public EditText Gateway_edit;
    public EditText DNS_edit;
    public EditText accountEdit;
    public EditText passwordEdit;

    public EditText editText_testtime;
    public EditText editText_threadnumber;

    public Button speed_Btn;
    public Button canel_Btn;
    public Button update_Btn;


    public LayoutInflater factory;


    public TextView text_testtime;
    public TextView textview_openThreadNum;


    public TextView text_url;
    public TextView PPPOEaccount_IP_Textview;//PPPoE账号 / 静态IP
    public TextView PPPOEpassword_Mask_Textview;//PPPoE密码 / 子网掩码
    public TextView textView_gateway;
    public TextView textView_DNS;


    public RadioButton id_Mbps;
    public RadioButton id_KBps;
    public RadioGroup RadioGroup_uint_set;

    public RadioButton radioButton_DHCP;
    public RadioButton radioButton_Static;
    public RadioButton radioButton_PPPoE;
    public RadioGroup RadioGroup_selectType;

    public Context context;
    /**
     * When true, PPPoE is hidden, a saved PPPoE choice falls back to DHCP, and static mode opens
     * with fixed IP and gateway values.
     */
    public boolean bDisplayControl = false;
    /**
     * Set by the two constructors that take no display flag; initViews then hides the update
     * button.
     */
    public boolean isBox = false;


    /**
     * When true, the start button reports through netWayListener and the update and cancel buttons
     * are hidden.
     */
    private boolean isFromHunanTest;

    /**
     * Holds the result of whichever SpeedTestOpenApi builder onKeyDownPositiveButton chose; it is
     * set to null when building fails or the URL is empty.
     */
    public SpeedTestOpenApi.Netconfigurate netConfigParam = null;
    public ParamSetListener setListener;
    public NetWayListener netWayListener;

    /**
     * Current rate unit, either "Mbps" or "KB/s"; opendialog loads it and the unit radio group
     * keeps it in step.
     */
    public String speedUintSet = "";
    /**
     * Loaded from saved config in opendialog; the click handlers read the edit texts rather than
     * these fields.
     */
    public int threadnumber = defaultThreadNumber;
    public int testtime = defaultTestTime;


    /**
     * Only the four-argument constructor sets this; when it is non-null, the start button drives
     * it directly and the update, cancel and static-IP controls are hidden.
     */
    public DeviceControl deviceControl;
    private SpeedBoxHelper speedBoxHelper;

    /**
     * Fields are assigned before initViews and opendialog because both read them; every
     * constructor keeps this order.
     */
    public PopSetDialog(Context context, boolean bDisplayControl, ParamSetListener setListener) {
        super();
        this.context = context;
        this.setListener = setListener;
        this.bDisplayControl = bDisplayControl;
        initViews();
        opendialog();
    }

    /**
     * deviceControl is stored before initViews so that the null check there sees it and hides the
     * update, cancel and static-IP controls.
     */
    public PopSetDialog(Context context, boolean bDisplayControl, DeviceControl deviceControl, ParamSetListener setListener) {
    this.context = context;
    this.setListener = setListener;
    this.bDisplayControl = bDisplayControl;
    this.deviceControl = deviceControl;
    initViews();
    opendialog();
}

    /**
     * Box mode with a SpeedBoxHelper: the start button configures the helper instead of
     * SpeedTestOpenApi, and the update button is hidden.
     */
    public PopSetDialog(Context context, SpeedBoxHelper speedBoxHelper, ParamSetListener setListener) {
        this.context = context;
        this.speedBoxHelper = speedBoxHelper;
        this.setListener = setListener;
        this.bDisplayControl = false;
        this.isBox = true;
        initViews();
        opendialog();
    }

    /**
     * Box mode without a helper: the update button is hidden and the start button falls through to
     * onKeyDownPositiveButton(0).
     */
    public PopSetDialog(Context context, ParamSetListener setListener) {
        this.context = context;
        this.setListener = setListener;
        this.bDisplayControl = false;
        this.isBox = true;
        initViews();
        opendialog();
    }

    /**
     * setListener stays null here, so onKeyDownPositiveButton reports to nobody; with
     * isFromHunanTest true the start button reports through netWayListener instead.
     */
    public PopSetDialog(Context context, boolean bDisplayControl, boolean isFromHunanTest, NetWayListener netWayListener) {
        this.context = context;
        this.isFromHunanTest = isFromHunanTest;
        this.netWayListener = netWayListener;
        this.bDisplayControl = bDisplayControl;

        initViews();
        opendialog();
    }


    /**
     * Dismisses whichever dialog any instance showed last; it does nothing before the first show.
     */
    public static void closeSetDialog() {
        if (setAlert != null) {
            setAlert.dismiss();
        }

    }

    /**
     * Parses text as an int; on NumberFormatException, a digit string too large for an int
     * saturates by sign to Integer.MIN_VALUE or MAX_VALUE, and anything else gives fallback. For
     * example "99999999999" gives MAX_VALUE, "-99999999999" gives MIN_VALUE, and "" or "abc" gives
     * fallback. Callers pass trimmed EditText text, never null.
     */
    private static int parseOrClamp(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            if (text.matches("-\\d+")) {
                return Integer.MIN_VALUE;
            }
            if (text.matches("\\+?\\d+")) {
                return Integer.MAX_VALUE;
            }
            return fallback;
        }
    }

    /**
     * Receives the chosen unit, thread count, test time, URL and clickType (0 start, 1 update)
     * from onKeyDownPositiveButton; the DeviceControl path calls it with empty strings and zeros.
     */
    public abstract static class ParamSetListener {
        public ParamSetListener() {
            super();
        }

        public abstract void onClickParamSetCallback(
                String selectSpeedUint, int editText_threadnumber,
                int editText_testtime, String url, int clickType);
    }


    /**
     * Receives the connection mode and its parameters from the start button when isFromHunanTest
     * is true.
     */
    public abstract static class NetWayListener {


        /**
         * @param type 1-DHCP，2-PPPoE，3-静态IP
         */
        public abstract void onClickParamSetCallback(int type, NetWayDTO netWayDTO);
    }


    /**
     * Inflates the dialog layout and caches its views in fields; it must run before opendialog,
     * which dereferences them all.
     */
    private void initViews() {

        factory = LayoutInflater.from(context);
        textEntryView = factory.inflate(R.layout.dialog_set, null);

        //TextView
        text_url = (TextView) textEntryView.findViewById(R.id.textView_url);
        PPPOEaccount_IP_Textview = (TextView) textEntryView.findViewById(R.id.textView_account);
        PPPOEpassword_Mask_Textview = (TextView) textEntryView.findViewById(R.id.textView_password);


        //EditText
        accountEdit = (EditText) textEntryView.findViewById(R.id.editText_account);
        passwordEdit = (EditText) textEntryView.findViewById(R.id.editText_password);
        urlEdit = (EditText) textEntryView.findViewById(R.id.editText_URL);
        Mask_edit = (EditText) textEntryView.findViewById(R.id.editText_mask);
        Gateway_edit = (EditText) textEntryView.findViewById(R.id.editText_gateway);
        DNS_edit = (EditText) textEntryView.findViewById(R.id.editText_DNS);
        textView_gateway = (TextView) textEntryView.findViewById(R.id.textView_gateway);
        textView_DNS = (TextView) textEntryView.findViewById(R.id.textView_DNS);


        //radioGroup
        RadioGroup_selectType = (RadioGroup) textEntryView.findViewById(R.id.netmethod);
        Ip_edit = (EditText) textEntryView.findViewById(R.id.editText_static_ip);
        radioButton_DHCP = (RadioButton) textEntryView.findViewById(R.id.radio_DHCP);
        radioButton_Static = (RadioButton) textEntryView.findViewById(R.id.radio_STAICIP);
        radioButton_PPPoE = (RadioButton) textEntryView.findViewById(R.id.radio_PPPOE);


        //EditText

        text_testtime = (TextView) textEntryView.findViewById(R.id.textview_testtime);
        textview_openThreadNum = (TextView) textEntryView.findViewById(R.id.textview_openThreadNum);
        editText_threadnumber = (EditText) textEntryView.findViewById(R.id.editText_threadnumber);
        editText_testtime = (EditText) textEntryView.findViewById(R.id.editText_testtime);

        //RadioGroup
        RadioGroup_uint_set = (RadioGroup) textEntryView.findViewById(R.id.RadioGroup_uint_set);
        id_Mbps = (RadioButton) textEntryView.findViewById(R.id.id_Mbps);
        id_KBps = (RadioButton) textEntryView.findViewById(R.id.id_KBps);


        //button
        speed_Btn = (Button) textEntryView.findViewById(R.id.test_speed_btn);
        canel_Btn = (Button) textEntryView.findViewById(R.id.test_canel_btn);
        update_Btn = (Button) textEntryView.findViewById(R.id.test_update_btn);

        // Relies on the constructor having assigned deviceControl already; the static-IP option is
        // hidden because the DeviceControl click path handles only DHCP and PPPoE.
        if (deviceControl != null) {
            update_Btn.setVisibility(View.GONE);
            canel_Btn.setVisibility(View.GONE);
            radioButton_Static.setVisibility(View.GONE);
        }

        if (isBox) {
            update_Btn.setVisibility(View.GONE);
        }

    }

    /**
     * Loads saved settings into the views, installs listeners and shows a new dialog; any dialog
     * held in setAlert is dismissed first, so only one stays open.
     */
    public void opendialog() {
        closeSetDialog();
        //读取上次保存的速率单位
        speedUintSet = UnitTool.getConfig(context, "whichUnit", "Mbps");
        // Any saved unit other than "KB/s", including a missing one, selects Mbps.
        if (speedUintSet.equals("KB/s")) {
            RadioGroup_uint_set.check(R.id.id_KBps);
        } else {
            RadioGroup_uint_set.check(R.id.id_Mbps);
        }


        // UnitTool returns the given default when nothing was saved, so a first run shows 5
        // threads and 3 seconds.
        threadnumber = UnitTool.getConfig(context, "threadnumber", defaultThreadNumber);
        testtime = UnitTool.getConfig(context, "testtime", defaultTestTime);
        editText_testtime.setText(testtime + "");
        editText_threadnumber.setText(threadnumber + "");

        //1-DHCP，2-PPPoE，其他-静态IP
        int whichType = UnitTool.getConfig(context, "whichType", 1);
        // Remapping 2 to 1 keeps the selection off the PPPoE button, which is invisible in this
        // mode.
        if (bDisplayControl == true) {
            radioButton_PPPoE.setVisibility(View.INVISIBLE);
            if (whichType == 2) {
                //PPPoE不可选时改用DHCP
                whichType = 1;
            }
        }

        // The URL field is reset to this fixed value on every open.
        urlEdit.setText("http://203.0.113.10/netspeet/data/speet.dat");


        // Visibility is set by hand here because the change listener below is installed after this
        // check and so does not run for the initial selection.
        if (whichType == 1) {
            RadioGroup_selectType.check(R.id.radio_DHCP);
            Log.v(TAG, "本次选取的是DHCP");
            PPPOEaccount_IP_Textview.setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            accountEdit.setVisibility(View.GONE);
            PPPOEpassword_Mask_Textview.setVisibility(View.GONE);
            Mask_edit.setVisibility(View.GONE);
            Gateway_edit.setVisibility(View.GONE);
            DNS_edit.setVisibility(View.GONE);
            textView_gateway.setVisibility(View.GONE);
            textView_DNS.setVisibility(View.GONE);
            Ip_edit.setVisibility(View.GONE);


        } else if (whichType == 2) {
            // PPPoE shows the account and password fields filled with saved credentials and
            // relabels the two shared labels for PPPoE.
            RadioGroup_selectType.check(R.id.radio_PPPOE);
            Log.v(TAG, "本次选取的是PPPOE");
            PPPOEaccount_IP_Textview.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.VISIBLE);
            accountEdit.setVisibility(View.VISIBLE);
            PPPOEpassword_Mask_Textview.setVisibility(View.VISIBLE);
            Mask_edit.setVisibility(View.GONE);
            Gateway_edit.setVisibility(View.GONE);
            DNS_edit.setVisibility(View.GONE);
            textView_gateway.setVisibility(View.GONE);
            textView_DNS.setVisibility(View.GONE);
            Ip_edit.setVisibility(View.GONE);

            accountEdit.setText(UnitTool.getConfig(context, "Account", ""));
            passwordEdit.setText(UnitTool.getConfig(context, "Password", ""));

            PPPOEaccount_IP_Textview.setText(R.string.key_pppoe_accounts);
            PPPOEpassword_Mask_Textview.setText(R.string.key_pppoe_password);

        } else {
            // Static mode reuses the account and password labels as IP and subnet-mask labels, and
            // fills the four address fields from saved config or built-in defaults.
            RadioGroup_selectType.check(R.id.radio_STAICIP);
            Log.v(TAG, "本次选取的是静态IP");
            PPPOEaccount_IP_Textview.setVisibility(View.VISIBLE);
            PPPOEpassword_Mask_Textview.setVisibility(View.VISIBLE);
            textView_gateway.setVisibility(View.VISIBLE);
            textView_DNS.setVisibility(View.VISIBLE);
            passwordEdit.setVisibility(View.GONE);
            accountEdit.setVisibility(View.GONE);
            Mask_edit.setVisibility(View.VISIBLE);
            Gateway_edit.setVisibility(View.VISIBLE);
            DNS_edit.setVisibility(View.VISIBLE);
            Ip_edit.setVisibility(View.VISIBLE);

            PPPOEaccount_IP_Textview.setText("IP：");
            PPPOEpassword_Mask_Textview.setText(R.string.key_subMask);
            Ip_edit.setText(UnitTool.getConfig(context,
                    "staticIP", "192.168.15.54"));
            Gateway_edit.setText(UnitTool.getConfig(context,
                    "Gateway", "192.168.15.1"));
            Mask_edit.setText(UnitTool.getConfig(context,
                    "Mask", "255.255.255.0"));
            DNS_edit.setText(UnitTool.getConfig(context,
                    "DNS", "8.8.8.8"));

            // In display-control mode the IP and gateway are overwritten with fixed values after
            // the saved ones load, so saved static addresses are not shown.
            if (bDisplayControl == true) {
                Ip_edit.setText("192.168.2.221");
                Gateway_edit.setText("192.168.2.1");
            }
        }


        // The unit choice is saved as soon as it changes, so it persists even if the dialog is
        // then cancelled.
        RadioGroup_uint_set.setOnCheckedChangeListener((radioGroup, i) -> {
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            if (radioButtonId == R.id.id_KBps) {
                UnitTool.saveConfig(context, "whichUnit", "KB/s");
                speedUintSet = "KB/s";
            } else if (radioButtonId == R.id.id_Mbps) {
                UnitTool.saveConfig(context, "whichUnit", "Mbps");
                speedUintSet = "Mbps";
            }
        });


        // Follows the same visibility rules as at open; choosing PPPoE or static IP reloads the
        // saved values and discards any unsaved edits in those fields.
        RadioGroup_selectType.setOnCheckedChangeListener((radioGroup, i) -> {
            int radioButtonId = radioGroup.getCheckedRadioButtonId();
            if (radioButtonId == R.id.radio_DHCP) {
                Log.v(TAG, "本次选取的是DHCP");
                PPPOEaccount_IP_Textview.setVisibility(View.GONE);
                passwordEdit.setVisibility(View.GONE);
                accountEdit.setVisibility(View.GONE);
                PPPOEpassword_Mask_Textview.setVisibility(View.GONE);
                Mask_edit.setVisibility(View.GONE);
                Gateway_edit.setVisibility(View.GONE);
                DNS_edit.setVisibility(View.GONE);
                textView_gateway.setVisibility(View.GONE);
                textView_DNS.setVisibility(View.GONE);
                Ip_edit.setVisibility(View.GONE);
                Log.v(TAG, "本次选取的是DHCP");
            } else if (radioButtonId == R.id.radio_PPPOE) {
                Log.v(TAG, "本次选取的是PPPOE");
                PPPOEaccount_IP_Textview.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                accountEdit.setVisibility(View.VISIBLE);
                PPPOEpassword_Mask_Textview.setVisibility(View.VISIBLE);
                Mask_edit.setVisibility(View.GONE);
                Gateway_edit.setVisibility(View.GONE);
                DNS_edit.setVisibility(View.GONE);
                textView_gateway.setVisibility(View.GONE);
                textView_DNS.setVisibility(View.GONE);
                Ip_edit.setVisibility(View.GONE);

                accountEdit.setText(UnitTool.getConfig(context,
                        "Account", ""));
                passwordEdit.setText(UnitTool.getConfig(context,
                        "Password", ""));

                PPPOEaccount_IP_Textview.setText(R.string.key_pppoe_accounts);
                PPPOEpassword_Mask_Textview.setText(R.string.key_pppoe_password);
            } else {
                Log.v(TAG, "本次选取的是静态IP");

                PPPOEaccount_IP_Textview.setVisibility(View.VISIBLE);
                PPPOEpassword_Mask_Textview.setVisibility(View.VISIBLE);
                textView_gateway.setVisibility(View.VISIBLE);
                textView_DNS.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.GONE);
                accountEdit.setVisibility(View.GONE);
                Mask_edit.setVisibility(View.VISIBLE);
                Gateway_edit.setVisibility(View.VISIBLE);
                DNS_edit.setVisibility(View.VISIBLE);
                Ip_edit.setVisibility(View.VISIBLE);


                PPPOEaccount_IP_Textview.setText("IP：");
                PPPOEpassword_Mask_Textview.setText(R.string.key_subMask);
                Ip_edit.setText(UnitTool.getConfig(context,
                        "staticIP", "192.168.15.54"));
                Gateway_edit.setText(UnitTool.getConfig(context,
                        "Gateway", "192.168.15.1"));
                Mask_edit.setText(UnitTool.getConfig(context,
                        "Mask", "255.255.255.0"));
                DNS_edit.setText(UnitTool.getConfig(context,
                        "DNS", "8.8.8.8"));
            }
        });


        // The dialog gets no built-in buttons; the layout's own buttons drive every action.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setView(textEntryView);
        builder.setTitle("网络设置");

        // Default start handler; it is replaced further down when isFromHunanTest is true.
        speed_Btn.setOnClickListener(view -> {
            // Asks the input method to hide the soft keyboard twice, with different flags;
            // failures are only printed.
            try {
                //隐藏软键盘
                ((InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(speed_Btn.getWindowToken(), 0);
                ((InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(speed_Btn.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e(TAG, "点击KEY" + view.getId());
            // Proceeds only when UnitTool.doubleClickControl returns true for this button id.
            if (UnitTool.doubleClickControl(view.getId())) {
                // Order of precedence is DeviceControl, then SpeedBoxHelper, then the
                // SpeedTestOpenApi path in onKeyDownPositiveButton.
                if (deviceControl != null) {
                    if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_DHCP)) {
                        deviceControl.setDhcp();

                        closeSetDialog();
                        if (setListener != null) {
                            // Called with an empty unit and URL and zero counts, because this path
                            // does not read the test fields.
                            setListener.onClickParamSetCallback("", 0, 0, "", 0);
                        }
                    } else if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_PPPOE)) {
                        String name = accountEdit.getText().toString().trim();
                        String pw = passwordEdit.getText().toString().trim();
                        // An empty account or password leaves the dialog open with a toast and
                        // sends nothing to the device.
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pw)) {
                            Toast.makeText(context, "请输入账户名或密码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        closeSetDialog();

                        deviceControl.setPPPoe(name, pw);
                        if (setListener != null) {
                            setListener.onClickParamSetCallback("", 0, 0, "", 0);
                        }
                    }
                } else {
                    if (speedBoxHelper != null) {
                        // The dialog is dismissed before the mode is validated, so an empty PPPoE
                        // or static field on this path produces only the toast.
                        closeSetDialog();
                        // Thread count and test time go through parseOrClamp with the default
                        // constants but are not limited to 1..30 here; for example, an empty
                        // thread field gives 5.
                        speedBoxHelper.initThreeed(parseOrClamp(editText_threadnumber.getText().toString().trim(), defaultThreadNumber), parseOrClamp(editText_testtime.getText().toString().trim(), defaultTestTime));
                        if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_DHCP)) {
                            speedBoxHelper.initDHCP();
                        } else if (RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_PPPOE) {
                            String name = accountEdit.getText().toString().trim();
                            String pw = passwordEdit.getText().toString().trim();
                            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pw)) {
                                Toast.makeText(context, "请输入账户名或密码", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            speedBoxHelper.initPOP(name, pw);
                        } else if (RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_STAICIP) {
                            String ip = Ip_edit.getText().toString().trim();
                            String gw = Gateway_edit.getText().toString().trim();
                            String mask = Mask_edit.getText().toString().trim();
                            String dns = DNS_edit.getText().toString().trim();
                            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(gw) || TextUtils.isEmpty(mask) || TextUtils.isEmpty(dns)) {
                                Toast.makeText(context, "请输入完整的内容", Toast.LENGTH_SHORT).show();

                                return;
                            }
                            // The single DNS value is passed for both of the last two arguments.
                            speedBoxHelper.initStatic(ip, gw, mask, dns, dns);

                        }
                    }else {
                        // With neither a device nor a helper, validation, saving and
                        // SpeedTestOpenApi setup happen in onKeyDownPositiveButton with clickType
                        // 0.
                        onKeyDownPositiveButton(0);
                    }


                }
            }

        });


        update_Btn.setOnClickListener(view -> {
            Log.e(TAG, "点击KEY" + view.getId());
            if (UnitTool.doubleClickControl(view.getId())) {
                // Update shares the start logic but reports clickType 1 to the listener.
                onKeyDownPositiveButton(1);
            }

        });
        canel_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // If no dialog was ever shown, setAlert is null and the resulting
                    // NullPointerException is swallowed, which also skips both destroy calls.
                    setAlert.cancel();
                    SpeedTestOpenApi.destroySpeedModule();
                    SpeedTestOpenApi.destroySpeedManager();
                } catch (Exception ignore) {
                }

            }
        });


        // Hides update and cancel, leaving the start button as the only way to confirm.
        if (isFromHunanTest) {
            update_Btn.setVisibility(View.GONE);
            canel_Btn.setVisibility(View.GONE);
            speed_Btn.setText("确定，开始测速");
            // setOnClickListener replaces the start-button listener set above, so in this mode
            // only this handler runs and results go to netWayListener.
            speed_Btn.setOnClickListener(view -> {
                Log.e(TAG, "点击KEY" + view.getId());
                if (UnitTool.doubleClickControl(view.getId())) {
                            /*
                            1-DHCP，2-PPPoE，3-静态IP
                             */
                    if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_DHCP)) {
                        closeSetDialog();
                        if (netWayListener != null) {
                            // DHCP carries no NetWayDTO, so netWayListener must accept null for type
                            // 1.
                            netWayListener.onClickParamSetCallback(1, null);/*DHCP*/
                        }

                    } else if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_PPPOE)) {
                        String name = accountEdit.getText().toString().trim();
                        String pw = passwordEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pw)) {
                            Toast.makeText(context, "请输入账户名或密码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        closeSetDialog();
                        if (netWayListener != null) {
                            netWayListener.onClickParamSetCallback(2, new NetWayDTO(name, pw));/*PPPoE*/
                        }
                    } else if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_STAICIP)) {
                        String ip = Ip_edit.getText().toString().trim();
                        String gw = Gateway_edit.getText().toString().trim();
                        String mask = Mask_edit.getText().toString().trim();
                        String dns = DNS_edit.getText().toString().trim();
                        if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(gw) || TextUtils.isEmpty(mask) || TextUtils.isEmpty(dns)) {
                            Toast.makeText(context, "请输入完整的内容", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        HashMap<String, Object> staticIP = new HashMap<>();
                        staticIP.put("ip", ip);
                        staticIP.put("gateway", gw);
                        staticIP.put("mask", mask);
                        staticIP.put("dns", dns);
                        if (netWayListener != null) {
                            // NetWayDTO receives ip, mask, gateway, then dns twice; here the mask
                            // comes before the gateway, the reverse of the initStatic call.
                            netWayListener.onClickParamSetCallback(3, new NetWayDTO(ip, mask, gw, dns, dns));/*静态IP*/
                        }
                    }
                }
            });
        }


        // Stored in the static field so that closeSetDialog and the next opendialog can reach it;
        // touches outside the dialog do not close it.
        setAlert = builder.create();
        setAlert.setCanceledOnTouchOutside(false);
        setAlert.show();

    }

    /**
     * @param clickType 0-开始测速，1-更新
     */
    public void onKeyDownPositiveButton(int clickType) {
        // Validates the fields, saves them through UnitTool, builds netConfigParam for the chosen
        // mode and applies it with SpeedTestOpenApi.setNetWork, then dismisses the dialog and
        // calls setListener. A build failure or an empty URL returns early with the dialog still
        // open.
        UnitTool.saveConfig(context, "UrlKey", urlEdit.getText().toString().trim());
        //线程数限制在1~30
        String threadnum = editText_threadnumber.getText().toString().trim();
        int threadnum_int;
        // An empty thread field becomes 5; other text goes through parseOrClamp, so "100" or an
        // overflowing number clamps to 30 below and "-3" clamps to 1, each with a toast and a
        // rewritten field.
        if (threadnum.isEmpty()) {
            threadnum_int = 5;
        } else {
            threadnum_int = parseOrClamp(threadnum, 5);
        }
        if (threadnum_int < 1) {
            editText_threadnumber.setText("1");
            threadnum_int = 1;
            Toast.makeText(context,
                    R.string.key_thread_number_more_than_1,
                    Toast.LENGTH_LONG).show();
        } else if (threadnum_int > 30) {
            editText_threadnumber.setText("30");
            threadnum_int = 30;
            Toast.makeText(context,
                    R.string.key_thread_number_less_than_30,
                    Toast.LENGTH_LONG).show();
        }

        //测试时长限制在1~30
        String testtime = editText_testtime.getText().toString().trim();
        int testtime_int;
        // An empty or unparseable duration becomes 20, not defaultTestTime; below, "0" becomes 1
        // and "45" becomes 30.
        if (testtime.isEmpty()) {
            testtime_int = 20;
        } else {
            testtime_int = parseOrClamp(testtime, 20);
        }
        if (testtime_int < 1) {
            editText_testtime.setText("1");
            testtime_int = 1;
            Toast.makeText(context,
                    R.string.key_test_time_more_than_1,
                    Toast.LENGTH_LONG).show();
        } else if (testtime_int > 30) {
            editText_testtime.setText("30");
            testtime_int = 30;
            Toast.makeText(context,
                    R.string.key_test_time_less_than_30,
                    Toast.LENGTH_LONG).show();
        }

        // The clamped values are saved before the mode is checked, so they persist even if a later
        // step returns early.
        UnitTool.saveConfig(context, "threadnumber", threadnum_int);
        UnitTool.saveConfig(context, "testtime", testtime_int);

        UnitTool.saveConfig(context, "UrlKey", urlEdit.getText().toString().trim());

        // The mode number saved here is what opendialog reads back as whichType on the next open.
        if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_DHCP)) {
            UnitTool.saveConfig(context, "whichType", 1);
            try {
                this.netConfigParam = SpeedTestOpenApi.getParamToDHCP();
            } catch (Exception e) {
                this.netConfigParam = null;
                e.printStackTrace();
                Log.e(TAG, "参数异常赋值");
                Toast.makeText(context,
                        R.string.key_param_err_order_send_false,
                        Toast.LENGTH_LONG).show();
                return;
            }

        } else if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_PPPOE)) {
            UnitTool.saveConfig(context, "whichType", 2);


            try {
                // The trimmed account and password are saved first, so they persist even when
                // building the parameters throws.
                UnitTool.saveConfig(context,
                        "Account", accountEdit.getText().toString().trim());
                UnitTool.saveConfig(context,
                        "Password", passwordEdit.getText().toString().trim());
                this.netConfigParam = SpeedTestOpenApi.getParamToPPPoe
                        (accountEdit.getText().toString().trim(),
                                passwordEdit.getText().toString().trim());
            } catch (Exception e) {

                this.netConfigParam = null;
                e.printStackTrace();
                Log.e(TAG, "参数异常赋值");
                Toast.makeText(context,
                        R.string.key_param_err_order_send_false,
                        Toast.LENGTH_LONG).show();
                return;
            }

        } else if ((RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_STAICIP)) {
            UnitTool.saveConfig(context, "whichType", 3);
            try {
                UnitTool.saveConfig(context,
                        "staticIP", Ip_edit.getText().toString().trim());
                UnitTool.saveConfig(context,
                        "Gateway", Gateway_edit.getText().toString().trim());
                UnitTool.saveConfig(context,
                        "Mask", Mask_edit.getText().toString().trim());
                UnitTool.saveConfig(context,
                        "DNS", DNS_edit.getText().toString().trim());
                this.netConfigParam = SpeedTestOpenApi.getParamToStaticIP(Ip_edit.getText().toString().trim(),
                        Gateway_edit.getText().toString().trim(),
                        Mask_edit.getText().toString().trim(),
                        DNS_edit.getText().toString().trim());
            } catch (Exception e) {
                this.netConfigParam = null;
                e.printStackTrace();
                Toast.makeText(context,
                        R.string.key_param_err_order_send_false,
                        Toast.LENGTH_LONG).show();
                Log.e(TAG, "参数异常赋值");
                return;
            }
        }
        // This check runs after the mode settings are already saved; an empty URL discards the
        // built parameters.
        if (urlEdit.getText().toString().trim().isEmpty()) {
            this.netConfigParam = null;
            Toast.makeText(context, "URL不可为空", Toast.LENGTH_LONG).show();
            Log.e(TAG, "参数异常赋值");
            return;
        }

        // setNetWork failures are only printed; the dialog still closes and the listener still
        // fires.
        try {
            SpeedTestOpenApi.setNetWork(this.netConfigParam);
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (setAlert != null) {
            setAlert.dismiss();
        }


        // The listener gets the clamped counts, not the raw field text; for example, "45" in the
        // duration field is reported as 30.
        if (setListener != null) {
            setListener.onClickParamSetCallback(speedUintSet,
                    threadnum_int, testtime_int,
                    urlEdit.getText().toString().trim(), clickType);
        }

    }


}
