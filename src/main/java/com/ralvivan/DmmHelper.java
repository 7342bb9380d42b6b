/*
 * Serializes multimeter test requests and turns each device reading into a DmmResult. Each request
 * method puts one DmmResultType on orderQueue and then calls pollResult. pollResult takes the
 * queue head, ends an AC or loop-resistance session left over from the previous order, runs the
 * matching DmmCommander read, and maps the returned Measurement's mode and text to state, value
 * and unit. The helper is reached through getInstance; closeSafely and forceClose release the
 * device and clear the static instance, so the next getInstance builds a fresh helper around
 * DmmCommander.getInstance().
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.DmmCommander.Measurement;
import com.ralvivan.DmmCommander.Measurement.RangeMode;
import com.ralvivan.support.openapi.StDmmTest.DmmReslutState;
import com.ralvivan.support.openapi.StDmmTest.DmmResult;
import com.ralvivan.support.openapi.StDmmTest.DmmResultType;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 万用表测试帮助类：将测试请求排队，并把设备读数转换为 DmmResult。
 */
public class DmmHelper implements DmmService {

	private static final String TAG = "DmmHelper";
	/**
	 * Set by getInstance on first use and cleared by both close methods.
	 */
	public static DmmService instance;
	/**
	 * Holds orders between a request method's put and pollResult's poll; both close methods
	 * discard anything still queued.
	 */
	private BlockingQueue<DmmResultType> orderQueue = new LinkedBlockingQueue<DmmResultType>();
	private DmmCommander device;
	/**
	 * Order handled by the previous pollResult whose device read threw nothing. The next poll uses
	 * it to end a running ac or lr session before a different order.
	 */
	DmmResultType lastType;

	private DmmHelper() {
		device = DmmCommander.getInstance();// 获取到单例-核心通讯控制类
	}

	/**
	 * Returns the shared helper, creating it on the first call or after a close method has cleared
	 * instance.
	 */
	public static DmmService getInstance() {
		if (instance == null) {
			instance = new DmmHelper();//没有生成就new一个
		}
		return instance;
	}

	@Override
	public synchronized boolean isReady() {
		return device.init();
	}

	@Override
	public boolean hasPendingResult() {
		try {
			if (device.readIfCanExit() != null

			)
				return true;
			else
				return false;
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean closeSafely() {
		try {
			Measurement it = device.readIfCanExit();
			if (it != null
					&& it.getMode() == Measurement.RangeMode.Safety) {

				Log.d(TAG,"------------>dmmClose前"+orderQueue.size());
				orderQueue.clear();//丢掉未读数据
				Log.d(TAG,"------------>dmmSafeClose"+orderQueue.size());
				// After uninit both the device reference and the static instance are dropped, so
				// this object has no device left and the next getInstance returns a new helper.
				device.uninit();
				device = null;// 断连
				instance = null;// 清理掉
				return true;
			} else
				return false;

		} catch (InterruptedException e) {

			return false;
		}
	}

	@Override
	public boolean forceClose() {
		orderQueue.clear();//丢掉未读数据
		Log.d(TAG,"------------>dmmSafeClose"+orderQueue.size());
		device.uninit();
		device = null;// 断连
		instance = null;// 清理掉
		return true;
	}

	@Override
	public boolean isSafe() {
		try {
			Measurement it = DmmHelper.this.device.readIfCanExit();

			if (it != null && it.getMode() == Measurement.RangeMode.Safety) {
				return true;
			} else {
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean isSafeNext() {
		try {
			Measurement it = DmmHelper.this.device.readJzIsCanExit();

			if (it != null && it.getMode() == Measurement.RangeMode.Safety) {
				return true;
			} else {
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public DmmResult requestDc() {
		try {
			orderQueue.put(DmmResultType.dc);
			Log.d(TAG,"------------>receivedOrderQueue.put(dc)");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return pollResult();
	}

	@Override
	public DmmResult requestAc() {
		try {
			orderQueue.put(DmmResultType.ac);
			Log.d(TAG,"------------>receivedOrderQueue.put(ac)");
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		}

		return pollResult();
	}

	@Override
	public DmmResult requestLr() {
		try {
			orderQueue.put(DmmResultType.lr);
			Log.d(TAG,"------------>receivedOrderQueue.put(lr)");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return pollResult();
	}

	@Override
	public DmmResult requestCp() {
		try {
			orderQueue.put(DmmResultType.cp);
			Log.d(TAG,"------------>receivedOrderQueue.put(cp)");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return pollResult();
	}

	@Override
	public DmmResult requestIs() {
		try {
			orderQueue.put(DmmResultType.is);
			Log.d(TAG,"------------>receivedOrderQueue.put(is)");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return pollResult();
	}

	@Override
	public DmmResult requestResistance(int ohm) {
		DmmResultType request = null;
		switch (ohm) {
		case 100:
			request = DmmResultType.j100lr;
			break;
		case 600:
			request = DmmResultType.j600lr;
			break;
		case 1000:
			request = DmmResultType.j1000lr;
			break;
		case 2000:
			request = DmmResultType.j2000lr;
			break;
		case 5600:
			request = DmmResultType.j5600lr;
			break;
		case 10000:
			request = DmmResultType.j10000lr;
			break;
		case 20000:
			request = DmmResultType.j20000lr;
			break;
		}
		try {
			orderQueue.put(request);
			Log.d(TAG,"------------>receivedOrderQueue.put(is)");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return pollResult();
	}

	/**
	 * Synchronized, so only one order is read from the device at a time. Null means the queue was
	 * empty; every other outcome is a DmmResult that starts abnormal and becomes normal only when
	 * the reply's mode fits the order.
	 */
	private synchronized DmmResult pollResult() {

		DmmResultType order = orderQueue.poll();//从队列取出一个东西 就是从orderQueue取出来一个数据
		if (order == null) {
			Log.d(TAG,"------------>receivedOrderQueue为null");
			return null;
		}
		Log.d(TAG,"------------>receivedOrderQueue.poll"+order);

		DmmResult result = new DmmResult();//初始化result
		// Default state; any path that does not set normal explicitly leaves the result abnormal.
		result.state = DmmReslutState.abnormal;

		Measurement rawresult = null;

		try {
			// ---------------------------处理停止之前的测试
			if (order != DmmResultType.ac) {
				// A session is ended only when the order changes away from it. ac followed by ac
				// reads again without readEndAc, while ac followed by dc calls readEndAc before
				// readDc.
				if (lastType == DmmResultType.ac) {
					device.readEndAc();
				}
			}
			if (order != DmmResultType.lr) {
				// Same rule for lr: after an lr order, any non-lr order, including j100lr, first
				// calls readEndLr.
				if (lastType == DmmResultType.lr) {
					device.readEndLr();
				}
			}
			// ---------------------------处理本次测试
			switch (order) {
			case ac:
				result.type = DmmResultType.ac;
				rawresult = device.readAc();
				break;
			case dc:
				result.type = DmmResultType.dc;
				rawresult = device.readDc();
				break;
			case lr:
				result.type = DmmResultType.lr;
				rawresult = device.readLr();
				break;
			case cp:
				result.type = DmmResultType.cp;
				rawresult = device.readCp();
				break;
			case is://绝缘电阻测试
				result.type = DmmResultType.is;
				rawresult = device.readIs();
				break;
			case j100lr:
				result.type = DmmResultType.j100lr;
				rawresult = device.read100lr();
				break;
			case j600lr:
				result.type = DmmResultType.j600lr;
				rawresult = device.read600lr();
				break;
			case j1000lr:
				result.type = DmmResultType.j1000lr;
				rawresult = device.read1000lr();
				break;
			case j2000lr:
				result.type = DmmResultType.j2000lr;
				rawresult = device.read2000lr();
				break;
			case j5600lr:
				result.type = DmmResultType.j5600lr;
				rawresult = device.read5600lr();
				break;
			case j10000lr:
				result.type = DmmResultType.j10000lr;
				rawresult = device.read10000lr();
				break;
			case j20000lr:
				result.type = DmmResultType.j20000lr;
				rawresult = device.read20000lr();
				break;
			}
		} catch (Exception e) {
			// Every exception from ending or reading lands here, not only interrupts, and is
			// reported as "InterruptedException". lastType is left unchanged, so the next order
			// still tries to end the previous session.
			e.printStackTrace();
			result.abnoralInfo = "InterruptedException";
			return result;
		}
		// ---------------------------解析------------>
		lastType = order;
		// A null measurement from the read is reported as "OutTime". Otherwise the mode code must
		// be recognizable before any text is parsed.
		if (rawresult != null) {
			try {
				// 模式码无法识别时抛出 IllegalArgumentException
				rawresult.getMode();
			} catch (IllegalArgumentException e) {
				// The message carries the raw mode code as an int, so an unknown code shows up as
				// a number.
				result.abnoralInfo = "return error data tyep "
						+ (int) rawresult.getModeCode();
				return result;
			}

			// The j-prefixed types reply with a loop-resistance reading and are parsed as lr.
			switch (order) {//解析
			// An ac order is normal only for an AlternatingCurrent reply; a Positive reply means
			// DC is on the line. Any other mode leaves state abnormal without setting abnoralInfo
			// here.
			case ac:
				if (rawresult.getMode() == RangeMode.AlternatingCurrent) {
					//交流
					result.state = DmmReslutState.normal;
					result.value = Double.valueOf(rawresult.text);
					result.unit = "V";
				} else if (rawresult.getMode() == RangeMode.Positive) {
					//直流
					result.abnoralInfo = "line have Dc";
				}
				break;
			case dc:
				// dc accepts both polarities. In Negtive mode the text gets a minus prefix, so
				// "12.5" becomes -12.5 V; in Positive mode it is parsed as is.
				if (rawresult.getMode() == RangeMode.Negtive) {
					//负值
					result.state = DmmReslutState.normal;
					// A negative-mode "0.0" is stored as 0.0 instead of parsing "-0.0", which
					// Double.valueOf would return as negative zero.
					if(rawresult.getText().equals("0.0")){
						result.value = 0.0;
						result.unit = "V";
					}else {
						result.value = Double.valueOf("-" + rawresult.text);
						result.unit = "V";
					}
				} else if (rawresult.getMode() == RangeMode.Positive) {
					result.state = DmmReslutState.normal;
					result.value = Double.valueOf(rawresult.text);
					result.unit = "V";
				} else if (rawresult.getMode() == RangeMode.AlternatingCurrent) {
					result.abnoralInfo = "line have Ac";
				}
				break;
			// Capacitance is reported in nF when the reply mode is Normal; AC or DC on the line is
			// reported as info instead.
			case cp:
				if (rawresult.getMode() == RangeMode.Normal) {
					//电容
					result.state = DmmReslutState.normal;
					result.value = Double.valueOf(rawresult.text);
					result.unit = "nF";
				} else if (rawresult.getMode() == RangeMode.AlternatingCurrent) {
					result.abnoralInfo = "line have Ac";
				}else if (rawresult.getMode() == RangeMode.Positive) {
					result.abnoralInfo = "line have Dc";
				}
				break;
			// All seven nominal-resistance orders fall through to lr and are reported in Ω on a
			// Normal reply.
			case j100lr:
			case j600lr:
			case j1000lr:
			case j2000lr:
			case j5600lr:
			case j10000lr:
			case j20000lr:
			case lr:
				if (rawresult.getMode() == RangeMode.Normal) {
					//电阻
					result.state = DmmReslutState.normal;
					result.value = Double.valueOf(rawresult.text);
					result.unit = "Ω";
				} else if (rawresult.getMode() == RangeMode.AlternatingCurrent) {
					result.abnoralInfo = "line have Ac";
				} else if (rawresult.getMode() == RangeMode.Positive) {
					result.abnoralInfo = "line have Dc";
				}
				break;
			// Insulation resistance follows the same mode rules as lr but reports MΩ.
			case is:
				if (rawresult.getMode() == RangeMode.Normal) {
					//绝缘电阻
					result.state = DmmReslutState.normal;
					result.value = Double.valueOf(rawresult.text);
					result.unit = "MΩ";
				} else if (rawresult.getMode() == RangeMode.AlternatingCurrent) {
					result.abnoralInfo = "line have Ac";
				} else if (rawresult.getMode() == RangeMode.Positive) {
					result.abnoralInfo = "line have Dc";
				}
				break;
			}
			// No branch above accepts OutRange, so such a reply stays abnormal and is labelled
			// here.
			if (rawresult.getMode() == RangeMode.OutRange) {
				result.abnoralInfo = "OutRange";
			}

		} else {
			//超时
			result.abnoralInfo = "OutTime";
		}

		// ---------------------------返回结果
		Log.d(TAG,"得以结果----->"+result.type);
		return result;
	}

}
