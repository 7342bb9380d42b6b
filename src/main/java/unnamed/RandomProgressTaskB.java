/*
 * Posts a what=1000 reading-progress message with a random percentage; nextInt(14)+22 yields 22 to
 * 35, so the text ends like 30%.
 */
package unnamed;

import android.os.Message;

final class RandomProgressTaskB
        implements Runnable
{

    public final void run()
    {
    	Message message = new Message();
        message.what = 1000;
        message.obj = (new StringBuilder("正在读卡......,进度:")).append(
                String.valueOf(CardReader.random.nextInt(14) + 22) + "%").toString();
	    CardReader.getHandler().sendMessage(message);
        
    }

    RandomProgressTaskB(CardReader cardreader)
    {
    	
    }
}
