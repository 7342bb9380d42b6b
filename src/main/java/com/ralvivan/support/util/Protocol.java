/*
 * Defines the pieces of a request/response byte protocol: chains that check a frame, executors
 * that send a command frame and wait for a typed response, and a parser that splits a frame into
 * consecutive fields. FrameChain runs its analyzers in order, each over the part of the frame the
 * earlier ones left. The executors extend CommandDispatcher.CommandHandler and receive replies
 * through onResponse. Their execute calls reset and then doRequest, which sends the built frame
 * and polls a queue until a response arrives, the time runs out or an abort flag is seen.
 * FrameParser links SegmentParser objects with setChain, and parse walks them from the head, each
 * consuming its bytes before handing on the rest.
 */
package com.ralvivan.support.util;

import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 通信协议相关代码
 */

public class Protocol {
    /**
     * 帧检测工具，检测数据是不是我们期待的帧
     *
     */

    public static final class Frames {
        /**
         * 帧检测链
         * <p>由一个或者多个帧检测器，构成的一个帧检测链</p>
         * <p>通过重写用户定义的函数来实现帧的检测</p>
         */

        public static final class FrameChain {
            /**
             * Analyzers in the order passed to create; matches applies them in this order.
             */
            private final ArrayList<FrameAnalyzer> analyzers = new ArrayList<FrameAnalyzer>();

            /**
             * Builds the chain and attaches every analyzer to it, so each analyzer can reach its
             * siblings through findAnalyzer; an analyzer passed to two chains keeps only the later
             * one.
             */
            protected final static FrameChain create(final FrameAnalyzer... analyzers) {
                return new FrameChain(analyzers);
            }

            private FrameChain(FrameAnalyzer... items) {
                for (int i = 0; i < items.length; i++) {
                    items[i].attach(this);
                    analyzers.add(items[i]);
                }
            }

            /**
             * Works on a copy, so the caller's list is never changed. Each analyzer sees what the
             * previous ones left; after it matches, its getLength bytes are cut off. For a 10-byte
             * frame and lengths 2 and 3, the second analyzer sees bytes 2 to 9, and 5 unchecked
             * bytes remain at the end, which still counts as a match. A getLength larger than the
             * remainder makes subList throw IndexOutOfBoundsException.
             */
            public final boolean matches(List<Byte> frame) {
                List<Byte> remains = new ArrayList<Byte>();
                remains.addAll(frame);

                for (int i = 0; i < analyzers.size(); i++) {
                    if (!analyzers.get(i).analyze(remains))
                        return false;
                    remains = remains.subList(analyzers.get(i).getLength(), remains.size());
                }

                return true;
            }

            /**
             * Returns the first analyzer that is an instance of the class, so with two of the same
             * type the earlier one wins. Throws IllegalArgumentException when none matches. The
             * unchecked cast is backed by the isInstance test.
             */
            public final <T> T findAnalyzer(Class<T> analyzerClazz) {
                for (int i = 0; i < analyzers.size(); i++) {
                    if (analyzerClazz.isInstance(analyzers.get(i)))
                        return (T) analyzers.get(i);
                }
                throw new IllegalArgumentException();
            }

            /**
             * One step of a FrameChain: analyze gets the frame remainder at its position, and
             * getLength must then give how many bytes it consumed.
             */
            public static abstract class FrameAnalyzer {
                private final void attach(FrameChain chain) {
                    this.chain = chain;
                }

                /**
                 * Set by the FrameChain constructor; findAnalyzer on an analyzer never passed to
                 * create throws NullPointerException here.
                 */
                FrameChain chain;

                protected final <T> T findAnalyzer(Class<T> analyzerClazz) {
                    return chain.findAnalyzer(analyzerClazz);
                }

                /**
                 * 对输入的数据进行帧分析
                 *
                 * @param frame
                 * @return 是否匹配
                 */

                protected abstract boolean analyze(List<Byte> frame);

                /**
                 * @return 此分析器认为帧的长度应该是多少
                 */

                public abstract int getLength();

                /**
                 * @return 匹配帧的内容
                 */

                public abstract byte[] getBytes();
            }
        }
    }

    /**
     * Adds an abort flag to a command handler. abortability decides whether this executor can be
     * aborted, and abortPolicy decides whether it may abort the executors listed by
     * setAbortTargets. Waiting code checks isAborted or consumeAbort, while another executor sets
     * the flag through abortTargetsNow.
     */
    public static abstract class AbortableExecutor<ResponseType extends Enum<ResponseType>, MyResponse extends CommandDispatcher.Response2<ResponseType>, Parameter, Result>
            extends CommandDispatcher.CommandHandler<ResponseType, MyResponse, Parameter, Result> {
        public enum AbortPolicy {
            Abort, Unabort
        }

        public enum Abortability {
            Abotable, Unabortable
        }

        /**
         * Unchecked, so the waiting loops can throw it through doRequest signatures that do not
         * declare it.
         */
        public static final class AbortException extends RuntimeException {
            private static final long serialVersionUID = 1939086313614498127L;

            public AbortException() {
            }

            public AbortException(String detailMessage) {
                super(detailMessage);
            }

            public AbortException(Throwable throwable) {
                super(throwable);
            }

            public AbortException(String detailMessage, Throwable throwable) {
                super(detailMessage, throwable);
            }

        }

        /**
         * Null until setAbortTargets stores a copy of its argument.
         */
        private AbortableExecutor<ResponseType, MyResponse, Parameter, Result>[] abortTargets;
        private final AbortPolicy abortPolicy;
        private final Abortability abortability;

        /**
         * reset comes first so a flag set during an earlier request does not end this one at once.
         */
        @Override
        public Result execute(Parameter parameter) throws IOException, InterruptedException, Exception {
            reset();
            return doRequest(parameter);
        }

        /**
         * Both modes must be non-null; the response types go to the CommandHandler constructor.
         */
        public AbortableExecutor( AbortPolicy abortPolicy, Abortability abortability, ResponseType... types) {
            super(types);

            if (abortPolicy == null || abortability == null) {
                throw new IllegalArgumentException("必须明确两个中止模式");
            }
            this.abortPolicy = abortPolicy;
            this.abortability = abortability;
        }

        /**
         * Allowed only under AbortPolicy.Abort. Each entry must be non-null and Abotable, and all
         * are checked before anything is stored, so a bad entry leaves the previous targets in
         * place. The clone keeps later changes to the caller's array from changing the targets.
         */
        public final void setAbortTargets(AbortableExecutor<ResponseType, MyResponse, Parameter, Result>... requests) {
            if (abortPolicy == AbortPolicy.Unabort)
                throw new IllegalStateException();

            if (requests == null || requests.length == 0)
                throw new IllegalArgumentException("没有找到任何本执行器可以中止的其它执行器");

            for (int i = 0; i < requests.length; i++) {
                if (requests[i] == null)
                    throw new NullPointerException("what it's means null?");

                if (requests[i].abortability != Abortability.Abotable)
                    throw new IllegalArgumentException("发现不允许被中止的执行器");
            }

            abortTargets = requests.clone();
        }

        /**
         * 发送一个命令帧，并获取到指定类型响应
         *
         * @throws IOException
         * @throws InterruptedException
         * @throws Exception
         */
        protected abstract Result doRequest(Parameter parameter) throws IOException, InterruptedException, Exception;

        /**
         * 重置中止标志，准备执行新的请求
         */

        protected void reset() {
            // The flag is touched only when abortable, but registerTypes runs in every case.
            if (isAbortable()) {
                aborted = false;
            }
            registerTypes();
        }

        /**
         * @return 当前执行器是否可以被中止
         */
        protected final boolean isAbortable() {
            return abortability == Abortability.Abotable;
        }

        /**
         * Set by abort, possibly from another executor's abortTargetsNow, and cleared by reset or
         * consumeAbort.
         */
        private boolean aborted;

        /**
         * 立即中止执行
         */

        protected final void abort() {
            // Throws for an unabortable executor. A repeated call while the flag is still set
            // returns early, so onAbort runs once per setting of the flag.
            if (!isAbortable())
                throw new IllegalStateException();

            if (isAborted())
                return;

            aborted = true;
            onAbort();
        }

        /**
         * Hook run right after the flag is set; empty by default.
         */
        protected void onAbort() {
        }

        /**
         * @return 如果不可中止没有意义
         */

        protected final boolean isAborted() {
            // Throws when unabortable, which is why the polling loops test isAbortable before
            // calling it.
            if (!isAbortable())
                throw new IllegalStateException();
            return aborted;
        }

        /**
         * @return 可取消情况下返回并清除中止标志，不可取消时抛出异常
         */

        protected final boolean consumeAbort() {
            // Reads and clears in one step: true once after an abort, then false until the next
            // abort.
            if (abortability == Abortability.Unabortable)
                throw new IllegalStateException();

            if (aborted) {
                aborted = false;
                return true;
            } else {
                return false;
            }
        }

        /**
         * 中止本模式允许其它中止的执行器
         */

        protected final void abortTargetsNow() {
            // Throws under Unabort and does nothing when no targets were set. Every target passed
            // the Abotable check in setAbortTargets, so its abort call does not throw.
            if (abortPolicy == AbortPolicy.Unabort)
                throw new IllegalStateException();

            if (abortTargets != null && abortTargets.length > 0) {
                for (AbortableExecutor<ResponseType, MyResponse, Parameter, Result> request : abortTargets) {
                    request.abort();
                }
            }
        }
    }

    /**
     * Puts every response delivered to onResponse into a queue that the wait methods drain,
     * letting doRequest block until a reply comes.
     */
    public static abstract class BlockingBase<ResponseType extends Enum<ResponseType>, MyResponse extends CommandDispatcher.Response2<ResponseType>, Parameter, Result>
            extends AbortableExecutor<ResponseType, MyResponse, Parameter, Result> {
        /**
         * Unbounded, so add in onResponse never blocks the delivering side.
         */
        private final LinkedBlockingQueue<MyResponse> responseQueue = new LinkedBlockingQueue<MyResponse>();

        public BlockingBase( AbortPolicy abortPolicy, Abortability abortability,
                            ResponseType... types) {
            super(abortPolicy, abortability, types);
        }

        @Override
        public Result execute(Parameter parameter) throws IOException, InterruptedException, Exception {
            reset();
            return doRequest(parameter);
        }

        @Override
        protected final void onResponse(MyResponse response) {
            responseQueue.add(response);
        }

        /**
         * Waits up to timeout milliseconds in 10 ms polls and checks the abort flag before each
         * one, so an abort is seen within about one poll. With a timeout of 0 or less the deadline
         * has already passed and null comes back without polling; with 50, roughly five polls run.
         * InterruptedException from poll ends the wait.
         */
        protected final MyResponse pollWithTimeout(final long timeout) throws InterruptedException, AbortException {
            if (!hasResponseTypes)
                return null;

            final long timeoutTime = SystemClock.elapsedRealtime() + timeout;

            MyResponse response = null;

            while (true) {
                if (isAbortable() && isAborted())
                    throw new AbortException();

                if (SystemClock.elapsedRealtime() >= timeoutTime)
                    break;

                response = responseQueue.poll(10, TimeUnit.MILLISECONDS);
                if (response != null)
                    break;
            }

            return response;
        }

        /**
         * Same loop as pollWithTimeout, but an interrupt during poll does not end the wait: it is
         * noted in ok and polling goes on until a response, the timeout or an abort. The interrupt
         * status is set again before leaving, so callers still see it.
         */
        protected final MyResponse awaitResponse(final long timeout) throws AbortException {
            if (!hasResponseTypes)
                return null;

            final long timeoutTime = SystemClock.elapsedRealtime() + timeout;

            MyResponse response = null;
            boolean ok = true;

            while (true) {
                if (isAbortable() && isAborted()) {
                    // The thread's interrupt status is restored before leaving through the
                    // exception as well.
                    if (!ok)
                        Thread.currentThread().interrupt();
                    throw new AbortException();
                }

                if (SystemClock.elapsedRealtime() >= timeoutTime)
                    break;

                try {
                    response = responseQueue.poll(10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    ok = false;
                    if (SenterLog.isEnabled())
                        e.printStackTrace();
                }
                if (response != null)
                    break;
            }
            if (!ok)
                Thread.currentThread().interrupt();
            return response;
        }

        /**
         * Drops replies left from earlier requests; QueuedRequest.reset calls it so an old reply
         * is not taken as the answer to a new one.
         */
        protected final void clearQueue() {
            responseQueue.clear();
        }

        protected final void onIdle() {
        }

    }

    /**
     * Sends the frame from buildRequest and waits with pollWithTimeout. Its reset also empties the
     * queue, so only responses queued after execute starts can answer.
     */
    public static abstract class QueuedRequest<ResponseType extends Enum<ResponseType>, MyResponse extends CommandDispatcher.Response2<ResponseType>, Parameter, Result>
            extends BlockingBase<ResponseType, MyResponse, Parameter, Result> {
        /**
         * Milliseconds, measured against SystemClock.elapsedRealtime.
         */
        private final long timeout;

        public QueuedRequest(long responseTimeOut,
                             AbortPolicy abortPolicy, Abortability abortability,
                             ResponseType... responseTypes) {
            super(abortPolicy, abortability, responseTypes);
            this.timeout = responseTimeOut;
        }

        @Override
        public final Result execute(Parameter parameter) throws IOException, InterruptedException {
            reset();
            return doRequest(parameter);
        }

        @Override
        protected void reset() {
            super.reset();
            clearQueue();
        }

        /**
         * parseResponse receives null on timeout or when hasResponseTypes is false. On abort the
         * trace is printed and null is returned without calling parseResponse.
         */
        @Override
        protected final Result doRequest(Parameter parameter) throws IOException, InterruptedException {
            try {
                send(buildRequest(parameter));
                return parseResponse(pollWithTimeout(timeout));
            } catch (AbortException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 构建此次请求的命令帧
         *
         * @return
         */
        protected abstract byte[] buildRequest(Parameter parameter);

        /**
         * 根据返回的帧转换成合适的返回值
         *
         * @return
         */
        protected abstract Result parseResponse(MyResponse response);

    }

    /**
     * Like QueuedRequest, but it waits with awaitResponse, so an interrupt neither ends the wait
     * nor throws. reset is not overridden here, so responses queued before execute stay in the
     * queue and can be returned first.
     */
    public static abstract class TimedRequest<ResponseType extends Enum<ResponseType>, MyResponse extends CommandDispatcher.Response2<ResponseType>, Parameter, Result>
            extends BlockingBase<ResponseType, MyResponse, Parameter, Result> {
        private final long timeout;

        public TimedRequest( long responseTimeOut, AbortPolicy abortPolicy, Abortability abortability, ResponseType... responseTypes) {
            super(abortPolicy, abortability, responseTypes);
            this.timeout = responseTimeOut;
        }

        public long getTimeout() {
            return timeout;
        }

        @Override
        public final Result execute(Parameter parameter) throws IOException {
            reset();
            return doRequest(parameter);
        }

        /**
         * parseResponse gets null on timeout or when hasResponseTypes is false. An abort returns
         * null without calling parseResponse.
         */
        @Override
        protected final Result doRequest(Parameter parameter) throws IOException {
            try {
                send(buildRequest(parameter));
                return parseResponse(awaitResponse(timeout));
            } catch (AbortException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 构建此次请求的命令帧
         *
         * @return
         */
        protected abstract byte[] buildRequest(Parameter parameter);

        /**
         * 根据返回的帧转换成合适的返回值
         *
         * @param responseType
         * @return
         */
        protected abstract Result parseResponse(MyResponse responseType);

    }

    /**
     * Queues responses with no abort support; callers take them with poll, pollWithTimeout or
     * awaitResponse instead of through doRequest.
     */
    public static abstract class QueueRequest<ResponseType extends Enum<ResponseType>, MyResponse extends CommandDispatcher.Response2<ResponseType>, Parameter, Result>
            extends CommandDispatcher.CommandHandler<ResponseType, MyResponse, Parameter, Result> {
        private final LinkedBlockingQueue<MyResponse> responseQueue = new LinkedBlockingQueue<MyResponse>();

        public QueueRequest(ResponseType... types) {
            super(types);
        }

        @Override
        protected final void onResponse(MyResponse response) {
            responseQueue.add(response);
        }

        /**
         * Does not block and returns null on an empty queue, but throws when hasResponseTypes is
         * false, where the timed variants return null.
         */
        public final MyResponse poll() {
            if (!hasResponseTypes)
                throw new IllegalStateException();
            return responseQueue.poll();
        }

        /**
         * 在给定的超时时间内返回一个响应
         * <p/>
         * <p>
         * 如果给定的超时时间不大于10，表示做一次尝试，即使没有得到响应也会立即返回
         * </p>
         *
         * @param timeout
         * @return
         * @throws InterruptedException
         */

        public final MyResponse pollWithTimeout(final long timeout) throws InterruptedException {
            if (!hasResponseTypes)
                return null;

            // Up to 10 ms is treated as a single 10 ms attempt rather than a deadline.
            if (timeout <= 10)
                return responseQueue.poll(10, TimeUnit.MILLISECONDS);

            final long timeoutTime = SystemClock.elapsedRealtime() + timeout;

            MyResponse response = null;

            // Polls before checking the deadline, so at least one attempt is always made; a
            // timeout of 35 gives about four polls.
            while (true) {
                response = responseQueue.poll(10, TimeUnit.MILLISECONDS);
                if (response != null)
                    break;

                if (SystemClock.elapsedRealtime() >= timeoutTime)
                    break;
            }
            return response;
        }

        /**
         * Same as BlockingBase.awaitResponse without abort checks: an interrupt is noted, polling
         * continues until a response or the timeout, and the interrupt status is set again at the
         * end.
         */
        public final MyResponse awaitResponse(final long timeout) {
            if (!hasResponseTypes)
                return null;

            final long timeoutTime = SystemClock.elapsedRealtime() + timeout;

            MyResponse response = null;
            boolean ok = true;

            while (true) {
                try {
                    response = responseQueue.poll(10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    ok = false;
                    if (SenterLog.isEnabled())
                        e.printStackTrace();
                }
                if (response != null)
                    break;

                if (SystemClock.elapsedRealtime() >= timeoutTime)
                    break;
            }
            if (!ok)
                Thread.currentThread().interrupt();
            return response;
        }

        public final void clear() {
            responseQueue.clear();
        }

    }

    /**
     * Hands each response straight to the listener on the thread that calls onResponse instead of
     * queueing it; with no listener the response is dropped.
     */
    public static abstract class CallbackRequest<ResponseType extends Enum<ResponseType>, MyResponse extends CommandDispatcher.Response2<ResponseType>, Parameter, Result>
            extends CommandDispatcher.CommandHandler<ResponseType, MyResponse, Parameter, Result> {
        private Listener<MyResponse> listener;

        public CallbackRequest(ResponseType[] responseTypes) {
            super(responseTypes);
        }

        public final void setListener(Listener<MyResponse> listener) {
            this.listener = listener;
        }

        @Override
        protected final void onResponse(MyResponse response) {
            // Copied to a local so a setListener(null) between the check and the call cannot cause
            // a NullPointerException.
            Listener<MyResponse> listener = this.listener;
            if (listener != null) {
                listener.onResult(response);
            }
        }

        public static abstract class Listener<MyResponse> {
            protected abstract void onResult(final MyResponse response);
        }
    }

    /**
     * 上下层数据包解析工具
     * <p>通过重写一些方法来定义自己的解析逻辑</p>
     * <p>由 setChain 设置的一串 SegmentParser 依次解析帧的各个字段</p>
     */


    public static abstract class FrameParser<MyResponse> extends CommandDispatcher.Response2<MyResponse> {
        /**
         * First parser of the chain set by setChain; parse throws IllegalStateException until it
         * is set.
         */
        private SegmentParser<?> head;

        /**
         * 开始解析指定的数据帧
         * <p>
         * 将检查帧的头部
         *
         * @param frame 输入的帧
         * @return 是否分析成功
         */
        public boolean parse(List<Byte> frame) {
            // Exceptions from the chain are printed and reported as a failed parse.
            if (head == null)
                throw new IllegalStateException();
            try {
                return head.parseChain(frame);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * 设置一个分析链
         *
         * @param segmentParsers 待监察的帧头链
         * @return
         */

        public FrameParser<MyResponse> setChain(SegmentParser<?>... segmentParsers) {
            // Links each parser to the one after it and makes the first the head; setChain(a, b,
            // c) gives a, then b, then c. Returns this so it can follow construction in one
            // expression.
            if (segmentParsers == null || segmentParsers.length == 0)
                throw new IllegalArgumentException();

            head = segmentParsers[0];
            for (int i = 0; i < segmentParsers.length - 1; i++) {
                segmentParsers[i].chain(segmentParsers[i + 1]);
            }

            return this;
        }

        public abstract int connect();

        /**
         * A parsed field reports how many bytes it consumed through disconnect and what those
         * bytes were through getState.
         */
        private static abstract class ParsedField<MyFieldInfo> {
            ParsedField() {
            }

            /**
             * 断开连接
             *
             * @return 断开的位置
             */

            public abstract int disconnect();

            public abstract byte[] getState();


            /**
             * Joins the getState bytes of the fields in order. The catch is there only because
             * OutputStream.write(byte[]) declares IOException.
             */
            protected static byte[] concat(ParsedField<?>... fields) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                for (int i = 0; i < fields.length; ++i) {
                    try {
                        outputStream.write(fields[i].getState());
                    } catch (IOException eIOException) {
                        eIOException.printStackTrace();
                    }
                }
                return outputStream.toByteArray();
            }
        }

        /**
         * 包装的值，可直接获取其值，做为 SegmentParser 的子节点
         *
         * @param <MyFieldInfo>
         */

        private static abstract class ValueBase<MyFieldInfo> extends ParsedField<MyFieldInfo> {
            public abstract MyFieldInfo getValue();
        }


        /**
         * 包装一段的分析链
         *
         * @param <MyFieldInfo>
         */
        private static abstract class SegmentBase<MyFieldInfo> extends ValueBase<MyFieldInfo> {
            private SegmentBase() {
            }

            /**
             * 填充此分段的值
             *
             * @param frame
             * @return
             */

            abstract boolean parseChain(List<Byte> frame);
        }

        /**
         * 帧分段分析，做为协议分析的基础 根据传入的数据，分析出对应的值
         *
         * @param <MyFieldInfo>
         */

        public static abstract class SegmentParser<MyFieldInfo> extends SegmentBase<MyFieldInfo> {

            /**
             * 负责执行连续的解析，任一段解析失败则整条链解析失败
             *
             * @param frame
             * @return
             */

            @Override
            final boolean parseChain(List<Byte> frame) {
                // parsed is cleared first so a failed pass never leaves true from an earlier
                // frame. It is set to true before disconnect is called, because disconnect throws
                // unless parsed is true. The next parser gets the frame after this segment's
                // bytes. A failure further down sets this parser's parsed to false too, so
                // getValue on any parser in the chain then throws.
                try {
                    parsed = false;

                    if (matches(frame)) {
                        parsed = true;

                        if (next != null)
                            parsed = next.parseChain(frame.subList(disconnect(), frame.size()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    parsed = false;
                }
                return parsed;
            }

            /**
             * 判断输入的数据是否能够得到接下来的值
             *
             * @param frame
             * @return
             */

            public abstract boolean matches(List<Byte> frame);

            /**
             * Null for the last parser of a chain.
             */
            SegmentParser<?> next;
            boolean parsed = false;

            /**
             * Returns its argument so calls can be written as a.chain(b).chain(c).
             */
            final <Next extends SegmentParser<?>> Next chain(Next next) {
                this.next = next;
                return next;
            }
        }

        /**
         * 连接前后的数据，分析出对应的 固定序列 的值 例如 帧头的值
         */
        public static final class FixedSequenceParser extends SegmentParser<byte[]> {
            /**
             * Copied on construction. A null argument gives an empty sequence, which matches any
             * frame and consumes no bytes.
             */
            private final byte[] sequence;

            public FixedSequenceParser(byte... sequence) {
                if (sequence == null)
                    this.sequence = new byte[0];
                else
                    this.sequence = sequence.clone();
            }

            @Override
            public final boolean matches(List<Byte> frame) {
                // A frame shorter than the sequence fails; each list Byte is unboxed and compared
                // with the expected byte.
                if (frame.size() < sequence.length)
                    return false;

                for (int i = 0; i < sequence.length; i++) {
                    if (frame.get(i) != sequence[i])
                        return false;
                }

                return true;
            }

            @Override
            public byte[] getValue() {
                return getParsed();
            }

            /**
             * Valid only after the last parseChain through this parser succeeded.
             */
            public final byte[] getParsed() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");
                return getState();
            }

            @Override
            public final int disconnect() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");

                return sequence.length;
            }

            @Override
            public final byte[] getState() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");
                return sequence.clone();
            }

        }

        @Deprecated
        public static final class MultiSequenceParser extends SegmentParser<byte[]> {
            private final byte[][] patterns;
            private byte[] matched;

            /**
             * Each pattern must be non-empty and is copied, so later changes to the caller's
             * arrays have no effect.
             */
            public MultiSequenceParser(byte[]... patterns) {
                if (patterns == null || patterns.length == 0)
                    throw new IllegalArgumentException();

                this.patterns = new byte[patterns.length][];
                for (int i = 0; i < patterns.length; i++) {
                    if (patterns[i] == null || patterns[i].length == 0)
                        throw new IllegalArgumentException();
                    this.patterns[i] = patterns[i].clone();
                }

                final int matchedLength = this.patterns[0].length;
                for (int i = 1; i < patterns.length - 1; i++) {
                    if (this.patterns[i].length != matchedLength)
                        throw new IllegalArgumentException();
                }
            }

            @Override
            public boolean matches(List<Byte> frame) {
                // Copies the first patterns[0].length bytes into matched and succeeds when
                // CommandDispatcher.ByteUtils.indexOfBytes finds any pattern in them at a
                // non-negative index. disconnect then consumes that many bytes. matched is
                // replaced even when no pattern is found.
                if (frame.size() < patterns[0].length)
                    return false;

                matched = new byte[patterns[0].length];
                for (int i = 0; i < matched.length; i++) {
                    matched[i] = frame.get(i);
                }

                for (int i = 0; i < patterns.length; i++) {
                    if (CommandDispatcher.ByteUtils.indexOfBytes(matched, patterns[i]) >= 0)
                        return true;
                }

                return false;
            }

            @Override
            public byte[] getValue() {
                return getParsed();
            }

            public byte[] getParsed() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");
                return getState();
            }

            @Override
            public int disconnect() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");

                if (matched == null)
                    throw new IllegalStateException();

                return matched.length;
            }

            @Override
            public byte[] getState() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");
                if (matched == null)
                    throw new IllegalStateException();
                return matched.clone();
            }

        }

        /**
         * 连接前后的数据，分析出对应的 固定长度的值 例如 帧头的值
         */

        public static final class FixedLengthParser extends SegmentParser<byte[]> {
            /**
             * Takes a fixed number of bytes whatever their content.
             */
            private final int length;
            private byte[] buffer;

            public FixedLengthParser(int length) {
                if (length <= 0)
                    throw new IllegalArgumentException();
                this.length = length;
            }

            /**
             * Only the length is checked. With length 2 and frame [1, 2, 3], buffer becomes [1, 2]
             * and disconnect returns 2, leaving [3] for the next parser.
             */
            @Override
            public boolean matches(List<Byte> frame) {
                if (frame.size() < length)
                    return false;

                buffer = new byte[length];
                for (int i = 0; i < buffer.length; i++) {
                    buffer[i] = frame.get(i);
                }

                return true;
            }

            @Override
            public byte[] getValue() {
                return getParsed();
            }

            public byte[] getParsed() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");
                return getState();
            }

            @Override
            public int disconnect() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");

                if (buffer == null)
                    throw new IllegalStateException();

                return buffer.length;
            }

            @Override
            public byte[] getState() {
                if (!parsed)
                    throw new IllegalStateException("not parsed");
                if (buffer == null)
                    throw new IllegalStateException();
                // Returns a copy so callers cannot change the stored bytes.
                return buffer.clone();
            }

        }
    }


}
