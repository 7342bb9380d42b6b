package com.ralvivan;

/**
 * The module licence as AuthConfigManager reads it from, and writes it to, the encrypted
 * authorisation file (JSON through JsonUtils).
 */
public class FunctionConfig {
}
