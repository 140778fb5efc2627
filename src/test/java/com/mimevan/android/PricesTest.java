/*
 * Checks the prices screen: per-country rates in the chosen currency, a search that narrows the
 * list, call duration instead of price, a currency change made on a separate screen, a country's
 * detail rates, and the deep link to one country with its deals. assertRow is the waiting step
 * every check goes through, polling a list until the row with a title shows the expected text.
 * rowOf and texts gather a row's visible text, and tapRow clicks a row once it has appeared.
 */
package com.mimevan.android;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The prices of every country, searched, as call minutes, in the chosen currency, and a country's rates. */
@Config(qualifiers = "w360dp-h740dp") // a phone's height: rows show their flags
public class PricesTest extends AppTest {

    @Test
    public void pricesShowPerCountryInTheChosenCurrencyWithTheCountrysRates() {
        Activity main = signIn(USER, PASSWORD); // $5.00
        View screen = openFromDrawer(main, app.getString(R.string.prices));
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertRow(list, "France", "$ 0.02/min");
        assertRow(list, "India", "Deals at  $ 0.01/min");

        MenuItem search = menu(screen, R.id.action_search);
        MenuItemCompat.expandActionView(search);
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("spa", false);
        assertRow(list, "Spain", "$ 0.02/min"); // below the first rows until the list is narrowed
        // Only one country matches "spa", so the filtered adapter holds a single row.
        assertEquals(1, list.getAdapter().getCount());
        ((SearchView) MenuItemCompat.getActionView(search)).setQuery("", false);
        MenuItemCompat.collapseActionView(search);

        tapMenu(screen, R.id.menu_call_duration);
        assertRow(list, "France", "4:10:00 h"); // $5.00 at $0.02 a minute
        assertNull(find(screen, "Prices in"));

        tapMenu(screen, R.id.menu_price);
        // The header starts the currency picker as its own activity, and picking EUR finishes it.
        tap(main, R.id.prices_header);
        Activity currencies = follow(nextStarted());
        tapRow((ListView) currencies.findViewById(R.id.currenciesListView), "EUR");
        assertTrue(currencies.isFinishing());
        // The picker finishes without the system bringing main back, so backTo pauses and resumes
        // main so that the list is shown again in EUR.
        backTo(main);
        assertRow(list, "France", "€ 0.018/min");
        assertNotNull(find(screen, "Prices in € (EUR)"));

        // Tapping a country starts its details screen, whose rows are checked as they arrive.
        tapRow(list, "France");
        View details = follow(nextStarted()).findViewById(R.id.details_list);
        assertRow(details, "Landline", "€ 0.018/min");
        assertRow(details, "Mobile", "€ 0.074/min");
    }

    @Test
    public void theDeepLinkOpensTheCountryWithTheDealsCoveringIt() {
        signIn(USER, PASSWORD);
        Activity country = follow(new Intent(Intent.ACTION_VIEW, Uri.parse("mimevan://?action=open_screen&screen_name=prices&country=GB")));
        assertEquals("United Kingdom", ((TextView) country.findViewById(R.id.title)).getText().toString());
        View details = country.findViewById(R.id.details_list);
        // Deals covering the country are listed along with its rates, and entries for other
        // countries must be absent.
        assertRow(details, "United Kingdom 100 minutes", "$ 6.99/month");
        assertRow(details, "Landline", "$ 0.02/min");
        assertNull(find(details, "India"));
    }

    private static MenuItem menu(View screen, int id) {
        // Toolbar items are looked up by id in the screen's own toolbar menu.
        return ((Toolbar) screen.findViewById(R.id.toolbar_view)).getMenu().findItem(id);
    }

    private static void tapMenu(View screen, int id) {
        ((Toolbar) screen.findViewById(R.id.toolbar_view)).getMenu().performIdentifierAction(id, 0);
        idle(1);
    }

    /** Returns to a screen another one covered, as the system does when that one finishes. */
    private static void backTo(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and then resuming runs the activity's resume path again, with no new instance.
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnResume(activity);
        idle(1);
    }

    /**
     * Waits until the list row (or recycler item) showing that title shows the text: the prices
     * list is built on a background thread, the details' rows one after another.
     */
    private static void assertRow(View list, String title, String text) {
        String shown = null;
        // Polls up to 200 rounds, each with 10 ms of sleep and 0.1 s of idling, and stops once the
        // row's joined text contains the expected text. If the title is not found in a
        // RecyclerView, each round scrolls one position further, capped at the item count. On
        // failure the message holds the last text seen, for example "France: France|$ 0.02/min|".
        for (int i = 0; i < 200 && (shown == null || !shown.contains(text)); i++) {
            TextView view = find(list, title);
            if (view != null) {
                shown = texts(rowOf(list, view));
            } else if (list instanceof RecyclerView) {
                ((RecyclerView) list).scrollToPosition(Math.min(i, ((RecyclerView) list).getAdapter().getItemCount()));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(0.1);
        }
        assertTrue(title + ": " + shown, shown != null && shown.contains(text));
    }

    private static View rowOf(View list, View view) {
        // Walks up the parents to the direct child of the list, which is the row itself.
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static void tapRow(ListView list, String title) {
        // Waiting until the title shows its own text makes sure the row is bound before it is
        // found and clicked.
        assertRow(list, title, title);
        View row = rowOf(list, find(list, title));
        // The position and id are taken from the row view, so the click carries the same values a
        // real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        idle(1);
    }

    private static String texts(View view) {
        // Depth-first text of every shown TextView, each followed by "|": a row with a title and a
        // price gives "France|$ 0.02/min|". Hidden text views and views that are not groups add
        // nothing.
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
