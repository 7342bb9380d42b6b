/*
 * Captures a CheckModel, an index and a list at construction, and when run passes them unchanged
 * to fragment.addCheckRow. Only the list reference is stored, so changes made to that list before
 * run() are seen by addCheckRow.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.model.CheckModel;

import java.util.List;

final class QianCheckRowAdder implements Runnable {
    private final MainQianFragment fragment;
    private final CheckModel checkModel;
    private final int index;
    private final List list;

    QianCheckRowAdder(MainQianFragment fragment, CheckModel checkModel, int index, List list) {
        this.fragment = fragment;
        this.checkModel = checkModel;
        this.index = index;
        this.list = list;
    }

    @Override
    public void run() {
        this.fragment.addCheckRow(this.checkModel, this.index, this.list);
    }
}
