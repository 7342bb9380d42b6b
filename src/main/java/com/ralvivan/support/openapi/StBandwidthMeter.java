/*
 * Runs one bandwidth test at a time through a BandwidthTester, tuned by static settings that START
 * copies into the tester when it builds it. The setters only change those static values, so they
 * affect the next START and not a test already running. Progress and refusals are reported to the
 * listener under code 170.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.BandwidthTester;

public class StBandwidthMeter {

  private static BandwidthTester management = null;

  public static int EVA_LEAP = 5;
  public static final int DEFAULT_THREAD_BUFFER = 5555;
  public static final int DEFAULT_THREAD_COUNT = 20;
  public static final int DEFAULT_MAXIMUM_TIMEOUT = 10;
  public static final int DEFAULT_CONNECT_TIMEOUT_COUNT = 10;
  public static final int DEFAULT_HTTP_TIMEOUT = 10000;
  public static final int DEFAULT_SOCKET_TIMEOUT = 10000;
  private static int THREAD_BUFFER = DEFAULT_THREAD_BUFFER;
  private static int THREAD_COUNT = DEFAULT_THREAD_COUNT;
  /**
   * Set to the literal 10 rather than to DEFAULT_MAXIMUM_TIMEOUT, which holds the same value.
   */
  private static int TIMEOUT = 10;
  private static int CONNECT_TIMEOUT = DEFAULT_CONNECT_TIMEOUT_COUNT;
  private static int HTTP_TIMEOUT = DEFAULT_HTTP_TIMEOUT;
  private static int SOCKET_TIMEOUT = DEFAULT_SOCKET_TIMEOUT;

  /**
   * 0.5To^4To^3To^2To^1To^0 提高精度增大THREAD_COUNT, THREAD_BUFFER 增加提高网络不稳定 - CONNECT_TIMEOUT 增长 降低检测速度增大
   * EVA_LEAP
   * <p>
   * CONFIG(int THREAD_COUNT, int THREAD_BUFFER)
   */
  public static void CONFIG(int thread_count, int thread_buffer) {
    THREAD_COUNT = thread_count;
    THREAD_BUFFER = thread_buffer;
  }

    /*
     * * 0.5To^4To^3To^2To^1To^0 网络不稳定 - CONNECT_TIMEOUT 增长
     *
     * SET_TIMEOUT(int TIMEOUT)
     */

  public static void SET_TIMEOUT(int Timeout) {
    TIMEOUT = Timeout;
  }

  public static void SET_CONNECT_TIMEOUT(int connect_timout, int http_timout,
                                         int socket_timout) {
    CONNECT_TIMEOUT = connect_timout;
    HTTP_TIMEOUT = http_timout;
    SOCKET_TIMEOUT = socket_timout;
  }

  /**
   * 四个状态上报码下需要设置步进时间控制速度展示间隔 设置步进越大波动越大
   */
  public static void SET_EVALUATION_LEAP(int step) {
    EVA_LEAP = step;
  }

  /**
   * use this to start stStcknetwork
   * 
   * 首先服务器超时 线程检测超时 子线程连接超时 主线程波动检测 （若突变添加更长步进）
   */
  public static void START(IHandlerLikeNotify mMainHandlerListener,
                           String TestTime) {

    // A test counts as running while an instance exists and BandwidthTester.stopped is false. A
    // second START then reports (170, 4, 1) and leaves the current test untouched.
    if (management != null && !BandwidthTester.stopped) {
      if (mMainHandlerListener != null) {
        mMainHandlerListener.onNotify(170, 4, 1, null);
      }

      return;
    }

    // With a null listener nothing is created or started, so START does nothing.
    if (mMainHandlerListener != null) {
      management = new BandwidthTester(mMainHandlerListener, TestTime);
      management.configurePort(THREAD_COUNT, THREAD_BUFFER);

      management.configure(TIMEOUT, CONNECT_TIMEOUT, HTTP_TIMEOUT,
          SOCKET_TIMEOUT);
      management.setPriority(10);
      management.start();
      // Reported as (170, 1, 1), only after start has been called on the new tester.
      mMainHandlerListener.onNotify(170, 1, 1, null);
    }

  }

  /**
   * stop management
   * 
   * @param mMainHandlerListener
   */
  public static void STOP(IHandlerLikeNotify mMainHandlerListener) {

    // When no test is running, STOP skips stopTesting and instead reports (170, 4, 2) to a
    // non-null listener.
    if (management != null && !BandwidthTester.stopped) {
      management.stopTesting();

    }

    else if (mMainHandlerListener != null) {
      mMainHandlerListener.onNotify(170, 4, 2, null);
    }
  }

}
