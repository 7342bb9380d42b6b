package com.sylelio.testspeed.model;

import com.sylelio.testspeed.R;

/**
 * One row of the test-environment check list: its text, an optional hint, whether it is still
 * being checked, and the state icon shown when it is not.
 */
public class CheckModel {
    /**
     * name is the row text. info is the hint, empty when there is none.
     */
    public String name;
    public String info;
    public boolean isLoading;
    /**
     * state is a drawable resource id, e.g. R.drawable.state_right for passed.
     */
    public int state;

    /**
     * A plain information row, shown as passed.
     */
    public CheckModel(String name) {
        this(name, "", R.drawable.state_right);
    }

    public CheckModel(String name, String info, int state) {
        this.name = name;
        this.info = info;
        this.state = state;
    }
}
