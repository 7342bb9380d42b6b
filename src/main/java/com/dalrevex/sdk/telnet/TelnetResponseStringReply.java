/*
 * Turns one line of telnet output into a generic reply based on its content, and counts
 * substrings. parseString checks in this order: a line with "Link encap:Ethernet" gives a new
 * GetNICStatusReply, a CURRENTSPEED line gives a TelnetHighSpeedResultReply parsed from it, and
 * any other line gives a StringReply wrapping the text.
 */
package com.dalrevex.sdk.telnet;

import com.dalrevex.sdk.service.replys.IReply;
import com.dalrevex.sdk.service.replys.cmd.GetNICStatusReply;
import com.dalrevex.sdk.service.replys.cmd.StringReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetHighSpeedResultReply;

public class TelnetResponseStringReply {

    private static TelnetResponseStringReply responseStringReply;

    private static StringBuilder stringBuilder;

    private TelnetResponseStringReply(){
        stringBuilder = new StringBuilder();
    }

    private synchronized static void syncInit() {
        if (responseStringReply == null) {
            responseStringReply = new TelnetResponseStringReply();
        }
    }

    public static TelnetResponseStringReply getResponseStringReply() {
        if (responseStringReply == null) {
            syncInit();
        }
        return responseStringReply;
    }

    /**
     * Counts occurrences that do not overlap: for "aaaa" and "aa" it matches at 0, resumes at 2,
     * matches again, resumes at 4 and stops, giving 2.
     */
    public static int count(String source, String target) {
        int count = 0;
        int fromIndex = 0;
        while ((fromIndex = source.indexOf(target, fromIndex)) >= 0) {
            fromIndex += target.length();
            count++;
        }
        return count;
    }

    public static IReply parseString(String string) {
        if (string.contains("Link encap:Ethernet")) {
            return new GetNICStatusReply();
        } else if (string.contains("CURRENTSPEED")) {

            TelnetHighSpeedResultReply telnetHighSpeedResultReply = new TelnetHighSpeedResultReply();

            telnetHighSpeedResultReply.initData(string);

            return telnetHighSpeedResultReply;

        } else {
            return new StringReply(string);
        }
    }

}
