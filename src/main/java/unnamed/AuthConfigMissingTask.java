/*
 * Posts a fixed status text to the CardReader handler as message code 1000 when run; the
 * constructor ignores its CardReader argument.
 */
package unnamed;

// Referenced classes of package unnamed:
//            CardReader

final class AuthConfigMissingTask
    implements Runnable
{

    public final void run()
    {
        android.os.Message message = new android.os.Message();
        message.what = 1000;
        message.obj = "\u901A\u8FC7\u6388\u6743\u7801\u672A\u83B7\u53D6\u5230\u5FC5\u8981\u7684\u914D\u7F6E\u4FE1\u606F";
	    CardReader.getHandler().sendMessage(message);
        
    }

    AuthConfigMissingTask(CardReader cardreader)
    {
    }
}
