/*
 * Sends one Parcelable request over an Android local socket and returns the parsed Parcelable
 * reply. Each call connects a new LocalSocket to the name in Protocol.ProtocolConfig.namespace,
 * wraps it in a ParcelSocketClient for the exchange, and closes it in a finally block. The public
 * method is static synchronized, so exchanges from threads in one process run one at a time.
 */
package com.ralvivan.support.netmanage.localsocketlib;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Parcelable;
import android.util.Log;

import java.io.IOException;

public final class LocalSocketClient {

  /**
   * blockDurationMs goes unchanged to ParcelSocketClient. An IOException from connecting or from
   * the exchange reaches the caller, and once the client exists it is closed on both paths.
   */
  public static synchronized <RESP extends Parcelable, REQ extends Parcelable>
  RESP sendAndReceive(REQ req, Class<RESP> respParseType, int blockDurationMs) throws IOException {

    final ParcelSocketClient parcelSocketClient;

    parcelSocketClient = new ParcelSocketClient(connect(com.ralvivan.support.netmanage.localsocketlib.Protocol.ProtocolConfig.namespace));
    try {
      return parcelSocketClient.sendAndReceive(req, respParseType, blockDurationMs);
    } finally {
      parcelSocketClient.close();
    }
  }

  /**
   * connect a LocalSocket to the given name
   *
   * @return connected LocalSocket
   */
  private static LocalSocket connect(String nameSpace) throws IOException {
    // A LocalSocketAddress built from a name alone uses Android's abstract namespace.
    return connect(new LocalSocketAddress(nameSpace));
  }

  /**
   * connect the localSockerAddress
   *
   * @return connected LocalSocket
   */
  private static LocalSocket connect(LocalSocketAddress address) throws IOException {
    final LocalSocket localSocket;
    localSocket = new LocalSocket();
    // On connect failure the socket is closed before rethrowing, so it is not left open; a failure
    // while closing is only logged, so the original IOException is the one thrown.
    try {
      localSocket.connect(address);
    } catch (IOException ioException) {
      // error warning ! close the LocalSocket if error occurred.
      Log.e("BaseLocalSocketClient", "connect: ", ioException);
      try {
        localSocket.close();
      } catch (Exception closeException) {
        Log.w("BaseLocalSocketClient", "connect: ", closeException);
      }
      throw ioException;
    }
    return localSocket;
  }
}
