/*
 * Builds a runtime exception whose message names the action done after state saving, and logs that
 * message as a warning when created.
 */
package com.pelvobex.gamesdk.fragmentation.exception;

import android.util.Log;

/**
 * 在onSaveInstanceState执行后执行了Transaction事务时发出的警告
 */

public class AfterSaveStateTransactionWarning extends RuntimeException {
    public AfterSaveStateTransactionWarning(String action) {
        super("Warning: Perform this " + action + " action after onSaveInstanceState!");
        Log.w("Fragmentation", getMessage());
    }
}
