/*
 * When run, sends message code 1000 with a fixed read-failure text to CardReader's handler.
 */
package unnamed;

import android.os.Message;

final class ReadFailedRunnable implements Runnable {
	ReadFailedRunnable(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "读取失败5";
		CardReader.getHandler().sendMessage(message);
	}
}
