package com.ralvivan;

final class PromptCommandRequest extends Command {
    static final String RESULT_SUCCESS = "SUCCESS";
    static final String RESULT_FAIL = "FAIL";
    static final String PROMPT = " > ";

    public PromptCommandRequest() {
        // " > " is the only entry in fieldNames. CommandUtils.parsePrompt matches the same
        // constant.
        fieldNames = new String[]{ PROMPT};
    }

}
