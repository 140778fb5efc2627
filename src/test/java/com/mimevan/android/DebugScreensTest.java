/*
 * Starts each debug entry point from an intent and checks where it lands, using the shared test
 * base's follow, idle and find helpers. All checks run in one test and in order, so the stored
 * referrer, the captured log and the latest dialog are each read right after the step that
 * produced them.
 */
package com.mimevan.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.mimevan.android.activities.FragmentHostActivity_;
import com.mimevan.android.activities.LauncherActivity_;
import com.mimevan.android.activities.LoginActivity_;
import com.mimevan.android.activities.TestActivity_;
import com.mimevan.android.call.ReferrerPreferences;
import com.mimevan.android.common.activities.TestLayoutActivity_;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.fragments.AboutFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The debug screens start from their manifest entries. */
public class DebugScreensTest extends AppTest {

    @Test
    public void debugScreensStartFromTheManifest() {
        // The test screen forwards to sign-in and stores a fixed referrer, which the next line
        // reads back through ReferrerPreferences.
        assertTrue(follow(new Intent().setClassName(app, TestActivity_.class.getName())) instanceof LoginActivity_);
        assertEquals("pack1test", new ReferrerPreferences(app).getReferrer().get());

        // The layout test screen starts nothing further, so follow returns null; its inflation
        // problems show up only as log messages, which is why every captured log entry is scanned
        // for the two error prefixes.
        assertNull(follow(new Intent().setClassName(app, TestLayoutActivity_.class.getName())));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertTrue(item.msg, !item.msg.startsWith("On inflate error") && !item.msg.startsWith("On getField error"));
        }

        Activity host = follow(new FragmentHostActivity_.FragmentHostActivityBuilder(app).fragmentClassName(AboutFragment.class.getName())
                .online(false).get());
        // The host is built offline before the broadcast goes out, and one idle step lets the
        // dialog appear before the latest dialog is searched for the no-connection text.
        BaseBroadcastReceiver.sendBroadcast("com.mimevan.common.action.SHOW_NO_CONNECTION_DIALOG");
        idle(1);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.no_connection)));

        // Tel links must resolve to the launcher activity in the manifest, and following one while
        // signed out must end on sign-in.
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+447700900123"));
        assertEquals(LauncherActivity_.class.getName(), app.getPackageManager().resolveActivity(tel, 0).activityInfo.name);
        assertTrue(follow(tel) instanceof LoginActivity_);
    }
}
