package unnamed;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one url-encoded form body: execute(url, body). The listener, if set, hears whether the
 * server answered 200.
 */
public class HttpPostTask extends AsyncTask<String, Void, Boolean> {

    public interface ResultCallback {
        void onResult(boolean result);
    }

    private ResultCallback listener;

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("POST");
            // Connect and read each time out after 5 seconds, and a timeout returns false.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is sent as given, so it must already be url-encoded.
            connection.getOutputStream().write(params[1].getBytes());
            int code = connection.getResponseCode();
            // Codes of 400 and up have no input stream, so the error stream is taken instead.
            // Either one is closed unread.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            StreamUtils.closeQuietly(in);
            // Only 200 counts as success; 201 or 204 report false.
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (listener != null) {
            // A null result counts as failure.
            listener.onResult(result != null && result);
        }
    }
}
