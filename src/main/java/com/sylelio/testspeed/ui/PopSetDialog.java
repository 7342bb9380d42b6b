/*
 * Shows a modal settings dialog for a network speed test. It loads the saved unit, thread count,
 * test time and network mode through UnitTool, lets the user switch between DHCP, PPPoE and
 * static-IP fields, and on confirm validates, saves and applies the choice. Both constructors
 * inflate the layout in initViews and then build and show the dialog in opendialog, so each
 * instance is on screen as soon as it is created. With a DeviceControl, the test button applies
 * DHCP or PPPoE through it; otherwise onKeyDownPositiveButton builds a SpeedTestOpenApi config,
 * passes it to setNetWork and reports the values to the ParamSetListener.
 */
package com.sylelio.testspeed.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.R;
import com.pelmerio.nt201.clientsdk.DeviceControl;

public class PopSetDialog {

    /**
     * Static so that closeSetDialog can dismiss the current dialog without an instance; each
     * opendialog call overwrites it with the dialog it creates.
     */
    public static AlertDialog setAlert = null;

    public Context context;
    public static String TAG = "PopSetDialog";
    public LayoutInflater factory;
    public View textEntryView;

    /**
     * When true, opendialog hides the PPPoE option, shows a saved PPPoE mode as DHCP, and puts
     * fixed IP and gateway text in static mode.
     */
    public boolean bDisplayControl = false;
    /**
     * Result of the last confirm in onKeyDownPositiveButton; it is set to null when building the
     * config throws or the URL is empty.
     */
    public SpeedTestOpenApi.Netconfigurate netConfigParam = null;

    

    public EditText urlEdit;
    public EditText accountEdit;
    public EditText passwordEdit;
    public EditText Ip_edit;
    public EditText Gateway_edit;
    public EditText Mask_edit;
    public EditText DNS_edit;

    public TextView text_testtime;//测速时间
    public TextView textview_openThreadNum;//线程数


    public RadioGroup RadioGroup_uint_set;
    public RadioButton id_Mbps;
    public RadioButton id_KBps;
    
    public TextView textView_gateway;//网络网关
    public TextView textView_DNS;//网络DNS

    public RadioButton radioButton_DHCP;
    public RadioButton radioButton_PPPoE;
    public RadioButton radioButton_Static;

    public Button speed_Btn;
    public Button canel_Btn;
    public Button update_Btn;

    public EditText editText_threadnumber;//线程数
    public EditText editText_testtime;//测速时间


    /**
     * Holds "Mbps" or "KB/s". opendialog loads it and the unit radio listener updates it, and it
     * is passed to the listener on confirm.
     */
    public String  speedUintSet = "";//单位设置变量
    /**
     * opendialog loads these two fields from config. onKeyDownPositiveButton declares a local
     * threadnumber, so confirming does not change these fields.
     */
    public int threadnumber = 5;// 线程数
    public int testtime = 15;// 测速时间
    public DeviceControl deviceControl;

    /**
     * Fallbacks used when no thread count or test time has been saved yet.
     */
    public static final int defaultThreadNumber = 5;
    public static final int defaultTestTime = 15;

    /**
     * Without a DeviceControl, the update button, cancel button and static option stay visible,
     * and the test button confirms through onKeyDownPositiveButton.
     */
    public PopSetDialog(Context ct, boolean displaycl, ParamSetListener listener) {
        this.context = ct;
        this.setListener = listener;
        this.bDisplayControl = displaycl;
        initViews();
        opendialog();
    }

    /**
     * deviceControl is assigned before initViews because initViews reads it to decide which
     * buttons and options to hide.
     */
    public PopSetDialog(Context ct, boolean displaycl, DeviceControl deviceControl, ParamSetListener listener) {
        this.context = ct;
        this.setListener = listener;
        this.bDisplayControl = displaycl;
        this.deviceControl = deviceControl;
        initViews();
        opendialog();
    }

    public TextView text_url;
    public TextView PPPOEaccount_IP_Textview;
    public TextView PPPOEpassword_Mask_Textview;

    public RadioGroup RadioGroup_selectType;

    /**
     * Inflates dialog_set with no parent; the dialog receives it later through setView. Every view
     * looked up here is used by opendialog and the click handlers, so this must run first.
     */
    private void initViews() {
        factory = LayoutInflater.from(context);
        textEntryView = factory.inflate(R.layout.dialog_set, null);
        text_url = textEntryView.findViewById(R.id.textView_url);

        PPPOEaccount_IP_Textview = textEntryView.findViewById(R.id.textView_account);
        PPPOEpassword_Mask_Textview = textEntryView.findViewById(R.id.textView_password);

        accountEdit = textEntryView.findViewById(R.id.editText_account);
        passwordEdit = textEntryView.findViewById(R.id.editText_password);
        urlEdit = textEntryView.findViewById(R.id.editText_URL);
        Mask_edit = textEntryView.findViewById(R.id.editText_mask);
        Gateway_edit = textEntryView.findViewById(R.id.editText_gateway);
        DNS_edit = textEntryView.findViewById(R.id.editText_DNS);
        textView_gateway = textEntryView.findViewById(R.id.textView_gateway);
        textView_DNS = textEntryView.findViewById(R.id.textView_DNS);

        RadioGroup_selectType = textEntryView.findViewById(R.id.netmethod);
        Ip_edit = textEntryView.findViewById(R.id.editText_static_ip);
        radioButton_DHCP = textEntryView.findViewById(R.id.radio_DHCP);
        radioButton_Static = textEntryView.findViewById(R.id.radio_STAICIP);
        radioButton_PPPoE = textEntryView.findViewById(R.id.radio_PPPOE);

        text_testtime = textEntryView.findViewById(R.id.textview_testtime);
        textview_openThreadNum = textEntryView.findViewById(R.id.textview_openThreadNum);
        editText_threadnumber = textEntryView.findViewById(R.id.editText_threadnumber);
        editText_testtime = textEntryView.findViewById(R.id.editText_testtime);

        RadioGroup_uint_set = textEntryView.findViewById(R.id.RadioGroup_uint_set);
        id_Mbps = textEntryView.findViewById(R.id.id_Mbps);
        id_KBps = textEntryView.findViewById(R.id.id_KBps);
        speed_Btn = textEntryView.findViewById(R.id.test_speed_btn);
        canel_Btn = textEntryView.findViewById(R.id.test_canel_btn);
        update_Btn = textEntryView.findViewById(R.id.test_update_btn);
        // In this mode the test button can apply only DHCP or PPPoE, so the static option and the
        // other two buttons are removed from the layout.
        if(deviceControl != null){
            update_Btn.setVisibility(View.GONE);
            canel_Btn.setVisibility(View.GONE);
            radioButton_Static.setVisibility(View.GONE);
        }
    }


    /**
     * Order matters: close any previous dialog, restore saved values into the views, set field
     * visibility for the saved mode, attach listeners, then create and show the new dialog.
     */
    public void opendialog() {
        // Keeps only one settings dialog on screen; setAlert is replaced at the end of this
        // method.
        closeSetDialog();

        // Any saved value other than "KB/s", including the "Mbps" default, selects Mbps.
        speedUintSet = UnitTool.getConfig(context, "whichUnit", "Mbps");

        if (speedUintSet.equals("KB/s")) {
            RadioGroup_uint_set.check(R.id.id_KBps);
        } else {
            RadioGroup_uint_set.check(R.id.id_Mbps);
        }
        threadnumber = UnitTool.getConfig(context, "threadnumber", defaultThreadNumber);
        testtime = UnitTool.getConfig(context, "testtime", defaultTestTime);
        //初始化显示线程数和测速时间
        editText_testtime.setText("" + testtime);
        editText_threadnumber.setText("" + threadnumber);

        // 1 means DHCP and 2 means PPPoE; any other value selects static IP. These match the codes
        // 1, 2 and 3 that onKeyDownPositiveButton saves, and a missing value gives DHCP.
        int param_iwhichTypeNet = UnitTool.getConfig(context, "whichType", 1);

        // 此模式下隐藏PPPoE选项，已保存的PPPoE方式改用DHCP
        if (bDisplayControl) {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            radioButton_PPPoE.setVisibility(View.INVISIBLE);
            if (param_iwhichTypeNet == 2) {
                param_iwhichTypeNet = 1;
            }
        }

        // The URL field gets this fixed text on every open, not the "UrlKey" value saved on
        // confirm.
        urlEdit.setText("http://203.0.113.10/netspeet/data/speet.dat");//设置测速地址
        // These branches set the same visibility as the selectType listener further down. That
        // listener is attached later, so the check() calls here do not trigger it, and both places
        // must change together.
        if (param_iwhichTypeNet == 1) {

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

        } else if (param_iwhichTypeNet == 2) {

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

            // The account/IP label and the password/mask label are shared by the PPPoE and static
            // modes, so their text is reset whenever either mode is shown.
            PPPOEaccount_IP_Textview.setText(R.string.key_pppoe_accounts);
            PPPOEpassword_Mask_Textview.setText(R.string.key_pppoe_password);

        } else {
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

            // In static mode the shared labels read IP and subnet mask, the account and password
            // edits are hidden, and the dedicated IP, mask, gateway and DNS edits appear.
            PPPOEaccount_IP_Textview.setText("IP：");
            PPPOEpassword_Mask_Textview.setText(R.string.key_subMask);
            Ip_edit.setText(UnitTool.getConfig(context, "staticIP", "192.168.15.54"));
            Gateway_edit.setText(UnitTool.getConfig(context, "Gateway", "192.168.15.1"));
            Mask_edit.setText(UnitTool.getConfig(context, "Mask", "255.255.255.0"));
            DNS_edit.setText(UnitTool.getConfig(context, "DNS", "8.8.8.8"));
        	// Replaces the saved IP and gateway with fixed text when bDisplayControl is set; the
        	// mask and DNS keep their saved values.
        	if (bDisplayControl) {
	            Ip_edit.setText("192.168.2.221");
	            Gateway_edit.setText("192.168.2.1");
            }
        }

        // Saves the unit as soon as it changes, before any confirm, so a unit chosen and then
        // cancelled is still kept.
        RadioGroup_uint_set.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();

                if (radioButtonId == R.id.id_KBps) {

                	UnitTool.saveConfig(context, "whichUnit", "KB/s");
                    speedUintSet = "KB/s";

                } else if (radioButtonId == R.id.id_Mbps) {

                	UnitTool.saveConfig(context, "whichUnit", "Mbps");
                    speedUintSet = "Mbps";
                }
            }
        });

        // Repeats the visibility branches above on each mode change. The PPPoE branch reloads the
        // saved account and password over any unsaved edits, and the static branch reloads saved
        // values without the bDisplayControl override.
        RadioGroup_selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();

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

                    accountEdit.setText(UnitTool.getConfig(context, "Account", ""));
                    passwordEdit.setText(UnitTool.getConfig(context, "Password", ""));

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
                    Ip_edit.setText(UnitTool.getConfig(context, "staticIP", "192.168.15.54"));
                    Gateway_edit.setText(UnitTool.getConfig(context, "Gateway", "192.168.15.1"));
                    Mask_edit.setText(UnitTool.getConfig(context, "Mask", "255.255.255.0"));
                    DNS_edit.setText(UnitTool.getConfig(context, "DNS", "8.8.8.8"));
                }
            }
        });
        AlertDialog.Builder mAlerdlg = new AlertDialog.Builder(context);

        mAlerdlg.setInverseBackgroundForced(true);
        mAlerdlg.setView(textEntryView);
        /** 导入布局 */

        mAlerdlg.setTitle("网络设置");

        // Acts only when UnitTool.doubleClickControl returns true for this button's id.
        speed_Btn.setOnClickListener(v -> {

            Log.e(TAG, "点击KEY" + v.getId());
            if (UnitTool.doubleClickControl(v.getId())) {

                if (deviceControl != null) {

                    // DHCP is applied at once and nothing is saved to config. The callback
                    // receives an empty unit, zero thread count and time, an empty URL and click
                    // type 0, so on this path the listener gets no test settings.
                    if (RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_DHCP) {

                        deviceControl.setDhcp();
                        closeSetDialog();//关闭相关的窗口
                        if (setListener != null) {
                            setListener.onClickParamSetCallback("", 0, 0, "", 0);
                        }
                    } else if(RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_PPPOE) {

                        String account = accountEdit.getText().toString().trim();
                        String password = passwordEdit.getText().toString().trim();
                        // Both fields must be non-empty after trimming; otherwise a toast is shown
                        // and the dialog stays open.
                        if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
                            Toast.makeText(context, "请输入账户名或密码" , Toast.LENGTH_SHORT).show();
                        }else {
                            // Here the dialog closes before setPPPoe runs, while the DHCP branch
                            // closes it after setDhcp.
                            closeSetDialog();//关闭相关的窗口
                            deviceControl.setPPPoe(account, password);
                            if (setListener != null) {
                                setListener.onClickParamSetCallback("", 0, 0, "", 0);
                            }
                        }

                    }
                } else {
                    // Click type 0 marks the test button; the update button passes 1.
                    onKeyDownPositiveButton(0);
                }
            }
        });


        update_Btn.setOnClickListener(v -> {
            Log.e(TAG, "点击KEY" + v.getId());
            if (UnitTool.doubleClickControl(v.getId())) {
                onKeyDownPositiveButton(1);
            }
        });

        // Closes without saving anything further, although a unit change has already been saved by
        // its listener.
        canel_Btn.setOnClickListener(v -> {
            setAlert.cancel();
        });


        // Created only after all listeners are attached. Touching outside does not close it, so
        // only the buttons, the back key or closeSetDialog do.
        setAlert = mAlerdlg.create();
        setAlert.setCanceledOnTouchOutside(false);
        setAlert.show();
    }


    /**
     * Dismisses the tracked dialog but keeps the reference, so a later call just dismisses the
     * same dialog again.
     */
    public static void closeSetDialog() {
        if (setAlert != null) {
            setAlert.dismiss();
        }
    }//这是关闭对话框

    /**
     * Integer.parseInt accepts an optional sign and digits within int range. When it fails, text
     * made only of digits must be out of range and is clamped: "-99999999999" gives MIN_VALUE, and
     * "99999999999" or "+99999999999" gives MAX_VALUE. Other text such as "abc" or "1.5" returns
     * the fallback. Callers then clamp to 1..30, so MIN_VALUE becomes 1 and MAX_VALUE becomes 30.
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
     * 回调接口ParamSetListener
     */
    public ParamSetListener setListener; 

    /**
     * The test and update paths call it once when they finish; the DeviceControl paths pass
     * placeholder zero and empty values.
     */
    public static abstract class ParamSetListener {

        /**
         * 点击设置按钮的回调方法
         *
         * @param speedUnit_set  单位
         * @param threadnumber_set 线程数
         * @param testtime_set 测速时间
         * @param url url地址
         * @param clickType 点击类型
         */
        public abstract void onClickParamSetCallback(String speedUnit_set, int threadnumber_set, int testtime_set, String url, int clickType);
    }

    /**
     * Clamps and saves the thread count and test time, saves and builds the config for the checked
     * mode, then calls setNetWork, dismisses the dialog and notifies the listener. A failed build
     * or an empty URL leaves the dialog open with no callback.
     */
    public void onKeyDownPositiveButton(int clicktype) {
        
        // The URL is saved before any validation, so even an empty URL is stored; it is saved
        // again after clamping.
        UnitTool.saveConfig(context, "UrlKey", urlEdit.getText().toString().trim());//保存输入的url，就下次还用之前设置的url测速

        String threadnumberString = editText_threadnumber.getText().toString().trim();
        //未输入线程数时使用默认值
        if (threadnumberString.isEmpty()) {
        	// An empty field uses 5, the same value as defaultThreadNumber.
        	threadnumberString = "5";
        }
        
        // The field is only trimmed before parsing. Overflowing text is clamped below and
        // non-numeric text falls back to 5.
        int threadnumber = parseOrClamp(threadnumberString, 5);
        
        // Worked cases: "0" becomes 1 and "45" becomes 30, each with a toast; "99999999999" parses
        // to MAX_VALUE and also becomes 30. The field text is rewritten so the user sees the
        // clamped value.
        if (threadnumber < 1) { // 判断文字输入框里的线程数是不是在1-30之间
        	editText_threadnumber.setText("1");
        	threadnumber = 1;
        	Toast.makeText(context, R.string.key_thread_number_more_than_1, Toast.LENGTH_LONG).show();
        } else if (threadnumber > 30) {
        	editText_threadnumber.setText("30");
        	threadnumber = 30;
        	Toast.makeText(context, R.string.key_thread_number_less_than_30, Toast.LENGTH_LONG).show();
        }
        
        String testTimeSetString = editText_testtime.getText().toString().trim();
        if (testTimeSetString.isEmpty()) {
        	// An empty field falls back to 20 here, while opendialog uses defaultTestTime (15)
        	// when nothing is saved.
        	testTimeSetString = "20";
        }
        int testTimeSet = parseOrClamp(testTimeSetString, 20);
        // Same 1..30 clamp as the thread count, e.g. "-3" becomes 1 and "60" becomes 30.
        if (testTimeSet < 1) { //判断测速时间，最大30s，最小一秒
        	editText_testtime.setText("1");
        	testTimeSet = 1;
        	Toast.makeText(context, R.string.key_test_time_more_than_1, Toast.LENGTH_LONG).show();
        } else if (testTimeSet > 30) {
        	editText_testtime.setText("30");
        	testTimeSet = 30;
        	Toast.makeText(context, R.string.key_test_time_less_than_30, Toast.LENGTH_LONG).show();
        }
        
        // Only clamped values are saved, so the next opendialog shows numbers within 1..30.
        UnitTool.saveConfig(context, "threadnumber", threadnumber);//保存线程数，下次沿用
        UnitTool.saveConfig(context, "testtime", testTimeSet);//保存设置的测速时间，下次还按照上次的设置
        UnitTool.saveConfig(context, "UrlKey", urlEdit.getText().toString().trim());//保存测试URL

        // Each mode saves its whichType code and its fields, then builds the config. If the
        // builder throws, netConfigParam becomes null, a toast is shown, and the method returns
        // with the dialog still open and no callback.
        if (RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_DHCP) {
        	UnitTool.saveConfig(context, "whichType",1);

            try {
                netConfigParam = SpeedTestOpenApi.getParamToDHCP();
            } catch (Exception e) {
                netConfigParam = null;
                e.printStackTrace();
                Log.e(TAG, "参数异常赋值");
                Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();//本次DHCP赋值失败
                return;
            }
        } else if (RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_PPPOE) {
        	// The account and password are saved before the builder runs, so they are kept even if
        	// building the config throws.
        	UnitTool.saveConfig(context, "whichType", 2);
            try {
                UnitTool.saveConfig(context, "Account", accountEdit.getText().toString().trim());
                UnitTool.saveConfig(context, "Password", passwordEdit.getText().toString().trim());
                netConfigParam = SpeedTestOpenApi
                        .getParamToPPPoe(accountEdit.getText().toString().trim(),
                                passwordEdit.getText().toString().trim());
            } catch (Exception e) {
                netConfigParam = null;
                e.printStackTrace();
                Log.e(TAG, "参数异常赋值");
                Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
                return;
            }
        } else if (RadioGroup_selectType.getCheckedRadioButtonId() == R.id.radio_STAICIP) {
        	UnitTool.saveConfig(context, "whichType", 3);

            try {
                // All four static fields are saved trimmed, in the form opendialog reloads them.
                UnitTool.saveConfig(context, "staticIP",   Ip_edit.getText().toString().trim());
                UnitTool.saveConfig(context, "Gateway", Gateway_edit.getText().toString().trim());
                UnitTool.saveConfig(context, "Mask", Mask_edit.getText().toString().trim());
                UnitTool.saveConfig(context, "DNS", DNS_edit.getText().toString().trim());

                netConfigParam = SpeedTestOpenApi
                        .getParamToStaticIP(Ip_edit.getText().toString().trim(),
                                Gateway_edit.getText().toString().trim(),
                                Mask_edit.getText().toString().trim(),
                                DNS_edit.getText().toString().trim());
            } catch (Exception e) {
                netConfigParam = null;
                e.printStackTrace();
                Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
                Log.e(TAG, "参数异常赋值");
                return;
            }
        }
        // With an empty URL, only a toast is shown and the dialog stays open; the thread count,
        // test time and mode were already saved above.
        if (urlEdit.getText().toString().trim().isEmpty()) {
            netConfigParam = null;
            Toast.makeText(context, "URL不可为空", Toast.LENGTH_LONG).show();
            Log.e(TAG, "参数异常赋值");
        } else {
	
            //调用接口
            try {
				// An exception from setNetWork is only printed; the dialog is still dismissed and
				// the listener still notified.
				SpeedTestOpenApi.setNetWork(netConfigParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
            if (setAlert != null) {
                setAlert.dismiss();
            }
            if (setListener != null) {
                // Passes the clamped local values, not the threadnumber and testtime fields,
                // together with the click type chosen by the calling button.
                setListener.onClickParamSetCallback(speedUintSet, threadnumber, testTimeSet, urlEdit.getText().toString().trim(), clicktype);
            }
        }
    }
    
    
    
}
