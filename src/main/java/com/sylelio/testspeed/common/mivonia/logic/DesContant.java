/*
 * Encrypts and decrypts UTF-8 strings with Triple DES in CBC mode, taking raw key bytes and an IV
 * from the caller and carrying ciphertext as Base642 text. DataEncrypt runs UTF-8 encoding, then
 * desEncrypt, then Base642 encoding. DataDecrypt runs the same steps in reverse. getInfo and
 * setInfo add and strip block padding by hand, separately from the cipher's own padding.
 */
package com.sylelio.testspeed.common.mivonia.logic;

import com.ralvivan.support.netmanage.localsocketlib.Base642;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesContant {
    /**
     * CBC needs an 8-byte IV, which is the DESede block size, and PKCS5 adds 1 to 8 pad bytes, so
     * 5 plaintext bytes encrypt to 8 and 8 bytes encrypt to 16.
     */
    private static final String DES ="DESede/CBC/PKCS5Padding" ;
    /**
     * On any failure, prints the exception and returns the input text unchanged instead of
     * throwing.
     */
    public static String DataEncrypt(String Data, byte[] bytes,byte[] b) throws Exception {
        try {
            Data = Base642.encodeToString(desEncrypt(Data.getBytes("UTF-8"), bytes,b));
        } catch (Exception e) {
            System.out.print(e);
        }
        return Data;
    }
    /**
     * Prints the exception and rethrows it, so callers see the failure as an exception.
     */
    public static String DataDecrypt(String Data, byte[] bytes,byte[] b) throws Exception {

        try {
            byte[] a=Base642.decode(Data);
            Data = new String(desDecrypt(a, bytes,b), "UTF-8");
        } catch (Exception e) {
            System.out.print(e);
            throw e;
        }
        return Data;
    }

    public static void main(String[] args) {
    }
    /**
     * DESedeKeySpec reads the first 24 key bytes and throws if fewer are given. desDecrypt must
     * receive the same key and IV.
     */
    private static byte[] desEncrypt(byte[] src, byte[] key,byte[] b) throws Exception {
        // 随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建DESedeKeySpec对象
        DESedeKeySpec dks = new DESedeKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESedeKeySpec对象转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作
        IvParameterSpec iv = new IvParameterSpec(b);
        // A new Cipher is created on each call, so nothing is shared between calls.
        Cipher cipher = Cipher.getInstance(DES);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv, sr);
        // 现在，获取数据并加密，正式执行加密操作
        return cipher.doFinal(src);
    }

    /**
     * doFinal throws BadPaddingException when the padding in the final block is invalid.
     */
    private static byte[] desDecrypt(byte[] src, byte[] key,byte[] b) throws Exception {
        // 随机数源
        SecureRandom sr = new SecureRandom();
        // 从原始密匙数据创建一个DESedeKeySpec对象
        DESedeKeySpec dks = new DESedeKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESedeKeySpec转换成SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作
        IvParameterSpec iv = new IvParameterSpec(b);
        Cipher cipher = Cipher.getInstance(DES);
        // 用密匙初始化Cipher对象
        cipher.init(Cipher.DECRYPT_MODE, securekey, iv, sr);
        // 现在，获取数据并解密，正式执行解密操作
        return cipher.doFinal(src);
    }

    private static byte[] getInfo(String Data)
            throws UnsupportedEncodingException {
        byte[] a=(byte[])null;
        if (Data==null) {
            return a;
        }
        List<Byte> list = new ArrayList<Byte>();
        byte[] bytes = Data.getBytes("UTF-8");
        for (int i = 0; i < bytes.length; i++) {
            list.add(bytes[i]);
        }
        // Always adds 1 to 8 bytes, each holding the count: 5 bytes get three 3s to reach 8, while
        // 8 bytes get eight 8s to reach 16.
        int supply = list.size() % 8;
        supply = 8 - supply;
        for (int i = 0; i < supply; i++) {
            list.add((byte) supply);
        }
        a = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            a[i] = list.get(i);
        }
        return a;
    }
    private static String setInfo(byte[] bytes)
            throws UnsupportedEncodingException {
        if (bytes != null&&bytes.length>0) {
            List<Byte> list = new ArrayList<Byte>();
            for (int i = 0; i < bytes.length; i++) {
                list.add(bytes[i]);
            }
            int size = list.size();
            // The last byte gives the pad count. Removing index size-b that many times works
            // because each removal shifts the next pad byte into that index, so 16 bytes ending in
            // 8 lose indices 8 to 15.
            byte b = list.get(size - 1);
            for (int i = 0; i < b; i++) {
                list.remove(size-b);
            }
            byte[] a = new byte[list.size()];
            for (int i = 0; i < a.length; i++) {
                a[i] = list.get(i);
            }
            return new String(a, "UTF-8");
        }
        return null;
    }
}
