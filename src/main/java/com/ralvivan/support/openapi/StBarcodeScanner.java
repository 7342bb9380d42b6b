/*
 * Wraps a scanner backend obtained from ScannerBase in one shared instance that offers init,
 * trigger, stop and uninit, plus two blocking single-scan helpers. Every barcode event reaches one
 * proxy listener, which init registers with the backend. The proxy hands each event to a temporary
 * one-shot listener while scan or pureScan runs, and to the listener set through
 * setOnBarcodeScannedLisener otherwise. The backend object is fetched once and cached in
 * moduleApi. Every later request for it must name a class that the cached object is an instance
 * of.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.GatherProxy;
import com.ralvivan.ScannerBase;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.SenterLog;

import java.util.concurrent.atomic.AtomicReference;

public final class StBarcodeScanner {

    private static String TAG = StBarcodeScanner.class.getSimpleName();

    /**
     * Created lazily by whichever getInstance overload runs first, and kept afterwards, so the
     * first call fixes the model that later calls are checked against.
     */
    private static StBarcodeScanner mSingleton;

    /**
     * 缓存的扫描接口实例
     */
    private Object moduleApi;

    /**
     * 内部主要接口抽象
     */
    private final ScannerBase mBase;


    /**
     * Like every other operation here, this reaches the backend through scannerModelDefault, so
     * the first call also fills the moduleApi cache.
     */
    public synchronized void trigScan() {

        scannerModelDefault().trigScan();
    }


    public static synchronized StBarcodeScanner getInstance() {
        // Both factory methods return null, not an instance, when ApiInfo.mayUhfExits() reports
        // false.
        if (!ApiInfo.mayUhfExits()) {
            return null;
        }
        if (mSingleton == null) {
            // The no-argument path passes a null model, leaving ScannerBase.getInstance to decide
            // what backend that means.
            mSingleton = new StBarcodeScanner(null);
        }
        return mSingleton;
    }

    public static synchronized StBarcodeScanner getInstance(BarcodeScannerModel barcodeScannerModel) {
        if (!ApiInfo.mayUhfExits()) {
            return null;
        }
        if (barcodeScannerModel == null) {
            throw new IllegalArgumentException("parameter is null");
        }
        if (mSingleton == null) {
            mSingleton = new StBarcodeScanner(barcodeScannerModel);
        }
        // Enum constants are compared by identity. Asking for a model other than the one the
        // existing instance reports throws, so only one model can be used per instance.
        if (barcodeScannerModel != mSingleton.getBarcodeScannerModel()) {
            throw new IllegalArgumentException();
        }

        return mSingleton;
    }

    private StBarcodeScanner(BarcodeScannerModel barcodeScannerModel) {
        this.mBase = ScannerBase.getInstance(barcodeScannerModel);
    }

    public BarcodeScannerModel getBarcodeScannerModel() {
        return this.mBase.getModel();
    }

    /**
     * Not synchronized; the first call casts the backend result unchecked and caches it, and later
     * calls check it with isInstance and throw IllegalArgumentException on a mismatch.
     */
    public final <BarcodeScannerModelX> BarcodeScannerModelX getBarcodeScannerInterfaceAs(Class<BarcodeScannerModelX> barcodeScannerModelX) {
        if (barcodeScannerModelX == null) {
            throw new IllegalArgumentException();
        }

        Object api = this.moduleApi;
        if (api == null) {
            return (BarcodeScannerModelX) (this.moduleApi = this.mBase.getBarcodeScannerInterfaceAs(barcodeScannerModelX));
        } else if (!barcodeScannerModelX.isInstance(api)) {
            throw new IllegalArgumentException();
        }
        return barcodeScannerModelX.cast(this.moduleApi);
    }


    public synchronized boolean init() throws InterruptedException {
        // Clearing the external listener here means a listener set before init is dropped, so
        // setOnBarcodeScannedLisener must be called after init to take effect.
        BsmUnknownOnNewBarcodeScannedListener = null;
        // The proxy is registered before the backend starts, so no event from init onward bypasses
        // the one-shot and external routing.
        scannerModelDefault().setBsmUnknownOnNewBarcodeScannedListener(BsmUnknownOnNewBarcodeScannedListenerProxy);
        return scannerModelDefault().init();
    }

    public synchronized void stopScan() throws IllegalStateException {
        scannerModelDefault().stopScan();
    }

    public synchronized void uninit() {
        scannerModelDefault().uninit();
    }

    /**
     * Used by the proxy only while no one-shot listener is active; passing null stops forwarding.
     */
    public synchronized void setOnBarcodeScannedLisener(ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener lisener) {
        this.BsmUnknownOnNewBarcodeScannedListener = lisener;
    }

    public synchronized boolean isInited() {
        return scannerModelDefault().isInited();
    }


    /**
     * 在未初始化状态下调用：初始化、扫描一次并返回结果，结束后停止扫描并反初始化。
     * 3秒内未扫描到数据或初始化失败时返回null。
     *
     * @throws InterruptedException
     */
    public synchronized String scan() throws InterruptedException, IllegalStateException {
        // scan owns the whole init-to-uninit cycle, so it refuses to run on an already initialised
        // device; use pureScan in that case.
        if (scannerModelDefault().isInited()) {
            throw new IllegalStateException(
                    "this method must be called when the device is not inited");
        }
        // Going through this class's init also clears any external listener, so after scan returns
        // no external listener is registered.
        boolean ifInitOp = init();

        if (!ifInitOp) {
            return null;
        }

        // The reference holds the scanned bytes and is also the monitor that the waiting thread
        // and the callback synchronize on.
        final AtomicReference<byte[]> result = new AtomicReference<byte[]>();

        // Installed before trigScan, so a barcode that arrives at once still reaches this listener
        // rather than the external one.
        BsmUnknownOnNewBarcodeScannedListenerScanOnce = new ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener() {
            @Override
            public void onNewBarcodeScanned(
                    ScannerModelDefault.BsmUnknownBarcode bsmUnknownBarcode) {
                if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerScanOnce " + bsmUnknownBarcode);
                // Keeps the first barcode; any later event before the listener is cleared is
                // ignored.
                if (result.get() != null) return;
                synchronized (result) {
                    result.set(bsmUnknownBarcode.getBarcodeBytes());
                    result.notifyAll();
                }
                // Clearing itself lets the proxy fall back to the external listener for later
                // events.
                BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
            }
        };

        scannerModelDefault().trigScan();

        byte[] dataBarcode;
        String dateStr = null;
        try {
            // Reading the result inside the lock before waiting handles a barcode that arrived
            // before the wait began, which would otherwise be missed until the 3000 ms timeout.
            synchronized (result) {
                dataBarcode = result.get();
                if (dataBarcode == null) {
                    // A single timed wait: after a timeout or early wakeup with no data,
                    // dataBarcode stays null and pure turns it into a null result.
                    result.wait(3000);
                    dataBarcode = result.get();
                }
            }
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "scan out " + ByteUtils.toSpacedHexString(dataBarcode));

            dateStr = pure(dataBarcode);
            if (null != dateStr) {
                // Only a non-null trimmed string is counted as a scan.
                GatherProxy.getInstance().reportBarcodeScan();
            }
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "scan :ret: " + dateStr);
        } catch (InterruptedException e) {
            // Interruption reaches the caller as a new InterruptedException, after the finally
            // block has run.
            throw new InterruptedException();
        } finally {
            // Runs on success, timeout and interruption alike, so the one-shot listener is removed
            // and the device goes back to the uninitialised state that scan requires on entry.
            BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
            stopScan();
            uninit();
        }
        return dateStr;
    }


    /**
     * 在已初始化状态下调用：扫描一次并返回结果，结束后停止扫描（不反初始化）。
     * 3秒内未扫描到数据时返回null。
     *
     * @throws InterruptedException
     * @throws IllegalStateException
     */
    public synchronized  String pureScan() throws InterruptedException, IllegalStateException {
        // The mirror of scan: it relies on an earlier init and leaves the device initialised, so
        // it can be called repeatedly between init and uninit.
        if (!scannerModelDefault().isInited()) {
            throw new IllegalStateException(
                    "this method must be called when the device is inited");
        }
        final AtomicReference<byte[]> result = new AtomicReference<byte[]>();

        BsmUnknownOnNewBarcodeScannedListenerScanOnce = new ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener() {
            @Override
            public void onNewBarcodeScanned(
                    ScannerModelDefault.BsmUnknownBarcode bsmUnknownBarcode) {
                if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerScanOnce " + bsmUnknownBarcode);
                if (result.get() != null) return;
                synchronized (result) {
                    result.set(bsmUnknownBarcode.getBarcodeBytes());
                    result.notifyAll();
                }
                BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
            }
        };

        scannerModelDefault().trigScan();

        byte[] dataBarcode;
        String dateStr = null;
        try {
            synchronized (result) {
                dataBarcode = result.get();
                if (dataBarcode == null) {
                    result.wait(3000);
                    dataBarcode = result.get();
                }
            }
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "scan out " + ByteUtils.toSpacedHexString(dataBarcode));

            dateStr = pure(dataBarcode);
            if (null != dateStr) {
                GatherProxy.getInstance().reportBarcodeScan();
            }
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "scan :ret: " + dateStr);
        } catch (InterruptedException e) {
            throw new InterruptedException();
        } finally {
            BsmUnknownOnNewBarcodeScannedListenerScanOnce = null;
            // Only the scan is stopped; uninit is left to the caller.
            stopScan();
        }
        return dateStr;
    }


    // 去掉末尾的换行符
    private static String pure(byte[] strByte) {
        // Null and empty input both give null, so a timed-out scan and an empty barcode look the
        // same to callers. The bytes are decoded with the platform default charset.
        if (strByte == null) {
            return null;
        }
        if (strByte.length == 0) {
            return null;
        }
        String str = new String(strByte);
        // Removes a single trailing terminator, "\r\n" first so that it is not half-stripped by
        // the "\n" branch; for example "ABC\r\n" becomes "ABC" and "ABC\n\n" becomes "ABC\n".
        if (str.endsWith("\r\n")) {
            str = str.substring(0, str.lastIndexOf("\r\n"));
        }
        else if (str.endsWith("\r")) {
            str = str.substring(0, str.lastIndexOf("\r"));
        } else if (str.endsWith("\n")) {
            str = str.substring(0, str.lastIndexOf("\n"));
        }
        return str;
    }


    /**
     * Every backend call in this class goes through here, and so through the moduleApi cache and
     * its class check.
     */
    private ScannerModelDefault scannerModelDefault() {
        return getBarcodeScannerInterfaceAs(ScannerModelDefault.class);
    }

    public enum BarcodeScannerModel {
        ScannerModelDefault,
    }

    /**
     * Backend contract the wrapper drives; the boolean results of trigScan and stopScan are
     * ignored by the wrapper's methods.
     */
    public static abstract class ScannerModelDefault {

        public abstract boolean init() throws InterruptedException;

        public abstract boolean trigScan();

        public abstract boolean stopScan();

        public abstract void uninit();

        public abstract void setBsmUnknownOnNewBarcodeScannedListener(
                BsmUnknownOnNewBarcodeScannedListener bsmUnknownOnNewBarcodeScannedListener);

        public abstract boolean isInited();

        public static abstract class BsmUnknownOnNewBarcodeScannedListener {
            public abstract void onNewBarcodeScanned(
                    BsmUnknownBarcode bsmUnknownBarcode);
        }

        public static abstract class BsmUnknownBarcode {
            public abstract byte[] getBarcodeBytes();

            @Override
            public String toString() {
                return "BsmUnknownBarcode:  barcodeBytes:" + ByteUtils.toHexString(this.getBarcodeBytes());
            }
        }


        /**
         * The returned barcode hands back the same array it was built with, so changes to that
         * array show through getBarcodeBytes.
         */
        protected static BsmUnknownBarcode newInstanceOfBsmUnknownBarcode(
                final byte[] barcodeBytes) {
            return new BsmUnknownBarcode() {
                @Override
                public byte[] getBarcodeBytes() {
                    return barcodeBytes;
                }
            };
        }
    }

    /**
     * A second backend contract with startScan and an optional decoded image; none of this
     * wrapper's own methods use it.
     */
    public static abstract class BarcodeScannerModelK {

        public abstract boolean init() throws InterruptedException;

        public abstract boolean startScan();

        public abstract boolean stopScan();

        public abstract void uninit();

        public abstract Boolean isInited();

        public abstract void setOnNewBsmUnknownOnNewBarcodeScannedListener(OnNewBsmkOnNewBarcodeScannedListener onNewBarcodeScannedListener);

        @Deprecated
        public abstract boolean setParameter(int type, int param);

        public static abstract class OnNewBsmkOnNewBarcodeScannedListener {
            public abstract void onNewBarcodeScanned(
                    BsmkBarcode bsmkBarcode);
        }

        public static abstract class BsmkBarcode {
            public abstract byte[] getBarcodeBytes();

            public abstract boolean isDecodedImageAttached();

            public abstract byte[] getDecodedImage();
        }


    }

    /**
     * External listener set by setOnBarcodeScannedLisener and reset to null on every init.
     */
    private ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListener;
    /**
     * Non-null only while scan or pureScan is waiting for a result; it takes priority over the
     * external listener.
     */
    private ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListenerScanOnce;

    // 单次扫描监听优先，其次为外部设置的监听
    private final ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener BsmUnknownOnNewBarcodeScannedListenerProxy = new ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener() {
        @Override
        public void onNewBarcodeScanned(ScannerModelDefault.BsmUnknownBarcode bsmUnknownBarcode) {
            if (SenterLog.isEnabled()) {
                SenterLog.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:" + bsmUnknownBarcode);
            }
            ScannerModelDefault.BsmUnknownOnNewBarcodeScannedListener bsmUnknownOnNewBarcodeScannedListenerScanOnce;
            // Each field is read once into a local, so a concurrent clear between the null check
            // and the call cannot turn into a call on null. If both fields are null the event is
            // dropped.
            if (null != (bsmUnknownOnNewBarcodeScannedListenerScanOnce = StBarcodeScanner.this.BsmUnknownOnNewBarcodeScannedListenerScanOnce)) {
                if (SenterLog.isEnabled()) {
                    SenterLog.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:ScanOnce" + bsmUnknownBarcode);
                }
                bsmUnknownOnNewBarcodeScannedListenerScanOnce.onNewBarcodeScanned(bsmUnknownBarcode);
            } else if (null != (bsmUnknownOnNewBarcodeScannedListenerScanOnce = StBarcodeScanner.this.BsmUnknownOnNewBarcodeScannedListener)) {
                if (SenterLog.isEnabled()) {
                    SenterLog.logVerbose(TAG, "BsmUnknownOnNewBarcodeScannedListenerProxy:Lisener" + bsmUnknownBarcode);
                }
                bsmUnknownOnNewBarcodeScannedListenerScanOnce.onNewBarcodeScanned(bsmUnknownBarcode);
            }
        }
    };

}
