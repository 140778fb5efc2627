/*
 * Builds the intent that asks for a fragment to be shown, using the separated or normal show
 * action. The intent carries the fragment class name, and carries args both as one nested "args"
 * bundle and merged into the top-level extras. FLAG_ACTIVITY_NEW_TASK is set on it.
 */
package com.mimevan.android.common.broadcast;

import android.content.Intent;
import android.os.Bundle;

public class FragmentIntents {
    public static Intent createFragmentIntent(String fragmentFullname, Bundle args, boolean separated) {
        Intent intent = new Intent(separated ? ActionConstants.showSeparatedFragmentAction : ActionConstants.showFragmentAction);
        intent.putExtra("fragmentFullname", fragmentFullname);
        intent.putExtra("args", args);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
