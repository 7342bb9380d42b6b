/*
 * Collects feature-usage events on the SDK side and forwards them to the app-side GatherStub over
 * a local socket service named GatherStub.STAT_NAME. Each report method builds a Report from a
 * function, an operation, the current time and an optional value, serializes it to JSON bytes and
 * offers it to a bounded queue. A daemon sender thread, started once by getInstance, drains that
 * queue through an LcService client. After any open or send failure it pauses 60 seconds and
 * reconnects. Report.parse reverses toBytes and is what GatherStub uses on the receiving end.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.GatherProxy.Report.ReportFunction;
import com.ralvivan.GatherProxy.Report.ReportOperation;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.SenterLog;

import java.sql.Timestamp;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能统计上报的SDK端 功能定义为单例 不要使用构造器生成
 * 如果使用了构造器生成 那会缺失了重要的逻辑在此
 */
public final class GatherProxy {
	private static final String TAG = "GatherProxyInSdk";

	private static GatherProxy instance = null;
	
	/**
	 * Creating the singleton also starts the sender thread; because the method is synchronized,
	 * the thread is started only once.
	 */
	public static synchronized GatherProxy getInstance() {
		if (null == instance) {
			instance = new GatherProxy();
			instance.startSender();
		}
		return instance;
	}

	private GatherProxy() {
		super();
	}

	/**
	 * Capacity 1000. When the queue is full, offer in the report methods returns false and the
	 * report is dropped, so callers never block.
	 */
	private ArrayBlockingQueue<byte[]> reportQueue = new ArrayBlockingQueue<byte[]>(
			1000);

	
	/**
	 * Runs forever. Each outer pass is one connection attempt, and the inner loop keeps sending
	 * until an exception ends that connection.
	 */
	private Thread senderThread = new Thread() {
		
		public void run() {
			// Declared outside both loops, so a report taken from the queue but not yet sent
			// survives a failed connection. If the send after take throws, buffer is still set,
			// and the next connection sends it first.
			byte[] buffer = null;
			for (;;) {
				// 每次循环，我们尝试一个发送周期
				LocalSocketUtils.LocalClient.ClientListener listener = new LocalSocketUtils.LocalClient.ClientListener() {
					
					@Override
					public void onError(Exception e) {
					}
					
					@Override
					public void onData(byte[] data) {
					}
				};
				// The listener ignores errors and incoming data; the client is used only for
				// sending.
				LcService.LcServiceClient client = LcService.LcServiceClient.create(GatherStub.STAT_NAME,listener);
				try {
					//如果打开失败，那么立即终止本次尝试
					client.start();

					for (;;) {
						//正常发送，或者起始发送
						if(null != buffer){
							client.send(buffer);	
						}

						// Blocks until a report is queued.
						buffer = reportQueue.take();
						if (null == buffer) {
							continue;
						}
						client.send(buffer);
						if(SenterLog.isEnabled()){
							SenterLog.logDebug(TAG, "send:"+ByteUtils.toSpacedHexString(buffer));
						}
						// Cleared only after a successful send, which is what the resend check
						// above relies on.
						buffer = null;
					}
				} catch (Exception e) {
					// 打开或发送失败，结束本次发送周期
				} finally {
					// Closes the client on every exit from a cycle, whether the open or a later
					// send failed.
					client.close();
				}
				//如果是没有服务，那么我们可以等待一个时间周期。
				if(SenterLog.isEnabled()){
					SenterLog.logDebug(TAG, "no sdk server found");
				}
				// Waits 60 s before the next connection attempt.
				SystemClock.sleep(60000);
			}
		}
	};

	private synchronized void startSender() {
		// setDaemon has to precede start; as a daemon, the sender does not keep the process alive.
		senderThread.setDaemon(true);
		senderThread.start();
	}
	
	

	public void reportXdslInit() {
		// Each report method follows this pattern: build a Report stamped with the current time,
		// serialize it and offer it. Any exception is logged and the event is dropped.
		try {
			Report report = Report.create(ReportFunction.Xdsl,
					ReportOperation.Init, new Timestamp(
							System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportAdInit", e);
			return;
		}
	}

	public void reportPonInit() {
		try {
			Report report = Report.create(ReportFunction.Pon,
					ReportOperation.Init, new Timestamp(
							System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportOnuInit", e);
			return;
		}
	}

	/**
	 * Carries a value string; the Init and Stop variants send an empty value instead.
	 */
	public void reportPonGetValue(String value) {
		try {
			Report report = Report.create(ReportFunction.Pon,
					ReportOperation.GetValue, new Timestamp(
							System.currentTimeMillis()), value);
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportPonGetValue", e);
			return;
		}
	}

	public void reportRedLightInit() {
		try {
			Report report = Report.create(ReportFunction.RedLight, ReportOperation.Init,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportRedLightInit", e);
			return;
		}
	}

	public void reportRedLightStop() {
		try {
			Report report = Report.create(ReportFunction.RedLight, ReportOperation.Stop,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportRedLightStop", e);
			return;
		}
	}

	
	public void reportLookForInit() {
		try {
			Report report = Report.create(ReportFunction.Lookfor, ReportOperation.Init,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportLookForInit", e);
			return;
		}
	}

	public void reportLookForStop() {
		try {
			Report report = Report.create(ReportFunction.Lookfor, ReportOperation.Stop,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportLookForStop", e);
			return;
		}
	}

	
	public void reportDmmInit() {
		try {
			Report report = Report.create(ReportFunction.Dmm, ReportOperation.Init,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportDmmInit", e);
			return;
		}
	}

	public void reportDmmStop() {
		try {
			Report report = Report.create(ReportFunction.Dmm, ReportOperation.Stop,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportDmmStop", e);
			return;
		}
	}

	
	public void reportFsmInit() {
		try {
			Report report = Report.create(ReportFunction.Fsm, ReportOperation.Init,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportFsmInit", e);
			return;
		}
	}

	public void reportFsmStop() {
		try {
			Report report = Report.create(ReportFunction.Fsm, ReportOperation.Stop,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportFsmStop", e);
			return;
		}
	}

	
	public void reportOnuInit() {
		try {
			Report report = Report.create(ReportFunction.Onu, ReportOperation.Init,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportOnuInit", e);
			return;
		}
	}

	public void reportOnuStop() {
		try {
			Report report = Report.create(ReportFunction.Onu, ReportOperation.Stop,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportOnuStop", e);
			return;
		}
	}

	
	public void reportBarcodeScan() {
		try {
			Report report = Report.create(ReportFunction.Barcode, ReportOperation.BarcodeScan,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportBarcodeScan", e);
			return;
		}
	}

	
	public void reportSpeedTestInit() {
		try {
			Report report = Report.create(ReportFunction.Giga, ReportOperation.Init,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportSt327SpeedTestInit", e);
			return ;
		}
	}

	public void reportSpeedTestStop() {
		try {
			Report report = Report.create(ReportFunction.Giga, ReportOperation.Stop,
					new Timestamp(System.currentTimeMillis()));
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportSt327SpeedTestStop", e);
			return;
		}
	}

	public void reportSpeedTestValue(String value) {
		try {
			Report report = Report.create(ReportFunction.Giga,
					ReportOperation.GetValue, new Timestamp(
							System.currentTimeMillis()), value);
			reportQueue.offer(report.toBytes());
		} catch (Exception e) {
			SenterLog.logErrorWithTrace(TAG, "reportSt327SpeedTestValue", e);
			return;
		}
	}

	/**
	 * Immutable usage event whose version is fixed to GuangDong; create, toBytes and parse are the
	 * only ways in and out.
	 */
	public static final class Report {

		public static enum ReportVersion {
			GuangDongDemo(1), GuangDong(2),
			;

			private final int number;

			private ReportVersion(int number) {
				this.number = number;
			}

			public int getNumber() {
				return number;
			}

			/**
			 * Returns null for any number other than 1 or 2.
			 */
			static ReportVersion fromNumber(int number) {
				for (ReportVersion v : ReportVersion.values()) {
					if (v.getNumber() == number) {
						return v;
					}
				}
				return null;
			}
		}

		/**
		 * Each constant's wireName is the string written into the JSON; fromWireName maps it back
		 * and returns null for null or unknown names.
		 */
		public static enum ReportFunction {
			// 二维码(总统计)
			Barcode("F_Barcode"),
			// xdsl(总统计)
			Xdsl("F_Xdsl"),
			// pon(总统计)
			Pon("F_Pon"),
			// 红光笔(总统计)
			RedLight("F_RedLight"),
			// 寻线(总统计)
			Lookfor("F_Lookfor"),
			// 万用表(总统计)
			Dmm("F_Dmm"),
			// 光功率表(总统计)
			Fsm("F_Fsm"),
			// onu、Giga测速(总统计)
			Onu("F_Onu"), Giga("F_Giga"),

			;

			private final String wireName;

			private ReportFunction(String wireName) {
				this.wireName = wireName;
			}

			public final String getWireName() {
				return wireName;
			}

			static ReportFunction fromWireName(String s) {
				if (null == s) {
					return null;
				}

				final ReportFunction[] values = ReportFunction.values();
				for (int i = 0; i < values.length; ++i) {
					if (values[i].getWireName().equals(s)) {
						return values[i];
					}
				}
				return null;
			}
		}

		/**
		 * Operations use the same wire-name scheme as ReportFunction, with the same null result
		 * for unknown names.
		 */
		public static enum ReportOperation {
			Init("O_Init"), BarcodeScan("O_BarcodeScan"), GetValue(
					"O_GetValue"), Stop("O_Stop"),
			;

			private final String wireName;

			private ReportOperation(String wireName) {
				this.wireName = wireName;
			}

			public final String getWireName() {
				return wireName;
			}

			static ReportOperation fromWireName(String s) {
				if (null == s) {
					return null;
				}
				final ReportOperation[] values = ReportOperation.values();
				for (int i = 0; i < values.length; ++i) {
					if (values[i].getWireName().equals(s)) {
						return values[i];
					}
				}
				return null;
			}
		}

		/**
		 * Not a constructor argument, so every Report is version 2 (GuangDong).
		 */
		private final ReportVersion version = ReportVersion.GuangDong;
		private final ReportFunction function;
		private final ReportOperation operation;
		private final Date time;
		private final String value;

		public final ReportVersion getVersion() {
			return version;
		}

		public final ReportFunction getFunction() {
			return function;
		}

		public final ReportOperation getOperation() {
			return operation;
		}

		public final Date getTime() {
			return time;
		}

		public final String getValue() {
			return value;
		}

		public String toString() {
			return "Report Version:" + version.number + " function:"
					+ function.getWireName() + " operation:"
					+ operation.getWireName() + " data:" + time;
		}

		private Report(ReportFunction function, ReportOperation operation,
				Date time, String value) {
			super();
			this.function = function;
			this.operation = operation;
			this.time = time;
			this.value = value;
		}

		/**
		 * JSON keys; toBytes and parse must use the same names.
		 */
		private final static String KEY_VERSION = "Key4Version";
		private final static String KEY_FUNCTION = "Key4Function";
		private final static String KEY_OPERATION = "Key4Operation";
		private final static String KEY_TIME = "Key4Time";
		private final static String KEY_VALUE = "Key4Value";
		
		/**
		 * Reports without a value carry an empty string, which keeps the value key present in the
		 * JSON.
		 */
		static Report create(ReportFunction function, ReportOperation operation, Date time){
			return create(function, operation, time, "");
		}
		static Report create(ReportFunction function, ReportOperation operation, Date time, String value){
			return new Report(function, operation, time, value);
		}
		

		
		/**
		 * Writes the five keys with the time as epoch milliseconds; a Dmm Init report holds
		 * version 2, "F_Dmm", "O_Init", the millisecond time and "". The bytes use the platform
		 * default charset, as parse does, and a JSONException yields an empty array.
		 */
		public byte[] toBytes() {

			try {
				JSONObject json = new JSONObject();
				json.put(KEY_VERSION, ReportVersion.GuangDong.getNumber());
				json.put(KEY_FUNCTION, this.function.getWireName());
				json.put(KEY_OPERATION, this.operation.getWireName());
				json.put(KEY_TIME, this.time.getTime());
				json.put(KEY_VALUE, this.value);

				String string = json.toString();
				if (null != string) {
					return string.getBytes();
				} else {
					return new byte[0];
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return new byte[0];
			}

		}

		/**
		 * Returns null for anything it cannot rebuild: malformed JSON, a missing key, version 1,
		 * or an unknown function or operation name. An unrecognized version number makes
		 * fromNumber return null. Switching on null throws NullPointerException, which the second
		 * catch also turns into null.
		 */
		public static final Report parse(byte[] jsonInToBytes) {
			try {
				String jsonInString = new String(jsonInToBytes);
				JSONObject json = new JSONObject(jsonInString);

				int versionNumber = json.getInt(KEY_VERSION);
				ReportVersion version = ReportVersion.fromNumber(versionNumber);
				switch (version) {
				case GuangDongDemo:
					return null;
				case GuangDong: {

					String functionString = json.getString(KEY_FUNCTION);
					ReportFunction function = ReportFunction
							.fromWireName(functionString);
					if (null == function) {
						return null;
					}
					String operationString = json.getString(KEY_OPERATION);
					ReportOperation operation = ReportOperation
							.fromWireName(operationString);
					if (null == operation) {
						return null;
					}
					long timeLong = json.getLong(KEY_TIME);

					String stringValue = json.getString(KEY_VALUE);

					Date time = new Date(timeLong);
					return create(function, operation, time, stringValue);
				}
				}
				return null;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}

	}

	
}
