package com.sylelio.testspeed.module;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

import java.io.IOException;

/**
 * Sets isHuichuan before destroying module 0. The flag stays set even if destroySpeedModule
 * throws, because the IOException is only printed.
 */
class SpeedQianFragment$7 implements Runnable {
    final SpeedQianFragment this$0;

    SpeedQianFragment$7(SpeedQianFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void run() {
        this.this$0.isHuichuan = true;

        try {
            SpeedTestOpenApi.destroySpeedModule(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
