/*
 * Works the HTTP admin pages of a router at baseUrl. Each public request method posts to one PHP
 * page through HttpClient, stores a numeric action code in pendingAction and reports the result to
 * the ResultListener with a code: 1 for login or token, 2 for the AP list, 3 for connect, 4 for
 * status and 7 for wireless settings. Replies are parsed as HTML with Jsoup into apList,
 * associated, wirelessConfig and csrfToken, and later calls use those fields. Connect requests
 * send the stored token, and connectApBySsid and connectLastAp look up their entries in apList,
 * which fetchApList or connectAp must fill first. pendingAction is a single shared field, so
 * overlapping requests overwrite each other's code.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.valvovo.sdk.entity.wifi.ApItemEntity;
import com.valvovo.sdk.utils.LogUtils;

import java.io.IOException;
import java.io.NotActiveException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import okhttp3.Call;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RouterWebClient {
    private final static String TAG = "O0Oo0o0";

    /**
     * action is one of the codes kept in pendingAction; onFailure can also get 0 when it is called
     * with no request pending.
     */
    public interface ResultListener {
        void onSuccess(int action);
        void onFailure(int action, Exception e);
    }

    private ResultListener resultListener;

    /**
     * Default router address; loginAt replaces it for all later requests.
     */
    private String baseUrl = "http://192.168.1.200";

    /**
     * Read from the AP list page and sent with connect requests only when it is non-empty.
     */
    private String csrfToken;
    /**
     * Code of the last request started, reset to 0 when a callback finishes; loginCallback and
     * fetchCsrfToken report its value at callback time, not a fixed code.
     */
    private int pendingAction = 0;
    /**
     * Cleared by the connect calls and set again only by parseStatus.
     */
    private boolean associated = false;
    /**
     * Stored by connectAp and connectApBySsid together with password, so that connectLastAp can
     * repeat the request.
     */
    private String targetSsid;
    private String password;
    private ServerConfig wirelessConfig;
    private ArrayList<ApItemEntity> apList;

    /**
     * Shared by login, loginAt and every connect call. A login reply whose request URL still
     * contains /login.php triggers fetchCsrfToken, which reports success 1. A connect post with
     * code 3 answered by another page reports success 3, but if the reply comes from /login.php
     * the token fetch resets the code and success 1 is reported instead.
     */
    private HttpClient.HttpCallback loginCallback = new HttpClient.HttpCallback() {
        @Override
        public void onResponse2(Call call, Response response) {
            String url = "";

            try {
                url = response.request().url().toString();
            } catch (Exception e) {
                Log.e(TAG, "mNetCall e = " + e.toString());
            }
            Log.e(TAG, "req: " + response.request().toString());
            // If reading the URL failed it stays empty, and the reply counts as success.
            if (!TextUtils.isEmpty(url) && url.contains("/login.php")) {
                fetchCsrfToken();
            } else {
                if (resultListener != null) {
                    resultListener.onSuccess(pendingAction);
                }
                pendingAction = 0;
            }
        }

        @Override
        public void onFailure2(Call call, IOException ex) {
            Log.d(TAG, "failed: " + ex.toString());
            if (resultListener != null) {
                resultListener.onFailure(pendingAction, ex);
            }

            pendingAction = 0;
        }
    };

    HttpClient httpClient = HttpClient.getInstance();

    /**
     * Always true; no readiness is tracked.
     */
    public boolean isReady() {
        return true;
    }

    public boolean isAssociated() {
        return associated;
    }

    /**
     * Posts fixed credentials to the login page at the current baseUrl; the result comes through
     * loginCallback, and the return value is always true whatever happens.
     */
    public boolean login() {
        Map<String, String> body = new HashMap<>();
        body.put("user", "admin");
        body.put("pwd", "admin");

        pendingAction = 1;
        httpClient.post(baseUrl + "/login.php", body, null, loginCallback);

        return true;
    }

    /**
     * Same as login, except that url first becomes baseUrl for every later request; paths are
     * appended with a leading slash, so url must not end in one.
     */
    public boolean loginAt(String url) {
        baseUrl = url;

        Map<String, String> body = new HashMap<>();
        body.put("user", "admin");
        body.put("pwd", "admin");

        pendingAction = 1;
        httpClient.post(baseUrl + "/login.php", body, null, loginCallback);

        return true;
    }

    /**
     * Posts to the AP list page and rebuilds apList from the reply; success 2 is reported even
     * when parseApList rejects the page and leaves the list unchanged.
     */
    public boolean fetchApList() {
        pendingAction = 2;
        httpClient.post(baseUrl + "/config_aplist.php", new HttpClient.HttpCallback() {
            @Override
            public void onResponse2(Call call, Response response) {
                try {
                    String body = response.body().string();
                    parseApList(body);

                    if (resultListener != null) {
                        resultListener.onSuccess(2);
                    }

                    pendingAction = 0;
                } catch (IOException e) {
                    // Throws the IOException unchecked, so neither listener method is called; the
                    // other fetch callbacks behave the same way.
                    throw rethrow(e);
                }
            }

            @Override
            public void onFailure2(Call call, IOException ex) {
                Log.w(TAG, ex.toString());

                if (resultListener != null) {
                    resultListener.onFailure(2, ex);
                }

                pendingAction = 0;
            }
        });
        return true;
    }


    /**
     * Replaces apList with this single entry, so until the list is fetched again connectApBySsid
     * and connectLastAp can only find this SSID. A null ap reports failure with whatever code is
     * pending and posts nothing.
     */
    public boolean connectAp(ApItemEntity ap) {
        if (ap == null) {
            if (resultListener != null) {
                resultListener.onFailure(pendingAction, new NotActiveException());
            }
            return false;
        }

        if (apList == null) {
            apList = new ArrayList<>();
        }

        apList.clear();
        apList.add(ap);
        associated = false;
        Map<String, String> body = new HashMap<>();
        body.put("action", "1");
        body.put("select_ssid", ap.getSsid());
        body.put("select_security", ap.getSecu());
        body.put("select_protocol", ap.getProtocol());
        body.put("select_authentication", ap.getAuthentication());
        body.put("select_encryption", ap.getEncryption());
        // A null password is sent as an empty field.
        body.put("select_pwd", ap.getPwd() == null ? "" : ap.getPwd());

        if (!TextUtils.isEmpty(csrfToken)) {
            body.put("csrf_token", csrfToken);
        }

        pendingAction = 3;

        if (httpClient == null) {
            httpClient = HttpClient.getInstance();
        }

        httpClient.post(baseUrl + "/config_aplist.php", body, null, loginCallback);

        // Stored after the post; the reply still arrives later through loginCallback with code 3.
        targetSsid = ap.getSsid();
        password = ap.getPwd();

        return true;
    }

    /**
     * Uses the first entry in apList whose SSID equals ssid for the security fields, and key as
     * the password. A null or empty list gives NotActiveException and no match gives
     * NoSuchElementException, both reported with the code pending at that moment.
     */
    public boolean connectApBySsid(String ssid, String key) {
        if (apList == null || apList.size() < 1) {
            if (resultListener != null) {
                resultListener.onFailure(pendingAction, new NotActiveException());
            }

            LogUtils.e(pendingAction + "_doLogin_connectFail ssid=" + ssid);
            return false;
        }

        associated = false;
        for (ApItemEntity item: apList) {
            if (item.getSsid().equals(ssid)) {
                Map<String, String> body = new HashMap<>();
                body.put("action", "1");
                body.put("select_ssid", ssid);
                body.put("select_security", item.getSecu());
                body.put("select_protocol", item.getProtocol());
                body.put("select_authentication", item.getAuthentication());
                body.put("select_encryption", item.getEncryption());
                body.put("select_pwd", key == null ? "" : key);

                if (!TextUtils.isEmpty(csrfToken)) {
                    body.put("csrf_token", csrfToken);
                }

                pendingAction = 3;

                if (httpClient == null) {
                    httpClient = HttpClient.getInstance();
                }

                httpClient.post(baseUrl + "/config_aplist.php", body, null, loginCallback);

                targetSsid = ssid;
                password = key;
                return true;
            }
        }

        if (resultListener != null) {
            resultListener.onFailure(pendingAction, new NoSuchElementException());
        }
        LogUtils.e(pendingAction + "_doLogin_connectFail NoSuchElementException ssid=" + ssid);
        return false;
    }

    /**
     * Repeats the last connect with the stored SSID and password. targetSsid is only set once
     * apList exists, so the loop always has a list; if the list no longer holds that SSID, for
     * example after a new fetchApList, it returns false with no callback.
     */
    public boolean connectLastAp() {
        if (targetSsid == null) {
            if (resultListener != null) {
                resultListener.onFailure(pendingAction, new NotActiveException());
            }
            return false;
        }

        for (ApItemEntity item: apList) {
            if (item.getSsid().equals(targetSsid)) {
                Map<String, String> body = new HashMap<>();
                body.put("action", "1");
                body.put("select_ssid", targetSsid);
                body.put("select_security", item.getSecu());
                body.put("select_protocol", item.getProtocol());
                body.put("select_authentication", item.getAuthentication());
                body.put("select_encryption", item.getEncryption());
                body.put("select_pwd", password == null ? "" : password);

                if (!TextUtils.isEmpty(csrfToken)) {
                    body.put("csrf_token", csrfToken);
                }

                pendingAction = 3;
                httpClient.post(baseUrl + "/config_aplist.php", body, null, loginCallback);

                return true;
            }
        }

        return false;
    }

    /**
     * Reads the wireless status page and updates associated; success 4 only means the page was
     * read, and the link state is then read through isAssociated.
     */
    public boolean fetchStatus() {
        pendingAction = 4;
        httpClient.post(baseUrl + "/status_wireless.php", new HttpClient.HttpCallback() {
            @Override
            public void onResponse2(Call call, Response response) {
                try {
                    Log.d(TAG, "success");
                    String body = response.body().string();
                    parseStatus(body);

                    if (resultListener != null) {
                        resultListener.onSuccess(4);
                    }

                    pendingAction = 0;
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public void onFailure2(Call call, IOException ex) {
                Log.w(TAG, ex.toString());

                if (resultListener != null) {
                    resultListener.onFailure(4, ex);
                }

                pendingAction = 0;
            }
        });
        return true;
    }

    /**
     * Returns false and leaves apList untouched unless the page has exactly two forms. Each row of
     * the first form with an onclick attribute becomes an entry: cells 0 to 5 give index, SSID,
     * BSSID, channel, signal and security, and the onclick arguments give protocol, authentication
     * and encryption.
     */
    private boolean parseApList(String html) {
        Document doc = Jsoup.parse(html);

        Elements elements = doc.select("form");
        if (elements.size() != 2) {  // 应该为两个form
            return false;
        }

        Elements rows = elements.get(0).select("tr");
        boolean isWorkMode = false;

        if (apList == null) {
            apList = new ArrayList<>();
        } else {
            apList.clear();
        }

        try {
            for (Element row : rows) {
                if (row.hasAttr("onclick")) {
                    String onclick = row.attr("onclick");
                    Elements items = row.select("td");

                    // Only the first onclick row is checked: if it has other than six cells,
                    // nothing is added and no token is read, which leaves apList empty.
                    if (!isWorkMode) {
                        if (items.size() == 6) {
                            isWorkMode = true;
                        } else {
                            break;
                        }
                    }

                    // Example: click_ap('3','Home','WPA2','PSK','AES') becomes
                    // 3,Home,WPA2,PSK,AES, so params[2], params[3] and params[4] are WPA2, PSK and
                    // AES.
                    onclick = onclick.replace("click_ap(", "").replace(")", "").replace("'", "").trim();
                    String[] params = onclick.split(",");
                    ApItemEntity ap = new ApItemEntity();
                    ap.setIndex(Integer.valueOf(items.get(0).text()));
                    ap.setSsid(items.get(1).text());
                    ap.setBssid(items.get(2).text());
                    ap.setCh(items.get(3).text());
                    ap.setSignal(items.get(4).text());
                    ap.setSecu(items.get(5).text());
                    ap.setProtocol(params[2]);
                    ap.setAuthentication(params[3]);
                    ap.setEncryption(params[4]);

                    apList.add(ap);
                }
            }
        } catch (Exception ex) {
            // A bad row, such as a non-numeric index or too few arguments, ends the loop; entries
            // added before it are kept and the token is still read.
            ex.printStackTrace();
        }

        if (isWorkMode) {  // AP
            Elements csrf_token = elements.get(0).select("input[name=csrf_token]");
            // Jsoup's Elements.attr gives the first match's value or an empty string, so this is
            // never null; an empty token is stored but then left out by the connect calls.
            String tocken = csrf_token.attr("value");
            if (tocken != null) {
                csrfToken = tocken;
            }
        }

        return true;
    }

    private boolean parseStatus(String html) {
        Document document = Jsoup.parse(html);
        // select never returns null; with no such table get(0) throws, the catch leaves linkStatus
        // empty, and associated keeps its old value.
        Elements elements = document.select("table.tablemain");

        String linkStatus = "";
        String linkQuality = "";
        String wirelessBand = "";
        try {
            if (elements != null) {
                Elements rows =  elements.get(0).select("tr");
                for (Element row: rows) {
                    Elements items = row.select("td");
                    if (items.size() == 2) {
                        String key = items.get(0).text();
                        if (key != null) {
                            if (key.contains("Association Status:")) {
                                linkStatus = items.get(1).text();
                            } else if (key.contains("RSSI:")) {
                                linkQuality = items.get(1).text();
                            } else if (key.contains("Wireless Band:")) {
                                wirelessBand = items.get(1).text();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not Associated is tested first because it also contains Associated.
        if (linkStatus.contains("Not Associated")) {
            associated = false;
        } else if (linkStatus.contains("Associated")) {
            associated = true;
        }

        return true;
    }

    /**
     * Returns the field itself, which later fetches and connectAp clear and refill.
     */
    public List<ApItemEntity> getApList() {
        return apList;
    }

    /**
     * Null until fetchWirelessConfig succeeds, and null again after a page that fails to parse.
     */
    public ServerConfig getWirelessConfig() {
        return wirelessConfig;
    }

    public boolean fetchWirelessConfig() {
        pendingAction = 7;

        httpClient.post(baseUrl + "/config_wireless.php", new HttpClient.HttpCallback() {
            @Override
            public void onResponse2(Call call, Response response) {
                try {
                    String body = response.body().string();
                    // parseWirelessConfig returns null for a bad page, yet success 7 is still
                    // reported.
                    wirelessConfig = parseWirelessConfig(body);

                    if (resultListener != null) {
                        resultListener.onSuccess(7);
                    }

                    pendingAction = 0;
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public void onFailure2(Call call, IOException ex) {
                Log.w(TAG, ex.toString());

                if (resultListener != null) {
                    resultListener.onFailure(7, ex);
                }

                pendingAction = 0;
            }
        });

        return true;
    }

    /**
     * Returns the text between key and the next semicolon, with spaces, double quotes and equals
     * signs removed, or null when key is absent. Example: var curr_bw = "40"; with key var curr_bw
     * gives 40. If no semicolon follows key, substring throws.
     */
    private String extractValue(String html, String key) {
        int idx = html.indexOf(key);
        if (idx == -1) {
            return null;
        }

        String value = html.substring(idx + key.length(), html.indexOf(';', idx));
        value.replace(" ", "");
        value = value.replace(" ", "").replace("\"", "").replace("=", "");
        return value;
    }

    /**
     * Any other code gives unknown, and a null band throws NullPointerException.
     */
    private String mapWirelessMode(String band) {
        switch (band) {
            case "11a":
                return "802.11a";
            case "11b":
                return "802.11b";
            case "11g":
                return "802.11bg";
            case "11na":
                return "802.11an";
            case "11ng":
                return "802.11gn";
            case "11nOnly":
                return "802.11nOnly";
            case "11ac":
                return "802.11ac";
            case "11acOnly":
                return "802.11acOnly";
        }
        return "unknown";
    }

    /**
     * Fills a ServerConfig from the page's script variables, reusing its fields: ip gets the
     * bandwidth with MHZ appended (40 gives 40MHZ, missing gives empty), port the security name,
     * memo the wireless mode and deviceId the raw pmf value, which may be null. A missing
     * curr_proto or curr_band throws inside the try, and the result is null.
     */
    private ServerConfig parseWirelessConfig(String body) {
        ServerConfig config = null;
        try {
            String bandWidth = extractValue(body, "var curr_bw");
            String pmf = extractValue(body, "var curr_pmf");
            String proto = extractValue(body, "var curr_proto");
            String band = extractValue(body, "var curr_band");

            // maps the page's security type to its display name
            String security = "Unknown";
            // Any proto value not listed keeps Unknown.
            if (proto.equals("NONE")) {
                security = "NONE-OPEN";
            } else if (proto.equals("11i")) {
                security = "WPA2-AES";
            } else if (proto.equals("11i_pmf")) {
                security = "WPA2-AES-SHA256 Mixed";
            } else if (proto.equals("WPAand11i")) {
                security = "WPA2+WPA(mixed mode)";
            }

            config = new ServerConfig();
            config.setIp((TextUtils.isEmpty(bandWidth) ? "" : bandWidth + "MHZ"));
            config.setPort(security);
            config.setMemo(mapWirelessMode(band));
            config.setDeviceId(pmf);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return config;
    }

    /**
     * Reads the AP list page again only to refresh csrfToken. It sets pendingAction to 1, so a
     * connect that ends up here reports success 1, not 3, and success is reported even when no
     * token was found.
     */
    public boolean fetchCsrfToken() {
        pendingAction = 1;
        httpClient.post(baseUrl + "/config_aplist.php", new HttpClient.HttpCallback() {
            @Override
            public void onResponse2(Call call, Response response) {
                try {
                    Document doc = null;
                    String body = response.body().string();
                    doc = Jsoup.parse(body);

                    Elements elements = doc.select("form");
                    if (elements.size() == 2) {
                        try {
                            Elements csrf_token = elements.get(0).select("input[name=csrf_token]");
                            String tocken = csrf_token.attr("value");
                            if (tocken != null) {
                                csrfToken = tocken;
                                Log.e(TAG, "csrf_token updated");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    if (resultListener != null) {
                        resultListener.onSuccess(pendingAction);
                    }
                    pendingAction = 0;
                } catch (IOException e) {
                    throw rethrow(e);
                }
            }

            @Override
            public void onFailure2(Call call, IOException ex) {
                Log.w(TAG, ex.toString());

                if (resultListener != null) {
                    resultListener.onFailure(pendingAction, ex);
                }
                pendingAction = 0;
            }
        });
        return true;
    }

    // Rethrows a checked exception from a callback that cannot declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call T is inferred as RuntimeException, so the compiler accepts the throw while
        // the original IOException is thrown unchanged; the RuntimeException return type lets
        // callers write throw rethrow(e).
        throw (T) thrown;
    }

    /**
     * Replaces the single listener; requests already sent report to the new one, because callbacks
     * read the field when they run.
     */
    public void setOnMessageListener(ResultListener listener) {
        resultListener = listener;
    }
}
