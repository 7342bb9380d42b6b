/*
 * A Command subtype whose constructor fills the inherited fieldNames with two markers: the "# "
 * prompt, then the restore-default success text.
 */
package com.ralvivan;

final class RestoreDefaultCommand2 extends Command {
    static final String successMarker = "SUCCESS";
    static final String failMarker = "FAIL";
    static final String unknownErrorMarker = "unknown error";
    static final String promptMarker = "# ";
    private static final String restoreDefaultMarker = "restore default success";

    public RestoreDefaultCommand2() {
        fieldNames = new String[]{promptMarker, restoreDefaultMarker};
    }
}
