package com.soltebex.sdk.perf.callback;

/**
 * Told when the creative asks to be closed.
 */
public interface CloseListener {

    void onClose();
}
