/*
 * Posts a what=1000 message with the NFC-not-supported text to CardReader's handler when run; the
 * CardReader passed in is not kept.
 */
package unnamed;

import android.os.Message;

final class NoNfcTaskB
    implements Runnable
{

    public final void run()
    {
    	Message message = new Message();
        message.what = 1000;
        message.obj = "不支持NFC";
	    CardReader.getHandler().sendMessage(message);
        
    }

    NoNfcTaskB(CardReader cardreader)
    {
    	
    }
}
