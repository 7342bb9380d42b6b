/*
 * Carries a string and, when run, sends it as message code 1000 in a new Message to IdCardReader's
 * static handler.
 */
package unnamed;

import android.os.Message;

final class MessageRunnable implements Runnable {
    private final String text;

    MessageRunnable(ValidateAuthTask task, String text) {
        this.text = text;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        message.obj = text;
        IdCardReader.handler.sendMessage(message);
    }
}
