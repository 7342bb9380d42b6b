/*
 * Builds shell command lines for the board. They come either from constructor arguments or from
 * static factories, each returning one signal or an ordered list of them. Values passed in are
 * wrapped by quote so the shell sees each as one literal word. Several factories form steps of one
 * exchange. The wget posts save their replies to qhStep1 through qhStep4, and catQhStep1 prints
 * the first. The echo pair assembles send.txt, which pushDownResultCat posts, so Echo1 must come
 * before any Echo2 and both before the cat step.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.constant.ExtCmdMessage;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one shell command line for the board. getSignal() adds the EXT prefix, the board-command
 * code and a CRLF. Every factory starts cmd with the comma that separates the code from the
 * command text.
 */
public class HighSpeedTestSignal extends BaseSignal {
    /**
     * Holds the text sent after the code. The remaining fields are filled only by the six-argument
     * constructor and are kept for nothing else here.
     */
    private String cmd;
    private String ipaddress;
    private String port;
    private String user;
    private String passwd;
    private String file;
    private String bufferSize;
    public HighSpeedTestSignal(String ipaddress, String port, String user, String passwd, String file, String bufferSize) {
        this.ipaddress = ipaddress;
        this.port = port;
        this.user = user;
        this.passwd = passwd;
        this.file = file;
        this.bufferSize = bufferSize;
        StringBuffer sb = new StringBuffer();
        // Each quoted argument is followed by a space, so the line ends with a trailing space
        // before the CRLF that getSignal adds.
        sb.append(",ftp-pppoe ")
                .append(quote(this.ipaddress) + " ")
                .append(quote(this.port) + " ")
                .append(quote(this.user) + " ")
                .append(quote(this.passwd) + " ")
                .append(quote(this.file) + " ")
                .append(quote(this.bufferSize) + " ");
        cmd = sb.toString();
    }


    public HighSpeedTestSignal(String cmd) {
        this.cmd = cmd;
    }
    /**
     * Joins the two parts with no separator, so the second part must bring its own leading space,
     * as the two-argument setHighSpeedStaticIpaddress does with " netmask ".
     */
    public HighSpeedTestSignal(String cmd,String cmd2) {
        this.cmd = cmd;
        this.cmd += cmd2;
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\'' (close, escaped
     * quote, reopen), so it's becomes 'it'\''s'. A null value becomes 'null' through
     * String.valueOf.
     */
    private static String quote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    public static HighSpeedTestSignal getNodes(String os,String phoneInfo,String userName,String mac){
        // The four values are placed raw inside JSON double quotes. The finished jsonParam text is
        // then quoted as one shell word for --post-data, and the reply is saved to qhStep1.
        String data = "jsonParam={\"os\":\"" + os + "\",\"phoneInfo\":\"" + phoneInfo + "\",\"userId\":\"" + userName + "\",\"mac\":\"" + mac + "\"}";
        return new HighSpeedTestSignal(",wget --post-data " + quote(data) + " http://203.0.113.10:8093/sts-qh-appweb/appTsOperAction/pushTsNodes.action -O qhStep1");


    }
    /**
     * The caller passes ready-made JSON. It is prefixed with jsonParam=, quoted and posted, and
     * the reply is stored in qhStep2.
     */
    public static HighSpeedTestSignal pushServerQuality(String cmd){
        cmd ="jsonParam=" + cmd;
        return new HighSpeedTestSignal(",wget --post-data "+quote(cmd)+" http://203.0.113.10:8093/sts-qh-appweb/appTsOperAction/pushServerQuality.action -O qhStep2" );
    }

    /**
     * Same pattern as pushServerQuality, but a different action whose reply goes to qhStep3.
     */
    public static HighSpeedTestSignal getDownIndexParam(String cmd){
        cmd =  "jsonParam=" + cmd;
        return new HighSpeedTestSignal(",wget --post-data " + quote(cmd) + " http://203.0.113.10:8093/sts-qh-appweb/appTsOperAction/getDownIndexParam.action -O qhStep3");
    }

    /**
     * Same pattern again, with the reply written to qhStep4.
     */
    public static HighSpeedTestSignal pushDownResult(String cmd){
        cmd = "jsonParam=" + cmd;
        return new HighSpeedTestSignal(",wget --post-data "+quote(cmd)+" http://203.0.113.10:8093/sts-qh-appweb/appTsOperAction/pushDownResult.action -O qhStep4");
    }


    /**
     * Writes jsonParam= plus the value into send.txt with echo -n. The > truncates any earlier
     * file, and no newline is added, so a following Echo2 continues on the same line.
     */
    public static HighSpeedTestSignal pushDownResultEcho1(String cmd){
        cmd = "jsonParam=" + cmd;
        return new HighSpeedTestSignal(",echo -n "+quote(cmd)+"> send.txt");
    }

    /**
     * Appends the value without a jsonParam= prefix and with a trailing newline, extending the
     * body started by pushDownResultEcho1.
     */
    public static HighSpeedTestSignal pushDownResultEcho2(String cmd){
        return new HighSpeedTestSignal(",echo "+quote(cmd)+">> send.txt");
    }

    /**
     * $(cat send.txt) is unquoted, so the board's shell word-splits the file content. It posts to
     * the same action as pushDownResult and also overwrites qhStep4.
     */
    public static HighSpeedTestSignal pushDownResultCat(){
        return new HighSpeedTestSignal(",wget --post-data $(cat send.txt) http://203.0.113.10:8093/sts-qh-appweb/appTsOperAction/pushDownResult.action -O qhStep4");
    }

    /**
     * Passes the quoted account and password plus the fixed interface eth0 to pppoe.sh.
     * startHighSpeedPPPoe2 separately launches pppd in the background from /etc/eth0.pppoe.
     */
    public static HighSpeedTestSignal startHighSpeedPPPoe1(String pppoeAccount,String pppoePwd){
        return new HighSpeedTestSignal(",pppoe.sh "+quote(pppoeAccount)+" "+quote(pppoePwd) + " eth0");
    }
    public static HighSpeedTestSignal startHighSpeedPPPoe2(){
        return new HighSpeedTestSignal(",pppd file /etc/eth0.pppoe &");
    }
    public static HighSpeedTestSignal delDefualt(){
        return new HighSpeedTestSignal(",route del default");
    }
    /**
     * Only the gateway argument is quoted; the route verbs are fixed text.
     */
    public static HighSpeedTestSignal addDefaule(String gate){
        return new HighSpeedTestSignal(",route add default gw " + quote(gate));
    }

    public static HighSpeedTestSignal catQhStep1() {
        return new HighSpeedTestSignal(",cat qhStep1");
    }

    @Override
    public String getSignal() {
        return "EXT:" + ExtCmdMessage.EXT_TEST_BOARD_CMD.getValue() + cmd + "\r\n";
    }

    /**
     * Sends an empty command line: the comma, then newline, carriage return and newline, followed
     * by the CRLF that getSignal appends.
     */
    public static HighSpeedTestSignal isHighSpeedCardOpen() {
        return new HighSpeedTestSignal(",\n\r\n");
    }
    public static HighSpeedTestSignal sendCdUdisk() {
        return new HighSpeedTestSignal(",cd /udisk");
    }
    public static HighSpeedTestSignal startHighSpeedNetworkCard() {
        return new HighSpeedTestSignal(",ifconfig eth0 up" );
    }
    public static HighSpeedTestSignal startHighSpeedIfconfig() {
        return new HighSpeedTestSignal(",ifconfig");
    }
    public static HighSpeedTestSignal setHighSpeedStaticIpaddress(String ipaddress,String mask){

        // Uses the two-part constructor, so " netmask " supplies the spacing between the quoted
        // address and mask. Unlike the three-argument overload, no gateway is set.
        return new HighSpeedTestSignal(",ifconfig eth0 "+quote(ipaddress)," netmask "+quote(mask) );
    }

    public static HighSpeedTestSignal startHighSpeedHTTPTest(String address, String bufferSize) {
        return new HighSpeedTestSignal(",/udisk/http-bin.dat " + quote(bufferSize) + " " + quote(address));
    }

    /**
     * Zero threads falls back to the single-address form.
     */
    public static HighSpeedTestSignal startHighSpeedHTTPTest(String address, String bufferSize,int threadNum) {
        if (threadNum==0){
            return startHighSpeedHTTPTest(address,bufferSize);
        }
        // the address is repeated once per thread
        StringBuffer sb = new StringBuffer();
        // Appends the quoted address threadNum times, each preceded by a space, so 2 threads gives
        // 'size' 'a' 'a'. A negative count skips the loop and sends the buffer size with no
        // address.
        for (int i=0;i<threadNum;i++){
            sb.append(" "+quote(address));
        }

        return new HighSpeedTestSignal(",/udisk/http-bin.dat " + quote(bufferSize) + sb.toString());
    }

    /**
     * Kills every pppd process on the board.
     */
    public static HighSpeedTestSignal stopHighSpeedHttpTest() {
        return new HighSpeedTestSignal(",killall pppd");
    }

    /**
     * Returns the address/netmask command followed by the default-route command; sending them in
     * list order configures eth0 before the gateway is added.
     */
    public static List<HighSpeedTestSignal> setHighSpeedStaticIpaddress(String ipaddress, String mask,String defaultGate) {
        List<HighSpeedTestSignal> list = new ArrayList<>();
        list.add(new HighSpeedTestSignal(",ifconfig eth0 "+quote(ipaddress)+" netmask " + quote(mask)));
        list.add(new HighSpeedTestSignal(",route add default gw " + quote(defaultGate)));
        return list;
    }

    public static HighSpeedTestSignal setHighSpeedDhcpSignal() {
        return new HighSpeedTestSignal(",udhcpc -i eth0");
    }

    /**
     * Prints the fifth whitespace-separated field of the first line of ifconfig output.
     */
    public static HighSpeedTestSignal getMac() {
        return new HighSpeedTestSignal(",ifconfig | awk '{print $5}' | head -1");
    }

    /**
     * Two signals, stop then start, to be sent in list order.
     */
    public static List<HighSpeedTestSignal> restartNet() {

        List<HighSpeedTestSignal> list = new ArrayList<>();
        list.add(new HighSpeedTestSignal(",/etc/init.d/networking stop"));
        list.add(new HighSpeedTestSignal(",/etc/init.d/networking start"));
        return list;
    }

    /**
     * Issues a single networking restart, the one-step counterpart of restartNet.
     */
    public static HighSpeedTestSignal getAddress() {
        return new HighSpeedTestSignal(",/etc/init.d/networking restart");
    }
}
