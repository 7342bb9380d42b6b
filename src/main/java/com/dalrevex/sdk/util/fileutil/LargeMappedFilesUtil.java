/*
 * Maps a whole file read-only into memory at construction and copies slices of that mapping into
 * Detail objects. The mapping covers the file length at that moment, so later growth of the file
 * is not seen by getContent.
 */
package com.dalrevex.sdk.util.fileutil;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class LargeMappedFilesUtil {

	public LargeMappedFilesUtil(String filePath) {
		try {
			randomAccessFile = new RandomAccessFile(filePath, "rw");
			fileChannel = randomAccessFile.getChannel();
			out = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0,
					randomAccessFile.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	public long getFileLength() {
		Long length = 0L;
		try {
			length = randomAccessFile.length();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;
	}

	public void close() {
		try {
			fileChannel.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	private RandomAccessFile randomAccessFile;
	private FileChannel fileChannel;
	private MappedByteBuffer out;
	public class Detail{

		public byte[] b;

		public int length;
	}
	/**
	 * 读文件，
	 * */

	public Detail getContent(long nPos) {

		// Clamps the slice to at most 1024 bytes and to what remains: with limit 3000 and nPos
		// 2500 it reads 500, and at or past the end it reads 0.
		return getContent(nPos, (int) Math.max(0, Math.min(1024, out.limit() - nPos)));
	}
	
	
	
	public Detail getContent(long nPos, int nLen) {
		Detail res = new Detail();
		// A zero length still allocates 1024 bytes, but the loop copies nothing and length is 0.
		res.b = new byte[nLen == 0 ? 1024 : nLen];

		for (long i = nPos; i < nPos + nLen; i++) {
			res.b[(int) (i - nPos)] = out.get((int) i);
		}
		res.length = nLen;

		return res;
	}

}
