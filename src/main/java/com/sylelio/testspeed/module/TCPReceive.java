/*
 * Declares an empty Thread subclass; with no run override, starting it returns at once.
 */
package com.sylelio.testspeed.module;

public class TCPReceive extends Thread {}
