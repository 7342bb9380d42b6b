package unnamed;

import com.valvovo.sdk.entity.IBoxLocation;

/**
 * Maps the first two digits of a box serial to its region. The digits are the province codes of
 * GB/T 2260 (11 北京 ... 65 新疆), in the order the regions are declared in IBoxLocation; any other
 * code gives Undefined.
 */
public class LocationCodes {
    /**
     * Order matters: index i must line up with the i-th constant of IBoxLocation.
     */
    private static final String[] CODES = {
            "11", "12", "13", "14", "15",
            "21", "22", "23",
            "31", "32", "33", "34", "35", "36", "37",
            "41", "42", "43", "44", "45", "46",
            "50", "51", "52", "53", "54",
            "61", "62", "63", "64", "65"
    };

    public static IBoxLocation fromCode(String code) {
        IBoxLocation[] locations = IBoxLocation.values();
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                // This holds only while IBoxLocation declares these 31 regions first, in this
                // order. Adding or reordering constants there shifts every mapping.
                return locations[i];
            }
        }
        // Null, a one-digit code and any unlisted code all land here.
        return IBoxLocation.Undefined;
    }
}
