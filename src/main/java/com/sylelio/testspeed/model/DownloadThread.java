/*
 * Deprecated thread whose run only defers to Thread's default.
 */
package com.sylelio.testspeed.model;

@Deprecated
public class DownloadThread extends Thread {


    @Override
    public void run() {
        super.run();
    }
}
