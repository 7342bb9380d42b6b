/*
 * Sends message code 1000 with a reading-progress percentage drawn afresh on each run as
 * nextInt(14) + 59, so draws 0 and 13 show 59% and 72%.
 */
package unnamed;

import android.os.Message;

final class ProgressRange59To72Runnable2 implements Runnable {
	ProgressRange59To72Runnable2(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(14) + 59) + "%";
		CardReader.getHandler().sendMessage(message);
	}
}
