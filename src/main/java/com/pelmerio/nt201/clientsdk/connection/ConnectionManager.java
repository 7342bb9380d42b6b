/*
 * Picks one transport controller from the ConnectionType given at construction and forwards
 * discovery, connect, send and shutdown calls to it. Every controller reports to the private
 * deviceListener. That listener filters out repeat device IDs within a scan and passes each event
 * through dispatchEvent to all registered application listeners. Both Bluetooth LE types share
 * BluetoothLeController, and WIFI uses WifiController. Only the controller for the chosen type is
 * created; the other controller fields stay null.
 */
package com.pelmerio.nt201.clientsdk.connection;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ConnectionManager {
	
	public enum ConnectionType {
		BLUETOOTH30,
		BLUETOOTHLE_40,
		BLUETOOTHLE_42,
		WIFI,
	}
	
	private Context context;
	/**
	 * IDs already announced in the current discovery. startDiscovery empties it, so a device is
	 * announced as new again in each scan.
	 */
	private ArrayList<String> foundDevices = new ArrayList<String>();
	private ConnectionListener deviceListener = new ConnectionListener() {
		
		@Override
		public void onDiscoveryFinished() {
			dispatchEvent(ConnectionEvent.DiscoveryFinished, "");
		}
		
		@Override
		public void onDeviceFound(String searchedDeviceID) {
			// A linear search announces each ID once per scan in the order first seen, even though
			// the classic controller reports every sighting.
			boolean bExistFlag = false;
			
			for (int i = 0; i < foundDevices.size(); i++) {
				String exitingDeviceID = foundDevices.get(i);
				if (exitingDeviceID.equals(searchedDeviceID)) {
					bExistFlag = true;
					break;
				}
			}
			if (!bExistFlag) {
				foundDevices.add(searchedDeviceID);
				dispatchEvent(ConnectionEvent.FindNewDevice, searchedDeviceID);
			}
		}
		
		@Override
		public void onDataReceived(byte[] data) {
			dispatchEvent(ConnectionEvent.DataReceive, data);
		}
		
		@Override
		public void onConnectSuccess() {
			dispatchEvent(ConnectionEvent.ConnectSuccess, "");
		}
		
		@Override
		public void onConnectError(String errorMessage) {
			dispatchEvent(ConnectionEvent.ConnectError, errorMessage);
		}

		@Override
		public void onConnectLost() {
			dispatchEvent(ConnectionEvent.ConnectLoss, "");
		}
	};
	
	private ClassicBluetoothController classicController = null;
	private BluetoothLeController leController = null;
	private WifiController wifiController = null;

	/**
	 * Holds a HashSet, so a listener added twice is kept once, and listeners are called in no
	 * fixed order.
	 */
	private Collection listeners;
	private ConnectionType type = ConnectionType.BLUETOOTH30;

	public ConnectionManager(@NonNull Context context, @NonNull ConnectionListener l, @NonNull ConnectionType t){
		this.context = context;
		// The constructor's listener is the first entry; addListener can register more.
		addListener(l);
		type = t;
		// The type never changes after this, so each method below branches on it to reach the one
		// controller created here.
		switch (type) {
		case BLUETOOTH30:
			classicController = new ClassicBluetoothController(context, deviceListener);
			break;
			
		case BLUETOOTHLE_40:
			leController = new BluetoothLeController(context, deviceListener);
			break;			
			
		case BLUETOOTHLE_42:
			
			leController = new BluetoothLeController(context, deviceListener);
			break;
			
		case WIFI:
			wifiController = new WifiController();
			break;
		}
	}

	/**
	 * Turns an event and its payload back into the matching callback on every listener. String
	 * payloads go through "" + data, so a null payload arrives as the text "null". DataReceive
	 * casts the payload to byte[].
	 */
	private void dispatchEvent(ConnectionEvent event, Object data){
		Iterator ls = listeners.iterator();
		while (ls.hasNext()){
			ConnectionListener l = (ConnectionListener)ls.next();
			switch (event){
			case DiscoveryFinished:
				l.onDiscoveryFinished();
				break;
				
			case FindNewDevice:
				l.onDeviceFound("" + data);
				break;
				
			case ConnectSuccess:
				l.onConnectSuccess();
				break;
				
			case ConnectError:
				l.onConnectError("" + data);
				break;
				
			case ConnectLoss:
				l.onConnectLost();
				break;
				
			case DataReceive:
				l.onDataReceived((byte[])data);
				break;
			}
		}
	}

	public void startDiscovery(){
		foundDevices.clear();
		switch (type) {
		case BLUETOOTH30:
			classicController.startDiscovery();
			break;
			
		case BLUETOOTHLE_40:
			leController.startDiscovery();
			break;
			
		case BLUETOOTHLE_42:
			leController.startDiscovery();
			break;
			
			
		case WIFI:
			wifiController.startDiscovery();
			break;
		}
	}

	public void addListener(ConnectionListener l){
		if (listeners == null)
			listeners = new HashSet();
		listeners.add(l);
	}

	public void connect(String deviceID) {
		switch (type) {
		case BLUETOOTH30:
			if (classicController != null)
				classicController.connect(deviceID);
			break;
			
		case BLUETOOTHLE_40:
			if (leController != null)
				leController.connect(deviceID);
			break;
		
		case BLUETOOTHLE_42:
			if (leController != null)
				leController.connect(deviceID);
			break;	
			
		case WIFI:
			wifiController.connect(deviceID);
			break;
		}
	}

	public void sendData(byte data[]) {
		switch (type) {
		case BLUETOOTH30:
			classicController.sendData(data);
			break;
			
		case BLUETOOTHLE_40:
			leController.sendData(data);
			break;
			
		case BLUETOOTHLE_42:
			leController.sendData(data);
			break;
			
		case WIFI:
			wifiController.sendData(data);
			break;
		}
	}
	
	public void disconnect() {
		switch (type) {
		case BLUETOOTH30:
			if (classicController != null)
				classicController.disconnect();
			break;
			
		case BLUETOOTHLE_40:
			if (leController != null)
				leController.disconnect();
			break;
		case BLUETOOTHLE_42:
			if (leController != null)
				leController.disconnect();
			break;
			
		case WIFI:
			wifiController.disconnect();
			break;
		}
	}
	
	public void stopDiscovery() {
		switch (type) {
		case BLUETOOTH30:
			classicController.stopDiscovery();
			break;
			
		case BLUETOOTHLE_40:
			leController.stopDiscovery();
			break;
			
		case BLUETOOTHLE_42:
			leController.stopDiscovery();
			break;
			
		case WIFI:
			wifiController.stopDiscovery();
			break;
		}
		// The 500 ms pause blocks the calling thread after every stop, whatever the transport.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	public void close() {
		switch (type) {
		case BLUETOOTH30:
			classicController.close();
			break;
			
		case BLUETOOTHLE_40:
			leController.close();
			break;
			
		case BLUETOOTHLE_42:
			leController.close();
			break;
				
			
		case WIFI:
			wifiController.close();
			break;
		}
	}
	
	public boolean isConnected(){
		// For the WIFI type this is always false.
		boolean bConnected = false;
		
		switch (type) {
		case BLUETOOTH30:
			bConnected = classicController.isConnected();
			break;
			
		case BLUETOOTHLE_40:
			bConnected = leController.isConnected();
			break;
		case BLUETOOTHLE_42:
			bConnected = leController.isConnected();
			break;
			
		case WIFI:
			bConnected = wifiController.isConnected();
			break;
		}
		
		return bConnected;
	}
}
