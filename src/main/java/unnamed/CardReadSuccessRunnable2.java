/*
 * Posts message code 1000 with a fixed read-success text to the shared handler from
 * CardReader.getHandler() when run.
 */
package unnamed;

import android.os.Message;

final class CardReadSuccessRunnable2 implements Runnable {
	CardReadSuccessRunnable2(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "读卡成功";
		CardReader.getHandler().sendMessage(message);
	}
}
