/*
 * Drives a DSL modem through a text command connection, polls it on background threads and posts
 * the parsed results to an Android Handler. prepare starts a thread that runs run(), which resets
 * cached data and calls initModem; initModem logs in and starts the clock and commander threads.
 * Each commander cycle runs "wan show", then the condition, params, error and bit-map polls. Each
 * poll parses modem replies through DslInfoManager into row maps, copies them into Bundle lists
 * and sends those lists as Message payloads. handleBundle takes UI requests to change a PVC,
 * switch the line mode or restore defaults, and sends the matching commands while holding cmdLock,
 * so they never interleave with polling.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.DslConstants.DataKind;
import com.ralvivan.DslConstants.DslOperation;
import com.ralvivan.DslConstants.ModeOption;
import com.ralvivan.DslConstants.PvcField;
import com.ralvivan.DslConstants.ReportKind;
import com.ralvivan.DslInfoManager.DslInfoType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

public class BroadcomPhyServer implements ModemListener, Runnable {

	/**
	 * Created on the first getInstance call and returned by every later call, whatever handler is
	 * passed in.
	 */
	private static BroadcomPhyServer sInstance;
	private static boolean started;
	/**
	 * Raw reply lines from the most recent successful "adsl info --stats", stored by
	 * runInteractiveCommand. ParamsTask and ErrorTask parse these lines instead of sending their
	 * own command, so a fresh ConditionTask run must come before them to give them current data.
	 */
	private static List<String> statsLines;
	private final String tag = "BroadcomPhyServer";
	public static final int MODE_TWO = 2;
	public static final int MODE_FOUR = 4;
	public static final int ATTR_CACHE_COLOR_HINT = android.R.attr.cacheColorHint;
	public static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
	/**
	 * Static, so every instance shares these row lists; DslInfoManager parsers fill them and
	 * copyToBundles mirrors them into the instance Bundle lists.
	 */
	private static List<Map<String, Object>> conditionRows = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> paramsRows = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> errorRows = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> bitsRows = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> pvcRows = new ArrayList<Map<String, Object>>();
	private static int wanRetries = 3;

	private ModemConnection xdslClient;
	private Timer pvcTimer;
	/**
	 * Every modem command path holds this monitor, so one command and its reply finish before the
	 * next command starts; runInteractiveCommand additionally synchronizes on the instance itself.
	 */
	private Object cmdLock = new Object();
	private Object bundleLock = new Object();
	/**
	 * Seconds counted by PvcTimerTask since a PVC change began; reset to 0 when the change
	 * succeeds or when the 20-second limit is reached.
	 */
	private int pvcElapsedSeconds = 0;
	private PvcTimerTask pvcTimerTask;
	/**
	 * Outcome of the last PVC change; handleBundle clears it at the start of every request, and
	 * PvcTimerTask clears it on timeout.
	 */
	private boolean pvcChanging = false;

	/**
	 * These same list objects are posted in Messages and returned by fetchBundles, and
	 * copyToBundles clears and refills them in place, so a receiver holding a list sees later
	 * updates.
	 */
	private ArrayList<Bundle> paramsBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> errorBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> channelBitsBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> conditionBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> pvcBundles = new ArrayList<Bundle>();

	private ParamsTask paramsTask = new ParamsTask();
	private ErrorTask errorTask = new ErrorTask();
	private ConditionTask conditionTask = new ConditionTask();
	private ChannelBitsTask bitsTask = new ChannelBitsTask();
	private ModemCommanderTask commanderTask = new ModemCommanderTask();
	private WanShowTask wanTask = new WanShowTask();
	private ClockTask clockTask = new ClockTask();

	private Handler handler;
	Thread initThread = null;
	/**
	 * Set when a PVC change is requested; while it is true the commander cycle runs only "wan
	 * show". WanShowTask clears it after a successful listing.
	 */
	private boolean pvcPending = false;
	/**
	 * Counts transitions into showtime seen by the commander; copyAndStampTimes writes it into the
	 * first condition bundle.
	 */
	private int activeCount = 0;

	/**
	 * Clears the shared static rows so a new instance does not show data left over from a previous
	 * one.
	 */
	public BroadcomPhyServer(Handler mhandle) {
		XdslLog.logInfo(tag, "BroadcomPhyServer初始化");
		handler = mhandle;
		if (conditionRows != null)
			conditionRows.clear();
		if (paramsRows != null)
			paramsRows.clear();
		if (errorRows != null)
			errorRows.clear();
		if (bitsRows != null)
			bitsRows.clear();
		if (pvcRows != null)
			pvcRows.clear();
	}

	@Override
	public void prepare() {

		// Starts a new login thread only when none is alive, so repeated calls do not log in twice
		// in parallel.
		if (null == initThread || !initThread.isAlive()) {
			initThread = new Thread(this, tag + ".initSocket");
			initThread.start();
		}
	}

	@Override
	public Boolean handleBundle(Bundle b) {
		Boolean result = false;
		pvcChanging = false;
		try {
			String operreation = b.getString("EnumXdslOperations");
			// valueOf throws for a null or unknown operation name; the catch below turns that, or
			// any other failure, into a false result.
			switch (DslOperation.valueOf(operreation)) {
			case ChangeModemPvc:
				pvcPending = true;
				DslConstants.currentModemState = 0;
				String newNamepvc;
				String newVpi;
				String newVci;
				String oldVpi;
				String oldVci;
				// oldVpi and oldVci stay "-" when no listed PVC has this name, which makes
				// changePvc add the PVC instead of replacing it; if several bundles match, the
				// last one wins.
				newNamepvc = b.getString(PvcField.Name.name()).trim();
				newVpi = b.getString(PvcField.Vpi.name());
				newVci = b.getString(PvcField.Vci.name());
				oldVci = "-";
				oldVpi = "-";
				for (int j = 0; j < pvcBundles.size(); j++) {
					if (newNamepvc.equals((String) pvcBundles.get(j).get("name"))) {
						oldVci = (String) pvcBundles.get(j).get("VCI");
						oldVpi = (String) pvcBundles.get(j).get("VPI");
					}
				}
				XdslLog.logVerbose("changeValue\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e",
						"PVC设置" + oldVpi + "  /" + oldVci + "改为：" + newVpi + "/"
								+ newVci);
				// The timer starts before changePvc so it keeps counting while the blocking
				// commands run, ticking every second after a one-second delay.
				pvcTimer = new Timer();
				pvcTimerTask = new PvcTimerTask();
				pvcTimer.schedule(pvcTimerTask, 1000, 1000);
				pvcChanging = changePvc(newNamepvc, oldVpi, oldVci, newVpi,
						newVci);
				// On success the timer is stopped and the count reset; on failure it keeps running
				// until PvcTimerTask stops it at 20 seconds.
				if (pvcChanging) {
					if (pvcTimer != null) {
						pvcTimer.cancel();
						pvcTimer = null;
						pvcElapsedSeconds = 0;
					}
				}
				return pvcChanging;

			case ChangeModemMode:
				String mode = b.getString(ModeOption.KeyAimMode.name());
				result = configureMode(mode);

				break;
			case Restorede:
				return restoreDefault();
			default:
				break;
			}
		} catch (Exception e) {
			// Any exception, including ones thrown by changePvc or restoreDefault, ends here with
			// the value result held at that point.
			return result;
		}
		return result;

	}

	/**
	 * Sends one command and parses the reply into rowbuffer using the parser DslInfoManager picks
	 * for infoType. Timeouts below 500 ms are raised, so 200 becomes 500. It returns false,
	 * leaving rowbuffer untouched, when there is no connection, the thread is interrupted, or the
	 * reply is null, empty, reports a lock failure or has a blank first line.
	 */
	private synchronized boolean runInteractiveCommand(String command,
			String infoType, List<Map<String, Object>> rowbuffer, int timeout)
			throws InterruptedException, IOException {

		if (timeout < 500)
			timeout = 500;
		if (null == xdslClient)
			return false;
		List<String> receivedStringList = null;

		// Thread.interrupted clears the flag, so it is set again here; that lets the BaseTask loop
		// and waitInterval still see the interrupt and stop.
		if (Thread.interrupted()) {
			Thread.currentThread().interrupt();
			return false;
		}
		receivedStringList = xdslClient.sendCommand(command, timeout);
		if (null == receivedStringList)
			return false;
		XdslLog.logVerbose(tag, "handleInteractiveData:receivedStringList.size() = "
				+ receivedStringList.size());
		if (receivedStringList.size() <= 0
				|| receivedStringList.contains("Could not run command due to lock failure")
				|| "".equals(receivedStringList.get(0).trim())) {
			return false;
		}
		DslInfoManager.getInfo(infoType, rowbuffer).parse(receivedStringList);
		if (command.equals("adsl info --stats")) {
			statsLines = receivedStringList;
		}
		return true;
	}

	/**
	 * Rebuilds the target list under its own monitor, making one Bundle per row with every entry
	 * stored as a String. A non-String value throws ClassCastException, which is logged, and only
	 * that key is skipped. A null rowBuffer leaves the target empty.
	 */
	private void copyToBundles(List<Map<String, Object>> rowBuffer,
			List<Bundle> BundleBuffer) {
		if (BundleBuffer == null)
			return;
		synchronized (BundleBuffer) {
			BundleBuffer.clear();
			if (rowBuffer == null)
				return;
			Map<String, Object> row;
			Iterator<?> iter;
			for (int i = 0; i < rowBuffer.size(); i++) {
				row = rowBuffer.get(i);
				iter = row.entrySet().iterator();
				Bundle b = new Bundle();
				while (iter.hasNext()) {
					Entry<String, Object> ent;
					ent = (Entry<String, Object>) iter.next();
					try {
						b.putString(ent.getKey(), (String) ent.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				BundleBuffer.add(b);
			}

		}

	}

	/**
	 * The PVC name must look like "prefix-n"; the ATM index is n minus one, so "pvc-1" gives atm0.
	 * A name with no "-" or a non-numeric suffix throws, which handleBundle turns into false.
	 */
	private Boolean changePvc(String newNamepvc, String oldVpi, String oldVci,
			String newVpi, String newVci) throws InterruptedException {

		synchronized (cmdLock) {

			if (newNamepvc == null || newVpi == null || newVci == null
					|| newNamepvc.length() == 0 || newVpi.length() == 0
					|| newVci.length() == 0)
				return false;

			int i = Integer.parseInt(newNamepvc.split("-")[1]);
			i -= 1;// atm index is the PVC number minus one
			String cmd = "";

			// A new PVC needs only an interface add. An existing PVC is replaced in order: delete
			// its service, delete its interface, then add the new interface, because the service
			// sits on the interface.
			if ("-".equals(oldVpi) && "-".equals(oldVpi)) {
				cmd = "wan add interface atm 0." + newVpi + "." + newVci
						+ " --linktype eoa";
			} else {
				cmd = "wan delete service atm" + i;
				XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem"
						+ cmd);
			}

			boolean changed = false;
			try {
				if (!("-".equals(oldVpi) && "-".equals(oldVpi))) {

					// Replies to the delete commands are not checked; success depends only on
					// whether the final add-service command returns a reply.
					xdslClient.sendCommand(cmd, 1000);
					cmd = "wan delete interface atm 0." + oldVpi + "." + oldVci;
					xdslClient.sendCommand(cmd, 1000);
					XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$",
							"cmdSend2Modem" + cmd);
					cmd = "wan add interface atm 0." + newVpi + "." + newVci
							+ " --linktype eoa";
				}
				xdslClient.sendCommand(cmd, 1000);
				XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$",
						"cmdSend2Modem" + cmd);

				cmd = "wan add service atm" + i + "/0_" + newVpi + "_" + newVci
						+ " --protocol bridge";
				List<String> result = xdslClient.sendCommand(cmd, 1000);
				XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$",
						"cmdSend2Modem" + cmd);
				// 处理执行结果
				String resultMsg;
				if (null == result)
					resultMsg = "PVC\u8bbe\u7f6e\u5931\u3000\u8d25";
				else
					resultMsg = "PVC设置成功";
				XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果" + resultMsg);
				changed = result != null;

			} catch (IOException e) {
				e.printStackTrace();
			}
			// Gives the modem a second to apply the change, then asks WanShowTask to refresh the
			// PVC list on the next commander cycle.
			Thread.sleep(1000);
			wanTask.requestRun();
			XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem" + cmd);
			return changed;

		}

	}

	/**
	 * Holds cmdLock through the one-minute wait while the modem resets, so every polling task
	 * blocks until the modem has logged in again through initModem.
	 */
	private Boolean restoreDefault() throws InterruptedException {
		synchronized (cmdLock) {
			try {
				xdslClient.sendCommand("restoredefault", 10000);
				Thread.sleep(60000);
				initModem();
				wanTask.requestRun();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

		}

	}

	/**
	 * Deletes the service first and then the interface, for the same dependency as in changePvc;
	 * the index comes from the name suffix minus one.
	 */
	private Boolean deletePvc(String selectPVC, String oldVpi, String oldVci)
			throws InterruptedException {
		synchronized (cmdLock) {

			if (selectPVC == null) {
				return false;
			}
			String cmd = "";
			int i = Integer.parseInt(selectPVC.split("-")[1]);
			i -= 1;// atm index is the PVC number minus one
			cmd = "wan delete service atm" + i;
			try {
				xdslClient.sendCommand(cmd, 3000);
				cmd = "wan delete interface atm 0." + oldVpi + "." + oldVci;
				xdslClient.sendCommand(cmd, 3000);
			} catch (IOException e) {

				e.printStackTrace();
			}
			wanTask.requestRun();

			XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem" + cmd);
			return false;

		}

	}

	/**
	 * Adds the interface and then the bridged service on it; success is judged by the service
	 * command's reply.
	 */
	private Boolean addPvc(String selectPVC, String newVpi, String newVci)
			throws InterruptedException {
		synchronized (cmdLock) {

			if (selectPVC == null) {
				return false;
			}
			int i = Integer.parseInt(selectPVC.split("-")[1]);
			i -= 1;// atm index is the PVC number minus one
			String cmd = "";
			cmd = "wan add interface atm 0." + newVpi + "." + newVci
					+ " --linktype eoa";
			boolean added = false;
			try {
				cmd = "wan add interface atm 0." + newVpi + "." + newVci
						+ " --linktype eoa";
				xdslClient.sendCommand(cmd, 3000);
				cmd = "wan add service atm" + i + "/0_" + newVpi + "_" + newVci
						+ " --protocol bridge";
				List<String> result = xdslClient.sendCommand(cmd, 3000);
				// 处理执行结果
				String resultMsg;
				if (null == result)
					resultMsg = "PVC\u8bbe\u7f6e\u5931\u3000\u8d25";
				else
					resultMsg = "PVC设置成功";
				XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "PVC设置结果" + resultMsg);
				added = result != null;

			} catch (IOException e) {
				e.printStackTrace();
			}
			wanTask.requestRun();
			XdslLog.logVerbose("doOperationChangePvc$$$$$$$$$", "cmdSend2Modem" + cmd);
			return added;

		}

	}

	/**
	 * Any mode string containing the Multimode name selects "--mod a", and every other non-null
	 * string selects "--mod pm"; success means the modem returned any reply.
	 */
	private Boolean configureMode(String mode) throws InterruptedException {
		Boolean result = false;
		if (mode == null)
			return result;
		String cmd;
		if (mode.contains(ModeOption.Multimode.name()))
			cmd = "adsl configure --mod a";
		else
			cmd = "adsl configure --mod pm";
		try {
			synchronized (cmdLock) {
				result = xdslClient.sendCommand(cmd, 1000) != null;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public ArrayList<Bundle> fetchBundles(DataKind whichKind) {

		if (whichKind != null) {
			switch (whichKind) {
			case Condtion:
				return conditionBundles.isEmpty() ? null : conditionBundles;
			case Params:
				return paramsBundles.isEmpty() ? null : paramsBundles;
			case ErrorStatistics:
				return errorBundles.isEmpty() ? null : errorBundles;
			case ChannelBits:
				return channelBitsBundles.isEmpty() ? null : channelBitsBundles;
			case Pvc:
				return pvcBundles;
			default:
				break;
			}
		}
		return null;
	}

	@Override
	public void release() {
		XdslLog.logWarn(tag, "closeServer");
		if (initThread != null && !initThread.isInterrupted()) {
			initThread.interrupt();
			initThread = null;
		}
		if (clockTask != null)
			clockTask.stopThread();
		if (commanderTask != null)
			commanderTask.stopThread();

		if (xdslClient != null) {
			try {
				xdslClient.sendCommand("quit", 500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			xdslClient.disconnect();

		}
	}

	/**
	 * Drops any previous session before connecting, so a re-login does not reuse stale state. Each
	 * outcome is posted as a Report message: start, error with MultiException bundles, or success.
	 * On success the clock and commander threads are started if they are not already running.
	 */
	public boolean initModem() {

		sendUiMessage(16843009L, DataKind.Report.getValue(),
				ReportKind.InitJustStart.getValue(), null);

		xdslClient = ModemConnection.getInstance("Broadcom");
		xdslClient.disconnect();
		try {
			if (!xdslClient.connect()) {

				sendUiMessage(16843009L, DataKind.Report.getValue(),
						ReportKind.InitError.getValue(),
						new MultiException("Login fault", "").toBundles());
				xdslClient.disconnect();
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			XdslLog.logInfo(tag, "initSocket:PhyServer初始化线程检测到Interrupt，退出");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			sendUiMessage(16843009L, DataKind.Report.getValue(),
					ReportKind.InitError.getValue(),
					new MultiException("Login fault", "").toBundles());
			xdslClient.disconnect();
			return false;
		}
		if (null == xdslClient) {

			sendUiMessage(16843009L, DataKind.Report.getValue(),
					ReportKind.InitError.getValue(), new MultiException(
							"Xdsl init fault,reason unknown", "").toBundles());
			return false;
		}

		sendUiMessage(16843009L, DataKind.Report.getValue(),
				ReportKind.InitSuccess.getValue(), null);
		if (!clockTask.isRunning())
			clockTask.startThread();
		if (!commanderTask.isRunning())
			commanderTask.startThread();

		return true;
	}

	/**
	 * Packs the code, data kind and report kind into what, arg1 and arg2, narrowing each to int,
	 * and delivers the message after 500 ms. ClockTask passes elapsed milliseconds through
	 * reportKind, so that value lands in arg2.
	 */
	private void sendUiMessage(long engine_xdsl, long dataKind, long reportKind,
			Object payload) {
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage((int) engine_xdsl, (int) dataKind,
					(int) reportKind, payload);
			handler.sendMessageDelayed(msg, 500);
		}

	}

	/**
	 * Body of the login thread. Setting firstRun makes the next commander cycle do its full first
	 * pass, and the onStop calls clear the PVC, condition, bit-map and params data before logging
	 * in again.
	 */
	@Override
	public void run() {
		DslInfoManager.clearCache();

		commanderTask.firstRun = true;
		commanderTask.stateChanged = true;
		commanderTask.modemOnline = false;

		wanTask.pending = true;
		activeCount = 0;

		wanTask.onStop();
		conditionTask.onStop();
		bitsTask.onStop();
		paramsTask.onStop();
		initModem();

	}

	@Override
	public void setHandler(Handler handleToModule) {
		handler = handleToModule;
		getInstance(handleToModule, xdslClient);
	}

	/**
	 * Clears the DslInfoManager cache on every call, not only when the instance is first created.
	 */
	public static BroadcomPhyServer getInstance(Handler h, ModemConnection xc) {
		if (sInstance == null)
			sInstance = new BroadcomPhyServer(h);
		DslInfoManager.clearCache();
		return sInstance;
	}

	/**
	 * Has no thread of its own; the commander calls runOnce each cycle, and the pending flag
	 * decides whether "wan show" is actually sent.
	 */
	private class WanShowTask extends BaseTask {
		private long retryDelayMs = 10000;
		boolean pending = true;

		private WanShowTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException {
			if (!pending)
				return;
			// The flag is cleared before the work, so a requestRun made during this run schedules
			// another one.
			pending = false;
			waitInterval();

			XdslLog.logDebug(tag, "************************\u5f00\u59cbwan show");

			boolean wanShown = runWanShow();
			// Each failure re-arms the task and raises currentModemState, so retries stop once the
			// state reaches 5; ChangeModemPvc resets it to 0, allowing up to five failed attempts.
			// A success clears pvcPending only while the state is below 5.
			if (!wanShown && DslConstants.currentModemState < 5) {
				pending = true;
				DslConstants.currentModemState++;

			} else if (DslConstants.currentModemState < 5 && wanShown) {
				pvcPending = false;
			}

			XdslLog.logDebug(tag, "************************\u5b8c\u6210wan show");

		}

		@Override
		protected void onStop() {
			pvcRows.clear();
			pvcBundles.clear();
			pending = true;
			wanRetries = 3;
		}

		/**
		 * Returns true only when the reply parsed into at least one PVC row; those rows are then
		 * copied and posted. An IOException empties the PVC bundles.
		 */
		public boolean runWanShow() throws InterruptedException {
			boolean result = false;

			synchronized (cmdLock) {
				try {
					boolean received = runInteractiveCommand("wan show", "wan show",
							pvcRows, 2000);
					XdslLog.logDebug(tag, "mresultModemPvc.size()=="
							+ pvcRows.size());
					if (!received) {
						pvcRows.clear();
						return false;
					}
					if (pvcRows.size() != 0) {
						copyToBundles(pvcRows, pvcBundles);
						XdslLog.logVerbose("PVC--------", "mresultModemPvc"
								+ pvcRows);
						sendUiMessage(16843009L,
								DataKind.Pvc.getValue(), 0, pvcBundles);
						result = true;
					}

				} catch (IOException e) {

					e.printStackTrace();
					pvcRows.clear();
					copyToBundles(pvcRows, pvcBundles);
				}

			}
			return result;
		}

		public void requestRun() {
			pending = true;

		}
	}

	/**
	 * Runs the polling cycle on its own thread with a 3-second interval.
	 */
	private class ModemCommanderTask extends BaseTask {
		boolean modemOnline = false;
		boolean firstRun = true;

		boolean stateChanged = true;

		public ModemCommanderTask() {
			super();
			intervalMs = 3 * 1000;
			tag = "ModemCommander";
		}

		@Override
		public void runOnce() throws InterruptedException {
			runCycle();
		}

		/**
		 * The second waitInterval measures from the first, so a cycle waits at least one more
		 * interval after initOnce before polling, unless initOnce itself took longer than that.
		 */
		public void runCycle() throws InterruptedException {
			try {

				waitInterval();

				XdslLog.logDebug(tag, "Modem Dsl Pvc runonceall");
				initOnce();
				waitInterval();

				wanTask.runOnce();

				// While a PVC change is pending, only "wan show" runs, so the modem is not queried
				// about the line until the new PVC is listed.
				if (!pvcPending) {
					// The condition task runs first because it refreshes statsLines, which the
					// params and error tasks parse later in this cycle.
					conditionTask.runOnce();
					ModemConditionInfo con = (ModemConditionInfo) DslInfoManager
							.getInfo("BROADCOM_COMM_DSL_MODEM_CONDITION",
									conditionRows);
					boolean status = con.isShowtime();
					// activeCount grows only on a change from not-showtime to showtime, not on
					// every cycle spent in showtime.
					if (status != modemOnline) {
						stateChanged = true;
						if (true == status) {
							activeCount++;
							XdslLog.logDebug(tag, "激活次数加1");
						}
						modemOnline = status;
					}
					XdslLog.logDebug(tag, "Modem Dsl Config");

					paramsTask.runOnce();
					XdslLog.logDebug(tag, "Modem Dsl Param");

					errorTask.runOnce();
					XdslLog.logDebug(tag, "Modem Dsl ErrorCode");

					bitsTask.runOnce();
					XdslLog.logDebug(tag, "Modem Dsl ChannelBit");

				}

			} catch (IOException e) // 运行发现错误
			{
				// An IOException here interrupts the commander thread itself, so the BaseTask loop
				// ends and onStop clears the data. Polling resumes only when initModem starts the
				// thread again. The error message is skipped if the thread was already
				// interrupted.
				e.printStackTrace();
				pvcRows.clear();
				if (!Thread.currentThread().isInterrupted())
					sendUiMessage(16843009L,
							DataKind.Report.getValue(),
							ReportKind.RunningError.getValue(),
							new MultiException("Running Error detected", e)
									.toBundles());
				Thread.currentThread().interrupt();
			}

		}

		/**
		 * Runs once after each login: stats first so params can use them, then the PVC list, the
		 * initial showtime state (counted as one activation if online), errors and bits.
		 */
		private void initOnce() throws InterruptedException, IOException {
			if (firstRun) {
				conditionTask.runOnce();
				paramsTask.runOnce();

				wanTask.runOnce();

				ModemConditionInfo con = (ModemConditionInfo) DslInfoManager
						.getInfo("BROADCOM_COMM_DSL_MODEM_CONDITION",
								conditionRows);
				boolean status = con.isShowtime();
				modemOnline = status;
				if (modemOnline) {
					activeCount++;
					XdslLog.logDebug(tag + "第一次", "激活次数加1");
				}
				errorTask.runOnce();

				bitsTask.runOnce();

				firstRun = false;
			}
		}

		@Override
		protected void onStop() {

			paramsTask.onStop();
			errorTask.onStop();
			bitsTask.onStop();
			wanTask.onStop();
			bitsTask.onStop();

		}
	}

	/**
	 * Posts the milliseconds elapsed since the thread started, about once a second.
	 */
	private class ClockTask extends BaseTask {
		long startTime;
		long elapsedMs = new Long(0L);

		public ClockTask() {
			super();
			intervalMs = 1000;
			tag = "ThreadModemClock";
		}

		@Override
		public void runOnce() throws InterruptedException {

			// A zero start time marks a reset; it is captured on the first pass of the new thread.
			if (startTime == 0)
				startTime = SystemClock.elapsedRealtime();
			waitInterval();
			elapsedMs = SystemClock.elapsedRealtime() - startTime;
			sendUiMessage(16843009L, DataKind.Time.getValue(),
					elapsedMs, null);
		}

		@Override
		public boolean stopThread() {
			return super.stopThread();
		}

		@Override
		public Thread startThread() {
			// Interrupts any running clock thread and zeroes the start time before starting, so
			// the count restarts from 0.
			stopThread();
			startTime = 0;
			return super.startThread();
		}
	}

	/**
	 * Runs on the Timer thread; at the 20th tick it stops the timer and marks the PVC change as
	 * not done.
	 */
	public class PvcTimerTask extends TimerTask {

		@Override
		public void run() {
			pvcElapsedSeconds++;
			if (pvcElapsedSeconds >= 20) {
				XdslLog.logDebug("改PVC没有成功，想重启连接", "改PVC没有成功，想重启连接");
				pvcTimer.cancel();
				pvcTimer = null;
				pvcElapsedSeconds = 0;
				pvcChanging = false;
			}
			XdslLog.logDebug("\u4fee\u6539PVC\u8ba1\u65f6\u5f00\u59cb\uff0c\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014",
					"修改PVC计时:" + pvcElapsedSeconds + "秒");

		}

	}

	/**
	 * Requests the bit map only while the cached config info reports showtime; otherwise it clears
	 * the bits data. If no config info is cached yet, the previous bundles are left as they are.
	 * The bit-map list is posted in every case.
	 */
	public class ChannelBitsTask extends BaseTask {

		public ChannelBitsTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (cmdLock) {
				waitInterval();

				ModemConditionInfo con = (ModemConditionInfo) DslInfoManager
						.getCached(DslInfoType.idDslConfig);
				BitsInfo bitstatus = (BitsInfo) DslInfoManager.getInfo(
						"adsl info --Bits", bitsRows);
				if (con != null)
					if (con.isShowtime()) {

						if (true == runInteractiveCommand("adsl info --Bits",
								"adsl info --Bits", bitsRows, 1000)) {
							XdslLog.logDebug(tag,
									"^^^^^^^^^^^^^^^^^^^^^^^^\u53d1\u9001\u8fc7\u8981BIT\u56fe\u7684\u547d\u4ee4\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
						} else {
							XdslLog.logDebug(tag,
									"^^^^^^^^^^^^^^^^^^^^^^^^\u8981BIT\u56fe\u7684\u547d\u4ee4\u6ca1\u6709\u53d1\u9001\u6210\u529f\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
							bitsRows.clear();
						}
						copyToBundles(bitsRows, channelBitsBundles);

					} else {
						bitsRows.clear();
						copyToBundles(bitsRows, channelBitsBundles);

					}

				sendUiMessage(16843009L, DataKind.ChannelBits.getValue(),
						0, channelBitsBundles);
			}

		}

		@Override
		protected void onStop() {
			bitsRows.clear();
			channelBitsBundles.clear();

		}
	}

	/**
	 * run() calls runOnce repeatedly until the thread is interrupted. An InterruptedException ends
	 * the loop, while an IOException is logged and the loop continues; onStop runs on every exit
	 * path.
	 */
	abstract class BaseTask implements Runnable {
		protected String tag = "BroadcomModemAbstrace";
		protected long intervalMs = 5 * 1000;

		long lastRunMs = 0;
		public Thread thread = null;
		ArrayList<Map<String, Object>> rowBuffer = new ArrayList<Map<String, Object>>();
		ArrayList<Bundle> bundleBuffer = new ArrayList<Bundle>();

		public abstract void runOnce() throws InterruptedException, IOException;

		protected void onStop() {
		}

		@Override
		public void run() {

			XdslLog.logWarn(tag, tag + "is Startings now");
			while (!Thread.currentThread().isInterrupted()) {
				try {
					if (Thread.currentThread().isInterrupted()) {
						XdslLog.logDebug(tag, tag + "::run isInterrupted，退出");
						this.onStop();
						return;
					}
					XdslLog.logDebug(tag, tag + "::runOnce");
					runOnce();
				} catch (InterruptedException e) {
					e.printStackTrace();
					XdslLog.logDebug(tag, tag + "::run 收到中止线程的信号，退出");
					this.onStop();
					return;
				} catch (IOException e) {
					e.printStackTrace();
					XdslLog.logDebug(tag, tag + "::run 异常 " + e.getMessage());
					continue;
				}
			}
			this.onStop();
			XdslLog.logDebug(tag, tag + "::run 执行完毕，退出");

		}

		/**
		 * Sleeps only for the part of intervalMs not yet used since the last call: with a 3000 ms
		 * interval and a call 1000 ms after the previous one, it sleeps 2000 ms. lastRunMs starts
		 * at 0, so the first call does not wait. An interrupt before or after the sleep is
		 * rethrown as InterruptedException.
		 */
		protected void waitInterval() throws InterruptedException {
			if (Thread.currentThread().isInterrupted())
				throw new InterruptedException();
			long millis = new Date().getTime();
			if (millis - lastRunMs < intervalMs) {
				Thread.sleep(intervalMs - (millis - lastRunMs));
			}
			lastRunMs = new Date().getTime();
			if (Thread.currentThread().isInterrupted())
				throw new InterruptedException();

		}

		/**
		 * Keeps one thread per task: a live thread is returned unchanged instead of starting a
		 * second one. The Exception stack trace logs who called this.
		 */
		public Thread startThread() {
			XdslLog.logDebug(tag, tag + "::runAsThread");
			new Exception().printStackTrace();
			if (!isRunning()) {
				thread = new Thread(this, tag);
				thread.start();
			}
			return thread;
		}

		public boolean isRunning() {
			if (thread != null && thread.isAlive())
				return true;
			else
				return false;
		}

		/**
		 * Only sends an interrupt; the thread ends at its next interrupt check or sleep, and the
		 * method reports true without waiting for that.
		 */
		public boolean stopThread() {
			XdslLog.logDebug(tag, tag + "::StopThisThread as below");
			new Exception().printStackTrace();
			if (thread != null && thread.isAlive())
				thread.interrupt();
			return true;
		}

		protected void sendMessage(int msg) {
			if (handler != null) {
				Message message = handler.obtainMessage(msg);
				handler.sendMessage(message);
			}

		}

		protected void sendMessage(int msg, Object obj) {
			if (handler != null) {
				Message message = handler.obtainMessage(msg, obj);
				handler.sendMessage(message);
			}

		}

		protected void sendMessage(int msg, int arg1, int arg2, Object obj) {
			if (handler != null) {
				Message message = handler.obtainMessage(msg, obj);
				handler.sendMessage(message);
			}

		}

		public ArrayList<Bundle> getBundles() {
			return bundleBuffer;
		}
	}

	/**
	 * Sends the stats command and parses the reply into the condition rows. On success it copies
	 * them with the activation count added and posts them; on failure it empties only the rows and
	 * leaves the bundles in place.
	 */
	public class ConditionTask extends BaseTask {

		public ConditionTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (cmdLock) {

				if (true == runInteractiveCommand("adsl info --stats",
						"BROADCOM_COMM_DSL_MODEM_CONDITION", conditionRows, 2000)) {
					XdslLog.logDebug(tag, "cONFIG\u5f00\u59cb\uff0d\uff0d\uff0d\uff0d\uff0d0");
					copyAndStampTimes(conditionRows, conditionBundles);
					XdslLog.logDebug(tag, "cONFIG\u5f00\u59cb\uff0d\uff0d\uff0d\uff0d\uff0d1");
					notifyCondition();
				} else {
					Log.e(tag, "adsl info --stats    命令没有收到猫的返回数据！");
					conditionRows.clear();
				}
			}

		}

		public void notifyCondition() {
			sendUiMessage(16843009L, DataKind.Condtion.getValue(), 0,
					conditionBundles);

		}

		@Override
		protected void onStop() {

			conditionRows.clear();
			conditionBundles.clear();
		}

	}

	/**
	 * Parses the error counters from the last stats reply instead of sending a command, then
	 * copies and posts them.
	 */
	public class ErrorTask extends BaseTask {

		public ErrorTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (cmdLock) {
				XdslLog.logDebug(tag, "Err\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d0");
				DslInfoManager.getInfo("BROADCOM_COMM_DSL_ERR", errorRows).parse(statsLines);
				XdslLog.logDebug(tag, "Err\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d\uff12");
				copyToBundles(errorRows, errorBundles);
				XdslLog.logDebug(tag, "Err\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d\uff13");

				sendUiMessage(16843009L,
						DataKind.ErrorStatistics.getValue(), 0, errorBundles);
				XdslLog.logDebug(tag, "Err\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d\uff14");
			}

		}

		@Override
		protected void onStop() {
			errorRows.clear();
			errorBundles.clear();
		}

	}

	/**
	 * Parses line parameters from the last stats reply, but only when that reply exists, has no
	 * lock-failure line and has a non-blank first line; otherwise the previous params bundles stay
	 * as they are.
	 */
	public class ParamsTask extends BaseTask {

		public ParamsTask() {
			super();
		}

		@Override
		public void runOnce() throws InterruptedException, IOException {
			synchronized (cmdLock) {
				if (statsLines != null
						&& !statsLines.contains("Could not run command due to lock failure")
						&& !"".equals(statsLines.get(0).trim())) {
					XdslLog.logDebug(tag, "PHY\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d0");
					DslInfoManager.getInfo("adsl info --stats", paramsRows).parse(statsLines);
					XdslLog.logDebug(tag, "PHY\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d1");
					copyToBundles(paramsRows, paramsBundles);

					XdslLog.logDebug(tag, "PHY\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d2");

					sendUiMessage(16843009L,
							DataKind.Params.getValue(), 0, paramsBundles);
					XdslLog.logDebug(tag, "PHY\u5f00\u59cb\u89e3\u6790\uff0d\uff0d\uff0d\uff0d\uff0d3");

				}
			}

		}

		@Override
		protected void onStop() {
			paramsRows.clear();
			paramsBundles.clear();
		}
	}

	/**
	 * Copies the rows like copyToBundles, then writes activeCount as a String into the first
	 * bundle, under the key taken from the activation label table at the idActivedTimes position.
	 */
	private void copyAndStampTimes(List<Map<String, Object>> rows,
			List<Bundle> bundles) {
		if (bundles == null)
			return;
		copyToBundles(rows, bundles);

		if (bundles.size() == 0) {
			Log.v(tag, "LB.SIZE  =   0((((((((((((((((");
			return;
		}

		// When activeCount is 2, for example, the first bundle's activation entry becomes "2".
		if (bundles.get(0) != null) {
			// stamp the activation count onto the first bundle
			String timeId = DslConstants.XdslKeys.ModemParamNames.ACTIVED_TIMES_LABELS[DslConstants.XdslKeys.ModemParamNames.ActivedTimeId.idActivedTimes.ordinal()];
			bundles.get(0).putString(timeId, String.valueOf(activeCount));

		}
	}
}
