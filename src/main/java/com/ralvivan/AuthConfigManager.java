/*
 * Answers which optional modules the device is licensed for, and keeps the licence configuration
 * on disk. reloadConfig fetches a numeric function code from FunctionRegisterManager into a static
 * field, which isHaveModule and getFunctionsCode read, so queries made before the first reload see
 * zero and report no module. The static helpers write, find, read and delete one config file,
 * named by the shared prefix, in a directory chosen by device model. Its content is JSON from
 * JsonUtils, passed through DesEdeCipher on the way out and back.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.os.Environment;

import com.ralvivan.support.openapi.FunctionRegisterApi;
import com.ralvivan.support.util.JsonUtils;
import com.ralvivan.support.util.ShellUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AuthConfigManager implements FunctionRegisterApi.IStModuleManager {

    /**
     * Static, so every instance shares it; each module is tied to one bit. It stays 0 until
     * reloadConfig succeeds.
     */
    private static long functionsCode;
    /**
     * Exact name of the saved file, and the start of every name readConfig accepts.
     */
    private static final String AUTH_FILE_PREFIX = "senterauth_";

    @Override
    public void reloadConfig() throws IOException, InterruptedException {
        FunctionRegisterManager manager = new FunctionRegisterManager();
        functionsCode = manager.getHardwareFunctionNo();
    }

    @Override
    public boolean isHaveModule(STModuleType type) {
        // With a zero code this returns false even for a type the switch below would reject with
        // an exception.
        if (functionsCode == 0) {
            return false;
        }
        // Each case tests one bit: a code of 0x1001 (4097) reports A through BIT_1 and O through
        // BIT_4096, and B as absent.
        switch (type) {
            case OSimulation: {
                return hasFunction(FunctionBits.BIT_16777216);
            }
            case A: {
                return hasFunction(FunctionBits.BIT_1);
            }
            case B: {
                return hasFunction(FunctionBits.BIT_2);
            }
            case N: {
                return hasFunction(FunctionBits.BIT_8388608);
            }
            case O: {
                return hasFunction(FunctionBits.BIT_4096);
            }
            case W: {
                return hasFunction(FunctionBits.BIT_32768);
            }
            case Q: {
                return hasFunction(FunctionBits.BIT_64);
            }
            case D: {
                return hasFunction(FunctionBits.BIT_2048);
            }
            case E: {
                return hasFunction(FunctionBits.BIT_16384);
            }
            case F: {
                return hasFunction(FunctionBits.BIT_8192);
            }
            case G: {
                return hasFunction(FunctionBits.BIT_4);
            }
            case H: {
                return hasFunction(FunctionBits.BIT_8);
            }
            case S: {
                return hasFunction(FunctionBits.BIT_32);
            }
            case T: {
                return hasFunction(FunctionBits.BIT_65536);
            }
            case X: {
                return hasFunction(FunctionBits.BIT_16);
            }
            case Zero: {
                return hasFunction(FunctionBits.BIT_131072);
            }
            case P: {
                return hasFunction(FunctionBits.BIT_536870912);
            }
            case G1577: {
                return hasFunction(FunctionBits.BIT_1048576);
            }
            case Voip: {
                return hasFunction(FunctionBits.BIT_4194304);
            }
            default:
                // A type without a case fails with an exception instead of reporting false.
                throw new UnsupportedOperationException("不能识别的型号");
        }
    }

    @Override
    public long getFunctionsCode() {
        return functionsCode;
    }


    /**
     * 从SDCARD加载配置
     *
     * @return 配置信息
     */
    public static FunctionConfig loadFromExternalStorage() {
        // The pattern matches the prefix followed by zero or more non-whitespace characters, so
        // the bare prefix that saveConfig writes also matches.
        return readConfig(Environment.getExternalStorageDirectory().getPath(), AUTH_FILE_PREFIX + "\\S{0,}");
    }

    /**
     * 从约定路径加载配置
     *
     * @return 配置信息
     */
    public static FunctionConfig loadFromConfigDir() {
        // getConfigDir runs here, outside readConfig's try, so an unsupported model throws to the
        // caller instead of returning null.
        return readConfig(getConfigDir(), AUTH_FILE_PREFIX + "\\S{0,}");
    }

    /**
     * 保存配置
     *
     * @param config 授权配置信息
     * @return 是否成功
     */
    public static boolean saveConfig(FunctionConfig config) {
        FileOutputStream fileOutputStream = null;
        boolean result = false;
        try {
            // Append is false, so the single file named by the prefix is overwritten; an
            // unsupported model throws here and the method returns false.
            File file = new File(getConfigDir() + "/" + AUTH_FILE_PREFIX);
            fileOutputStream = new FileOutputStream(file, false);
            // The JSON goes through DesEdeCipher.encrypt, and the resulting string is written as
            // UTF-8 bytes.
            String str = DesEdeCipher.encrypt(JsonUtils.toJson2(config));

            fileOutputStream.write(str.getBytes("UTF-8"));
            result = true;
        } catch (Exception E) {
            // Returning here still runs the finally close but skips the chmod below, so
            // permissions change only after a successful write.
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }

        // Mode 666 gives read and write to owner, group and others; the shell result is not
        // checked and does not affect the returned value.
        ShellUtils.runDeviceCommand("chmod 666 " + getConfigDir() + "/" + AUTH_FILE_PREFIX);
        return result;
    }

    /**
     * An unsupported model throws from here rather than answering false.
     */
    public static boolean hasConfigFile() {
        File f = new File(getConfigDir() + "/" + AUTH_FILE_PREFIX);
        return f.exists() && !f.isDirectory();
    }


    private static FunctionConfig readConfig(String dir, String pattern) {
        // listFiles returns null when the directory is missing or unreadable, and that becomes a
        // null result.
        File[] conFiles = new File(dir).listFiles(new PatternFileFilter(pattern));
        if (conFiles == null) return null;
        FileInputStream fileInputStream = null;
        FunctionConfig result = null;
        try {
            // Only the first matching non-directory is read; listFiles gives no order, so with
            // several matching files the one chosen is not fixed.
            for (File file : conFiles) {
                if (!file.isDirectory()) {
                    fileInputStream = new FileInputStream(file);
                    break;
                }
            }
            if (fileInputStream != null) {
                // Reads 1024-byte chunks until end of stream, so a 2500-byte file arrives as 1024,
                // 1024 and 452 bytes, each decoded with the platform default charset.
                byte[] buff = new byte[1024];
                int hasRead = 0;
                StringBuilder sb = new StringBuilder();
                while ((hasRead = fileInputStream.read(buff)) != -1) {
                    sb.append(new String(buff, 0, hasRead));
                }
                //关闭资源
                fileInputStream.close();
                // The text is passed through DesEdeCipher.decrypt, the counterpart of saveConfig's
                // encrypt, before it is parsed as FunctionConfig.
                String json = DesEdeCipher.decrypt(sb.toString());
                LogUtil2.warn("test", "读取的配置数据-->" + json);
                result = JsonUtils.fromJson2(json, FunctionConfig.class);
            }
        } catch (Exception E) {
            // Any failure while opening, reading, decrypting or parsing gives null, the same
            // answer as having no file.
            return null;
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    public static boolean deleteConfig() {
        File f = new File(getConfigDir() + "/" + AUTH_FILE_PREFIX);
        // File.delete returns false when the file does not exist.
        return f.delete();
    }

    /**
     * Only the listed models have a config directory; any other model throws
     * UnsupportedOperationException.
     */
    private static String getConfigDir() {
        DeviceProfile.ProductModel productModel = DeviceProfile.getInstance().getProductModel();
        switch (productModel) {
            case ST327:
            case ST327A:
            case ST327V2:
            case ST327V3:
                return "/data2";
            case ST317:
                return "/data/widevine";
            default:
                throw new UnsupportedOperationException(productModel.name() + "不支持");
        }
    }

    /**
     * Uses matches rather than find, so the whole file name must fit the pattern.
     */
    private static class PatternFileFilter implements FilenameFilter {
        private Pattern pattern;

        PatternFileFilter(String pattern) {
            this.pattern = Pattern.compile(pattern);
        }

        @Override
        public boolean accept(File dir, String name) {
            Matcher matcher = pattern.matcher(name);
            return matcher.matches();
        }
    }

    private static boolean hasFunction(long bit) {
        // Each constant has a single bit below the sign bit, so the AND is positive exactly when
        // that bit is set in the code.
        return (bit & functionsCode) > 0;
    }

    //功能标志位
    private class FunctionBits {
        private static final long BIT_1 = 0x00000001;
        private static final long BIT_2 = 0x00000002;
        private static final long BIT_4 = 0x00000004;
        private static final long BIT_8 = 0x00000008;
        private static final long BIT_16 = 0x00000010;
        private static final long BIT_32 = 0x00000020;
        private static final long BIT_64 = 0x00000040;
        private static final long BIT_2048 = 0x00000800;
        private static final long BIT_4096 = 0x00001000;
        private static final long BIT_8192 = 0x00002000;
        private static final long BIT_32768 = 0x00008000;
        private static final long BIT_16384 = 0x00004000;
        private static final long BIT_65536 = 0x00010000;
        private static final long BIT_131072 = 0x00020000;
        private static final long BIT_1048576 = 0x00100000;
        private static final long BIT_4194304 = 0x00400000;
        private static final long BIT_16777216 = 0x01000000;
        private static final long BIT_8388608 = 0x00800000;
        private static final long BIT_536870912 = 0x20000000;
    }


}
