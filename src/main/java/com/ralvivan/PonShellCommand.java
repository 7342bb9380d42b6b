/*
 * A Command set up for the PON shell, holding the / # prompt as its only field name.
 */
package com.ralvivan;

final class PonShellCommand extends Command {
    public final static String PROMPT = "/ #";
    public final static String SUCCESS = "success";
    public final static String FAILED = "failed";

    public PonShellCommand() {
        this.fieldNames = new String[]{PROMPT};
    }
}
