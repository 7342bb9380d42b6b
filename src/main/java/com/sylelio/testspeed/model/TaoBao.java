/*
 * Serializable holder pairing a code string with a nested data object.
 */
package com.sylelio.testspeed.model;

import java.io.Serializable;

public class TaoBao implements Serializable {
    public String code;
    public TaoBaoIP data;
}
