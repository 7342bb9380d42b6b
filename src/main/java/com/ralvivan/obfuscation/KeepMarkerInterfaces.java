package com.ralvivan.obfuscation;

/**
 * Marker interfaces for the shrinker's keep rules: a class that implements one keeps its name and
 * members, as the JNI code of StSerialPort needs for the structs it fills.
 */
public interface KeepMarkerInterfaces {

    /**
     * Empty on purpose; only its use as a supertype matters to the keep rules.
     */
    interface KeepJustThisClass {
    }
}
