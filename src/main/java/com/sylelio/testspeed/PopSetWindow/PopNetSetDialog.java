/*
 * Shows a settings dialog for picking how the device gets its network: DHCP, PPPoE or static IP.
 * On confirm it saves the choice, applies it through SpeedTestOpenApi and passes fixed speed-test
 * parameters to a listener. Building an instance does all of this: the constructor finds the views
 * and calls opendialog, which restores the saved choice and shows the dialog. The three ViewCtl
 * methods swap which fields show, and the positive button runs onKeyDownPositiveButton. The type
 * code iwhichTypeNet and the UnitTool config keys carry the choice between sessions.
 */
package com.sylelio.testspeed.PopSetWindow;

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
import com.sylelio.testspeed.utils.UnitTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PopNetSetDialog extends BasePopSetDialog {

    public static String TAG = "PopNetSetDialog";

    public Context context;
    public BasePopSetDialog.ParamSetListener setListener;
    /**
     * Static, so it holds the dialog most recently shown by any instance, and closeSetDialog
     * dismisses that one.
     */
    public static AlertDialog setAlert;
    public View textEntryView;
    /**
     * The first two labels are shared: PPPoE mode uses them for account and password, and static
     * mode relabels them for IP and subnet mask.
     */
    public TextView PPPOEaccount_IP_Textview, PPPOEpassword_Mask_Textview, textView_gateway, textView_DNS;
    public EditText accountEdit, passwordEdit, Mask_edit, Gateway_edit, DNS_edit, Ip_edit;
    public RadioGroup RadioGroup_selectType;
    public RadioButton radioButton_DHCP, radioButton_Static, radioButton_PPPoE;
    public LayoutInflater factory;
    /**
     * Codes 358 and 375 limit the visible radio buttons and force the type; any other value shows
     * the saved choice as is.
     */
    public int bDisplayControl = 0;

    /**
     * Stays null until a confirm click builds it, and is reset to null when building throws.
     */
    public SpeedTestOpenApi.Netconfigurate netConfigParam = null;

    /**
     * Type code: 1 is DHCP, 2 is PPPoE, 3 is static IP (see onKeyDownPositiveButton); it is also
     * saved under "whichType".
     */
    public int iwhichTypeNet = 1;

    public PopNetSetDialog(Context ct, int netTypyDisplayControl, BasePopSetDialog.ParamSetListener listener) {
        this.context = ct;
        this.setListener = listener;
        this.bDisplayControl = netTypyDisplayControl;
        factory = LayoutInflater.from(context);
        // The layout is inflated with no parent because AlertDialog.Builder.setView attaches it
        // later.
        textEntryView = factory.inflate(R.layout.dialog_netset, null);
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
        radioButton_DHCP = (RadioButton) textEntryView.findViewById(R.id.radio_DHCP);
        radioButton_Static = (RadioButton) textEntryView.findViewById(R.id.radio_STAICIP);
        radioButton_PPPoE = (RadioButton) textEntryView.findViewById(R.id.radio_PPPOE);
        // All views must be found before this call, because getConfigReSetView and the ViewCtl
        // methods use them at once.
        opendialog();
    }


    /**
     * 根据配置文件选中相应类型，并更新界面.
     */
    public void getConfigReSetView() {
        // Falls back to 1 (DHCP) when nothing was saved; the display control below can then
        // override the saved value.
        iwhichTypeNet = UnitTool.getConfig(context, "whichType", 1);
        // 根据显示控制参数，显示不同的界面.
        if (bDisplayControl == 358) // 仅显示DHCP
        {
            radioButton_DHCP.setVisibility(View.VISIBLE);
            radioButton_PPPoE.setVisibility(View.GONE);
            radioButton_Static.setVisibility(View.GONE);
            // For example, a saved type of 3 with display control 358 is forced to 1, so DHCP is
            // checked even though static was saved.
            iwhichTypeNet = 1;
        } else if (bDisplayControl == 375) // 仅显示PPPoE
        {
            radioButton_DHCP.setVisibility(View.GONE);
            radioButton_PPPoE.setVisibility(View.VISIBLE);
            radioButton_Static.setVisibility(View.GONE);
            iwhichTypeNet = 2;
        }
        // 显示默认的选择项.
        if (iwhichTypeNet == 1) {
            // The change listener is set only after this method returns, so check() fires nothing
            // here and the matching ViewCtl method must be called directly.
            RadioGroup_selectType.check(R.id.radio_DHCP);
            dhcpViewCtl();
        } else if (iwhichTypeNet == 2) {
            RadioGroup_selectType.check(R.id.radio_PPPOE);
            pppoeViewCtl();
        } else {
            // Any code other than 1 or 2 lands here, so an unknown saved value opens in static-IP
            // mode.
            RadioGroup_selectType.check(R.id.radio_STAICIP);
            staticIPViewCtl();
        }
    }

    /**
     * DHCP相关界面设置
     */
    public void dhcpViewCtl() {
        Log.v(TAG, "本次选取的是DHCP");
        // Hides every input row, because DHCP needs no user data.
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

    /**
     * PPPoE相关界面设置
     */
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

        // Reloads the saved values each time PPPoE is chosen, so edits not yet confirmed are lost
        // when switching modes.
        accountEdit.setText(UnitTool.getConfig(context, "Account", "test"));
        passwordEdit.setText(UnitTool.getConfig(context, "Password", "test"));

        // Puts the PPPoE labels back, because staticIPViewCtl may have relabeled these shared
        // TextViews.
        PPPOEaccount_IP_Textview.setText(R.string.key_pppoe_accounts);
        PPPOEpassword_Mask_Textview.setText(R.string.key_pppoe_password);
    }

    /**
     * 静态IP相关界面设置
     */
    public void staticIPViewCtl() {
        Log.v(TAG, "本次选取的是静态IP");
        PPPOEaccount_IP_Textview.setVisibility(View.VISIBLE);
        PPPOEpassword_Mask_Textview.setVisibility(View.VISIBLE);
        textView_gateway.setVisibility(View.VISIBLE);
        textView_DNS.setVisibility(View.VISIBLE);

        // The account and password edits share the label rows with the IP and mask edits, so they
        // are hidden here to leave one input per label.
        passwordEdit.setVisibility(View.GONE);
        accountEdit.setVisibility(View.GONE);

        Mask_edit.setVisibility(View.VISIBLE);
        Gateway_edit.setVisibility(View.VISIBLE);
        DNS_edit.setVisibility(View.VISIBLE);
        Ip_edit.setVisibility(View.VISIBLE);

        PPPOEaccount_IP_Textview.setText("IP：");
        PPPOEpassword_Mask_Textview.setText(R.string.key_subMask);
        // Fills the fields from the saved config; the branches below can then replace some of
        // these values.
        Ip_edit.setText(UnitTool.getConfig(context, "staticIP", "192.168.200.5"));
        Gateway_edit.setText(UnitTool.getConfig(context, "Gateway", "192.168.200.254"));
        Mask_edit.setText(UnitTool.getConfig(context, "Mask", "255.255.255.0"));
        DNS_edit.setText(UnitTool.getConfig(context, "DNS", "114.114.114.114"));
        // With display control 358, the saved IP and gateway are replaced by fixed values, while
        // the saved mask and DNS are kept.
        if (bDisplayControl == 358) {
            Ip_edit.setText("192.168.2.221");
            Gateway_edit.setText("192.168.2.1");
        }
        else if (bDisplayControl == 375) {
            // With display control 375, the same saved values are loaded again, so the fields
            // match the plain load above.
            Ip_edit.setText(UnitTool.getConfig(context, "staticIP", "192.168.200.5"));
            Gateway_edit.setText(UnitTool.getConfig(context, "Gateway", "192.168.200.254"));
            Mask_edit.setText(UnitTool.getConfig(context, "Mask", "255.255.255.0"));
            DNS_edit.setText(UnitTool.getConfig(context, "DNS", "114.114.114.114"));
        }
    }

    /**
     * 打开弹窗界面
     */
    public void opendialog() {
        getConfigReSetView();

        // Registered after the first check() so the initial selection does not trigger it; each
        // later selection swaps the visible fields.
        RadioGroup_selectType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 获取变更后的选中项的ID
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.radio_DHCP) {
                    dhcpViewCtl();
                } else if (radioButtonId == R.id.radio_PPPOE) {
                    pppoeViewCtl();
                } else // R.id.radio_STAICIP
                {
                    // Any id other than DHCP or PPPoE, including -1 if the group were cleared,
                    // shows the static-IP fields.
                    staticIPViewCtl();
                }
            }
        });

        // Builder buttons close the dialog after their handler runs, so the negative button only
        // logs.
        AlertDialog.Builder mAlerdlg = new AlertDialog.Builder(context);
        mAlerdlg.setInverseBackgroundForced(true);
        mAlerdlg.setView(textEntryView);
        mAlerdlg.setTitle(R.string.settings);
        mAlerdlg.setNegativeButton(R.string.key_canncel_exit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.e(TAG, "点击KEY" + whichButton);
            }
        });
        mAlerdlg.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Log.e(TAG, "点击KEY" + whichButton);
                // The work runs only when UnitTool.doubleClickControl returns true for this button
                // code.
                if (UnitTool.doubleClickControl(whichButton)) {
                    onKeyDownPositiveButton();
                }
            }
        });
        // The instance is stored in the static field so closeSetDialog can dismiss it later.
        setAlert = mAlerdlg.create();
        setAlert.setCanceledOnTouchOutside(false);  // 设置点击屏幕Dialog不消失
        setAlert.show();
    }

    @Override
    public void closeSetDialog() {
        // The null check covers a call made before any dialog has been created.
        if (null != setAlert)
            setAlert.dismiss();
    }

    /**
     * 获取相应拨号类型的参数并保存
     */
    public void savecofigParam() {
        // Reads the type code set just before this call, so callers must assign iwhichTypeNet
        // first; DHCP (1) saves only the type.
        if (iwhichTypeNet == 2) // 选择的是PPPOE
        {
            UnitTool.saveConfig(context, "Account", accountEdit.getText().toString().trim());
            UnitTool.saveConfig(context, "Password", passwordEdit.getText().toString().trim());
        } else if (iwhichTypeNet == 3) // 选择的是静态IP
        {
            UnitTool.saveConfig(context, "staticIP", Ip_edit.getText().toString().trim());
            UnitTool.saveConfig(context, "Gateway", Gateway_edit.getText().toString().trim());
            UnitTool.saveConfig(context, "Mask", Mask_edit.getText().toString().trim());
            UnitTool.saveConfig(context, "DNS", DNS_edit.getText().toString().trim());
        }
        // Saved last for every type, so the next dialog opens on this selection.
        UnitTool.saveConfig(context, "whichType", iwhichTypeNet);
    }

    /**
     * 点击确定按钮的触发事件
     */
    public void onKeyDownPositiveButton() {
        try {
            // The checked radio button, not iwhichTypeNet, decides the mode; each case writes the
            // matching code before saving.
            switch (RadioGroup_selectType.getCheckedRadioButtonId()) {
                case R.id.radio_DHCP:    // 选择的是DHCP
                {
                    iwhichTypeNet = 1;
                    savecofigParam();
                    // Settings are saved before the config object is built, so they persist even
                    // if building throws.
                    netConfigParam = SpeedTestOpenApi.getParamToDHCP();
                }
                break;
                case R.id.radio_PPPOE:    // 选择的是PPPOE
                {
                    iwhichTypeNet = 2;
                    savecofigParam();
                    netConfigParam = SpeedTestOpenApi.getParamToPPPoe(
                            accountEdit.getText().toString().trim(), passwordEdit.getText().toString().trim());
                }
                break;
                case R.id.radio_STAICIP:   // 选择的是静态IP
                {
                    iwhichTypeNet = 3;
                    savecofigParam();
                    netConfigParam = SpeedTestOpenApi.getParamToStaticIP(
                            Ip_edit.getText().toString().trim(), Gateway_edit.getText().toString().trim(),
                            Mask_edit.getText().toString().trim(), DNS_edit.getText().toString().trim());
                }
                break;
                // With nothing checked, netConfigParam keeps its earlier value, and it is still
                // passed to setNetWork and the listener below.
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure while building parameters shows a toast and returns early, so the network
            // is not changed and the listener is not called.
            netConfigParam = null;
            e.printStackTrace();
            Log.e(TAG, "参数异常赋值");
            Toast.makeText(context, R.string.key_param_err_order_send_false, Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // A failure when applying the network is only printed, and the flow still reaches the
            // listener callback.
            SpeedTestOpenApi.setNetWork(netConfigParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Speed-test parameters do not depend on the chosen network mode; they come from fixed
        // values.
        JSONObject jStartTestParam = GenSpeedTestParam();
        setListener.onClickParamSetCallback(jStartTestParam);
    }

    /**
     * 生成测速所需的参数
     *
     * @return JSONObject 测速所需参数
     */
    public JSONObject GenSpeedTestParam() {
        // Fixed values: 5 threads, a test time of 15 and method 3, plus a download URL and an
        // upload URL.
        JSONObject jStartTestParam = new JSONObject();
        try {
            jStartTestParam.put("threadnumber", 5);
            jStartTestParam.put("testtime", 15);
            jStartTestParam.put("method", 3);
            jStartTestParam.put("url", "http://203.0.113.1/netspeet/data/speet.dat");
            jStartTestParam.put("upurl", "http://203.0.113.2:21356");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jStartTestParam;
    }
}
