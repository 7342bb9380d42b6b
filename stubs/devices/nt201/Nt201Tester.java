// Stand-in for the NT201 Bluetooth LE tester (device); see the class comment.
package devices.nt201;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the NT201 Bluetooth LE tester: one GATT service with a write characteristic (the
 * client's packets come in here) and a notify characteristic (the tester's answers go out here).
 *
 * Packets both ways are 20 bytes: head 0xFA (first) / 0xFB (continuation), packet type (1 command,
 * 2 response), flag (index, 0xFF on the last), count of data bytes, data. The data of a message is
 * its command code followed by its text. The tester answers:
 *  - 0x10 DHCP, 0x11 PPPoE "user|password", 0x12 static "ip|mask|gateway|dns": 0x18 success or
 *    0x19 fail (PPPoE needs both fields; static needs four IPv4 addresses);
 *  - 0x20 HTTP download "url|url..." / 0x21 HTTP upload "url|url...": it runs the test itself over
 *    this machine's network, reports the current speed (bytes/s) each second (0x22 / 0x24), the
 *    average (0x23 / 0x25), then 0x28 success, or 0x29 fail with the error.
 * Other codes get no answer. A phase lasts at most phaseMillis.
 */
public class Nt201Tester {
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

    /** Time between two notifications on the link. */
    public static final long CONNECTION_INTERVAL_MS = 50;

    private final String name;
    private final long phaseMillis;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic notifyCharacteristic;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback client;

    public Nt201Tester(String name, long phaseMillis) {
        this.name = name;
        this.phaseMillis = phaseMillis;
        service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // Here a packet is taken as soon as the client sets the value. On Android, setValue
            // only stores the value locally, and nothing reaches the device until
            // BluetoothGatt.writeCharacteristic is called.
            @Override
            public boolean setValue(byte[] value) {
                boolean r = super.setValue(value);
                onPacket(value);
                return r;
            }
        };
        notifyCharacteristic = new BluetoothGattCharacteristic(NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        service.addCharacteristic(write);
        service.addCharacteristic(notifyCharacteristic);
    }

    public String getName() {
        return name;
    }

    public BluetoothGattService getService() {
        return service;
    }

    public BluetoothGattCharacteristic getNotifyCharacteristic() {
        return notifyCharacteristic;
    }

    /** A client connected: answers go to its callback. */
    public void attach(BluetoothGatt gatt, BluetoothGattCallback client) {
        this.gatt = gatt;
        this.client = client;
    }

    private synchronized void onPacket(byte[] p) {
        if (p == null || p.length < 4 || p[1] != 1) return;
        if (p[0] == (byte) 0xFA) incoming.reset();
        else if (p[0] != (byte) 0xFB) return;
        int used = Math.min(p[3] & 0xFF, p.length - 4);
        incoming.write(p, 4, used);
        if (p[2] == (byte) 0xFF) {
            byte[] msg = incoming.toByteArray();
            incoming.reset();
            if (msg.length > 0) {
                final int code = msg[0] & 0xFF;
                final String text = new String(msg, 1, msg.length - 1, StandardCharsets.UTF_8);
                worker.execute(() -> handle(code, text));
            }
        }
    }

    private void handle(int code, String text) {
        String[] f = text.isEmpty() ? new String[0] : text.split("\\|", -1);
        switch (code) {
            case 0x10:
                send(0x18, "DHCP");
                break;
            case 0x11:
                if (f.length == 2 && !f[0].isEmpty() && !f[1].isEmpty()) send(0x18, "PPPoE " + f[0]);
                else send(0x19, "PPPoE账号或密码为空");
                break;
            case 0x12:
                boolean ok = f.length == 4;
                for (String a : f) ok &= a.matches("(\\d{1,3}\\.){3}\\d{1,3}");
                send(ok ? 0x18 : 0x19, ok ? "STATIC " + f[0] : "静态IP参数错误");
                break;
            case 0x20:
                runPhase(f, false);
                break;
            case 0x21:
                runPhase(f, true);
                break;
            default:
                break;
        }
    }

    /** Runs all urls at once for up to phaseMillis, reporting the speed every second. */
    private void runPhase(String[] urls, boolean upload) {
        final AtomicLong bytes = new AtomicLong();
        final String[] error = new String[1];
        final long end = System.currentTimeMillis() + phaseMillis;
        Thread[] threads = new Thread[urls.length];
        for (int i = 0; i < urls.length; i++) {
            final String url = urls[i];
            threads[i] = new Thread(() -> {
                try {
                    transfer(url, upload, bytes, end);
                } catch (IOException e) {
                    error[0] = url + ": " + e;
                }
            }, "nt201-http");
            threads[i].start();
        }
        long start = System.currentTimeMillis();
        long lastTime = start;
        long lastBytes = 0;
        boolean alive = true;
        while (alive) {
            alive = false;
            for (Thread t : threads) {
                long wait = lastTime + 1000 - System.currentTimeMillis();
                try {
                    if (wait > 0) t.join(wait);
                } catch (InterruptedException e) {
                    return;
                }
                alive |= t.isAlive();
            }
            long now = System.currentTimeMillis();
            long b = bytes.get();
            send(upload ? 0x24 : 0x22, String.valueOf((b - lastBytes) * 1000f / Math.max(1, now - lastTime)));
            lastTime = now;
            lastBytes = b;
        }
        if (error[0] != null || bytes.get() == 0) {
            send(0x29, error[0] != null ? error[0] : "没有测速地址");
            return;
        }
        float avg = bytes.get() * 1000f / Math.max(1, System.currentTimeMillis() - start);
        send(upload ? 0x25 : 0x23, String.valueOf(avg));
        send(0x28, upload ? "上传测试完成" : "下载测试完成");
    }

    private static void transfer(String url, boolean upload, AtomicLong bytes, long end) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        byte[] buf = new byte[16 * 1024];
        try {
            if (upload) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                c.setChunkedStreamingMode(buf.length);
                // The phase ends by time: what was sent counts, and no answer is awaited (the
                // operator's upload sink takes the bytes and gives none).
                try (OutputStream out = c.getOutputStream()) {
                    while (System.currentTimeMillis() < end) {
                        out.write(buf);
                        bytes.addAndGet(buf.length);
                    }
                }
            } else {
                int status = c.getResponseCode();
                if (status >= 400) throw new IOException("HTTP " + status);
                try (InputStream in = c.getInputStream()) {
                    int n;
                    while (System.currentTimeMillis() < end && (n = in.read(buf)) > 0) {
                        bytes.addAndGet(n);
                    }
                }
            }
        } finally {
            c.disconnect();
        }
    }

    /** Sends one message as 20-byte response packets through the notify characteristic. */
    private void send(int code, String text) {
        byte[] t = text.getBytes(StandardCharsets.UTF_8);
        byte[] msg = new byte[t.length + 1];
        msg[0] = (byte) code;
        System.arraycopy(t, 0, msg, 1, t.length);
        int room = 16;
        int packets = Math.max(1, (msg.length + room - 1) / room);
        for (int p = 0; p < packets; p++) {
            int from = p * room;
            int len = Math.min(room, msg.length - from);
            byte[] packet = new byte[20];
            packet[0] = (byte) (p == 0 ? 0xFA : 0xFB);
            packet[1] = 2;
            packet[2] = (byte) (p == packets - 1 ? 0xFF : p);
            packet[3] = (byte) len;
            System.arraycopy(msg, from, packet, 4, len);
            notifyClient(packet);
        }
    }

    /**
     * What the Bluetooth stack does on a notification: value set, then the client told. One
     * notification goes out per connection interval (CONNECTION_INTERVAL_MS).
     */
    private void notifyClient(byte[] packet) {
        BluetoothGattCallback cb = client;
        if (cb == null) return;
        try {
            Thread.sleep(CONNECTION_INTERVAL_MS);
        } catch (InterruptedException e) {
            return;
        }
        synchronized (notifyCharacteristic) {
            notifyCharacteristic.setValue(Arrays.copyOf(packet, packet.length));
            cb.onCharacteristicChanged(gatt, notifyCharacteristic);
        }
    }
}
