/*
 * Builds and shows a network-settings dialog from an inflated layout. The constructor binds the
 * views and calls opendialog, which loads stored settings through getConfigReSetView, wires the
 * radio group to switch among the DHCP, PPPoE and static-IP layouts, and shows an AlertDialog
 * whose positive button is rebound after show(). On confirm, onKeyDownPositiveButton takes the
 * thread count and test time from MainActivity's static fields, saves the settings, builds a
 * SpeedTestOpenApi net config for the checked mode, and closes the dialog. It then hands that
 * config, a speed-test JSON and SBtype to the ParamSetListener. The dialog is held in the static
 * field setAlert, so closeSetDialog acts on the most recently opened one.
 */
package com.sylelio.testspeed.xintong.PopSetWindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.module.MainActivity;
import com.sylelio.testspeed.utils.UnitTool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这里显示的大是独立的弹窗
 * 1、主要用于dialog的显示
 * 2、同时setListener为回调接口
 */
public class PopDownFactoryDialog {
    public static String TAG = "PopSetDialogFactory";
    // 设置支持的设备类型
    public int bDisplayControl = 0;
    public Context context;


    public LayoutInflater factory;
    public View textEntryView;
    // 下边EditText为网络所填的参数
    public EditText accountEdit, passwordEdit, Ip_edit, Mask_edit, Gateway_edit, DNS_edit;
    /**
     * Receives the result on confirm and is called without a null check, so it must be set.
     */
    public ParamSetListener setListener = null;
    /**
     * Stays null until a mode is confirmed, and is reset to null when building the config throws.
     */
    public SpeedTestOpenApi.Netconfigurate netConfigParam = null;
    // Popwindow的一些显示参数
    public RadioGroup RadioGroup_selectType;
    public RadioButton radioButton_DHCP, radioButton_Static, radioButton_PPPoE;
    public TextView PPPOEaccount_IP_Textview, PPPOEpassword_Mask_Textview, textView_gateway, textView_DNS;
    public  String speedUintSet = "";
    /**
     * 15 and 20 are only fallbacks for getConfig in getConfigReSetView; onKeyDownPositiveButton
     * replaces both with MainActivity's values.
     */
    public  int threadnumber = 15, testtime = 20;
    //网络模式：1 DHCP，2 PPPoE，3 静态IP
    public  int iwhichTypeNet = 1;

    /**
     * Because this field is static, it holds the dialog of the most recently constructed instance,
     * and closeSetDialog closes that one no matter which instance calls it.
     */
    public static AlertDialog setAlert;
    /**
     * Passed back to the listener unchanged.
     */
    private int SBtype=0;

    /*
     *             获取各项配置参数
     *             获取线程数目
     *             获取测试的时间
     *             获取选择的网络
     */
    public void getConfigReSetView() {
        // 获取各项配置参数
        speedUintSet = UnitTool.getConfig(context, "whichUnit", "Mbps");
        // The current field value is the default, so with nothing stored the dialog reads 15
        // threads and a test time of 20.
        threadnumber = UnitTool.getConfig(context, "threadnumber", threadnumber);
        testtime = UnitTool.getConfig(context, "testtime", testtime);
        iwhichTypeNet = UnitTool.getConfig(context, "whichType", 1);
        /**
         *              按设备类型限制可选的上网方式
         */
        if (bDisplayControl == 358) {
            // Display code 358 leaves only DHCP selectable and overrides the stored mode to 1.
            // Code 375 leaves only PPPoE and forces 2. Any other code keeps all three buttons and
            // the stored mode.
            radioButton_DHCP.setVisibility(View.VISIBLE);
            radioButton_PPPoE.setVisibility(View.GONE);
            radioButton_Static.setVisibility(View.GONE);
            iwhichTypeNet = 1;
        } else if (bDisplayControl == 375) {
            radioButton_DHCP.setVisibility(View.GONE);
            radioButton_PPPoE.setVisibility(View.VISIBLE);
            radioButton_Static.setVisibility(View.GONE);
            iwhichTypeNet = 2;
        }
        // 设置网络选择状态
        if (iwhichTypeNet == 1) {
            // check() runs before opendialog registers the change listener, so it triggers nothing
            // and the matching view-control method has to be called directly.
            RadioGroup_selectType.check(R.id.radio_DHCP);
            dhcpViewCtl();
        } else if (iwhichTypeNet == 2) {
            RadioGroup_selectType.check(R.id.radio_PPPOE);
            pppoeViewCtl();
        } else {
            // Any stored mode other than 1 or 2, such as 3, falls through to static IP.
            RadioGroup_selectType.check(R.id.radio_STAICIP);
            staticIPViewCtl();
        }



    }

    // DHCP View显示控制
    public void dhcpViewCtl() {
        // Hides all ten input labels and fields, since DHCP takes no user input; only the radio
        // group stays visible.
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
    }

    // PPPOE View显示控制
    public void pppoeViewCtl() {
        Log.v(TAG, "本次选取的是PPPoE");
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
        // The fields are refilled from stored config on every switch to PPPoE (default "test"), so
        // text typed before switching away is replaced.
        accountEdit.setText(UnitTool.getConfig(context, "Account", "test"));
        passwordEdit.setText(UnitTool.getConfig(context, "Password", "test"));
        PPPOEaccount_IP_Textview.setText(R.string.key_pppoe_accounts);// "账号："
        PPPOEpassword_Mask_Textview.setText(R.string.key_pppoe_password);// "密码："
    }

    // 静态IP界面的显示控制
    public void staticIPViewCtl() {
        Log.v(TAG, "本次选取的是静态IP");
        // The two labels that PPPoE uses for account and password serve here as IP and subnet
        // mask, so each mode sets their text itself.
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
        PPPOEpassword_Mask_Textview.setText(R.string.key_subMask);// "子网掩码："
        // Fields start from stored values, with fixed defaults when none are saved, and like PPPoE
        // they are refilled on every switch.
        Ip_edit.setText(UnitTool.getConfig(context, "staticIP", "192.168.200.5"));
        Gateway_edit.setText(UnitTool.getConfig(context, "Gateway", "192.168.200.254"));
        Mask_edit.setText(UnitTool.getConfig(context, "Mask", "255.255.255.0"));
        DNS_edit.setText(UnitTool.getConfig(context, "DNS", "114.114.114.114"));
        // Code 358 then replaces the IP and gateway with fixed addresses regardless of what was
        // stored; mask and DNS keep their stored values.
        if (bDisplayControl == 358) {
            Ip_edit.setText("192.168.2.221");
            Gateway_edit.setText("192.168.2.1");
        } else if (bDisplayControl == 375) {
            Ip_edit.setText(UnitTool.getConfig(context, "staticIP", "192.168.200.5"));
            Gateway_edit.setText(UnitTool.getConfig(context, "Gateway", "192.168.200.254"));
            Mask_edit.setText(UnitTool.getConfig(context, "Mask", "255.255.255.0"));
            DNS_edit.setText(UnitTool.getConfig(context, "DNS", "114.114.114.114"));
        }

    }


    /**
     * Binds the views and shows the dialog straight away, so creating an instance is enough to
     * open it.
     */
    public PopDownFactoryDialog(Context mcontext, int _bDisplayControl,ParamSetListener mSetListener,int _SBtype) {
        // 设置listener参数分别进行配置
        context = mcontext;
        SBtype = _SBtype;
        setListener = mSetListener;
        bDisplayControl = _bDisplayControl;// 导入支持设备序号
        /**
         * 获取LayoutInflater实例并创建弹窗的View
         */
        factory = LayoutInflater.from(context);
        // With a null root the layout is inflated detached; the dialog takes it later through
        // setView.
        textEntryView = factory.inflate(R.layout.dialog_set_down_factory, null);
        // 绑定textview以及EditText组件
        PPPOEaccount_IP_Textview = (TextView) textEntryView.findViewById(R.id.textView_account);
        PPPOEpassword_Mask_Textview = (TextView) textEntryView.findViewById(R.id.textView_password);
        accountEdit = (EditText) textEntryView.findViewById(R.id.editText_account);
        passwordEdit = (EditText) textEntryView.findViewById(R.id.editText_password);
        Mask_edit = (EditText) textEntryView.findViewById(R.id.editText_mask);
        Gateway_edit = (EditText) textEntryView.findViewById(R.id.editText_gateway);
        DNS_edit = (EditText) textEntryView.findViewById(R.id.editText_DNS);
        textView_gateway = (TextView) textEntryView.findViewById(R.id.textView_gateway);
        textView_DNS = (TextView) textEntryView.findViewById(R.id.textView_DNS);
        RadioGroup_selectType = (RadioGroup) textEntryView.findViewById(R.id.netmethod);
        Ip_edit = (EditText) textEntryView.findViewById(R.id.editText_static_ip);
        // 绑定RadioButton
        radioButton_DHCP = (RadioButton) textEntryView.findViewById(R.id.radio_DHCP);
        radioButton_Static = (RadioButton) textEntryView.findViewById(R.id.radio_STAICIP);
        radioButton_PPPoE = (RadioButton) textEntryView.findViewById(R.id.radio_PPPOE);

		/*
         * 开启设置网络参数的界面
		 */
        opendialog();
    }

    public void opendialog() {
        // Loads settings and selects a radio button before the listener below exists; see
        // getConfigReSetView.
        getConfigReSetView();
        /**
         *             单选框的监听事件
         *             选择不同的按键里面的数据,界面会刷新用户数据
         */
        RadioGroup_selectType
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // 获得所选择的选项
                        int i = group.getCheckedRadioButtonId();
                        // Any id other than DHCP or PPPoE, including -1 when nothing is checked,
                        // shows the static-IP fields.
                        if (i == R.id.radio_DHCP) {
                            // 根据平台显示一些特定的输入框
                            dhcpViewCtl();
                        } else if (i == R.id.radio_PPPOE) {
                            pppoeViewCtl();
                        } else {
                            // 静态IP
                            staticIPViewCtl();
                        }
                    }
                });
        /**
         * 设置完参数后进行弹窗的配置
         */
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        build.setInverseBackgroundForced(true);
        build.setView(textEntryView);
        build.setTitle(R.string.settings);
        // 弹窗的设置
        build.setNegativeButton(R.string.key_canncel_exit, new DialogInterface.OnClickListener() {
                    // Cancel only logs: AlertDialog dismisses the dialog after this listener
                    // returns, and setListener is never called.
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Log.e(TAG, "点击KEY" + whichButton);
                    }
                });

        // A null listener still creates the button; its real handler is attached after show()
        // below.
        build.setPositiveButton(R.string.idOk, null);

        // 设置触摸屏幕弹窗不会消失
        setAlert = build.create();
        // Touches outside the dialog do not close it, but the back key still can, since cancelable
        // keeps its default.
        setAlert.setCanceledOnTouchOutside(false);
        // show() has to come first, because getButton returns null until the dialog's views are
        // created.
        setAlert.show();
        // The positive button does not close the dialog itself: onKeyDownPositiveButton closes it
        // once the net config is built, so refused input can be corrected.
        setAlert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e(TAG, "点击KEY" + DialogInterface.BUTTON_POSITIVE);
                        // onKeyDownPositiveButton runs only when UnitTool.doubleClickControl
                        // returns true for this button id.
                        if (UnitTool.doubleClickControl(DialogInterface.BUTTON_POSITIVE) ) {
                            //按下确定键
                            onKeyDownPositiveButton();
                        }
                    }
                });
    }



    /**
     * 关闭设置弹窗
     */
    public static void closeSetDialog() {
        // setAlert is not cleared after dismiss, so a later call dismisses the already-closed
        // dialog, which has no effect.
        if (setAlert != null) {
            setAlert.dismiss();
        }
    }

    /*
     *             将configure参数存储到本地配置文件中
     *  “threadnumber”--线程数目
     *  “testtime”--测试的时间
     *
     *  同时这里保存的是设置中的启动方式
     *  账号
     *  密码
     *  静态IP
     *  静态IP的网关
     *  子网掩码
     *  DNS
     *  上网类型：1 DHCP、2 PPPoE、3 STATIC
     */
    public void savecofigParam() {
        // 将configure参数存储到本地
        UnitTool.saveConfig(context, "threadnumber", threadnumber);
        // Thread count and test time are saved for every mode.
        UnitTool.saveConfig(context, "testtime", testtime);
        // Only the checked mode's own fields are saved after this, so values stored for the other
        // modes stay as they were; DHCP (1) has no fields of its own.
        if (iwhichTypeNet == 2) {
            // 保存PPPoE设置中选择的账号
            UnitTool.saveConfig(context, "Account", accountEdit.getText().toString().trim());
            // 保存PPPoE设置中选择的密码
            UnitTool.saveConfig(context, "Password", passwordEdit.getText().toString().trim());
        } else if (iwhichTypeNet == 3) {
            // 保存STATIC的设置参数
            UnitTool.saveConfig(context, "staticIP", Ip_edit.getText().toString().trim());
            UnitTool.saveConfig(context, "Gateway", Gateway_edit.getText().toString().trim());
            UnitTool.saveConfig(context, "Mask", Mask_edit.getText().toString().trim());
            UnitTool.saveConfig(context, "DNS", DNS_edit.getText().toString().trim());
        }
        // 保存选择的类型
        UnitTool.saveConfig(context, "whichType", iwhichTypeNet);
    }

    /**
     * 线程、时间、账号、密码等参数应用
     * 最终设置好参数后需要再调用回调参数setListener
     */
    public void onKeyDownPositiveButton() {
        // Both values come from MainActivity's static fields, not from this dialog, and they are
        // what savecofigParam stores and GenSpeedTestParam sends.
        threadnumber= MainActivity.RUNNUM;//组件中的数值
        testtime=MainActivity.RUNSCOND;
        // 对线程数目与时间等信息进行处理
        try {
            /**
             * 选择设置中哪种：
             * 1 DHCP
             * 2 PPPoE
             * 3 静态IP
             */
            switch (RadioGroup_selectType.getCheckedRadioButtonId()) {
                // Each case sets iwhichTypeNet before savecofigParam, which reads it to choose
                // which fields to save.
                case R.id.radio_DHCP:
                    //网络类型
                    iwhichTypeNet = 1;
                    // 对测试的参数进行保存
                    savecofigParam();
                    // 生成一个测速的config
                    netConfigParam = SpeedTestOpenApi.getParamToDHCP();

                    break;
                case R.id.radio_PPPOE:
                    iwhichTypeNet = 2;
                    // 对测试的参数进行保存
                    savecofigParam();
                    // 生成一个测速的config
                    netConfigParam = SpeedTestOpenApi.getParamToPPPoe(accountEdit.getText().toString().trim(),passwordEdit.getText().toString().trim());
                    break;
                case R.id.radio_STAICIP:
                    // 静态IP
                    iwhichTypeNet = 3;
                    // 对测试的参数进行保存
                    savecofigParam();
                    // 生成一个测速的config
                    netConfigParam  = SpeedTestOpenApi.getParamToStaticIP(Ip_edit.getText().toString().trim(),
                            Gateway_edit.getText().toString().trim(),Mask_edit.getText().toString().trim(),DNS_edit.getText().toString().trim());
                    break;
                // With no button checked, netConfigParam keeps its earlier value (initially null),
                // and the dialog still closes and calls the listener.
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception from saving or building the config clears the result and returns
            // before closeSetDialog, so the dialog stays open for correction and the listener is
            // not called.
            netConfigParam = null;
            e.printStackTrace();
            Log.e(TAG, "参数异常赋值");
            Toast.makeText(context,R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
            return;
        }
        // Reached only when no exception occurred; closing first means the listener runs with the
        // dialog already dismissed.
        closeSetDialog();
        // 开启测速,测速参数已经设置好了
        JSONObject testSpeedParam = GenSpeedTestParam();
        // 再将此信息发往测速指令
        setListener.onClickParamSetCallback(netConfigParam, testSpeedParam,SBtype);//弹窗数值设置完成后回调
    }

    /**
     * @功能：获取设置的测速参数集
     */
    public JSONObject GenSpeedTestParam() {
        // When MainActivity supplies 8 and 10 and no unit is stored, this builds
        // {"unit":"Mbps","threadnumber":8,"testtime":10,"method":3}; method is always 3.
        JSONObject speedTestObject = new JSONObject();
        try {
            speedTestObject.put("unit", speedUintSet);
            speedTestObject.put("threadnumber", threadnumber);
            speedTestObject.put("testtime", testtime);
            speedTestObject.put("method",3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return speedTestObject;
    }


    /**
     * 发送命令的回调
     */
    public static abstract class ParamSetListener {

        /**
         * netConfigParam can be null when no network mode was checked; SBtype is the value given
         * to the constructor.
         */
        public abstract void onClickParamSetCallback(SpeedTestOpenApi.Netconfigurate netConfigParam, JSONObject testSpeedParam,int SBtype);

    }


}
