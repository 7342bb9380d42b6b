package unnamed;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared client for the whole process, so the timeouts, cookie jar and redirect settings below
 * apply to every request made through it.
 */
public class HttpClient {
    private static HttpClient instance;
    private static final String TAG = RouterWebClient.class.getSimpleName();

    private OkHttpClient client;

    private static final byte[] lock = new byte[0];

    /**
     * Lazy double-checked creation, so the OkHttpClient is built only on first use and only once.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    private HttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Allows 6 s to connect and 20 s between reads, and 60 s for writes to leave room for a
        // large multipart upload.
        builder.readTimeout(20, TimeUnit.SECONDS);
        builder.connectTimeout(6, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        builder.sslSocketFactory(createSslSocketFactory());

        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });

        // Redirects are not followed, so a 3xx response reaches the callback as it is, with its
        // Location header.
        builder.followRedirects(false).followSslRedirects(false);
        // Each client gets one jar, so cookies are kept only in memory and are shared by all
        // requests.
        builder.cookieJar(new MemoryCookieJar());

        client = builder.build();
    }

    /**
     * The callback runs on an OkHttp worker thread, never on the caller's thread. It receives the
     * Response and is responsible for closing it.
     */
    public void get(String url, final HttpCallback callback) {
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");
        Request request = reqBuilder.get().url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse2(call, response);
            }
        });
    }

    /**
     * POST with an empty body, e.g. to fetch a page that answers only to POST.
     */
    public void post(String url, final HttpCallback callback) {
        Request.Builder reqBuilder = new Request.Builder();
        reqBuilder.addHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Safari/537.36");
        Request request = reqBuilder.post(RequestBody.create(null, new byte[0])).url(url).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse2(call, response);
            }
        });
    }

    /**
     * Each map entry becomes one form field, and a null map adds none. If both the map and the
     * file are null, the form has no parts, and MultipartBody.Builder.build throws
     * IllegalStateException.
     */
    public void post(String url, Map<String, String> bodyParams, File bin, final HttpCallback callback) {
        MultipartBody.Builder formBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (bodyParams != null) {
            for (Object key : bodyParams.keySet()) {
                String keyStr = key.toString();
                Log.e(TAG, "post_Params11 " + "=key==" + keyStr + "  " + "===bodyParams=" + bodyParams.get(keyStr));
                formBody.addFormDataPart(keyStr, bodyParams.get(keyStr));
            }
        }

        // The file is always sent under the field "image" as "firmware.bin", whatever the file's
        // real name is.
        if (bin != null)
            formBody.addFormDataPart("image", "firmware.bin", RequestBody.create(MediaType.parse("application/octet-stream"), bin));

        RequestBody body = formBody.build();

        Request.Builder reqBuilder = new Request.Builder();

        // OkHttp replaces this Content-Type with the body's multipart type and boundary. Because
        // Accept-Encoding is set here, OkHttp does not unzip a gzip reply, so the callback
        // receives the raw bytes.
        reqBuilder.addHeader("Content-Type",
                "application/x-www-form-urlencoded")
                .addHeader("Accept-Encoding", "gzip, deflate")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "*/*")
                .addHeader("Referer", url)
                .addHeader("Accept-Language", "zh-CN,zh;q=0.9")
                .addHeader(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 6.1; WOW64; Trident/7.0; rv:11.0) like Gecko");
        Request request;
        request = reqBuilder.post(body).url(url).build();
        Log.e(TAG, "postMultiAsyn: " + request.toString());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure2(call, e);
                Log.e(TAG, "postMultiAsyn onFailure: " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                callback.onResponse2(call, response);
                Log.e(TAG, "postMultiAsyn success: " + response.toString());
            }
        });
    }

    /**
     * Any exception while building the TLS context leaves the result null.
     */
    public SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }
        return sSLSocketFactory;
    }

    class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(
                java.security.cert.X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(
                java.security.cert.X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

    /**
     * Each response that sets cookies replaces the whole list. The list is sent with every
     * request, whatever its host or path.
     */
    class MemoryCookieJar implements CookieJar {

        List<Cookie> cookies;

        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            this.cookies = cookies;
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            // Never returns null. When nothing has been saved yet, it returns an empty list.
            if (cookies != null)
                return cookies;
            return new ArrayList<>();
        }
    }

    /**
     * Both methods are called on an OkHttp worker thread.
     */
    public interface HttpCallback {
        void onFailure2(Call call, IOException e);

        void onResponse2(Call call, Response response);
    }

}
