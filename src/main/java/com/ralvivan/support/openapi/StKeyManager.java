package com.ralvivan.support.openapi;

import android.content.Context;
import android.os.Handler;

import com.ralvivan.KeyType;
import com.ralvivan.ShortcutKeyRegistry;

/**
 * 物理按键管理器
 * The shortcut key manager
 *
 *
 */
public final class StKeyManager {

    /**
     * Private constructor: the class only groups static members and nested types, so it is never
     * instantiated.
     */
    private StKeyManager() {
    }

    ;

    /**
     * 快捷键(支持的或为非支持的)
     * Keys(both supported and not)
     *
     *
     */
    public enum ShortcutKey {
        /**
         * 手持机上方的扫描键
         * the scan key on the top of handheld instrument.
         */
        Scan,
        /**
         * 手持机上方的激光键
         * the laser scan key on the top of handheld instrument.
         */
        Rfid,
        /**
         * 手持机上方的F1键
         * the F1 key on the top of handheld instrument.
         */
        F1,
        /**
         * 手持机上方的F2键
         * the F2 key on the top of handheld instrument.
         */
        F2,

        ;

        /**
         * 此键是否存在
         * whether the key exists
         *
         * @return 存在即为true
         * Exist soon to be true
         */
        public boolean isExists() {
            // A key exists only when KeyType gives it a keycode; null means this device has no
            // such key.
            return getKeycode() != null;
        }

        /**
         * @return 本键对应的keyCode,若不存在,则为null
         * code corresponding to the key, if it does not exist, it will be null
         * @see KeyEvent#getKeyCode()
         */
        public Integer getKeycode() {
            // Each constant maps onto the KeyType constant of the same name. A new constant here
            // needs its own case below, or this call throws.
            switch (StKeyManager.ShortcutKey.this) {
                case Scan:
                    return KeyType.Scan.getKeycode();
                case Rfid:
                    return KeyType.Rfid.getKeycode();
                case F1:
                    return KeyType.F1.getKeycode();
                case F2:
                    return KeyType.F2.getKeycode();
                default:
                    // Reached only when a constant has been added without a matching case above.
                    throw new IllegalStateException();
            }
        }
    }
// ============================================================================

    /**
     * 快捷键监视器类
     *
     *
     */
    public static abstract class ShortcutKeyMonitor {

        /**
         * 只允许内部实现类继承
         * only the internal implementation may extend this class
         *
         * @see #isShortcutKeyAvailable
         */
        protected ShortcutKeyMonitor() {
            // Subclassing is refused at construction time, not by visibility. Any subclass other
            // than ShortcutKeyRegistry fails with IllegalAccessError even though the
            // constructor is protected.
            if (!(this instanceof ShortcutKeyRegistry)) {
                throw new IllegalAccessError();
            }
        }

        /**
         * 指定快捷键是否可用
         * whether the specified key is available
         *
         * @param shortcutKey 待检查快捷键 the key cheked
         * @return 是否可用, whether available
         */
        public static boolean isShortcutKeyAvailable(ShortcutKey shortcutKey) {
            // Availability is decided by ShortcutKeyRegistry and is a separate test from
            // ShortcutKey.isExists().
            return ShortcutKeyRegistry.isSupported(shortcutKey);
        }

        /**
         * 以数组形式返回所有可用的快捷键,若为null,说明出错
         * Returns all available keys in array forms.if null,it is erroneous
         *
         * @return 可用的快捷键数组,可能为null (available key arrays, may be null)
         */
        public static ShortcutKey[] getAvailableShortcutKeys() {
            return ShortcutKeyRegistry.getSupportedKeys();
        }

        /**
         * 将启用或停用
         * will enable or disable it
         *
         * @param context               用于停用时反注册监听器
         *                              for unregistering the listeners when disabling it
         * @param shortcutKeyAsListener 此监听器必须非null
         *                              this listener must be non-null
         * @param handler               可以为null,若为null则onKeyXxx()将在其它线程中被调用.
         *                              it can be null, but if it is null, then onKeyXxx() will bbe called in other threads
         */
        public abstract void reset(Context context, ShortcutKeyListener shortcutKeyAsListener, Handler handler);

        /**
         * 启动后才有点击事件
         * only after start are there click events
         */
        public abstract boolean startMonitor();

        /**
         * whether it is monitoring or not
         *
         * @return 是否正在监控.
         */
        public abstract boolean isMonitoring();

        public abstract boolean stopMonitor();

        /**
         * 监听器
         * shortcut key listener
         *
         *
         */
        public static abstract class ShortcutKeyListener {

            /**
             * 与KeyEvent中相同
             *
             * @param keyCode
             * @param repeatCount
             * @param event
             * @see KeyEvent#onKeyDown(int, KeyEvent)
             */
            public abstract void onKeyDown(int keyCode, int repeatCount, ShortcutKeyEvent event);

            /**
             * 与KeyEvent中相同
             *
             * @param keyCode
             * @param repeatCount
             * @param event
             * @see KeyEvent#onKeyUp(int, KeyEvent)
             */
            public void onKeyUp(int keyCode, int repeatCount, ShortcutKeyEvent event) {
                // empty
            }
        }

        /**
         * 快捷键事件
         * shortcut key event
         *
         *
         */
        public static abstract class ShortcutKeyEvent {

            /**
             * 只允许内部实现类继承
             * only the internal implementation may extend this class
             */
            protected ShortcutKeyEvent() {
                // Same guard as ShortcutKeyMonitor: only ShortcutKeyRegistry.KeyEvent2 may
                // construct an event.
                if (!(this instanceof ShortcutKeyRegistry.KeyEvent2)) {
                    throw new IllegalAccessError();
                }
            }
        }
    }
// ============================================================================

    /**
     * 获得一个附带参数可用的快捷键监视器
     *
     * @param availableShortcutKey 目前可用的快捷键
     * @return 快捷键监视器. 若快捷键不可用则抛出IllegalArgumentException
     * @see ShortcutKeyMonitor#reset(Context, ShortcutKeyMonitor.ShortcutKeyListener, Handler)
     */
    public static ShortcutKeyMonitor getInstanceOfShortcutKeyMonitor(ShortcutKey availableShortcutKey) {
        // Unavailable keys are refused here with the key name in the message. getMonitor is
        // therefore only called for keys the implementation reports as supported.
        if (!ShortcutKeyMonitor.isShortcutKeyAvailable(availableShortcutKey)) {
            throw new IllegalArgumentException("Current shortcut key (" + availableShortcutKey + ") is not available");
        }
        return ShortcutKeyRegistry.getMonitor(availableShortcutKey);
    }

}
