/*
 * Receives initialisation start, integer progress, success with its InitType, or an error code and
 * message.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.entity.InitType;

public interface InitListener {
    void onInitStart();

    void onInitProgress(int progress);

    void onInitSuccess(InitType initType);

    void onInitFail(int errorCode, String errorMessage);
}
