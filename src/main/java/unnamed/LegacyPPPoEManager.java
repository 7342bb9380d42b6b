package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.valvovo.sdk.callback.PPPoEListener;
import com.valvovo.sdk.entity.PPPoEEntity;
import com.valvovo.sdk.speed.pda_speedtest.SpeedServerInfo;
import com.valvovo.sdk.utils.LogUtils;

import org.json.JSONObject;

public class LegacyPPPoEManager extends PPPoEBase {
    private static LegacyPPPoEManager instance;
    private Context context;
    private static final int PROGRESS_IDLE = 0;

    private static final int PROGRESS_START = 20;
    private static final int PROGRESS_START_SEND = 21;
    private static final int PROGRESS_STARTED = 22;
    private static final int PROGRESS_INITED = 23;

    private static final int PROGRESS_STOP = 30;
    private static final int PROGRESS_STOP_SEND = 31;

    // phase: 1 while dialing, 2 while hanging up
    private int state = PROGRESS_IDLE, phase;

    private static final int TCP_PORT = 6000;
    private PppoeCredentials params;

    private PpoeTcpClient client;

    private PPPoEListener listener;

    public String startAction = "start_poe";

    private final int timeoutMs = 6000;
    // The speed module's address, read from its setting at each session start.
    private String moduleAddress = HardwareConfig.getAltDeviceIp();
    private int running = 0;

    @Override
    public void setListener(PPPoEListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyFail(int code) {
        if (listener != null) {
            listener.onPPPoEFail(code, ErrorMessages.getErrorMessage(context, code));
        }
    }

    private LegacyPPPoEManager(Context context) {
        this.context = context;
        params = new PppoeCredentials();
    }

    public static LegacyPPPoEManager getInstance(Context context) {
        synchronized (LegacyPPPoEManager.class) {
            if (instance == null) {
                instance = new LegacyPPPoEManager(context);
            }
        }

        return instance;
    }

    @Override
    public void stop() {
        cleanup();
        this.listener = null;
    }

    private void cleanup() {
        if (client != null) {
            client.stopClient();
            client = null;
        }

        state = PROGRESS_IDLE;
        resetRunning();
    }

    @Override
    public void start5(String username, String password) {
        result = null;
        params.setUsername(startAction);
        params.setPassword(username);
        params.setServiceName(password);
        phase = 1;
        startSession(PROGRESS_START);
        if (listener != null)
            listener.onPPPoEStart();
        startMonitor();
    }

    @Override
    public void hangUp() {
        phase = 2;
        startSession(PROGRESS_STOP);
    }

    private void resetRunning() {
        running = 0;
    }

    private void startMonitor() {
        synchronized (LegacyPPPoEManager.class) {
            if (running == 0) {
                running = 1;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        running = 2;
                        while (running > 0) {
                            if (state == PROGRESS_STARTED) {
                                client.sendMessage(CommandPacket.buildHandshake());
                            }
                            SystemClock.sleep(2000);
                        }
                        running = 0;
                    }
                }).start();
            }
        }
    }

    private void startSession(int newState) {
        if (client != null) {
            if (client.getRunState() == 0) {
                client.stopClient();
            } else {
                client.stopClient();
            }
        }
        state = newState;
        moduleAddress = SpeedServerInfo.getSpeedServerAddr(context);
        client = new PpoeTcpClient(moduleAddress, TCP_PORT);
        client.setListener(new DeviceMsgDecoder.DecodeListener() {
            @Override
            public void onResponse(MsgResp response) {
                handleResponse(response);
            }

            @Override
            public void onStatus(PoeStatus status) {
                handleResult(status);
            }
        });
        client.setListener(new PpoeTcpClient.StateListener() {
            @Override
            public void onStateChanged(ClientConnection state) {
                handleState(state);
            }
        });
        client.start();
    }

    private void applyNetwork(PoeStatus status) {
        if (context == null) {
            return;
        }

        EthernetBroadcaster.sendCustomStaticConfig(context, HardwareConfig.getDeviceIp(),
                "255.255.255.0", status.getLanIp(), status.getDns1(),
                status.getDns2());
    }


    private void handleResult(PoeStatus info) {
        if (info.getStatus().equalsIgnoreCase("on")) {
            state = PROGRESS_INITED;
            result = info;
            applyNetwork(info);
            if (listener != null) {
                SystemClock.sleep(2000);
                if (listener != null) {
                    PPPoEEntity entity = new PPPoEEntity();
                    entity.setLanIp(info.getLanIp());
                    entity.setWanIp(info.getWanIp());
                    entity.setGateway(info.getGateway());
                    entity.setDns1(info.getDns1());
                    entity.setDns2(info.getDns2());
                    listener.onPPPoESuccess(entity);
                }
            }
        } else if (info.getStatus().equalsIgnoreCase("none")) {
            if (phase == 2) {
                if (listener != null)
                    listener.onPPPoEStop();
            } else {
                notifyFail(1050);
            }
            state = PROGRESS_IDLE;
        } else {
            LogUtils.e("拨号中…");
        }
    }


    private void handleResponse(MsgResp response) {
        if (response.getRcode().contentEquals("200")) {
            state = PROGRESS_STARTED;
        } else {
            reportError(6);
        }
    }

    private void handleState(ClientConnection info) {
        int stateVal = info.getClientId();

        if (client != null) {
            switch (stateVal) {
                case 1:
                    sendCommand();
                    break;
                case 3:
                    if (state == PROGRESS_STARTED) {
                        state = 1;
                        client.stopClient();
                        client = null;
                        LogUtils.e("ppoe_c", "STATE_QUERY reconnect");
                        client = new PpoeTcpClient(moduleAddress, TCP_PORT);
                        client.setListener(new PpoeTcpClient.StateListener() {
                            @Override
                            public void onStateChanged(ClientConnection conn) {
                                handleState(conn);
                            }
                        });
                        client.start();
                        state = PROGRESS_STARTED;
                    } else {
                        client.stopClient();
                        client = null;
                        if (state != PROGRESS_IDLE) {
                            reportError(3);
                        }
                    }

                    break;
            }
        }
    }

    private void sendCommand() {
        if (state == PROGRESS_START) {
            state = PROGRESS_START_SEND;
            reportError(1);

            String json = "{\"cmd\": " + JSONObject.quote(params.getUsername()) + "," +
                    "\"username\": " + JSONObject.quote(params.getPassword()) + "," +
                    "\"password\": " + JSONObject.quote(params.getServiceName()) + "}";
            client.sendMessage(CommandPacket.buildStart(json));
        } else if (state == PROGRESS_STOP) {
            state = PROGRESS_STOP_SEND;
            reportError(1);
            client.sendMessage(CommandPacket.buildStop());
        }
    }

    public void reportError(int type) {
        if (state == PROGRESS_IDLE) {
            return;
        }

        switch (type) {
            case 1:
                LogUtils.e("已连接上设备");
                break;
            case 2:
                state = PROGRESS_IDLE;
                notifyFail(1051);
                break;
            case 3:
                state = PROGRESS_IDLE;
                notifyFail(1052);
                break;
            case 6:
                if (state == PROGRESS_START_SEND) {
                    notifyFail(1053);
                } else if (state == PROGRESS_STOP_SEND) {
                    notifyFail(1056);
                }
                break;
            case 8:
                if (state != PROGRESS_IDLE) {
                    notifyFail(1055);
                }
                state = PROGRESS_IDLE;
                break;
            default:
                break;
        }
    }

}
