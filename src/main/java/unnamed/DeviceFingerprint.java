/*
 * Collects Android build and hardware identifiers to produce a readable device description and an
 * uppercase hex MD5 fingerprint. getDeviceModelInfo joins brand, model, the telephony device id
 * and the OS release. getFingerprintHash hashes the device id alone, or, when the id is empty or
 * contains "0000", the id joined with other identifiers. The device id and wifi lookups need the
 * context given to the constructor; without it they throw, the exception is caught, and they yield
 * empty values.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceFingerprint
{

    private static String getBuildCodeSum()
    {
        String fingerPrint = "";
        String tmpString = "";
        try
        {
            tmpString = "35";
            // Appends, after the prefix, the last decimal digit of each of thirteen Build string
            // lengths; for example, a BRAND of "google" (6 chars) adds 6 and a 12-char MODEL adds
            // 2. A null field throws, and the result stays empty.
            fingerPrint = tmpString + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                    + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
                    + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                    + Build.ID.length() % 10 + Build.MANUFACTURER.length()
                    % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length()
                    % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                    + Build.USER.length() % 10;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return fingerPrint;
    }

    private String getImei()
    {
        String ls_imei = "";
        TelephonyManager TelephonyMgr = null;
        try
        {
            TelephonyMgr = (TelephonyManager) this.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any failure, such as a missing context or a denied permission, leaves the empty
            // string.
            ls_imei = TelephonyMgr.getDeviceId();
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return ls_imei;
    }
    
    private String getAndroidId()
    {
        try {
			String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        return "";
    }

    private String getWifiMac()
    {
        String mac = "";
        try
        {
            WifiManager wifi = (WifiManager) this.context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            // The address comes from the current connection info; failures leave the result empty.
            mac = info.getMacAddress();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return mac;
    }

    private static String getBluetoothMac()
    {
        String ls_bluetooth_mac = "";
        try
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth; the resulting exception
            // is caught and the empty string is kept.
            ls_bluetooth_mac = bluetoothAdapter.getAddress();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return ls_bluetooth_mac;
    }

    /**
     * Set only by the one-argument constructor; it stays null when the no-argument constructor is
     * used.
     */
    private Context context;

    /**
     * 无参构造方法 根据实际情况可以传入上下文，即可完成imei，mac,bulletooth_mac的获取
     */
    public DeviceFingerprint()
    {
    }

    public DeviceFingerprint(Context context)
    {
        this.context = context;
    }

    /**
     * 获得设备机型信息(品牌_型号_序列号)
     */
    public String getDeviceModelInfo()
    {
        String info = "";
        try
        {
            // Builds brand_model__imei_id_release; for example, brand "Acme", model "X1", id "123"
            // and release "9" give "Acme_X1__imei_123_9", where the double underscore comes from
            // the model's trailing underscore.
            info = android.os.Build.BRAND + "_";
            info += android.os.Build.MODEL + "_";
            try
            {
                info += "_imei_" + getImei() + "_";
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            info += android.os.Build.VERSION.RELEASE;
            info = info.replace("=", "").replace(";","");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return info;
    }

    public String getFingerprintHash()
    {
    	String unique_id = "";
    	try{
    		unique_id = getImei();
            // The fallback keeps the device id as its first part and appends the other
            // identifiers.
            if(unique_id.contains("0000")||unique_id==null||"".equals(unique_id))
            {
            	unique_id = getImei() + getBuildCodeSum()
                        + getAndroidId()
                        + getWifiMac() + getBluetoothMac();
            }
    	}catch(Exception e){
    		 // If the primary lookup throws, the same concatenation is built here.
    		 unique_id = getImei() + getBuildCodeSum()
                     + getAndroidId() + getWifiMac()
                     + getBluetoothMac();
    	}
       

        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        // MD5 yields 16 bytes, which encode to 32 hex characters below.
        messageDigest.update(unique_id.getBytes(), 0, unique_id.length());
        byte[] md5Data = messageDigest.digest();

        String strHex = new String();
        for (int i = 0; i < md5Data.length; ++i)
        {
            int intTmp = md5Data[i];
            // 获取低8位有效值
            intTmp = intTmp & 0xFF;
            // For example, byte 0x0A prints as "0a", so each byte always gives two characters.
            if (intTmp <= 0xF)
            { // 如果是小于0xF，前面补个0
                strHex += "0";
            }
            strHex += Integer.toHexString(intTmp);
        }
        return strHex.toUpperCase();
    }
}
