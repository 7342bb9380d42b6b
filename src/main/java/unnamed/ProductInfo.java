/*
 * Fixed product identifiers, a model code and a vendor code, and a test-mode flag that is always
 * false.
 */
package unnamed;

public class ProductInfo {
    public static String getModelCode() {
        return "5100";
    }

    public static String getVendorCode() {
        return "JSZB";
    }

    public static boolean isTestMode() {
		return false;
    }
}
