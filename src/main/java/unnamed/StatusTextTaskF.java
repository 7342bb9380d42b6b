/*
 * Posts a what=1000 message whose text CardReader.buildStatusText computes from the stored reader
 * when run, not when the task is built.
 */
package unnamed;

final class StatusTextTaskF
    implements Runnable
{

    public final void run()
    {
        android.os.Message message = new android.os.Message();
        message.what = 1000;
        message.obj = CardReader.buildStatusText(cardReader);
	    CardReader.getHandler().sendMessage(message);
        
    }

    StatusTextTaskF(CardReader cardreader)
    {
        cardReader = cardreader;
    }

    private CardReader cardReader;
}
