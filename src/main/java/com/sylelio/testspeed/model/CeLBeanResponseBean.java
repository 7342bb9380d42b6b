package com.sylelio.testspeed.model;

/**
 * The main screens hold a field of this type and never fill it.
 */
public class CeLBeanResponseBean {
}
