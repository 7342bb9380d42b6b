/*
 * Sends message code 1000 with a reading-progress percentage drawn afresh on each run as
 * nextInt(15) + 70, so draws 0 and 14 show 70% and 84%.
 */
package unnamed;

import android.os.Message;

final class ProgressRange70To84Runnable3 implements Runnable {
	ProgressRange70To84Runnable3(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(15) + 70) + "%";
		CardReader.getHandler().sendMessage(message);
	}
}
