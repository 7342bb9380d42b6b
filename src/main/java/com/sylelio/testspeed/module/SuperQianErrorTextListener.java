package com.sylelio.testspeed.module;

import android.view.View;

/**
 * Click listener that forwards each click on its view to the fragment's error text click handler,
 * keeping a reference to the fragment.
 */
final class SuperQianErrorTextListener implements View.OnClickListener {
  private final SuperSpeedQianzhaoFragment fragment;

  private SuperQianErrorTextListener(SuperSpeedQianzhaoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onErrorTextClick(view);
  }

  public static View.OnClickListener create(SuperSpeedQianzhaoFragment fragment) {
    return new SuperQianErrorTextListener(fragment);
  }
}
