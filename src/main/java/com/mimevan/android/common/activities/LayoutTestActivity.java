/*
 * Inflates every layout resource of the app once, so that layout errors show up in the log, and
 * then closes itself. onCreate sets a static running flag, runs one synchronous pass and clears
 * the flag. The pass uses reflection to load the generated layout class for the current package
 * and reads each field as a layout id. It inflates each id into a FrameLayout that is never shown.
 * When inflation fails, it logs the layout name with a line number taken from the exception
 * message.
 */
package com.mimevan.android.common.activities;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.mimevan.android.common.application.Logger;

import java.lang.reflect.Field;

public class LayoutTestActivity extends BaseActivity {

    /**
     * Declared fields can include non-int members; their getInt call throws, which the per-field
     * catch logs before moving on to the next field.
     */
    private static final Class<?> logTag = LayoutTestActivity.class;

    private static boolean running;

    /**
     * True while the layout test inflates; screens then create no fragments.
     */
    public static boolean isRunning() {
        return running;
    }

    private void inflateAllLayouts() {
        String layoutClassName = getPackageName() + ".R$layout";
        try {
            Class<?> layoutClass = Class.forName(layoutClassName);
            Object layoutObject = layoutClass.newInstance();

            Field[] fieldsArray = layoutClass.getDeclaredFields();
            Logger.logDebug(logTag, "Test line numbering (TestActivity.java:78)");
            FrameLayout root = new FrameLayout(this);
            for (Field field : fieldsArray) {
                try {
                    // getInt reads a static field no matter which object is passed, so the
                    // instance built above only serves as that argument.
                    int fieldId = field.getInt(layoutObject);
                    Logger.logDebug(logTag, "xml " + field.getName() + "(" + fieldId + ")");
                    try {
                        LayoutInflater inflater = getLayoutInflater();
                        // attachToRoot is true, so each inflated layout is added to the same
                        // throwaway root, which grows over the pass and is dropped when the method
                        // returns.
                        inflater.inflate(fieldId, root, true);
                    } catch (InflateException ex) {
                        String message = ex.getMessage();
                        // The line number is the text between '#' and ':'. For a message
                        // containing "line #12: Error", that text is "12", so lineNumber becomes
                        // 12. If either sign is missing, or the text is not an integer, lineNumber
                        // stays 1.
                        int hash = message.indexOf("#");
                        int dots = message.indexOf(":");
                        int lineNumber = 1;
                        if (hash > 0 && dots > 0 ) {
                            String line = "";
                            hash++;

                            try {
                                line = message.substring(hash, dots);
                                lineNumber = Integer.parseInt(line);
                            } catch (NumberFormatException nfe) {
                                Logger.logDebug(logTag, "cant parse line number" + line);
                            }

                        }
                        Logger.logError(logTag, "On inflate error xml (" + field.getName() + ".xml:" + lineNumber + ")" + fieldId
                                + " " + message);
                        Logger.logInfo(logTag, "On inflate error detailed", ex);
                    }
                } catch (Exception ex) {
                    Logger.logErrorWithException(logTag, "On getField error", ex);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is true only while the pass runs on this thread. Other screens read it through
        // isRunning and create no fragments meanwhile.
        running = true;
        inflateAllLayouts();
        running = false;
        finish();
    }
}
