/*
 * Wraps DesContant's Triple DES string encryption with key bytes taken either from
 * LicenceGeneral.GetUserByteInfo for an id and list id or from a hex string. The cipher wrappers
 * print any exception to standard error and return null. encode and dencode use the same literal
 * eight-byte IV, so text produced by encode with a given id pair decodes through dencode with that
 * pair.
 */
package com.sylelio.testspeed.common.mivonia;

import com.sylelio.testspeed.common.mivonia.logic.DesContant;
import com.sylelio.testspeed.common.mivonia.logic.LicenceGeneral;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DesConvert {

    /**
     * Returns null only when an exception escapes, because DataEncrypt itself catches cipher
     * failures and returns its input.
     */
    public  static String entrydes(int id, int listid, byte[] b, String s) {
        try {
            return DesContant.DataEncrypt(s, LicenceGeneral.GetUserByteInfo(id,listid), b);
        } catch (Exception e) {
            System.err.print(e);
        }
        return null;
    }
    public  static String detrydes(int id, int listid, byte[] b, String s) {
        try {
            return DesContant.DataDecrypt(s, LicenceGeneral.GetUserByteInfo(id,listid), b);
        } catch (Exception e) {
            System.err.println(e);
        }
        return null;
    }
    public  static String entry3des(String s,String info,byte[] b) {
        try {
            return DesContant.DataEncrypt(s, hexStr2Bytes(info), b);
        } catch (Exception e) {
            System.err.print(e);
        }
        return null;
    }
    /**
     * Turns two single hex digits into one byte: "1f" gives 0x10 | 0x0f = 0x1f. A non-hex
     * character makes Byte.decode throw, which the public wrappers catch.
     */
    private static byte uniteBytes(String src0, String src1) {
        byte b0 = Byte.decode("0x" + src0).byteValue();
        b0 = (byte) (b0 << 4);
        byte b1 = Byte.decode("0x" + src1).byteValue();
        byte ret = (byte) (b0 | b1);
        return ret;
    }
    private static byte[] hexStr2Bytes(String src){
        int m=0,n=0;
        // Integer division drops a trailing odd character, so "abc" yields one byte.
        int l=src.length()/2;
        byte[] ret = new byte[l];
        for (int i = 0; i < l; i++) {
            m=i*2+1;
            n=m+1;
            ret[i] = uniteBytes(src.substring(i*2, m),src.substring(m,n));
        }
        return ret;
    }
    public  static String detry3des(String s,String s2,byte[] b) {
        try {
            return DesContant.DataDecrypt(s, hexStr2Bytes(s2), b);
        } catch (Exception e) {
            System.err.print(e);
        }
        return null;
    }
    public static String generateMD5(String data) {

        StringBuffer sb = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data.getBytes("UTF-8"));
            byte[] digestBytes = md5.digest();

            sb = new StringBuffer();

            for (int i = 0; i < digestBytes.length; i++) {
                // Pads one-digit values with a leading zero, so 0x0a becomes "0a" and the 16-byte
                // digest always gives 32 characters.
                if (Integer.toHexString(0xFF & digestBytes[i]).length() == 1) {

                    sb.append("0");
                    sb.append(Integer.toHexString(0xFF & digestBytes[i]));

                } else {
                    sb.append(Integer.toHexString(0xFF & digestBytes[i]));
                }
            }

        } catch (NoSuchAlgorithmException ex) {

            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    public  static String encode(String s,int id,int listid){
        // Must match the IV in dencode so that the first CBC block decrypts correctly.
        byte[] b = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        s=entrydes(id,listid,b,s);
        System.out.println("加密："+s);
        return s;
    }
    public  static String dencode(String s,int id,int listid){
        byte[] b = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        System.out.println("原文："+s);
        s=detrydes(id,listid,b,s);
        // Prints null when DataDecrypt rethrew and detrydes caught the exception.
        System.out.println("解密："+s);
        return s;
    }
}
