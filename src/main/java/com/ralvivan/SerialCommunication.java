/*
 * Owns the serial link and a shared instance of itself. openPort powers the device through
 * DeviceProfile, opens the port it names and starts a reader thread; write sends bytes through the
 * output stream; closePort stops the reader, closes the port, powers down and clears the instance.
 * The reader polls available() every 50 ms, queues each read chunk in receivedChunks, and on later
 * passes splits the queued bytes at every 0x0d, posting each frame to the handler with what = 1
 * and its bytes under "bufferdata".
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.ralvivan.support.util.SerialPort;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class SerialCommunication   {
	public static final String TAG="Communication";
	//标识存放接收到的帧，标识等待处理帧的工作状态，
	public ArrayList<byte[]> receivedChunks;
	//全局唯一实例
	public static SerialCommunication instance=null;
	//返回实例的方法
	public static synchronized SerialCommunication getInstance(Handler handler,boolean running)
	{
		// handler and running are used only when the instance is created; later calls return the
		// existing object unchanged.
		if(instance==null)
			instance=new SerialCommunication(handler,running);
		return instance;
	}
	//构造函数
	public SerialCommunication(Handler handler,boolean running){
		this.handler=handler;	
		receivedChunks=new ArrayList<byte[]>();
		this.running=running;
		
	}
	
	//串口相关控制  
	private DeviceProfile powerController;
	private FileDescriptor fileDescriptor;
	private FileOutputStream outputStream;
	private Thread readThread=null;
	public Handler handler;
	public boolean running;
	//打开串口
	public synchronized void openPort() throws IOException, IllegalStateException, IllegalAccessError{				
		Log.v(TAG, "serialPortInit"); 
		// A previous reader is interrupted so that it stops at its next interrupt check.
		if(readThread!=null) readThread.interrupt();
		
		powerController = DeviceProfile.getInstance();
	    Log.v(TAG, "给猫加电");
	    powerController.beginTest();
	    SystemClock.sleep(300);
	    
		// A descriptor left open by an earlier openPort is closed before the port is opened again.
		if(fileDescriptor!=null){
			SerialPort.close(fileDescriptor);
			fileDescriptor = null;
		}
		fileDescriptor=SerialPort.open(powerController.getDeviceInfo(), 115200, 258); 

		// write depends on this stream, so it cannot send anything before openPort has run.
		outputStream=new FileOutputStream(fileDescriptor);
		readThread = new Thread(){//启动读线程，读线程负责不停的读，将串口受到的原始数据放在缓冲区
			public void run(){
	
				Log.v(TAG,"begain Thread run"+"  id:"+readThread.getId());
				// The stream wraps whatever descriptor the field holds when the thread starts
				// running.
				FileInputStream inputStream=new FileInputStream(fileDescriptor);
					//假定这个线程永远都不会被重用
				// A partial frame carries over to the next chunk.
				byte[] receivedbigOne = new byte[5];
				// j is the next write position in receivedbigOne and keeps its value across
				// chunks.
				int j=0;
				// Besides running turning false in closePort, the loop also ends on an interrupt,
				// a negative available() or an IOException.
				while (running) {
					if(receivedChunks.size()>0){
						byte [] sendtoAnalyseBuffer=receivedChunks.get(0);
						Log.i(TAG, "sendtoAnalyseBuffer.length == " + sendtoAnalyseBuffer.length);

						receivedChunks.remove(0);
						// Each 0x0d ends a frame, stored with its terminator in a fresh
						// zero-padded array of at least 5 bytes; for example 55 00 ee 0d gives
						// [55,00,ee,0d,00].
						for(int i=0;i<sendtoAnalyseBuffer.length;i++,j++){
							// Past 5 bytes the array grows one slot at a time, so a 7-byte frame
							// ends in an array of exactly 7.
							if(j==receivedbigOne.length) receivedbigOne=Arrays.copyOf(receivedbigOne, j+1);
							receivedbigOne[j]=sendtoAnalyseBuffer[i];
							if(sendtoAnalyseBuffer[i]==0x0d){
								Message message =  handler.obtainMessage();  
								
								message.what = 1; 
								// 5, or the frame length when the frame is longer.
								message.arg1=receivedbigOne.length;
										
									Bundle bundle = new Bundle();  
								bundle.putByteArray("bufferdata",receivedbigOne); 
								message.setData(bundle);  
							
								handler.sendMessage(message); 	
							
								// A fresh array is required because the previous one now belongs
								// to the posted Bundle and would otherwise be overwritten.
								receivedbigOne = new byte[5];
								// Set to -1 because the loop's j++ brings it to 0 for the first
								// byte of the next frame.
								j=-1;
							}
						}
					}
					try {					
							//如果线程被中断，则自己放弃
							if(Thread.currentThread().isInterrupted()){
								Log.e(TAG,"reading interrupted,over"+"  id:"+readThread.getId());	
								break;
							}
												
							int availableSize=inputStream.available();
							if(availableSize<0){
															
								Log.e(TAG,"available <0,over"+" id:"+readThread.getId());	
								break;
							}else if(availableSize==0){
								//暂时没有适用的数据
								try {
									// On interrupt the flag is restored, so the check at the top
									// of the next pass ends the loop.
									sleep(50);// 延时50ms
								} catch (InterruptedException e) {
									e.printStackTrace();
									Thread.currentThread().interrupt();
								}
								continue;
							}else{
								
								// The buffer is sized by a second available() call and queued
								// whole for a later pass to split.
								byte [] sendtoAnalyseBuffer=new byte[inputStream.available()];		//fix the buffer size;
								inputStream.read(sendtoAnalyseBuffer, 0, sendtoAnalyseBuffer.length);
								receivedChunks.add(sendtoAnalyseBuffer); 
								int a = 0;
								// Builds a log-only hex dump: negative bytes are masked to 0..255,
								// so -1 prints as ff, with ';' after each value.
								int[] securesocket = new int[sendtoAnalyseBuffer.length];
								String stringtohexsend = "";
								for(int i=0;i<sendtoAnalyseBuffer.length;i++,a++)
						        {	
									securesocket[a] = sendtoAnalyseBuffer[a];
									if(securesocket[a]<0)
										securesocket[a]=securesocket[a]&0xff;
									stringtohexsend = stringtohexsend + Integer.toHexString(securesocket[a])+";" ;
						        }
								Log.i(TAG,"接收到的原始数据"+stringtohexsend);
							}
						} catch(IOException e){
							Log.e(TAG,"IOException ,over"+" id:"+readThread.getId());
							break;
						}
					// Every pass sleeps 50 ms, so a chunk read in one pass is split into frames in
					// the next.
					try { sleep(50); } catch (InterruptedException e) { e.printStackTrace(); Thread.currentThread().interrupt(); }//延时50ms
				}
			}	
		};
		readThread.start();
		Log.v(TAG, "init thread"+"  id:"+readThread.getId());
	}
	//关闭串口
	public synchronized void closePort() throws IllegalAccessError {
		Log.v(TAG,"SerialPortClose");
		// Clearing running stops the reader loop at its next check, alongside the interrupt below.
		running=false;
		SerialPort.close(fileDescriptor);
		fileDescriptor=null;
		if(readThread!=null){
			readThread.interrupt();
		}
		// powerController stays null if openPort never ran, so power-down is skipped then.
		if(powerController!=null) powerController.endTest();
		Log.v(TAG,"给光功断电");
		// After this, getInstance builds a new object with the handler and running flag it is
		// given.
		if(instance!=null) instance=null;
	}
	//取得读线程是否工作的工作*
	public synchronized boolean isReading() {
		// True only for a started reader that is still alive and has not been flagged for
		// interruption.
		if(readThread==null)
			return false;
		if(readThread.isAlive()){
			if(readThread.isInterrupted())
				return false;
			else
				return true;
		}
		else  return false;
	}	
	
	//串口写数据
	public void write(byte[] sendBuffer){							//发送与读取分离
		// An IOException is printed and swallowed, so callers get no sign that the write failed.
		try {
			outputStream.write(sendBuffer);
			outputStream.flush();
		
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
