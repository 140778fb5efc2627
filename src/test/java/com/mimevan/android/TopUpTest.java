/*
 * Covers the drawer's top-up entry and AppUtils.launchMimevanPlus against a companion package
 * registered with the shadow package manager. install registers that package at a given version,
 * together with a launcher activity. lastStarted drains every queued activity start and keeps the
 * last one, so each check sees only what the latest action started.
 */
package com.mimevan.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;

/** The drawer's mobile top-up opens the companion app when a supported version is installed, else its store page. */
public class TopUpTest extends AppTest {

    private static final String PLUS = "com.mimevan.plus";

    @Test
    public void drawerTopUpOpensTheStorePageThenTheInstalledCompanion() {
        Activity main = signIn(USER, PASSWORD);
        tapTopUp(main);
        // With nothing installed, the tap opens the companion's store page.
        assertEquals("market://details?id=" + PLUS, lastStarted().getDataString());

        install("0.6.0");
        tapTopUp(main);
        // With 0.6.0 installed, the companion's launcher component is started instead.
        assertEquals(new ComponentName(PLUS, PLUS + ".Main"), lastStarted().getComponent());
    }

    @Test
    public void onlyVersionsFrom058OpenTheCompanion() {
        install("0.5.7");
        AppUtils.launchMimevanPlus(app, false);
        // 0.5.7 is below the supported version, so a view intent for the store page is started.
        assertEquals(Intent.ACTION_VIEW, lastStarted().getAction());

        install("0.5.8d");
        // A suffixed 0.5.8d still counts as supported and is launched directly, with imtu as its
        // reason.
        AppUtils.launchMimevanPlus(app, true);
        Intent launch = lastStarted();
        assertEquals(PLUS, launch.getComponent().getPackageName());
        assertEquals("imtu", launch.getStringExtra("reason"));
    }

    private void tapTopUp(Activity main) {
        openDrawer(main);
        View drawer = main.findViewById(R.id.left_drawer);
        RecyclerView list = (RecyclerView) drawer.findViewById(R.id.list);
        // The top-up row is last in the drawer list. Scrolling there and idling lays the row out,
        // so tap can find it by its text.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(1);
        // Drains activities started earlier, such as by sign-in, so the lastStarted call after the
        // tap returns the tap's own intent.
        lastStarted();
        tap(drawer, "Mobile top-up");
    }

    /** Installs the companion app at that version, with its launcher activity. */
    private void install(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = PLUS;
        info.versionName = version;
        ShadowPackageManager packages = Shadow.extract(app.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(PLUS, PLUS + ".Main");
        // The launcher filter lets the package manager resolve the companion's main activity,
        // which a launch intent for the package needs.
        packages.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** The activity intent started last by anyone (null when none). */
    private Intent lastStarted() {
        Intent last = null;
        for (Intent next = Shadow.<ShadowApplication>extract(app).getNextStartedActivity(); next != null;
             next = Shadow.<ShadowApplication>extract(app).getNextStartedActivity()) {
            last = next;
        }
        return last;
    }
}
