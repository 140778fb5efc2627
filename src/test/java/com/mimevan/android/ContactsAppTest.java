package com.mimevan.android;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevan.android.activities.MainActivity_;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the contacts, favourites and SMS tests: the account with a phone book, the
 * device's own contacts, and the screens' lists.
 */
public abstract class ContactsAppTest extends AppTest {

    /** A data file account (stubs/engine/resources/engine.json) with a phone book, favourites, history and an after-login offer. */
    static final String CONTACTS_USER = "emma.clarke", CONTACTS_PASSWORD = "clarke2024";

    /** The device's own address book (name, number), served through the contacts provider. */
    static final List<String[]> DEVICE_CONTACTS = Arrays.asList(
            new String[]{"Bruno Diaz", "+34612345678"}, new String[]{"Chloe Evans", "+447700900201"},
            new String[]{"Dmitri Orlov", "+79161234567"}, new String[]{"Erin Walsh", "+353871234567"},
            new String[]{"Femi Adeyemi", "+2348031234567"}, new String[]{"Greta Nilsson", "+46701234567"},
            new String[]{"Hana Sato", "+819012345678"}, new String[]{"Ivan Petrov", "+79261234567"},
            new String[]{"Jonas Weber", "+4915112345678"}, new String[]{"Kofi Mensah", "+233241234567"},
            new String[]{"Nora Berg", "+4791234567"}, new String[]{"Oscar Lind", "+46731234567"},
            new String[]{"Priya Shah", "+919812345678"}, new String[]{"Sofia Rossi", "+393471234567"},
            new String[]{"Zoe Brooks", "+447700900555"});

    /** The device's contacts provider: phone rows of DEVICE_CONTACTS, no e-mails. */
    public static class DeviceContactsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(Phone.CONTENT_URI)) {
                for (int i = 0; i < DEVICE_CONTACTS.size(); i++) {
                    Object[] row = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        String column = projection[c];
                        row[c] = column.equals(Phone.LOOKUP_KEY) ? "device" + i
                                : column.equals(Phone.DISPLAY_NAME) ? DEVICE_CONTACTS.get(i)[0]
                                : column.equals(Phone.NUMBER) ? DEVICE_CONTACTS.get(i)[1]
                                : column.equals(Phone.TYPE) ? (Object) Phone.TYPE_MOBILE
                                : column.equals(Phone.IS_PRIMARY) ? (Object) 1 : null;
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's address book; the app's contact store starts empty, as in a new process. */
    @Before
    public void deviceContacts() {
        Robolectric.setupContentProvider(DeviceContactsProvider.class, ContactsContract.AUTHORITY);
        ContactsManager.getInstance().clearAll();
    }

    /**
     * Runs the main thread until the screen shows what is asked: the app reads the phone books
     * and favourites on worker threads (AsyncTask, a plain Thread), as on a device.
     */
    static void waitUntil(Callable<Boolean> shown) {
        try {
            for (long end = System.currentTimeMillis() + 10000; !shown.call() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                idle(0.05);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in with the contacts account and opens Contacts from the drawer. */
    MainActivity_ openContacts() {
        MainActivity_ main = (MainActivity_) signIn(CONTACTS_USER, CONTACTS_PASSWORD);
        openDrawer(main);
        tap(main.findViewById(R.id.left_drawer), app.getString(R.string.menu_contact));
        final ListView list = page(main, 0);
        waitUntil(() -> list.getCount() == DEVICE_CONTACTS.size() + 4 && list.getChildCount() > 0);
        return main;
    }

    /** The list of the contacts screen's page (0: all, 1: recent). */
    static ListView page(Activity activity, int page) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pagerContacts);
        return (ListView) ((ViewGroup) pager.getChildAt(page)).findViewById(R.id.list);
    }

    /** The names a list shows, top to bottom. */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.name);
            names.append(names.length() == 0 ? "" : ", ").append(name.getText());
        }
        return names.toString();
    }

    /** Taps the row of a list (or grid) that shows the text. */
    static void tapRow(android.widget.AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle(1);
                return;
            }
        }
        throw new AssertionError("No row shows \"" + text + "\"");
    }

    /** Types into the toolbar's search field, opening it first. */
    static void search(Activity activity, String text) {
        if (activity.findViewById(R.id.search_src_text) == null) {
            activity.findViewById(R.id.action_search).performClick();
            idle(1);
        }
        ((TextView) activity.findViewById(R.id.search_src_text)).setText(text);
        idle(1);
    }

    /** Taps the positive button of the dialog on screen. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive).performClick();
        idle(1);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The screen on top of this one opens (this one pauses) or closes (it resumes), as the system does. */
    static void pause(Activity activity) {
        instrumentation().callActivityOnPause(activity);
        idle(1);
    }

    static void resume(Activity activity) {
        instrumentation().callActivityOnResume(activity);
        idle(1);
    }

    static Instrumentation instrumentation() {
        return ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
    }
}
