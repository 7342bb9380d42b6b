/*
 * Posts a what=1000 status message to CardReader's handler whose text is a fixed prefix, the
 * reader's progress value read at run time, a percent sign and the constructor's suffix.
 */
package unnamed;

final class ProgressSuffixTaskE
    implements Runnable
{

    public final void run()
    {
        android.os.Message message = new android.os.Message();
        message.what = 1000;
        message.obj = "\u6B63\u5728\u8BFB\u5361......,\u8FDB\u5EA6:" + cardReader.progress + "%" + suffix;
	    CardReader.getHandler().sendMessage(message);
        
    }

    ProgressSuffixTaskE(CardReader cardreader, String s)
    {
        cardReader = cardreader;
        suffix = s;
    }

    private CardReader cardReader;
    private final String suffix;
}
