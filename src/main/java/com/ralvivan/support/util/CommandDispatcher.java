/*
 * Runs a request/response protocol over a serial port. A Transceiver owns a reader thread that
 * polls a DataConnection and posts each chunk of received bytes to a Handler thread. On that
 * thread CommandDispatcher's ResponseQueue appends the bytes to a shared buffer and passes the
 * buffer to a pluggable ResponseParser. Each parsed response is routed by its enum type to the
 * CommandHandler that registered that type, or else to the ResponseListener. Callers build a
 * dispatcher with a factory, register handlers and a parser, call open() to start the queue and
 * reader, and close() to stop both; Bits and ByteUtils supply the static bit-field, byte-order and
 * hex helpers.
 */
package com.ralvivan.support.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * CommandTypeL keys the handler table used by registerExecutor and getExecutor. ResponseTypeL is
 * the enum that each parsed response reports through getType and that dispatch routes by.
 * BaseResponseL is the response class the parser produces.
 */
public final class CommandDispatcher <CommandTypeL extends Enum<CommandTypeL>,ResponseTypeL extends Enum<ResponseTypeL>,BaseResponseL extends CommandDispatcher.Response2<ResponseTypeL>> {
	
	/**
	 * Wraps a Transceiver that is already built; nothing is opened or started until open() is
	 * called.
	 */
	public static <MyCommandTypeI extends Enum<MyCommandTypeI>,MyResponseTypeI extends Enum<MyResponseTypeI>,MyResponseI extends Response2<MyResponseTypeI>>CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI> create(final Transceiver channel){
		if (channel==null) {
			throw new NullPointerException();
		}
		return new CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI>(channel);
	}
	
	/**
	 * Builds a SerialTransceiver over a polling SerialConnection with that connection's default
	 * flags; the port itself is opened only later, when open() reaches startReading.
	 */
	public static <MyCommandTypeI extends Enum<MyCommandTypeI>,MyResponseTypeI extends Enum<MyResponseTypeI>,MyResponseI extends Response2<MyResponseTypeI>>CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI> createSerial(final String path,final int bandrate){
		if (path==null) {
			throw new NullPointerException();
		}
		return new CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI>(Transceiver.createSerial(path, bandrate));
	}	
	
	/**
	 * Same as createSerial, but the caller's open flags are passed through to SerialPort.open.
	 */
	public static <MyCommandTypeI extends Enum<MyCommandTypeI>,MyResponseTypeI extends Enum<MyResponseTypeI>,MyResponseI extends Response2<MyResponseTypeI>>CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI> createSerialWithFlags(final String path,final int bandrate, final int flags){
		if (path==null) {
			throw new NullPointerException();
		}
		return new CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI>(Transceiver.createSerialWithFlags(path, bandrate,flags));
	}
	
	/**
	 * Copies path, rate, flags, character size, parity and stop bits out of the attribution into a
	 * polling serial transceiver.
	 */
	public static <MyCommandTypeI extends Enum<MyCommandTypeI>,MyResponseTypeI extends Enum<MyResponseTypeI>,MyResponseI extends Response2<MyResponseTypeI>>CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI> createFromAttribution(final SerialPort.Attribution attr){
		if (attr==null) {
			throw new NullPointerException();
		}
		return new CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI>(Transceiver.createFromAttribution(attr));
	}	
	
	/**
	 * Passes every port setting explicitly; null character size, parity or stop bits are forwarded
	 * as given.
	 */
	public static <MyCommandTypeI extends Enum<MyCommandTypeI>,MyResponseTypeI extends Enum<MyResponseTypeI>,MyResponseI extends Response2<MyResponseTypeI>>CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI> createSerialFull(final String path,final int bandrate, final int flags, final SerialPortImpl.TermiosHelper.CSize charSize, final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit){
		if (path==null) {
			throw new NullPointerException();
		}
		return new CommandDispatcher<MyCommandTypeI,MyResponseTypeI,MyResponseI>(Transceiver.createSerialFull(path, bandrate,flags,charSize,parity,stopBit));
	}	

	/**
	 * The one ResponseQueue handed to every registered handler through attachQueue, so all
	 * handlers register their response types into the same routing table.
	 */
	private final CommandDispatcher<CommandTypeL, ResponseTypeL, BaseResponseL>.ResponseQueue queue;
	
	
	/**
	 * Holds exactly one handler per command value, because registerExecutor rejects a second
	 * handler for the same key.
	 */
	private final HashMap<CommandTypeL,CommandHandler<ResponseTypeL,BaseResponseL,?,?>> executors;
	
	private final Transceiver transceiver;
	
	/**
	 * Set by setParser; while it is null, receive still buffers bytes but produces no responses.
	 */
	private ResponseParser<BaseResponseL> parser;
	
	/**
	 * Fallback for responses that no running handler claims; it is called on the thread that
	 * delivered the bytes.
	 */
	private ResponseListener<BaseResponseL> responseListener;
	
	/**
	 * null until open() succeeds, then true.
	 */
	private Boolean opened ;
	
	private CommandDispatcher(final Transceiver transceiver) {
		executors=new HashMap<CommandTypeL, CommandHandler<ResponseTypeL,BaseResponseL,?,?>>();
		opened=null;
		queue=new ResponseQueue();
		this.transceiver=transceiver;
	}
	
	/**
	 * Attaches the shared queue and transceiver before storing the handler, so the handler can
	 * call send and registerTypes. Registration alone does not subscribe the handler to any
	 * response type.
	 */
	public final synchronized  CommandDispatcher<CommandTypeL,ResponseTypeL,BaseResponseL> registerExecutor(final CommandTypeL commandType,final CommandHandler<ResponseTypeL,BaseResponseL, ?, ?> cExe) {
		if (executors.containsKey(commandType)) {
			throw new IllegalArgumentException("this executor's type has been registred");
		}
		cExe.attachQueue(queue);
		cExe.attachTransceiver(transceiver);
		executors.put(commandType, cExe);
		return this;
	}	
	
	/**
	 * Throws for an unregistered command rather than returning null, so callers need no null
	 * check.
	 */
	public final synchronized  CommandHandler<ResponseTypeL,BaseResponseL, ?, ?> getExecutor(final CommandTypeL commandType) {
		if (executors.get(commandType)==null) {
			throw new IllegalStateException("no specified executor added");
		}
		
		return executors.get(commandType);
	}	

	/**
	 * Can be replaced at any time; each receive uses whichever parser is set at that moment.
	 */
	public final synchronized  CommandDispatcher<CommandTypeL,ResponseTypeL,BaseResponseL> setParser(final ResponseParser<BaseResponseL> parser) {
		this.parser=parser;
		return this;
	}		
	
	/**
	 * True only before a successful open(); close() does not set opened back to null.
	 */
	boolean isClosed() {
		return opened==null;
	}
	
	/**
	 * Order matters: the listener is installed and the queue's executor started before the reader
	 * thread exists, so the first bytes already find a live queue. If startReading fails, the
	 * executor is shut down again and opened stays null, so open() can be tried again. A
	 * transceiver that is already reading is reused as it is.
	 */
	public final synchronized CommandDispatcher<CommandTypeL,ResponseTypeL,BaseResponseL> open() throws IOException {
		if (opened!=null) {
			throw new IllegalStateException();
		}
		transceiver.setDataListener(new Transceiver.DataListener() {
			@Override
			public void onData(byte[] bs) {
				// Runs on the Transceiver's delivery thread. opened is still null between
				// startReading launching the reader and the assignment below, so data that arrives
				// in that window is kept.
				if (opened==null || opened) {
					queue.receive(bs);
				}
			}
		});
		
		queue.start();
		
		if (!transceiver.isReading()) {
			try {
				transceiver.startReading();
			} catch (IOException e) {
				queue.stop();
				throw e;
			}
		}
		
		opened=true;
		return this;
	}
	
	
	/**
	 * Shuts the handler executor first. transceiver.stop() then interrupts and joins the reader
	 * and delivery threads, and the reader closes the port on its way out.
	 */
	public final synchronized void close() {
		queue.stop();
		transceiver.stop();
	}
	
	/**
	 * Applies to the next response that dispatch cannot hand to a handler.
	 */
	public final synchronized  CommandDispatcher<CommandTypeL,ResponseTypeL,BaseResponseL> setResponseListener(final ResponseListener<BaseResponseL> responseListener) {
		this.responseListener=responseListener;
		return this;
	}
	
	
	/**
	 * Holds the per-session parse and routing state: the bytes collected across chunks, the
	 * responses from the latest parse, and the table from response type to handler. start() resets
	 * all three.
	 */
	private class ResponseQueue {
		/**
		 * Single thread on which handler onResponse calls run one at a time, in dispatch order;
		 * start() replaces it.
		 */
		ExecutorService executor;
		
		/**
		 * Both register and dispatch lock this map, since handlers can call registerTypes from a
		 * thread other than the one that delivers bytes.
		 */
		final HashMap<ResponseTypeL,CommandHandler<ResponseTypeL,BaseResponseL, ?, ?>> executorMap=new HashMap<ResponseTypeL, CommandHandler<ResponseTypeL,BaseResponseL,?,?>>();
		
		/**
		 * Never trimmed here; only start() clears it. The parser must remove the bytes it has
		 * consumed, or they are offered again with the next chunk.
		 */
		final ArrayList<Byte> buffer=new ArrayList<Byte>();
		
		/**
		 * Reused output list, cleared before each parse.
		 */
		final ArrayList<BaseResponseL> responses=new ArrayList<BaseResponseL>();
		
		/**
		 * Throws while a previous executor is still running. Clearing executorMap drops every
		 * earlier registerTypes call, so handlers must register their response types after open().
		 */
		public void start () {
			if (executor != null && !executor.isShutdown()) {
				throw new IllegalStateException("\u5206\u53d1\u5668\u5f53\u524d\u4ecd\u5728\u5de5\u4f5c");
			}
			executor = Executors.newSingleThreadExecutor();
			
			buffer.clear();
			responses.clear();
			executorMap.clear();
		}
		
		/**
		 * shutdown lets tasks already queued finish. Afterward dispatch sees isShutdown() and
		 * routes new responses to the listener.
		 */
		public void stop () {
			if (executor!=null && !executor.isShutdown()) {
				executor.shutdown();
			}
		}
		
		/**
		 * Registering a type again replaces the earlier handler for it, so the last registration
		 * wins.
		 */
		public void register (final CommandHandler<ResponseTypeL,BaseResponseL, ?, ?> commandHandler,ResponseTypeL ...responseTypes) {			
			synchronized (executorMap) {
				for (ResponseTypeL responseType : responseTypes) {
					executorMap.put(responseType, commandHandler);
				}
			}
			
		}
		
		/**
		 * A handler found while the executor runs gets the response asynchronously on the
		 * executor. Otherwise (no handler, never started, or shut down) the ResponseListener gets
		 * it synchronously on the current thread, and with no listener the response is dropped.
		 */
		public void dispatch(final BaseResponseL response) {
			ResponseTypeL responseType = response.getType();
			final CommandHandler<ResponseTypeL, BaseResponseL, ?, ?> exe;
			synchronized (executorMap) {
				exe = executorMap.get(responseType);
			}
			if (exe!=null && executor!=null && !executor.isShutdown()) {
				executor.execute(new Runnable() {
					
					@Override
					public void run() {
						exe.onResponse(response);
					}
				});
			}else if (responseListener!=null) {
				responseListener.onResponse(response);
			}
		}
		
		/**
		 * Called once per posted chunk. Example: chunks {0xAA} then {0x01,0x02}, with a parser
		 * that consumes nothing, leave buffer {0xAA,0x01,0x02}, and the parser sees all three
		 * bytes on the second call.
		 */
		public void receive(final byte[] bytes) {
			for (int i = 0; i < bytes.length; i++) {
				buffer.add(bytes[i]);
			}
			
			responses.clear();
			if (parser!=null) {
				parser.parse(buffer, responses);
				for (BaseResponseL baseResponseL : responses) {
					dispatch(baseResponseL);
				}
			}
		}
				
	}

	
	/**
	 * Receives on the delivery thread every response that no running handler claimed.
	 */
	public interface ResponseListener<MyResponse> {
		public void onResponse(final MyResponse response);
	}
	
	/**
	 * Gets the live accumulated buffer and appends each complete response to the output list;
	 * removals it makes from buffer persist across calls.
	 */
	public static abstract class ResponseParser<MyResponse> {
		public abstract void parse(List<Byte> buffer,List<MyResponse> responses); 
	}
	
	public enum Holder {
		;
		public static Holder instance=null;
	}
	
	/**
	 * One command's logic: callers reach execute() through getExecutor, and onResponse() receives
	 * the responses whose types this handler registered.
	 */
	public static abstract class CommandHandler<ResponseTypeE extends Enum<ResponseTypeE>,MyResponseE extends Response2<ResponseTypeE>,ParameterE,ResultE> {
		
		/**
		 * Copy of the constructor's varargs, or null when none were given.
		 */
		private final ResponseTypeE[] responseTypes;
		
		
		/**
		 * True exactly when the constructor received a non-empty type list.
		 */
		protected final boolean hasResponseTypes;
		
		/**
		 * Cloning keeps later changes to the caller's array from altering the registered types.
		 */
		public CommandHandler(final ResponseTypeE ... responseTypes) {
			if (responseTypes!=null && responseTypes.length!=0) {
				this.responseTypes=responseTypes.clone();
				hasResponseTypes=true;
			}else {
				this.responseTypes=null;
				hasResponseTypes=false;
			}
		}
		

		
		/**
		 * Invoked by callers on their own thread; the dispatcher itself never calls it.
		 */
		public abstract ResultE execute(final ParameterE parameter) throws IOException,InterruptedException,Exception;
		
		/**
		 * Runs on the dispatcher's single executor thread, so responses to all handlers are
		 * handled one after another.
		 */
		protected abstract void onResponse(final MyResponseE response);
		
		/**
		 * Needs registerExecutor to have attached the transceiver first; Transceiver.send's lock
		 * keeps writes from different handlers from interleaving.
		 */
		protected final void send(final byte[] bytes) throws IOException{
			transceiver.send(bytes);
		}
		
		private CommandDispatcher<?, ResponseTypeE, MyResponseE>.ResponseQueue queue;
		
		/**
		 * Private, yet reachable from registerExecutor, because the enclosing class can see a
		 * nested class's private members; the same holds for attachTransceiver.
		 */
		private final void attachQueue(final CommandDispatcher<?, ResponseTypeE, MyResponseE>.ResponseQueue queue) {
			this.queue=queue;
		}
		
		/**
		 * Needs a queue attached by registerExecutor and started by open(), since start() wipes
		 * earlier registrations. Does nothing when no types were given.
		 */
		protected final  void registerTypes() {
			if (responseTypes!=null && responseTypes.length>0) {
				queue.register(this, responseTypes);
			}
		}
		
		private Transceiver transceiver;
		
		private final CommandHandler<ResponseTypeE, MyResponseE, ParameterE, ResultE> attachTransceiver(final Transceiver transceiver) {
			this.transceiver=transceiver;
			return this;
		}
		
	}
	
	/**
	 * The package-private constructor means only classes in this package can extend it directly.
	 */
	public abstract static class BaseResponse {
		BaseResponse() {
		}
	}
	
	public abstract static class ByteResponse extends BaseResponse {
		public abstract byte []connect();
		
	}
	
	/**
	 * getType gives the key that dispatch looks up in the response-type table.
	 */
	public abstract static class Response2<MyResponseType> extends BaseResponse{
		public abstract MyResponseType getType();
	}
	
	public static class Checks {
		
		public static<K,V> MapBuilder <K,V> newMapBuilder() {
			return new MapBuilder<K, V>();
		}
		
		/**
		 * Throws the throwable the caller passed in; that instance is created before the check
		 * even when it is never thrown.
		 */
		public static<T,TOfThrow extends Throwable> T notNullOrThrow(T theT,TOfThrow throwable) throws TOfThrow {
			if (theT==null) {
				throw throwable;
			}
			return theT;
		}
		
		/**
		 * Like its siblings, returns the argument unchanged so it can wrap an expression inline;
		 * they differ only in the exception thrown on null.
		 */
		public static<T> T notNullOrState(T theT) {
			if (theT==null) {
				throw new IllegalStateException();
			}
			return theT;
		}
		
		public static<T> T notNullOrArgument(T theT) {
			if (theT==null) {
				throw new IllegalArgumentException();
			}
			return theT;
		}
		
		public static<T> T notNullWithMessage(T theT,String message) {
			if (theT==null) {
				throw new IllegalArgumentException(message);
			}
			return theT;
		}
		
		/**
		 * build returns the builder's own map, not a copy, so later put2 calls still change a map
		 * that was already returned.
		 */
		public static class MapBuilder<K,V> {
			private final HashMap<K, V> map;
			private MapBuilder() {
				map=new HashMap<K,V>();
			}
			
			public MapBuilder<K,V> put2(final K k,final V v){
				map.put(k, v);
				return this;
			}
			
			public HashMap<K,V> build(){
				return map;
			}
			
		}
	}	
	
	public static class Bits {
		public Bits() {
		}
		
		/**
		 * Masks with 0xFF so negative bytes print as 8 bits instead of 32, then left-pads each
		 * byte to 8 digits. Example: {5, -1} with prefix "[", separator " " and suffix "]" gives
		 * "[00000101 11111111]". A null prefix, separator or suffix is skipped.
		 */
		public static String toBinaryString(final byte bytes[],final String prefix,final String separator,final String suffix) {
			StringBuilder stringBuilder = new StringBuilder();
			int tempInt;
			if (prefix!=null) {
				stringBuilder.append(prefix);
			}
			
			for (int i = 0; i < bytes.length; i++) {
				tempInt=bytes[i]&0xFF;
				String binaryString = Integer.toBinaryString(tempInt);
				for (int j = 0; j < 8-binaryString.length(); j++) {
					stringBuilder.append("0");
				}
				stringBuilder.append(binaryString);
				if (i!=bytes.length-1 && separator!=null) {
					stringBuilder.append(separator);
				}
			}
			
			if (suffix!=null) {
				stringBuilder.append(suffix);
			}
			return stringBuilder.toString();
		}
		
		/**
		 * Shifts the wanted bit down to position 0 and tests it; isBitSet(0b100L, 2) is true.
		 */
		public static boolean isBitSet(long number,int startFrom0) {
			if (startFrom0<0 || startFrom0>64) {
				throw new IllegalArgumentException();
			}
			return  ((number>>startFrom0)&1)==1;
		}
		
		public static boolean isBitSet(int number,int startFrom0) {
			if (startFrom0<0 || startFrom0>32) {
				throw new IllegalArgumentException();
			}
			return ((number>>startFrom0)&1)==1;
		}		
		
		
		
		/**
		 * 取出[s,e)区间的位，结果右移到最低位
		 * @param s 起始位，从0开始，包含
		 * @param e 结束位，从0开始，不包含
		 */
		public static byte extractBits(final byte byteValue,final int s,final int e) {
			if (s<0 || s>7) throw new IllegalArgumentException();
			if (e<0 || e>8) throw new IllegalArgumentException();
			if (s>e) throw new IllegalArgumentException();
			// The arithmetic shift copies the sign bit into the high bits, and the mask of width
			// e-s discards them. Example: byte 0xB4 (10110100) with s=2, e=5 gives 0b101 = 5.
			return (byte)((byteValue>>s)&byteMask(0, e-s)) ;
		}		
		
		/**
		 * 取出[s,e)区间的位，结果右移到最低位
		 * @param s 起始位，从0开始，包含
		 * @param e 结束位，从0开始，不包含
		 */
		public static int extractBits(final int value,final int s,final int e) {
			if (s<0 || s>31) throw new IllegalArgumentException();
			if (e<0 || e>32) throw new IllegalArgumentException();
			if (s>e) throw new IllegalArgumentException();
			// Example: extractBits(0x12345678, 8, 16) shifts to 0x123456 and masks with 0xFF,
			// giving 0x56.
			return ((value>>s)&intMask(0, e-s)) ;
		}
		
		
		/**
		 * Sets or clears bits s through e-1 and leaves the rest alone: setBits(0x0F, 4, 6, true)
		 * gives 0x3F, and setBits(0x3F, 0, 2, false) gives 0x3C.
		 */
		public static byte setBits(final byte byteValue,final int s,final int e,final boolean setOrClr) {
			if (s<0 || s>7) throw new IllegalArgumentException();
			if (e<0 || e>8) throw new IllegalArgumentException();
			if (s>e) throw new IllegalArgumentException();
			byte tempMask = byteMask(s, e);
			if (setOrClr) {
				return (byte) (byteValue|tempMask);
			}else {
				return (byte) (byteValue&(~tempMask));
			}
		}		
		
		/**
		 * Covers the half-open range [s,e): byteMask(2,5) = 0x1C. For e=8 the bit-7 term lands in
		 * the sign bit, so byteMask(0,8) is -1 (0xFF); s == e gives 0.
		 */
		public static byte byteMask(final int s,final int e) {
			if (s<0 || s>7) throw new IllegalArgumentException();
			if (e<0 || e>8) throw new IllegalArgumentException();
			if (s>e) throw new IllegalArgumentException();
			byte mask=0;
			for (int i = s; i < e; i++) {
				mask |= 1<<i;
			}
			
			return mask;
		}  		
		
		/**
		 * Same as byteMask over 32 bits; intMask(0,32) also sets bit 31 and is -1.
		 */
		public static int intMask(final int s,final int e) {
			if (s<0 || s>31) throw new IllegalArgumentException();
			if (e<0 || e>32) throw new IllegalArgumentException();
			if (s>e) throw new IllegalArgumentException();
			int mask=0;
			for (int i = s; i < e; i++) {
				mask |= 1<<i;
			}
			
			return mask;
		}  		
		
		
		
		public static <T extends Enum<T>> BitsMapper.BitsMapperBuilder<T> newBitsMapperBuilder() {
			return new BitsMapper.BitsMapperBuilder<T>();
		}
		
			/**
			 * Accepts only the unsigned range 0..255 and then casts, so toByte((char)200) returns
			 * -56.
			 */
			public static byte toByte(char value) {
				if (!isByteRange(value)) {
					throw new IllegalArgumentException();
				}
				return (byte) value;
			}

		    public static byte toByte(short value) {
		        if (!isByteRange(value)) {
		            throw new IllegalArgumentException();
		        }
		        return (byte) value;
		    }

		    /**
		     * @throws IllegalArgumentException if the given {@code int} cannot be expressed as a
		     *     byte.
		     */
		    public static byte toByte(int value) {
		        // Uses the same unsigned rule: toByte(200) returns -56 and toByte(-1) throws.
		        if (!isByteRange(value)) {
		            throw new IllegalArgumentException();
		        }
		        return (byte) value;
		    }

		    /**
		     * @throws IllegalArgumentException if the given {@code long} cannot be expressed as a
		     *     byte.
		     */
		    public static byte toByte(long value) {
		        if (!isByteRange(value)) {
		            throw new IllegalArgumentException();
		        }
		        return (byte) value;
		    }		    
		    
			public static short toShort(char value) {
				if (!isShortRange(value)) {
					throw new IllegalArgumentException();
				}
				return (short) (value&0xffff);
			}			    
		    
		    /**
		     * Joins the bytes big-endian: (0x12, 0x34) gives 0x1234. Masking each byte stops the
		     * sign extension of low from overwriting the high byte.
		     */
		    public static short toShort(byte high,byte low) {
		        return (short) (((high & 0xff) << 8)|((low&0xff)));
		    }		    

			public static short toShort(short value) {
				if (!isShortRange(value)) {
					throw new IllegalArgumentException();
				}
				return (short) (value&0xffff);
			}			    

		    /**
		     * @throws IllegalArgumentException if the given {@code int} cannot be expressed as a
		     *     short.
		     */
		    public static short toShort(int value) {
		        // Accepts 0..65535 only, so toShort(40000) returns -25536 and toShort(-1) throws.
		        if (!isShortRange(value)) {
		            throw new IllegalArgumentException();
		        }
		        return (short) value;
		    }

		    /**
		     * @throws IllegalArgumentException if the given {@code long} cannot be expressed as a
		     *     short.
		     */
		    public static short toShort(long value) {
		        if (!isShortRange(value)) {
		            throw new IllegalArgumentException();
		        }
		        return (short) value;
		    }
		    
		    public static byte toByte(byte value) {
		    	return value;
		    }
		    
			/**
			 * 返回的数值范围为0~255，相当于给定大小为一字节的无符号数转换为了一个对应范围的有符号的Java整型
			 * @throws IllegalArgumentException
			 */
			public static short toUnsignedByte(byte value) {
					if (!isShortRange(value)) {
						throw new IllegalArgumentException();
					}
					return  (short)(value&0xff);
			}
		   
		    /**
		     * Every byte counts as in range, while the wider overloads test the unsigned range
		     * 0..255 and reject negatives: isByteRange((short)-1) is false.
		     */
		    public static boolean isByteRange(byte value) {
		        return true;
		    }
		   
		    public static boolean isByteRange(char value) {
		        return (value & ~0xFF) == 0;
		    }

		    public static boolean isByteRange(int value) {
		        return (value & ~0xFF) == 0;
		    }

		    public static boolean isByteRange(long value) {
		        return (value & ~0xFFL) == 0;
		    }

		    public static boolean isByteRange(short value) {
		        return (value & ~0xFF) == 0;
		    }		    

		    /**
		     * The byte, char and short overloads accept every value; only the int and long ones
		     * require 0..65535.
		     */
		    public static boolean isShortRange(byte value) {
		        return true;
		    }
		   
		    public static boolean isShortRange(char value) {
		        return true;
		    }

		    public static boolean isShortRange(int value) {
		        return (value & ~0xFFFF) == 0;
		    }

		    public static boolean isShortRange(long value) {
		        return (value & ~0xFFFFL) == 0;
		    }

		    public static boolean isShortRange(short value) {
		        return true;
		    }				

		/**
		 * 数值比特位映射工具类
		 * 将一个无符号数值按照指定的枚举字段名划分为对应位数的子数值，
		 * 并提供相应字段数值的读取，修改，枚举方法
		 */
		public static class BitsMapper <TOfMapper extends Enum<TOfMapper>> implements Cloneable{
			
			/**
			 * Fields in declaration order, used by toString; a key added twice stays in this list
			 * twice.
			 */
			private final ArrayList<BitField<TOfMapper>> fieldList;
			
			/**
			 * Lookup by key; for a key added twice this keeps only the later field.
			 */
			private final HashMap<TOfMapper, BitField<TOfMapper>> fieldMap;
			/**
			 * The packed raw value; fields are views into its bits, and setField rewrites them in
			 * place.
			 */
			private long value;
			
			@Override
			public Object clone() throws CloneNotSupportedException {
				return this.copy();
			}

			/**
			 * Copies both collections, so mappers made from one builder, or copied from one
			 * another, never share field tables; value starts at 0.
			 */
			private BitsMapper(ArrayList<BitField<TOfMapper>> fieldList, Map<TOfMapper, BitField<TOfMapper>> fieldMap) {
				value=0;
				this.fieldList=new ArrayList<BitsMapper.BitField<TOfMapper>>();
				this.fieldMap=new HashMap<TOfMapper, BitsMapper.BitField<TOfMapper>>();
				this.fieldList.addAll(fieldList);
				this.fieldMap.putAll(fieldMap);
			}
			
			
			/**
			 * Replaces the whole raw value without checking it against the declared fields.
			 */
			public BitsMapper<TOfMapper> setValue(long value){
				this.value=value;
				return this;
			}
			
			/**
			 * Builds a mask over startBit..endBit inclusive and shifts down without sign, so a
			 * field that reaches bit 63 comes back non-negative. Example: field [4,7] over value
			 * 0xAB gives mask 0xF0, and 0xA0 >>> 4 = 0xA.
			 */
			public long getValue(TOfMapper keyMap) {
				BitField<TOfMapper> field = fieldMap.get(keyMap);
				if (field==null) {
					throw new IllegalArgumentException();
				}
				
				if (field.endBit-field.startBit+1>64) {
					throw new IllegalArgumentException();
				}
				
				long maskForExtracting=0;
				
				for (int i = field.startBit; i <= field.endBit; i++) {
					maskForExtracting |= 1L<<i;
				}
				
				return (value&maskForExtracting)>>>field.startBit;
			}
			
			
			/**
			 * Allows only fields of up to 16 bits; a full 16-bit field wraps in the cast, so
			 * 0xFFFF comes back as -1.
			 */
			public short getShort(TOfMapper keyMap) {
				BitField<TOfMapper> field = fieldMap.get(keyMap);
				if (field==null) {
					throw new IllegalArgumentException();
				}
				
				if (field.endBit-field.startBit+1>16) {
					throw new IllegalArgumentException();
				}
				
				return (short) getValue(keyMap);
			}
			
			/**
			 * @throws IllegalArgumentException 字段映射不存在，或字段大小大于32
			 */
			public int getInt(TOfMapper keyMap) {
				BitField<TOfMapper> field = fieldMap.get(keyMap);
				if (field==null) {
					throw new IllegalArgumentException();
				}
				
				if (field.endBit-field.startBit+1>32) {
					throw new IllegalArgumentException();
				}
				
				return (int) getValue(keyMap);
			}
			
			/**
			 * Accepts only single-bit fields, where startBit equals endBit.
			 */
			public boolean getBit(TOfMapper keyMap) {
				BitField<TOfMapper> field = fieldMap.get(keyMap);
				if (field==null) {
					throw new IllegalArgumentException();
				}
				
				if (field.startBit!=field.endBit) {
					throw new IllegalArgumentException();
				}
				
				return getValue(keyMap)==1;
			}
			
			/**
			 * Rejects values wider than the field instead of truncating them, then clears the
			 * field's bits and ORs the value in. Example: field [4,7] over value 0xAB, setField(k,
			 * 0xC) gives 0xCB, while setField(k, 0x1C) throws because 0x10 lies outside mask 0xF.
			 */
			public BitsMapper<TOfMapper> setField(TOfMapper keyMap,long putValueOrg) {
				BitField<TOfMapper> field = fieldMap.get(keyMap);
				if (field==null) {
					throw new IllegalArgumentException();
				}
				
				long size = field.endBit-field.startBit+1;
				long maskFrom0 = 0;				
				for (int i = 0; i < size; i++) {
					maskFrom0 |= 1L<<i;
				}
				
				long remainsCheck = ~maskFrom0&putValueOrg;
				if (remainsCheck!=0) {
					throw new IllegalArgumentException(
						"TOfMapper:"+keyMap+
						" putValueOrg:"+Long.toHexString(putValueOrg)+
						" maskFrom0:"+Long.toHexString(maskFrom0)+
						" (putValueOrg&(~maskFrom0)):"+Long.toHexString(remainsCheck)
					);
				}
				
				long sizedPutValueOrg=putValueOrg&maskFrom0;
				
				long maskAllBits=0;
				
				for (int i = 0; i < size; i++) {
					maskAllBits |= 1L<<(field.startBit+i);
				}
				
				value=(value&(~maskAllBits))|(sizedPutValueOrg<<field.startBit);
				
				return this;
			}
			
			public long getRawValue() {
				return value;
			}
			
			/**
			 * Keeps only the low 32 bits of the raw value.
			 */
			public int getIntValue() {
				return (int)value;
			}
			
			// 只复制字段划分，数值重新从0开始
			public BitsMapper<TOfMapper> copy() 
			{
				return new BitsMapper<TOfMapper>(this.fieldList, this.fieldMap);
			}			
			
			/**
			 * Lists fields in declaration order with their bounds and hex values. A key added
			 * twice appears twice, each time with its own bounds but the later field's value.
			 */
			@Override
			public String toString() {
				StringBuilder builder = new StringBuilder();
				builder.append("BitsMapper:"+ByteUtils.formatHex(getRawValue())+"[");
				
				for (int i = 0; i < fieldList.size(); i++) {
					BitField<TOfMapper> bitField = fieldList.get(i);
					builder.append(bitField.key.name()+"["+bitField.startBit+","+bitField.endBit+"]:"+ByteUtils.formatHex(getValue(bitField.key)));
					builder.append("  ");
				}
				builder.append("]");
				return builder.toString();
			}
			
			/**
			 * Immutable inclusive bit range. The constructor enforces 0 <= startBit <= endBit <=
			 * 63, so every mask fits in a long.
			 */
			private static class BitField<TOfMap extends Enum<TOfMap>> {
				public final TOfMap key;
				
				public final int startBit;
				
				public final int endBit;

				public BitField(TOfMap key, int startBit,int endBit	) {
					
					if (key==null) {
						throw new IllegalArgumentException();
					}
					if (startBit<0) {
						throw new IllegalArgumentException();
					}
					
					if (startBit > endBit) {
						throw new IllegalArgumentException();
					}
					
					if (endBit>=64) {
						throw new IllegalArgumentException();
					}
					
					
					this.key = key;
					this.startBit = startBit;
					
					this.endBit=endBit;
				}
			}
			
			
			
			/**
			 * Collects fields until build(); each build copies them, so the builder can keep
			 * adding fields without affecting mappers already built.
			 */
			public static class BitsMapperBuilder <TOfBuilder extends Enum<TOfBuilder>>{
				private final HashMap<TOfBuilder, BitField<TOfBuilder>> fieldMap;
				
				private final ArrayList<BitField<TOfBuilder>> fieldList;
				
				private BitsMapperBuilder() {
					fieldMap= new HashMap<TOfBuilder, BitField<TOfBuilder>>();
					fieldList=new ArrayList<BitField<TOfBuilder>>();
				}
				
				/**
				 * startBit > endBit 时抛出异常，startBit==endBit 时无异常
				 */
				public BitsMapperBuilder<TOfBuilder> addField(TOfBuilder key,int startBit,int endBit) {
					// Overlapping ranges are accepted; setField on one field then changes the bits
					// another field reads.
					BitField<TOfBuilder> bitField = new BitField<TOfBuilder>(key, startBit, endBit);
					fieldMap.put(key, bitField);
					fieldList.add(bitField);
					return this;
				}
				
				// 位号从1开始
				public BitsMapperBuilder<TOfBuilder> addFieldOffset(TOfBuilder key,int startBit,int endBit) {
					// Subtracts one from both bounds: addFieldOffset(k, 1, 8) covers bits 0..7,
					// while a start of 0 becomes -1 and BitField rejects it.
					BitField<TOfBuilder> bitField = new BitField<TOfBuilder>(key, startBit-1, endBit-1);
					fieldMap.put(key, bitField);
					fieldList.add(bitField);
					return this;
				}				
	
				public BitsMapper<TOfBuilder> build() {
					return new BitsMapper<TOfBuilder>(fieldList,fieldMap);
				}
			}
			
		}
		    
	}
	
	public static class ByteUtils {
	
	    /**
	     * Unlike toHex, a null array throws here instead of giving "NULL".
	     */
	    public static String toHexString(byte ... bytes) {
	    	if (bytes==null) {
	    		throw new NullPointerException();
	    	}
	    	return toHex(bytes);
	    }

	    
	    /**
	     * Example: {0x0A, (byte)0xFF} gives "0A FF". Shifting and masking the sign-extended int
	     * picks the right nibbles for negative bytes too, and trim removes the leading space and
	     * the one after the last byte. An empty array gives "".
	     */
	    public static String toHex(byte ... bytes) {
	    	
	    	if (bytes==null) {
	    		return "NULL";
	    	}
	    	
	    	char []prefixes=new char []{
					"0".charAt(0),
					"1".charAt(0),
					"2".charAt(0),
					"3".charAt(0),
					"4".charAt(0),
					"5".charAt(0),
					"6".charAt(0),
					"7".charAt(0),
					"8".charAt(0),
					"9".charAt(0),
					"A".charAt(0),
					"B".charAt(0),
					"C".charAt(0),
					"D".charAt(0),
					"E".charAt(0),
					"F".charAt(0),
			};
			char c = " ".charAt(0);
			StringBuffer sb =new StringBuffer(4*bytes.length);
			
			sb.append(c);
			for (int i = 0; bytes!=null && i < bytes.length; i++) {
				int tempByte =bytes[i];
				
				sb.append(prefixes[(tempByte >> 4) & 0x0f]); 
				sb.append(prefixes[tempByte & 0x0f]); 
				sb.append(c);
			}
			return sb.toString().trim(); 
		}
	    
	    /**
	     * Writes four hex digits per char, so 'A' (0x41) gives "0041", with single spaces between
	     * chars.
	     */
	    public static String toHexWithSpaces(char... cs) {
	    	if (cs==null) {
	    		throw new NullPointerException();
	    	}
	    	
	    	char []prefixes=new char []{
					"0".charAt(0),
					"1".charAt(0),
					"2".charAt(0),
					"3".charAt(0),
					"4".charAt(0),
					"5".charAt(0),
					"6".charAt(0),
					"7".charAt(0),
					"8".charAt(0),
					"9".charAt(0),
					"A".charAt(0),
					"B".charAt(0),
					"C".charAt(0),
					"D".charAt(0),
					"E".charAt(0),
					"F".charAt(0),
			};
			char c = " ".charAt(0);
			StringBuffer sb =new StringBuffer(4*cs.length);
			
			sb.append(c);
			for (int i = 0; cs!=null && i < cs.length; i++) {
				int tempByte =cs[i];
				
				sb.append(prefixes[(tempByte >>12) & 0x0f]);
				sb.append(prefixes[(tempByte >> 8) & 0x0f]); 
				sb.append(prefixes[(tempByte >> 4) & 0x0f]); 
				sb.append(prefixes[tempByte & 0x0f]); 
				sb.append(c);
			}
			return sb.toString().trim(); 
		}	    
	    
	    /**
	     * Unlike the array form this does not trim, so {0x0A} gives " 0A " with a space at each
	     * end; a null element throws NullPointerException on unboxing.
	     */
	    public static String toHex(List<Byte> ls) {
				
				if (ls==null) {
					return "NULL";
				}
				
				char []prefixes=new char []{
						"0".charAt(0),
						"1".charAt(0),
						"2".charAt(0),
						"3".charAt(0),
						"4".charAt(0),
						"5".charAt(0),
						"6".charAt(0),
						"7".charAt(0),
						"8".charAt(0),
						"9".charAt(0),
						"A".charAt(0),
						"B".charAt(0),
						"C".charAt(0),
						"D".charAt(0),
						"E".charAt(0),
						"F".charAt(0),
				};
				char c = " ".charAt(0);
				StringBuffer sb =new StringBuffer(4*ls.size());
				
				sb.append(c);
				for (int i = 0; ls!=null && i < ls.size(); i++) {
					int tempByte =ls.get(i).byteValue();
					
					sb.append(prefixes[(tempByte >> 4) & 0x0f]); 
					sb.append(prefixes[tempByte & 0x0f]); 
					sb.append(c);
				}
				return sb.toString(); 
			}    
	    
	    
        /**
         * Formats each byte as a Byte argument between the zero prefix and the end suffix;
         * StringBuffer appends a null zero or end as the text "null". Example: format "%02X", zero
         * "[", end "]" over {0x0A, 0x0B} gives "[0A0B]".
         */
        public static String formatBytes(String format,String zero,String end,byte[] bytes) {
        	if (format==null || bytes==null) {
        		throw new NullPointerException();
        	}
        	
        	StringBuffer buffer=new StringBuffer();
        	buffer.append(zero);
			for (int i = 0; bytes!=null && i < bytes.length; i++) {
				buffer.append(String.format(format, bytes[i]));
			}
			
			buffer.append(end);
			
			return buffer.toString();
        }	    
	    
	    /**
	     * A null array gives null, while a null element throws.
	     */
	    public static byte[] unbox(Byte ... bs) {
	    	if (bs==null) {
	    		return null;
	    	}
	    	byte []result=new byte[bs.length];
	    	for (int i = 0; i < result.length; i++) {
	    		if (bs[i]==null) {
	    			throw new NullPointerException();
	    		}
				result[i]=bs[i].byteValue();
			}
	    	return result;
	    }
		
		    public static ByteBuilder newByteBuilder() {
		        return new ByteBuilder();
		    }
		    
		    /**
		     * Checks every part for null before copying any bytes; a call with no arguments gives
		     * an empty array.
		     */
		    public static byte[] concat(byte[]... buffers) {
		    	
		    	if (buffers==null) {
		    		return null;
		    	}
		    	
		    	for (int i = 0; i < buffers.length; i++) {
					if (buffers[i]==null) {
						throw new IllegalArgumentException();
					}
				}
		    	
		        ByteBuilder builder = newByteBuilder();
		        for (int i = 0; i < buffers.length; i++) {
		            builder.append(buffers[i]);
		        }
		        return builder.toByteArray();
		    }
		    
		    /**
		     * Works in two passes, total length first and then the copy; a null inner array or
		     * element throws NullPointerException.
		     */
		    public static int[] concatIntegers(Integer[] ...values) {
		    	
		    	if (values==null) {
		    		return null;
		    	}
		    	
		    	int sumLen=0;
		    	
		    	for (int i = 0; i < values.length; i++) {
					sumLen+=values[i].length;
				}
		    	
		    	int[] resultInts=new int[sumLen];
		    	
		    	int count=0;
		    	
		    	for (int j = 0; j < values.length; j++) {
					for (Integer i : values[j]) {
						resultInts[count++]=i;
					}
				}
		    	
		        return resultInts;
		    }		    		    		    
		    
		    public static boolean[] concatBooleans(Boolean[] ...values) {
		    	
		    	if (values==null) {
		    		return null;
		    	}
		    	
		    	int sumLen=0;
		    	
		    	for (int i = 0; i < values.length; i++) {
					sumLen+=values[i].length;
				}
		    	
		    	boolean[] resultInts=new boolean[sumLen];
		    	
		    	int count=0;
		    	
		    	for (int j = 0; j < values.length; j++) {
					for (Boolean i : values[j]) {
						resultInts[count++]=i;
					}
				}
		    	
		        return resultInts;
		    }		    		    		    		    		    	
		    
		    /**
		     * Checks every array and element for null up front, then unboxes each array and
		     * appends it.
		     */
		    public static byte[] concatBytes(Byte[]... buffers) {
		    	
		    	if (buffers==null) {
		    		return null;
		    	}
		    	
		    	for (int i = 0; i < buffers.length; i++) {
					if (buffers[i]==null) {
						throw new IllegalArgumentException();
					}
			    	for (int j = 0;j < buffers[i].length; j++) {
			    		if (buffers[i][j]==null) {
							throw new IllegalArgumentException();
						}
					}					
				}
		    	
		        ByteBuilder builder = newByteBuilder();
		        for (int i = 0; i < buffers.length; i++) {
		            builder.append(unbox(buffers[i]));
		        }
		        return builder.toByteArray();
		    }
		    
		    
		    /**
		     * 将列表的子列表(子半区间)复制到byte []
		     * @param begin 包含
		     * @param end 不包含
		     * @throws IllegalArgumentException
		     */
		    public static byte[] sublistToBytes(List<Byte> bs,int begin,int end) {
		    	// Example: list [1,2,3,4] with begin 1, end 3 gives {2,3}; begin == end gives an
		    	// empty array.
		    	if (end<begin) {
		    		throw new IllegalArgumentException();
		    	}
		    	
		    	if (begin< 0 ) {
		    		throw new IllegalArgumentException();
		    	}
		    	
		    	if (end> bs.size()) {
		    		throw new IllegalArgumentException();
		    	}
		    	
		    	byte[] resultBytes=new byte[end-begin];
		    	
		    	for (int i = 0; i < resultBytes.length; i++) {
					if (bs.get(begin+i)==null) {
						throw new NullPointerException();
					}
					resultBytes[i]=bs.get(begin+i).byteValue(); 
				}		    	
		    	
		    	return resultBytes;
		    }
		    
		    /**
		     * 将数组的子区间(子半区间)复制到byte []
		     * @param begin 包含
		     * @param end 不包含
		     * @throws IllegalArgumentException
		     */
		    public static byte[] copyRange(byte[] bs,int begin,int end) {
		    	// Example: {9,8,7} with begin 0, end 2 gives {9,8}; the checks run before anything
		    	// is allocated.
		    	if (end<begin) {
		    		throw new IllegalArgumentException();
		    	}
		    	
		    	if (begin< 0 ) {
		    		throw new IllegalArgumentException();
		    	}
		    	
		    	if (end> bs.length) {
		    		throw new IllegalArgumentException();
		    	}
		    	
		    	byte[] resultBytes=new byte[end-begin];
		    	
		    	for (int i = 0; i < resultBytes.length; i++) {
					resultBytes[i]=bs[begin+i]; 
				}		    	
		    	
		    	return resultBytes;
		    }		    
		    

		    
		    /**
		     * 将数组的子区间(子半区间)复制到byte []，不做参数检查
		     * @param begin 包含
		     * @param end 不包含
		     * @throws ArrayIndexOutOfBoundsException
		     */
		    public static byte[] copySlice(byte[] bs,int begin,int end) {
		    	// Leaves failures to the runtime: end < begin fails at array creation with
		    	// NegativeArraySizeException, and indexes out of range throw
		    	// ArrayIndexOutOfBoundsException.
		    	byte[] resultBytes=new byte[end-begin];
		    	
		    	for (int i = begin; i < end; i++) {
					resultBytes[i-begin] =bs[i] ;
				}
		    	
		    	return resultBytes;
		    }		    		    
		    /**
		     * 将byte数组按大端序(首字节为高位)解释为整型，输入为null时返回null
		     */
		    private static Integer bytesToIntBE(byte ...bytes) {
		    	if (bytes==null) {
		    		return null;
		    	}
	    		if (bytes.length>4) {
	    			throw new IllegalArgumentException();
	    		}
		    	
		    	// Right-aligns the input in a zeroed 4-byte buffer, so shorter inputs get leading
		    	// zero bytes. Example: {0x01,0x02} becomes {0,0,1,2} and gives 258; an empty array
		    	// gives 0.
		    	byte imax[]=new byte[4];
		    	
		    	int radOffset=imax.length-bytes.length;
		    	
		    	for (int i = 0; i < bytes.length; i++) {
					imax[radOffset+i]=bytes[i];
				}
		    	
		        return ((imax[0] & 0xff) << 24)|
		        ((imax[1] & 0xff) << 16)|
		        ((imax[2] & 0xff) << 8)|
		        ((imax[3] & 0xff));
		    }	
		    
		    
		    /**
		     * 按大端序(首字节为高位)转化为integer
		     * @throws IllegalArgumentException 输入为null或超过4字节
		     */
		    public static int toInt(byte ...bytes) {
		    	if (bytes==null) {
		    		throw new IllegalArgumentException();
		    	}
	    		if (bytes.length>4) {
	    			throw new IllegalArgumentException();
	    		}
	    		
	    		// A single byte is read without sign, so {(byte)0xFF} gives 255.
	    		if (bytes.length==1) {
	    			return bytes[0]&0xff;
	    		}
	    		
	    		byte []bytes2=new byte [bytes.length];
	    		
	    		for (int i = 0; i < bytes2.length; i++) {
					bytes2[i]=bytes[i];
				}
	    		
		        // A four-byte input with its top bit set gives a negative int: {(byte)0xFF,0,0,0}
		        // gives -16777216.
		        return bytesToIntBE(bytes2);
		    }			    
		    
		    
		    /**
		     * 按小端序(首字节为低位)转化为integer
		     * @throws IllegalArgumentException 输入为null或超过4字节
		     */
		    public static int toIntReversed(byte ...bytes) {
		    	if (bytes==null) {
		    		throw new IllegalArgumentException();
		    	}
	    		if (bytes.length>4) {
	    			throw new IllegalArgumentException();
	    		}
		    	
		        // Reverses and then reads big-endian: {0x01,0x02} becomes {0x02,0x01} and gives
		        // 513.
		        return bytesToIntBE(reverse(bytes));
		    }	
		    
		    // 小端序：首字节为最低位
		    public static  final byte[] longToBytes(final long lValue,int valueSize){
				if (valueSize<0) {
					throw new IllegalArgumentException();
				}
				if (valueSize==0) {
					return new byte[] {};
				}
				
				byte []bytes=new byte[valueSize];
				
				// Byte i takes bits 8i..8i+7, low byte first. Example: longToBytes(0x1234, 2)
				// gives {0x34, 0x12}; a size smaller than the value's width drops the high bytes.
				for (int i = 0; i < bytes.length; i++) {
					bytes[i]=(byte)(lValue>>i*8);
				}
				
				return bytes;
			}
		    
		    /**
		     * Big-endian counterpart: longToBytesReversed(0x1234, 2) gives {0x12, 0x34}.
		     */
		    public static final byte[] longToBytesReversed(long lValue,int valueSize) {
				return reverse(longToBytes(lValue, valueSize));
			}		    
		    
			  public static final byte[] reverse(byte[] src)
			  {
			    // Fills a new array, so the source is never changed.
			    byte[] temp = new byte[src.length];
			    for (int i = 0; i < src.length; i++)
			      temp[i] = src[(src.length - 1 - i)];
			    return temp;
			  }		    			    
			  
			  /**
			   * Rejects odd lengths and reads each pair big-endian: {0x12,0x34,0x00,0x01} gives
			   * {0x1234, 1}.
			   */
			  public static short[] toShorts(byte ...bytes){
				  if (bytes==null) {
					  return null;
				  }
				  
				  if (bytes.length%2!=0) {
					  throw new IllegalArgumentException();
				  }
				  
				  short []shorts = new short[bytes.length/2];
				  
				  for (int i = 0; i < shorts.length; i++) {
					shorts[i]= Bits.toShort(bytes[2*i], bytes[2*i+1]) ;
				}
				  
				  return shorts;
			  }
			  
			  
				/**
				 * 从字节数组取得对应的long型整数，低地址字节为低位
				 */
				public static long toLong(byte ...bs) {
					// The null check sits here because toLongReversed would otherwise reach
					// reverse(null) and fail with NullPointerException.
					if (bs==null) {
						throw new IllegalArgumentException();
					}
					
					return toLongReversed(bs);
				}			  
				
				/**
				 * 从字节数组取得对应的long型整数，低地址字节为低位
				 */
				public static Long toLongReversed(byte ...bs) {
					// Example: {0x01,0x02} is reversed to {0x02,0x01} and gives 0x0201 = 513.
					return toLongBE(reverse(bs));
				}	
				
				/**
				 * 从字节数组取得对应的long型整数，低地址字节为高位
				 */
				public static long toLongDirect(byte ...bs) {
					if (bs==null) {
						throw new IllegalArgumentException();
					}
					
					return toLongBE(bs);
				}				
				
				/**
				 * 从字节数组取得对应的long型整数，低地址字节为高位，输入为null时返回null
				 */
				public static Long toLongBE(byte ...bs) {
					if (bs==null) {
						return null;
					}
					
					if (bs.length>8) {
						throw new IllegalArgumentException();
					}
					
					// Right-aligns the input in a zeroed 8-byte buffer: {0x01,0x02} gives 258, and
					// eight bytes with the top bit set give a negative long.
					byte imax[]=new byte[8];
			    	
			    	int radOffset=imax.length-bs.length;
			    	
			    	for (int i = 0; i < bs.length; i++) {
						imax[radOffset+i]=bs[i];
					}				
			        return (  ((long) (imax[0] & 0xff)   << 56) |   
			        		((long) (imax[1] & 0xff)   << 48) |   
			                ((long) (imax[2] & 0xff)   << 40) |  
			                ((long) (imax[3] &0xff) << 32)|  
			                ((long) (imax[4] &0xff) << 24)|
			                ((long) (imax[5] &0xff) << 16)|
			                ((long) (imax[6] &0xff) << 8)|
			                 (long) (imax[7] & 0xff) 
			                 );  
				}				
		    
		    /**
		     * 格式化为以0x开头的大写十六进制字符串
		     */
		    public static String formatHex(int value) {
		    	// Negative values print as their 32-bit two's-complement pattern, so -1 gives
		    	// "0xFFFFFFFF" and 42 gives "0x2A".
		    	return String.format(Locale.ENGLISH, "0x%X", value);
		    }
		    
			/**
			 * Example: (byte)-1 gives 255.
			 */
			public static int toUnsignedByte(byte value) {
	
				return value&0xff;
			}		    
		    
		    /**
		     * 格式化为以0x开头的大写十六进制字符串
		     */		    
		    public static String formatHex(long value) {
		    	// Negative values print as 16 hex digits, so -1L gives "0xFFFFFFFFFFFFFFFF".
		    	return String.format(Locale.ENGLISH, "0x%X", value);
		    }
		    
	    /**
	     * A null array throws NullPointerException when its length is read.
	     */
	    public static Byte[] box(final byte ...bytes) {
	    	Byte []bs=new Byte[bytes.length];
	    	for (int i = 0; i < bs.length; i++) {
				bs[i]=bytes[i];
			}
	    	return bs;
	    }
	
	    /**
	     * Unboxes element by element and throws on the first null.
	     */
	    public static byte[] unboxList(List<Byte> bs) {
	    	byte []bytes=new byte[bs.size()];
	    	for (int i = 0; i < bytes.length; i++) {
				if (bs.get(i)==null) {
					throw new NullPointerException();
				}
				bytes[i]=bs.get(i);
			}
	    	return bytes;
	    }
	    
	    /**
	     * size only sets the initial capacity; the builder still grows past it.
	     */
	    public static ByteBuilder newByteBuilder(int size) {
	        return new ByteBuilder(size);
	    }

	    /**
	     * i counts the bytes left from the candidate start, so start = srcs.length - i runs from 0
	     * up to srcs.length - sub.length and the first full match wins. Example: srcs {1,2,3,2,3}
	     * with sub {2,3} fails at start 0 and matches at start 1, giving 1. No match, or sub
	     * longer than srcs, gives -1.
	     */
	    public static int indexOfBytes(final byte srcs[],final byte sub[]){
	    	if (srcs==null || sub==null) {
	    		throw new NullPointerException();
	    	}
	    	
	    	if (sub.length==0) {
	    		throw new IllegalArgumentException();
	    	}
	    	int result=-1;
	    	for (int i = srcs.length; i >= sub.length; i--) {
				if (srcs[srcs.length-i]==sub[0]) {
					for (int j = 0; j < sub.length; j++) {
						if (srcs[srcs.length-i+j]!=sub[j]) {
							break;
						}
						if (j==sub.length-1) {
							result=srcs.length-i;
						}
					}
					
					if (result!=-1) {
						return result;
					}
					
				}
			}
	    	
	    	return result;
	    }
	    
	    /**
	     * Returns a new mutable ArrayList that the caller may change freely.
	     */
	    public static List<Byte> toList (final byte ...bytes) {
	    	List<Byte> ls=new ArrayList<Byte>();
	    	for (int i = 0; i < bytes.length; i++) {
				ls.add(bytes[i]);
			}
	    	return ls;
	    }
	    
	    /**
	     * Two null arrays count as equal, while null against non-null does not; otherwise lengths
	     * and then bytes are compared.
	     */
	    public static final boolean equalsBytes(byte[] bytes1,byte[] bytes2){
			if (bytes1==null && bytes2==null) {
				return true;
			}
			if (bytes1==null || bytes2==null) {
				return false;
			}
			
			if (bytes1.length!=bytes2.length) {
				return false;
			}
			
			for (int i = 0; i < bytes2.length; i++) {
				if (bytes1 [i]!=bytes2 [i]) {
					return false;
				}
			}
			
			return true;
		}	    
	
	    /**
	     * Collects appended arrays in order; toByteArray returns a fresh copy on each call, so the
	     * builder can keep growing afterward.
	     */
	    public static class ByteBuilder {
	
				private ByteArrayOutputStream outputStream;
	
				private ByteBuilder(int size) {
					outputStream=new ByteArrayOutputStream(size);
				}
				
				private ByteBuilder() {
					outputStream=new ByteArrayOutputStream();
				}
				
				public ByteBuilder append(byte ...bytes) {
					try {
						outputStream.write(bytes);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return this;
				}
				
				public byte[] toByteArray() {
					return outputStream.toByteArray();
				}				
	    }	 
	    
		/**
		 * Uses the same formula as java.util.Arrays.hashCode(byte[]): {1,2} gives 31*(31*1+1)+2 =
		 * 994, and null gives 0.
		 */
		public static int hashCode(byte[] a) {
		    if (a == null)
		    	return 0;
	
		    int result = 1;
		    for (byte element : a)
		        result = 31 * result + element;
	
		    return result;
		}
	    
	    
	}
	
	
	/**
	 * Owns two threads: a reader that polls the DataConnection, and a HandlerThread whose Looper
	 * hands each chunk to the DataListener in arrival order. startReading creates both, and stop
	 * tears both down.
	 */
	public static abstract class Transceiver {
		
		private static String TAG="Transceiver";
		
		/**
		 * Handler on the delivery thread. After the first startReading it stays non-null, even
		 * after stop, which only quits its looper.
		 */
		private Handler handler;
		
		/**
		 * Set once, by the subclass constructor.
		 */
		private DataConnection dataConnection;
		
		/**
		 * Read by the reader thread as each chunk arrives, so a listener changed during reading
		 * applies to later chunks.
		 */
		private DataListener dataListener;
		
		private ErrorListener errorListener;
		
		private Thread readingThread;
		
		/**
		 * The private constructor limits subclasses to classes nested in this file.
		 */
		private Transceiver() {
		}
		
		/**
		 * Refuses a second connection, so each transceiver stays bound to one port.
		 */
		protected final synchronized void setDataConnection(final DataConnection dataConnection) {
			if (this.dataConnection!=null) {
				throw new IllegalStateException("DataConnector has been set");
			}
			this.dataConnection = dataConnection;
		}
		
		protected DataConnection getDataConnection() {
			return dataConnection;
		}		
	
		/**
		 * Starts a fresh HandlerThread and spins, yielding through sleep(0), until
		 * onLooperPrepared has run, then binds a Handler to that thread's looper.
		 */
		protected Handler createHandler() {
			
			final AtomicBoolean atomicBoolean=new AtomicBoolean(false);
			
			HandlerThread handlerThread = new HandlerThread("Transceiver"){
				@Override
				protected void onLooperPrepared() {
					atomicBoolean.set(true);
				}
			};
			
			handlerThread.start();
			
			while (atomicBoolean.get()==false) {
				SystemClock.sleep(0);
			}
			
			return new Handler(handlerThread.getLooper());
		}
		
		public void setDataListener(final DataListener dataListener6) {
			dataListener = dataListener6;
		}
		
		protected DataListener getDataListener() {
			return dataListener;
		}	
		
		public void setErrorListener(final ErrorListener errorListener6) {
			errorListener = errorListener6;
		}
		
		protected ErrorListener getErrorListener() {
			return errorListener;
		}		
		
		/**
		 * Refuses a second start while the previous delivery thread is alive; after stop() that
		 * thread has ended, so a restart is allowed. The port is opened after the handler exists,
		 * and if opening fails the new looper is quit and handler reset to null.
		 */
		public final synchronized Transceiver startReading() throws IOException {			
			
			if (handler!=null && handler.getLooper().getThread().isAlive()) {
				throw new IllegalStateException("已经启用了");
			}		
			
			handler=createHandler();
			
			
			
			// Captured locally, so this reader keeps posting to the handler of its own start even
			// if the field changes later.
			final Handler dispatchHandler = handler;
			
			try {
				dataConnection.open();
			} catch (IOException e) {
				dispatchHandler.getLooper().quit();
				handler=null;
				throw e;
			}
			
			readingThread=new Thread(){
				@Override
				public void run() {
					
					if (SenterLog.isEnabled()) {
						SenterLog.logVerbose(TAG,TAG+":readingThread launched");
					}
					
					// Captured so that waitForData checks this thread's interrupt flag, which
					// stop() sets.
					final Thread myThread=readingThread;
					try {					
						while(true) {						
							// The result is ignored: when waitForData returns false after its
							// Integer.MAX_VALUE ms limit, read() returns an empty array and that
							// empty chunk is still posted.
							dataConnection.waitForData(myThread, Integer.MAX_VALUE);
							final byte[] bytes=dataConnection.read();
							if (SenterLog.isEnabled()) {
								SenterLog.logVerbose(TAG, TAG+":readingThread NewDataReceived["+bytes.length+"]"+ByteUtils.toHex(bytes));
							}
							// Taken per chunk on the reader thread; if it is null, the posted
							// task's NullPointerException is caught and printed.
							final DataListener listener=dataListener;
							// Once stop() has quit the looper and its thread has ended, posts
							// would go nowhere, so the reader leaves the loop and closes the port.
							if (!dispatchHandler.getLooper().getThread().isAlive()) {
								if (SenterLog.isEnabled()) {
									SenterLog.logError2(TAG,TAG+":readingThread check out the dispatcher has been quit");
								}
								break;
							}	
							dispatchHandler.post(new Runnable() {
								@Override
								public void run() {
									if (SenterLog.isEnabled()) {
										SenterLog.logVerbose(TAG, TAG+":dispatch:["+bytes.length+"]"+ByteUtils.toHex(bytes));
									}
									try {
										listener.onData(bytes);
									}catch(Exception e) {
										e.printStackTrace();
									}
									// 清除分发线程上残留的中断标志
									Thread.interrupted();
								}
							});							
						}							
					}catch(InterruptedException e) {
						if (SenterLog.isEnabled()) {
							e.printStackTrace();
						}						
						if (SenterLog.isEnabled()) {
							SenterLog.logError2(TAG,TAG+":readingThread interrupted");
						}
					}catch(Exception e) {
						if (SenterLog.isEnabled()) {
							e.printStackTrace();
						}						
						ErrorListener l=errorListener;
						if (l!=null) {
							l.onError(e);
						}else {
							e.printStackTrace();
						}
					}
					// Reached on every exit path, so the port is closed whenever the reader stops.
					dataConnection.close();
					if (SenterLog.isEnabled()) {
						SenterLog.logError2(TAG, TAG+":readingThread quit");
					}
				}
			};
			readingThread.start();
			
			return this;
		}
		
		
		/**
		 * True only while both threads are alive and the reader has not yet been interrupted;
		 * after stop() or a reader failure it is false.
		 */
		public boolean isReading() {
			Thread t=readingThread;			
			Handler h=handler;
			return t!=null && t.isAlive() && !t.isInterrupted() && h!=null && h.getLooper().getThread().isAlive();
		}
		
		/**
		 * Interrupts the reader and waits for it to exit, which closes the port, then quits the
		 * looper and waits for the delivery thread. Interrupts that reach the calling thread
		 * during either join are remembered and set again afterward, instead of ending the wait
		 * early.
		 */
		public final synchronized Transceiver stop() {
		    	Thread t=readingThread;
		    	if (t!=null) {
					t.interrupt();
					// 暂时清除当前线程的中断标志，等待结束后再恢复
					boolean interrupted=Thread.interrupted();
					for(;;) {
						try {
							t.join();
							break;
						}catch (InterruptedException e) {
							if (SenterLog.isEnabled()) {
								e.printStackTrace();
							}
							interrupted=true;
						}
					}
					if (interrupted) {
						Thread.currentThread().interrupt();
					}				    		
		    	}
		    	Handler h=handler;
		    	if (h!=null) {
					// Looper.quit drops messages that have not been delivered yet, so chunks
					// posted just before stop may never reach the listener.
					h.getLooper().quit();
					boolean interrupted=Thread.interrupted();
					for(;;) {
						try {
							h.getLooper().getThread().join();
							break;
						}catch (InterruptedException e) {
							if (SenterLog.isEnabled()) {
								e.printStackTrace();
							}
							interrupted=true;
						}
					}
					if (interrupted) {
						Thread.currentThread().interrupt();
					}				    		
		    	}
		
		    
		    	return this;
		    }
		
		
		/**
		 * Synchronized on the transceiver, the same lock as startReading and stop, so writes never
		 * interleave with each other or with a start or stop. Null or empty input does nothing,
		 * and before startReading opens the port the connection's write throws
		 * IllegalStateException.
		 */
		public synchronized void send(final byte[] bytes) throws IOException {
			
			if (bytes==null || bytes.length==0) {
				return;
			}
			
			if (SenterLog.isEnabled()) {
				SenterLog.logDebug(TAG,TAG+":send--> "+ByteUtils.toHex(bytes));				
			}
			
	        dataConnection.write(bytes);
	    }
		
		public interface DataListener {
			
			/**
			 * Called on the delivery thread once per chunk, possibly with an empty array.
			 */
			public void onData(final byte[] bytes);
			
		}
		
		public interface ErrorListener {
			
			/**
			 * Called on the reader thread just before it closes the port and ends.
			 */
			public void onError(final Exception exception);
			
		}
		

		
		/**
		 * Polling connection that sleeps 10 ms between checks for data.
		 */
		public static Transceiver createSerial(String path,int bandrate) {
			return new SerialTransceiver(path,bandrate);
		}		    
		
		public static Transceiver createSerialWithFlags(String path,int bandrate, int open_flags) {
			return new SerialTransceiver(path,bandrate,open_flags);
		}		
		
		public static Transceiver createSerialFull(String path,int bandrate,int flags, final SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
			return new SerialTransceiver(path,bandrate,flags,charSize,parity,stopBit);
		}
		
		/**
		 * Reads every port setting from the attribution, the same way
		 * CommandDispatcher.createFromAttribution does.
		 */
		public static Transceiver createFromAttribution(SerialPort.Attribution arrt) {
			return new SerialTransceiver(arrt.path(),arrt.bandrate(),arrt.flags(),arrt.csize(),arrt.parity(),arrt.stopBits());
		}
		
		

		
		/**
		 * timeout is handed to SerialPort.selectForReading on each round of waitForData, replacing
		 * the polling sleep.
		 */
		public static Transceiver createBlock(final long timeout,final String path,final int bandrate) {
			return new SerialTransceiver(timeout,path,bandrate);
		}		
		
		public static Transceiver createBlockWithFlags(final long timeout,final String path,final int bandrate, final int flags) {
			return new SerialTransceiver(timeout,path,bandrate,flags);
		}		
		
		public static Transceiver createBlockFull(final long timeout,final String path,final int bandrate,final int flags, final SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
			return new SerialTransceiver(timeout,path,bandrate,flags,charSize,parity,stopBit);
		}
		
		
		public static Transceiver createBlockFromAttribution(final long timeout,final SerialPort.Attribution arrt) {
			return new SerialTransceiver(timeout,arrt.path(),arrt.bandrate(),arrt.flags(),arrt.csize(),arrt.parity(),arrt.stopBits());
		}
		
		
		/**
		 * Each constructor picks the connection kind by its signature: without a timeout a
		 * SerialConnection, with a timeout a SerialBlockConnection.
		 */
		private static class SerialTransceiver extends Transceiver {
			public SerialTransceiver(String path, int bandrate) {
				super();
				DataConnection.SerialConnection connector=DataConnection.SerialConnection.createSerial(path,bandrate);
				setDataConnection(connector);
			}
		
			public SerialTransceiver(String path, int bandrate,int flags) {
				super();
				DataConnection.SerialConnection connector=DataConnection.SerialConnection.createSerialWithFlags(path,bandrate,flags);
				setDataConnection(connector);
			}			
			
			public SerialTransceiver(String path, int bandrate,int flags, SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
				super();
				DataConnection.SerialConnection connector=DataConnection.SerialConnection.createSerialFull(path,bandrate,flags,charSize,parity,stopBit);
				setDataConnection(connector);
			}	
			
			public SerialTransceiver(final long timeout,String path, int bandrate) {
				super();
				DataConnection.SerialBlockConnection connector=DataConnection.SerialBlockConnection.createBlock(timeout, path, bandrate);
				setDataConnection(connector);
			}	
			
			public SerialTransceiver(final long timeout,String path, int bandrate,int flags) {
				super();
				DataConnection.SerialBlockConnection connector=DataConnection.SerialBlockConnection.createBlockWithFlags(timeout, path, bandrate,flags);
				setDataConnection(connector);
			}	
			
			public SerialTransceiver(final long timeout,String path, int bandrate,int flags, SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
				super();
				DataConnection.SerialBlockConnection connector=DataConnection.SerialBlockConnection.createBlockFull(timeout, path, bandrate,flags,charSize,parity,stopBit);
				setDataConnection(connector);
			}					
		}
		

		/**
		 * Contract the reader thread follows: open once, loop waitForData then read, and close on
		 * exit; write is called from send on other threads.
		 */
		private static abstract class DataConnection {
			
			protected abstract void open() throws IOException,IllegalStateException;
			
			protected abstract boolean isOpen();
			
			protected abstract void close();
			
			protected abstract byte[] read() throws IOException,IllegalStateException;
			
			protected abstract void write(byte[] bytes)  throws IOException,IllegalStateException;
			
			/**
			 * Returns true as soon as bytes are available and false once the given number of
			 * milliseconds has passed; throws InterruptedException after cancelThread is
			 * interrupted.
			 */
			protected abstract boolean waitForData(final Thread cancelThread,final int checkInterval) throws IllegalStateException,InterruptedException,IOException;
			
			
			public static class SerialConnection extends DataConnection {
				
				private static String TAG="Transceiver:DataConnectionSerialPortSimple";
				
				/**
				 * Non-null exactly while the port is open; isOpen and the guards in read, write
				 * and close all depend on it.
				 */
				private FileDescriptor descriptor;
				private FileInputStream input;
				private FileOutputStream output;
				private final String path;
				private final int bandrate;
				private final int flags;
				private final SerialPortImpl.TermiosHelper.CSize csize;
				private final SerialPortImpl.TermiosHelper.Parity parity;
				private final SerialPortImpl.TermiosHelper.StopBits stopBits;
				
				private SerialConnection(String path,int bandrate,int flags, SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
					super();
					this.path = path;
					this.bandrate = bandrate;
					this.flags = flags;
					this.csize=charSize;
					this.parity=parity;
					this.stopBits=stopBit;
				}

				@Override
				protected synchronized void open() throws IOException,IllegalStateException {
					if (isOpen()) {
						throw new IllegalStateException("has been opened");
					}		
					
					descriptor = SerialPort.open(path, bandrate, flags,csize,parity,stopBits);
					input=new FileInputStream(descriptor);
					output=new FileOutputStream(descriptor);	
					if (SenterLog.isEnabled()) {
						SenterLog.logVerbose(TAG, "open "+path+" ok");
					}
				}
				
				@Override
				protected synchronized boolean isOpen(){
					return descriptor!=null;
				}
				
				@Override
				protected synchronized void close() {
					if (isOpen()) {
						SerialPort.close(descriptor);
						descriptor=null;
						if (SenterLog.isEnabled()) {
							SenterLog.logVerbose(TAG, "close "+path+" ok");
						}
					}
				}
				
				@Override
				protected synchronized byte[] read() throws IOException,IllegalStateException {
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
		
					int avai = input.available();
					if (avai>0) {
						byte []bytes=new byte[avai];
						input.read(bytes);
						if (SenterLog.isEnabled()) {
							String msg = "read:  time:" + SystemClock.elapsedRealtime()+" length:"+avai;
							// Log level rises with chunk size in steps of 50 bytes: under 50
							// verbose, 50-149 debug, 150-299 info, 300-499 warn, and 500 or more
							// error.
							final int avaiB50=avai/50;
							switch(avaiB50) {
								case 0:
									SenterLog.logVerbose(TAG, msg);
									break;
								case 1:
								case 2:
									SenterLog.logDebug(TAG, msg);
									break;
								case 3:
								case 4:
								case 5:
									SenterLog.logInfo(TAG, msg);
									break;
								case 6:
								case 7:
								case 8:
								case 9:
									SenterLog.logWarn(TAG, msg);
									break;
								default:
									SenterLog.logError2(TAG, msg);
									break;
							}
						}
							
						

						return bytes;
					}					
					
					return new byte[0];
				}
				
				@Override
				protected void write(final byte[] bytes) throws IOException,IllegalStateException {
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
					output.write(bytes);
					output.flush();
				}		
				
				@Override
				protected boolean waitForData(final Thread cancelThread, int timeoutMSec) throws IllegalStateException,InterruptedException,IOException {
					long endTime=SystemClock.elapsedRealtime()+timeoutMSec;
						
					while (true) {
						if (cancelThread.isInterrupted()) {
							throw new InterruptedException();
						}
						int avai=this.input.available();
						if (avai<0) {
							throw new IOException("has not been opened or has been cloased ");
						}
						if (avai>0) {
							return true;
						}						
						
						if (SystemClock.elapsedRealtime()>endTime) {
							return false;
						}
						
						Thread.sleep(10);

						
					}					
				}			

			    /**
			     * Uses a fixed default flags value for SerialPort.open and leaves character size,
			     * parity and stop bits null.
			     */
			    public static SerialConnection createSerial(String path,int bandrate) {
			    	return createSerialWithFlags(path,bandrate,386);
			    }
			    
			    /**
			     * Leaves character size, parity and stop bits null for SerialPort.open.
			     */
			    public static SerialConnection createSerialWithFlags(String path,int bandrate,int flags) {
			    	return createSerialFull(path, bandrate, flags, null, null, null);
			    }
			    
			    public static SerialConnection createSerialFull(String path,int bandrate,int flags, final SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
			    	 return new SerialConnection(path,bandrate,flags,charSize,parity,stopBit);			
			    }
			}
			
			/**
			 * Matches SerialConnection in every method except waitForData, which calls
			 * SerialPort.selectForReading with the configured timeout each round instead of
			 * sleeping 10 ms.
			 */
			public static class SerialBlockConnection extends DataConnection {
				
				private static String TAG="Transceiver:DataConnectionSerialPortBlockBySelectSimple";
				private FileDescriptor descriptor;
				private FileInputStream input;
				private FileOutputStream output;
				private final String path;
				private final int bandrate;
				private final int flags;
				private final SerialPortImpl.TermiosHelper.CSize csize;
				private final SerialPortImpl.TermiosHelper.Parity parity;
				private final SerialPortImpl.TermiosHelper.StopBits stopBits;
				/**
				 * Per-round value handed to selectForReading; separate from the overall limit
				 * passed to waitForData.
				 */
				private final long timeout;
				
				private SerialBlockConnection(final long timeout,String path,int bandrate,int flags, SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
					super();
					
					this.path = path;
					this.bandrate = bandrate;
					this.flags = flags;
					
					this.csize=charSize;
					this.parity=parity;
					this.stopBits=stopBit;
					this.timeout=timeout;
				}

				@Override
				protected synchronized void open() throws IOException,IllegalStateException {
					if (isOpen()) {
						throw new IllegalStateException("has been opened");
					}					

					descriptor = SerialPort.open(path, bandrate, flags,csize,parity,stopBits);
					input=new FileInputStream(descriptor);
					output=new FileOutputStream(descriptor);	
					if (SenterLog.isEnabled()) {
						SenterLog.logVerbose(TAG, "open "+path+" ok");
					}
				}
				
				@Override
				protected synchronized boolean isOpen() {
					return descriptor!=null;
				}
				
				@Override
				protected synchronized void close() {
					if (isOpen()) {
						SerialPort.close(descriptor);
						descriptor=null;
						if (SenterLog.isEnabled()) {
							SenterLog.logVerbose(TAG, "close "+path+" ok");
						}
					}
				}
				
				@Override
				protected synchronized byte[] read() throws IOException,IllegalStateException {
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
		
					int avai = input.available();
					if (avai>0) {
						byte []bytes=new byte[avai];
						input.read(bytes);
						
						if (SenterLog.isEnabled()) {
							String msg = "read:  time:" + SystemClock.elapsedRealtime()+" length:"+avai;
							final int avaiB50=avai/50;
							switch(avaiB50) {
								case 0:
									SenterLog.logVerbose(TAG, msg);
									break;
								case 1:
								case 2:
									SenterLog.logDebug(TAG, msg);
									break;
								case 3:
								case 4:
								case 5:
									SenterLog.logInfo(TAG, msg);
									break;
								case 6:
								case 7:
								case 8:
								case 9:
									SenterLog.logWarn(TAG, msg);
									break;
								default:
									SenterLog.logError2(TAG, msg);
									break;
							}
						}
							
	
						return bytes;
					}					
					
					return new byte[0];
				}
				
				@Override
				protected void write(final byte[] bytes) throws IOException,IllegalStateException {
					if (!isOpen()) {
						throw new IllegalStateException("has not been opened");
					}
					output.write(bytes);
					output.flush();
				}				
	
				@Override
				protected boolean waitForData(final Thread cancelThread, final int timeoutMSec) throws IllegalStateException,InterruptedException,IOException {
					long endTime=SystemClock.elapsedRealtime()+timeoutMSec;
						
					while (true) {
						if (cancelThread.isInterrupted()) {
							throw new InterruptedException();
						}
						
						// No sleep follows, so the pace of this loop depends on how long
						// selectForReading takes to return.
						SerialPort.selectForReading(descriptor, timeout);
						
						int avai=this.input.available();
						if (avai<0) {
							throw new IOException("has not been opened or has been cloased ");
						}
						if (avai>0) {
							return true;
						}						
						
						if (SystemClock.elapsedRealtime()>endTime) {
							return false;
						}			
						
					}					
				}			

			    /**
			     * Same fixed default flags value as SerialConnection.createSerial.
			     */
			    public static SerialBlockConnection createBlock(final long timeout,String path,int bandrate) {
			    	return createBlockWithFlags(timeout,path,bandrate,386);
			    }
			    
			    public static SerialBlockConnection createBlockWithFlags(final long timeout,String path,int bandrate,int flags) {
			    	return createBlockFull(timeout,path, bandrate, flags, null, null, null);
			    }
			    
			    public static SerialBlockConnection createBlockFull(final long timeout,String path,int bandrate,int flags, final SerialPortImpl.TermiosHelper.CSize charSize,final SerialPortImpl.TermiosHelper.Parity parity, final SerialPortImpl.TermiosHelper.StopBits stopBit) {
			    	 return new SerialBlockConnection(timeout,path,bandrate,flags,charSize,parity,stopBit);			
			    }
			}			
		}

	}
	
}
