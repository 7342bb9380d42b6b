package com.sylelio.testspeed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import devices.apbox.ApBoxStandIn;
import devices.supermodule.SuperModuleStandIn;

/**
 * Starts the app as Android would, under Robolectric: the manifest's Application, then its
 * launcher activity. It shows the screen (visible views with ids and texts, and a PNG of the
 * window), then reads commands from standard input:
 *
 * <pre>
 *   show                  print the screen again
 *   click ID|TEXT         click a view (by id name or text)
 *   type ID|TEXT  words   put words into a text field
 *   back                  press back
 *   wait [MS]             let MS milliseconds (default 1000) pass: main looper and background work
 *   wifi SSID             join the Wi-Fi network SSID (as in Android's Wi-Fi settings)
 *   screenshot FILE       write a PNG of the window
 *   quit
 * </pre>
 *
 * It plays the host's part only: it starts the activities and services the app asks for,
 * returns results and resumes the activity below when one finishes. Run it with the README's
 * start command; "-Dlauncher.png=FILE" names the first PNG (default target/start.png).
 */
public class Launcher {

    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Session.class, "session"));
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h800dp")
    public static class Session {
        @Test
        public void session() throws Exception {
            Host host = new Host(System.out);
            startStandIns(host);
            // Frames wait for the looper's clock, so that a finished animation doesn't move it ahead.
            org.robolectric.shadows.ShadowChoreographer.setPaused(true);
            host.launch();
            host.show();
            host.screenshot(new File(System.getProperty("launcher.png", "target/start.png")));
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            String line;
            while (!host.exited && (line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                if (line.equals("quit") || line.equals("exit")) break;
                host.out.println("> " + line);
                try {
                    host.command(line);
                } catch (Throwable t) {
                    host.out.println("[host] the app threw: " + t);
                    t.printStackTrace(host.out);
                    host.settle();
                    host.show();
                }
            }
            host.out.println("[host] bye");
        }
    }

    /**
     * The stand-ins the app's jobs reach (stubs/): the operator's servers, the test box with its
     * high-speed board, the Wi-Fi AP box, and the Bluetooth speed module in range. Those on the
     * network listen on 127.0.0.1 only.
     */
    static void startStandIns(Host host) {
        PrintStream out = host.out;
        try {
            servers.OperatorServer.start();
            out.println("[host] stand-in: the operator's servers (127.0.0.1:80, upload sink :21356)");
        } catch (Exception e) {
            out.println("[host] stand-in: the operator's servers did not start (" + e
                    + "); if another one holds the ports, the app reaches that one");
        }
        try {
            devices.dalrevex.TestBoxStandIn.start();
            out.println("[host] stand-in: the test box and its high-speed board");
        } catch (Exception e) {
            out.println("[host] stand-in: the test box did not start: " + e);
        }
        try {
            apBox();
            out.println("[host] stand-in: the Wi-Fi AP box (127.0.0.1:15566; its network: wifi SenterAP-01)");
        } catch (Exception e) {
            out.println("[host] stand-in: the Wi-Fi AP box did not start: " + e);
        }
        try {
            host.speedModule("ST116", "00:11:22:33:44:55");
            out.println("[host] stand-in: the Bluetooth speed module ST116 (00:11:22:33:44:55), in range");
        } catch (Exception e) {
            out.println("[host] stand-in: the Bluetooth speed module did not start: " + e);
        }
    }

    /**
     * The Wi-Fi AP box: its stand-in on 127.0.0.1:15566, and the box address the SDK keeps
     * (TcpSocketClient.defaultRemoteHost, a fixed address in the code) pointed at this machine.
     */
    public static ApBoxStandIn apBox() throws java.io.IOException {
        com.ralvivan.TcpSocketClient.defaultRemoteHost = "127.0.0.1";
        return new ApBoxStandIn();
    }

    // ---- for the tests that start the app through the host ----

    /** Lets time pass until condition holds, at most millis; fails if it does not. */
    public static void waitFor(Host host, BooleanSupplier condition, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 250) {
            host.waitFor(250);
        }
        org.junit.Assert.assertTrue("timed out", condition.getAsBoolean());
    }

    /** Whether the top activity's view with that id is on screen. */
    public static boolean shown(Host host, int id) {
        View v = host.top().findViewById(id);
        return v != null && v.isShown();
    }

    /** The text of the top activity's view with that id. */
    public static String text(Host host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /** One started activity: its controller and the request code it was started with (-1: none). */
    static class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /** The host: activity stack, services, windows, input. */
    public static class Host {
        final PrintStream out;
        final Application app = RuntimeEnvironment.getApplication();
        final List<Entry> stack = new ArrayList<>();
        final List<Service> services = new ArrayList<>();
        /** Bluetooth devices in range, which a scan finds. */
        final List<BluetoothDevice> inRange = new ArrayList<>();
        int toastsSeen = 0;
        boolean exited = false;
        private Font font;

        public Host(PrintStream out) {
            this.out = out;
            bindServices();
        }

        /**
         * What Android does on bindService: this app's test-box service (MyService) hands out its own
         * binder, and the outside service app com.quavetra.zwcore is its stand-in (stubs/devices/zwcore).
         */
        void bindServices() {
            Intent intent = new Intent(app, com.dalrevex.sdk.service.MyService.class);
            Service service = Robolectric.buildService(com.dalrevex.sdk.service.MyService.class, intent).create().get();
            services.add(service);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
            Intent zwcore = new Intent("com.quavetra.zwcore.MainService").setPackage("com.quavetra.zwcore");
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(zwcore,
                    new ComponentName("com.quavetra.zwcore", "com.quavetra.zwcore.MainService"),
                    new devices.zwcore.ZwCoreStandIn(com.quavetra.zwcore.constant.NetMode.Ethernet));
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        }

        /** Finds the launcher activity in the manifest and starts it with the launcher intent. */
        public void launch() {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("the manifest names no launcher activity");
            }
            intent.setComponent(new ComponentName(app.getPackageName(), found.get(0).activityInfo.name));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            out.println("[host] application " + app.getClass().getName() + ", launching " + found.get(0).activityInfo.name);
            startActivity(intent, -1);
            settle();
            frame();
            settle();
        }

        public Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
        }

        /** Runs what is due on the main looper, then does what the app asked of the host, until quiet. */
        public void settle() {
            for (int round = 0; round < 100 && !exited; round++) {
                idle();
                boolean changed = false;
                ShadowActivity.IntentForResult next;
                Activity top = top();
                while (top != null && (next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                    startActivity(next.intent, next.requestCode);
                    changed = true;
                }
                Intent service;
                while ((service = shadowOf(app).getNextStartedService()) != null) {
                    startService(service);
                    changed = true;
                }
                if (!stack.isEmpty() && top().isFinishing()) {
                    finishTop();
                    changed = true;
                }
                changed |= discover();
                if (!changed) break;
            }
            printToasts();
        }

        void idle() {
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Lets a frame's worth of time pass (100 ms), so views added since the last layout are laid out. */
        void frame() {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        /** Lets ms pass: background threads run in real time and the main looper's clock follows. */
        public void waitFor(long ms) throws InterruptedException {
            long step = 50;
            for (long t = 0; t < ms && !exited; t += step) {
                Thread.sleep(step);
                ShadowLooper.idleMainLooper(step, java.util.concurrent.TimeUnit.MILLISECONDS);
                settle();
            }
            settle();
        }

        /**
         * What a user does in Android's Wi-Fi settings: joins the network ssid, which is then the active network.
         * Its access point is in the scan list, and its DHCP gives the phone 127.0.0.2 and the gateway 127.0.0.1,
         * this machine, where the gateway's stand-in listens.
         */
        public void joinWifi(String ssid) throws UnknownHostException {
            WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            String bssid = "02:00:00:00:01:01";
            WifiInfo wifi = ShadowWifiInfo.newInstance();
            shadowOf(wifi).setSSID(ssid);
            shadowOf(wifi).setBSSID(bssid);
            shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.2"));
            shadowOf(wm).setConnectionInfo(wifi);
            shadowOf(wm).setScanResults(Collections.singletonList(
                    ShadowScanResult.newInstance(ssid, bssid, "[WPA2-PSK-CCMP][ESS]", -45, 2437)));
            DhcpInfo dhcp = new DhcpInfo(); // addresses lowest byte first, as Android keeps them
            dhcp.ipAddress = 0x0200007F;
            dhcp.gateway = 0x0100007F;
            dhcp.netmask = 0x000000FF;
            shadowOf(wm).setDhcpInfo(dhcp);
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            out.println("[host] Wi-Fi: joined " + ssid);
        }

        /**
         * The Bluetooth speed module, switched on and in range of the handheld's Bluetooth (on):
         * a scan finds it, and its stand-in sits at the far end of the RFCOMM socket that Robolectric
         * hands out (one for every device).
         */
        public SuperModuleStandIn speedModule(String name, String mac) throws Exception {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            BluetoothDevice device = adapter.getRemoteDevice(mac);
            shadowOf(device).setName(name);
            inRange.add(device);
            ShadowBluetoothSocket link = shadowOf(device.createRfcommSocketToServiceRecord(
                    UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
            return new SuperModuleStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder(),
                    SuperModuleStandIn.MODULE).identity("320000", "2.1.3", "02:11:22:33:44:66");
        }

        /** What Android's Bluetooth does when the app scans: it reports each device in range, then the scan's end. */
        boolean discover() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isDiscovering()) return false;
            adapter.cancelDiscovery();
            for (BluetoothDevice device : inRange) {
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            }
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return true;
        }

        private Class<? extends Activity> ownActivity(Intent intent) {
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                Intent probe = new Intent(intent);
                probe.setPackage(app.getPackageName());
                ResolveInfo ri = app.getPackageManager().resolveActivity(probe, 0);
                if (ri == null || ri.activityInfo == null) return null;
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                intent.setComponent(cn);
            }
            if (!app.getPackageName().equals(cn.getPackageName())) return null;
            try {
                return Class.forName(cn.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }

        void startActivity(Intent intent, int requestCode) {
            Class<? extends Activity> cls = ownActivity(intent);
            if (cls == null) {
                out.println("[host] no activity of this app takes " + intent + "; nothing opened");
                return;
            }
            out.println("[host] start " + cls.getSimpleName() + (requestCode >= 0 ? " for result " + requestCode : ""));
            Entry prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (prev != null) prev.controller.pause();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(new Entry(controller, requestCode));
            controller.setup();
            if (prev != null) prev.controller.stop();
        }

        void finishTop() {
            Entry top = stack.remove(stack.size() - 1);
            out.println("[host] " + top.activity().getClass().getSimpleName() + " finished");
            top.controller.pause();
            if (stack.isEmpty()) {
                top.controller.stop().destroy();
                out.println("[host] the app has no activity left");
                exited = true;
                return;
            }
            Entry below = stack.get(stack.size() - 1);
            below.controller.restart();
            if (top.requestCode >= 0) {
                ShadowActivity st = shadowOf(top.activity());
                shadowOf(below.activity()).callOnActivityResult(top.requestCode, st.getResultCode(), st.getResultIntent());
            }
            below.controller.resume().postResume();
            top.controller.stop().destroy();
        }

        void startService(Intent intent) {
            ComponentName cn = intent.getComponent();
            if (cn == null || !app.getPackageName().equals(cn.getPackageName())) {
                out.println("[host] no service of this app takes " + intent);
                return;
            }
            try {
                Class<? extends Service> cls = Class.forName(cn.getClassName()).asSubclass(Service.class);
                for (Service s : services) {
                    if (s.getClass() == cls) {
                        s.onStartCommand(intent, 0, services.size() + 1);
                        return;
                    }
                }
                Service s = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
                services.add(s);
                out.println("[host] service " + cls.getSimpleName() + " started");
            } catch (Throwable t) {
                out.println("[host] service " + cn.getShortClassName() + " could not start: " + t);
            }
        }

        void printToasts() {
            List<Toast> toasts = shadowOf(app).getShownToasts();
            for (; toastsSeen < toasts.size(); toastsSeen++) {
                out.println("[toast] " + toastText(toasts.get(toastsSeen)));
            }
        }

        private static String toastText(Toast toast) {
            Object shadow = org.robolectric.shadow.api.Shadow.extract(toast);
            try {
                Field f = shadow.getClass().getDeclaredField("text");
                f.setAccessible(true);
                Object text = f.get(shadow);
                if (text != null) return text.toString().replace('\n', ' ');
            } catch (ReflectiveOperationException e) {
                // fall through
            }
            View v = toast.getView();
            TextView tv = v == null ? null : (TextView) v.findViewById(android.R.id.message);
            return tv == null ? "?" : tv.getText().toString().replace('\n', ' ');
        }

        // ---- windows and views ----

        @SuppressWarnings("unchecked")
        List<View> windows() {
            List<View> result = new ArrayList<>();
            Activity top = top();
            if (top == null) return result;
            View decor = top.getWindow().getDecorView();
            try {
                Class<?> wmgClass = Class.forName("android.view.WindowManagerGlobal");
                Object wmg = wmgClass.getMethod("getInstance").invoke(null);
                Field f = wmgClass.getDeclaredField("mViews");
                f.setAccessible(true);
                List<View> all = new ArrayList<>((List<View>) f.get(wmg));
                int at = all.indexOf(decor);
                result.add(decor);
                for (int i = Math.max(at, 0) + 1; i < all.size(); i++) {
                    View v = all.get(i);
                    if (v != decor && v.isShown()) result.add(v);
                }
            } catch (ReflectiveOperationException e) {
                result.clear();
                result.add(decor);
            }
            return result;
        }

        public void show() {
            Activity top = top();
            if (top == null) {
                out.println("[host] no screen");
                return;
            }
            List<View> windows = windows();
            for (int i = 0; i < windows.size(); i++) {
                out.println(i == 0 ? "== " + top.getClass().getSimpleName() + " ==" : "== window over it (dialog) ==");
                dump(windows.get(i), 1);
            }
            out.println("==");
        }

        private String idName(View v) {
            int id = v.getId();
            if (id == View.NO_ID || id == 0) return null;
            try {
                Resources r = v.getResources();
                String pkg = r.getResourcePackageName(id);
                String name = r.getResourceEntryName(id);
                return "android".equals(pkg) ? "android:" + name : name;
            } catch (Resources.NotFoundException e) {
                return null;
            }
        }

        private boolean onScreen(View v) {
            if (isBlankWebView(v)) {
                // Robolectric's WebView renders nothing and measures 0x0: it stands where its parent is,
                // and in a pager only on the current page.
                View parent = (View) v.getParent();
                return onScreen(parent) && (!(parent instanceof android.support.v4.view.ViewPager)
                        || pagerPosition(v) == ((android.support.v4.view.ViewPager) parent).getCurrentItem());
            }
            return v.isShown() && v.getGlobalVisibleRect(new Rect());
        }

        private boolean isBlankWebView(View v) {
            return v instanceof android.webkit.WebView && v.getWidth() == 0 && v.getParent() instanceof View;
        }

        private int pagerPosition(View child) {
            try {
                Field f = child.getLayoutParams().getClass().getDeclaredField("position");
                f.setAccessible(true);
                return f.getInt(child.getLayoutParams());
            } catch (ReflectiveOperationException e) {
                return -1;
            }
        }

        private void dump(View v, int depth) {
            if (!onScreen(v)) return;
            String id = idName(v);
            CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
            if (v instanceof TextView && text.length() == 0 && ((TextView) v).getHint() != null) {
                text = "hint: " + ((TextView) v).getHint();
            }
            if (v instanceof android.webkit.WebView) {
                text = "page: " + ((android.webkit.WebView) v).getUrl();
            }
            boolean shown = (id != null && !id.startsWith("android:")) || (text != null && text.length() > 0)
                    || v.isClickable() || v instanceof EditText || isItem(v);
            if (shown) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < depth; i++) sb.append("  ");
                sb.append(v.getClass().getSimpleName());
                if (id != null) sb.append(" #").append(id);
                if (text != null && text.length() > 0) sb.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
                if (v instanceof CompoundButton && ((CompoundButton) v).isChecked()) sb.append(" [checked]");
                if (!v.isEnabled()) sb.append(" [disabled]");
                if (v.isClickable() || isItem(v)) sb.append(" [clickable]");
                out.println(sb);
                depth++;
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth);
            }
        }

        private boolean isItem(View v) {
            return v.getParent() instanceof AdapterView;
        }

        /** Finds a view by id name or text, topmost window first; views on screen before hidden ones. */
        View find(String key) {
            List<View> windows = windows();
            for (int pass = 0; pass < 3; pass++) {
                for (int w = windows.size() - 1; w >= 0; w--) {
                    View hit = find(windows.get(w), key, pass);
                    if (hit != null) return hit;
                }
            }
            return null;
        }

        private View find(View v, String key, int pass) {
            if (!v.isShown() || (pass < 2 && !onScreen(v))) return null;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = g.getChildCount() - 1; i >= 0; i--) {
                    View hit = find(g.getChildAt(i), key, pass);
                    if (hit != null) return hit;
                }
            }
            if (key.equals(idName(v))) return v;
            if (v instanceof TextView) {
                String text = ((TextView) v).getText().toString().trim();
                if (pass == 1 ? text.contains(key) : text.equals(key)) return v;
            }
            return null;
        }

        public void command(String line) throws Exception {
            String[] parts = line.split("\\s+", 2);
            String arg = parts.length > 1 ? parts[1].trim() : "";
            switch (parts[0]) {
                case "show":
                    show();
                    return;
                case "click":
                    click(arg);
                    break;
                case "type": {
                    String[] kv = arg.split("\\s+", 2);
                    View v = find(kv[0]);
                    if (!(v instanceof TextView)) {
                        out.println("[host] no text field " + kv[0]);
                        return;
                    }
                    v.requestFocus();
                    ((TextView) v).setText(kv.length > 1 ? kv[1] : "");
                    break;
                }
                case "back":
                    back();
                    break;
                case "wait":
                    waitFor(arg.isEmpty() ? 1000 : Long.parseLong(arg));
                    break;
                case "wifi":
                    joinWifi(arg);
                    break;
                case "screenshot":
                    screenshot(new File(arg.isEmpty() ? "screen.png" : arg));
                    return;
                default:
                    out.println("[host] commands: show, click ID|TEXT, type ID|TEXT WORDS, back, wait [MS], wifi SSID, screenshot FILE, quit");
                    return;
            }
            settle();
            frame();
            settle();
            // work the frame let through (a broadcast waits for the first layout) may ask for another
            for (int i = 0; i < 3 && !exited && top().getWindow().getDecorView().isLayoutRequested(); i++) {
                frame();
                settle();
            }
            if (!exited) show();
        }

        void click(String key) {
            View v = find(key);
            if (v == null) {
                out.println("[host] nothing on screen is " + key);
                return;
            }
            // A tap reaches the nearest clickable view, or the row of a list.
            View target = v;
            while (target != null && !target.isClickable() && !isItem(target)) {
                target = target.getParent() instanceof View ? (View) target.getParent() : null;
            }
            if (target == null) {
                out.println("[host] " + key + " takes no clicks");
                return;
            }
            if (!target.isEnabled()) {
                out.println("[host] " + key + " is disabled");
                return;
            }
            if (!target.isClickable() && isItem(target)) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else {
                target.performClick();
            }
        }

        void back() {
            List<View> windows = windows();
            View window = windows.get(windows.size() - 1);
            if (windows.size() > 1) {
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                top().onBackPressed();
            }
        }

        // ---- the PNG: the windows drawn from their laid-out views ----

        public void screenshot(File file) throws Exception {
            List<View> windows = windows();
            if (windows.isEmpty()) return;
            View decor = windows.get(0);
            int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            draw(g, decor, 0, 0);
            for (int i = 1; i < windows.size(); i++) {
                View dialog = windows.get(i);
                g.setClip(null);
                g.setColor(new Color(0, 0, 0, 0x99));
                g.fillRect(0, 0, w, h);
                int x = (w - dialog.getWidth()) / 2, y = (h - dialog.getHeight()) / 2;
                g.setColor(Color.WHITE);
                g.fillRect(x, y, dialog.getWidth(), dialog.getHeight());
                draw(g, dialog, x, y);
            }
            g.dispose();
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) parent.mkdirs();
            ImageIO.write(img, "png", file);
            out.println("[host] screenshot " + file.getPath());
        }

        /** Latin text in the JVM's sans-serif font; what it cannot show (Chinese) in Android's fallback font. */
        private Font font(float px, char c) {
            Font latin = new Font(Font.SANS_SERIF, Font.PLAIN, 1).deriveFont(px);
            if (latin.canDisplay(c)) return latin;
            if (font == null) {
                try (InputStream in = Launcher.class.getResourceAsStream("/fonts/DroidSansFallback.ttf")) {
                    font = in != null ? Font.createFont(Font.TRUETYPE_FONT, in) : latin;
                } catch (Exception e) {
                    font = latin;
                }
            }
            return font.deriveFont(px);
        }

        /** Draws (or, with draw false, measures) s in runs of one font each; returns its width. */
        private int text(Graphics2D g, String s, float px, int x, int baseline, boolean draw) {
            int width = 0;
            int i = 0;
            while (i < s.length()) {
                Font f = font(px, s.charAt(i));
                int j = i + 1;
                while (j < s.length() && font(px, s.charAt(j)).getFamily().equals(f.getFamily())) j++;
                String run = s.substring(i, j);
                g.setFont(f);
                if (draw) g.drawString(run, x + width, baseline);
                width += g.getFontMetrics().stringWidth(run);
                i = j;
            }
            return width;
        }

        private static Color color(int argb) {
            return new Color(argb, true);
        }

        private Integer backgroundColor(Drawable d) {
            if (d instanceof StateListDrawable) d = d.getCurrent();
            if (d instanceof android.graphics.drawable.DrawableWrapper) {
                return backgroundColor(((android.graphics.drawable.DrawableWrapper) d).getDrawable());
            }
            if (d instanceof android.graphics.drawable.LayerDrawable && ((android.graphics.drawable.LayerDrawable) d).getNumberOfLayers() > 0) {
                return backgroundColor(((android.graphics.drawable.LayerDrawable) d).getDrawable(0));
            }
            if (d instanceof ColorDrawable) return ((ColorDrawable) d).getColor();
            if (d instanceof GradientDrawable && ((GradientDrawable) d).getColor() != null) {
                return ((GradientDrawable) d).getColor().getDefaultColor();
            }
            return null;
        }

        /** The view's background colour; an action bar keeps its own in a field. */
        private Integer backgroundColor(View v) {
            Integer c = backgroundColor(v.getBackground());
            if (c != null || v.getBackground() == null) return c;
            for (Class<?> k = v.getClass(); k != View.class; k = k.getSuperclass()) {
                try {
                    Field f = k.getDeclaredField("mBackground");
                    f.setAccessible(true);
                    Object d = f.get(v);
                    return d instanceof Drawable ? backgroundColor((Drawable) d) : null;
                } catch (ReflectiveOperationException e) {
                    // not this class
                }
            }
            return null;
        }

        private void draw(Graphics2D g, View v, int x, int y) {
            if (v.getVisibility() != View.VISIBLE) return;
            if (isBlankWebView(v)) {
                if (!onScreen(v)) return;
                View parent = (View) v.getParent();
                int px = x - v.getLeft() + parent.getScrollX(), py = y - v.getTop() + parent.getScrollY();
                g.setColor(new Color(0xEEEEEE));
                g.fillRect(px, py, parent.getWidth(), parent.getHeight());
                g.setColor(new Color(0x666666));
                text(g, "web page: " + ((android.webkit.WebView) v).getUrl(), 14f, px + 8, py + 24, true);
                return;
            }
            int w = v.getWidth(), h = v.getHeight();
            Shape clip = g.getClip();
            g.clipRect(x, y, w, h);
            Integer bg = backgroundColor(v);
            if (bg != null) {
                g.setColor(color(bg));
                g.fillRect(x, y, w, h);
            } else if (v instanceof Button || v instanceof EditText) {
                g.setColor(new Color(0xDDDDDD));
                g.fillRect(x + 2, y + 2, w - 4, h - 4);
            }
            if (v instanceof Button || v instanceof EditText || v instanceof ImageView) {
                g.setColor(new Color(0x999999));
                g.drawRect(x + 1, y + 1, w - 3, h - 3);
            }
            if (v instanceof TextView) {
                // Robolectric measures text narrower than this font draws it: only the parent clips text.
                Shape own = g.getClip();
                g.setClip(clip);
                drawText(g, (TextView) v, x, y);
                g.setClip(own);
            }
            if (v instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) v;
                for (int i = 0; i < group.getChildCount(); i++) {
                    View c = group.getChildAt(i);
                    draw(g, c, x + c.getLeft() - v.getScrollX() + (int) c.getTranslationX(),
                            y + c.getTop() - v.getScrollY() + (int) c.getTranslationY());
                }
            }
            g.setClip(clip);
        }

        private void drawText(Graphics2D g, TextView tv, int x, int y) {
            String text = tv.getText().toString();
            boolean hint = false;
            if (text.isEmpty() && tv.getHint() != null) {
                text = tv.getHint().toString();
                hint = true;
            }
            if (tv instanceof CompoundButton && ((CompoundButton) tv).isChecked()) {
                g.setColor(new Color(tv.getCurrentTextColor(), true));
                g.setStroke(new BasicStroke(3));
                g.drawLine(x + 4, y + tv.getHeight() - 3, x + tv.getWidth() - 4, y + tv.getHeight() - 3);
            }
            if (text.isEmpty()) return;
            float px = tv.getTextSize();
            g.setFont(font(px, 'A'));
            g.setColor(hint ? new Color(0x999999) : color(tv.getCurrentTextColor()));
            FontMetrics fm = g.getFontMetrics();
            String[] lines = text.split("\n");
            int left = x + tv.getPaddingLeft(), right = x + tv.getWidth() - tv.getPaddingRight();
            int blockH = fm.getHeight() * lines.length;
            int vg = tv.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            int hg = tv.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            int top = vg == Gravity.CENTER_VERTICAL ? y + (tv.getHeight() - blockH) / 2
                    : vg == Gravity.BOTTOM ? y + tv.getHeight() - tv.getPaddingBottom() - blockH
                    : y + tv.getPaddingTop();
            for (int i = 0; i < lines.length; i++) {
                int lw = text(g, lines[i], px, 0, 0, false);
                // Robolectric measures text narrower than this font: text wider than its view, in a
                // parent that centres it, is centred on it.
                boolean centred = lw > right - left && tv.getParent() instanceof android.widget.LinearLayout
                        && (((android.widget.LinearLayout) tv.getParent()).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL;
                int lx = hg == Gravity.CENTER_HORIZONTAL || centred ? left + (right - left - lw) / 2
                        : (hg == Gravity.RIGHT || hg == Gravity.END) ? right - lw : left;
                text(g, lines[i], px, lx, top + fm.getAscent() + i * fm.getHeight(), true);
            }
        }
    }
}
