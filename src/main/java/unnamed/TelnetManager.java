/*
 * Singleton that holds the shared TelnetSession and an info listener. release closes the session,
 * clears the listener and resets the static instance, so the next getInstance builds a new
 * manager.
 */
package unnamed;

public class TelnetManager {
    private static TelnetManager instance = null;
    private TelnetSession session;
    private InfoListener infoListener;

    private TelnetManager() {
        this.session = TelnetSession.getInstance();
    }

    public static TelnetManager getInstance() {
        if (instance == null) {
            synchronized (TelnetManager.class) {
                if (instance == null) {
                    instance = new TelnetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Any exception while closing is silently ignored.
     */
    public void release() {
        try {
            if (instance != null) {
                instance.closeSession();
                instance = null;
            }
            this.infoListener = null;
        } catch (Exception e) {
        }
    }

    private void closeSession() {
        if (this.session != null) {
            this.session.disconnect();
            // Once session is null, this manager cannot reach a session again and later
            // closeSession calls do nothing.
            this.session = null;
        }
        this.infoListener = null;
    }

    public void setOnInfoListener(InfoListener listener) {
        this.infoListener = listener;
    }

    public interface InfoListener {
        void onInfo(String info);
    }
}
