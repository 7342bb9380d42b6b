/*
 * Loads the native wlt2bmp library when the class first initializes; Wlt2Bmp runs inside it.
 */
package com.tellaza.usbdevice;

public class wltUtil {

    public native int Wlt2Bmp(byte[] wltbuf, byte[] bmpbuf, String libpath);

    static {
        System.loadLibrary("wlt2bmp");
    }
}
