/*
 * Contract that every province configuration implements, giving its key, a feature flag and the
 * service URLs.
 */
package com.sylelio.testspeed.config;

public interface AppConfigInterface {

    String province();

    boolean huiDan();

    String[] uploadUrls();

    String[] downloadUrls();

    String accountInfoUrl();

    String huiChuanUrl();

    String huiDanQueryUrl();
}
