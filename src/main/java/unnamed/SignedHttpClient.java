/*
 * Sends a form-encoded POST with an authentication header holding a signature built from key,
 * timestamp and secret, then reduces the outcome to one string. A 200 response returns its body.
 * Connection timeouts, other exceptions, and missing or short bodies return the codes "0", "1" and
 * "2". Each call builds its own client.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class SignedHttpClient {
    /**
     * Callers compare results against these codes; each is shorter than 5 characters, so a real
     * body can never equal one.
     */
    public static String RESULT_TIMEOUT = "0";
    public static String RESULT_ERROR = "1";
    private static String RESULT_EMPTY = "2";

    public static String post(String url, Map parameters, String key, String secret, String deviceName, String uniqueId) {
        String result = "";
        String auth = "";
        // The same second-resolution timestamp is both hashed and sent in the header.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // Without both key and secret, the sign field is sent empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(secret)) {
            String plainAuth = key + timestamp + secret;
            MessageDigest msgDigest = null;
            try {
                msgDigest = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
            // The Base64 output is chunked and so ends in a line separator, which trim strips.
            auth = new String(Base64.encodeBase64(msgDigest.digest(plainAuth.getBytes()), true)).trim();
        }
        try {
            // Logs the parameters in query style, so {a=1, b=2} becomes ?a=1&b=2.
            Log.i("net", "post : url >> " + url + "; map >> " + ("?" + parameters.toString().replace("{", "").replace("}", "").replace(",", "&").replace(" ", "")).trim());
            HttpPost request = new HttpPost(url);
            List keyValuePairs = new ArrayList();
            if (parameters.size() > 0) {
                for (Map.Entry parameter : (Set<Map.Entry>) parameters.entrySet()) {
                    // A null key or value throws here, which the general catch turns into "1".
                    keyValuePairs.add(new BasicNameValuePair(parameter.getKey().toString(), parameter.getValue().toString()));
                }
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(keyValuePairs, "utf-8");
            request.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Connecting and reading each get 10 seconds.
            httpClient.getParams().setIntParameter("http.connection.timeout", 10000);
            httpClient.getParams().setIntParameter("http.socket.timeout", 10000);
            request.addHeader("Accept", "applaction/json");
            request.addHeader("authentication", "appkey=" + key + ";sign=" + auth + ";timestamp=" + timestamp + ";appsecret=" + secret + ";uniqueid=" + uniqueId + ";devicename=" + deviceName);
            HttpResponse response = httpClient.execute(request);
            // Any other status leaves result empty, which ends as "2".
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
            }
        } catch (ConnectTimeoutException e) {
            return RESULT_TIMEOUT;
        } catch (Exception e) {
            e.printStackTrace();
            return RESULT_ERROR;
        }
        return result == null || result.length() < 5 ? RESULT_EMPTY : result;
    }
}
