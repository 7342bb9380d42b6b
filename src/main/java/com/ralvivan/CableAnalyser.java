/*
 * Turns frames from the serial link into cable-check callbacks. The constructor starts a dedicated
 * HandlerThread, binds a ReplyHandler to its Looper and passes that handler to the shared
 * SerialCommunication, whose reader thread posts each frame as a Bundle entry "bufferdata".
 * handleMessage runs on that handler thread, uses the first byte to pick the frame type and
 * forwards a decoded code to the ICableComm callback. sendPoll and send write through the same
 * SerialCommunication, whose output stream exists only after openPort.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralvivan.support.openapi.StCableCheck;
import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;

public class CableAnalyser{
	public String TAG="Analys";
	public StCableCheck.ICableComm callback;
	private byte[] POLL_COMMAND={-86,-35,-36,-86,-86,-86,-86,-86,-86,-86,-86,-69};
	public SerialCommunication communication;
	public ReplyHandler replyHandler; 
	
	class ReplyHandler extends Handler {  
		ReplyHandler(Looper looper){     
			super(looper);   
		}    
		
 		@Override    
 		public void handleMessage(Message msg) {     
 			Log.d("MyHandler", "handleMessage......");       
 		
 			Bundle data=msg.getData();
			byte[] buffer_receive = data.getByteArray("bufferdata");
			Log.v(TAG,"Received->"+ByteUtils.toSpacedHexString(buffer_receive));
			
			//串口消息处理
			byte[] tempbuffer=buffer_receive;
			// Masking gives 0..255, so 0xdc compares as 220; without the mask it would read as -36
			// and miss its case.
			int situation=tempbuffer[0]&0xff;
			SenterLog.logVerbose(TAG, "返回数据种类"+situation);
			int arg1=-1;							//标识
			int commandID = -1 ;					//执行命令代号
			
			switch(situation){
			case 0x55:								//如果是函数模式返回值
				// arg1 keeps the signed byte, so a third byte 0xee gives -18, which equals
				// (byte)0xee and yields commandID 238.
				arg1=tempbuffer[2];
				if(arg1==(byte)0xee){
					commandID=238;
				}
				else if(arg1==(byte)0xdc){
					commandID=220;
				}
				else if(arg1==(byte)0xde){
					commandID=222;
				}
				else {
					commandID=-1;
				}
				// Any other third byte sends -1 as the code; the remaining arguments are always -1
				// and null.
				callback.ICableCallback(CableCallback.CABLE_FUNCTION_RECOGNIZED,commandID,-1,null);
				SenterLog.logVerbose(TAG, "功能识别返回171 arg1"+commandID+" arg2-1");
				break;
			case 0xdc:							//如果是灯体号返回值
				arg1=tempbuffer[1];				//灯编号要提取在第二位
				byte state=tempbuffer[2];		//状态为第三位
				// State bytes 1 to 8 map to the same number; any other value becomes -1.
				switch(state){
				case (byte)0x01:
					commandID=1;
					break;
				case (byte)0x02:
					commandID=2;
					break;
				case (byte)0x03:
					commandID=3;
					break;
				case (byte)0x05:
					commandID=5;
					break;
				case (byte)0x07:
					commandID=7;
					break;
				case (byte)0x04:
					commandID=4;
					break;
				case (byte)0x06:
					commandID=6;
					break;
				case (byte)0x08:
					commandID=8;
					break;
				default:
					commandID=-1;
				}
				// The state code goes first and the light number, taken as a signed byte, goes
				// second.
				callback.ICableCallback(CableCallback.CABLE_CONTROL_LIGHT,commandID,arg1,null);
				Log.v(TAG,"控制灯172 arg1＝"+commandID+" arg2＝"+arg1);
				break;
			// Frames with any other first byte are dropped without a callback.
			default:
				break;
			}
			
 		}

	}  
	
	//开始构造cableAnalyser
	//直接声明处理程序的执行绪
	public CableAnalyser(StCableCheck.ICableComm callback){
		HandlerThread handlerThread = new HandlerThread("handler_thread");
		/*在我们能在线程中使用Handler之前，这个线程需要先运行起来。*/  
		handlerThread.start();
		// getLooper waits until the started thread has its Looper, so replies are handled on that
		// thread rather than the caller's.
		replyHandler = new ReplyHandler(handlerThread.getLooper());
		// If a SerialCommunication already exists, getInstance returns it unchanged and this
		// handler is not attached to it.
		communication= SerialCommunication.getInstance(replyHandler,true);  
	    this.callback=callback;
	}

	//发送轮询指令
	public void sendPoll()
	{
		send(POLL_COMMAND);
	}
	
	//发送数据
	public void send(byte[] sendBuffer)
	{
		communication.write(sendBuffer);
		Log.v(TAG,"Send->"+ByteUtils.toSpacedHexString(sendBuffer));
	}

	/**
	 * Returns false on IOException, IllegalAccessError or IllegalStateException; any other
	 * exception still propagates.
	 */
	public boolean openPort(){
		try {
			communication.openPort();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessError e) {
			e.printStackTrace();
			return false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * SerialCommunication.closePort also clears its shared instance, so the next getInstance
	 * builds a new one.
	 */
	public void closePort() {
		try {
			communication.closePort();
		} catch (IllegalAccessError e) {
			e.printStackTrace();
		}
	}
}
