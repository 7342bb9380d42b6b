/*
 * Sends message code 1000 with reading-progress text built from the owner's progress field plus a
 * suffix fixed at construction.
 */
package unnamed;

import android.os.Message;

final class ProgressSuffixRunnable implements Runnable {
	ProgressSuffixRunnable(CardReader cardReader, String suffix) {
		owner = cardReader;
		this.suffix = suffix;
	}

	private CardReader owner;
	private final String suffix;

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		// The progress field is read when run executes, not when queued; for example, progress 45
		// with suffix "x" ends in "45%x".
		message.obj = "正在读卡......,进度:" + owner.progress + "%" + suffix;
		CardReader.getHandler().sendMessage(message);
	}
}
