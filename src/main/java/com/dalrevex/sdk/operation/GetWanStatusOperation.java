/*
 * Requests WAN status, splits the reply into '|' separated entries, and builds a WanInfo from the
 * routed connections. For each routed PPPoE entry it requests the PPPoE status. Parsing runs on a
 * new thread that sleeps 2000 ms after each PPPoE request. PPPoE replies come back through the
 * handler into the synchronized parsePPPoeStatus. wanInfo and index are shared between that worker
 * thread and the handler. Once index matches the list size, each PPPoE-routed entry with a usable
 * IP is passed to the listener, while error statuses show a toast and may end the operation.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrevex.sdk.pojo.PppoeStatusObject;
import com.dalrevex.sdk.pojo.onutest.ConnectWanInfo;
import com.dalrevex.sdk.pojo.onutest.WanInfo;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetPPPoeStatusReply;
import com.dalrevex.sdk.service.replys.cmd.GetWanStatusReply;
import com.dalrevex.sdk.service.replys.news.NewGetWanStatusReply;
import com.dalrevex.sdk.service.signal.cmd.GetPPPoeStatusSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanStatusSignal;
import com.dalrevex.sdk.util.CommonUtil;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取广域网状态
 */
public class GetWanStatusOperation extends BaseOperation {
	/**
	 * Counts the listed (non-bridge) entries of the current reply. parsePPPoeStatus
	 * compares it with the list size.
	 */
	private int index = 0;
	/**
	 * Replaced on every non-empty status reply; parsePPPoeStatus works on whichever instance is
	 * current.
	 */
	private WanInfo wanInfo;
	private GetWanStatusResult listener;// 返回结果接口
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both status reply types are parsed the same way; only the older reply also posts an
			// empty task for bridge entries.
			if (msg.obj instanceof NewGetWanStatusReply) {
				NewGetWanStatusReply reply = (NewGetWanStatusReply) msg.obj;
				// Null or empty data leaves the previous wanInfo untouched and sends no PPPoE
				// requests.
				if (!TextUtils.isEmpty(reply.data)) {
					// '|' is regex alternation, so it is escaped to split on a literal bar: "a|b"
					// gives ["a", "b"].
					final String[] values = reply.data.split("\\|");

					wanInfo = new WanInfo();
					index = 0;
					// The list is attached to wanInfo before the thread fills it, so
					// parsePPPoeStatus sees the entries added so far.
					final List<ConnectWanInfo> connectWanInfos = new ArrayList<ConnectWanInfo>();
					wanInfo.setConnectWanInfos(connectWanInfos);

					// Parsing runs off the handler's thread so the 2000 ms sleeps do not block
					// message handling.
					new Thread(new Runnable() {

						public void run() {

							for (String wanStatus : values) {

								// 读取WAN名称
								String wanName = CommonUtil.getValue("WANNAME", wanStatus);
								// Entries without a WANNAME value are skipped and do not count
								// toward index.
								if (wanName == null) {
									continue;
								}
								ConnectWanInfo connectWanInfo = new ConnectWanInfo();
								// 连接状态
								connectWanInfo.setConnStatus(CommonUtil.getValue("STATUS", wanStatus));
								connectWanInfo.setDesc(CommonUtil.getValue("WANNAME", wanStatus));
								connectWanInfo.setIpaddress(CommonUtil.getValue("IPADDRESS", wanStatus));
								connectWanInfo.setDns(CommonUtil.getValue("DNS", wanStatus));

								String routeModel = CommonUtil.getValue("ROUTEMODE", wanStatus);
								String ipMode = CommonUtil.getValue("IPMODE", wanStatus);
								// Bridge entries are neither counted nor added to connectWanInfos.
								if ("Bridge".equals(routeModel)) {
									connectWanInfo.setRouteModel("桥接(bridge)");
								} else {
									// The label is "路由" followed by IPMODE, e.g. IPMODE "PPPoE"
									// gives "路由PPPoE". parsePPPoeStatus later matches "pppoe" in
									// this label case-insensitively.
									connectWanInfo.setRouteModel("路由" + CommonUtil.getValue("IPMODE", wanStatus));
									connectWanInfo.setVlanId(CommonUtil.getValue("VLANID", wanStatus));

									// Add first, then increment, so index equals the list size
									// after each routed entry.
									connectWanInfos.add(connectWanInfo);
									index++;
									if ("pppoe".equalsIgnoreCase(ipMode)) {

										// The reply comes back as a GetPPPoeStatusReply and is
										// handled by parsePPPoeStatus.
										ServiceEngine.getServiceEngine().sendDataToService(new GetPPPoeStatusSignal(wanName));

										// Spaces successive PPPoE requests by 2000 ms on the
										// worker thread.
										SystemClock.sleep(2000);
									} else {
										handler.post(new Runnable() {

											public void run() {
											}
										});
									}
								}

							}

						}
					}).start();
				}
			} else if (msg.obj instanceof GetWanStatusReply) {
				GetWanStatusReply getWanStatus = (GetWanStatusReply) msg.obj;

				if (!TextUtils.isEmpty(getWanStatus.data)) {
					final String[] values = getWanStatus.data.split("\\|");

					wanInfo = new WanInfo();
					index = 0;
					final List<ConnectWanInfo> connectWanInfos = new ArrayList<ConnectWanInfo>();
					wanInfo.setConnectWanInfos(connectWanInfos);

					new Thread(new Runnable() {

						@Override
						public void run() {
							for (String wanStatus : values) {
								// 读取WAN名称
								String wanName = CommonUtil.getValue("WANNAME", wanStatus);
								if (wanName == null) {
									continue;
								}
								ConnectWanInfo connectWanInfo = new ConnectWanInfo();
								// 连接状态
								connectWanInfo.setConnStatus(CommonUtil.getValue("STATUS", wanStatus));
								connectWanInfo.setDesc(CommonUtil.getValue("WANNAME", wanStatus));
								connectWanInfo.setIpaddress(CommonUtil.getValue("IPADDRESS", wanStatus));
								connectWanInfo.setDns(CommonUtil.getValue("DNS", wanStatus));

								String routeModel = CommonUtil.getValue("ROUTEMODE", wanStatus);
								String ipMode = CommonUtil.getValue("IPMODE", wanStatus);
								// Same rule as above: neither counted nor listed.
								if ("Bridge".equals(routeModel)) {
									connectWanInfo.setRouteModel("桥接(bridge)");

									handler.post(new Runnable() {

										public void run() {
										}
									});
								} else {
									// Same labelling as the newer reply: "路由" plus IPMODE.
									connectWanInfo.setRouteModel("路由" + CommonUtil.getValue("IPMODE", wanStatus));
									connectWanInfo.setVlanId(CommonUtil.getValue("VLANID", wanStatus));
									connectWanInfos.add(connectWanInfo);
									index++;
									if ("pppoe".equalsIgnoreCase(ipMode)) {
										// Same request-and-wait step as the newer reply path.
										ServiceEngine.getServiceEngine().sendDataToService(new GetPPPoeStatusSignal(wanName));
										SystemClock.sleep(2000);
									} else {
										handler.post(new Runnable() {

											public void run() {
											}
										});
									}
								}

							}

						}
					}).start();

				}
			} else if (msg.obj instanceof GetPPPoeStatusReply) {
				GetPPPoeStatusReply getPPPoeStatusReply = (GetPPPoeStatusReply) msg.obj;
				PppoeStatusObject pppoeStatusObject = getPPPoeStatusReply.pppoeStatusObject;
				// Runs on the handler's thread while the worker may still be appending entries.
				parsePPPoeStatus(pppoeStatusObject);
			}
		}
	};

	public GetWanStatusOperation(Handler handler) {
		ServiceEngine.getServiceEngine().addHandler(this.handler);
	}

	public GetWanStatusOperation() {
		ServiceEngine.getServiceEngine().addHandler(handler);
	}

	public void setListener(GetWanStatusResult listener) {
		this.listener = listener;
	}

	// 解析PPPoe的状态
	private synchronized void parsePPPoeStatus(PppoeStatusObject pppoeStatusObject) {

		// The single reply is applied to every entry listed so far, not only to the WAN named in
		// the request.
		for (ConnectWanInfo connectWanInfo : wanInfo.getConnectWanInfos()) {

			// On success the label comes from the entry's STATUS: "up" in any case gives 已连接,
			// anything else gives 未连接.
			if (pppoeStatusObject.isSuccess()) {
				if ("up".equalsIgnoreCase(connectWanInfo.getConnStatus())) {
					connectWanInfo.setPppoeStatus("已连接");
				} else {
					connectWanInfo.setPppoeStatus("未连接");
				}
			} else {
				// On failure the status becomes the error code text, or an empty string when there
				// is no code.
				StringBuilder stringBuilder = new StringBuilder();
				if (pppoeStatusObject.getErrorCode() != null)
					stringBuilder.append(pppoeStatusObject.getErrorCode());
				connectWanInfo.setPppoeStatus(stringBuilder.toString());
			}
		}
			// Evaluated once after every entry is updated, when index equals the list size.
			if (index == wanInfo.getConnectWanInfos().size() && wanInfo != null && wanInfo.getConnectWanInfos() != null) {
				LogcatUtil.d("1");
				for (ConnectWanInfo connectWanInfo : wanInfo.getConnectWanInfos()) {
					// This flag is only logged; the check below repeats the same test.
					boolean isPppoeRoute = connectWanInfo.getRouteModel().toLowerCase().indexOf("PPPoE".toLowerCase()) > -1;
					LogcatUtil.d(isPppoeRoute);
					// An exception thrown inside this block skips the rest of that entry, and the
					// loop continues with the next one.
					try {
						if (connectWanInfo.getRouteModel().toLowerCase().indexOf("PPPoE".toLowerCase()) > -1) {
							LogcatUtil.d(!CommonUtil.isEmpty(connectWanInfo.getIpaddress()) && !"0.0.0.0".equals(connectWanInfo.getIpaddress()));
							if (!CommonUtil.isEmpty(connectWanInfo.getIpaddress()) && !"0.0.0.0".equals(connectWanInfo.getIpaddress())) {
								listener.OnGetWanStatusResultListener(connectWanInfo);
								ToastUtil.getInstance().toastShowS("PPPoE已经连接！");
							} else {
								if (TextUtils.isEmpty(connectWanInfo.getPppoeStatus())) {
									// Returning here also stops the checks for all remaining
									// entries.
									return;
								}
								if (!TextUtils.isEmpty(connectWanInfo.getPppoeStatus()))
									if (!"已连接".equals(connectWanInfo.getPppoeStatus()) && !"未连接".equals(connectWanInfo.getPppoeStatus())) {
										// A status containing "691" shows the credentials toast
										// and returns without calling end().
										if (connectWanInfo.getPppoeStatus().contains("691")) {

											ToastUtil.getInstance().toastShowS("账号或密码错误");
											return;
										} else {

											ToastUtil.getInstance().toastShowS("拨号错误！");
											// After end(), the loop still goes on to check the
											// remaining entries.
											if (listener != null) {
												listener.end();
											} // 退出
										}
									}
							}
						}
					} catch (Exception e) {
					}

				}
			}

	}

	// 结束运行
	@Override
	public void close() {
		// A worker thread that is already running keeps going and may still send PPPoE requests,
		// whose replies no longer reach this handler.
		handler.removeCallbacksAndMessages(null);
		ServiceEngine.getServiceEngine().removeHandler(handler);
	}

	/**
	 * 发送获取WAN状态请求
	 */
	public void start() {
		// Only sends the request; the handler was registered in the constructor, so replies are
		// lost if close() ran before this.
		ServiceEngine.getServiceEngine().sendDataToService(new GetWanStatusSignal());
	}

	public interface GetWanStatusResult {
		/**
		 * 获取成功
		 * 
		 * @param wanInfo
		 */
		void OnGetWanStatusResultListener(ConnectWanInfo wanInfo);

		void end();
	}

}
