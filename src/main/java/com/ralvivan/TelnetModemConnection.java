/*
 * Runs one telnet session to the modem with Apache Commons Net's TelnetClient, shared through
 * getInstance. connect opens a fresh client to DslConstants.MODEM_HOST and MODEM_PORT and types
 * the login on fixed delays. sendCommand writes one command, collects the reply in a shared buffer
 * until a '>' prompt or a limit, and returns its lines; disconnect closes everything. sendCommand
 * returns an empty list until connect succeeds, and the instance methods are synchronized so
 * replies cannot interleave in the buffer.
 */
package com.ralvivan;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.telnet.TelnetClient;

class TelnetModemConnection extends ModemConnection {

    private static final String TAG = "ModemSocketWithApache";
    private static TelnetModemConnection instance = null;
    TelnetClient telnet = new TelnetClient();
    PrintStream out;
    InputStream in;
    /**
     * Reused by every sendCommand, which zero-fills it first; bytesRead is the fill level shared
     * with readAvailable.
     */
    byte[] buffer = new byte[bufferSize];
    int bytesRead = 0;

    public static TelnetModemConnection getInstance(){
        Log.d("XDSL","ModemSocketApache.getInstance");
        if (instance == null) {
            instance = new TelnetModemConnection();
            Log.d("ZXY","ModemSocketApache.getInstance true");
        }
        return instance;
    }

    @Override
    public synchronized boolean connect() throws InterruptedException
    {
        if (telnet != null) {
            if (telnet.isConnected() && telnet.isAvailable()) {
                try { 
                    telnet.disconnect(); 
                } catch (Exception e) { 
                    e.printStackTrace(); 
                } 
            }
            SystemClock.sleep(1000);
        }
        try {
            telnet = new TelnetClient();
            telnet.setReceiveBufferSize(1024*1024);
            telnet.setDefaultTimeout(20000);
            telnet.connect(DslConstants.MODEM_HOST, DslConstants.MODEM_PORT);
        } catch (SocketException e) {
            Log.e("XDSL","communicationEstablish: telnet login failed!");
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("XDSL","communicationEstablish: telnet login failed!");
            e.printStackTrace();
            return false;
        }
        out = new PrintStream(telnet.getOutputStream());
        in = telnet.getInputStream();

        // The login is typed blind and nothing is read back, so true means only that the socket
        // opened. The modem's banner and prompts stay in the stream for the first sendCommand to
        // read.
        out.println(DEFAULT_USER); 
        out.flush(); 
        Thread.sleep(2000); 
        out.println(DEFAULT_PASSWORD); 
        out.flush(); 
        Thread.sleep(3000); 
        Log.d("XDSL","communicationEstablish true");
        return true;
    }

    @Override
    public synchronized void disconnect(){
        // Each resource is null-checked and then nulled, so a second disconnect does nothing and
        // sendCommand returns an empty list until connect runs again.
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            out = null;
        }

        if (in != null) { 
            try { 
                in.close(); 
            } catch (IOException e) { 
                e.printStackTrace(); 
            } 
            in = null; 
        }

        if (telnet != null) { 
            try { 
                telnet.disconnect(); 
            } catch (IOException e) { 
                e.printStackTrace(); 
            } 
            telnet = null; 
        } 
    } 

    @Override
    public synchronized List<String> sendCommand( String command,int interval) throws InterruptedException, IOException
    {
        int cntLoops =0;

        if (telnet == null || in == null || out == null) {
            XdslLog.logError(TAG, "ModemSocketWithApache::interactive client=null");
            return new ArrayList<String>();
        }

        XdslLog.logVerbose(TAG, "ModemSocketWithApache::interactive");

        out.println(command);

        XdslLog.logDebug(TAG, command);
        out.flush();

        int sleepTime = 50;
        // Waits at least 50 ms: an interval of 20 waits 50, and an interval of 300 waits 300.
        sleepTime = Math.max(sleepTime, interval);

        byte[] buffer = this.buffer;

        for (int i = 0; i < buffer.length; i++)
            buffer[i] = 0;

        SystemClock.sleep(sleepTime);

        bytesRead = 0;
        // Blocks until some reply arrives; end of stream (-1) throws. The last array slot is never
        // filled, so bytesRead + 1 later stays inside the array and adds one zero character.
        int avail = in.read(buffer, bytesRead, buffer.length - bytesRead - 1);
        if (avail > 0)
            bytesRead += avail;
        else
        if (avail < 0)
            throw new IOException();

        try {
            readAvailable();
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<String> result = new ArrayList<String>();
        if (bytesRead > 1) {
            String inputObj = new String(buffer, 0, bytesRead + 1);
            // Keep reading until a prompt shows up, a login question appears or the session ends
            while ((inputObj.lastIndexOf(">") < 0 && cntLoops < 150 && !inputObj.contains("assword:"))
                    || (inputObj.contains("assword") && inputObj.contains("wan show") && inputObj.split(">").length - 1 < 2 && cntLoops < 150)) {

                // The loop makes at most 150 passes of about 50 ms each. Its second clause keeps
                // waiting while a password prompt and "wan show" both appear and split(">") finds
                // fewer than two prompts; split drops trailing empty parts, so "a>b>" counts one.
                if  ( inputObj.contains("ye bye") ) {
                    break;
                }

                cntLoops++;
                Thread.sleep(50);
                try {
                    readAvailable();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputObj = new String(buffer, 0, bytesRead + 1);
            }
            Log.w("ZLY", String.format("time=%d", cntLoops));

            if (inputObj.contains("Could not run command due to lock failure")) {
                return  result;
            }

            // The class [\r|\n] also holds '|', so "a|b" splits into two lines; runs of separators
            // collapse, but a reply starting with one yields a leading empty line.
            String[] lines = inputObj.split("[\r|\n]+");

            for (int j = 0; j < lines.length; j++) {
                result.add(lines[j]);
            }
        }
        return result;
    }

    /**
     * Reads only what is already available, pausing 10 ms between reads, and stops one slot before
     * the buffer's end; the reentrant lock lets sendCommand call it.
     */
    public synchronized void readAvailable() throws InterruptedException, IOException {
        while (in.available() > 0 && bytesRead < buffer.length - 1) {
            bytesRead += in.read(buffer, bytesRead, buffer.length - bytesRead - 1);
            Thread.sleep(10);
        }
    }

}
