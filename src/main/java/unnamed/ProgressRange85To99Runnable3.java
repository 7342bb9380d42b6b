/*
 * Sends message code 1000 with a reading-progress percentage drawn afresh on each run as
 * nextInt(15) + 85, so draws 0 and 14 show 85% and 99%.
 */
package unnamed;

import android.os.Message;

final class ProgressRange85To99Runnable3 implements Runnable {
	ProgressRange85To99Runnable3(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(15) + 85) + "%";
		CardReader.getHandler().sendMessage(message);
	}
}
