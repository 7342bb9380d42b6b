package unnamed;

import com.valvovo.sdk.callback.PPPoEListener;

public abstract class PPPoEBase {
    public abstract void setListener(PPPoEListener listener);

    protected PoeStatus result;

    /**
     * Stays null until a dial connects. start5 clears it again.
     */
    public PoeStatus getResult() {
        return result;
    }

    public abstract void notifyFail(int code);

    public abstract void start5(String username, String password);

    public abstract void hangUp();

    public abstract void stop();
}
