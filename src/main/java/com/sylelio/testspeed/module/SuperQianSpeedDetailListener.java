package com.sylelio.testspeed.module;

import android.view.View;

/**
 * Click listener that forwards each click on its view to the fragment's speed detail click handler,
 * keeping a reference to the fragment.
 */
final class SuperQianSpeedDetailListener implements View.OnClickListener {
  private final SuperSpeedQianzhaoFragment fragment;

  private SuperQianSpeedDetailListener(SuperSpeedQianzhaoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onSpeedDetailClick(view);
  }

  public static View.OnClickListener create(SuperSpeedQianzhaoFragment fragment) {
    return new SuperQianSpeedDetailListener(fragment);
  }
}
