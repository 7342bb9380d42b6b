/*
 * A Command preset whose field names hold just the " > " separator, plus shared status strings.
 */
package com.ralvivan;

final class CommandTemplate extends Command {

    final static String SEPARATOR = " > ";

    final static String STATUS_SUCCESS = "SUCCESS";

    final static String STATUS_FAIL = "FAIL";

    public CommandTemplate() {
        fieldNames = new String[]{SEPARATOR};
    }

}
