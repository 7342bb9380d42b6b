/*
 * Base64 encoder and decoder over the standard 64-character alphabet with '=' padding, working
 * with char arrays, byte arrays and Strings. Encoding can insert "\r\n" after each full
 * 76-character line, and decoding detects that layout by checking whether index 76 holds '\r',
 * then skips the separators. DECODE_TABLE, filled once in the static initializer, maps each
 * alphabet character back to its 6-bit value. The char and byte encoders share one algorithm and
 * the three decoders share another, differing only in their input and output types.
 */
package com.ralvivan.support.netmanage.localsocketlib;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class Base642
{
  public Base642()
  {}

  private static final char[] ALPHABET = {
			'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','a','b','c','d','e','f','g','h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w','x','y','z','0','1','2','3','4','5','6','7','8','9','+','/'
	};
  /**
   * Sized 256 so any 8-bit character value can index it; entries outside the alphabet stay -1, and
   * '=' maps to 0 so padding adds no bits.
   */
  private static final int[] DECODE_TABLE = new int[256];
  static
  {
    Arrays.fill(DECODE_TABLE, -1);
    for (int i = 0, iS = ALPHABET.length; i < iS; i++)
    {
      DECODE_TABLE[ALPHABET[i]] = i;
    }
    DECODE_TABLE['='] = 0;
  }

  public static char[] getAlphabet()
  {
    // Returns a copy, so callers cannot change the shared array used by every encoder.
    return ALPHABET.clone();
  }

  public static char[] encodeToChars(String text) {
    try
    {
      // The text is converted to UTF-8 bytes before encoding; null is returned only if that
      // charset is reported unsupported.
      return encodeToChars(text.getBytes("UTF-8"), false);
    }
    catch(UnsupportedEncodingException e)
    {
      return null;
    }
  }

  public static char[] encodeToChars(byte[] binaryData)
  {
    return encodeToChars(binaryData, false);
  }

  /**
   * Null and empty input both give an empty array; otherwise the output size is computed up front
   * and filled from whole 3-byte groups, then any 1- or 2-byte tail is written into the last four
   * slots.
   */
  public static char[] encodeToChars(byte[] binaryData, boolean isChunked)
  {
    int oDataLen = 0;
    if( binaryData != null )
    {
      oDataLen = binaryData.length;
    }
    if (oDataLen == 0)
    {
      return new char[0];
    }
    // Bytes covered by whole 3-byte groups; for example, 7 bytes give oLen 6 with one byte left
    // over.
    int oLen = ((oDataLen / 3) * 3);
    // Four chars for every started 3-byte group; 7 bytes give ((6/3)+1)<<2 = 12.
    int oDataLen3 = (((oDataLen - 1) / 3) + 1) << 2;
    int cLenOfPerErrorLine = 76;
    // When chunked, this adds two chars for each full 76-char line that has more output after it:
    // 100 bytes give oDataLen3 136 and (135/76)<<1 = 2, so cLen is 138.
    int cLen = oDataLen3 + ((isChunked ? (oDataLen3 - 1) / cLenOfPerErrorLine << 1 : 0));
    char[] out = new char[cLen];
    for (int s = 0, d = 0, cc = 0; s < oLen;)
    {
      // Packs three bytes into 24 bits, masking with 0xff so negative bytes do not sign-extend,
      // and then emits four 6-bit indices from high to low.
      int i = (binaryData[s++] & 0xff) << 16 | (binaryData[s++] & 0xff) << 8 | (binaryData[s++] & 0xff);
      out[d++] = ALPHABET[(i >>> 18) & 0x3f];
      out[d++] = ALPHABET[(i >>> 12) & 0x3f];
      out[d++] = ALPHABET[(i >>> 6)  & 0x3f];
      out[d++] = ALPHABET[i & 0x3f];
      // 19 groups make 76 chars; the d < cLen - 2 test stops a break after the final group, so
      // exactly 57 bytes give 76 chars with no trailing "\r\n".
      if (isChunked && ++cc == 19 && d < cLen - 2)
      {
        out[d++] = '\r';
        out[d++] = '\n';
        cc = 0;
      }
    }
    int olen = oDataLen - oLen;
    if( olen > 0 )
    {
      // Shifts the leftover bits so that i>>12, (i>>>6)&0x3f and i&0x3f give the 6-bit indices.
      // Example: a single leftover byte 0xFF gives i = 0x3FC00, so indices 63 and 48, followed by
      // "==".
      int i = ((binaryData[oLen] & 0xff) << 10) | (olen == 2 ? ((binaryData[oDataLen - 1] & 0xff) << 2) : 0);
      out[cLen - 4] = ALPHABET[i >> 12];
      out[cLen - 3] = ALPHABET[(i >>> 6) & 0x3f];
      out[cLen - 2] = olen == 2 ? ALPHABET[i & 0x3f] : '=';
      out[cLen - 1] = '=';
    }
    return out;
  }

  /**
   * Unlike the other decoders this is an instance method, but it reads only static state.
   */
  public byte[] decode(char[] ibufArray) {
    int iArrLen = ibufArray.length;
    int ioff = 0;
    if (iArrLen == 0)
    {
      return new byte[0];
    }
    int lastIndex = iArrLen - 1;
    int pad;
    // Padding is counted only from the last two chars and is subtracted from the byte length
    // below.
    if (ibufArray[lastIndex] == '=')
    {
      pad = ibufArray[lastIndex - 1] == '=' ? 2 : 1;
    }
    else
    {
      pad = 0;
    }
    // number of "\r\n" separator characters in chunked input
    int numSep = iArrLen > 76 ? (ibufArray[76] == '\r' ? iArrLen / 78 : 0) << 1 : 0;
    // numSep counts two chars per full 78-char line (76 data chars plus "\r\n"). Every 4 chars
    // carry 3 bytes, so (chars*6)>>3 minus pad gives the length; "QQ==" yields (24>>3)-2 = 1 byte.
    int oDataLen = ((iArrLen - numSep) * 6 >> 3) - pad;
    byte[] obuf = new byte[oDataLen];
    // Bytes produced by whole 4-char groups; any remaining 1 or 2 bytes come from the tail block
    // below.
    int o0 = oDataLen / 3 * 3;
    int oS = 0;
    int i = 0;
    int sp = 0;
    while (oS < o0)
    {
      int o = DECODE_TABLE[ibufArray[i++]] << 18 | DECODE_TABLE[ibufArray[i++]] << 12 | DECODE_TABLE[ibufArray[i++]] << 6 | DECODE_TABLE[ibufArray[i++]];
      obuf[oS++] = (byte) (o >> 16);
      obuf[oS++] = (byte) (o >> 8);
      obuf[oS++] = (byte) o;
      // After 19 groups (76 chars), the index skips the two separator chars.
      if (numSep > 0 && ++sp == 19)
      {
        i += 2;
        sp = 0;
      }
    }

    // The tail packs the remaining non-padding chars from bit 18 down, 6 bits each, then takes
    // bytes from bit 16 down. For "QQ==", o0 is 0, so the main loop is skipped; 'Q' maps to 16, so
    // ioff = 0x410000 and the single byte is 0x41.
    if (oS < oDataLen)
    {
      int grpLen = 0;
      for (; i <= lastIndex - pad; i++)
      {
        ioff |= DECODE_TABLE[ibufArray[i]] << 18 - grpLen * 6;
        grpLen++;
      }
      for (int shiftTo = 16; oS < oDataLen; shiftTo -= 8)
      {
        obuf[oS++] = (byte) (ioff >> shiftTo);
      }
    }
    return obuf;
  }

  public static byte[] encodeToBytes(String text) {
    try
    {
      return encodeToBytes(text.getBytes("UTF-8"), false);
    }
    catch(UnsupportedEncodingException e)
    {
      return null;
    }
  }

  public static byte[] encodeToBytes(byte[] binaryData)
  {
    return encodeToBytes(binaryData, false);
  }

  /**
   * Same algorithm as the chunking encodeToChars; each alphabet char is narrowed to a byte without
   * loss, since all of them are ASCII.
   */
  public static byte[] encodeToBytes(byte[] binaryData, boolean isChunked)
  {
    int oDataLen = 0;
    if( binaryData != null )
    {
      oDataLen = binaryData.length;
    }
    if (oDataLen == 0)
    {
      return new byte[0];
    }
    int oLen = ((oDataLen / 3) * 3);
    int oDataLen3 = (((oDataLen - 1) / 3) + 1) << 2;
    int cLenOfPerErrorLine = 76;
    int cLen = oDataLen3 + ((isChunked ? (oDataLen3 - 1) / cLenOfPerErrorLine << 1 : 0));
    byte[] out = new byte[cLen];
    for (int s = 0, d = 0, cc = 0; s < oLen;)
    {
      int i = (binaryData[s++] & 0xff) << 16 | (binaryData[s++] & 0xff) << 8 | (binaryData[s++] & 0xff);
      out[d++] = (byte) ALPHABET[(i >>> 18) & 0x3f];
      out[d++] = (byte) ALPHABET[(i >>> 12) & 0x3f];
      out[d++] = (byte) ALPHABET[(i >>> 6)  & 0x3f];
      out[d++] = (byte) ALPHABET[i & 0x3f];
      if (isChunked && ++cc == 19 && d < cLen - 2)
      {
        out[d++] = '\r';
        out[d++] = '\n';
        cc = 0;
      }
    }
    int olen = oDataLen - oLen;
    if( olen > 0 )
    {
      int i = ((binaryData[oLen] & 0xff) << 10) | (olen == 2 ? ((binaryData[oDataLen - 1] & 0xff) << 2) : 0);
      out[cLen - 4] = (byte) ALPHABET[i >> 12];
      out[cLen - 3] = (byte) ALPHABET[(i >>> 6) & 0x3f];
      out[cLen - 2] = olen == 2 ? (byte) ALPHABET[i & 0x3f] : (byte)'=';
      out[cLen - 1] = (byte)'=';
    }
    return out;
  }

  /**
   * Same algorithm as decode(char[]), reading each byte as a character code.
   */
  public static byte[] decodeBytes(byte[] ibufArray) {
    int iArrLen = ibufArray.length;
    int ioff = 0;
    if (iArrLen == 0)
    {
      return new byte[0];
    }
    int lastIndex = iArrLen - 1;
    int pad;
    if (ibufArray[lastIndex] == '=')
    {
      pad = ibufArray[lastIndex - 1] == '=' ? 2 : 1;
    }
    else
    {
      pad = 0;
    }
    // number of "\r\n" separator bytes in chunked input
    int numSep = iArrLen > 76 ? (ibufArray[76] == '\r' ? iArrLen / 78 : 0) << 1 : 0;
    int oDataLen = ((iArrLen - numSep) * 6 >> 3) - pad;
    byte[] obuf = new byte[oDataLen];
    int o0 = oDataLen / 3 * 3;
    int oS = 0;
    int i = 0;
    int sp = 0;
    while (oS < o0)
    {
      int o = DECODE_TABLE[ibufArray[i++]] << 18 | DECODE_TABLE[ibufArray[i++]] << 12 | DECODE_TABLE[ibufArray[i++]] << 6 | DECODE_TABLE[ibufArray[i++]];
      obuf[oS++] = (byte) (o >> 16);
      obuf[oS++] = (byte) (o >> 8);
      obuf[oS++] = (byte) o;
      if (numSep > 0 && ++sp == 19)
      {
        i += 2;
        sp = 0;
      }
    }

    if (oS < oDataLen)
    {
      int grpLen = 0;
      for (; i <= lastIndex - pad; i++)
      {
        ioff |= DECODE_TABLE[ibufArray[i]] << 18 - grpLen * 6;
        grpLen++;
      }
      for (int shiftTo = 16; oS < oDataLen; shiftTo -= 8)
      {
        obuf[oS++] = (byte) (ioff >> shiftTo);
      }
    }
    return obuf;
  }

  public static String encodeToString(String text) {
    try
    {
      return new String(encodeToChars(text.getBytes("UTF-8"), false));
    }
    catch(UnsupportedEncodingException e)
    {
      return null;
    }
  }

  /**
   * Decodes with decode(String) and reads the bytes as UTF-8; null is returned only if that
   * charset is reported unsupported.
   */
  public static String decodeToString(String ibufArray) {
    try
    {
      return new String(decode(ibufArray), "UTF-8");
    }
    catch(UnsupportedEncodingException e)
    {
      return null;
    }
  }

  public static String encodeToString(byte[] binaryData)
  {
    return new String(encodeToChars(binaryData, false));
  }

  public static String encodeToString(byte[] binaryData, boolean isChunked)
  {
    return new String(encodeToChars(binaryData, isChunked));
  }

  /**
   * String version of the shared decode algorithm, reading input with charAt.
   */
  public static byte[] decode(String ibufArray) {
    int iArrLen = ibufArray.length();
    int ioff = 0;
    if (iArrLen == 0)
    {
      return new byte[0];
    }
    int lastIndex = iArrLen - 1;
    int pad;
    if (ibufArray.charAt(lastIndex) == '=')
    {
      pad = ibufArray.charAt(lastIndex - 1) == '=' ? 2 : 1;
    }
    else
    {
      pad = 0;
    }
    // number of "\r\n" separator characters in chunked input
    int numSep = iArrLen > 76 ? (ibufArray.charAt(76) == '\r' ? iArrLen / 78 : 0) << 1 : 0;
    int oDataLen = ((iArrLen - numSep) * 6 >> 3) - pad;
    byte[] obuf = new byte[oDataLen];
    int o0 = oDataLen / 3 * 3;
    int oS = 0;
    int i = 0;
    int sp = 0;
    while (oS < o0)
    {
      int o = DECODE_TABLE[ibufArray.charAt(i++)] << 18 | DECODE_TABLE[ibufArray.charAt(i++)] << 12 | DECODE_TABLE[ibufArray.charAt(i++)] << 6 | DECODE_TABLE[ibufArray.charAt(i++)];
      obuf[oS++] = (byte) (o >> 16);
      obuf[oS++] = (byte) (o >> 8);
      obuf[oS++] = (byte) o;
      if (numSep > 0 && ++sp == 19)
      {
        i += 2;
        sp = 0;
      }
    }

    if (oS < oDataLen)
    {
      int grpLen = 0;
      for (; i <= lastIndex - pad; i++)
      {
        ioff |= DECODE_TABLE[ibufArray.charAt(i)] << 18 - grpLen * 6;
        grpLen++;
      }
      for (int shiftTo = 16; oS < oDataLen; shiftTo -= 8)
      {
        obuf[oS++] = (byte) (ioff >> shiftTo);
      }
    }
    return obuf;
  }

}
