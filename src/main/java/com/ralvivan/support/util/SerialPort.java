/*
 * Provides static entry points for opening, closing and polling serial devices, passing each call
 * on to SerialPortImpl. Millisecond timeouts are split here into the seconds and microseconds pair
 * that SerialPortImpl.select takes. Select outcomes come back as a SelectResult, whose state and
 * ready lists the reading helpers reduce to a boolean or an array. Attribution bundles the open
 * parameters so one object can be passed to open. NativeFunctions loads the StSerialPort native
 * library on first initialization and exposes its V0 bindings, plus constants for open flags,
 * flock operations, tcflush queues and a TCSANOW value chosen by the library's reported version.
 */
package com.ralvivan.support.util;

import com.ralvivan.obfuscation.KeepMarkerInterfaces;
import com.ralvivan.support.util.SerialPortImpl.TermiosHelper.CSize;
import com.ralvivan.support.util.SerialPortImpl.TermiosHelper.Parity;
import com.ralvivan.support.util.SerialPortImpl.TermiosHelper.StopBits;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 串口操作的入口，具体实现由 SerialPortImpl 以及本地库 StSerialPort 完成。
 **/
public final class SerialPort {
	/**
	 * 打开 com 串口设备
	 * 
	 * @param path
	 *            com 串口对应设备文件路径
	 * @param bandrate
	 *            波特率
	 * @param flags
	 *            打开文件的标记。具体请参照 open 系统函数
	 * @return 返回指向打开文件的句柄
	 * @throws IOException
	 *             串口打开异常
	 * @note. path 必须是一个已经存在并且是可读可写的，参考 open 系统函数
	 * 
	 *        eg.调用方法 open("/dev/ttyACM0", 115200, O_RDWR)
	 */
	public static FileDescriptor open(
			String path,
			int bandrate,
			int flags)
			throws IOException, IllegalStateException {
		// Flags are passed on unchanged; because the Open constants are octal literals,
		// Open.O_RDWR | Open.O_NOCTTY is 2 | 256 = 258.
		return SerialPortImpl.open(path, bandrate, flags);
	}

	/**
	 * 打开 com 串口设备 <p>
	 * 使用的打开标记为 O_RDWR | O_NOCTTY | O_EXCL
	 * 
	 * @param path
	 *            com 串口对应设备文件路径
	 * @param bandrate
	 *            波特率
	 * @return 返回指向打开文件的句柄
	 * @throws IOException
	 *             串口打开异常
	 */
	public static FileDescriptor open(
			String path,
			int bandrate)
			throws IOException, IllegalStateException {
		// 386 is the sum of Open.O_RDWR (2), Open.O_EXCL (octal 0200 = 128) and Open.O_NOCTTY
		// (octal 0400 = 256), matching the flags named in the Javadoc.
		return SerialPortImpl.open(path, bandrate, 386);
	}
	

	/**
	 * Unpacks every field into the six-argument overload; attribution itself must not be null,
	 * since its accessors are called directly. Size, parity and stop bits are null when it was
	 * built with the three-argument factory.
	 */
	public static FileDescriptor open(Attribution attribution)
			throws IOException, IllegalStateException {
		return SerialPortImpl.open(
				attribution.path(),
				attribution.bandrate(),
				attribution.flags(),
				attribution.csize(),
				attribution.parity(),
				attribution.stopBits());
	}

	/**
	 * Same as the three-argument open, but character size, parity and stop bits are also handed to
	 * SerialPortImpl as given.
	 */
	public static FileDescriptor open(
			String path,
			int bandrate,
			int flags,
			CSize csize,
			Parity parity,
			StopBits stopBits)
			throws IOException, IllegalStateException {
		return SerialPortImpl.open(path, bandrate, flags, csize, parity,
				stopBits);
	}

	/**
	 * 关闭打开的串口
	 * 
	 * @param fd
	 */
	public static void close(final FileDescriptor fd) {
		SerialPortImpl.close(fd);
	}

	/**
	 * @param fd 文件描述符
	 * @param timeOutInMilliSecond 超时时间
	 * @return fd描述的serialport是否可读,出错则返回false</p>
	 * */
	public static boolean selectForReading(
			FileDescriptor fd,
			long timeOutInMilliSecond)
	{
		// Splits the millisecond timeout into whole seconds and leftover microseconds, so 2500 ms
		// becomes 2 s and 500 * 1000 = 500000 µs; only the read set is given, with null write and
		// exception sets.
		SelectResult result = select(
				new FileDescriptor[] {fd},
				null,
				null,
				timeOutInMilliSecond / 1000,
				(timeOutInMilliSecond % 1000) * 1000);
		// Timeout and Failed both give false, so this overload cannot tell an elapsed timeout from
		// an error; the array overload keeps them apart.
		return result.getState()  ==  SelectResult.State.Succeed;
	}
	/**
	 * 批量串口描述符 读文件描述符是否可读的查询
	 * @param timeoutInmilliseconds  超时时间 单位：毫秒
	 * @return 返回可读的文件列表<p>
	 *         null ：出错或无可读文件<p>
	 *         FileDescriptor[] ：有可用数据可以读<p>
	 *         FileDescriptor[0] ：超时无数据可以读
	 *         
	 */
	public static FileDescriptor[] selectForReading(
			long timeoutInmilliseconds,
			FileDescriptor... readFdss) {
		// Uses the same seconds/microseconds split; a negative timeout keeps its sign in both
		// parts because Java's % follows the dividend, so -1500 ms gives -1 s and -500000 µs.
		SelectResult selectResult = select(readFdss, null, null,
				timeoutInmilliseconds / 1000,
				(timeoutInmilliseconds % 1000) * 1000
				);
		if (selectResult.getState() == SelectResult.State.Succeed) {
			// A Succeed state with no read-ready descriptor returns null, the same value a Failed
			// select yields.
			if (selectResult.isSomeFilesReadyForRead()) {
				return selectResult.getFdsReadyForRead();
			} else {
				return null;
			}
		} else {
			// Only an elapsed timeout produces an empty array, so callers tell it from errors by
			// checking null versus length 0.
			if (selectResult.getState() == SelectResult.State.Timeout) {
				return new FileDescriptor[0];
			} else {
				return null;
			}
		}

	}

	/*
	 * @说明 : 通过 select 函数查询阻塞在读，写，异常操作上的文件 <br>
	 * @参数readFds 读文件描述符集合 <br>
	 * @参数writeFds 写文件描述符集合 <br>
	 * @参数exceptionFds io错误文件描述符集合 <br>
	 * @参数timeoutInseconds 超时时间，单位秒 <br>
	 * @参数timeOutInmicroSeconds 超时时间，单位微秒 <br>
	 */
	public static SelectResult select(FileDescriptor[] readFds,
			FileDescriptor[] writeFds, 
			FileDescriptor[] exceptionFds,
			long timeoutInseconds,
			long timeOutInmicroSeconds) {
		return SerialPortImpl.select(readFds, writeFds, exceptionFds,
				timeoutInseconds, timeOutInmicroSeconds);
	}

	/**
	 * Millisecond form of select using the same split; 1000 ms becomes 1 s and 0 µs.
	 */
	public static SelectResult select(
			FileDescriptor[] readFds,
			FileDescriptor[] writeFds,
			FileDescriptor[] exceptionFds,
			long timeOutInmilliseconds) {
		return SerialPortImpl.select(
				readFds,
				writeFds,
				exceptionFds,
				timeOutInmilliseconds / 1000,
				(timeOutInmilliseconds % 1000) * 1000);
	}

	/**
	 * Carries the outcome of one select call; the package-private constructor means only classes
	 * in this package can subclass it. The reading helpers check getState before touching the
	 * ready lists.
	 */
	public static abstract class SelectResult {
		SelectResult() {
			super();
		}

		public static enum State {
			/** 失败，超时，成功 */
			Failed, Timeout, Succeed;
		}

		/** 是否有 读，写，错误 文件准备就绪 */
		public abstract boolean isSomeFilesReadyForRead();

		public abstract boolean isSomeFilesReadyForWrite();

		public abstract boolean isSomeFilesErrorOccurrd();

		/** 获取准备就绪的 读，写，错误 文件 */
		public abstract FileDescriptor[] getFdsReadyForRead();

		public abstract FileDescriptor[] getFdsReadyForWrite();

		public abstract FileDescriptor[] getFdsErrorOccurred();

		/** select 操作状态结果 */
		public abstract State getState();
	}

	/** 串口参数 */
	public static final class Attribution {
		/**
		 * Parameter set fixed at construction; path is checked non-null, while the other fields
		 * are stored exactly as given.
		 */
		private final String path;
		private final int bandrate;
		private final int flags;
		private final CSize csize;
		private final Parity parity;
		private final StopBits stopBits;

		private Attribution(
				String path,
				int bandrate,
				int flags,
				CSize cSize,
				Parity parity,
				StopBits stopBits) {
			super();
			// A null path is rejected here, so open(Attribution) never receives one; bandrate and
			// flags are not range-checked.
			if (path == null)
				throw new IllegalArgumentException();
			this.path = path;
			this.bandrate = bandrate;
			this.flags = flags;
			this.csize = cSize;
			this.parity = parity;
			this.stopBits = stopBits;
		}

		/** 返回一个构件实例 */
		public static Attribution newInstanceOf(
				String path,
				int bandrate,
				int flags,
				CSize cSize,
				Parity parity,
				StopBits stopBits) {
			return new Attribution(path, bandrate, flags, cSize, parity,
					stopBits);
		}

		/** 返回一个构件实例 */
		public static Attribution newInstanceOf(
				String path,
				int bandrate,
				int flags) {
			// Leaves character size, parity and stop bits null, and open(Attribution) passes those
			// nulls straight on to SerialPortImpl.
			return new Attribution(path, bandrate, flags, null, null, null);
		}

		public String path() {
			return path;
		}

		public int bandrate() {
			return bandrate;
		}

		public int flags() {
			return flags;
		}

		public CSize csize() {
			return csize;
		}

		public Parity parity() {
			return parity;
		}

		public StopBits stopBits() {
			return stopBits;
		}

		@Override
		public String toString() {
			// Flags are left out of the text, and null line settings print as "null" through
			// string concatenation.
			return "path:" + path + ",bandrate:" + bandrate + ",size:" + csize
					+ ",parity:" + parity + ",stopbit:" + stopBits;
		}
	}

	/**
	 * so中的功能函数
	 * 
	 */
	public static final class NativeFunctions {
		/**
		 * Forwards to the private native getMinVersion; getMaxEdition does the same with
		 * getMaxVersion.
		 */
		public static int getMinEdition() {
			return getMinVersion();
		}

		public static int getMaxEdition() {
			return getMaxVersion();
		}

		private static native int getMinVersion();

		private static native int getMaxVersion();

		static {
			// Runs once, when NativeFunctions is first initialized, so the StSerialPort library is
			// loaded before any static method of this class runs; a missing library surfaces as an
			// UnsatisfiedLinkError from loadLibrary.
			System.loadLibrary("StSerialPort");
		}

		/**
		 * 返回 so 中实现的适配层版本
		 */
		public static int getVersion() {
			return V0.getVersion();
		}

		/** 返回 sizeof(long) 的值，版本 0 固定为 4 */
		public static int sizeOfLong() {
			// Version 0 returns a fixed 4 without asking native code, version 1 asks the library,
			// and any other version throws UnsupportedOperationException.
			switch (V0.getVersion()) {
			case 0:
				return 4;
			case 1:
				return V0.sizeOfLong();
			default:
				throw new UnsupportedOperationException();
			}
		}

		/**
		 * From here on each method forwards one-to-one to the matching V0 native, and most take
		 * raw int descriptors rather than FileDescriptor objects.
		 */
		public static int open(
				String path,
				int flag) {
			return V0.open(path, flag);
		}

		public static int tcgetattr(
				int fd,
				V0.Termios options) {
			return V0.tcgetattr(fd, options);
		}

		public static int tcsetattr(
				int fd,
				int actionAfter,
				V0.Termios options) {
			return V0.tcsetattr(fd, actionAfter, options);
		}

		public static int cfmakeraw(V0.Termios options) {
			return V0.cfmakeraw(options);
		}

		public static int cfgetispeed(V0.Termios options) {
			return V0.cfgetispeed(options);
		}

		public static int cfgetospeed(V0.Termios options) {
			return V0.cfgetospeed(options);
		}

		public static int cfsetispeed(
				V0.Termios options,
				int speed) {
			return V0.cfsetispeed(options, speed);
		}

		public static int cfsetospeed(
				V0.Termios options,
				int speed) {
			return V0.cfsetospeed(options, speed);
		}

		public static int tcflow(
				int fd,
				int action) {
			return V0.tcflow(fd, action);
		}

		public static int tcflush(
				int fd,
				int queue_selector) {
			return V0.tcflush(fd, queue_selector);
		}

		public static int close(int fd) {
			return V0.close(fd);
		}

		public static int flock(
				int fd,
				int operation) {
			return V0.flock(fd, operation);
		}

		public static int fcntl(
				int fd,
				int cmd,
				long arg) {
			return V0.fcntl(fd, cmd, arg);
		}

		public static int fcntl(
				int fd,
				int cmd,
				V0.Flock lock) {
			return V0.fcntl(fd, cmd, lock);
		}

		public static int select(
				int[] readFds,
				int[] writeFds,
				int[] exceptFds,
				long timeOutSeconds,
				long timeOutMicroseconds,
				int[][] fdsResult_readFds) {
			return V0.select(readFds, writeFds, exceptFds,
					timeOutSeconds, timeOutMicroseconds, fdsResult_readFds);
		}

		/**
		 * 从文件描述符 fd处读取数据，存入 datas中，存入的最大数据容量 为datas.length
		 * @param fd 文件描述符 
		 * @param datas 读取出的数据将存入 datas
		 * @return 成功取出的数据个数，错误时返回 -1
		 *         
		 */
		public static int read(
				int fd,
				byte[] datas) {
			return V0.read(fd, datas);
		}

		/**
		 * 将 buffer中的所有数据全部写入到 文件中
		 * @param fd
		 * @param buffer
		 * @return
		 */
		public static int write(
				int fd,
				byte[] buffer) {
			return V0.write(fd, buffer);
		}

		/**
		 * This helper and xPeekFdFromCorrespondingFileDescriptor map between an int descriptor and
		 * a FileDescriptor object in opposite directions, so FileDescriptor-based callers can
		 * reach the int-based calls above.
		 */
		public static FileDescriptor xCreateCorrespondingFileDescriptorByFd(int fd) {
			return V0.xCreateCorrespondingFileDescriptorByFd(fd);
		}

		public static int xPeekFdFromCorrespondingFileDescriptor(FileDescriptor fd) {
			return V0.xPeekFdFromCorrespondingFileDescriptor(fd);
		}

		public static int xGetSpeedFlag(int intSpeed) {
			return V0.xGetSpeedFlag(intSpeed);
		}

		public static int xGetSpeedRate(int speedFlag) {
			return V0.xGetSpeedRate(speedFlag);
		}

		public static int errno() {
			return V0.errno();
		}

		/**
		 * Raw native bindings, each wrapped by a NativeFunctions method; the value from getVersion
		 * decides behaviour in sizeOfLong and Tcsetattr.
		 */
		public static final class V0 {
			public static native int getVersion();

			/** 返回当前版本中 sizeof(long) 的值 */
			public static native int sizeOfLong();

			/**
			 * Holds the termios fields for tcgetattr, tcsetattr and the cf* calls; the fields are
			 * package-private with no accessors, so only native code or classes in this package
			 * read or set them.
			 */
			public static class Termios implements KeepMarkerInterfaces.KeepJustThisClass {
				int c_iflag;
				int c_oflag;
				int c_cflag;
				int c_lflag;
				byte c_line;
				byte[] c_cc = {19};
			}

			/**
			 * Argument for the fcntl overload that takes a lock description; its fields carry the
			 * C struct flock member names.
			 */
			public static class Flock implements KeepMarkerInterfaces.KeepJustThisClass {
				short l_type;
				short l_whence;
				long l_start;
				long l_len;
				int l_pid;
			}

			public static native int open(
					String path,
					int flag);

			public static native int tcgetattr(
					int fd,
					Termios options);

			public static native int tcsetattr(
					int fd,
					int actionAfter,
					Termios options);

			public static native int cfmakeraw(Termios options);

			public static native int cfgetispeed(Termios options);

			public static native int cfgetospeed(Termios options);

			public static native int cfsetispeed(
					Termios options,
					int speed);

			public static native int cfsetospeed(
					Termios options,
					int speed);

			public static native int tcflow(
					int fd,
					int action);

			/**
			 * @param queue_selector
			 *            可选项来自 {@link Tcflush}
			 * 
			 */
			public static native int tcflush(
					int fd,
					int queue_selector);

			public static native int close(int fd);

			/** 文件加锁，operation 取值见 {@link NativeFunctions.Flock} */
			public static native int flock(
					int fd,
					int operation);

			public static native int fcntl(
					int fd,
					int cmd,
					long arg);

			public static native int fcntl(
					int fd,
					int cmd,
					Flock lock);

			public static native int select(
					int[] fds_readfds,
					int[] fds_writefds,
					int[] fds_exceptfds,
					long timeout_sec,
					long timeout_usec,
					int[][] fdsResult_readFds);

			public static native int read(
					int fd,
					byte[] buffer);

			public static native int errno();

			public static native int write(
					int fd,
					byte[] buffer);

			public static native int xGetSpeedFlag(int speed);

			public static native int xGetSpeedRate(int speedFlag);

			public static native FileDescriptor xCreateCorrespondingFileDescriptorByFd(int fd);

			public static native int xPeekFdFromCorrespondingFileDescriptor(FileDescriptor fd);
		}

		/**
		 * Queue selectors for tcflush; the comment on V0.tcflush points to this class.
		 */
		public static class Tcflush {
			/**
			 * 清空数据接收缓冲区（刷新输入队列）
			 */
			public static final int TCIFLUSH = 0;
			/**
			 * 清空数据发送缓冲区（刷新输出队列)
			 */
			public static final int TCOFLUSH = 1;
			/**
			 * 刷新输入/出队列
			 */
			public static final int TCIOFLUSH = 2;
		}

		public static class Flock {
			/** 共享锁 */
			public static final int LOCK_SH = 1;
			/** 互斥锁(用 LOCK_EX | LOCK_NB 来达到非阻塞的目的) */
			public static final int LOCK_EX = 2;
			/** 非阻塞，配合 LOCK_SH 或 LOCK_EX 使用 */
			public static final int LOCK_NB = 4;
			/** 解锁 */
			public static final int LOCK_UN = 8;

			/**
			 * LOCK_MAND is the flag that LOCK_READ and LOCK_WRITE are documented to need; LOCK_RW
			 * combines those two as 64 | 128 = 192.
			 */
			public static final int LOCK_MAND = 32;
			/** Read lock 。前提 LOCK_MAND == 32 */
			public static final int LOCK_READ = 64;
			/** Write lock 。前提 LOCK_MAND == 32 */
			public static final int LOCK_WRITE = 128;
			/** Read/Write lock */
			public static final int LOCK_RW = LOCK_READ | LOCK_WRITE;
		}

		/** 打开串口时的操作设置 */
		public static class Open {
			/**
			 * These values are octal because of the leading zero: O_EXCL 00000200 is 128 and
			 * O_NOCTTY 00000400 is 256, which is where open(path, bandrate) gets 386.
			 */
			public static final int O_ACCMODE = 00000003;
			public static final int O_RDONLY = 00000000;
			public static final int O_WRONLY = 00000001;
			public static final int O_RDWR = 00000002;
			public static final int O_CREAT = 00000100;/* not fcntl */
			public static final int O_EXCL = 00000200;/* not fcntl */
			public static final int O_NOCTTY = 00000400;/* not fcntl */
			public static final int O_TRUNC = 00001000;/* not fcntl */
			public static final int O_APPEND = 00002000;
			public static final int O_NONBLOCK = 00004000;
			public static final int O_SYNC = 00010000;
			public static final int FASYNC = 00020000;/* fcntl, for BSD compatibility */
			public static final int O_DIRECT = 00200000;/* direct disk access hint */

			public static final int O_LARGEFILE = 00400000;
			public static final int O_DIRECTORY = 00040000;/*
															 * must be a
															 * directory
															 */
			public static final int O_NOFOLLOW = 00100000;/*
														 * don't follow links
														 */
			public static final int O_NOATIME = 01000000;/*
														 * do not set atime
														 */
		}

		/** tcsetattr 函数里第二个参数 */
		public static class Tcsetattr {
			/**
			 * Assigned once, in the static block below, from the version reported by
			 * V0.getVersion.
			 */
			public static int TCSANOW;

			static {
				// Version 0 uses 0x5402 and version 1 uses 0. Any other version throws inside the
				// static initializer, so the first use of Tcsetattr fails with
				// ExceptionInInitializerError and later uses fail with NoClassDefFoundError.
				switch (V0.getVersion()) {
				case 0: {
					TCSANOW = 0x5402;
					break;
				}
				case 1: {
					TCSANOW = 0;
					break;
				}
				default: {
					throw new UnsupportedOperationException(
							"TCSANOW 未在So版本中定义，当前so版本为：" + V0.getVersion());
				}
				}
			}
		}
	}
}
