/*
 * Sends and receives Parcelable objects over a LocalSocket as one text line each: the object is
 * written into a Parcel, marshalled to bytes, encoded with Base642 and printed with a newline, and
 * the reading side decodes and unmarshals the line back. Calls are meant to go send then receive,
 * and sendAndReceive runs both under the instance lock so no other thread's call can slip between
 * them. close shuts the socket down and logs, rather than throws, any error.
 */
package com.ralvivan.support.netmanage.localsocketlib;

import android.net.LocalSocket;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

/**
 * 本类的方法顺次进行：发送->接收
 *
 */
public final class ParcelSocketClient {

    private final static String TAG = "LocalSocketUtil";


    /**
     * The socket is supplied by the caller; this class never opens it, but close() shuts it down
     * and closes it.
     */
    private final LocalSocket socket;


    public ParcelSocketClient(LocalSocket socket) {
        super();
        this.socket = socket;

    }


    public synchronized <Req extends Parcelable> void send(Req requestData) throws IOException {
        Parcel parcel = Parcel.obtain();

        // writeParcelable records the object's class along with its data, which is why
        // receiveWithTimeout must read it back with readParcelable rather than read fields
        // directly.
        parcel.writeParcelable(requestData, 0);


        byte[] bytes = parcel.marshall();

        PrintWriter out = new PrintWriter(socket.getOutputStream());
        // Each message is exactly one line, because the receiving side reads with readLine and
        // decodes only that line.
        out.println(Base642.encodeToString(bytes));
        out.flush();


        // marshall has already copied the bytes out, so the Parcel can go back to the pool here.
        parcel.recycle();
    }

    /**
     * The lock is reentrant, so the nested send and receiveWithTimeout calls take the same monitor
     * and the request/response pair stays together.
     */
    public synchronized <Req extends Parcelable, Resp extends Parcelable> Resp sendAndReceive(Req requestData, Class<Resp> responseDataClass, int TimeOutForAnswerAsMs) throws IOException {
        send(requestData);
        return receiveWithTimeout(responseDataClass, TimeOutForAnswerAsMs);
    }

    public synchronized <Resp extends Parcelable> Resp receive(Class<Resp> responseDataClass) throws IOException {
        // Passing -1 skips the timeout block, so whatever timeout the socket already has stays in
        // force.
        return receiveWithTimeout(responseDataClass, -1);
    }

    public synchronized <Resp extends Parcelable> Resp receiveWithTimeout(Class<Resp> responseDataClass, int TimeOutAsMs) throws IOException {

        // Only positive values change the socket timeout, and they are raised to at least 3000 ms,
        // so a request for 500 ms waits 3000 ms; zero or negative leaves an earlier setting
        // untouched.
        if (TimeOutAsMs > 0) {
            if (TimeOutAsMs < 3000)
                TimeOutAsMs = 3000;
            socket.setSoTimeout(TimeOutAsMs);
        }

        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

        String recieveStringData= in.readLine();

        // readLine returns null only at end of stream, which is turned into an IOException instead
        // of a null result.
        if (recieveStringData == null) throw new IOException("The end of the stream has been reached");


        byte[] bytes = Base642.decode(recieveStringData);

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it must be rewound before
        // readParcelable or nothing would be read.
        parcel.setDataPosition(0);

        // The response class's loader is used so the class name written by the sender can be
        // resolved.
        Resp parcelable = parcel.readParcelable(responseDataClass.getClassLoader());

        parcel.recycle();
        return parcelable;
    }



    /**
     * Not synchronized, so it can run while another thread is blocked in a read; output is shut
     * before input, and the socket is closed last.
     */
    public void close() {
        try {
            socket.shutdownOutput();
            socket.shutdownInput();
            socket.close();
        } catch (Exception e) {
            Log.e(TAG, "close: ", e);
        }
    }

}
