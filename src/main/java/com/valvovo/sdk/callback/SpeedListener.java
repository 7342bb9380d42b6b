/*
 * Reports a speed run: start, progress and live download and upload rates. It finishes with speed
 * arrays, averages and maxima, or fails with a code and message.
 */
package com.valvovo.sdk.callback;

public interface SpeedListener {
    void onSpeedStart();

    void onSpeedProgress(int progress);

    void onSpeedDownloading(float speed);

    void onSpeedUploading(float speed);

    void onSpeedFinish(Float[] downloadSpeeds, Float[] uploadSpeeds, float downloadSpeedAvg, float uploadSpeedAvg, float downloadSpeedMax, float uploadSpeedMax);

    void onSpeedFail(int errorCode, String errorMessage);
}
