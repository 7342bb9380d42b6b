/*
 * Turns a command string containing a CALL_METHOD tag into a GBK-declared XML reply. It routes the
 * command to an optical-power reading, a barcode scan or a DSL line-rate reading, and wraps every
 * outcome in the same SERVICE/OUTPUTDATAS envelope. execute checks for a device profile, extracts
 * the method name through ResponseBuilder, then dispatches; failures become error XML carrying a
 * ResultCode number and message. DSL rates pass through one shared AdslRateService that keeps
 * values between calls, either in a ParamList filled from driver bundles or in a RateSnapshot
 * filled from StXdsl physical parameters. In both paths the current up/down speed is copied from
 * the fast-channel or the interleaved rates, depending on whether the downstream fast rate looks
 * non-zero.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.openapi.StPonTest;
import com.ralvivan.support.openapi.StXdsl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class OpenApiDispatcher {
	/**
	 * Codes and messages written into RESULTCODE and REASON: Success is 0 and each failure has its
	 * own negative code from -1 to -8.
	 */
	private enum ResultCode {
		Success(0, "成功"), UnknownCmd(-1, "unknown Cmd to excute"), BarcodeCantBeFound(
				-2, "Barcode Cann't be found"), CantMeasureOP(-3,
				"Cann't Messure Optical Power"), DslDataReadFail(-4,
				"xDSL数据读取失败"), DslHavntActived(-5, "DSL线路未激活"), UnknownPlatform(
				-6, "unknown platform,please update interface Jar"), OperationBeenCancelled(
				-7, "操作被取消"), InnerError(-8, "内部错误"), ;
		int code;
		String message;

		private ResultCode(int code, String message) {
			this.code = code;
			this.message = message;
		}

		public int getCode() {
			return this.code;
		}

		public String getMessage() {
			return this.message;
		}
	}

	/**
	 * Static helpers that write the XML envelope shared by all replies, plus the tag parser used
	 * by execute.
	 */
	public static class ResponseBuilder {
		public final static String CMD_GET_ADSL_RATE = "getADSLRate";
		public final static String CMD_CLOSE_ADSL_RATE = "closeADSLRate";
		public final static String CMD_GET_SCANNER = "getScanner";
		public final static String CMD_GET_LIGHT_DATA = "getLightData";

		/**
		 * Used for failures and also for the closeADSLRate success reply, so a code of 0 can
		 * arrive here; it carries no RESULTS block. callMethod is echoed into SERVICE_NAME, so the
		 * caller decides whether the raw command or the extracted name appears there.
		 */
		public static String buildErrorXml(final String callMethod,
				final int resultCode, final String message) {
			return (new StringBuilder(
					"<?xml version=\"1.0\"  encoding=\"GBK\"?>")
					.append("<SERVICE>").append("<SERVICE_NAME>")
					.append(callMethod).append("</SERVICE_NAME>")
					.append("<OUTPUTDATAS>")
					.append("<RESULTCODE>").append(String.valueOf(resultCode))
					.append("</RESULTCODE>").append("<REASON>").append(message)
					.append("</REASON>").append("</OUTPUTDATAS>")
					.append("</SERVICE>")).toString();
		}

		public static String buildParamsXml(final HashMap<String, String> map) {
			return null;
		}

		public static String buildParamsXmlAlt(final HashMap<String, String> map) {
			return null;
		}

		/**
		 * Wraps one barcode as a single-row, single-column result with PARAM_ID scannerno and
		 * result code 0; SERVICE_NAME is always getScanner, whatever the request said.
		 */
		public static String buildScannerXml(final String barcode) {
			return new StringBuilder(
					"<?xml version=\"1.0\"  encoding=\"GBK\"?>")
					.append("<SERVICE>")
					.append("<SERVICE_NAME>").append(CMD_GET_SCANNER)
					.append("</SERVICE_NAME>").append("<OUTPUTDATAS>")
					.append("<RESULTCODE>").append(ResultCode.Success.getCode())
					.append("</RESULTCODE>").append("<REASON>")
					.append("</REASON>").append("<RESULTS SETS=\"1\">")
					.append("<RESULT ROWS=\"1\" COLS=\"1\">")
					.append("<ROW ROWNUM=\"1\">")
					.append("<COL COLNUM=\"1\" ")
					.append("PARAM_ID =\"scannerno\" ")
					.append("PARAM_NAME=\"条形码\">").append(barcode)
					.append("</COL>").append("</ROW>").append("</RESULT>")
					.append("</RESULTS>").append("</OUTPUTDATAS>")
					.append("</SERVICE>").toString().trim();
		}

		/**
		 * Returns the trimmed text between the first <CALL_METHOD> and </CALL_METHOD>. For
		 * example, "<CALL_METHOD> getScanner </CALL_METHOD>" gives "getScanner". Returns null when
		 * the opening or closing tag is absent.
		 */
		public static String extractCallMethod(final String callMethod) {
			String ret = null;
			final String headTag = "<CALL_METHOD>";
			final String endTag = "</CALL_METHOD>";
			// callMethod must be non-null, since indexOf is called on it directly.
			final int headTagIndex = callMethod.indexOf(headTag);
			final int endTagIndex = callMethod.indexOf(endTag);
			// Only the first closing tag is considered, and it must start after the opening tag
			// ends; for "</CALL_METHOD>x<CALL_METHOD>" the end index is 0, below 0 + 13, so null
			// is returned.
			if (headTagIndex >= 0 && endTagIndex >= headTagIndex + headTag.length()) {
				ret = callMethod.substring(headTagIndex + headTag.length(),endTagIndex).trim();
			}
			return ret;
		}
	}

	/**
	 * Log tag for dispatcher errors and for the ADSL reply that execute logs.
	 */
	private static final String CLIENT_LOG_TAG = "com.ralvivan.function.openapi.Client";

	public static final String VERSION = "1.0";
	public static final String STANDARD_MODE = "standerd";
	/**
	 * Dispatch compares the extracted, trimmed name against these exactly and case-sensitively;
	 * their values match the ResponseBuilder constants.
	 */
	public static final String CMD_GET_ADSL_RATE = "getADSLRate";
	public static final String CMD_CLOSE_ADSL_RATE = "closeADSLRate";
	public static final String CMD_GET_SCANNER = "getScanner";
	public static final String CMD_GET_LIGHT_DATA = "getLightData";

	/**
	 * Static synchronized, so it shares the class lock with scanBarcode and only one of them runs
	 * at a time. It makes up to five attempts to start the tester at 1490 nm and read a power
	 * whose wavelength matches, breaking out on the first match. The English locale keeps '.' as
	 * the decimal separator, so -18.456 becomes "-18.46dBm".
	 */
	private static synchronized String readOpticalPower(final String callMethod) {
		String ret = null;
		try {
			exec_read_out: for (int i = 0; i < 5; ++i) {
				if (StPonTest.getInstance().start(StPonTest.WaveLength.WL1490nm)) {
					com.ralvivan.support.openapi.StPonTest.OpticalPower power = com.ralvivan.support.openapi.StPonTest
							.getInstance().getPower();
					if (power != null) {
						if (power.getWaveLenth() == com.ralvivan.support.openapi.StPonTest.WaveLength.WL1490nm) {
							ret = String.format(Locale.ENGLISH, "%.2fdBm",
									power.getPowerByDbm());
							break exec_read_out;
						}
					}
				}
			}
			// Reached after the loop whether or not a reading was found; an exception thrown
			// inside the loop jumps to the catch and skips this stop.
			StPonTest.getInstance().stop();
		} catch (Exception e) {
			Log.e(CLIENT_LOG_TAG, "读取光功率值出现导常：" + e.getMessage());
		}
		// ret stays null when all five attempts fail or an exception was caught; both give
		// CantMeasureOP, code -3.
		if (ret == null) {
			return ResponseBuilder.buildErrorXml(callMethod,
					ResultCode.CantMeasureOP.getCode(),
					ResultCode.CantMeasureOP.getMessage());
		}
		// Same single-column layout as buildScannerXml, with PARAM_ID light_power and SERVICE_NAME
		// fixed to getLightData.
		StringBuilder sBuilder = new StringBuilder(
				"<?xml version=\"1.0\"  encoding=\"GBK\"?>");
		sBuilder.append("<SERVICE>");
		sBuilder.append("<SERVICE_NAME>").append(CMD_GET_LIGHT_DATA)
				.append("</SERVICE_NAME>");
		sBuilder.append("<OUTPUTDATAS>");
		sBuilder.append("<RESULTCODE>").append(ResultCode.Success.getCode())
				.append("</RESULTCODE>");
		sBuilder.append("<REASON>").append("</REASON>");
		sBuilder.append("<RESULTS SETS=\"").append(1).append("\">");
		sBuilder.append("<RESULT ROWS=\"1\" COLS=\"1\">");
		sBuilder.append("<ROW ROWNUM=\"").append(1).append("\">");
		sBuilder.append("<COL COLNUM=\"").append(1).append("\" ");
		sBuilder.append("PARAM_ID =\"").append("light_power").append("\" ");
		sBuilder.append("PARAM_NAME=\"").append("光功率").append("\">")
				.append(ret).append("</COL>");
		sBuilder.append("</ROW>");
		sBuilder.append("</RESULT>");
		sBuilder.append("</RESULTS>");
		sBuilder.append("</OUTPUTDATAS>");
		sBuilder.append("</SERVICE>");
		return sBuilder.toString().toString();
	}

	/**
	 * Blocks on the scanner. An interruption restores the thread's interrupt flag so callers can
	 * still see it, then falls through with barcode null to BarcodeCantBeFound, code -2.
	 */
	private static synchronized String scanBarcode(final String callMethod) {
		String barcode = null;
		try {
			barcode = StBarcodeScanner.getInstance().scan();
		} catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		if (barcode == null) {
			return ResponseBuilder.buildErrorXml(callMethod,
					ResultCode.BarcodeCantBeFound.getCode(),
					ResultCode.BarcodeCantBeFound.getMessage());
		}
		return ResponseBuilder.buildScannerXml(barcode);
	}

	/**
	 * One instance created at class load and used for every ADSL command, so ParamList and
	 * RateSnapshot values persist from one call to the next; the constructor ignores its null
	 * Context.
	 */
	private static AdslRateService sharedService = new AdslRateService(null);

	/**
	 * Example: "<CALL_METHOD> getLightData </CALL_METHOD>" extracts "getLightData" and returns
	 * readOpticalPower's XML. With no device profile the reply is UnknownPlatform, -6, and
	 * SERVICE_NAME holds the whole raw command.
	 */
	public static String execute(String cmd) {
		String dispatchResult = null;
		if (DeviceProfile.getInstance() == null) {
			dispatchResult = ResponseBuilder.buildErrorXml(cmd,
					ResultCode.UnknownPlatform.getCode(),
					ResultCode.UnknownPlatform.getMessage());
		} else {
			String cmdReal = ResponseBuilder.extractCallMethod(cmd);
			// A missing or malformed tag becomes "unknown cmd", which matches no constant and ends
			// in UnknownCmd, -1.
			if (cmdReal == null) {
				cmdReal = "unknown cmd";
			}
			cmdReal = cmdReal.trim();
			// getADSLRate reads through the StXdsl path, so the reply comes from RateSnapshot
			// rather than ParamList.
			if (cmdReal.equals(CMD_GET_ADSL_RATE)) {
				if (sharedService == null) {// it won't be null;
					sharedService = new AdslRateService(null);
				}
				dispatchResult = sharedService.fetchRateViaXdsl(cmdReal);
				// The whole reply is logged at error level.
				Log.e(CLIENT_LOG_TAG, "executeXML2:" + dispatchResult);
			} else if (cmdReal.equals(CMD_CLOSE_ADSL_RATE)) {
				// Inside fetchRateViaDriver, closeADSLRate stops the ModemManager driver and
				// returns a code-0 envelope.
				dispatchResult = sharedService.fetchRateViaDriver(cmdReal);
			} else if (cmdReal.equals(CMD_GET_LIGHT_DATA)) {
				dispatchResult = readOpticalPower(cmdReal);
			} else if (cmdReal.equals(CMD_GET_SCANNER)) {
				dispatchResult = scanBarcode(cmdReal);
			} else {
				dispatchResult = ResponseBuilder.buildErrorXml(cmdReal,
						ResultCode.UnknownCmd.getCode(),
						ResultCode.UnknownCmd.getMessage());
			}
		}
		return dispatchResult;
	}

	/**
	 * Holds 21 entries with a blank placeholder at slot 0, so ParamIndex values 1 to 20 address
	 * entries directly and column numbers equal list indexes.
	 */
	public static class ParamList {
		/**
		 * paramId and paramName go into the XML; nameVl is compared with a bundle's phy_name to
		 * select the entry, and phyKey names the bundle key its value is read from. Pairs share a
		 * nameVl, such as UPSNR and DOWNSNR, and differ only by phy_up or phy_down.
		 */
		public static class ParamEntry {
			String paramId = "";
			String paramName = "";
			/**
			 * Starts as "0", which isActivated reads as an inactive line until a bundle supplies a
			 * value.
			 */
			String value = "0";
			String nameVl = "";
			String phyKey = "";

			public ParamEntry(String paramId, String paramName, String nameVl,
					String phyKey) {
				this.paramId = paramId;
				this.paramName = paramName;
				this.nameVl = nameVl;
				this.phyKey = phyKey;
			}

			public String getParamId() {
				return paramId;
			}

			public String getParamName() {
				return paramName;
			}

			public String getValue() {
				return value;
			}

			public String getNameVl() {
				return nameVl;
			}

			public String getPhyKey() {
				return phyKey;
			}

			/**
			 * May store null when the bundle lacks the entry's phyKey.
			 */
			public void setValue(String value) {
				this.value = value;
			}
		}

		/**
		 * Boxed Integers; they are unboxed when passed to List.add(int, E) or getEntry(int).
		 */
		public static class ParamIndex {
			public static final Integer INDEX_01 = 1;
			public static final Integer INDEX_02 = 2;
			public static final Integer INDEX_03 = 3;
			public static final Integer INDEX_04 = 4;
			public static final Integer INDEX_05 = 5;
			public static final Integer INDEX_06 = 6;
			public static final Integer INDEX_07 = 7;
			public static final Integer INDEX_08 = 8;
			public static final Integer INDEX_09 = 9;
			public static final Integer INDEX_10 = 10;
			public static final Integer INDEX_11 = 11;
			public static final Integer INDEX_12 = 12;
			public static final Integer INDEX_13 = 13;
			public static final Integer INDEX_14 = 14;
			public static final Integer INDEX_15 = 15;
			public static final Integer INDEX_16 = 16;
			public static final Integer INDEX_17 = 17;
			public static final Integer INDEX_18 = 18;
			public static final Integer INDEX_19 = 19;
			public static final Integer INDEX_20 = 20;
			
		}

		List<ParamEntry> entries = new ArrayList<ParamEntry>();

		public ParamList() {
			// Each add below needs its index to be at most the current size, so the entries must
			// be added in ascending order starting from slot 0.
			entries.clear();
			entries.add(0, new ParamEntry("", "", "", ""));
			entries.add(ParamIndex.INDEX_01,new ParamEntry("UPSPEED", "当前上行速率","NameVl_FastChannelRate", "phy_up"));
			entries.add(ParamIndex.INDEX_02,new ParamEntry("DWSPEED", "当前下行速率","NameVl_FastChannelRate", "phy_down"));
			entries.add(ParamIndex.INDEX_03,new ParamEntry("UPSNR", "当前上行噪声余度","NameVl_SnrMargin", "phy_up"));
			entries.add(ParamIndex.INDEX_04,new ParamEntry("DOWNSNR", "当前下行噪声余度","NameVl_SnrMargin", "phy_down"));
			entries.add(ParamIndex.INDEX_05,new ParamEntry("MAXDWSPEED", "最大下行速率","NameVl_MaxSpeed", "phy_down"));
			entries.add(ParamIndex.INDEX_06,new ParamEntry("MAXUPSPEED", "最大上行速率","NameVl_MaxSpeed", "phy_up"));
			entries.add(ParamIndex.INDEX_07,new ParamEntry("DOWNATTN", "下行线路衰减","NameVl_LineAttn", "phy_down"));
			entries.add(ParamIndex.INDEX_08,new ParamEntry("UPATTN", "上行线路衰减","NameVl_LineAttn", "phy_up"));
			entries.add(ParamIndex.INDEX_09,new ParamEntry("DOWNFAST", "下行配置快速速率","NameVl_FastChannelRate", "phy_down"));
			entries.add(ParamIndex.INDEX_10,new ParamEntry("UPFAST", "上行配置快速速率","NameVl_FastChannelRate", "phy_up"));
			entries.add(ParamIndex.INDEX_11,new ParamEntry("DOWNSTINTV", "下行配置交织速率","NameVl_InterleavedRate", "phy_down"));
			entries.add(ParamIndex.INDEX_12,new ParamEntry("UPSTINTV", "上行配置交织速率","NameVl_InterleavedRate", "phy_up"));
			entries.add(ParamIndex.INDEX_13,new ParamEntry("DOWNPWR", "下行线路功率","NameVl_TxPower", "phy_down"));
			entries.add(ParamIndex.INDEX_14,new ParamEntry("UPPWR", "上行线路功率","NameVl_TxPower", "phy_up"));
			entries.add(ParamIndex.INDEX_15,new ParamEntry("DOWNHEC", "下行HEC","NameVl_HEC", "phy_down"));
			entries.add(ParamIndex.INDEX_16,new ParamEntry("UPHEC", "上行HEC","NameVl_HEC", "phy_up"));
			entries.add(ParamIndex.INDEX_17,new ParamEntry("DOWNFEC", "下行RSCorr","NameVl_FEC", "phy_down"));
			entries.add(ParamIndex.INDEX_18,new ParamEntry("UPFEC", "上行RSCorr","NameVl_FEC", "phy_up"));
			entries.add(ParamIndex.INDEX_19,new ParamEntry("DOWNSFErr", "下行SFErr","NameVl_HEC", "phy_down"));
			entries.add(ParamIndex.INDEX_20,new ParamEntry("UPSFErr", "上行SFErr","NameVl_HEC", "phy_up"));

		}

		/**
		 * Index 0 and anything past 20 give null, so callers that dereference the result directly
		 * must pass 1 to 20.
		 */
		public ParamEntry getEntry(final int index) {
			return (index > 0 && index < entries.size()) ? entries.get(index)
					: null;
		}

		/**
		 * Holds the entries lock while writing, and emits columns 1 to 14 in index order. SETS
		 * carries a fixed label and COLS the letter N rather than counts.
		 */
		public String toXml() {
			synchronized (entries) {
				// only the first 14 entries are written out
				final int columnNums = ParamIndex.INDEX_14;
				StringBuilder sBuilder = new StringBuilder(
						"<?xml version=\"1.0\"  encoding=\"GBK\"?>");
				sBuilder.append("<SERVICE>");
				sBuilder.append("<SERVICE_NAME>").append(CMD_GET_ADSL_RATE)
						.append("</SERVICE_NAME>");
				sBuilder.append("<OUTPUTDATAS>");
				sBuilder.append("<RESULTCODE>")
						.append(ResultCode.Success.getCode())
						.append("</RESULTCODE>");
				sBuilder.append("<REASON>").append("Succeed")
						.append("</REASON>");
				sBuilder.append("<RESULTS SETS=\"结果集数\">");
				sBuilder.append("<RESULT ROWS=\"").append(1)
						.append("\" COLS=\"").append("N").append("\">");
				sBuilder.append("<ROW ROWNUM=\"").append(1).append("\">");
				for (int columnIndex = 1; columnIndex <= columnNums; ++columnIndex) {
					appendColumn(sBuilder, columnIndex);
				}
				sBuilder.append("</ROW>");
				sBuilder.append("</RESULT>");
				sBuilder.append("</RESULTS>");
				sBuilder.append("</OUTPUTDATAS>");
				sBuilder.append("</SERVICE>");
				return sBuilder.toString().toString();
			}
		}

		/**
		 * Reads by list index, so column 3 becomes <COL COLNUM="3" PARAM_ID ="UPSNR"
		 * PARAM_NAME="...">value</COL>; a null value is appended as the text "null".
		 */
		private StringBuilder appendColumn(StringBuilder sBuilder,
				int columnIndex) {
			sBuilder.append(String.format("<COL COLNUM=\"%d\" ", columnIndex));
			sBuilder.append("PARAM_ID =").append(
					"\"" + entries.get(columnIndex).getParamId() + "\" ");
			sBuilder.append("PARAM_NAME=").append(
					"\"" + entries.get(columnIndex).getParamName() + "\">");
			sBuilder.append(entries.get(columnIndex).getValue());
			sBuilder.append("</COL>");
			return sBuilder;
		}
	}

	/**
	 * Has two read paths: fetchRateViaDriver fills paramList from ModemManager bundles, and
	 * fetchRateViaXdsl fills snapshot from StXdsl. Both are synchronized on the instance, so calls
	 * on the shared service run one at a time. An unrecognized cmd in either path returns
	 * paramList.toXml with whatever values it last held.
	 */
	public static class AdslRateService {
		ModemManager dslDriver = ModemManager.getInstance();
		ParamList paramList = new ParamList();
		RateSnapshot snapshot = new RateSnapshot();

		public AdslRateService(Context context) {
		}

		/**
		 * Starts the driver (an interruption is only printed and the read goes on), queries once,
		 * and on a null or empty list waits 5 s and queries once more. Only null after that second
		 * query gives DslDataReadFail, -4. An empty list passes on, changes nothing, and the
		 * activation check reads the previous MAXUPSPEED value.
		 */
		public synchronized String fetchRateViaDriver(String cmd) {
			if (cmd.equals(CMD_GET_ADSL_RATE)) {
				try {
					dslDriver.start2();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				List<Bundle> bundleList = dslDriver
						.query(DslConstants.DataKind.Params);
				if (bundleList == null || bundleList.size() <= 0) {
					SystemClock.sleep(5000);
					bundleList = dslDriver
							.query(DslConstants.DataKind.Params);
				}
				if (bundleList == null) {
					return ResponseBuilder.buildErrorXml(cmd,
							ResultCode.DslDataReadFail.getCode(),
							ResultCode.DslDataReadFail.getMessage());
				}
				applyBundles(bundleList);
				// The check must follow applyBundles, because it reads the value that call just
				// wrote.
				if (!isActivated()) {
					return ResponseBuilder.buildErrorXml(cmd,
							ResultCode.DslHavntActived.getCode(),
							ResultCode.DslHavntActived.getMessage());
				}
				return paramList.toXml();
			} else if (cmd.equals(CMD_CLOSE_ADSL_RATE)) {
				dslDriver.stop();
				return ResponseBuilder.buildErrorXml(cmd,
						ResultCode.Success.getCode(),
						ResultCode.Success.getMessage());
			}
			return paramList.toXml();
		}

		/**
		 * StXdsl start is tried twice; two failures give InnerError, -8, and an interruption gives
		 * OperationBeenCancelled, -7. Fewer than four available parameter types triggers one 5 s
		 * wait and a re-read; still fewer than four gives DslDataReadFail, -4.
		 */
		public synchronized String fetchRateViaXdsl(String cmd) {
			if (cmd.equals(CMD_GET_ADSL_RATE)) {
				try {
					if (!StXdsl.getInstance().start()) {
						if (!StXdsl.getInstance().start()) {
							return ResponseBuilder.buildErrorXml(cmd,
									ResultCode.InnerError.getCode(),
									ResultCode.InnerError.getMessage());
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					return ResponseBuilder.buildErrorXml(cmd,
							ResultCode.OperationBeenCancelled.getCode(),
							ResultCode.OperationBeenCancelled.getMessage());
				}
				StXdsl.PhyParams params = StXdsl.getInstance().getPhyParams();
				if (params.getAvailableTypes().length < 4) {
					SystemClock.sleep(5000);
					params = StXdsl.getInstance().getPhyParams();
					if (params.getAvailableTypes().length < 4) {
						return ResponseBuilder.buildErrorXml(cmd,
								ResultCode.DslDataReadFail.getCode(),
								ResultCode.DslDataReadFail.getMessage());
					}
				}
				// The snapshot merges into values kept from earlier calls, and nothing here calls
				// reset, so keys missing from this read keep their old values.
				snapshot.updateFromPhy(params);
				if (!snapshot.isActive()) {
					return ResponseBuilder.buildErrorXml(cmd,
							ResultCode.DslHavntActived.getCode(),
							ResultCode.DslHavntActived.getMessage());
				}
				return snapshot.toXml();
			} else if (cmd.equals(CMD_CLOSE_ADSL_RATE)) {
				// This path also stops the ModemManager driver, not StXdsl.
				dslDriver.stop();
				return ResponseBuilder.buildErrorXml(cmd,
						ResultCode.Success.getCode(),
						ResultCode.Success.getMessage());
			}
			return paramList.toXml();
		}

		/**
		 * Inactive when MAXUPSPEED, entry 6, is null or exactly "0"; any other text, including
		 * "0kbps", counts as active.
		 */
		private boolean isActivated() {
			final String speed = paramList.getEntry(ParamList.ParamIndex.INDEX_06)
					.getValue();
			if (speed == null) {
				return false;
			}
			return !"0".equals(speed);
		}

		/**
		 * For each bundle, its phy_name selects every entry with the same nameVl, and each takes
		 * the bundle value under its own phyKey. Example: phy_name NameVl_FastChannelRate with
		 * phy_up "800" and phy_down "8000" sets UPSPEED and UPFAST to "800", and DWSPEED and
		 * DOWNFAST to "8000". A bundle without phy_name leaves phyName null, and equals then
		 * throws.
		 */
		private boolean applyBundles(List<Bundle> bundleList) {
			if (bundleList == null || bundleList.size() == 0)
				return false;
			for (int i = 0; i < bundleList.size(); ++i) {
				Bundle bundle = bundleList.get(i);
				final String phyName = (String) bundle.get("phy_name");
				for (int j = 1; j < paramList.entries.size(); ++j) {
					ParamList.ParamEntry entry = paramList.entries.get(j);
					if (phyName.equals(entry.getNameVl())) {
						entry.setValue((String) bundle.get(entry.getPhyKey()));
					}
				}
			}
			final String fastRateDown = paramList
					.getEntry(ParamList.ParamIndex.INDEX_09.intValue()).getValue();
			// Fast mode needs DOWNFAST, trimmed, to be non-empty and to start with neither '0' nor
			// '-'. "8000" selects fast, so UPSPEED takes UPFAST and DWSPEED takes DOWNFAST; "0",
			// "-1", "" and "0.5" all select the interleaved entries 12 and 11.
			final boolean inFastMode = fastRateDown != null
					&& fastRateDown.trim().length() != 0
					&& !fastRateDown.trim().startsWith("0")
					&& !fastRateDown.trim().startsWith("-");
			// This overwrites the current speeds set from the FastChannelRate bundle, so the final
			// values depend on the mode test, not on bundle order.
			if (inFastMode) {
				paramList.getEntry(ParamList.ParamIndex.INDEX_01).setValue(
						paramList.getEntry(ParamList.ParamIndex.INDEX_10)
								.getValue());
				paramList.getEntry(ParamList.ParamIndex.INDEX_02).setValue(
						paramList.getEntry(ParamList.ParamIndex.INDEX_09)
								.getValue());
			} else {
				paramList.getEntry(ParamList.ParamIndex.INDEX_01).setValue(
						paramList.getEntry(ParamList.ParamIndex.INDEX_12)
								.getValue());
				paramList.getEntry(ParamList.ParamIndex.INDEX_02).setValue(
						paramList.getEntry(ParamList.ParamIndex.INDEX_11)
								.getValue());
			}
			// getEntry(0) returns null, so the first pass throws inside the try and the empty
			// catch absorbs it; entries 1 to 20 are then logged.
			for (int i = 0; i < paramList.entries.size(); ++i) {
				try {
					Log.e("ccssfotClient",
							paramList.getEntry(i).getParamName()
									+ ":"
									+ paramList.getEntry(i).getValue());
				} catch (Exception e) {
				}
			}
			return true;
		}

		/**
		 * Keeps values keyed by StXdsl enum constants or by two String keys; rateKeys fixes the
		 * column order for toXml, and ParamMetaTable gives each key its id and label.
		 */
		public static class RateSnapshot {
			StXdsl.PhyParams.PhyParamsType[] phyTypes = new StXdsl.PhyParams.PhyParamsType[0];
			/**
			 * The two String keys equal ParamMetaTable's CurrentSpeedUp and CurrentSpeedDw, which
			 * is how the copied current speeds are found again.
			 */
			Object[] rateKeys = { "CurrentSpeedUp", "CurrentSpeedDw",
					StXdsl.PhyParams.PhyParamsType.SNRMarginUp,
					StXdsl.PhyParams.PhyParamsType.SNRMarginDw,
					StXdsl.PhyParams.PhyParamsType.MaxSpeedDw,
					StXdsl.PhyParams.PhyParamsType.MaxSpeedUp,
					StXdsl.PhyParams.PhyParamsType.LineAttnDw,
					StXdsl.PhyParams.PhyParamsType.LineAttnUp,
					StXdsl.PhyParams.PhyParamsType.FastChannelRateDw,
					StXdsl.PhyParams.PhyParamsType.FastChannelRateUp,
					StXdsl.PhyParams.PhyParamsType.InterleavedRateDw,
					StXdsl.PhyParams.PhyParamsType.InterleavedRateUp,
					StXdsl.PhyParams.PhyParamsType.TxPowerDw,
					
					StXdsl.PhyParams.PhyParamsType.TxPowerUp,
					StXdsl.ErrorStats.ErrorStatsType.HecDw,
					StXdsl.ErrorStats.ErrorStatsType.HecUp,
					StXdsl.ErrorStats.ErrorStatsType.FecDw,
					StXdsl.ErrorStats.ErrorStatsType.FecUp,
					StXdsl.ErrorStats.ErrorStatsType.SFErrDw,
					StXdsl.ErrorStats.ErrorStatsType.SFErrUp,

			};
			public HashMap<Object, String> values = new HashMap<Object, String>();
			private ParamMetaTable paramTable = new ParamMetaTable();

			/**
			 * Copies every non-null available type, then applies the same fast/interleaved rule as
			 * applyBundles. If the chosen rate is absent, put stores null and toXml later skips
			 * that column.
			 */
			public void updateFromPhy(final StXdsl.PhyParams phy) {
				synchronized (values) {
					final StXdsl.PhyParams.PhyParamsType[] types = phy
							.getAvailableTypes();
					if (types != null) {
						// transform works.
						for (StXdsl.PhyParams.PhyParamsType type : types) {
							if (type != null) {
								values.put(type, phy.getData(type));
							}
						}
					}
					
					// Reads from the merged map, so a fast rate kept from an earlier call can
					// still select fast mode.
					final String fastRateDown = values.get(StXdsl.PhyParams.PhyParamsType.FastChannelRateDw);
					boolean inFastMode = fastRateDown != null && fastRateDown.trim().length() != 0
							&& !fastRateDown.trim().startsWith("0")
							&& !fastRateDown.trim().startsWith("-");
					if (inFastMode) {
						values.put(ParamMetaTable.CurrentSpeedUp,
								values.get(StXdsl.PhyParams.PhyParamsType.FastChannelRateUp));
						values.put(ParamMetaTable.CurrentSpeedDw,
								values.get(StXdsl.PhyParams.PhyParamsType.FastChannelRateDw));
					} else {
						values.put(ParamMetaTable.CurrentSpeedUp,
								values.get(StXdsl.PhyParams.PhyParamsType.InterleavedRateUp));
						values.put(ParamMetaTable.CurrentSpeedDw,
								values.get(StXdsl.PhyParams.PhyParamsType.InterleavedRateDw));
					}
				}
			}

			/**
			 * Merges the error counters the same way but leaves the current speeds alone; among
			 * the code here, only this method fills the HEC, FEC and SFErr keys.
			 */
			public void updateFromErrors(StXdsl.ErrorStats stats) {
				synchronized (values) {
					final StXdsl.ErrorStats.ErrorStatsType[] types = stats
							.getAvailableTypes();
					if (types != null) {
						for (StXdsl.ErrorStats.ErrorStatsType type : types) {
							if (type != null) {
								values.put(type, stats.getData(type));
							}
						}
					}
				}
			}

			public void reset() {
				synchronized (values) {
					values.clear();
				}
			}

			/**
			 * Inactive when MAXUPSPEED up is null, "0" or exactly "0kbps"; matches is a
			 * whole-string regex test with no special characters here, so "0 kbps" or "00" counts
			 * as active.
			 */
			public boolean isActive() {
				final String maxSpeedUp = values.get(StXdsl.PhyParams.PhyParamsType.MaxSpeedUp);
				if (maxSpeedUp == null) {
					return false;
				}
				return !"0".equals(maxSpeedUp) && !maxSpeedUp.matches("0kbps");
			}

			/**
			 * colnum grows only for written columns, so numbering stays consecutive: if
			 * SNRMarginUp is missing, SNRMarginDw is written as COLNUM 3, not 4.
			 */
			public String toXml() {
				synchronized (values) {
					StringBuilder sBuilder = new StringBuilder(
							"<?xml version=\"1.0\"  encoding=\"GBK\"?>");
					sBuilder.append("<SERVICE>");
					sBuilder.append("<SERVICE_NAME>")
							.append(CMD_GET_ADSL_RATE)
							.append("</SERVICE_NAME>");
					sBuilder.append("<OUTPUTDATAS>");
					sBuilder.append("<RESULTCODE>")
							.append(ResultCode.Success.getCode())
							.append("</RESULTCODE>");
					sBuilder.append("<REASON>").append("Succeed")
							.append("</REASON>");
					sBuilder.append("<RESULTS SETS=\"结果集数\">");
					sBuilder.append("<RESULT ROWS=\"1\" COLS=\"N\">");
					sBuilder.append("<ROW ROWNUM=\"").append(1).append("\">");

					int colnum = 1;
					for (int i = 0; i < rateKeys.length; ++i) {
						if (!values.containsKey(rateKeys[i])) {
							continue;
						}
						final String val = values.get(rateKeys[i]);
						final ParamMetaTable.ParamMeta meta = paramTable
								.get(rateKeys[i]);
						// A key with no ParamMetaTable entry, or a stored null, produces no
						// column.
						if (val == null || meta == null) {
							continue;
						}
						sBuilder.append(String.format("<COL COLNUM=\"%d\" ",
								colnum));
						sBuilder.append(String.format("PARAM_ID =\"%s\" ",
								meta.getParamName()));
						sBuilder.append(String.format("PARAM_NAME=\"%s\">",
								meta.getParamDesc()));
						sBuilder.append(val);
						sBuilder.append("</COL>");
						++colnum;
					}
					sBuilder.append("</ROW>");
					sBuilder.append("</RESULT>");
					sBuilder.append("</RESULTS>");
					sBuilder.append("</OUTPUTDATAS>");
					sBuilder.append("</SERVICE>");
					return sBuilder.toString().toString();
				}
			}

			/**
			 * Private, but still reachable from the enclosing AdslRateService, which creates the
			 * snapshot.
			 */
			private RateSnapshot() {
			}

			/**
			 * Maps each snapshot key to the PARAM_ID and PARAM_NAME text written by toXml.
			 */
			private static class ParamMetaTable {
				/**
				 * These strings must equal the first two rateKeys entries so that lookups by the
				 * copied current-speed keys succeed.
				 */
				private final static String CurrentSpeedDw = "CurrentSpeedDw";
				private final static String CurrentSpeedUp = "CurrentSpeedUp";
				HashMap<Object, ParamMeta> entriesByKey = new HashMap<Object, ParamMeta>();

				public ParamMetaTable() {
					entriesByKey.put(CurrentSpeedUp, new ParamMeta("UPSPEED",
							"当前上行速率", "NameVl_FastChannelRate", "phy_up"));
					entriesByKey.put(CurrentSpeedDw, new ParamMeta("DWSPEED",
							"当前下行速率", "NameVl_FastChannelRate", "phy_down"));
					entriesByKey.put(
							StXdsl.PhyParams.PhyParamsType.SNRMarginUp,
							new ParamMeta("UPSNR", "当前上行噪声余度",
									"NameVl_SnrMargin", "phy_up"));
					entriesByKey.put(
							StXdsl.PhyParams.PhyParamsType.SNRMarginDw,
							new ParamMeta("DOWNSNR", "当前下行噪声余度",
									"NameVl_SnrMargin", "phy_down"));
					entriesByKey.put(
							StXdsl.PhyParams.PhyParamsType.MaxSpeedDw,
							new ParamMeta("MAXDWSPEED", "最大下行速率",
									"NameVl_MaxSpeed", "phy_down"));
					entriesByKey
							.put(StXdsl.PhyParams.PhyParamsType.MaxSpeedUp,
									new ParamMeta("MAXUPSPEED", "最大上行速率",
											"NameVl_MaxSpeed", "phy_up"));
					entriesByKey.put(StXdsl.PhyParams.PhyParamsType.LineAttnDw,
							new ParamMeta("DOWNATTN", "下行线路衰减",
									"NameVl_LineAttn", "phy_down"));
					entriesByKey.put(StXdsl.PhyParams.PhyParamsType.LineAttnUp,
							new ParamMeta("UPATTN", "上行线路衰减",
									"NameVl_LineAttn", "phy_up"));
					entriesByKey.put(
							StXdsl.PhyParams.PhyParamsType.FastChannelRateDw,
							new ParamMeta("DOWNFAST", "下行配置快速速率",
									"NameVl_FastChannelRate", "phy_down"));
					entriesByKey.put(
							StXdsl.PhyParams.PhyParamsType.FastChannelRateUp,
							new ParamMeta("UPFAST", "上行配置快速速率",
									"NameVl_FastChannelRate", "phy_up"));
					entriesByKey.put(
							StXdsl.PhyParams.PhyParamsType.InterleavedRateDw,
							new ParamMeta("DOWNSTINTV", "下行配置交织速率",
									"NameVl_InterleavedRate", "phy_down"));
					entriesByKey.put(
							StXdsl.PhyParams.PhyParamsType.InterleavedRateUp,
							new ParamMeta("UPSTINTV", "上行配置交织速率",
									"NameVl_InterleavedRate", "phy_up"));
					entriesByKey.put(StXdsl.PhyParams.PhyParamsType.TxPowerDw,
							new ParamMeta("DOWNPWR", "下行线路功率",
									"NameVl_TxPower", "phy_down"));
					entriesByKey.put(StXdsl.PhyParams.PhyParamsType.TxPowerUp,
							new ParamMeta("UPPWR", "上行线路功率",
									"NameVl_TxPower", "phy_up"));
					entriesByKey.put(StXdsl.ErrorStats.ErrorStatsType.HecDw,
							new ParamMeta("DOWNHEC", "下行HEC", "NameVl_HEC",
									"phy_down"));
					entriesByKey.put(StXdsl.ErrorStats.ErrorStatsType.HecUp,
							new ParamMeta("UPHEC", "上行HEC", "NameVl_HEC",
									"phy_up"));
					entriesByKey.put(StXdsl.ErrorStats.ErrorStatsType.FecDw,
							new ParamMeta("DOWNFEC", "下行RSCorr", "NameVl_FEC",
									"phy_down"));
					entriesByKey.put(StXdsl.ErrorStats.ErrorStatsType.FecUp,
							new ParamMeta("UPFEC", "上行RSCorr", "NameVl_FEC",
									"phy_up"));
					entriesByKey.put(StXdsl.ErrorStats.ErrorStatsType.SFErrDw,
							new ParamMeta("DOWNSFErr", "下行SFErr", "NameVl_HEC",
									"phy_down"));
					entriesByKey.put(StXdsl.ErrorStats.ErrorStatsType.SFErrUp,
							new ParamMeta("UPSFErr", "上行SFErr", "NameVl_HEC",
									"phy_up"));
				}

				/**
				 * Returns null for a key with no entry, which toXml treats as a column to skip.
				 */
				public ParamMeta get(final Object key) {
					return entriesByKey.get(key);
				}

				private static class ParamMeta {
					String paramName = "";
					String paramDesc = "";

					public ParamMeta(String name, String desc, String nameVl,
							String phyKey) {
						this.paramName = name;
						this.paramDesc = desc;
					}

					public String getParamName() {
						return paramName;
					}

					public String getParamDesc() {
						return paramDesc;
					}
				}
			}
		}
	}
}
