/*
 * Names the DeepLinks contract under an app-level type, adding no members.
 */
package com.mimevan.android;

import com.mimevan.android.common.broadcast.DeepLinks;

public interface AppEventListener extends DeepLinks {
}
