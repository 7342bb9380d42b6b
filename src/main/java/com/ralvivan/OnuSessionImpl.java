package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;

/**
 * ONU会话：登录 ONU 的命令行（OnuChannel），按 ONU 给出的提示符识别 ONU 类型，
 * 建立该类型的 CommandInvoker（驱动与命令处理类），并为 CommandExecutor 收发命令。
 */
final class OnuSessionImpl implements OnuSession {

    private static final String TAG = "OnuSessionImpl";

    /**
     * The prompts the drivers' request templates wait for: "/ #" (TypeA), " > " (TypeB) and "# "
     * (TypeC). "/ #" is tested first because its shell also ends in "# ".
     */
    private static final String[] PROMPTS = {PonShellCommand.PROMPT, CommandTemplate.SEPARATOR,
            DefaultResultCommand.PROMPT_PREFIX};

    private final Context context;

    private final OnuChannel link;

    private final PowerFactory.PowerControl powerControl;

    /**
     * Null until initialize succeeds. isReady checks it together with the login state.
     */
    private CommandInvoker state;

    OnuSessionImpl(Context context, OnuChannel link, PowerFactory.PowerControl powerControl) {
        this.context = context;
        this.link = link;
        this.powerControl = powerControl;
    }

    /**
     * Logs in and waits for the ONU's prompt. A type already set in OnuSessionState is kept;
     * otherwise the prompt decides it (TypeBBosa and TypeCSmart answer with the same prompts as
     * TypeB and TypeC, so they must be set beforehand).
     */
    @Override
    public OnuConst.ErrorNO initialize() {
        OnuSessionState sessionState = OnuSessionState.getInstance();
        try {
            // Only a fresh login counts as greeted. An existing login skips both the login and the
            // extra read below.
            boolean greeted = !link.isLoggedIn();
            if (greeted) {
                link.login();
            }
            link.sendCommand("");
            // The reply to the empty command, read up to one of PROMPTS, is the banner used to
            // recognise the type.
            String banner = readReply(OnuDefaults.COMMAND_TIMEOUT, PROMPTS);
            if (greeted) {
                // A new login's greeting ends in a prompt too: the one left over is read here, not
                // taken as the next command's reply.
                readReply(500);
            }

            OnuConst.OnuType onuType = sessionState.getOnuType();
            // A type set beforehand is never overwritten by recognition.
            if (onuType == OnuConst.OnuType.UnKnown) {
                onuType = recognise(banner);
            }
            if (onuType == OnuConst.OnuType.UnKnown) {
                SenterLog.logError2(TAG, "无法识别ONU类型-->" + banner);
                return OnuConst.ErrorNO.FAIL_RECOGNISE_ERROR;
            }
            // The recognised type is stored, so later sessions skip recognition until it is set
            // back to UnKnown.
            sessionState.setOnuType(onuType);

            state = new CommandInvoker(context, onuType, powerControl);
            state.setConnection(this);
            // The ready flag is set only after the invoker exists and is bound to this session.
            sessionState.setReady(true);
            return OnuConst.ErrorNO.SUCCESS;
        } catch (InterruptedException e) {
            // An interrupt gives an error code rather than an exception.
            return OnuConst.ErrorNO.FAIL_INTERRUPT;
        } catch (IOException e) {
            SenterLog.logErrorWithTrace(TAG, "initialize: ", e);
            return OnuConst.ErrorNO.FAIL_CHANNEL_ERROR;
        }
    }

    private static OnuConst.OnuType recognise(String banner) {
        // A banner that holds several prompts takes the first match in this order.
        if (banner.contains(PonShellCommand.PROMPT)) {
            return OnuConst.OnuType.TypeA;
        } else if (banner.contains(CommandTemplate.SEPARATOR)) {
            return OnuConst.OnuType.TypeB;
        } else if (banner.contains(DefaultResultCommand.PROMPT_PREFIX)) {
            return OnuConst.OnuType.TypeC;
        }
        return OnuConst.OnuType.UnKnown;
    }

    @Override
    public CommandInvoker getState() {
        return state;
    }

    @Override
    public void stop() {
        link.logout();
    }

    @Override
    public OnuConst.ErrorNO close() {
        stop();
        // The ready flag is cleared only after logout returns. SUCCESS is returned whenever logout
        // returns normally.
        OnuSessionState.getInstance().setReady(false);
        return OnuConst.ErrorNO.SUCCESS;
    }

    @Override
    public boolean isReady() {
        // This needs both a built invoker and a live login.
        return state != null && link.isLoggedIn();
    }

    @Override
    public String sendCommand(String command, int timeout, String... expects)
            throws InterruptedException, IOException {
        link.sendCommand(command);
        return link.readUntilPrompt(timeout, expects);
    }

    @Override
    public String readReply(long timeout, String... termination) throws IOException, InterruptedException {
        return link.readUntilPrompt(timeout, termination);
    }
}
