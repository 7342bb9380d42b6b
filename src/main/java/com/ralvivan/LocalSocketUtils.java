/*
 * Provides a local-socket server and client on Android's LocalServerSocket and LocalSocket, each
 * reporting events through its own listener interface. The server runs two threads: one accepts
 * connections and registers each in a ClientRegistry, and the other polls the registered
 * descriptors with select and passes each readable client's bytes to the listener. A descriptor
 * that select reports readable but that has no bytes available is treated as a closed connection.
 * The client connects once and reads on its own daemon thread with the same select-then-available
 * pattern. A cross-process lock on a guard file named after the socket address marks a running
 * server; server start refuses if it is already held elsewhere, and the client refuses to connect
 * unless it is.
 */
package com.ralvivan;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.ralvivan.support.util.CommandDispatcher.ByteUtils;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.SerialPort;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class LocalSocketUtils {
	private static final String tag = null;

	/**
	 * Returns the subset of fds that became readable within timeOut milliseconds; callers treat
	 * null as a select failure and an empty array as a timeout.
	 */
	protected static final FileDescriptor[] selectReadable(int timeOut,
			FileDescriptor... fds) {
		return SerialPort.selectForReading(timeOut, fds);
	}

	/**
	 * Derives the guard-lock file name shared by server and client, so both sides of address
	 * "ctrl" use "ctrl___.guard".
	 */
	private static final String guardFileName(String address) {
		return address + "___.guard";
	}

	public static final class LocalServer {

		/**
		 * onClientConnected and onError are called from the accept thread, and onDataReceived and
		 * onClientDisconnected from the read thread, so implementations must tolerate calls from
		 * two threads.
		 */
		public interface ServerListener {
			void onClientConnected(int id);

			void onClientDisconnected(int id);

			void onDataReceived(int clientId, byte[] data);

			void onError(Exception ex);
		}

		public synchronized boolean isStopped() {
			return serverSocket == null;
		}

		private static final String logTag = "LcServerBase";

		private ServerListener listener;
		private LocalServerSocket serverSocket;

		/**
		 * Shared by the accept thread, the read thread and send3; ClientRegistry's synchronized
		 * methods lock on this instance, and getClientIds locks on the same object.
		 */
		protected final ClientRegistry clients = new ClientRegistry();
		private final int sleepMillis;
		private final String address;

		/**
		 * Created once per server, so the accept loop can run at most once for each LocalServer.
		 */
		private final Thread acceptThread = new Thread() {
			public void run() {// 接受线程
				if (SenterLog.isEnabled())
					SenterLog.logError2(logTag, "acceptingThread in");
				// Keeps the socket this loop accepts on, so the close in the catch below still
				// applies to it.
				LocalServerSocket internalSS = serverSocket;
				int nextId = 0;
				try {
					while (true) {
						LocalSocket socket = internalSS.accept();
						// Skips ids still registered: with ids 0 and 1 held and nextId at 1, the
						// id becomes 2 and the next search starts at 3.
						store: while (true) {
							if (clients.idToEntry.containsKey(nextId)) {
								nextId++;
								continue;
							} else
								break store;
						}
						clients.add(socket, nextId);
						if (SenterLog.isEnabled())
							SenterLog.logError2(logTag, "new client connected:"
									+ nextId);
						listener.onClientConnected(nextId);
						nextId++;
					}
				} catch (IOException e) {
					e.printStackTrace();
					// stop interrupts this thread before closing the server socket, so a failure
					// caused by stop is not reported through onError.
					if (!isInterrupted())
						listener.onError(e);
					try {
						internalSS.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}

		};

		private final Thread readThread = new Thread() {

			@Override
			public void run() {
				try {
					if (SenterLog.isEnabled())
						SenterLog.logError2(logTag, "readingThread in");
					while (!isInterrupted()) {

						// Works on a snapshot of the descriptors, so select runs without holding
						// the registry lock.
						FileDescriptor[] fds = clients.descriptors();
						if (fds == null || fds.length == 0) {
							sleep(sleepMillis);
							continue;
						}
						FileDescriptor[] fdss = LocalSocketUtils.selectReadable(
								1000, fds);
						// A select failure and a one-second timeout are handled alike by pausing
						// sleepMillis before polling again.
						if (fdss == null) {
							sleep(sleepMillis);
							continue;
						}
						if (fdss.length == 0) {
							sleep(sleepMillis);
							continue;
						}

						for (int i = 0; i < fdss.length; i++) {
							try {
								InputStream is = clients.streamOf(fdss[i]);
								if (is == null) {
									continue;
								}
								// Select said readable yet nothing is buffered, which this loop
								// takes to mean the peer closed.
								if (is.available() <= 0) { // 认为连接已关闭
									// The listener is told before removal, because idOf can only
									// resolve the id while the stream is still registered.
									listener.onClientDisconnected(clients
											.idOf(is));
									clients.remove(is);
									continue;
								}
								// Reads everything buffered at this moment in one chunk, so one
								// callback may carry several messages or part of one.
								byte[] bs = new byte[is.available()];
								is.read(bs);
								if (SenterLog.isEnabled())
									SenterLog.logVerbose(logTag, "读到一些数："
											+ ByteUtils.toHex(bs));
								listener.onDataReceived(clients.idOf(is), bs);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// Reached when an interrupt is seen between polls; closes and forgets every
					// client socket.
					clients.clear();// 终止线程
				} catch (InterruptedException e) {
					if (SenterLog.isEnabled())
						e.printStackTrace();
					// An interrupt during sleep ends the thread here, with the same cleanup as a
					// normal exit.
					clients.clear();// 终止线程
					return;
				}
			}
		};

		private final CrossProcessLock guardLock;

		/**
		 * Validates arguments and creates the guard lock but does not take it; the lock is
		 * acquired only in start.
		 */
		LocalServer(String address, int sleepMillis, ServerListener listener) {
			if (address == null) {
				throw new IllegalArgumentException();
			}
			if (sleepMillis < 0) {
				throw new IllegalArgumentException();
			}
			if (listener == null) {
				throw new NullPointerException();
			}
			this.address = address;
			this.sleepMillis = sleepMillis;
			this.listener = listener;
			this.guardLock = CrossProcessLock
					.newProcessLock(guardFileName(this.address));
		}

		/**
		 * Takes the guard lock before binding, and sets serverSocket before starting the threads,
		 * because the accept thread reads serverSocket as soon as it runs. Nothing here clears
		 * serverSocket, so a second call on the same instance throws IllegalStateException.
		 */
		public synchronized final void start() throws IOException {
			if (this.serverSocket != null) {
				throw new IllegalStateException();
			}
			if (this.listener == null) {
				throw new IllegalStateException();
			}
			if (this.guardLock.isLockedByOthers()) {
				throw new IOException();
			}
			this.guardLock.lock();

			this.serverSocket = new LocalServerSocket(this.address);
			this.acceptThread.start();
			this.readThread.start();
		}

		/**
		 * Copies the ids under the registry lock and then unboxes them outside it, so the returned
		 * array is a snapshot.
		 */
		public int[] getClientIds() {
			Integer[] iarray = new Integer[] {};
			synchronized (this.clients) {
				Set<Integer> idSet = this.clients.idToEntry.keySet();
				idSet.remove(null);
				iarray = idSet.toArray(iarray);
			}
			int[] ids = new int[iarray.length];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = iarray[i];
			}
			return ids;
		}

		/**
		 * If exactly one worker thread is alive, stops the server so that both halves end
		 * together; returns true only when both threads are alive.
		 */
		public synchronized final boolean checkHealthy() {
			if (this.serverSocket == null) {
				return false;
			} else {
				if (this.isAcceptingAlive() != this.isReadingAlive()) {
					this.stop();
				}
			}
			if (this.isAcceptingAlive() && this.isReadingAlive()) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Interrupts the accept thread first so that the accept failure caused by closing the
		 * socket is not reported as an error, then stops the reader and releases the guard lock.
		 */
		public synchronized final void stop() {
			this.acceptThread.interrupt();

			if (this.serverSocket != null) {
				try {
					this.serverSocket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			this.readThread.interrupt();

			this.guardLock.unlock();
		}

		/**
		 * Throws IllegalStateException when clientId is not registered, for example after the read
		 * thread has removed a disconnected client.
		 */
		public synchronized final void send3(int clientId, byte[] bs)
				throws IOException {
			OutputStream os = this.clients.outputOf(clientId);
			if (os == null) {
				throw new IllegalStateException();
			}
			os.write(bs);
		}

		/**
		 * A thread that has been interrupted but not yet exited already counts as not alive.
		 */
		public synchronized final boolean isAcceptingAlive() {
			return this.acceptThread.isAlive()
					&& !this.acceptThread.isInterrupted();
		}

		public synchronized final boolean isReadingAlive() {
			return this.readThread.isAlive()
					&& !this.readThread.isInterrupted();
		}

		/**
		 * Indexes each client entry four ways, by socket, id, descriptor and input stream, so each
		 * thread can look clients up by what it holds. add, remove and clear change all four maps
		 * together.
		 */
		static final class ClientRegistry {
			HashMap<LocalSocket, ClientEntry> socketToEntry = new HashMap<LocalSocket, ClientEntry>();
			HashMap<Integer, ClientEntry> idToEntry = new HashMap<Integer, ClientEntry>();
			HashMap<FileDescriptor, ClientEntry> fdToEntry = new HashMap<FileDescriptor, ClientEntry>();
			HashMap<InputStream, ClientEntry> streamToEntry = new HashMap<InputStream, ClientEntry>();

			/**
			 * The streams are fetched before any map is changed, so if a getter throws, no map
			 * holds the client.
			 */
			public synchronized void add(LocalSocket socket, int id)
					throws IOException {
				ClientEntry entry = new ClientEntry(socket, id,
						socket.getFileDescriptor(), socket.getInputStream(),
						socket.getOutputStream());
				this.socketToEntry.put(socket, entry);
				this.idToEntry.put(entry.id, entry);
				this.fdToEntry.put(entry.descriptor, entry);
				this.streamToEntry.put(entry.input, entry);
			}

			/**
			 * Returns null for a stream that has already been removed.
			 */
			public synchronized Integer idOf(InputStream is) {
				if (this.streamToEntry.containsKey(is)) {
					return this.streamToEntry.get(is).id;
				} else
					return null;
			}

			public synchronized FileDescriptor[] descriptors() {
				Set<FileDescriptor> keys = this.fdToEntry.keySet();
				FileDescriptor[] arr = new FileDescriptor[keys.size()];
				Iterator<FileDescriptor> it = keys.iterator();
				int i = 0;
				while (it.hasNext()) {
					arr[i] = it.next();
					i++;
				}
				return arr;
			}

			public synchronized InputStream streamOf(FileDescriptor fileDes) {
				if (this.fdToEntry.containsKey(fileDes)) {
					return this.fdToEntry.get(fileDes).input;
				} else
					return null;
			}

			public synchronized OutputStream outputOf(int id) {
				if (this.idToEntry.containsKey(id)) {
					return this.idToEntry.get(id).output;
				} else
					return null;
			}

			/**
			 * Closes the client's socket and drops the entry from all four maps; a stream that is
			 * not registered is ignored.
			 */
			public synchronized void remove(InputStream is) {
				ClientEntry entry = this.streamToEntry.get(is);
				if (entry == null) {
					return;
				}
				if (entry != null && entry.socket != null) {
					try {
						entry.socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}

				}
				this.socketToEntry.remove(entry.socket);
				this.idToEntry.remove(entry.id);
				this.fdToEntry.remove(entry.descriptor);
				this.streamToEntry.remove(entry.input);
			}

			/**
			 * Copies the sockets to an array first so that every socket is closed before the maps
			 * are emptied; a close failure is printed and does not stop the loop.
			 */
			public synchronized void clear() {
				LocalSocket[] arr = this.socketToEntry.keySet().toArray(
						new LocalSocket[0]);
				for (int i = 0; i < arr.length; i++) {
					try {
						arr[i].close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				this.socketToEntry.clear();
				this.idToEntry.clear();
				this.fdToEntry.clear();
				this.streamToEntry.clear();
			}

			/**
			 * Holds one connection's socket, id, descriptor and streams together.
			 */
			private static final class ClientEntry {
				public ClientEntry(LocalSocket socket, int id,
						FileDescriptor descriptor, InputStream input,
						OutputStream output) {
					this.socket = socket;
					this.id = id;
					this.descriptor = descriptor;
					this.input = input;
					this.output = output;
				}

				private final LocalSocket socket;
				private final int id;
				private final OutputStream output;
				private final InputStream input;
				private final FileDescriptor descriptor;
				private Integer hash;

				@Override
				public int hashCode() {
					if (this.hash == null) {
						this.hash = this.descriptor.hashCode();
						this.hash += this.input.hashCode();
						this.hash += this.socket.hashCode();
						this.hash += this.output.hashCode();
					}
					return this.hash;
				}

				/**
				 * Compares the hashes first as a quick rejection, then requires the same id and
				 * the same descriptor, stream and socket objects.
				 */
				public boolean equals(Object obj) {
					if (obj == null) {
						return false;
					}

					if (this.hashCode() != obj.hashCode()) {
						return false;
					}

					if (!(obj instanceof ClientEntry)) {
						return false;
					}

					ClientEntry ce = ClientEntry.class.cast(obj);
					if (this.descriptor == ce.descriptor && this.id == ce.id
							&& this.input == ce.input && this.socket == ce.socket
							&& this.output == ce.output) {
						return true;
					} else {
						return false;
					}
				}
			}
		}
	}

	public static final class LocalClient {

		public interface ClientListener {
			void onError(Exception ex);

			void onData(byte[] ds);
		}

		private static final String logTag = "LcClientBase";

		private LocalSocket socket;
		private Thread readThread;

		private final int retryDelay = 10;
		private final String path;
		private ClientListener listener;
		private final CrossProcessLock guardLock;

		/**
		 * Argument checks only; the connection is made in start.
		 */
		LocalClient(String path, ClientListener listener) {
			if (path == null) {
				throw new IllegalArgumentException();
			}

			if (listener == null) {
				throw new IllegalArgumentException();
			}
			this.path = path;
			this.listener = listener;
			this.guardLock = CrossProcessLock
					.newProcessLock(guardFileName(this.path));
		}

		public static final LocalClient create(String path,
				ClientListener listener) {
			return new LocalClient(path, listener);
		}

		/**
		 * Connects on the calling thread, so connect failures reach the caller, then hands reading
		 * to a background thread.
		 */
		public final synchronized void start() throws IOException {
			if (SenterLog.isEnabled())
				SenterLog.logError2(logTag, "local client to" + this.path
						+ " init invoking");
			if (this.readThread != null) {
				throw new IllegalStateException();
			}

			// Refuses to connect unless the guard lock shows a server holding it.
			if (!canConnect()) {
				throw new IOException();
			}
			this.socket = new LocalSocket();

			this.socket.connect(new LocalSocketAddress(this.path));
			if (SenterLog.isEnabled())
				SenterLog.logError2(logTag, "local client to" + this.path
						+ " connected");

			// The reader keeps this socket even if the socket field is replaced later.
			final LocalSocket localSocket = this.socket;
			this.readThread = new Thread() {
				@Override
				public void run() {
					if (SenterLog.isEnabled())
						SenterLog.logVerbose(logTag, LocalClient.this.path
								+ "readingThread: launched");

					Thread curThread = Thread.currentThread();
					try {
						InputStream is = localSocket.getInputStream();
						FileDescriptor fd = localSocket.getFileDescriptor();
						while (true) {
							FileDescriptor[] fds = LocalSocketUtils
									.selectReadable(1000, fd);

							// A select failure logs errno and ends the thread; the finally block
							// still closes the socket.
							if (fds == null) {
								int errno = SerialPort.NativeFunctions.errno();
								if (SenterLog.isEnabled()) {
									SenterLog.logVerbose(logTag, "select errno:"
											+ errno);
								}
								if (SenterLog.isEnabled()) {
									SenterLog.logError(logTag,
											LocalClient.this.path
													+ "readingThread:select 错误 "
													+ errno);
								}
								return;
							}

							// Checked after each select returns, so an interrupt from stop is
							// noticed within about one second.
							if (curThread.isInterrupted()) {
								if (SenterLog.isEnabled())
									SenterLog.logError2(logTag,
											LocalClient.this.path
													+ "readingThread:isInterrupted");
								break;
							}

							if (fds.length == 0) {
								continue;
							}

							int av = is.available();
							if (av < 0) {
								if (SenterLog.isEnabled())
									SenterLog.logError2(logTag,
											LocalClient.this.path
													+ "readingThread: over");
								break;
							} else if (av == 0) {
								// Waits ten milliseconds and checks again before treating the
								// connection as closed.
								sleep(10);
								if (is.available() <= 0) {
									// readable with nothing available: the peer has closed
									break;
								}
								continue;
							} else {
								byte[] bs = new byte[av];
								is.read(bs);
								if (SenterLog.isEnabled())
									SenterLog.logVerbose(logTag, "收到消息"
											+ ByteUtils.toHex(bs));
								// Reads the listener field once, so the null check and the call
								// use the same object.
								ClientListener l = listener;
								if (l != null) {
									l.onData(bs);
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						// An error raised while the thread is being stopped is not reported.
						if (!isInterrupted()) {
							ClientListener l = listener;
							if (l != null) {
								l.onError(e);
							}
						}
					} catch (InterruptedException e) {
						if (SenterLog.isEnabled())
							e.printStackTrace();
					} finally {
						// The socket is closed on every exit path, whether the thread returns,
						// breaks out of the loop or throws.
						try {
							localSocket.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};
			// A daemon thread does not keep the process alive on its own.
			this.readThread.setDaemon(true);
			this.readThread.start();
		}

		/**
		 * True only when the guard lock reports being held by others, which is the server's marker
		 * that it is running.
		 */
		public boolean canConnect() {
			return this.guardLock.isLockedByOthers();
		}

		public synchronized boolean isStopped() {
			return this.readThread == null;
		}

		/**
		 * Like isAcceptingAlive, an interrupted thread that has not yet exited counts as not
		 * running.
		 */
		public synchronized final boolean isRunning() {
			Thread t = this.readThread;
			if (t != null && t.isAlive() && !t.isInterrupted()) {
				return true;
			} else {
				return false;
			}
		}

		/**
		 * Closes the socket before joining the reader, so the reader's next select or read ends.
		 * Holds this object's lock while joining, which does not block the reader because it never
		 * takes that lock.
		 */
		public synchronized final void stop() {
			if (SenterLog.isEnabled())
				SenterLog.logVerbose(logTag, "uninit()");
			try {
				if (this.socket != null) {
					this.socket.close();
				}
				boolean interrupted = false;
			// If the join is interrupted, it is retried until the reader has exited, and the
			// interrupt is remembered so it can be restored below.
			while(true){
				try {
					if (this.readThread != null) {
						readThread.interrupt();
						readThread.join();
					}
					break;
				} catch (InterruptedException e) {
					if (SenterLog.isEnabled()) {
						e.printStackTrace();
					}
					interrupted = true;
				}
			}
				if(interrupted){
					// restore the interrupt status swallowed while joining
        			Thread.currentThread().interrupt();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}

		/**
		 * Throws IOException before start has set up the socket; the write happens on the caller's
		 * thread while holding this object's lock.
		 */
		public final synchronized void send2(byte[] bs) throws IOException {
			if (this.socket == null) {
				throw new IOException("not inited");
			}
			if (SenterLog.isEnabled())
				SenterLog.logVerbose(logTag, "send()" + ByteUtils.toHex(bs));
			this.socket.getOutputStream().write(bs);
		}
	}

	public LocalSocketUtils() {
	}



}
