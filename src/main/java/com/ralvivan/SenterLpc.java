/*
 * Runs request/reply calls over local socket connections, with each frame carrying an Android
 * Parcel body. A caller's transact takes a fresh sequence number and registers a bounded queue
 * under that channel and sequence. It then sends a Cmd frame and blocks on the queue until the
 * receive callback routes in the peer's Reply frame with the same channel and sequence. Incoming
 * Cmd frames run on a cached thread pool through the user Listener's handle method, and
 * ReplyContext parcels the result or the thrown exception into a Reply frame that echoes the
 * request's channel and sequence. BinderTransport wraps an LcService.LcServer and adds the client
 * id as an outer queue key, while PlainTransport wraps a single LcService.LcServiceClient. Caller
 * threads and the receive callback share the queue maps, and both touch them only while holding a
 * lock on the map.
 */
package com.ralvivan;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.RemoteException;

import com.ralvivan.LocalSocketUtils.LocalClient.ClientListener;
import com.ralvivan.LocalSocketUtils.LocalServer.ServerListener;
import com.ralvivan.support.util.CommandDispatcher.ByteUtils;
import com.ralvivan.support.util.SenterLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;

public class SenterLpc {
	/**
	 * Multi-client transport: each pending call waits on the queue stored at
	 * queues[clientId][channel][requestId].
	 */
	static final class BinderTransport extends MultiplexTransport {
		private final LcService.LcServer binder;
		private final ExecutorService executor = Executors.newCachedThreadPool();
		/**
		 * Shared by all clients and channels and pre-incremented, so ids start at 1 and no two
		 * calls on this instance get the same id.
		 */
		private final AtomicLong requestIds = new AtomicLong();
		private final MultiplexTransport.Listener handler;
		/**
		 * Handles only Base/User frames. The nested switches have no default, so frames of any
		 * other origin are dropped without a reply.
		 */
		private final ServerListener listener = new ServerListener() {

			@Override
			public void onDataReceived(final int clientId, byte[] frameBytes) {
				final Frame frame = Frame.parse(frameBytes);
				// The sender captures clientId, so the answer goes back on the connection the
				// command came in on. Because domain, origin, channel and sequence are copied from
				// the request, the peer's transact can find its waiting queue.
				ReplyContext ctx = new ReplyContext(new ReplySender() {

					@Override
					void send(ReplyContext replyContext, byte[] payload) {
						Frame replyFrame = Frame.create(
								replyContext.frame.domain,
								replyContext.frame.origin, Frame.MessageKind.Reply,
								replyContext.frame.channel,
								replyContext.frame.sequence, payload,
								new byte[0]);
						try {
							binder.write(clientId, replyFrame.serialize());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, frame);
				
				switch(frame.domain){
				case Base:
					switch(frame.origin){
					case User:
						switch(frame.kind){
						case Cmd:
							if (handler != null){
								// The handler runs on the pool so this callback returns at once
								// and further frames, such as replies to this side's own calls,
								// can still be delivered while a handler works.
								executor.submit(new Runnable() {
									
									@Override
									public void run() {
										Parcel d = Parcel.obtain();
										try {
											// Any exception from handle, unchecked ones included,
											// becomes an error reply instead of escaping the pool
											// thread; the calling side rethrows it as
											// RemoteException.
											byte[] result = handler.handle(clientId ,frame.channel, frame.payload);
											ctx.reply(result);
										} catch (Exception e) {
											if (SenterLog.isEnabled())
												e.printStackTrace();
											ctx.replyError(e);
										}
										d.recycle();
									}
								});
							}else{
								new Exception().printStackTrace();
							}
							break;
						case Reply:
							// Locked because transact threads add and remove entries at the same
							// time. A missing entry at any level means the caller already gave up
							// and removed its queue, or the sequence is unknown, so the reply is
							// dropped; return leaves the whole callback.
							synchronized (queues) {
							HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> clientQueues = queues.get(clientId);
							if (clientQueues == null)
								return;
							HashMap<Long, ArrayBlockingQueue<byte[]>> channelQueues = clientQueues.get(frame.channel);
							if (channelQueues == null){
								return;
							}
							ArrayBlockingQueue<byte[]> abq = channelQueues.get(frame.sequence);
							if (abq == null)
								return;
							// One reply is expected per sequence, so the 100-slot queue holds at
							// most one item in normal use.
							abq.add(frame.payload);
							}
							break;
						}
						break;
					}
					break;
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}

			@Override
			public void onClientConnected(int clientId) {
				// handler cannot be null here, because the MultiplexTransport constructor rejects
				// a null listener.
				handler.onConnect(clientId);
			}

			@Override
			public void onClientDisconnected(int clientId) {
				handler.onDisconnect(clientId);
			}};
		
		/**
		 * Nested map: client id, then channel, then request id, then the queue a waiting transact
		 * polls.
		 */
		private final HashMap<Integer, HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>>> queues = new HashMap<Integer, HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>>>();
		
		/**
		 * The superclass validates both arguments first. Field initializers have already run after
		 * super returns, so this.listener is set when it is handed to the server.
		 */
		public BinderTransport(String token, MultiplexTransport.Listener listener) {
			super(token, listener);
			this.handler = listener;
			binder = LcService.LcServer.create(token, this.listener);
		}
		
		@Override
		public synchronized void open() throws IOException{
			if (!binder.isRunning())
				throw new IllegalStateException();
			binder.open();
		}
		
		/**
		 * Sends code as a Cmd to one client and channel, then waits up to timeout ms for the
		 * reply. For example, the first call to client 7 on channel 3 gets sequence 1 and waits on
		 * queues[7][3][1]. The reply body is a Parcel holding an exception header followed by a
		 * byte array.
		 */
		public byte[] transact(final int clientId, final int channel,
				final byte[] code, int timeout) throws IOException,
				InterruptedException, TimeoutException, RemoteException {
			// After close has shut the executor down, new calls are refused.
			if (executor.isShutdown())
				throw new IllegalStateException();
			long requestId = requestIds.incrementAndGet();
			Parcel r = Parcel.obtain();
			try {
				// Registered before the frame is written, so a reply arriving right after the
				// write already finds its queue.
				ArrayBlockingQueue<byte[]> q = queueFor(clientId, channel,
						requestId);
				Frame frame = Frame.create(Frame.Domain.Base, Frame.Origin.User,
						Frame.MessageKind.Cmd, channel, requestId, code,
						new byte[0]);
				try {
					binder.write(clientId, frame.serialize());
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
				// poll returns null once the timeout elapses with no reply; a timeout of zero or
				// less checks the queue only once.
				byte[] result = q.poll(timeout, TimeUnit.MILLISECONDS);
				if (result == null)
					throw new TimeoutException();
				r.unmarshall(result, 0, result.length);
				r.setDataPosition(0);
				try {
					// Rethrows any exception that replyError parceled. It is turned into a
					// RemoteException that keeps only the message, which for the remapped types in
					// marshalException is the remote stack trace text.
					r.readException();
				} catch (Exception e) {
					e.printStackTrace();
					throw new RemoteException(e.getMessage());
				}
				// A null result from the remote handler round-trips as null through writeByteArray
				// and createByteArray.
				byte[] d = r.createByteArray();
				return (d == null) ? d : d.clone();
			} finally {
				r.recycle();
				// Runs on every exit path, whether success, timeout, error or interrupt, so a late
				// reply finds no queue and is dropped.
				removeQueue(clientId, channel, requestId);
			}
		}

		/**
		 * Creates each missing level of the map on demand and returns the existing queue when the
		 * same key is requested again.
		 */
		private ArrayBlockingQueue<byte[]> queueFor(int clientId, int channel,
				long requestId) {
			synchronized (queues) {
			HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> clientQueues = queues
					.get(clientId);
			if (clientQueues == null){
				clientQueues = new HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>>();
				queues.put(clientId, clientQueues);
			}
			
			HashMap<Long, ArrayBlockingQueue<byte[]>> queues = clientQueues.get(channel);
			if (queues == null){
				queues = new HashMap<Long, ArrayBlockingQueue<byte[]>>();
				clientQueues.put(channel, queues);
			}

			ArrayBlockingQueue<byte[]> abq = queues.get(requestId);
			if (abq == null){
				abq = new ArrayBlockingQueue<byte[]>(100);
				queues.put(requestId, abq);
			}
			return abq;
			}
		}

		/**
		 * Only the request-level entry is removed; the client and channel maps are kept for later
		 * calls. Returns the removed queue, or null when any level is absent.
		 */
		private ArrayBlockingQueue<byte[]> removeQueue(int clientId, int channel,
				long requestId) {
			synchronized (queues) {
			
			HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> clientQueues = queues
					.get(clientId);
			if (clientQueues == null){
				return null;
			}
			
			HashMap<Long, ArrayBlockingQueue<byte[]>> queues = clientQueues.get(channel);
			if (queues == null){
				return null;
			}

			ArrayBlockingQueue<byte[]> q = queues.get(requestId);
			queues.remove(requestId);
			return q;
			}
		}

		@Override
		public synchronized void close() {
			// shutdownNow interrupts handlers still running and discards queued ones. It also
			// makes later transact calls throw IllegalStateException.
			executor.shutdownNow();

			try {
				// Waits up to 1,000,000 ms, about 16.7 minutes. If interrupted, the wait stops,
				// the interrupt flag is restored, and the server is still closed.
				executor.awaitTermination(1000 * 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			}

			binder.close();
		}

		@Override
		public int[] getSlots() {
			return binder.getIds();
		}

		@Override
		public boolean isOpen() {
			return binder.isRunning();
		}

		@Override
		public boolean isAlive() {
			return binder.isConnected();
		}

	}

	/**
	 * Abstract contract for the multi-client side; create is the factory and always builds a
	 * BinderTransport.
	 */
	public static abstract class MultiplexTransport {
		/**
		 * The bytes returned by handle become the reply payload; an exception it throws is sent
		 * back as an error reply instead.
		 */
		public abstract static class Listener{
			public abstract void onConnect(int clientId);
			public abstract byte[] handle(int clientId, int channel, byte[] data);
			public abstract void onDisconnect(int clientId);
		}
		
		public abstract boolean isOpen();
		
		public static MultiplexTransport create(String token, Listener listener){
			if (token == null)
				throw new IllegalArgumentException();
			if (listener == null)
				throw new IllegalArgumentException();
			return new BinderTransport(token, listener);
		}
		
		
		/**
		 * Package-private, and it repeats the null checks so that subclasses built directly are
		 * validated too.
		 */
		MultiplexTransport(String token, Listener listener){
			if (token == null)
				throw new IllegalArgumentException();
			if (listener == null)
				throw new IllegalArgumentException();
		}
		
		public abstract void close();
		
		public abstract int[] getSlots();
		
		public abstract void open() throws IOException;
		
		public abstract boolean isAlive();
		
		public abstract byte[] transact(int clientId, int channel, byte[] code, int timeout) throws RemoteException, InterruptedException, IOException, TimeoutException;
	}
	
	private static final String TAG = "LpcSenterLcCs";

	/**
	 * Decouples ReplyContext from the connection, so the same reply logic serves both transports.
	 */
	private abstract static class ReplySender {
		abstract void send(ReplyContext c, byte[] payload);
	}

	/**
	 * Pairs a received Cmd frame with the sender that answers it. The stored frame supplies the
	 * channel and sequence the reply must echo.
	 */
	static final class ReplyContext {
		private final ReplySender replier;
		private final Frame frame;

		public ReplyContext(ReplySender replier, Frame frame) {
			this.replier = replier;
			this.frame = frame;
		}

		public Frame getFrame() {
			return frame;
		}

		/**
		 * Writes a no-exception header and then the payload. transact reads them back in that
		 * order with readException and then createByteArray.
		 */
		public void reply(byte[] payload) {
			Parcel d = Parcel.obtain();
			d.writeNoException();
			d.writeByteArray(payload);
			byte[] body = d.marshall();

			d.recycle();
			replier.send(this, body);
		}

		public void replyError(Exception e) {
			byte[] body = marshalException(e);
			replier.send(this, body);
		}

		/**
		 * For the five listed types, a new exception of the same type replaces the original, with
		 * the full stack trace text as its message, so the caller's RemoteException message
		 * carries the remote trace. Other types are written as they are.
		 */
		public byte[] marshalException(Exception e) {
			if (e == null)
				throw new IllegalArgumentException();
			String detail = stackTraceOf(e);
			
			if (e instanceof SecurityException){
				e = new SecurityException(detail);
			}else if (e instanceof BadParcelableException){
				e = new BadParcelableException(detail);
			}else if (e instanceof IllegalArgumentException){
				e = new IllegalArgumentException(detail);
			}else if (e instanceof NullPointerException){
				e = new NullPointerException(detail);
			}else if (e instanceof IllegalStateException){
				e = new IllegalStateException(detail);
			}
			
			Parcel d = Parcel.obtain();
			try {
				d.writeException(e);
				return d.marshall();
			} catch (Exception e2) {
				if (SenterLog.isEnabled()) {
					SenterLog.logWarn(
							TAG,
							"marshallException:获取返回序列时出错,重定义异常");
				}
				return marshalError(detail);
			} finally {
				d.recycle();
			}
		}

		/**
		 * Always wraps the detail in an IllegalStateException.
		 */
		public byte[] marshalError(String detail) {
			Exception e;
			e = new IllegalStateException(detail);

			Parcel d = Parcel.obtain();
			try {
				d.writeException(e);
				return d.marshall();
			} finally {
				d.recycle();
			}
		}

		/**
		 * Bytes are written and decoded with the platform default charset.
		 */
		private String stackTraceOf(Exception e) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			PrintStream p = new PrintStream(bo);
			e.printStackTrace(p);
			p.close();
			try {
				bo.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			byte[] bs = bo.toByteArray();

			return new String(bs);
		}
	}

	/**
	 * Single-connection counterpart of MultiplexTransport without client ids; create always builds
	 * a PlainTransport.
	 */
	public abstract static class Transport {
		public abstract static class Listener{
			public abstract void onDisconnect();
			public abstract byte[] handle(int channel, byte[] data);

		} 

		public abstract boolean isOpen();
		
		public static Transport create(String token, Listener listener) {
			if (token == null)
				throw new IllegalArgumentException();
			if (listener == null)
				throw new IllegalArgumentException();
			return new PlainTransport(token, listener);
		}

		Transport(String token, Listener listener) {
			if (token == null)
				throw new IllegalArgumentException();
			if (listener == null)
				throw new IllegalArgumentException();
		}


		public abstract void close();

		public abstract boolean open();

		public abstract boolean isConnected();
		
		public abstract boolean isReady();

		public abstract byte[] transact(int channel, byte[] code,
				int timeout) throws IOException, InterruptedException,
				TimeoutException, RemoteException;
	}

	/**
	 * Client-side transport over one connection; its queues are keyed only by channel and then
	 * request id.
	 */
	static final class PlainTransport extends Transport {
		final static Frame.Domain domain = Frame.Domain.Base;
		private final AtomicLong requestIds = new AtomicLong();
		private final ExecutorService executor = Executors.newCachedThreadPool();
		/**
		 * Sends every reply on the single client connection, echoing channel and sequence so the
		 * peer's waiting call can match it.
		 */
		private final ReplySender replier = new ReplySender() {

			@Override
			void send(ReplyContext replyContext, byte[] payload) {
				Frame replyFrame = Frame.create(replyContext.frame.domain,
						replyContext.frame.origin, Frame.MessageKind.Reply,
						replyContext.frame.channel, replyContext.frame.sequence,
						payload, new byte[0]);
				try {
					PlainTransport.this.transport.send(replyFrame.serialize());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		};

		private final HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>> queues = new HashMap<Integer, HashMap<Long, ArrayBlockingQueue<byte[]>>>();

		private final ClientListener listener = new ClientListener() {

			@Override
			public void onData(byte[] frameBytes) {
				// Same dispatch as BinderTransport: Cmd frames go to the handler on the pool, and
				// Reply frames go to the queue waiting on their channel and sequence.
				final Frame frame = Frame.parse(frameBytes);
				final ReplyContext ctx = new ReplyContext(replier, frame);
				switch(frame.domain){
				case Base:
					switch(frame.origin){
					case User:
						switch(frame.kind){
						case Cmd:
							if (handler != null){
								executor.submit(new Runnable() {
									
									@Override
									public void run() {
										Parcel d = Parcel.obtain();
										try {
											byte[] result = handler.handle(frame.channel, frame.payload);
											ctx.reply(result);
										} catch (Exception e) {
											if (SenterLog.isEnabled())
												e.printStackTrace();
											ctx.replyError(e);
										}
										d.recycle();
									}
								});
							}else{
								new Exception().printStackTrace();
							}
							break;
						case Reply:
							// Locked against transact threads; a reply whose channel or sequence
							// has no queue is dropped.
							synchronized (PlainTransport.this.queues) {
							HashMap<Long, ArrayBlockingQueue<byte[]>> queues = PlainTransport.this.queues.get(frame.channel);
							if (queues == null)
								return;
							ArrayBlockingQueue<byte[]> abq = queues.get(frame.sequence);
							if (abq == null)
								return;
							abq.add(frame.payload);
							}
							break;
						}
						break;
					}
					break;
				}
			}

			@Override
			public void onError(Exception e) {
				if (handler != null)
					handler.onDisconnect();
			}
		};
		
		private final LcService.LcServiceClient transport;
		private final Listener handler;

		/**
		 * The client connection is created last, after this.listener has been set by the field
		 * initializers.
		 */
		public PlainTransport(String token, Listener listener) {
			super(token, listener);
			handler = listener;
			transport = LcService.LcServiceClient.create(token, this.listener);
		}

		@Override
		public synchronized boolean isConnected() {
			return transport.isReady();
		}
		
		@Override
		public boolean isReady(){
			return transport.isRunning();
		}

		@Override
		public synchronized boolean open() {
			if (!transport.isRunning())
				throw new IllegalStateException();
			try {
				transport.start();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * Same request/reply sequence as BinderTransport.transact, keyed only by channel and
		 * request id.
		 */
		@Override
		public byte[] transact(int channel, byte[] code, int timeout)
				throws IOException, InterruptedException, TimeoutException,
				RemoteException {
			if (executor.isShutdown())
				throw new IllegalStateException();
			long requestId = requestIds.incrementAndGet();
			Parcel r = Parcel.obtain();
			try {
				ArrayBlockingQueue<byte[]> q = queueFor(channel, requestId);
				Frame frame = Frame.create(Frame.Domain.Base, Frame.Origin.User,
						Frame.MessageKind.Cmd, channel, requestId, code,
						new byte[0]);
				try {
					transport.send(frame.serialize());
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
				byte[] result = q.poll(timeout, TimeUnit.MILLISECONDS);
				if (result == null)
					throw new TimeoutException();
				r.unmarshall(result, 0, result.length);
				r.setDataPosition(0);
				try {
					r.readException();
				} catch (Exception e) {
					e.printStackTrace();
					throw new RemoteException(e.getMessage());
				}
				byte[] d = r.createByteArray();
				return (d == null) ? d : d.clone();
			} finally {
				r.recycle();
				removeQueue(channel, requestId);
			}
		}

		private ArrayBlockingQueue<byte[]> queueFor(int channel,
				long requestId) {
			synchronized (queues) {
			HashMap<Long, ArrayBlockingQueue<byte[]>> clientQueues = queues
					.get(channel);
			if (clientQueues == null){
				clientQueues = new HashMap<Long, ArrayBlockingQueue<byte[]>>();
				queues.put(channel, clientQueues);
			}
			
			ArrayBlockingQueue<byte[]> queues = clientQueues.get(requestId);
			if (queues == null){
				queues = new ArrayBlockingQueue<byte[]>(100);
				clientQueues.put(requestId, queues);
			}

			return queues;
			}
		}

		/**
		 * Removes only the request entry and keeps the channel map; returns null if the channel
		 * was never used.
		 */
		private ArrayBlockingQueue<byte[]> removeQueue(int channel,
				long requestId) {
			synchronized (queues) {
			
			HashMap<Long, ArrayBlockingQueue<byte[]>> clientQueues = queues
					.get(channel);
			if (clientQueues == null){
				return null;
			}
			
			return clientQueues.remove(requestId);
			}
		}

		@Override
		public synchronized void close() {
			// shutdown, unlike shutdownNow in BinderTransport, lets queued and running handlers
			// finish within the wait before the connection is closed.
			executor.shutdown();

			try {
				executor.awaitTermination(1000 * 1000, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				if (SenterLog.isEnabled()) {
					e.printStackTrace();
				}
				Thread.currentThread().interrupt();
			}

			transport.close();
		}

		@Override
		public boolean isOpen() {
			return transport.isConnected();
		}

	}

	/**
	 * One wire message. It has a 28-byte header, then a Parcel-marshalled payload of the declared
	 * length, then trailer bytes.
	 */
	static final class Frame {
		public enum MessageKind {
			Cmd, Reply
		}

		public enum Origin {
			Frame, User
		}
		public enum Domain {
			Base
		}
		final Domain domain;
		final Origin origin;
		final MessageKind kind;
		final int channel;
		final long sequence;
		final byte[] payload;
		final byte[] trailer;

		Frame(Domain domain, Origin origin, MessageKind kind, int channel,
				long sequence, byte[] payload, byte[] trailer) {
			this.domain = domain;
			this.origin = origin;
			this.kind = kind;
			this.channel = channel;
			this.sequence = sequence;
			this.payload = payload;
			this.trailer = trailer;
		}

		// Header: domain, origin, kind, channel (4 bytes each), sequence (8), body length (4)
		public final static Frame parse(byte[] frameBytes) {
			if (frameBytes == null)
				throw new IllegalArgumentException();
			// 28 is the fixed header: four 4-byte fields, the 8-byte sequence and the 4-byte body
			// length.
			if (frameBytes.length < 28)
				throw new IllegalArgumentException();
			int domainOrd = ByteUtils.toInt(ByteUtils.copyRange(frameBytes, 0, 4));
			int originOrd = ByteUtils.toInt(ByteUtils.copyRange(frameBytes, 4, 8));
			int kindOrd = ByteUtils.toInt(ByteUtils.copyRange(frameBytes, 8, 12));
			int channel = ByteUtils.toInt(ByteUtils.copyRange(frameBytes, 12, 16));
			long sequence = ByteUtils.toLongDirect(ByteUtils.copyRange(frameBytes, 16, 24));
			int bodyLength = ByteUtils.toInt(ByteUtils.copyRange(frameBytes,24, 28));
			// The length is checked before copying. For example, a 45-byte frame declaring
			// bodyLength 12 has its body at bytes 28 to 40 and a 5-byte trailer from 40 to 45.
			if (bodyLength < 0 || bodyLength > frameBytes.length - 28)
				throw new IllegalArgumentException();
			// Each ordinal must be a valid index into its enum; otherwise parse throws
			// IllegalArgumentException.
			if (domainOrd < 0 || domainOrd >= Domain.values().length)
				throw new IllegalArgumentException();
			if (originOrd < 0 || originOrd >= Origin.values().length)
				throw new IllegalArgumentException();
			if (kindOrd < 0 || kindOrd >= MessageKind.values().length)
				throw new IllegalArgumentException();
			byte[] body = ByteUtils.copyRange(frameBytes, 28,
					28 + bodyLength);
			// The body is a Parcel containing one byte array, written by serialize through
			// writeByteArray.
			Parcel d = Parcel.obtain();
			d.unmarshall(body, 0, body.length);
			d.setDataPosition(0);
			byte[] payload = d.createByteArray();
			payload = (payload == null) ? payload : payload.clone();

			d.recycle();

			// Any bytes after the declared body become the trailer, which serialize writes back
			// unchanged.
			byte[] trailer = ByteUtils.copyRange(frameBytes, 28 + bodyLength,
					frameBytes.length);

			return new Frame(Domain.values()[domainOrd], Origin.values()[originOrd],
					MessageKind.values()[kindOrd], channel, sequence, payload, trailer);
		}

		public final static Frame create(Domain domain, Origin origin,
				MessageKind kind, int channel, long sequence, byte[] payload,
				byte[] trailer) {
			return new Frame(domain, origin, kind, channel, sequence, payload,
					trailer);
		}

		/**
		 * The header fields are written in the same order and widths that parse reads them. The
		 * longToBytesReversed encoding here must stay paired with the toInt and toLongDirect
		 * decoding in parse.
		 */
		public byte[] serialize() {
			Parcel d = Parcel.obtain();
			d.writeByteArray(payload);
			byte[] body = d.marshall();
			d.recycle();
			return ByteUtils.newByteBuilder()
					.append(ByteUtils.longToBytesReversed(domain.ordinal(), 4))
					.append(ByteUtils.longToBytesReversed(origin.ordinal(), 4))
					.append(ByteUtils.longToBytesReversed(kind.ordinal(), 4))
					.append(ByteUtils.longToBytesReversed(channel, 4))
					.append(ByteUtils.longToBytesReversed(sequence, 8))
					.append(ByteUtils.longToBytesReversed(body.length, 4)).append(body)
					.append(trailer).toByteArray();
		}

	}
}
