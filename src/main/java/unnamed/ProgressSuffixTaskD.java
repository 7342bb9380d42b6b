/*
 * Posts a card-reading progress text, built from the CardReader's current progress percent and a
 * suffix from the caller, to the shared handler as message code 1000.
 */
package unnamed;

import android.os.Message;

final class ProgressSuffixTaskD
    implements Runnable
{

    public final void run()
    {
        Message message = new Message();
        message.what = 1000;
        // The progress value is read when the task runs, not when it is constructed.
        message.obj = (new StringBuilder("正在读卡......,进度:")).append(String.valueOf(cardReader.progress)).append("%").append(suffix).toString();
	    CardReader.getHandler().sendMessage(message);
    }

    ProgressSuffixTaskD(CardReader cardreader, String s)
    {
        cardReader = cardreader;
        suffix = s;
    }

    private CardReader cardReader;
    private final String suffix;
}
