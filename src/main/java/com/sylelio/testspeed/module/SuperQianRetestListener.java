package com.sylelio.testspeed.module;

import android.view.View;

/**
 * Click listener that forwards each click on its view to the fragment's retest button handler,
 * keeping a reference to the fragment.
 */
final class SuperQianRetestListener implements View.OnClickListener {
  private final SuperSpeedQianzhaoFragment fragment;

  private SuperQianRetestListener(SuperSpeedQianzhaoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onRetestClick(view);
  }

  public static View.OnClickListener create(SuperSpeedQianzhaoFragment fragment) {
    return new SuperQianRetestListener(fragment);
  }
}
