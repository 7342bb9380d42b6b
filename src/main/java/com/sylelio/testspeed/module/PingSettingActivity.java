/*
 * Lets the user edit the ping host and three labelled test-site addresses held in a PingInfo
 * received through the launching Intent, then returns the edited object. onCreate inflates the
 * layout, looks up the views, attaches click handlers and copies the incoming PingInfo into the
 * fields. The save button writes non-empty field values back into that same instance and sends it
 * back with result code 2. The default button only overwrites the instance and refreshes the
 * fields.
 */
package com.sylelio.testspeed.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylelio.testspeed.R;
import com.sylelio.testspeed.model.PingInfo;
import com.sylelio.testspeed.utils.EmptyUtils;

public class PingSettingActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView pingSpeedDefault;
    private LinearLayout titleLin;
    private EditText pingAddressEt;
    private TextView showText;
    private EditText wzOneAddress;
    private EditText wzOneAddressEt;
    private EditText wzTwoAddress;
    private EditText wzTwoAddressEt;
    private EditText wzThreeAddress;
    private EditText wzThreeAddressEt;
    private LinearLayout dizhiLin;
    private TextView settingButton;
    private RelativeLayout detailRe;
    /**
     * Shared by setConfig, setPIngInfo and setDefaultPIngInfo; it is the object read from the
     * "pingInfo" extra and later put back under that key, so all edits are made to it in place.
     */
    PingInfo pingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_ping);
        // findView must run before setListen and setConfig, since both dereference the view fields
        // it fills.
        findView();
        setListen();
        pingInfo = (PingInfo) getIntent().getSerializableExtra("pingInfo");
        setConfig(pingInfo);
    }

    /**
     * Copies each PingInfo value into its matching edit text; when EmptyUtils reports the object
     * empty, the fields keep their layout contents.
     */
    private void setConfig(PingInfo pingInfo) {
        if (EmptyUtils.isNotEmpty(pingInfo)) {
            pingAddressEt.setText(pingInfo.getPingAdress());
            wzOneAddress.setText(pingInfo.getOneString());
            wzOneAddressEt.setText(pingInfo.getOneAdress());
            wzTwoAddress.setText(pingInfo.getTwoString());
            wzTwoAddressEt.setText(pingInfo.getTwoAdress());
            wzThreeAddress.setText(pingInfo.getThreeString());
            wzThreeAddressEt.setText(pingInfo.getThreeeAdress());
        }
    }

    private void findView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        pingSpeedDefault = (TextView) findViewById(R.id.ping_speed_default);
        titleLin = (LinearLayout) findViewById(R.id.title_lin);
        pingAddressEt = (EditText) findViewById(R.id.ping_address_et);
        showText = (TextView) findViewById(R.id.show_text);
        wzOneAddress = (EditText) findViewById(R.id.wz_one_address);
        wzOneAddressEt = (EditText) findViewById(R.id.wz_one_address_et);
        wzTwoAddress = (EditText) findViewById(R.id.wz_two_address);
        wzTwoAddressEt = (EditText) findViewById(R.id.wz_two_address_et);
        wzThreeAddress = (EditText) findViewById(R.id.wz_three_address);
        wzThreeAddressEt = (EditText) findViewById(R.id.wz_three_address_et);
        dizhiLin = (LinearLayout) findViewById(R.id.dizhi_lin);
        settingButton = (TextView) findViewById(R.id.setting_button);
        detailRe = (RelativeLayout) findViewById(R.id.detail_re);
    }

    private void setListen() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PingSettingActivity.this.finish();
            }
        });
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPIngInfo();
            }
        });
        pingSpeedDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDefaultPIngInfo();
            }
        });
    }

    /**
     * Reads each edit text trimmed. The ping host and each site address replace the stored value
     * only when non-empty, so a cleared field keeps the old value. A site's label is written only
     * together with its address.
     */
    private void setPIngInfo() {
        String pingAddress = pingAddressEt.getText().toString().trim();
        if (EmptyUtils.isNotEmpty(pingAddress)) {
            pingInfo.setPingAdress(pingAddress);
        }
        String url = wzOneAddressEt.getText().toString().trim();
        if (EmptyUtils.isNotEmpty(url)) {
            pingInfo.setOneAdress(url);
            String string = wzOneAddress.getText().toString().trim();
            // A blank label falls back to a fixed numbered label; for example, site 2 with an
            // address filled and its label empty stores the second fallback.
            if (!EmptyUtils.isNotEmpty(string)) {
                string = "测试点1";
            }
            pingInfo.setOneString(string);
        }
        String url2 = wzTwoAddressEt.getText().toString().trim();
        if (EmptyUtils.isNotEmpty(url2)) {
            pingInfo.setTwoAdress(url2);
            String string = wzTwoAddress.getText().toString().trim();
            if (!EmptyUtils.isNotEmpty(string)) {
                string = "测试点2";
            }
            pingInfo.setTwoString(string);
        }
        String url3 = wzThreeAddressEt.getText().toString().trim();
        if (EmptyUtils.isNotEmpty(url3)) {
            pingInfo.setThreeeAdress(url3);
            String string = wzThreeAddress.getText().toString().trim();
            if (!EmptyUtils.isNotEmpty(string)) {
                string = "测试点3";
            }
            pingInfo.setThreeString(string);
        }
        showLoading("设置中...");
        // Sends the updated object back under the same "pingInfo" key used for the incoming extra,
        // with result code 2, then closes the screen.
        Intent intent = new Intent();
        intent.putExtra("pingInfo", pingInfo);
        setResult(2, intent);
        finish();
    }

    /**
     * Overwrites all seven values with fixed hosts and labels, then refreshes the fields through
     * setConfig. Nothing is returned to the caller until the save button runs setPIngInfo, which
     * then reads these refreshed fields.
     */
    private void setDefaultPIngInfo() {
        pingInfo.setPingAdress("www.baidu.com");

        pingInfo.setOneAdress("http://www.sina.com.cn");
        pingInfo.setOneString("新浪");

        pingInfo.setTwoAdress("http://www.163.com");
        pingInfo.setTwoString("网易");

        pingInfo.setThreeeAdress("http://m.sohu.com");
        pingInfo.setThreeString("搜狐");
        setConfig(pingInfo);
    }


}
