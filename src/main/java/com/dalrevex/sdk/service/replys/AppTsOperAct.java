/*
 * Keeps the text from the first "{" through the "}" just before a "/ #" prompt. If that substring
 * throws, it keeps the text from "{" onward, or the whole message when there is no "{". A message
 * that starts with "{" but has no "}/ #" yields an empty string.
 */
package com.dalrevex.sdk.service.replys;

public class AppTsOperAct extends CMDReplyBase {

    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);
        try {
            data = message.substring(message.indexOf("{"), message.indexOf("}/ #") + 1).trim();
        } catch (StringIndexOutOfBoundsException e) {
            data = message.indexOf("{") >= 0 ? message.substring(message.indexOf("{")) : message;
        }

    }
}
