/*
 * Drives a device's serial console as a lazily created singleton. openAndLogin opens the third
 * serial port, logs in by polling the console for its prompts, then starts a read thread that
 * groups incoming text into blocks ending at a " > " prompt. sendCommand only writes, so replies
 * reach callers through the SerialListener, which may be null. closeStreams and disconnect stop
 * the thread and release the streams.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valvovo.sdk.serialport.SerialPort;
import com.valvovo.sdk.serialport.SerialPortReadThread;
import com.valvovo.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialManager extends SerialPort {
    
    private static volatile SerialManager instance;
    
    /**
     * Resolved once at class load from Build.BOARD, so the port path does not change during the
     * process.
     */
    private static final String devicePath = HardwareConfig.getSerialPort3Path();
    
    private SerialListener listener;
    private FileOutputStream outputStream;
    private FileInputStream inputStream;
    private FileDescriptor fileDescriptor;
    private SerialPortReadThread readThread;
    
    private String tag = "SerialUtils";
    private boolean opened = false;
    private boolean loggedIn = false;

    private StringBuffer receivedBuffer = new StringBuffer("");

    private SerialManager() {}

    public static SerialManager getInstance() {
        if (instance == null) {
            synchronized (SerialManager.class) {
                if (instance == null) {
                    instance = new SerialManager();
                }
            }
        }
        return instance;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean openAndLogin() {
        // Open the serial port if not already open
        if (inputStream == null && !openPort(new File(devicePath), 115200)) {
            if (listener != null) {
                listener.onFailure("Fail Open Serail");
            }
            return false;
        }

        // Perform login steps
        if (loginWithDefaults()) {
            // The read thread starts only after login because login reads the same stream through
            // readAll.
            loggedIn = true;
            opened = true;
            startReadThread(); // Start reading after successful login
        }

        // Notify if login failed
        if (!loggedIn && listener != null) {
            listener.onFailure("Fail Login");
        }

        return loggedIn;
    }

    public void disconnect() {
        loggedIn = false;
        opened = false;
        closeStreams();
    }

    public boolean openPort(File serialPortFile, int baudRate) {
        if (!serialPortFile.canRead() || !serialPortFile.canWrite()) {
            if (!chmod777(serialPortFile)) {
                return false;
            }
        }
        try {
            fileDescriptor = open(serialPortFile.getAbsolutePath(), baudRate, 0);
            inputStream = new FileInputStream(fileDescriptor);
            outputStream = new FileOutputStream(fileDescriptor);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void closeStreams() {
        // Stops the read thread before closing its stream; clearing fileDescriptor turns later
        // write2 and sendCommand calls into no-ops.
        stopReadThread();
        if (fileDescriptor != null) {
            fileDescriptor = null;
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            inputStream = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            outputStream = null;
        }
        opened = false;
    }

    public void write2(String data) {
        if (fileDescriptor == null) {
            return;
        }
        try {
            outputStream.write(data.getBytes());
            // The 100 ms pause after each write gives the console time to answer before the next
            // readAll.
            SystemClock.sleep(100L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drains every line currently buffered and keeps only the last. With nothing buffered it
     * returns an empty string, never null, so login can call contains on the result directly.
     */
    public String readAll() {
        String line, lastLine = "";
        while ((line = readLine()) != null) {
            lastLine = line;
        }
        return lastLine;
    }

    /**
     * Never blocks: it reads only what available() reports, so a line whose terminator has not
     * arrived yet comes back partial. Example: buffered "\r\nadmin>\r\n" returns "admin>" and
     * leaves "\n", which the next call skips before returning null. Each line found is also passed
     * to onLineRead.
     */
    public String readLine() {
        if (inputStream == null) {
            return null;
        }
        try {
            int available = inputStream.available();
            if (available < 1) {
                return null;
            }
            char ch = '\0';
            // Skip leading line breaks
            while (available > 0 && inputStream != null) {
                ch = (char) inputStream.read();
                available--;
                if (ch != '\r' && ch != '\n') {
                    break;
                }
            }
            available = inputStream.available();
            if (available < 1) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(ch);
            while (available > 0) {
                ch = (char) inputStream.read();
                available--;
                if (ch == '\r' || ch == '\n') {
                    break;
                }
                sb.append(ch);
            }
            String result = sb.toString();
            if (listener != null) {
                listener.onLineRead(result);
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prompts are matched as "ogin:" and "assword:", so either capitalisation of the first letter
     * works. A ">" already on screen counts as logged in without sending anything.
     */
    private boolean login(String id, String password) {
        String response = readAll();
        if (response.contains(">")) {
            if (listener != null) {
                listener.onLoginSuccess(response);
            }
            return true;
        }

        if (response.contains("ogin:")) {
            write2(id + "\r");
        } else {
            write2("\r");
            // Up to 10 more carriage returns are sent while waiting for the login prompt; if the
            // counter reaches 0 the login fails.
            int attempts;
            for (attempts = 10; attempts > 0 && !readAll().contains("ogin:"); attempts--) {
                write2("\r");
                SystemClock.sleep(20L);
            }
            if (attempts < 1) {
                return false;
            }
            write2(id + "\r");
        }

        if (readAll().contains("assword:")) {
            write2(password + "\r");
            response = readAll();
            if (response.contains(">")) {
                if (listener != null) {
                    listener.onLoginSuccess(response);
                }
                return true;
            }
        }
        return false;
    }

    public boolean loginWithDefaults() {
        // A bare carriage return first prompts the console, then a second credential pair is tried
        // if the first fails.
        write2("\r");
        SystemClock.sleep(20L);
        if (login("admin", "<PASSWORD>")) {
            return true;
        }
        return login("admin", "admin");
    }

    /**
     * Writes the command with CRLF and returns null in every case, so output comes back only
     * through the read thread and listener. Write errors go to onError and the log.
     */
    public String sendCommand(String command) {
        if (fileDescriptor == null) {
            return null;
        }
        try {
            outputStream.write((command + "\r\n").getBytes());
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(e.toString());
            }
            LogUtils.e(">>>sendCommand-e " + e);
        }
        return null;
    }

    private void startReadThread() {
        readThread = new SerialPortReadThread(inputStream) {
            @Override
            public void onDataReceived(String data) {
                // A chunk containing " > " closes the current block: the text gathered so far goes
                // to onLineRead, and the new buffer starts with this chunk. Example from an empty
                // buffer: "ls", "a b", then "root > " emits "ls\na b\n" and leaves "root > \n".
                if (!TextUtils.isEmpty(data)) {
                    if (data.contains(" > ")) {
                        if (listener != null) {
                            String line = receivedBuffer.toString();
                            if (line == null) {
                                line = "";
                            }
                            listener.onLineRead(line);
                        }
                        receivedBuffer = new StringBuffer(data + "\n");
                    } else {
                        receivedBuffer.append(data + "\n");
                    }
                }
            }
        };
        readThread.start();
    }

    private void stopReadThread() {
        if (readThread != null) {
            readThread.release();
            readThread = null;
        }
    }

    public void setOnMessageListener(SerialListener listener) {
        this.listener = listener;
    }

    public interface SerialListener {
        void onLineRead(String line);
        void onLoginSuccess(String response);
        void onError(String error);
        void onFailure(String error);
    }
}
