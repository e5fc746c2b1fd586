/*
 * Single shared, stateless check that throws a MelodyException when a set-command result is null
 * or its status is not 0, turning a failed command into an exception for whatever runs it.
 */
package app.detail3;

import com.oplus.melody.model.repository.earphone.SetCommandResult;

import app.executor.MelodyException;

import java.util.function.Consumer;

public final class SetCommandChecker implements Consumer {
    public static final SetCommandChecker INSTANCE = new SetCommandChecker();

    @Override
    public final void accept(Object obj) {
        SetCommandResult setCommandResult = (SetCommandResult) obj;
        if (setCommandResult == null || setCommandResult.getSetCommandStatus() != 0) {
            throw MelodyException.newException("Failed to set command");
        }
    }
}
