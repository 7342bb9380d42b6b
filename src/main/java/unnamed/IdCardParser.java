/*
 * Turns a hex dump of a card read into an IdCardInfo and pulls out an embedded photo block.
 * hexToBytes converts the text to bytes. parse copies the text block that starts at byte 19, and
 * buildCardInfo cuts it into fixed-width fields. Each field is stored as two-byte characters that
 * swapBytePairs reorders before decodeString reads them as UTF-16BE. The public parsing methods
 * return null instead of throwing when the data is short or malformed.
 */
package unnamed;

public final class IdCardParser {
    private static String charsetName = "UnicodeLittleUnmarked";

    /**
     * Decodes the bytes and trims the result, falling back to UTF-16BE when the encoding name is
     * empty. If that first attempt throws, an untrimmed decode is tried, and if that also throws,
     * the result is an empty string.
     */
    private static String decodeString(byte data[], String encoding) {
        String value = null;
        if("".equals(encoding))
            encoding = "UTF-16BE";
        try{
            value = new String(data, encoding).trim();
        }catch(Exception e){
            try {
                value = new String(data, encoding);
            } catch (Exception e2) {
                e.printStackTrace();
                value = "";
            }
        }
        return value;
    }

    /**
     * Reads the text two characters at a time, so it needs an even length. For example, "1F"
     * becomes 31, and "FF" parses to 255, which the cast stores as -1. Null or empty input gives
     * null.
     */
    public static byte[] hexToBytes(String hex) {
        if(hex==null||"".equals(hex))return null;
        byte hexChars[] = hex.getBytes();
        int l = hexChars.length;
        byte value[] = new byte[l / 2];
        for (int i = 0; i < l; i += 2) {
            String convert = new String(hexChars, i, 2);
            value[i / 2] = (byte) Integer.parseInt(convert, 16);
        }
        return value;
    }

    /**
     * Copies len bytes starting at index 19 + start (16 + 2 + 1 + start). A negative length or an
     * index past the end is caught and gives null.
     */
    public static byte[] extractPhotoBytes(byte rawData[]) {
        try {
            int start = rawData[15] << (rawData[16] + 8);
            int len = rawData[17] << (rawData[18] + 8);
            byte wlt[] = new byte[len];
            for (int i = 0; i < len; i++) {
                wlt[i] = rawData[i + 16 + 2 + 1 + start];
            }
            return wlt;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies len bytes beginning at index 19 and decodes them with buildCardInfo. Any out-of-range
     * read returns null instead of a partial result.
     */
    public static IdCardInfo parse(byte rawData[]) {
        try {
            int len = rawData[15] << (rawData[16] + 8);
            byte text[] = new byte[len];
            for (int i = 0; i < len; i++) {
                text[i] = rawData[i + 16 + 2 + 1];
            }
            return buildCardInfo(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Maps codes 1 to 56 in order, plus 97 and 98, to names. Text that is not a number becomes 0
     * and, like every other unlisted code, gives an empty string.
     */
    private static String ethnicityName(String name) {
        int v = 0;
        try {
            v = Integer.parseInt(name);
        }catch (Exception e) {
            e.printStackTrace();
            v = 0;
        }
        String nationality = "";
        switch(v) {
            case 1:
                nationality = "汉族"; break;
            case 2:
                nationality = "蒙古族"; break;
            case 3:
                nationality = "回族"; break;
            case 4:
                nationality = "藏族"; break;
            case 5:
                nationality = "维吾尔族"; break;
            case 6:
                nationality = "苗族"; break;
            case 7:
                nationality = "彝族"; break;
            case 8:
                nationality = "壮族"; break;
            case 9:
                nationality = "布依族"; break;
            case 10:
                nationality = "朝鲜族"; break;
            case 11:
                nationality = "满族"; break;
            case 12:
                nationality = "侗族"; break;
            case 13:
                nationality = "瑶族"; break;
            case 14:
                nationality = "白族"; break;
            case 15:
                nationality = "土家族"; break;
            case 16:
                nationality = "哈尼族"; break;
            case 17:
                nationality = "哈萨克族"; break;
            case 18:
                nationality = "傣族"; break;
            case 19:
                nationality = "黎族"; break;
            case 20:
                nationality = "傈僳族"; break;
            case 21:
                nationality = "佤族"; break;
            case 22:
                nationality = "畲族"; break;
            case 23:
                nationality = "高山族"; break;
            case 24:
                nationality = "拉祜族"; break;
            case 25:
                nationality = "水族"; break;
            case 26:
                nationality = "东乡族"; break;
            case 27:
                nationality = "纳西族"; break;
            case 28:
                nationality = "景颇族"; break;
            case 29:
                nationality = "柯尔克孜族"; break;
            case 30:
                nationality = "土族"; break;
            case 31:
                nationality = "达斡尔族"; break;
            case 32:
                nationality = "仫佬族"; break;
            case 33:
                nationality = "羌族"; break;
            case 34:
                nationality = "布朗族"; break;
            case 35:
                nationality = "撒拉族"; break;
            case 36:
                nationality = "毛南族"; break;
            case 37:
                nationality = "仡佬族"; break;
            case 38:
                nationality = "锡伯族"; break;
            case 39:
                nationality = "阿昌族"; break;
            case 40:
                nationality = "普米族"; break;
            case 41:
                nationality = "塔吉克族"; break;
            case 42:
                nationality = "怒族"; break;
            case 43:
                nationality = "乌孜别克族"; break;
            case 44:
                nationality = "俄罗斯族"; break;
            case 45:
                nationality = "鄂温克族"; break;
            case 46:
                nationality = "德昂族"; break;
            case 47:
                nationality = "保安族"; break;
            case 48:
                nationality = "裕固族"; break;
            case 49:
                nationality = "京族"; break;
            case 50:
                nationality = "塔塔尔族"; break;
            case 51:
                nationality = "独龙族"; break;
            case 52:
                nationality = "鄂伦春族"; break;
            case 53:
                nationality = "赫哲族"; break;
            case 54:
                nationality = "门巴族"; break;
            case 55:
                nationality = "珞巴族"; break;
            case 56:
                nationality = "基诺族"; break;
            case 97:
                nationality = "其他"; break;
            case 98:
                nationality = "外国血统中国籍人士"; break;
        }
        return nationality;
    }

    /**
     * Swaps each adjacent pair in place and returns the same array, so {0x2D, 0x4E} becomes {0x4E,
     * 0x2D}. An odd length makes the last read run past the end and throw. Every caller here
     * passes an even length.
     */
    private static byte[] swapBytePairs(byte bytes[]) {
        byte first = 0;
        for (int i = 0; i < bytes.length; i++) {
            if ((i % 2) == 0) {
                first = bytes[i];
                bytes[i] = bytes[i + 1];
            } else {
                bytes[i] = first;
            }
        }
        return bytes;
    }

    /**
     * Reads fixed slots from the text block: name 0–29, gender 30–31, ethnicity 32–35, birth date
     * 36–51, address 52–121, ID number 122–157, issuer 158–187, validity start 188–203 and
     * validity end 204–219. A block shorter than 220 bytes fails one of the copies, and the method
     * returns null.
     */
    private static IdCardInfo buildCardInfo(byte rawData[]) {
        try {
            IdCardInfo card = new IdCardInfo();
            byte val[] = null;
            val = new byte[30];
            for (int i = 0; i < 30; i++) {
                val[i] = rawData[i + 0];
            }

            String encoding = "UTF-16BE";

            // The stored characters have their low byte first, and swapping each pair lets them
            // decode as UTF-16BE.
            val = swapBytePairs(val);
            card.name = decodeString(val, encoding);
            val = new byte[2];
            for (int i = 0; i < 2; i++) {
                val[i] = rawData[i + 30];
            }
            val = swapBytePairs(val);
            card.gender = decodeString(val, encoding);
            // Only a decoded "1" maps to the first value. Any other text, including an empty
            // string, maps to the second.
            card.gender = card.gender.equals("1")?"男":"女";
            val = new byte[4];
            for (int i = 0; i < 4; i++) {
                val[i] = rawData[i + 32];
            }
            val = swapBytePairs(val);
            card.ethnicity = decodeString(val, encoding);
            card.ethnicity = ethnicityName(card.ethnicity);

            val = new byte[16];
            for (int i = 0; i < 16; i++) {
                // The offsets are written as x - 14, so 50 - 14 starts the birth date at byte 36,
                // directly after the ethnicity slot.
                val[i] = rawData[i + 50 - 14];
            }
            val = swapBytePairs(val);
            card.birthDate = decodeString(val, encoding);
            // The 16 bytes hold eight characters, which TextFormatter.formatDate reformats.
            card.birthDate = TextFormatter.formatDate(card.birthDate);

            val = new byte[70];
            for (int i = 0; i < 70; i++) {
                val[i] = rawData[i + 66 - 14];
            }
            val = swapBytePairs(val);
            card.address = decodeString(val, encoding);

            val = new byte[36];
            for (int i = 0; i < 36; i++) {
                val[i] = rawData[i + 136 - 14];
            }
            val = swapBytePairs(val);
            card.idNumber = decodeString(val, encoding);

            val = new byte[30];
            for (int i = 0; i < 30; i++) {
                val[i] = rawData[i + 172 - 14];
            }
            val = swapBytePairs(val);
            card.issuingAuthority = decodeString(val, encoding);

            val = new byte[16];
            for (int i = 0; i < 16; i++) {
                val[i] = rawData[i + 202 - 14];
            }
            val = swapBytePairs(val);
            card.validStart = decodeString(val, encoding);

            val = new byte[16];
            for (int i = 0; i < 16; i++) {
                val[i] = rawData[i + 218 - 14];
            }
            val = swapBytePairs(val);
            card.validEnd = decodeString(val, encoding);

            return card;
        } catch (Exception e) {
            return null;
        }
    }

}
