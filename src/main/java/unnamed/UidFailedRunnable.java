/*
 * When run, sends message code 1000 with a fixed text saying uid retrieval failed to CardReader's
 * handler.
 */
package unnamed;

import android.os.Message;

final class UidFailedRunnable implements Runnable {
	UidFailedRunnable(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "uid信息获取失败";
		CardReader.getHandler().sendMessage(message);
	}
}
