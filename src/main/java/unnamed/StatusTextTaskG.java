/*
 * Posts a what=1000 message to CardReader's handler whose text CardReader.buildStatusText computes
 * from the stored reader when run, not at construction.
 */
package unnamed;

import android.os.Message;

final class StatusTextTaskG
    implements Runnable
{

    public final void run()
    {
    	Message message = new Message();
        message.what = 1000;
        message.obj = CardReader.buildStatusText(cardReader);
	    CardReader.getHandler().sendMessage(message);
        
    }

    StatusTextTaskG(CardReader cardreader)
    {
        cardReader = cardreader;
    }

    private CardReader cardReader;
}
