/*
 * Exposes one shared scanner entry point that wraps a BarcodeScannerFactory and hands out a
 * ScannerModelDefault implementation. getInstance builds the singleton on its first call.
 * getBarcodeScannerInterfaceAs creates and caches the implementation only when asked for
 * ScannerModelDefault while the driver reports that model, and afterwards returns the cached
 * object for any class it is an instance of. The inner ScannerModelImpl runs a background thread
 * that reads driver responses and passes each one to the registered listener; init starts that
 * thread, uninit interrupts it and releases the driver.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.StBarcodeScanner;
import com.ralvivan.support.openapi.StBarcodeScanner.BarcodeScannerModel;
import com.ralvivan.support.openapi.StBarcodeScanner.ScannerModelDefault;
import com.ralvivan.support.util.SenterLog;

public class ScannerBase {
	/** Class TAG */
	private static final String TAG = "StScannerBase";
	
	/** 单一实例 */
	private static ScannerBase instance = null;
	
	/** 单一实例获取入口 */
	public synchronized static ScannerBase getInstance(BarcodeScannerModel model){
		// The model argument matters only on the first call; later calls ignore it and return the
		// existing instance.
		if(instance==null){
			instance = new ScannerBase(model);
		}
			
		return instance;
	}
	
	
	/***************************************************************
	 * 私有机构
	 **************************************************************/
	
	/** 当前获取的接口缓存 */
	private Object cachedInterface;
	/** 扫描机驱动 */
	private final BarcodeScannerFactory controller;

	
	
	/**
	 * 私有构造器
	 */
	private ScannerBase(BarcodeScannerModel model){
		controller=BarcodeScannerFactory .getInstance(model);
	}
	
	
	/** 获取当前扫描头型号 */
	public BarcodeScannerModel getModel(){
		//层层调用获取
		return controller.getScanner().getModel();
	}
	
	/** 获取指定类型的扫描头接口 */
	public final <BarcodeScannerModelX> BarcodeScannerModelX getBarcodeScannerInterfaceAs(Class<BarcodeScannerModelX> current) {
		// /////////////////起//////////////////////参数防御
		if (current == null) {
			// A null class is rejected before any cache lookup.
			throw new IllegalArgumentException();
		}
		// /////////////////止//////////////////////参数防御

		// 尝试提供缓存
		if (cachedInterface == null) {
			// ////////////////起///////////////////ScannerModelDefault处理
			if (current.equals(ScannerModelDefault.class)) {
				// The driver must report ScannerModelDefault; a request for that class while the
				// driver reports any other model throws.
				switch (controller.getScanner().getModel()) {
					case ScannerModelDefault:
						// The assignment inside the cast stores the implementation, so every later
						// call returns this same object.
						return current
								.cast(cachedInterface = new ScannerModelImpl(controller));
					default:
						throw new IllegalArgumentException();
				}
			}
			// ////////////////止///////////////////ScannerModelDefault处理

			if (SenterLog.isEnabled()) {
				SenterLog.logInfo(TAG, "getBarcodeScannerInterfaceAs:" + current.getName());
			}
				
			// Before the cache is filled, any class other than ScannerModelDefault throws, so the
			// first request must be for it.
			throw new IllegalArgumentException("current");

		}
		
		// Once cached, a class the implementation is not an instance of is rejected, while its own
		// superclasses and interfaces are accepted.
		if(!current.isInstance(cachedInterface)){
			throw new IllegalArgumentException();
		}
		
		return current.cast(cachedInterface);
		
	}
	
	
	/** ScannerModelDefault 实现类 */
	final class ScannerModelImpl extends ScannerModelDefault{
		/***************************************************************
		 * 私有机构
		 **************************************************************/
		
		/** 驱动控制 */
		private final BarcodeScannerFactory host;
		
		/** 读取扫描回复的线程 */
		private Thread scanThread;

		/** 监听 */
		private BsmUnknownOnNewBarcodeScannedListener listener;
		
		/** 构造函数 */
		private ScannerModelImpl(BarcodeScannerFactory host){
			this.host = host;
		}
		
		/*************************************************
		 * 接口实现(ScannerModelDefault)
		 ************************************************/
		
		@Override
		public boolean init() throws InterruptedException {
			//防御自己中断
			if(Thread.currentThread().isInterrupted()){
				// Fails fast if the calling thread is already interrupted, before the driver is
				// touched.
				throw new InterruptedException();
			}
			
			// Driver readiness decides the result; when not ready, no thread starts and false is
			// returned.
			boolean isSuccess=host.getScanner().isReady();
			
		   if(isSuccess){
		   	if(scanThread!=null){
		   		// An earlier reader is interrupted and joined first, so the old and new readers do
		   		// not run at the same time.
		   		if(scanThread.isAlive()){
			   		scanThread.interrupt();
			   		try {
			   			scanThread.join();
			   		} catch (InterruptedException e) {
			   			if (SenterLog.isEnabled()) {
			   				e.printStackTrace();
			   			}
			   			// If the join is interrupted, init throws without starting a new reader.
			   			throw new InterruptedException();
			   		}
		   		}
		   	}
		   	
		   	this.scanThread = new Thread() {
					public void run() {
						// The driver is reset on the reading thread itself, before the first
						// response is read.
						host.getScanner().reset();
						
						//------------------------------线程运行体-------------------------------------------
							try {
								while (true) {
									// 读取回复
									ScannerDriver.ScannerResponse r = host.getScanner().readResponse();
									if (r!=null && SenterLog.isEnabled()) {
										SenterLog.logVerbose(TAG, "readingThread:POLL:" + r);
									}
									if(r==null){
										// A null response is skipped and reading repeats at once.
										continue;
									}

									//暂时先放在这里用于编码分析
									if (r != null && SenterLog.isEnabled()) {
										SenterLog.logVerbose(TAG, "base barcodeScannedListenerProxy:" + r);
									}

									// The listener is read once into a local, so a concurrent
									// change of the field between the check and the call cannot
									// make the call hit null.
									BsmUnknownOnNewBarcodeScannedListener l = listener;
									if (l != null) {
										if (SenterLog.isEnabled()) {
											SenterLog.logVerbose(TAG, "base Lisener:" + r);
										}
										// Each response's data is wrapped by
										// newInstanceOfBsmUnknownBarcode before delivery.
										l.onNewBarcodeScanned(newInstanceOfBsmUnknownBarcode(r.getData()));
									}
								}
							} catch (IllegalStateException e) {
								e.printStackTrace();
								return ;
							} catch (InterruptedException e) {
								if (SenterLog.isEnabled()) {
									SenterLog.logDebug(TAG, "Exception:InterruptedException: Barcode:readingThread:Interrupted:" + e.getMessage());
								}
								return ;
							}
						//------------------------------运行体 end -----------------------------------------------
					}

		   	};
		   	scanThread.start();
		   }
		    
		   return isSuccess;
		}

		@Override
		public boolean stopScan() throws IllegalStateException {
			// Requires the driver to be in the Inited state; otherwise throws before checkReady
			// runs.
			if(!isInited()){
				throw new IllegalStateException();
			}

			host.getScanner().checkReady();

			// Returns true whenever checkReady does not throw.
			return true;
		}

		@Override
		public void 
			setBsmUnknownOnNewBarcodeScannedListener(BsmUnknownOnNewBarcodeScannedListener listener) {
			
			// A null listener is allowed; the reading thread then drops responses.
			this.listener = listener;
		}
		
		@Override
		public void uninit() {
			// uninit only interrupts the reader and does not wait for it to end before the driver
			// is released.
			Thread target = scanThread;

			if (target != null) {
				target.interrupt();
			}
			
			//释放扫描头资源
			host.getScanner().release();
			
		}

		@Override
		public boolean isInited() {
			// The answer comes from the driver's state, not from whether init was called on this
			// object.
			return this.host.getScanner().getState() == ScannerDriver.ScannerState.Inited;
		}



		@Override
		public boolean trigScan() {
			 /*发送硬件指令*/
			 if(!isInited()){ 
		       	// Like stopScan, it demands Inited, then calls the driver's init and returns true.
		       	throw new IllegalStateException();
		     }
			
			this.host.getScanner().init();
			return true;
		}

	}
	
}
