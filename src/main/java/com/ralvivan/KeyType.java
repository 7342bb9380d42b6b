package com.ralvivan;

/**
 * The handheld's hardware shortcut keys, with the key code each one sends. This SDK build knows no
 * key code for any product model (ShortcutKeyRegistry likewise reports every key unsupported), so
 * no key is fitted: isSupported() is false, getKeycode() is null, and asking for the code of an
 * unfitted key throws IllegalStateException.
 */
public enum KeyType {
    /**
     * Every constant passes null, so isSupported() is false for all of them.
     */
    Scan(null),
    Rfid(null),
    F1(null),
    F2(null);

    private final Integer keyCode;

    KeyType(Integer keyCode) {
        this.keyCode = keyCode;
    }

    public boolean isSupported() {
        return keyCode != null;
    }

    /** Null when the device has no such key. */
    public Integer getKeycode() {
        return keyCode;
    }

    public int getKeyCode() {
        if (keyCode == null) {
            throw new IllegalStateException(name() + " key is not fitted");
        }
        return keyCode;
    }

    /**
     * This goes through getKeyCode(), so it throws for a key that is not fitted instead of
     * returning null.
     */
    public int getValue() {
        return getKeyCode();
    }
}
