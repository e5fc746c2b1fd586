/*
 * The failure's error is a plain int, with no codes defined here.
 */
package com.brilanex.onepluspods.callback;

/**
 * The outcome of a command sent to the earphones: success, or failure with its status.
 */
public interface OperationCallback {

    void onSuccess();

    void onFail(int error);
}
