/*
 * Cuts a raw byte stream into checksummed frames bounded by a head and a tail marker. Raw chunks
 * come from inputQueue, which the constructor receives from its caller. receiveFrame hands out
 * frames one at a time through frameQueue, parseFramesAsync passes each frame to a listener, and
 * readUntilMarker joins payloads into text until a marker appears. All three use the same scan:
 * prepend any cached partial frame, take each head-to-tail span, keep it only if its checksum
 * verifies, and cache a head that has no tail yet. Only receiveFrame keeps its partial frame
 * across calls, in syncCache.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.LogUtil2;
import java.util.Objects;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class FrameParser {

    private static final String TAG = "FrameParser";

    /**
     * 从连接接收到的数据到输入缓存，尚未进行协议帧解析
     */
    private final BlockingQueue<byte[]> inputQueue;
    /**
     * 解析出帧以后放入此等待队列，等待被接收者获取，
     * 实现读取的阻塞，并且可以当帧解析出来后立马返回
     */
    private BlockingQueue<byte[]> frameQueue = new LinkedBlockingQueue<>();

    /**
     * Partial frame left by the last parseLoop, joined with the next chunk on the next call.
     */
    private byte[] syncCache = new byte[0];

    /**
     * stopSync clears this and nothing here sets it back, so once stopped every later parseLoop
     * skips its loop and receiveFrame returns only frames already queued.
     */
    private volatile boolean syncRunning = true;

    /**
     * parseLoopAsync sets this to true on entry, so stopAsync ends only a loop that is already
     * running.
     */
    private volatile boolean asyncRunning = true;

    FrameParser(BlockingQueue<byte[]> input) {
        inputQueue = Objects.requireNonNull(input);
    }

    /**
     * 接收一帧数据（阻塞，延迟指定的毫秒数），一次只能接收一个数据帧
     *
     * @param msTimeout 接收的毫秒数,使用者应该确保大于0的参数
     * @param head      帧头
     * @param tail      帧尾
     * @return 当成功接收到一个数据帧的时候，返回数据帧，否则返回null
     * @throws InterruptedException 在队列睡眠的时候，被interrupt掉
     */
    byte[] receiveFrame(long msTimeout, byte[] head, byte[] tail) throws InterruptedException {
        // A frame left in frameQueue by an earlier call counts toward maxFrames and is returned
        // first. A partial frame still cached when parseLoop returns is kept and joined with the
        // data of the next call.
        parseLoop(msTimeout, head, tail, 1);
        // poll does not wait here; it returns null when parseLoop ended without a frame.
        return frameQueue.poll();
    }

    void parseFramesAsync(long msTimeout, byte[] head, byte[] tail, Transport.ReceiveListener rlistener) {
        // 阻塞循环，直到超时或者被停止
        try {
            parseLoopAsync(msTimeout, head, tail, rlistener);
        } catch (InterruptedException e) {

            Log.e(TAG, "parseFrame: ", e);
        }
    }

    void clearFrames() {
        // Dropping the cached partial frame too makes the next receiveFrame start at the next
        // fresh head.
        frameQueue.clear();
        syncCache = new byte[0];
    }

    private void parseLoop(long msTimeoutTemp, byte[] head, byte[] tail, final int maxFrames)
            throws InterruptedException {

        final long msForever = 0;

        long msTimeout = msTimeoutTemp;
        // A negative timeout becomes 0, and 0 stops the loop after a single poll pass of up to 100
        // ms, whether or not a frame was found.
        if (msTimeout < 0) {
            msTimeout = msForever;
        }
        LogUtil2.debug(TAG, "timeout-->" + msTimeout);

        long tStart = System.currentTimeMillis();
        // 上一次缓存起来的半帧数据，创建一个空的数组，避免不必要的null访问
        byte[] cache = syncCache;
        // Works on cache and stores it back into syncCache at the end, so a partial frame outlives
        // this call.
        while (syncRunning) { // 如果等到一个数据帧，立即跳出循环
            // The timeout is only checked after each poll, so the loop can overrun by up to about
            // 100 ms.
            byte[] buff = inputQueue.poll(100, TimeUnit.MILLISECONDS);
            // 从阻塞队列中拿出的为null，队列中没有数据
            if (buff != null) {
                if (cache.length != 0) {// 如果上次缓存的数据不为空，把这个数据嵌到最前面吧
                    // 如果新jiu缓存都不为空，开始拼接
                    buff = ByteUtil.concat(cache, buff);
                }
                // 缓存已拼接进来，只有找不到帧尾时才重新缓存
                cache = new byte[0];
                // Example: with chunk 07 DD p1..p9 EE FF DD 42, the head is at 1 and the tail at
                // 11, so bytes 1 to 12 form a frame and 07 is skipped. The rest, DD 42, has a head
                // but no tail and becomes the cache.
                for (int startIdx = ByteUtils.indexOf(buff, head); // 查找帧头
                     startIdx != -1; // 只要都有一个接收到一个帧头，就继续查找帧尾
                     startIdx = ByteUtils.indexOf(buff, head)) {
                    // 查找帧尾
                    int endIdx = ByteUtils.indexOf(buff, tail);
                    if (endIdx == -1) { // 说明没有找到帧尾，那么暂时保存数据，等待下一帧到来的数据
                        cache = ByteUtils.copyOfRange(buff, startIdx, buff.length);
                        break;
                    } else if (endIdx > startIdx) {// 有效的数据帧
                        // 说明找到了合适的数据帧，拼接出一条完整的数据帧，
                        byte[] frame = ByteUtils.copyOfRange(buff, startIdx, endIdx + tail.length);
                        // 验证这一帧有效性
                        if (ByteUtil.verifyChecksum(frame)) {
                            // 放入等待队列，等待被获取
                            frameQueue.put(frame);
                            LogUtil2.debug(TAG, "得到一个有效数据-->" + ByteUtils.toSpacedHexString(frame));
                        } else {
                            LogUtil2.warn(TAG, "得到一个无效数据帧-->" + ByteUtils.toSpacedHexString(frame));
                        }

                        // 剩下的字节用于拼接下一帧
                        buff = ByteUtils.copyOfRange(buff, endIdx + tail.length, buff.length);
                        LogUtil2.verbose(TAG, "解析完第一帧后的数据-->" + ByteUtils.toSpacedHexString(buff));
                    } else if (endIdx < startIdx) { // 抛弃上一帧结尾无效的数据
                        buff = ByteUtils.copyOfRange(buff, startIdx, buff.length);
                        LogUtil2.verbose(TAG, "扔掉上一帧结尾后的数据-->" + ByteUtils.toSpacedHexString(buff));
                    } else {
                        // Reached only when head and tail match at the same index, which the
                        // FrameCodec markers, starting with different bytes, never do.
                        throw new RuntimeException("帧头尾的标识不能相同");
                    }
                }
            }
            // 得到了帧，退出
            if (msTimeout == msForever) {
                break;
            } else if (frameQueue.size() >= maxFrames) {
                break;
            }
            // msTimeout > 0， 需要检测超时
            if (System.currentTimeMillis() - tStart >= msTimeout) {
                LogUtil2.error(TAG, "timeout");
                break;
            }
        }
        // Reached only on normal exit; an InterruptedException from poll leaves syncCache as it
        // was at the start of the call.
        syncCache = cache;
    }


    private void parseLoopAsync(long msTimeoutTemp, byte[] head, byte[] tail, Transport.ReceiveListener rlistener)
            throws InterruptedException {
        asyncRunning = true;
        final long msForever = 0;

        long msTimeout = msTimeoutTemp;
        // Here 0 means the loop runs until stopAsync or an interrupt.
        if (msTimeout < 0) {
            msTimeout = msForever;
        }
        LogUtil2.debug(TAG, "timeout-->" + msTimeout);

        // tStart is reset after each valid frame, so msTimeout limits idle time between frames,
        // not the total. The partial-frame cache is local and is lost when the loop ends.
        long tStart = System.currentTimeMillis();
        // 上一次缓存起来的半帧数据，创建一个空的数组，避免不必要的null访问
        byte[] cache = new byte[0];

        //1.检查输入队列
        //2.等待超过指定的时间执行超时错误
        //3.收到数据后继续循环检查
        while (asyncRunning) {
            byte[] buff = inputQueue.poll(100, TimeUnit.MILLISECONDS);
            // 从阻塞队列中拿出的为null，队列中没有数据
            if (buff != null) {
                if (cache.length != 0) {// 如果上次缓存的数据不为空，把这个数据嵌到最前面吧
                    // 如果新jiu缓存都不为空，开始拼接
                    buff = ByteUtil.concat(cache, buff);
                }
                // 缓存已拼接进来，只有找不到帧尾时才重新缓存
                cache = new byte[0];
                for (int startIdx = ByteUtils.indexOf(buff, head); // 查找帧头
                     startIdx != -1; // 只要都有一个接收到一个帧头，就继续查找帧尾
                     startIdx = ByteUtils.indexOf(buff, head)) {
                    // 查找帧尾
                    int endIdx = ByteUtils.indexOf(buff, tail);
                    if (endIdx == -1) { // 说明没有找到帧尾，那么暂时保存数据，等待下一帧到来的数据
                        cache = ByteUtils.copyOfRange(buff, startIdx, buff.length);
                        break;
                    } else if (endIdx > startIdx) {// 有效的数据帧
                        // 说明找到了合适的数据帧，拼接出一条完整的数据帧，
                        byte[] frame = ByteUtils.copyOfRange(buff, startIdx, endIdx + tail.length);
                        // 验证这一帧有效性
                        if (ByteUtil.verifyChecksum(frame)) {
                            // 得到一个完整的数据帧，回调

                            rlistener.onData(frame);

                            // 回调完毕重置最后的时间
                            tStart = System.currentTimeMillis();
                            LogUtil2.debug(TAG, "得到一个有效数据-->" + ByteUtils.toSpacedHexString(frame));
                        } else {
                            LogUtil2.warn(TAG, "得到一个无效数据帧-->" + ByteUtils.toSpacedHexString(frame));
                        }

                        // 剩下的字节用于拼接下一帧
                        buff = ByteUtils.copyOfRange(buff, endIdx + tail.length, buff.length);
                        LogUtil2.verbose(TAG, "解析完第一帧后的数据-->" + ByteUtils.toSpacedHexString(buff));
                    } else if (endIdx < startIdx) { // 抛弃上一帧结尾无效的数据
                        buff = ByteUtils.copyOfRange(buff, startIdx, buff.length);
                        LogUtil2.verbose(TAG, "扔掉上一帧结尾后的数据-->" + ByteUtils.toSpacedHexString(buff));
                    } else {
                        throw new RuntimeException("帧头尾的标识不能相同");
                    }
                }
            }
            // 这一段检查是否超时了
            if (msTimeout == msForever) {
                continue;
            }
            //如果不与forever 就要计时
            // msTimeout > 0， 需要检测超时
            if (System.currentTimeMillis() - tStart >= msTimeout) {
                LogUtil2.error(TAG, "timeout");
                // A timeout is reported through onError before the loop ends. An interrupt instead
                // escapes to parseFramesAsync, which only logs it without calling the listener.
                rlistener.onError(new TimeoutException("parseFramesAsync Exception ---->wait time >" + msTimeout));
                break;
            }
        }
    }


    /**
     * Shares inputQueue with the other readers but not frameQueue, syncCache or the stop flags, so
     * stopSync does not end it. It returns on a marker, a timeout or an interrupt and throws for
     * none of them.
     */
    String readUntilMarker(long timeout, byte[] head, byte[] tail, String... endMarkers) {
        long tStart = System.currentTimeMillis();

        // 使用StringBuilder拼接数据
        StringBuilder temp = new StringBuilder();
        // 用于暂存不完整的数据帧，在与后面的数据拼接以后再解码
        // 缓存不完整的帧的在解码、校验时就肯定是不正确的，这种情况需要等待下一条数据的到来才有可能正确
        byte[] cache = new byte[]{};
        while (true) {
            // 第一：是等待的数据包
            byte[] receiveBuf;
            try {
                // Polls in 500 ms steps, so the timeout can overrun by up to that much.
                receiveBuf = inputQueue.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {// 被interrupt掉的时候停止阻塞，退出
                return temp.toString();
            }
            LogUtil2.debug(TAG, "收到数据-->" + ByteUtils.toSpacedHexString(receiveBuf));
            //第二：
            if (receiveBuf != null) {
                if (cache.length != 0) {// 如果上次缓存的数据不为空，把这个数据嵌到最前面吧
                    // 如果新jiu缓存都不为空，开始拼接
                    receiveBuf = ByteUtil.concat(cache, receiveBuf);
                }
                // 缓存已拼接进来，只有找不到帧尾时才重新缓存
                cache = new byte[0];
                for (int startIdx = ByteUtils.indexOf(receiveBuf, head); // 查找帧头
                     startIdx != -1; // 只要都有一个接收到一个帧头，就继续查找帧尾
                     startIdx = ByteUtils.indexOf(receiveBuf, head)) {
                    // 查找帧尾
                    int endIdx = ByteUtils.indexOf(receiveBuf, tail);
                    if (endIdx == -1) { // 说明没有找到帧尾，那么暂时保存数据，等待下一帧到来的数据
                        cache = ByteUtils.copyOfRange(receiveBuf, startIdx, receiveBuf.length);
                        break;
                    } else if (endIdx > startIdx) {// 有效的数据帧
                        // 说明找到了合适的数据帧，拼接出一条完整的数据帧，
                        byte[] frame = ByteUtils.copyOfRange(receiveBuf, startIdx, endIdx + tail.length);
                        // 验证这一帧有效性
                        if (ByteUtil.verifyChecksum(frame)) {
                            // Uses the platform default charset, unlike FrameCodec's UTF-8
                            // decoders.
                            String msgFrame = new String(FrameCodec.unwrapPayload(frame));
                            LogUtil2.debug(TAG, "得到一个有效数据-->" + msgFrame);
                            temp.append(msgFrame);
                        } else {
                            LogUtil2.warn(TAG, "得到一个无效数据帧-->" + ByteUtils.toSpacedHexString(frame));
                        }
                        // 剩下的字节用于拼接下一帧
                        receiveBuf = ByteUtils.copyOfRange(receiveBuf, endIdx + tail.length, receiveBuf.length);
                        LogUtil2.verbose(TAG, "解析完第一帧后的数据-->" + ByteUtils.toSpacedHexString(receiveBuf));
                    } else if (endIdx < startIdx) { // 抛弃上一帧结尾无效的数据
                        receiveBuf = ByteUtils.copyOfRange(receiveBuf, startIdx, receiveBuf.length);
                        LogUtil2.verbose(TAG, "扔掉上一帧结尾后的数据-->" + ByteUtils.toSpacedHexString(receiveBuf));
                    } else {
                        throw new RuntimeException("帧头尾的标识不能相同");
                    }
                }
            }
            //第三：进行比较
            String s = temp.toString();
            // Markers are matched against all text gathered so far, so a marker split across two
            // frames is still found. A null endMarkers array throws NullPointerException here.
            for (String marker : endMarkers) {
                if (s.contains(marker)) {
                    return temp.toString();
                }
            }

            //第四:检查超时
            if (System.currentTimeMillis() - tStart >= timeout) {
                LogUtil2.error(TAG, "在规定时间内没有找到结束标志");
                return temp.toString();
            }


        }
    }


    /**
     * clearInput drops raw chunks not yet parsed; clearFrames drops parsed frames not yet read and
     * the cached partial frame.
     */
    public void clearInput() {
        inputQueue.clear();
    }

    public void stopSync() {
        syncRunning = false;
    }

    public void stopAsync() {
        asyncRunning = false;
    }
}
