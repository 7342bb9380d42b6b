/*
 * Wraps a RandomAccessFile opened for reading and writing. The constructor seeks to a start
 * offset, write continues at the shared file pointer, and each getContent call seeks before
 * reading, which moves that same pointer. A write made after a read therefore continues where the
 * read stopped.
 */
package com.dalrevex.sdk.util.fileutil;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileAccessI {
	RandomAccessFile oSavedFile;
	long nPos;

	public FileAccessI() throws IOException {
		this("", 0);
	}

	public FileAccessI(String sName, long nPos) throws IOException {
		oSavedFile = new RandomAccessFile(sName, "rw");
		this.nPos = nPos;
		oSavedFile.seek(nPos);
	}

	/**
	 * Returns nLen when the whole slice was written and -1 when an IOException was caught.
	 */
	public synchronized int write(byte[] b, int nStart, int nLen) {
		int n = -1;
		try {
			oSavedFile.write(b, nStart, nLen);
			n = nLen;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return n;
	}

	public class Detail {
		public byte[] b;
		public int length;
	}

	/**
	 *@param nPos
	 *             读取的开始位置
	 * 
	 * */

	public synchronized Detail getContent(long nPos) {
		long mVWPostion = nPos;
		Detail res = new Detail();
		res.b = new byte[1024];
		try {
			oSavedFile.seek(mVWPostion);
			// read returns -1 at end of file and may fill fewer than 1024 bytes; if seek or read
			// throws, length stays 0.
			res.length = oSavedFile.read(res.b);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	public synchronized Detail getContent(long nPos, long nLen) {
		long mVWPostion = nPos;
		Detail res = new Detail();
		res.b = new byte[(int) nLen];
		try {
			oSavedFile.seek(mVWPostion);
			res.length = oSavedFile.read(res.b);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取文件大小
	 * */

	public long getFileLength() {

		Long length = 0L;
		try {
			length = oSavedFile.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;

	}

	/**
	 * 关闭当前文件句柄
	 * 
	 * */

	public void close() {
		try {
			oSavedFile.close();
		} catch (IOException e) {
			e.printStackTrace();

		}

	}
}
