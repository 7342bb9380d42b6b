/*
 * Declares the ModuleType enum of module kinds the program distinguishes.
 */
package com.ralvivan;

/**
 * 模块
 */
public class ModuleTypes {
    public enum ModuleType {
        Pon, Onu, LookFor, Cable, BarCode, SuperM,SuperM2Onu
    }
}
