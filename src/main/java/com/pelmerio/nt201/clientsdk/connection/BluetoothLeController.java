/*
 * Wraps a BluetoothLeClient for one ConnectionListener. Scan results are stored by device name so
 * that connect can find them later. Client callbacks update the available and connected flags
 * before they are passed on. Outgoing data is framed by FrameParser and written in fixed 20-byte
 * packets. Call startDiscovery and wait for onDeviceFound before calling connect, because connect
 * only knows devices seen in the current scan.
 */
package com.pelmerio.nt201.clientsdk.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.pelmerio.nt201.clientsdk.AppLog;
import com.pelmerio.nt201.clientsdk.protocol.FrameParser;
import com.pelmerio.nt201.clientsdk.bluetooth.BluetoothLeClient;
import com.pelmerio.nt201.clientsdk.bluetooth.BluetoothUtils;

import java.util.HashMap;

public class BluetoothLeController {
	/**
	 * Every write is exactly this many bytes, and the same value is passed to
	 * FrameParser.buildFrame as the packet size.
	 */
	private final int packetSize = 20;
	private final String tag = "BoxController_bluetoothLe";
	private ConnectionListener listener = null;

	private Context context;
	private BluetoothLeClient bluetoothLe = null;
	/**
	 * Maps each advertised name to its device for the current scan. startDiscovery empties it, so
	 * connect can only reach devices seen since the last scan began.
	 */
	private HashMap<String, BluetoothDevice> devicesByName = new HashMap<String, BluetoothDevice>();
	/**
	 * Set from initialize() in the constructor and again by onConnected. onError clears it, and
	 * while it is false startDiscovery and stopDiscovery do nothing.
	 */
	private boolean available = false;
	private boolean connected = false;
	
	private BluetoothLeClient.BluetoothLeCallback callback = new BluetoothLeClient.BluetoothLeCallback() {
		@Override
		public void onDeviceFound(BluetoothDevice device) {
			try{
				String deviceId = device.getName();
				
				// Devices reported with the literal name "(null)" are ignored. A real null name
				// throws at equals and is caught below, so that device is skipped too.
				if (!deviceId.equals("(null)")) {
					// The map is updated on every report so the newest BluetoothDevice object
					// wins, but the listener hears about each name only once per scan.
					boolean isNewFind = !devicesByName.containsKey(deviceId);
					devicesByName.put(deviceId, device);
					if (isNewFind){
						if (listener != null)
							listener.onDeviceFound(deviceId);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		@Override
		public void onConnected() {
			available = true;
			connected = true;
			if (listener != null)
				listener.onConnectSuccess();
		}
		
		@Override
		public void onDataReceived(byte[] data) {
			if (listener != null)
				listener.onDataReceived(data);
		}
		
		@Override
		public void onConnectError(String errorMessage) {
			connected = false;
			if (listener != null)
				listener.onConnectError(errorMessage);
		}
		
		@Override
		public void onError(String errorMessage) {
			available = false;
			connected = false;
			if (listener != null)
				listener.onConnectError(errorMessage);
		}

		@Override
		public void onConnectionLost() {
			connected = false;
			if (listener != null)
				listener.onConnectLost();
		}
	};
	
	public BluetoothLeController(Context context, ConnectionListener listener) {
		this.listener = listener;
		this.context = context;
		bluetoothLe = new BluetoothLeClient(context, callback);
		// If initialize() fails, available stays false and discovery requests are ignored.
		if (bluetoothLe.initialize())
			available = true;
		else
			available = false;
	}
	
	/**
	 * Returns null for any name not seen since the last startDiscovery.
	 */
	private BluetoothDevice findDevice(String deviceID) {
		BluetoothDevice device = null;
		
		if (devicesByName.size() > 0){
			if (devicesByName.containsKey(deviceID)){
				device = devicesByName.get(deviceID);
			}
		}
		return device;
	}

	/**
	 * 开始扫描设备
	 */
	public void startDiscovery() {
		if (available){
			devicesByName.clear();

			//先清零，再开启广播包扫描
			bluetoothLe.stopScan();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			bluetoothLe.startScan();
		}
	}
	
	public void connect(String deviceID) {
		BluetoothDevice device = findDevice(deviceID);
		if (device != null){
			bluetoothLe.connect(device);
		}else{
			// An unknown name is reported through the listener's onConnectError instead of as an
			// exception.
			listener.onConnectError("未找到设备 '" + deviceID + "'");
		}
	}
	
	public void sendData(byte data[]) {

		byte frame[] = FrameParser.buildFrame(FrameParser.PacketType.COMMAND, data, packetSize);

		AppLog.debug("sendData 0 / " + frame.length);

		// write the frame in fixed-size packets, zero-padding the last one
		for (int i=0; i<frame.length; i+=packetSize) {
			byte[] sendBytes = new byte[packetSize];
			for (int j=0; j<packetSize; j++) {
				if (i + j >= frame.length) {
					sendBytes[j] = 0;
				} else {
					sendBytes[j] = frame[i + j];
				}
			}

			String logLine = "";
			// When not connected, each packet is still built but only logged, so the whole frame
			// is dropped with no error returned to the caller.
			if (connected) {
				logLine = "bluetooth.write:" + BluetoothUtils.bytesToString(sendBytes, 0, sendBytes.length);
				AppLog.debug(logLine);

				bluetoothLe.write(sendBytes);
				// Progress counts whole packets, so the last line can exceed the frame length, for
				// example 60 / 45.
				logLine = "sendData " + (i + packetSize) + " / " + frame.length;
			} else {
				logLine = "sendData.bConnected = false";
			}

			AppLog.debug(logLine);
			
		}
	}
	
	public void stopDiscovery() {
		if (available){
			bluetoothLe.stopScan();
		}
	}
	
	public void disconnect() {
		// Unlike the scan methods, disconnect and close are passed on whatever the value of
		// available.
		bluetoothLe.disconnect();
	}
	
	public void close() {
		bluetoothLe.close();
	}

	public boolean isConnected(){
		return connected;
	}

}
