/*
 * Runs each posted task immediately on the caller's thread; nothing is queued.
 */
package com.mimevan.api.phone.engine.jni.desktop;

import com.mimevan.api.phone.engine.jni.IMainThread;

public class DesktopMainThread implements IMainThread {
    @Override
    public void post(Runnable runnable) {
        runnable.run();
    }
}
