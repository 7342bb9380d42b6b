/*
 * Holds a byte array payload, copied element by element into a new array at construction and
 * exposed through getFile; getSignal returns null rather than command text.
 */
package com.dalrevex.sdk.service.signal.cmd;

public class FileByteArraySignal extends BaseSignal{

       private byte[] file;
	
	public FileByteArraySignal(byte[] file){
		
		this.file = new byte[file.length];
		for(int i=0;i<file.length;i++){
			
			this.file[i] = (byte) byteToInt(file[i]);
		}
	}
	
	public byte[] getFile(){
		
		return this.file;
	}
	
	public static int byteToInt(byte data){
		
		return data & 0xFF;
	}
	
	@Override
	public String getSignal() {
     	
		return null;
	}
}
