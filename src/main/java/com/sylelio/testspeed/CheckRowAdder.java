/*
 * Runnable that captures a check model, an index and a list at construction, so the fragment's
 * addCheckRow runs later, when run is called, with exactly those values.
 */
package com.sylelio.testspeed;

import com.sylelio.testspeed.model.CheckModel;

import java.util.List;

final class CheckRowAdder implements Runnable {
    private final MainFragment fragment;
    private final CheckModel model;
    private final int index;
    /**
     * Raw List, passed through to addCheckRow without being read here.
     */
    private final List list;

    CheckRowAdder(MainFragment mainFragment, CheckModel checkModel, int i, List list) {
        this.fragment = mainFragment;
        this.model = checkModel;
        this.index = i;
        this.list = list;
    }

    @Override
    public void run() {
        this.fragment.addCheckRow(this.model, this.index, this.list);
    }
}
