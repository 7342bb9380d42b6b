/*
 * Provides string helpers: one inserts year and month markers into a digit date, and one renders
 * bytes as uppercase hex.
 */
package unnamed;

public final class TextFormatter {

    public static String formatDate(String preDate) {
        String date = preDate;
        try {
            // "12345678" becomes "1234年56月78日". Input under 6 characters throws at the substring,
            // so the input is returned with only 日 appended.
            date = String.valueOf(date) + "日";
            date = date.substring(0, 4) + "年" + date.substring(4, 6) + "月" + date.substring(6, date.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String bytesToHex(byte bytes[]) {
        String result = "";
        try {
            String table[] = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
            for (int i = 0; i < bytes.length; i++) {
                int a = bytes[i];
                // Maps signed bytes to 0–255, so -1 becomes 255 and gives "FF".
                if (a < 0) {
                    a += 256;
                }
                int b = a / 16;
                result = result + table[b];
                result = result + table[a - b * 16];
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
