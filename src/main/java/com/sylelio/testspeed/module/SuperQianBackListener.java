package com.sylelio.testspeed.module;

import android.view.View;

/**
 * Click listener that forwards each click on its view to the fragment's back click handler,
 * keeping a reference to the fragment.
 */
final class SuperQianBackListener implements View.OnClickListener {
  private final SuperSpeedQianzhaoFragment fragment;

  private SuperQianBackListener(SuperSpeedQianzhaoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onBackClick(view);
  }

  public static View.OnClickListener create(SuperSpeedQianzhaoFragment fragment) {
    return new SuperQianBackListener(fragment);
  }
}
