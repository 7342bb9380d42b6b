package com.sylelio.testspeed.module;

import android.view.View;

/**
 * Click listener that forwards each click on its view to the fragment's submit button handler,
 * keeping a reference to the fragment.
 */
final class SuperQianSubmitListener implements View.OnClickListener {
  private final SuperSpeedQianzhaoFragment fragment;

  private SuperQianSubmitListener(SuperSpeedQianzhaoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onSubmitClick(view);
  }

  public static View.OnClickListener create(SuperSpeedQianzhaoFragment fragment) {
    return new SuperQianSubmitListener(fragment);
  }
}
