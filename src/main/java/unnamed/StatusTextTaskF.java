package unnamed;

// Referenced classes of package unnamed:
//            CardReader

final class StatusTextTaskF
    implements Runnable
{

    /**
     * Builds the text from the held reader at run time and posts it with what = 1000.
     */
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
