/*
 * Posts a read-card status message to CardReader's handler each time it runs, advancing the
 * reader's shared progress counter while readCount is positive.
 */
package unnamed;

import android.os.Message;

final class ReadCardProgressRunnable implements Runnable {
    private CardReader reader;
    private final String suffix;

    ReadCardProgressRunnable(CardReader cardReader, String str) {
        this.reader = cardReader;
        this.suffix = str;
    }

    @Override
    public final void run() {
        Message message = new Message();
        message.what = 1000;
        String str;
        if (CardReader.readCount > 0) {
            try {
                // Caps progress at 95: a value of 94 becomes 95 and 95 stays 95, so repeated runs
                // never show beyond 95%.
                if (this.reader.progress < 95) {
                    this.reader.progress++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            str = "正在读卡......,进度:" + this.reader.progress + "%" + this.suffix;
        } else {
            str = "开始读卡......";
        }
        message.obj = str;
        CardReader.getHandler().sendMessage(message);
    }
}
