/*
 * Reports the library version and whether the platform layer can be reached. isPlatformCompatible
 * probes by fetching the DeviceProfile singleton and treats any RuntimeException as "not
 * compatible"; the barcode and UHF checks reuse that same probe. Version numbers live in static
 * fields of the nested Version class.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.DeviceProfile;

public final class ApiInfo {

    /**
     * Returned only by the deprecated getVer; it is a separate number from the Version fields.
     */
    @Deprecated
    private final static float Ver = 2.7f;


    /**
     * Private so the class is used only through its static methods.
     */
    private ApiInfo() {

    }


    public static Version getVersion() {
        return new Version();
    }


    public static boolean isPlatformCompatible() {
        try {
            // Only whether this call throws matters; the returned instance is discarded.
            DeviceProfile.getInstance();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    static boolean mayBarcodeExits() {
        return isPlatformCompatible();
    }

    static boolean mayUhfExits() {
        return isPlatformCompatible();
    }

    public static final class Version {


        private static int major = 1;
        private static int minor = 6;
        private static int patch = 0;
        private static int revision = 8;

        private Version() {

        }


        public int getMajor() {
            return major;
        }


        public int getMinor() {
            return minor;
        }


        public int getPatch() {
            return patch;
        }


        public int getReversion() {
            return revision;
        }


        @Override
        public String toString() {
            return major + "." + minor + "." + patch + "." + revision;
        }
    }

    /**
     * get the api version
     */
    @Deprecated()
    public static float getVer() {
        return Ver;
    }
}
