/*
 * Opens a serial device through native calls and wraps the integer fd in a FileDescriptor. open
 * takes an exclusive non-blocking lock, reads the current termios, switches it to raw mode and
 * applies any requested character size, parity and stop bits before the speed. close unwraps the
 * descriptor again. select turns FileDescriptor arrays into integer fd sets, calls the native
 * select and maps the ready fds back to the caller's objects.
 */
package com.ralvivan.support.util;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

import com.ralvivan.support.util.SerialPort.NativeFunctions;
import com.ralvivan.support.util.SerialPort.NativeFunctions.V0.Termios;

public class SerialPortImpl

{
	private static final String TAG = "SerialPortImpl";

	static FileDescriptor open(String serialPortePath, int speed, int flags)
			throws IOException, IllegalStateException
	{
		return open(serialPortePath, speed, flags, null, null, null);
	}

	static FileDescriptor open(String serialPortePath, int speed, int flags,
			TermiosHelper.CSize cSize, TermiosHelper.Parity parity, TermiosHelper.StopBits stopBits)
			throws IOException, IllegalStateException

	{

		// The speed is translated to a native flag first, and -1 means an unsupported speed. The
		// check runs before the device is opened, so a bad speed never leaves an open fd behind.
		int speedFlag = -1;

		if (-1 == (speedFlag = NativeFunctions.xGetSpeedFlag(speed))) { throw new IllegalArgumentException(); }
		int fd = NativeFunctions.open(serialPortePath, flags);

		if (-1 == fd)
		{
			if (SenterLog.isEnabled())
			{
				SenterLog.logError2(TAG, "无法打开串口:" + serialPortePath
						+ " errono:" + NativeFunctions.errno());
			}
			throw new IOException("无法打开串口: errono:"
					+ NativeFunctions.errno());
		}
		// LOCK_EX | LOCK_NB
		else if (0 != NativeFunctions.flock(fd, 6))
		{
			if (SenterLog.isEnabled())
			{
				SenterLog.logError2(TAG, "已经有程序占用了串口:" + serialPortePath
						+ " errono:" + NativeFunctions.errno());
			}
			// The fd is already open at this point, so it is closed before throwing.
			NativeFunctions.close(fd);
			throw new IOException("已经有程序占用了串口: errono:"
					+ NativeFunctions.errno());
		}
		else
		{
			// tcgetattr fills the Termios with the port's current settings, which the helper then
			// changes bit by bit.
			Termios termios = new Termios();
			if (0 != NativeFunctions.tcgetattr(fd, termios))
			{
				NativeFunctions.close(fd);
				throw new IOException("无法对串口:" + serialPortePath
						+ " 执行tcgetattr:错误码为："
						+ ErrnoUtils.ErrnoFormatter.describe(NativeFunctions.errno()));
			}

			// Raw mode is applied before the helper, so the character size, parity and stop bits
			// set below override what cfmakeraw chose. The reverse order would let cfmakeraw
			// overwrite them.
			NativeFunctions.cfmakeraw(termios);

			// The helper is built only if at least one setting was given; a null setting keeps the
			// raw-mode value.
			if (cSize != null || parity != null || stopBits != null)
			{
				TermiosHelper termiosHelper = new TermiosHelper(termios);

				if (cSize != null)
				{
					termiosHelper.setBits(cSize);
				}
				if (parity != null)
				{
					termiosHelper.setParity(parity);
				}
				if (stopBits != null)
				{
					termiosHelper.setStopBits(stopBits);
				}
			}

			// The same flag is used for input and output, so both directions run at one baud rate.
			NativeFunctions.cfsetispeed(termios, speedFlag);
			NativeFunctions.cfsetospeed(termios, speedFlag);

			// TCIFLUSH
			NativeFunctions.tcflush(fd, 0);

			// TCSANOW applies the settings at once instead of waiting for pending output to drain.
			if (0 != NativeFunctions.tcsetattr(fd,
					NativeFunctions.Tcsetattr.TCSANOW, termios))
			{
				NativeFunctions.close(fd);
				throw new IOException("无法对串口:" + serialPortePath
						+ " 执行tcsetattr:错误码为："
						+ ErrnoUtils.ErrnoFormatter.describe(NativeFunctions.errno()));
			}
			// TCIOFLUSH
			NativeFunctions.tcflush(fd, 2);

			FileDescriptor fileDescriptor;
			// The open fd is handed to the caller only in wrapped form; a null wrapper ends in
			// IllegalStateException.
			if (null != (fileDescriptor = NativeFunctions
					.xCreateCorrespondingFileDescriptorByFd(fd)))
			{
				return fileDescriptor;
			}
			else
			{
				throw new IllegalStateException("串口无法被封装");
			}

		}

	}

	/**
	 * When a speed is given it is only checked for support, never applied. The device is opened
	 * and wrapped without the lock or any termios setup.
	 */
	private FileDescriptor openTest(String serialPortePath, Integer speed,
			int flags, TermiosHelper.CSize cSize, TermiosHelper.Parity parity, TermiosHelper.StopBits stopBits)
			throws IOException, IllegalStateException

	{
		int fd;
		FileDescriptor fileDescriptor;

		if (speed != null)
		{
			if (-1 == NativeFunctions.xGetSpeedFlag(speed))
			{
				throw new IllegalArgumentException();
			}
		}
		if (-1 == (fd = NativeFunctions.open(serialPortePath, flags)))
		{
			throw new IOException("无法打开串口");
		}
		else if (null != (fileDescriptor = NativeFunctions
				.xCreateCorrespondingFileDescriptorByFd(fd)))
		{
			return fileDescriptor;
		}
		else { throw new IllegalStateException("串口无法被封装"); }
	}

	static void close(FileDescriptor fd)
	{

		// Null or already invalid descriptors are ignored; otherwise the integer fd is read out of
		// the wrapper and closed natively.
		if (fd != null && fd.valid())
		{
			NativeFunctions.close(NativeFunctions
					.xPeekFdFromCorrespondingFileDescriptor(fd));
		}
	}

	static SelectResult select(
			FileDescriptor[] readFileDescriptors,
			FileDescriptor[] writeFileDescriptors,
			FileDescriptor[] errorFileDescriptors, long outSeconds,
			long outNanoSeconds)
	{

		// The three maps key integer fd to the caller's FileDescriptor. They serve both to reject
		// duplicates within a set and to translate ready fds back after the native call.
		HashMap<Integer, FileDescriptor> fileDescriptorMapForR = new HashMap<Integer, FileDescriptor>();
		HashMap<Integer, FileDescriptor> fileDescriptorMapForW = new HashMap<Integer, FileDescriptor>();
		HashMap<Integer, FileDescriptor> fileDescriptorMapForE = new HashMap<Integer, FileDescriptor>();

		int[] fdsR = null;
		int[] fdsW = null;
		int[] fdsE = null;

		// The native select fills index 0 with ready read fds, 1 with write fds and 2 with error
		// fds, matching how the results are mapped below.
		int[] fdsReay[] = new int[3][];

		// 检查，转换FileDescriptor为fd整数，杜绝重复的FileDescriptor
		if (readFileDescriptors != null && readFileDescriptors.length > 0)
		{
			// A null or invalid entry, or the same fd listed twice in the read set, throws
			// IllegalArgumentException. The same fd may still appear in different sets.
			for (FileDescriptor fileDescriptor : readFileDescriptors)
			{
				if (null == fileDescriptor || !fileDescriptor.valid())
				{
					throw new IllegalArgumentException();
				}
				else
				{
					int fd = NativeFunctions
							.xPeekFdFromCorrespondingFileDescriptor(fileDescriptor);

					if (fileDescriptorMapForR.containsKey(fd))
					{
						throw new IllegalArgumentException();
					}
					else
					{
						fileDescriptorMapForR.put(fd, fileDescriptor);
					}
				}
			}
		}
		if (writeFileDescriptors != null && writeFileDescriptors.length > 0)
		{
			for (FileDescriptor fileDescriptor : writeFileDescriptors)
			{
				// The write and error loops call valid() directly, so a null entry there raises
				// NullPointerException instead.
				if (!fileDescriptor.valid())
				{
					throw new IllegalArgumentException();
				}
				else
				{
					int fd = NativeFunctions
							.xPeekFdFromCorrespondingFileDescriptor(fileDescriptor);

					if (fileDescriptorMapForW.containsKey(fd))
					{
						throw new IllegalArgumentException();
					}
					else
					{
						fileDescriptorMapForW.put(fd, fileDescriptor);
					}
				}
			}
		}
		if (errorFileDescriptors != null && errorFileDescriptors.length > 0)
		{
			for (FileDescriptor fileDescriptor : errorFileDescriptors)
			{
				if (!fileDescriptor.valid())
				{
					throw new IllegalArgumentException();
				}
				else
				{
					int fd = NativeFunctions
							.xPeekFdFromCorrespondingFileDescriptor(fileDescriptor);

					if (fileDescriptorMapForE.containsKey(fd))
					{
						throw new IllegalArgumentException();
					}
					else
					{
						fileDescriptorMapForE.put(fd, fileDescriptor);
					}
				}
			}
		}

		// A set left empty stays null, so the native call receives null for it.
		if (!fileDescriptorMapForR.isEmpty())
		{
			// Key order follows the HashMap and is unspecified. This is harmless because results
			// are looked up by fd value, not by position.
			Integer[] tmpFds = fileDescriptorMapForR.keySet().toArray(
					new Integer[0]);

			fdsR = new int[tmpFds.length];

			for (int i = 0; i < tmpFds.length; i++)
			{
				fdsR[i] = tmpFds[i];
			}
		}

		if (!fileDescriptorMapForW.isEmpty())
		{
			Integer[] tmpFds = fileDescriptorMapForW.keySet().toArray(
					new Integer[0]);
			fdsW = new int[tmpFds.length];

			for (int i = 0; i < tmpFds.length; i++)
			{
				fdsW[i] = tmpFds[i];
			}
		}

		if (!fileDescriptorMapForE.isEmpty())
		{
			Integer[] tmpFds = fileDescriptorMapForE.keySet()
					.toArray(new Integer[0]);

			fdsE = new int[tmpFds.length];
			for (int i = 0; i < tmpFds.length; i++)
			{
				fdsE[i] = tmpFds[i];
			}
		}

		int libResult = NativeFunctions.select(fdsR, fdsW, fdsE, outSeconds,
				outNanoSeconds, fdsReay);

		// Only a positive count has ready fds to translate. For example, if fdsReay[0] is {7},
		// readyR[0] is the FileDescriptor that was registered under 7 in the read map.
		if (libResult > 0)
		{
			FileDescriptor[] readyR = null;
			FileDescriptor[] readyW = null;
			FileDescriptor[] readyE = null;

			if (fdsReay[0] != null && fdsReay[0].length > 0)
			{
				readyR = new FileDescriptor[fdsReay[0].length];

				for (int i = 0; i < readyR.length; i++)
				{
					readyR[i] = fileDescriptorMapForR.get(fdsReay[0][i]);
				}
			}

			if (fdsReay[1] != null && fdsReay[1].length > 0)
			{
				readyW = new FileDescriptor[fdsReay[1].length];

				for (int i = 0; i < readyW.length; i++)
				{
					readyW[i] = fileDescriptorMapForW.get(fdsReay[1][i]);
				}
			}

			if (fdsReay[2] != null && fdsReay[2].length > 0)
			{
				readyE = new FileDescriptor[fdsReay[2].length];

				for (int i = 0; i < readyE.length; i++)
				{
					readyE[i] = fileDescriptorMapForE.get(fdsReay[2][i]);
				}
			}

			return new SelectResult(SelectResult.States.ValueOf(libResult), readyR, readyW,
					readyE);
		}
		else
		{
			// Zero maps to Timeout and a negative value to Failed, both with empty ready arrays.
			return new SelectResult(SelectResult.States.ValueOf(libResult), null, null, null);
		}
	}

	/**
	 * 
	 * 此类主要用来向termios添加标志
	 * <p>
	 * termios已有的标志优先保留
	 * 
	 */
	public final static class TermiosHelper
	{
		/**
		 * The helper holds the caller's Termios and changes its c_cflag in place; open passes that
		 * same object to tcsetattr.
		 */
		private final Termios termios;

		/**
		 * 本例必须与 {@link Termios}建立关联
		 * 
		 * @param termios
		 */

		TermiosHelper(Termios termios)
		{
			if (termios == null) throw new NullPointerException();
			this.termios = termios;
		}

		public enum CSize
		{
			CSize5, CSize6, CSize7, CSize8;

			/**
			 * The values are octal. CSIZE is 003<<4 (060), the same bits as CS8, so clearing CSIZE
			 * and then OR-ing one size leaves exactly one size set. For example, CS7 gives
			 * (c_cflag & ~060) | 040.
			 */
			private final static int CSIZE = 003 << 4;
			private final static int CS5 = 000 << 4;
			private final static int CS6 = 001 << 4;
			private final static int CS7 = 002 << 4;
			private final static int CS8 = 003 << 4;
		}

		public enum Parity
		{
			Non,
			Odd,// 奇校验
			Event,// 偶校验
			Mark,// 标记
			Space;// 空格

			private final static int PARENB = 00400;
			private final static int PARODD = 01000;
			/**
			 * CMSPAR together with PARENB selects stick parity; PARODD then chooses mark (set) or
			 * space (clear).
			 */
			private final static int CMSPAR = 010000000000;
		}

		public enum StopBits
		{

			StopBits1, StopBits2;

			private final static int CSTOPB = 0100;
		}

		/**
		 * 设置比特宽度，保持termios的其它标志不变
		 * 
		 * @param cSize
		 * @throws NullPointerException
		 *             当cSize为null时
		 * @throws IllegalArgumentException
		 *             无效的值 {@code cSize}
		 * 
		 */
		void setBits(CSize cSize)
		{
			// A null cSize makes the enum switch throw NullPointerException; the default branch is
			// reached by none of the four constants.
			switch (cSize)
			{
				case CSize5:
					termios.c_cflag = (termios.c_cflag & ~CSize.CSIZE)
							| CSize.CS5;
					break;
				case CSize6:
					termios.c_cflag = (termios.c_cflag & ~CSize.CSIZE)
							| CSize.CS6;
					break;
				case CSize7:
					termios.c_cflag = (termios.c_cflag & ~CSize.CSIZE)
							| CSize.CS7;
					break;
				case CSize8:
					termios.c_cflag = (termios.c_cflag & ~CSize.CSIZE)
							| CSize.CS8;
					break;
				default:
					throw new IllegalArgumentException();
			}

		}

		/**
		 * 设置校验标志，保持termios的其它标志不变
		 * 
		 * @param parity
		 * @throws NullPointerException
		 *             当parity为null时
		 * @throws IllegalArgumentException
		 *             无效的值 {@code parity}
		 * 
		 */
		void setParity(Parity parity)
		{
			// All three parity bits are cleared first, so no earlier parity mode survives; Non
			// leaves them all clear.
			termios.c_cflag &= ~Parity.PARENB;
			termios.c_cflag &= ~Parity.PARODD;
			termios.c_cflag &= ~Parity.CMSPAR;
			switch (parity)
			{
				case Event:
					termios.c_cflag |= Parity.PARENB;
					break;

				case Mark:
					termios.c_cflag |= Parity.PARENB | Parity.PARODD;
					termios.c_cflag |= Parity.CMSPAR;
					break;

				case Non:

					break;

				case Odd:
					termios.c_cflag |= Parity.PARENB | Parity.PARODD;

					break;

				case Space:
					termios.c_cflag |= Parity.PARENB;
					termios.c_cflag |= Parity.CMSPAR;
					break;

				default:
					throw new IllegalArgumentException();

			}
		}

		/**
		 * 设置停止位
		 * 
		 * @param stopBits
		 * @throws NullPointerException
		 *             当stopBits为null时
		 * @throws IllegalArgumentException
		 *             无效的值{@code stopBits}
		 * 
		 */
		void setStopBits(StopBits stopBits)
		{
			// CSTOPB set means two stop bits, cleared means one.
			switch (stopBits)
			{
				case StopBits1:
					termios.c_cflag &= ~StopBits.CSTOPB;
					break;
				case StopBits2:
					termios.c_cflag |= StopBits.CSTOPB;
					break;
				default:
					throw new IllegalArgumentException();
			}
		}

	}

	/**
	 * Result of select. Its state is derived from the native return value, and null ready arrays
	 * are replaced by a shared empty array so the getters never return null.
	 */
	static final class SelectResult extends com.ralvivan.support.util.SerialPort.SelectResult
	{
		private final State state;
		
		private final FileDescriptor[] rs;
		private final FileDescriptor[] ws;
		private final FileDescriptor[] es;
		private final static FileDescriptor[] empty=new FileDescriptor[0];

		private SelectResult(State state, FileDescriptor[] rs,
				FileDescriptor[] ws, FileDescriptor[] es)
		{
			if (state == null) { throw new NullPointerException(); }
			this.state = state;
			this.rs = rs != null ? rs : empty;
			this.ws = ws != null ? ws : empty;
			this.es = es != null ? es : empty;
		}

		private static class States
		{
			/**
			 * Follows the select convention: a positive count means Succeed, 0 means Timeout and a
			 * negative value means Failed.
			 */
			public static final State ValueOf(int libSelectResult)
			{
				if (libSelectResult > 0)
					return State.Succeed;
				else if (libSelectResult == 0)
					return State.Timeout;
				else
					return State.Failed;
			}
		}

		@Override
		public State getState()
		{
			return state;
		}

		@Override
		public FileDescriptor[] getFdsReadyForRead()
		{
			// Every getter throws unless the state is Succeed. Arrays are returned as clones, so
			// callers cannot change the stored result.
			if (state != State.Succeed) { throw new IllegalStateException(
					"Select没有任何文件就绪"); }
			return rs.clone();
		}

		@Override
		public FileDescriptor[] getFdsReadyForWrite()
		{
			if (state != State.Succeed) { throw new IllegalStateException(
					"Select没有任何文件就绪"); }
			return ws.clone();
		}

		@Override
		public FileDescriptor[] getFdsErrorOccurred()
		{
			if (state != State.Succeed) { throw new IllegalStateException(
					"Select没有任何文件就绪"); }
			return es.clone();
		}

		@Override
		public boolean isSomeFilesReadyForRead()
		{
			if (state != State.Succeed) { throw new IllegalStateException(
					"Select没有任何文件就绪"); }
			return this.rs != null && this.rs.length != 0;
		}

		@Override
		public boolean isSomeFilesReadyForWrite()
		{
			if (state != State.Succeed) { throw new IllegalStateException(
					"Select没有任何文件就绪"); }
			return this.ws != null && this.ws.length != 0;
		}

		@Override
		public boolean isSomeFilesErrorOccurrd()
		{
			if (state != State.Succeed) { throw new IllegalStateException(
					"Select没有任何文件就绪"); }
			return this.es != null && this.es.length != 0;	
		}

	}
}
