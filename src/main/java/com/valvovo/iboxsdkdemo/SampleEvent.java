/*
 * EventBus payload pairing an integer event code with a value; the one-argument constructor sets
 * the value to an empty string.
 */
package com.valvovo.iboxsdkdemo;

public class SampleEvent {

  public int type;
  public Object value;

  public SampleEvent(int type) {
    this.type = type;
    this.value = "";
  }

  public SampleEvent(int type, Object value) {
    this.type = type;
    this.value = value;
  }
}
