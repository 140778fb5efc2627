/*
 * Converts a Date to a string and back, both in native code.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IUtils;

import java.util.Date;

public class JNIUtils implements IUtils {

    public native String dateToString(Date date);
    public native Date stringToDate(String str);

}
