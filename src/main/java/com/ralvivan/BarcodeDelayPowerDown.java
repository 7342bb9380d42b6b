/*
 * Implements both ends of a small command protocol for delaying the barcode module's power-down,
 * carried over SenterLpc transports bound to one package name. On the server side each incoming
 * command code is looked up in PowerDownCommand, its optional 4-byte argument is decoded, and the
 * call goes to a caller-supplied PowerDownServerHandler whose result is encoded back into bytes.
 * On the client side BarcodeDelayPowerDownClient encodes each call, waits up to one second for the
 * reply and decodes it. PowerDownClientFacade is a lazily created singleton whose daemon thread
 * keeps building, connecting and replacing that client, and whose public methods catch transport
 * exceptions and log them instead of throwing.
 */
package com.ralvivan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.SystemClock;

import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.CommandDispatcher.ByteUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 码器延时掉电的服务端与客户端封装<br/>
 * 
 * 如何使用:<br/>
 * 
 * [创建服务端] moduleServer = PowerDownServer.create(handler);
 * <p/>
 * 
 * handler 为 null 时会抛出异常
 * <p/>
 * 
 * [启动服务] moduleServer.start();
 * <p/>
 * 
 * [客户端] 通过 PowerDownClientFacade.getInstance() 获取，后台线程负责连接与重连<br/>
 * 
 * [获取版本号]
 * 
 * <pre>
 *    Integer version=facade.queryVersion();
 * </pre>
 * 
 * <br/>
 * 
 * [查询模块是否已经上电]
 * 
 * <pre>
 *     Boolean isPowerOn=facade.isPowerOn4();
 * </pre>
 * 
 * <br/>
 * 
 * [设置/获取 掉电延时ms]
 * 
 * <pre>
 *    Integer result=facade.setPowerDownDelay(10000);
 * </pre>
 * 
 * <br/>
 * 
 * [停止服务]
 * 
 * <pre>
 * moduleServer.stop();
 * </pre>
 */
public class BarcodeDelayPowerDown {

	
	/**
	 * Wire codes shared by client and server; each constant's value is the command number that
	 * travels, so codes must stay unique and match on both ends.
	 */
	private static enum PowerDownCommand {
		//*******************************************************
		//以下用于通用协议:每个模块需要定义
		//********************************************************
		
		
		/**
		 * 版本
		 * 
		 * 参数: int 版本号
		 * 
		 * 服务端返回的数据(Byte[]): int 版本号
		 */
		version(0x00),
		
		/**
		 * 查询模块是否已经上电
		 * 
		 * 参数:无
		 * 
		 * 服务端返回的数据(Byte[]): boolean 模块是否已经上电
		 */
		isPowerOn(0x01),

		/**
		 * 通知上电
		 * 
		 * 参数:无
		 * 
		 * 服务端返回的数据(Byte[]):无
		 */
		notifyPoweredOn(0x02),
		
		/**
		 * 已掉电
		 * 
		 * 参数:无
		 * 
		 * 服务端返回的数据(Byte[]):无
		 */
		notifyPoweredDown(0x03),
		
		
		/**
		 * 通知已掉电开启掉电定时器
		 * 
		 * 参数:无
		 * 
		 * 服务端返回的数据(Byte[]):无
		 */
		notifyPowerDownDelay(0x04),
		
		/**
		 * 取消掉电通知和关闭掉电定时器
		 * 
		 * 参数:无
		 * 
		 * 服务端返回的数据(Byte[]):无
		 */
		notifyPowerDownDelayCancel(0x05),
		
		/**
		 * 取消掉电通知和关闭掉电定时器,并返回当前上电状态 
		 * 
		 * 参数:无
		 * 
		 * 服务端返回的数据(Byte[]): boolean 当前是否已上电
		 */
		notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn(0x06),
		
		/**
		 * 设置/获取 掉电延时ms
		 * 
		 * 参数: int 掉电延时ms
		 * 
		 * 服务端返回的数据(Byte[]): int 设置后的值
		 */
		setPowerDownDelayTimeByMs(0x07),
		
		/**
		 * New commands go above this line; each also needs a case in the server's handle switch
		 * and a client method, or the server answers it with a null reply.
		 */
		;
		
		
		//*********************************************
		//以下统一的不要动，新增的还在上面声明
		//*********************************************
		private final int value;

		/**
		 * Reverse lookup from wire code to constant, filled once at class init; a duplicate code
		 * would be overwritten, so fromValue would only ever return the later constant.
		 */
		private static final HashMap<Integer, PowerDownCommand> VALUE_MAP = new HashMap<>();
		static {
			for (PowerDownCommand item : values()) {
				VALUE_MAP.put(item.value, item);
			}
		}

		PowerDownCommand(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/**
		 * Returns null for a code that no constant declares, which handle turns into a null reply.
		 */
		private static final PowerDownCommand fromValue(int value) {
			return (VALUE_MAP.get(value));
		}
	}

	/**
	 * Server side, obtained only through create, then started with start and shut down with stop.
	 */
	public abstract static class PowerDownServer {

		public abstract void start() throws IOException;

		public abstract void stop();

		/**
		 * 接收客户端命令，并交给 {@link PowerDownServerHandler} 处理的服务端
		 */
		private static class BarcodeDelayPowerDownServer extends PowerDownServer {

			private static final String TAG = "BarcodeDelayPowerDownServerConcreate";
			private static final String FRAMEWORK_PACKAGE = "com.ralvivan.support.barcode.framework.power";
			/**
			 * Assigned in the constructor after the transport field below has been built; the
			 * listener reads it only inside handle, at call time, not at creation.
			 */
			private final PowerDownServerHandler handler;

			/**
			 * Transport whose listener callbacks receive a connection id; onConnect and
			 * onDisconnect only log, while handle answers every command.
			 */
			SenterLpc.MultiplexTransport server = SenterLpc.MultiplexTransport
					.create(FRAMEWORK_PACKAGE,
							new SenterLpc.MultiplexTransport.Listener() {

								@Override
								public void onConnect(int connId) {
									if (SenterLog.isEnabled()) {
										SenterLog.logVerbose(TAG,"onNewClientAccepted:"
														+ connId);
									}
								}

								@Override
								public void onDisconnect(int connId) {
									if (SenterLog.isEnabled()) {
										SenterLog.logVerbose(TAG,"onClientLeaving:"
														+ connId);
									}
								}

								// Maps the command code to a handler call and returns the reply
								// bytes; null means no payload and is used for unknown codes, void
								// commands and null handler results alike.
								@Override
								public byte[] handle(int connId, int command,
										byte[] data) {
									PowerDownCommand commandEnum = PowerDownCommand
											.fromValue(command);
									// An unknown code, for example 0x08, has no constant and gets
									// a null reply rather than an error.
									if (commandEnum == null) {
										return null;
									}
									switch (commandEnum) {

									case version: {
										// A missing payload is passed on as a null argument;
										// otherwise the bytes go through ByteUtils.toInt, matching
										// the 4-byte encoding the client sends.
										Integer result1 = handler.queryVersion(data!=null?(Integer)ByteUtils.toInt(data):null);
										if (result1 == null) {
											return null;
										}
										// The version goes back as exactly 4 bytes, the width the
										// client decodes with ByteUtils.toInt.
										return ByteUtils.longToBytesReversed(result1, 4);//4字节
									}
									case isPowerOn: {
										Boolean result1 = handler.isPowerOn3();
										if (result1 == null) {
											return null;
										}
										// Booleans travel as one byte, 1 for true and 0 for false;
										// the client treats any nonzero first byte as true.
										return result1 ? new byte[] { 1 }
												: new byte[] { 0 };
									}

									// Notification commands reply with null, so the client's void
									// method gets no payload to check.
									case notifyPoweredOn: {
										handler.notifyPoweredOn3();
										return null;
									}
									

									case notifyPoweredDown: {
										handler.notifyPoweredDown3();
										return null;
									}

									case notifyPowerDownDelay: {
										handler.notifyPowerDownDelay3();
										return null;
									}

									case notifyPowerDownDelayCancel: {
										handler.notifyPowerDownDelayCancel3();
										return null;
									}
									//取消掉电延时,并返回当前上电状态
									case notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn:
									{	
										// A null handler result yields a null reply, which the
										// client reports as null, not as false.
										Boolean result2=handler.cancelDelayAndCheckPower();
										if (result2 == null) {
											return null;
										}
										return result2?new byte[] { 1 } : new byte[] { 0 };
									}
									
									case setPowerDownDelayTimeByMs:
									{
										// Same int handling as version: a null payload stays null,
										// and the handler's answer goes back as 4 bytes, so a
										// request of 10000 returns whatever value the handler
										// reports.
										Integer result2=handler.setPowerDownDelay(data!=null?(Integer)ByteUtils.toInt(data):null);
										if (result2 == null) {
											return null;
										}
										return ByteUtils.longToBytesReversed(result2, 4);//4字节
									}
									default:
										return null;
									}

								}

							
							});

			BarcodeDelayPowerDownServer(PowerDownServerHandler handler) {
				// A null handler is rejected at once, since every known command dereferences it.
				if (handler == null) {
					throw new IllegalArgumentException();
				}
				this.handler = handler;
			}

			@Override
			public void start() throws IOException {
				// Throws IllegalStateException when the transport already reports alive or does
				// not report open; only otherwise is open called.
				if (server.isAlive()) {
					throw new IllegalStateException();
				}
				if (!server.isOpen()) {
					throw new IllegalStateException();
				}
				server.open();
			}

			@Override
			public void stop() {
				// Closing only when alive makes stop do nothing before start or after an earlier
				// stop.
				if (server.isAlive()) {
					server.close();
				}
			}
		}

		/**
		 * 服务端收到命令后的处理回调
		 */
		public static abstract class PowerDownServerHandler {
			
			/**
			 * 查询 版本号
			 */
			public abstract Integer queryVersion(Integer a);
			
			
			
			/**
			 * 查询模块是否已经上电
			 */
			public abstract Boolean isPowerOn3();

			/**
			 * 通知上电
			 */
			public abstract void notifyPoweredOn3();
			
			/**
			 * 已掉电
			 */
			public abstract void notifyPoweredDown3();

			/**
			 * 通知已掉电开启掉电定时器
			 */
			public abstract void notifyPowerDownDelay3();

			/**
			 * 取消掉电通知和关闭掉电定时器
			 */
			public abstract void notifyPowerDownDelayCancel3();
			

			/**
			 * 取消掉电通知和关闭掉电定时器,并返回当前上电状态 
			 * @return
			 */
			public abstract Boolean cancelDelayAndCheckPower();
			
			/**
			 * 设置/获取 掉电延时ms
			 * 
			 * @param delayTimeMs
			 * @return
			 */
			public abstract Integer setPowerDownDelay(Integer delayTimeMs);
		}

		/**
		 * The only way to get a server; a null handler fails in the constructor.
		 */
		public static PowerDownServer create(PowerDownServerHandler handler) {
			return new BarcodeDelayPowerDownServer(handler);
		}
	}

	/**
	 * Client contract; every remote call may throw the transport's checked exceptions, which
	 * PowerDownClientFacade catches.
	 */
	private static abstract class PowerDownClient {

		public abstract boolean connect();

		public abstract boolean isConnected();

		public abstract void disconnect();
		
		
		//以下接口见PowerDownCommand说明
			
		
		//通用接口
		public abstract Integer queryVersion(int a) throws RemoteException,
				IOException, InterruptedException, TimeoutException;
		
		public abstract Boolean isPowerOn2() throws RemoteException, IOException,
				InterruptedException, TimeoutException;

		public abstract void notifyPoweredOn2() throws RemoteException,
				IOException, InterruptedException, TimeoutException;
		
		public abstract void notifyPoweredDown2() throws RemoteException,
				IOException, InterruptedException, TimeoutException;
		
		public abstract void notifyPowerDownDelay2() throws RemoteException,
				IOException, InterruptedException, TimeoutException;
		
		public abstract void notifyPowerDownDelayCancel2() throws RemoteException,
				IOException, InterruptedException, TimeoutException;
		
		public abstract Boolean cancelDelayAndCheckPower() throws RemoteException,
				IOException, InterruptedException, TimeoutException;
		
		
		/**
		 * @param delayTimeMs
		 * @return
		 * @throws RemoteException
		 * @throws IOException
		 * @throws InterruptedException
		 * @throws TimeoutException
		 */
		public abstract Integer setPowerDownDelay(int delayTimeMs) 
				throws RemoteException,IOException, InterruptedException, TimeoutException;
		
		
		/**
		 * Each call builds a fresh client with its own new transport; the attach thread relies on
		 * this to start over after a disconnect.
		 */
		public static PowerDownClient create() {
			return new BarcodeDelayPowerDownClient();
		}
	}

	/**
	 * Every remote method is synchronized, so only one transact runs on this client's transport at
	 * a time, and methods with a result return null when the server sends no payload.
	 */
	private static final class BarcodeDelayPowerDownClient extends PowerDownClient {

		private static final String TAG = "BarcodeDelayPowerDownClientConcreate";
		private static final String FRAMEWORK_PACKAGE = "com.ralvivan.support.barcode.framework.power";
		/**
		 * Commands pushed from the server side are answered with null and a disconnect is only
		 * logged; the facade notices it by polling isConnected.
		 */
		SenterLpc.Transport client = SenterLpc.Transport.create(
				FRAMEWORK_PACKAGE, new SenterLpc.Transport.Listener() {

					@Override
					public byte[] handle(int command, byte[] data) {
						return null;
					}

					@Override
					public void onDisconnect() {
						if (SenterLog.isEnabled()) {
							SenterLog.logWarn(TAG,"lpcSenterLcClient:onDisconnected");
						}
					}
				});
		/**
		 * Time in milliseconds passed to every transact as the wait for a reply.
		 */
		private static final int TIMEOUT_MS = 1000;

		private BarcodeDelayPowerDownClient() {

		}

		@Override
		public synchronized Integer queryVersion(int a) throws RemoteException,
				IOException, InterruptedException, TimeoutException {
			// The argument is sent as 4 bytes and the reply decoded with ByteUtils.toInt; no reply
			// gives null.
			byte[] response = client.transact(
					PowerDownCommand.version.getValue(), ByteUtils.longToBytesReversed(a, 4),//4字节
					TIMEOUT_MS);
			if (response == null) {
				return null;
			}
			return ByteUtils.toInt(response);
		}
		
		
		@Override
		public synchronized Boolean isPowerOn2() throws RemoteException,
				IOException, InterruptedException, TimeoutException {
			byte[] response = client.transact(
					PowerDownCommand.isPowerOn.getValue(), null,
					TIMEOUT_MS);
			if (response == null) {
				return null;
			}
			// Reads only the first byte, so a reply of 1 gives true and 0 gives false.
			return response[0] != 0;
		}

		

		@Override
		public synchronized void notifyPoweredOn2() throws RemoteException,
				IOException, InterruptedException, TimeoutException {
			// The reply to a notification is ignored; only exceptions reach the caller.
			client.transact(
					PowerDownCommand.notifyPoweredOn.getValue(), null,
					TIMEOUT_MS);
		}
		
		
		@Override
		public synchronized void notifyPoweredDown2() throws RemoteException, IOException,
				InterruptedException, TimeoutException {
			client.transact(
					PowerDownCommand.notifyPoweredDown.getValue(), null,
					TIMEOUT_MS);

		}

		@Override
		public synchronized void notifyPowerDownDelay2() throws RemoteException, IOException,
				InterruptedException, TimeoutException {
			client.transact(
					PowerDownCommand.notifyPowerDownDelay.getValue(), null,
					TIMEOUT_MS);

		}

		@Override
		public synchronized void notifyPowerDownDelayCancel2() throws RemoteException, IOException,
				InterruptedException, TimeoutException {
			client.transact(
					PowerDownCommand.notifyPowerDownDelayCancel.getValue(), null,
					TIMEOUT_MS);

		}

		@Override
		public synchronized Boolean cancelDelayAndCheckPower() throws RemoteException, IOException,
				InterruptedException, TimeoutException {
			byte[] response = client.transact(
					PowerDownCommand.notifyPowerDownDelayCancel_isPowerOn_notifyPoweredOn.getValue(), null,
					TIMEOUT_MS);
			if (response == null) {
				return null;
			}
			return response[0] != 0;
		}
		
		
		@Override
		public synchronized Integer setPowerDownDelay(int delayTimeMs) 
				throws RemoteException,IOException, InterruptedException, TimeoutException {
			// The requested delay travels as 4 bytes; the returned Integer is the value the server
			// reports after setting, which need not equal the request.
			byte[] response = client.transact(
					PowerDownCommand.setPowerDownDelayTimeByMs.getValue(), ByteUtils.longToBytesReversed(delayTimeMs, 4),//4字节
					TIMEOUT_MS);
			if (response == null) {
				return null;
			}
			return ByteUtils.toInt(response);
		}
		

		@Override
		public synchronized boolean connect() {
			// Returns false while the transport is not ready, so the attach thread's retry loop
			// goes on; an already connected or not-open transport throws IllegalStateException
			// instead.
			if (!this.client.isReady()) {
				return false;
			}
			if (this.client.isConnected()) {
				throw new IllegalStateException();
			}
			if (!client.isOpen()) {
				throw new IllegalStateException();
			}
			return client.open();
		}

		@Override
		public synchronized boolean isConnected() {
			return client.isConnected();
		}

		@Override
		public synchronized void disconnect() {
			// Closes only a connected transport, so a second call does nothing.
			if (client.isConnected()) {
				client.close();
			}
		}
	}

	/**
	 * 为了从客户端的容器中尝试保持连接封装的类
	 */
	public static final class PowerDownClientFacade {

		private static final String TAG = "ScannerDelayPowerDownClientFacade";

		/**
		 * Action strings used only to look up the service and launcher components through the
		 * package manager.
		 */
		private static final String SERVICE_ACTION = "Intent_Action_Senter_Service_SysEmbeded_BarcodeCooperator_BarcodeService";
		private static final String LAUNCHER_ACTION = "Intent_Action_Senter_Broadcast_SysEmbeded_BarcodeCooperator_BarcodeServices_Launcher";

		/**
		 * Written by the attach thread when a connection succeeds and reset to null when it ends;
		 * the public methods copy it to a local before use so a concurrent reset cannot change it
		 * mid-call.
		 */
		private PowerDownClient client;//连接后的对象
		/**
		 * Set once by startAttachThread so that a second attach thread cannot be started.
		 */
		private Thread attachThread;

		private static PowerDownClientFacade instance;

		/**
		 * The first call also starts the attach thread and waits at most 100 ms for a connection,
		 * so an early call can still find no client and get null or false back.
		 */
		public static PowerDownClientFacade getInstance() {
			if (instance == null) {
				instance = new PowerDownClientFacade();
				instance.startAttachThread();
			}
			return (instance);
		}

		/**
		 * Explicit intent for the single service answering SERVICE_ACTION, or null when none or
		 * several match.
		 */
		public static Intent getServiceIntent(Context context) {
			Intent serviceIntent = new Intent(SERVICE_ACTION);
			return resolveComponentIntent(context, serviceIntent);
		}

		public static Intent getLauncherIntent(Context context) {
			Intent launcherIntent = new Intent(LAUNCHER_ACTION);
			return resolveComponentIntent(context, launcherIntent);
		}

		/**
		 * 解析服务Service的componentIntent 
		 * @param context
		 * @param intent 服务Service的唯一 intent
		 * @return intent 组件对应的componentIntent, 匹配的服务不唯一时为null
		 */
		private static Intent resolveComponentIntent(Context context,
				Intent intent) {
			//查询处理该intent的服务
			List<ResolveInfo> resolves = context.getPackageManager()
					.queryIntentServices(intent, 0);
			// Zero or several matching services give null, so no ambiguous component is chosen.
			if (resolves.size() != 1) {
				return (null);
			}
			//只获取第一个service描述
			ResolveInfo resolve = resolves.get(0);
			String pkgName = resolve.serviceInfo.packageName;
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, ("packageName:" + pkgName));
			}
			String serviceName = resolve.serviceInfo.name;
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, ("name:" + serviceName));
			}

			ComponentName componentName = new ComponentName(pkgName,
					serviceName);
			// Copying keeps the original action and extras, and setComponent then makes the intent
			// explicit.
			Intent componentIntent = new Intent(intent);
			componentIntent.setComponent(componentName);
			return (componentIntent);
		}

		private PowerDownClientFacade() {
		}

		/**
		 * 启动对远端服务绑定 的 线程
		 */
		private synchronized void startAttachThread() {

			// A second call would start a second reconnect loop, so it throws instead.
			if (this.attachThread != null) {
				throw new IllegalStateException();
			}

			// Serves both as the flag and as the monitor for the start-up wait; it is set to true
			// and never cleared.
			final AtomicBoolean tried = new AtomicBoolean();
			Thread t = new Thread() {

				@Override
				public void run() {

					// Each round builds a new client, connects it, publishes it, polls until it
					// drops, then clears the field, disconnects and starts the next round; the
					// loop has no exit.
					while (true) {
						//创建一个新的客户端对象
						PowerDownClient client = PowerDownClient.create();

						//循环对服务尝试连接
						try {

							// Only a connect that succeeds on the first attempt of a round wakes
							// the start-up waiter; later successes just publish the client.
							if (client.connect()) {
								if (SenterLog.isEnabled()) {
									SenterLog.logVerbose(TAG,"tryAttach: connected");
								}
								PowerDownClientFacade.this.client = client;
								synchronized (tried) {
									tried.set(true);
									tried.notifyAll();
								}
							} else {
								// Retries once a second until connect returns true; an
								// IllegalStateException from connect ends the round through the
								// catch and finally blocks.
								while (!client.connect()) {
									if (SenterLog.isEnabled()) {
										SenterLog.logVerbose(TAG,"tryAttach: failed");
									}
									SystemClock.sleep(1000);
								}
								PowerDownClientFacade.this.client = client;
							}
							if (SenterLog.isEnabled()) {
								SenterLog.logVerbose(TAG, ("tryAttach: ok"));
							}

							//循环检测客户端连接状态
							while (client.isConnected()) {
								// Polls once a second; a disconnect done by a facade method after
								// an IOException also ends this loop.
								SystemClock.sleep(1000);
							}
							if (SenterLog.isEnabled()) {
								SenterLog.logVerbose(TAG, ("disattached"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Clearing the field before closing makes the public methods see no
							// client first and return null or false.
							PowerDownClientFacade.this.client = null;
							client.disconnect();
						}

					}

				}
			};
			// Daemon, so the endless loop does not keep the process alive on its own.
			t.setDaemon(true);
			t.start();
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, ("start"));
			}
			this.attachThread = t;
			//等待首次连接:最多等待100ms
			synchronized (tried) {
				// Waits at most 100 ms for the first connection; on timeout it just returns while
				// the thread keeps trying, and an interrupt only restores the interrupt flag.
				if (!tried.get()) {
					try {
						tried.wait(100);
					} catch (InterruptedException e) {
						if (SenterLog.isEnabled()) {
							e.printStackTrace();
						}
						Thread.currentThread().interrupt();
					}
				}
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(
						TAG,
						new StringBuilder().append("start:tried")
								.append(tried.get()).append
								("  isAttached:").append(this.client == null ? false : true)
								.toString());
			}

		}
		
		/**
		 * Sends the fixed argument 1 and returns the server's version, or null when no client is
		 * connected or the call fails; an IOException also disconnects the client, which makes the
		 * attach thread reconnect with a new one.
		 */
		public synchronized Integer queryVersion() {
			// Local copy, because the attach thread may clear the field at any moment.
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG, "version:barcodeDelayPowerDownClient==null");
				}
				return (null);
			}
			Integer result = null;
			try {
				result = client.queryVersion(1);
				
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, "version:" + result);
			}
			return (result);
		}

		
		/**
		 * 查询模块是否已经上电
		 * 
		 * @return true: yes, false: no, null: 未连接或失败
		 */
		public synchronized Boolean isPowerOn4() {
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG,"isPowerOn:barcodeDelayPowerDownClient==null");
				}
				return (null);
			}
			Boolean result = null;
			try {
				// Any caught exception leaves result null, the same as no connection.
				result = client.isPowerOn2();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			return (result);
		}

		/**
		 * 通知上电
		 * 
		 * @return 是否已连接
		 */
		public synchronized boolean notifyPoweredOn4() {
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG, "notifyPoweredOn:barcodeDelayPowerDownClient==null");
				}
				return (false);
			}
			try {
				client.notifyPoweredOn2();
				
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG,"notifyPoweredOn: ok");
			}
			// True only means a client was connected when called; a failed call is logged and
			// still returns true.
			return (true);
		}
		
		/**
		 * 已掉电
		 * 
		 * @return 是否已连接
		 */
		public synchronized boolean notifyPoweredDown4() {
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG, "notifyPoweredDown:barcodeDelayPowerDownClient==null");
				}
				return (false);
			}
			try {
				client.notifyPoweredDown2();

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, "notifyPoweredDown: ok");
			}
			return (true);
		}
		

		/**
		 * 通知已掉电开启掉电定时器
		 * @return 是否已连接
		 */
		public synchronized boolean notifyPowerDownDelay4() {
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG, "notifyPowerDownDelay:barcodeDelayPowerDownClient==null");
				}
				return (false);
			}
			try {
				client.notifyPowerDownDelay2();

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG,"notifyPowerDownDelay: ok");
			}
			// As in notifyPoweredOn4, true does not confirm that the server handled the request.
			return (true);
		}

		/**
		 * 取消掉电通知和关闭掉电定时器
		 * @return 是否已连接
		 */
		public synchronized boolean notifyPowerDownDelayCancel4() {
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG,"notifyPowerDownDelayCancel:barcodeDelayPowerDownClient==null");
				}
				return (false);
			}
			try {
				client.notifyPowerDownDelayCancel2();

			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, "notifyPowerDownDelayCancel: ok");
			}
			return (true);
		}

		/**
		 * 取消掉电通知和关闭掉电定时器,并返回当前上电状态
		 * @return
		 */
		public synchronized Boolean cancelDelayAndCheckPower() {
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG,"notifyPowerDownDelayCancelIsPowerOnNotifyPoweredOn:barcodeDelayPowerDownClient==null");
				}
				return (null);
			}
			Boolean result = null;
			try {
				// Also null when the server replies without a payload, which happens when its
				// handler returns null.
				result = client.cancelDelayAndCheckPower();
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, "notifyPowerDownDelayCancelIsPowerOnNotifyPoweredOn:" + result);
			}
			return (result);
		}
		
		/**
		 * 设置/获取 掉电延时ms
		 * 
		 * @param delayTimeMs
		 * @return
		 */
		public synchronized Integer setPowerDownDelay(int delayTimeMs) {
			PowerDownClient client = this.client;
			if (client == null || !client.isConnected()) {
				if (SenterLog.isEnabled()) {
					SenterLog.logVerbose(TAG,"setPowerDownDelayTimeByMs:barcodeDelayPowerDownClient==null");
				}
				return (null);
			}
			Integer result = null;
			try {
				// For example, setPowerDownDelay(10000) yields the server's reported delay, or
				// null on no connection, no reply or any caught exception.
				result = client.setPowerDownDelay(delayTimeMs);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				client.disconnect();
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			if (SenterLog.isEnabled()) {
				SenterLog.logVerbose(TAG, "setPowerDownDelayTimeByMs: para:" + delayTimeMs 
						+ " result:" + result);
			}
			return (result);
		}

	}

}
