/*
 * Posts a what=1000 message with the card-read-success text to CardReader's handler; the
 * constructor argument is ignored.
 */
package unnamed;

import android.os.Message;

final class ReadSuccessTask
    implements Runnable
{

    public final void run()
    {
    	Message message = new Message();
        message.what = 1000;
        message.obj = "读卡成功";
	    CardReader.getHandler().sendMessage(message);
        
    }

    ReadSuccessTask(CardReader cardreader)
    {
    	
    }
}
