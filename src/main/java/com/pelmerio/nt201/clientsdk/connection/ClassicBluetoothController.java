/*
 * Wraps a ClassicBluetoothClient for one ConnectionListener. Discovery reports only devices whose
 * name contains a fixed marker. Each one is stored under an ID built from its name and part of its
 * hardware address, and connect looks that ID up again. Client callbacks set the available and
 * connected flags before they are passed on. Data is written unframed, and only while connected.
 */
package com.pelmerio.nt201.clientsdk.connection;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.pelmerio.nt201.clientsdk.bluetooth.ClassicBluetoothCallback;
import com.pelmerio.nt201.clientsdk.bluetooth.ClassicBluetoothClient;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassicBluetoothController {
	
	private ConnectionListener listener = null;
	private Context context;
	private ClassicBluetoothCallback deviceListener = new ClassicBluetoothCallback() {
		@Override
		public void onDiscoveryFinished() {
			if (listener != null)
				listener.onDiscoveryFinished();
		}
		
		@Override
		public void onDeviceFound(BluetoothDevice device) {
			// Devices whose names lack the marker are never stored or reported. Unlike the LE
			// controller, a repeat sighting is reported again, and ConnectionManager removes the
			// duplicates.
			if (device.getName().indexOf("NT201") >= 0){
				String deviceId = buildDeviceId(device);
				if (!deviceId.equals("(null)")) {
					devicesByName.put(deviceId, device);
					if (listener != null)
						listener.onDeviceFound(deviceId);
				}
			}
		}
		
		// Batch device lists are ignored; only single onDeviceFound reports fill the map.
		@Override
		public void onDeviceListFound(ArrayList<BluetoothDevice> devices) {
		}
		
		@Override
		public void onConnected() {
			available = true;
			connected = true;
			if (listener != null)
				listener.onConnectSuccess();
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

		@Override
		public void onDataReceived(byte[] data) {
			if (listener != null)
				listener.onDataReceived(data);
		}
	};

	private ClassicBluetoothClient bluetoothClient = null;
	private HashMap<String, BluetoothDevice> devicesByName = new HashMap<String, BluetoothDevice>();
	private boolean available = false;
	private boolean connected = false;

	public ClassicBluetoothController(Context context, ConnectionListener listener) {
		this.listener = listener;
		this.context = context;
		// available reflects whether the adapter is enabled when the controller is built. Later,
		// onError clears it and onConnected sets it.
		bluetoothClient = new ClassicBluetoothClient(context, false);
		bluetoothClient.setCallback(deviceListener);
		if (bluetoothClient.isEnabled())
			available = true;
		else
			available = false;
		
	}
	
	/**
	 * The ID is the upper-cased name, an underscore, then five upper-cased hex digits. The colons
	 * are removed from the address, and characters 6 to 10 of the twelve that remain are kept,
	 * which are the seventh to eleventh digits. Callers only pass devices whose names contain the
	 * marker, so nameFlag is never empty there.
	 */
	private String buildDeviceId(BluetoothDevice findedDevice){
		String nameFlag = "";
		String macAddress = findedDevice.getAddress();
		
		//for NT201, we display mac address as id, eg. NT201_1FA20
		if (findedDevice.getName().indexOf("NT201") >= 0)
			nameFlag = findedDevice.getName().toUpperCase();
		
		return  nameFlag + "_" + macAddress.replace(":", "").substring(6, 11).toUpperCase();
	}
	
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
			// Clearing the map first means connect fails for devices from an earlier scan until
			// they are found again.
			devicesByName.clear();
			bluetoothClient.startDiscovery();
		}
	}
	
	public void connect(String deviceID) {
		BluetoothDevice device = findDevice(deviceID);
		if (device != null){
			bluetoothClient.connect(device, false);
		}else{
			// An unknown ID is reported through onConnectError instead of as an exception.
			listener.onConnectError("连接失败'" + deviceID + "'");
		}
	}
	
	public void sendData(byte data[]) {
		// Data is written raw, and while disconnected it is dropped without any report.
		if (connected){
			bluetoothClient.write(data);
		}
	}
	
	public void disconnect() {
		// Skipped after onError, or when the adapter was disabled at construction.
		if (available){
			bluetoothClient.disconnect();
		}
	}
	
	public void stopDiscovery() {
		bluetoothClient.cancelDiscovery();
	}
	
	
	public void close() {
		bluetoothClient.close();
	}
	
	public boolean isConnected(){
		return connected;
	}
}
