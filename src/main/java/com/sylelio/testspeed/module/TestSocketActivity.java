/*
 * Lets the user point a socket helper at the Wi-Fi gateway, send a fixed JSON request and see the
 * reply. onCreate binds the views and fills in the gateway IP from DHCP and port 17998. It also
 * creates one SocketAcceptThread that both buttons share: the connection button starts a
 * connection carrying the request, and the send button sends it again. Replies arrive through a
 * listener that may run off the UI thread, so every view update is posted with runOnUiThread, and
 * status text goes through macFail.
 */
package com.sylelio.testspeed.module;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sylelio.testspeed.utils.CommonUtil;

import com.sylelio.testspeed.R;
import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.listener.CallbackParamListener;
import com.sylelio.testspeed.model.TcpReceive;
import com.sylelio.testspeed.model.TcpReceiveMac;

public class TestSocketActivity extends AppCompatActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.btnConnection)
    Button btnConnection;
    @BindView(R.id.etIP)
    EditText etIP;
    @BindView(R.id.etPort)
    EditText etPort;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    @BindView(R.id.fab)
    FloatingActionButton fab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_socket);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        String ip = getWangguanIp();
        etIP.setText(ip);
        etPort.setText("17998");

        // The listener first shows the raw reply, then unwraps it in two steps. The outer object's
        // return_Parameter is Base64-decoded and parsed as JSON again, and only a non-empty MAC
        // field counts as success. Each step that fails reports its own message. A null obj means
        // the helper reported a problem in msg instead.
        final SocketAcceptThread socketAcceptThread = new SocketAcceptThread(new CallbackParamListener() {
            @Override
            public void onCall(final Object obj, String msg) {

                if (obj != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            tvResult.setText(obj.toString());
                        }
                    });

                    TcpReceive data = JsonUtil.stringToObj(obj.toString(), TcpReceive.class);
                    if (data != null) {
                        String s = new String(Base642.decode(data.return_Parameter));

                        TcpReceiveMac tcpReceiveMac = JsonUtil.stringToObj(s, TcpReceiveMac.class);
                        if (tcpReceiveMac != null && !TextUtils.isEmpty(tcpReceiveMac.MAC)) {
                            macFail("获取mac " + tcpReceiveMac.MAC);
                        } else {
                            macFail("数据解析2 失败");
                        }
                    } else {
                        macFail("数据解析1 失败");
                    }

                } else {

                    macFail(msg);

                }

            }
        });

        btnConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // parseInt throws on empty text, non-numeric text, or values outside int range
                // such as 99999999999, and the catch block reports this with a toast.
                int port = 0;

                try {
                    port = Integer.parseInt(etPort.getText().toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    macFail("请输入正确的端口号");
                }

                String msg = "{\"RPCMethod\":\"Post1\",\"Version\":\"\",\"ID\":0,\"Plugin_Name\":\"DeviceInfo\",\"SequenceId\":\"12345678\",\"Parameter\":\"eyJDbWRUeXBlIjoiR0VUX1NOX0lORk8iLCJTZXF1ZW5jZUlkIjoiNjE2NjAifQ==\"}";
                socketAcceptThread.startConnection(etIP.getText().toString(), port, msg);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "{\"RPCMethod\":\"Post1\",\"Version\":\"\",\"ID\":0,\"Plugin_Name\":\"DeviceInfo\",\"SequenceId\":\"12345678\",\"Parameter\":\"eyJDbWRUeXBlIjoiR0VUX1NOX0lORk8iLCJTZXF1ZW5jZUlkIjoiNjE2NjAifQ==\"}";
                // The boolean returned by send decides which of the two toasts is shown.
                boolean send = socketAcceptThread.send(msg);
                CommonUtil.toast(TestSocketActivity.this, !send ? "无法连接到网关,发送失败" : "发送成功");
            }
        });

    }


    /**
     * Posts to the UI thread so that callers on the socket thread can report status safely. The
     * same text goes both to a toast and to tvPrompt, which keeps showing the latest message.
     */
    private void macFail(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                CommonUtil.toast(TestSocketActivity.this, msg);
                tvPrompt.setText(msg);
            }
        });
    }


    /**
     * 获取网关 ip
     */
    public String getWangguanIp() {
        // 获取wifi服务
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        DhcpInfo di = wm.getDhcpInfo();
        // The gateway address is an int widened to long, and long2ip reads its lowest byte as the
        // first octet.
        long getewayIpL = di.gateway;
        String getwayIpS = long2ip(getewayIpL);
        long netmaskIpL = di.netmask;
        long2ip(netmaskIpL);

        return getwayIpS;
    }


    /**
     * Reads four bytes starting from the low end. For example, 0x0101A8C0 gives C0=192, A8=168,
     * 01=1 and 01=1, so the result is 192.168.1.1. Masking each byte with 0xff keeps the octets
     * correct even when a negative int was widened to long.
     */
    String long2ip(long ip) {
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ip & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 8) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 16) & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) ((ip >> 24) & 0xff)));
        return sb.toString();
    }

}
