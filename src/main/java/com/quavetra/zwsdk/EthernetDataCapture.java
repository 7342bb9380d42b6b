/*
 * Captures raw Ethernet frames from eth0 and hands each one to an OnEthernetDataListener.
 * startDump turns off offload features on eth0 through root shell commands and starts
 * ReadPipeThread. That thread recreates a FIFO at pipeFile, launches tcpdump writing pcap data
 * into it, and parses the stream one record at a time. stopDump kills the tcpdump process and
 * flags the thread to stop. All instances share the static packageByte buffer, which is
 * overwritten for every record.
 */
package com.quavetra.zwsdk;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.quavetra.zwcore.constant.EthernetDataResult;
import com.quavetra.zwsdk.listener.OnEthernetDataListener;
import com.quavetra.zwsdk.shell.RootShell;
import com.quavetra.zwsdk.shell.SimpleShell;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class EthernetDataCapture {

    /**
     * Size of the record buffer: a 16-byte header plus the largest accepted payload of 1530 bytes
     * is 1546, which fits.
     */
    public static final int MaxPkgSize = 2000;
    public static final String pipeFile = "/dev/ether_pipe";
    /**
     * SimpleShell id of the tcpdump command; -1 means none is running, and stopDump only kills ids
     * above 0.
     */
    private int mCmdId = -1;
    private static byte[] packageByte = new byte[MaxPkgSize];
    private ReadPipeThread readPipeThread;
    private OnEthernetDataListener ethernetDataListener = null;

    public EthernetDataCapture(OnEthernetDataListener listener) {
        this.ethernetDataListener = listener;
    }

    public void startDump() {
        String cmd1 = "ethtool -K eth0 tso off";
        String cmd2 = "ethtool -K eth0 uso off";
        String cmd3 = "ethtool -K eth0 gso off";
        String cmd4 = "ethtool -K eth0 gro off";
        String[] cmd = {cmd1, cmd2, cmd3, cmd4};
        RootShell.runCommand(cmd);
        readPipeThread = new ReadPipeThread("ReadPipeThread");
        readPipeThread.start();
    }

    private void startTcpdump() {
        String startTcpdumpCmd = String.format("ru root tcpdump -nn -s 0 -xx -i %s -w %s", "eth0", pipeFile);
        mCmdId = SimpleShell.runCommand(startTcpdumpCmd, null);
        LogUtils.d("mCmdId " + mCmdId);
    }

    public void stopDump() {
        // Killing tcpdump closes the pipe's write end, so a reader blocked in read reaches end of
        // stream and exits through the EOFException path. cancel alone only takes effect when the
        // loop next checks isCanceled.
        if (mCmdId > 0) {
            SimpleShell.kill(mCmdId);
            mCmdId = -1;
        }
        if (readPipeThread != null) {
            readPipeThread.cancel();
        }
    }

    /**
     * Reads the pcap records that tcpdump writes into the named pipe.
     */
    class ReadPipeThread extends Thread {
        private boolean isCanceled = false;

        ReadPipeThread(@NonNull String name) {
            super(name);
        }

        public void cancel() {
            isCanceled = true;
        }

        /**
         * Loops until exactly len bytes are stored from data[offset], because a pipe read may
         * return fewer bytes than requested. A -1 from read means the writer closed, and it
         * becomes an EOFException.
         */
        private void readExactlyLen(InputStream inputStream, byte[] data, int offset, int len) throws IOException {
            int readlen = 0;
            do {
                int count = inputStream.read(data, offset + readlen, len - readlen);
                if (count < 0) {
                    throw new EOFException("pipe closed");
                }
                readlen += count;
            } while (len - readlen > 0);
        }

        @Override
        public void run() {
            super.run();
            String rmPipeCmd = String.format("rm -rf %s", pipeFile);
            String mkPipeCmd = String.format("mkfifo %s", pipeFile);
            String chmodCmd = String.format("chmod 666 %s", pipeFile);
            // The pipe is removed, recreated and made readable and writable by all before tcpdump
            // starts, so tcpdump writes into a fresh FIFO.
            RootShell.runCommand(new String[]{rmPipeCmd, mkPipeCmd, chmodCmd});
            startTcpdump();
            try {
                // Opening a FIFO for reading blocks until a writer opens it, so this line waits
                // for tcpdump to open the pipe.
                InputStream inputStream = new FileInputStream(pipeFile);
                int index = 0;
                while (!isCanceled) {
                    // Zeroing clears leftovers from a longer earlier record, because the static
                    // buffer is reused.
                    Arrays.fill(packageByte, (byte) 0);
                    if (index == 0) //skip the 24-byte pcap global header
                    {
                        inputStream.skip(24);
                    }
                    try {
                        // 16-byte record header; bytes 8..11 hold the captured length, little-endian
                        readExactlyLen(inputStream, packageByte, 0, 16);
                        // The four length bytes are passed in reverse order, so the most
                        // significant byte comes first.
                        int len = (int)ByteUtils.byteArrtoInt(new byte[]{packageByte[11], packageByte[10], packageByte[9], packageByte[8]});
                        // A length above 1530 ends the loop and logs the raw header. This also
                        // keeps 16 + len within MaxPkgSize.
                        if (len > 1530) {
                            LogUtils.d(" Invalid packageLen: " + ByteUtils.bytesToHexString(packageByte));
                            break;
                        }
                        // The payload goes right after the header, so the buffer holds one whole
                        // record of 16 + len bytes; for example, len 60 fills bytes 0 through 75.
                        readExactlyLen(inputStream, packageByte, 16, len);
                        if (index % 100 == 0) {
                            LogUtils.d(" index == " + index + " len == " + (16 + len));
                        }

                        if (ethernetDataListener != null) {
                            // The result is built on the shared buffer, which is zeroed and
                            // refilled on the next pass.
                            EthernetDataResult result = new EthernetDataResult(packageByte, 16 + len);
                            ethernetDataListener.onResult(result);
                        }
                        index++;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        isCanceled = true;
                        LogUtils.d(" Exception " + e.toString());
                    }
                }
                LogUtils.d(" ReadPipeThread finished ");
            } catch (IOException e) {
                LogUtils.e(e.toString());
            }
        }
    }
}
