/*
 * Declares one operation, post, which hands a Runnable to a main thread to run.
 */
package com.mimevan.api.phone.engine.jni;

public interface IMainThread {

    public void post(Runnable runnable);

}
