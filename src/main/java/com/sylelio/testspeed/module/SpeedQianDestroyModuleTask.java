/*
 * Runnable that sets the fragment's isHuichuan flag and then asks SpeedTestOpenApi to destroy
 * speed module 0. The flag is set before that call, so it stays set even when the call throws an
 * IOException, which is only printed.
 */
package com.sylelio.testspeed.module;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

import java.io.IOException;

class SpeedQianDestroyModuleTask implements Runnable {
    final SpeedQianFragment fragment;

    SpeedQianDestroyModuleTask(SpeedQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.isHuichuan = true;

        try {
            SpeedTestOpenApi.destroySpeedModule(0);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
