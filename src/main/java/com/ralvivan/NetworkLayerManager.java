/*
 * Runs network-layer tests on the module over BluetoothChannel. Each start method stores the
 * caller's callback in a static field, packs its parameters as JSON into a CommandCode frame and
 * writes it. Replies travel from BluetoothChannel through NetLayerForwarder into the protocol
 * built in init, which raises numbered events on NetLayerEventHandler. That handler reports them
 * through the stored callback and then stops receiving or releases the channel. init must run
 * before any test, and only the most recent caller's callback gets events.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMNetworkLayerTestApi;
import com.ralvivan.support.openapi.SuperModuleConst;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLayerManager implements NetworkLayerTestControl {
    /**
     * Shared by every start method and the static event handler; each start call replaces it, so
     * events go to whichever caller started last.
     */
    public static GigaMNetworkLayerTestApi.NetLayerTestResultCallBack netLayerCallback;
    private DataChannel2 protocol = null;
    public static final String TAG="SuperNetworkLayerManager";
    @Override
    public void init() {
        // The listener is installed before protocol exists; this works because the forwarder reads
        // protocol only when data arrives.
        BluetoothChannel.setDataListener(new NetLayerForwarder());
        protocol = new NetTestVer1Protocol(new NetLayerEventHandler());
    }

    @Override
    public void startTcpTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean bean, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack resultcallBack) {
        if (bean == null || resultcallBack == null) {
            throw new IllegalArgumentException();
        }
        netLayerCallback = resultcallBack;
        JSONObject simpleArgs = new JSONObject();
        // groupArgs starts as the same object as simpleArgs, so the flat object is sent unless the
        // process is Banan113BTProgress, where it becomes
        // {"param":{"pingAddress":…,"pingTime":…,"pingByte":…}}.
        JSONObject groupArgs = simpleArgs;
        try {
            simpleArgs.put("pingAddress", bean.ipAddr);
            simpleArgs.put("pingTime", bean.pingTime);
            simpleArgs.put("pingByte", bean.pingPackageLen);
            if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.Banan113BTProgress) {
                groupArgs = new JSONObject();
                groupArgs.put("param", simpleArgs);
            }


        } catch (JSONException e) {
        }
        // A JSONException is swallowed above, so whatever was built before the failing put is
        // still sent.
        byte[] command = CommandCode.PingOrde.buildWithArgs(groupArgs.toString());
        try {
            BluetoothChannel.writeOnly(command);
            // Ping results stream back with a 10000 ms receive limit, which the event handler ends
            // early on the final result (argi1 == 1). A failed write is only printed, so the
            // callback hears nothing.
            BluetoothChannel.startReceiving(10000);
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void stopTest() {
        byte[] command = CommandCode.StopPing.build();
        try {
            BluetoothChannel.writeOnly(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelTest() {
        byte[] command = CommandCode.StopTracert.build();
        try {
            BluetoothChannel.writeOnly(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startUdpTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean bean, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack resultcallBack) {

        if (bean == null || resultcallBack == null) {
            throw new IllegalArgumentException();
        }

        netLayerCallback = resultcallBack;
        JSONObject PingJson = new JSONObject();
        try {
            PingJson.put("ifconfigparam", bean.ifconfigparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the Ifconfig command; the reply arrives as event -45, which reports
        // ifconfigResultRve and releases the channel. A timeout after 7000 ms is dropped silently.
        byte[] command = CommandCode.Ifconfig.buildWithArgs(PingJson.toString());
        try {
            BluetoothChannel.writeWithTimeout(command, 7000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
        }
    }

    @Override
    public void startPingTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean bean, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack resultcallBack) {

        if (bean == null || resultcallBack == null) {
            throw new IllegalArgumentException();
        }
        netLayerCallback = resultcallBack;
        JSONObject RouteJson = new JSONObject();
        try {
            RouteJson.put("routeparam", bean.routeparam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The frame is CommandCode.Route carrying bean.routeparam; its result returns as event
        // -44.
        byte[] command = CommandCode.Route.buildWithArgs(RouteJson.toString());
        try {
            BluetoothChannel.writeWithTimeout(command, 5000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    public static class NetLayerEventHandler extends EventListener2 {

        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {
            // Event codes are compared as signed bytes, e.g. 0xD1 (209) casts to -47 and 0xE1
            // (225) to -31. No case checks netLayerCallback for null, so a start method must have
            // set it first.
            switch ((byte) event) {

                case -47:
                    netLayerCallback.pingResultRve(argi1, (String) argo);
                    // Ping results can arrive several times; only argi1 == 1 ends receiving.
                    if (argi1 == 1) {
                        BluetoothChannel.stopReceiving();
                    }
                    break;
                case -31:
                    netLayerCallback.stateReport(0xE1, "测试结束");
                    break;
                case -45:
                    netLayerCallback.ifconfigResultRve(argi1, (String) argo);
                    // Ifconfig and route replies come once, so the channel is released right after
                    // reporting.
                    BluetoothChannel.release();
                    break;
                case -44:
                    netLayerCallback.routeResultRve(argi1, (String) argo);
                    BluetoothChannel.release();
                    break;
                case -43:
                    netLayerCallback.tracertResultRve(argi1, (String) argo);
                    // Tracert results stream like ping results; the channel is released only on
                    // argi1 == 1.
                    if (argi1 == 1) {
                        BluetoothChannel.release();
                    }
                    break;

            }
        }
    }

    @Override
    public void startDnsTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean bean, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack resultcallBack) {
        if (bean == null || resultcallBack == null) {
            throw new IllegalArgumentException();
        }
        netLayerCallback = resultcallBack;
        JSONObject Dnsparam = new JSONObject();
        JSONObject param = Dnsparam;
        try {
            Dnsparam.put("ipaddr", bean.ipAddr);
            Dnsparam.put("overtime", bean.overtime);
            if(SuperModuleConst.currentProcess==SuperModuleConst.ProcessEnum.Banan113BTProgress){
                param = new JSONObject();
                param.put("param",Dnsparam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] command = CommandCode.Tracert.buildWithArgs(param.toString());
        try {
            // The timeout is overtime times 255 seconds in milliseconds, e.g. "2" gives 2*255*1000
            // = 510000 ms. A non-numeric overtime throws NumberFormatException after the callback
            // is stored, and values above 8421 overflow int.
            BluetoothChannel.writeWithTimeout(command, Integer.parseInt(bean.overtime) * 255 * 1000);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    public class NetLayerForwarder implements EventListener {

        @Override
        public void onEvent(int event, int argi1, int argi2, Object argo) {
            protocol.onEvent(event, argi1, argi2, argo);
        }
    }


}
