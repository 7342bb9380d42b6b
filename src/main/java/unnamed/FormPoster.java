/*
 * Sends a form-encoded POST carrying an app key, a timestamp, a value made from key, secret and
 * timestamp, and two device fields, then returns the first line of the reply. postSigned fills the
 * caller's map and hands it to postForm, which builds the body through buildQuery and encodeParam.
 */
package unnamed;

import cn.com.keshengxuanyi.mobilereader.crypto.fads;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public final class FormPoster {

    /**
     * Runs the text through fads.encrypt, and if that throws, the input comes back unchanged.
     */
    private static String decryptString(String info) {
        try {
            fads deCoder = new fads();
            info = deCoder.encrypt(info);
        } catch (Exception e) {
        }
        return info;
    }

    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String buildQuery(Map<String, String> parameters) {
        String params = "";
        for (Map.Entry entry : parameters.entrySet()) {
            params = params + "&" + encodeParam((String) entry.getKey()) + "=" + encodeParam((String) entry.getValue());
        }
        // Every pair gets a leading &, so the first character is dropped. For example, {a="x y"}
        // gives "&a=x+y" and then "a=x+y". An empty map makes substring(1) throw, which postForm
        // catches.
        return params.substring(1);
    }

    private static String postForm(String requestUrl, Map parameters) {
        BufferedReader reader = null;
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(requestUrl).openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.getOutputStream().write(buildQuery(parameters).getBytes());
            // Any status other than 200 yields the string "1", as does any exception below. Only
            // the first line of a successful body is read.
            if (urlConnection.getResponseCode() != 200) return "1";
            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line = reader.readLine();
            return line;
        } catch (Exception e) {
            e.printStackTrace();
            return "1";
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String postSigned(String requestUrl, Map parameters, String key, String secret, String deviceName, String uniqueId) {
        // The caller's map is modified in place, and existing entries with these names are
        // overwritten.
        parameters.put("appkey", key);
        try {
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            parameters.put("timestamp", timestamp);
            // The same timestamp string is both sent and folded into the signature, so the two
            // always agree.
            String signature = decryptString(key + secret + timestamp);
            parameters.put("encrypt", signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parameters.put("devicename", deviceName);
        parameters.put("uniqueid", uniqueId);
        return postForm(requestUrl, parameters);
    }
}
