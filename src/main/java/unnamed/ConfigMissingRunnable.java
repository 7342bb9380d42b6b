/*
 * When run, sends message code 1000 with a fixed text about missing configuration to CardReader's
 * handler.
 */
package unnamed;

import android.os.Message;

final class ConfigMissingRunnable implements Runnable {
	ConfigMissingRunnable(CardReader cardReader) {
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = 1000;
		message.obj = "通过授权码未获取到必要的配置信息";
		CardReader.getHandler().sendMessage(message);
	}
}
