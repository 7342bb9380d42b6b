package com.sylelio.testspeed.module;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for one alert button: opens PingActivity with the current results.
 */
class XtongHZ113SpeedFragment$5$1 implements DialogInterface.OnClickListener {
    final XtongHZ113SpeedFragment$5 this$1;

    XtongHZ113SpeedFragment$5$1(XtongHZ113SpeedFragment$5 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setSccessData runs before speedResult and speedUserInfo are read into the intent.
        this.this$1.fragment.setSccessData();
        Intent intent = new Intent(this.this$1.fragment.getActivity(), PingActivity.class);
        intent.putExtra("speedResult", this.this$1.fragment.speedResult);
        intent.putExtra("speedUserInfo", this.this$1.fragment.speedUserInfo);
        this.this$1.fragment.getActivity().startActivity(intent);
    }
}
