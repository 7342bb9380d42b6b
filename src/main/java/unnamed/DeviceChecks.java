package unnamed;

import android.os.Build;

import com.valvovo.sdk.entity.IBoxLocation;

/**
 * The device and region gate of the IBox SDK. A box is an iBox-V2 board, a DinThin unit or a
 * model named LK350, carrying a 16-character serial whose first two digits name its region
 * (LocationCodes). The SDK works only on such a box, and only for the region it was sold to.
 */
public class DeviceChecks {

    private static final String IBOX_V2_BOARD = "iBox-V2";
    private static final String DINTHIN_MANUFACTURER = "DinThin";
    private static final String NEW_DINTHIN_MODEL = "DS-OF500";
    private static final String LK350_MODEL = "LK350";

    @SuppressWarnings("deprecation")
    public static String getSerial() {
        // Build.SERIAL is deprecated and may read "unknown" on newer Android, which fails
        // isValidSerial.
        return Build.SERIAL;
    }

    /**
     * Sixteen characters of 0-9 and A-F, e.g. "6103223146220C62".
     */
    public static boolean isValidSerial(String serial) {
        return serial != null && serial.matches("[0-9A-F]{16}");
    }

    public static boolean isIBoxV2Board() {
        return IBOX_V2_BOARD.equals(Build.BOARD);
    }

    public static boolean isDinThin() {
        return DINTHIN_MANUFACTURER.equals(Build.MANUFACTURER);
    }

    public static boolean isNewDinThin() {
        return isDinThin() && NEW_DINTHIN_MODEL.equals(Build.MODEL);
    }

    /**
     * True on box hardware with a valid serial.
     */
    public static boolean isKnownDevice() {
        // The model LK350 is matched ignoring case, but the board and manufacturer only exactly.
        boolean boxHardware = isIBoxV2Board() || isDinThin() || LK350_MODEL.equalsIgnoreCase(Build.MODEL);
        return boxHardware && isValidSerial(getSerial());
    }

    public static boolean isAllowed() {
        return isKnownDevice();
    }

    /**
     * True only on a known box whose serial names the given region. A null or Undefined region
     * is never available.
     */
    public static boolean isAvailableAt(IBoxLocation location) {
        if (location == null || location == IBoxLocation.Undefined || !isKnownDevice()) {
            return false;
        }
        // isKnownDevice has checked that the serial is 16 characters, so substring(0, 2) cannot
        // fail. E.g. "61" from "6103223146220C62" is looked up.
        return LocationCodes.fromCode(getSerial().substring(0, 2)) == location;
    }
}
