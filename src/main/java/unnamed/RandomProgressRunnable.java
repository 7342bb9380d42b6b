/*
 * Posts a read-card status message with a random percentage to CardReader's handler.
 */
package unnamed;

import android.os.Message;

final class RandomProgressRunnable implements Runnable {
    RandomProgressRunnable(CardReader cardReader) {
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        // nextInt(15) plus 70 yields 70 to 84 percent.
        message.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(15) + 70) + "%";
        CardReader.getHandler().sendMessage(message);
    }
}
