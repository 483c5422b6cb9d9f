package com.soltebex.listener;

import com.soltebex.MNGNativeObject;

/**
 * Told when a native ad has loaded or failed.
 */
public interface MNGNativeListener {

    void nativeObjectDidLoad(MNGNativeObject nativeObject);

    void nativeObjectDidFail(Exception error);
}
