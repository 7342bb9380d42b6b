/*
 * Sends message code 1000 whose text CardReader.buildStatusMessage computes from the owner at the
 * moment run executes, not when created.
 */
package unnamed;

import android.os.Message;

final class StatusMessageRunnable3 implements Runnable {
	private CardReader owner;

	StatusMessageRunnable3(CardReader cardReader) {
		owner = cardReader;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = CardReader.buildStatusMessage(owner);
		CardReader.getHandler().sendMessage(message);
	}
}
