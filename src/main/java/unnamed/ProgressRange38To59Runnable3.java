/*
 * Sends message code 1000 with a reading-progress percentage drawn afresh on each run as
 * nextInt(22) + 38, so draws 0 and 21 show 38% and 59%.
 */
package unnamed;

import android.os.Message;

final class ProgressRange38To59Runnable3 implements Runnable {
	ProgressRange38To59Runnable3(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "正在读卡......,进度:" + (CardReader.random.nextInt(22) + 38) + "%";
		CardReader.getHandler().sendMessage(message);
	}
}
