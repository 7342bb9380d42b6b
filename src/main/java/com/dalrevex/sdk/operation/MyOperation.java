/*
 * Minimal operation that registers an empty handler with ServiceEngine when constructed and
 * unregisters it in close. Every message it receives is passed to the base Handler and otherwise
 * ignored.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;

public class MyOperation extends BaseOperation {
    public MyOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public void close() {
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }
}
