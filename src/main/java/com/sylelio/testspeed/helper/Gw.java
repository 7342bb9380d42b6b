/*
 * Declares an empty public class with only the implicit default constructor.
 */
package com.sylelio.testspeed.helper;

public class Gw
{
}
