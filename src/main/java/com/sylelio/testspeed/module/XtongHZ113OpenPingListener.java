/*
 * Dialog click handler that, whichever button is pressed, stores the fragment's success data and
 * starts PingActivity with the fragment's speed result and user info as extras.
 */
package com.sylelio.testspeed.module;

import android.content.DialogInterface;
import android.content.Intent;

class XtongHZ113OpenPingListener implements DialogInterface.OnClickListener {
    final XtongHZ113FinishTestTask finishTask;

    XtongHZ113OpenPingListener(XtongHZ113FinishTestTask finishTask) {
        this.finishTask = finishTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The speedResult passed below was filled by the finish task's run before this dialog was
        // shown.
        this.finishTask.fragment.setSccessData();
        Intent intent = new Intent(this.finishTask.fragment.getActivity(), PingActivity.class);
        intent.putExtra("speedResult", this.finishTask.fragment.speedResult);
        intent.putExtra("speedUserInfo", this.finishTask.fragment.speedUserInfo);
        this.finishTask.fragment.getActivity().startActivity(intent);
    }
}
