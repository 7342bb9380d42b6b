/*
 * Passes a string to OpenApiDispatcher.execute and returns its result unchanged.
 */
package com.ralvivan;

/**
 * 解密
 */
public class ValueDecoder {
    //<editor-fold desc="API">

    static public String decode(String paramenter) {
      return OpenApiDispatcher.execute(paramenter);
    }
    //</editor-fold>
}
