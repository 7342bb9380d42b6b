/*
 * Follows a PPPoE run through start, success with its entity, failure code and message, and stop.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.entity.PPPoEEntity;

public interface PPPoEListener {
    void onPPPoEStart();

    void onPPPoESuccess(PPPoEEntity setPPPoEParamEntity);

    void onPPPoEFail(int errorCode, String errorMessage);

    void onPPPoEStop();
}
