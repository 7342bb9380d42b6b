// Stand-in for the vendor's Triple-DES cipher of the module licence file (senterauth_*). The key is
// the vendor's and is not in this build, so every call refuses: no licence file can be read or
// written, and AuthConfigManager's licence check stays in force.
package com.ralvivan;

final class DesEdeCipher {

    private DesEdeCipher() {
    }

    static String encrypt(String plain) {
        throw new UnsupportedOperationException("licence cipher not available");
    }

    static String decrypt(String cipherText) {
        throw new UnsupportedOperationException("licence cipher not available");
    }
}
