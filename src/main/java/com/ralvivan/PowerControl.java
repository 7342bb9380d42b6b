/*
 * Contract for switching a module's power; each call returns whether it succeeded and may throw
 * InterruptedException.
 */
package com.ralvivan;

public abstract interface PowerControl
{
  public abstract boolean powerOn()
    throws InterruptedException;

  public abstract boolean powerOff()
    throws InterruptedException;
}
