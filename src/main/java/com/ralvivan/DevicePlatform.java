/*
 * Declares the hardware-control contract the program uses for one device: PPPoE dialing and DHCP,
 * power switching of test modules, serial port paths and baud rates, a private storage area, and
 * the Wi-Fi interface name. The nested UnsupportedPlatform gives every operation except
 * getPortPath a fallback, so a concrete platform overrides only what its hardware offers. Most
 * fallbacks throw IllegalAccessError. The lifecycle hooks do nothing, and a few return fixed
 * values. PppoeController extends that base and fills in the PPPoE and shell-driven parts.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.StExtraWifi;
import com.ralvivan.support.openapi.StNetCfgInfo;

import java.io.File;
import java.util.Set;

/**
 * Package-private, so only code inside com.ralvivan can implement or refer to this contract.
 */
interface DevicePlatform {

    /**
     * initPlatform, prepare and release are no-ops in both UnsupportedPlatform and
     * PppoeController, so a subclass that needs setup or teardown must override them itself.
     */
    void initPlatform(Context context);

    void release();

    void prepare();

    /**
     * UnsupportedPlatform answers false here; callers can test this before using the hardware
     * methods, most of which throw on that base.
     */
    boolean isSupportedByDevice();

    /**
     * Defaults to 2 in UnsupportedPlatform.
     */
    int getMaxPortCount();


    /**
     * In PppoeController the flag goes out in a broadcast Intent, and a null Context makes the
     * call return without sending anything.
     */
    void setPppoePicState(Context context, boolean isShowPic);

    void setNetcardPicState(Context context, boolean isShowPic);

    /**
     * The account written here is read back by getPppoeUserNameAndPassword, so both must agree on
     * the line format user NAME password PASS.
     */
    void setPppoeParams(String accountName, String password);


    /**
     * PppoeController returns a two-element array, name first then password, or null when no
     * parseable line is stored.
     */
    String[] getPppoeUserNameAndPassword();

    void startPppoeDial();

    int dialPppoeWithResult(String accountName, String password);

    boolean checkEth0Powered();

    void stopPppoeDial();

    void startDhcp();

    /**
     * PppoeController maps the result to 1 for dialled, 2 for dialling, 3 for not dialling and -1
     * for any other state it cannot classify.
     */
    int checkPppoeState();

    /**
     * PppoeController returns 0 when no numeric exit code is recorded.
     */
    int getPppoeError();


    void redLightOn();

    void redLightOff();

    void cableTesterOn();

    void cableTesterOff();

    String getCableTesterSerialPortPath();

    int getDuplexPonBaudRate();

    String getDuplexPonSerialPortPath();

    void duplexPonPowerOn();

    void duplexPonPowerOff();

    void telephoneOn0();

    void telephoneOn1();

    void telephoneOff();

    String getTelephoneSerialPortPath();

    boolean isNeedDealWithScreenAction();

    int getTelephoneBaudRate();

    boolean isTelephoneMicNeedPowerOn();

    void setTdrPower(boolean mode);

    void lookforOn();

    void lookforOff();

    void dmmPowerOn();

    void dmmPowerOff();

    void fsmPowerOn();

    void fsmPowerOff();


    void onuPowerOn(DeviceProfile.OnuPinMode onuPinMode);

    void onuPowerOff(DeviceProfile.OnuPinMode pinMode);

    void onuPowerOnDefault();

    void onuPowerOffDefault();

    void ponPowerOn();

    void ponPowerOff();

    void gpioCpu2On();

    void gpioCpu2Off();

    void btPowerOn();

    void btPowerOff();

    void modemPowerOn();

    void modemPowerOff();

    DeviceProfile.TestDevice getBarcodeScannerHandle();

    void impedancePowerOn();

    void impedancePowerOff();

    void startNetcard();

    void stopNetcard();

    StNetCfgInfo getNetCardConfigInfo();

    /**
     * Returns the test types that clash with the given one; PppoeController returns an empty
     * read-only set, meaning no clash.
     */
    Set<DeviceProfile.TestType> checkCurrentFunctionsCollisionWith(DeviceProfile.TestType testType);

    String getPonSerialPortPath();

    boolean hasPrivateStorageArea(Context context);

    boolean isPrivateStorageAreaCreated(Context context);

    boolean isPrivateStorageAreaWritable(Context context);

    boolean isPrivateStorageAvailable();

    File getPrivateStorageFile();

    /**
     * This is the one interface method UnsupportedPlatform leaves abstract, so every concrete
     * subclass must supply it.
     */
    String getPortPath();

    /**
     * The name depends on the Context, because the base version asks StExtraWifi through it which
     * interface carries Wi-Fi.
     */
    String getWifiInterfaceName(Context context);


    /**
     * Fallback base for platforms. IllegalAccessError is an Error, not an Exception, so a catch
     * (Exception) around one of these calls does not stop it from propagating.
     */
    abstract class UnsupportedPlatform implements DevicePlatform {

        @Override
        public void initPlatform(Context context) {
        }

        @Override
        public void prepare() {
        }

        @Override
        public void release() {
        }

        @Override
        public boolean isSupportedByDevice() {
            // PppoeController does not override this, so it too reports false unless a further
            // subclass does.
            return false;
        }

        @Override
        public int getMaxPortCount() {
            // Any subclass that does not override this, PppoeController included, gets 2 ports.
            return 2;
        }

        @Override
        public void setPppoePicState(Context context, boolean isShowPic) {
            // From here on each unsupported operation throws with a message naming the call. A
            // subclass that forgets an override therefore fails at the first call instead of
            // silently doing nothing.
            throw new IllegalAccessError("platform error: invalid call  pppoePicState");
        }


        @Override
        public void setNetcardPicState(Context context, boolean isShowPic) {
            throw new IllegalAccessError("platform error: invalid call  netcardPicState");
        }

        @Override
        public void setPppoeParams(String accountName, String password) {
            throw new IllegalAccessError("platform error: invalid call  setPPPoEParams");
        }

        @Override
        public String[] getPppoeUserNameAndPassword() {
            throw new IllegalAccessError("platform error: invalid call  getPppoeUserNameAndPassword");
        }

        @Override
        public void startPppoeDial() {
            throw new IllegalAccessError("platform error: invalid call  startPPPoEDial");
        }

        @Override
        public int dialPppoeWithResult(String accountName, String password) {
            // The message text is the same as startPppoeDial's, so the message alone does not show
            // which of the two was called.
            throw new IllegalAccessError("platform error: invalid call  startPPPoEDial");
        }

        @Override
        public boolean checkEth0Powered() {
            throw new IllegalAccessError("platform error: invalid call  checkEth0Powered");
        }

        @Override
        public void stopPppoeDial() {
            throw new IllegalAccessError("platform error: invalid call  stopPPPoEDial");
        }

        @Override
        public void startDhcp() {
            throw new IllegalAccessError("platform error: invalid call  startDHCP");
        }

        @Override
        public int checkPppoeState() {
            throw new IllegalAccessError("platform error: invalid call  checkPPPoEState");
        }

        @Override
        public int getPppoeError() {
            throw new IllegalAccessError("platform error: invalid call  getPPPoEError");

        }


        @Override
        public int getDuplexPonBaudRate() {
            throw new IllegalAccessError("platform error: invalid call  duplexPonBaudRate");
        }

        @Override
        public String getTelephoneSerialPortPath() {
            throw new IllegalAccessError("platform error: invalid call  telephoneSerialPortPath");
        }


        @Override
        public int getTelephoneBaudRate() {
            throw new IllegalAccessError("platform error: invalid call  telephoneBaudRate");
        }

        @Override
        public boolean isTelephoneMicNeedPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  isTelephoneMicNeedPowerOn");
        }

        @Override
        public void telephoneOn0() {
            throw new IllegalAccessError("platform error: invalid call  telephoneOn0");
        }

        @Override
        public void telephoneOn1() {
            throw new IllegalAccessError("platform error: invalid call  telephoneOn1");
        }

        @Override
        public void telephoneOff() {
            throw new IllegalAccessError("platform error: invalid call  telephoneOff");
        }

        @Override
        public String getDuplexPonSerialPortPath() {
            throw new IllegalAccessError("platform error: invalid call  duplexPonSerialPortPath");
        }

        @Override
        public void duplexPonPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  duplexPonPowerOn");
        }

        @Override
        public void duplexPonPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  duplexPonPowerOff");
        }

        @Override
        public String getCableTesterSerialPortPath() {
            throw new IllegalAccessError("platform error: invalid call  cableTesterSerialPortPath");
        }

        @Override
        public boolean isNeedDealWithScreenAction() {
            throw new IllegalAccessError("platform error: invalid call  isNeedDealWithScreenAction");
        }

        @Override
        public void cableTesterOn() {
            throw new IllegalAccessError("platform error: invalid call  cableTesterOn");
        }


        @Override
        public void cableTesterOff() {
            throw new IllegalAccessError("platform error: invalid call  cableTesterOff");
        }

        @Override
        public void redLightOn() {
            throw new IllegalAccessError("platform error: invalid call  redLightOn");
        }

        @Override
        public void redLightOff() {
            throw new IllegalAccessError("platform error: invalid call  redLightOff");
        }


        @Override
        public void setTdrPower(boolean mode) {
            // The boolean argument is ignored here; the call throws regardless of the mode
            // requested.
            throw new IllegalAccessError("platform error: invalid call  tdrPower");
        }

        @Override
        public void onuPowerOn(DeviceProfile.OnuPinMode onuPinMode) {

            // The pin mode is not inspected; any value, null included, reaches the throw.
            throw new IllegalAccessError("platform error: invalid call  onuPowerOn");
        }

        @Override
        public void onuPowerOff(DeviceProfile.OnuPinMode onuPinMode) {
            throw new IllegalAccessError("platform error: invalid call  onuPowerOff");
        }

        @Override
        public void ponPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  ponPowerOn");
        }

        @Override
        public void ponPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  ponPowerOff");
        }

        @Override
        public void modemPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  modemPowerOn");
        }

        @Override
        public void modemPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  modemPowerOff");
        }


        @Override
        public void lookforOn() {
            throw new IllegalAccessError("platform error: invalid call  lookforOn");
        }

        @Override
        public void lookforOff() {
            throw new IllegalAccessError("platform error: invalid call  lookforOff");
        }

        @Override
        public void dmmPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  dmmPowerOn");
        }

        @Override
        public void dmmPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  dmmPowerOff");
        }

        @Override
        public void fsmPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  fsmPowerOn");
        }


        @Override
        public void fsmPowerOff() {
            throw new IllegalAccessError("platform error: invalid call  fsmPowerOff");
        }

        @Override
        public void onuPowerOnDefault() {
            // The message text matches onuPowerOn's, so only the stack trace tells the default
            // variant apart.
            throw new IllegalAccessError("platform error: invalid call  onuPowerOn");
        }

        @Override
        public void onuPowerOffDefault() {
            throw new IllegalAccessError("platform error: invalid call  onuPowerOff");
        }

        @Override
        public void gpioCpu2On() {
            throw new IllegalAccessError("platform error: invalid call  gpioCpu2On");
        }

        @Override
        public void gpioCpu2Off() {
            throw new IllegalAccessError("platform error: invalid call  gpioCpu2Off");
        }

        @Override
        public void impedancePowerOn() {
            throw new IllegalAccessError("platform error: invalid call  impedancePowerOn");
        }

        @Override
        public void impedancePowerOff() {
            throw new IllegalAccessError("platform error: invalid call  impedancePowerOff");
        }

        @Override
        public void startNetcard() {
            throw new IllegalAccessError("platform error: invalid call  startNetcard");
        }

        @Override
        public void stopNetcard() {
            throw new IllegalAccessError("platform error: invalid call  stopNetcard");
        }


        @Override
        public StNetCfgInfo getNetCardConfigInfo() {
            throw new IllegalAccessError("platform error: invalid call  getNetCardConfigInfo");
        }

        @Override
        public Set<DeviceProfile.TestType> checkCurrentFunctionsCollisionWith(DeviceProfile.TestType testType) {
            throw new IllegalAccessError("platform error: invalid call  checkCurrentFunctionsCollisionWith");
        }

        @Override
        public DeviceProfile.TestDevice getBarcodeScannerHandle() {
            throw new IllegalAccessError("platform error: invalid call  getBarcodeScannerHandle");
        }

        @Override
        public String getPonSerialPortPath() {
            throw new IllegalAccessError("platform error: invalid call  ponSerialPortPath");
        }


        @Override
        public boolean hasPrivateStorageArea(Context context) {
            // All four storage checks share one message text, so a stack trace is needed to see
            // which check failed.
            throw new IllegalAccessError("platform error: invalid call  getPrivateStoargeArea");
        }

        @Override
        public boolean isPrivateStorageAreaCreated(Context context) {
            throw new IllegalAccessError("platform error: invalid call  getPrivateStoargeArea");
        }

        @Override
        public boolean isPrivateStorageAreaWritable(Context context) {
            throw new IllegalAccessError("platform error: invalid call  getPrivateStoargeArea");
        }

        @Override
        public boolean isPrivateStorageAvailable() {
            throw new IllegalAccessError("platform error: invalid call  getPrivateStoargeArea");
        }

        /**
         * Unlike the storage checks above, this returns instead of throwing. Callers can probe the
         * File, for example with exists(), without catching an Error.
         */
        @Override
        public File getPrivateStorageFile() {
            //  返回一个不存在的路径
            return new File("/noneFileInThisPath");
        }

        @Override
        public void btPowerOn() {
            throw new IllegalAccessError("platform error: invalid call  BtPowerOn");
        }

        @Override
        public void btPowerOff() {
            // The message names BtPowerOn even though this is the power-off call.
            throw new IllegalAccessError("platform error: invalid call  BtPowerOn");
        }


        @Override
        public String getWifiInterfaceName(Context context) {

            // When StExtraWifi reports the extra Wi-Fi 6 support, Wi-Fi runs on eth0; otherwise
            // wlan0 is used.
            if (StExtraWifi.getInstance(context).isWifi6ExtraSupport()) {
                return "eth0";
            }
            return "wlan0";
        }


    }


}
