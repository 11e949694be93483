package com.jalvano.chebaoapp.utils;

import android.content.Context;

import com.jalvano.chebaoapp.model.CommandData;

/**
 * Holds the command to run after a share succeeds. The share sheet stores it before sharing and
 * the screen that gets the "share_success" broadcast runs it and clears both fields.
 */
public class CommandUtil {

    /**
     * Static, so the stored command and context stay reachable until the receiving screen clears
     * them.
     */
    private static CommandUtil commandUtil;

    /** The command to run when the current share succeeds, or null. */
    public CommandData sharePanelSuccessCommand;

    /** The context that started the current share, or null. */
    public Context context;

    /**
     * The one shared instance, made on first use.
     */
    public static synchronized CommandUtil getCommandUtil() {
        // The method lock keeps two first calls from making two instances.
        if (commandUtil == null) {
            commandUtil = new CommandUtil();
        }
        return commandUtil;
    }
}
