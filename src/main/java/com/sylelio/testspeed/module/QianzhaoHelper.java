/*
 * An empty public class with no fields or methods; nothing in it runs.
 */
package com.sylelio.testspeed.module;

public class QianzhaoHelper {
}
