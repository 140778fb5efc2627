/*
 * SearchView that, when constructed, sets the cursor drawable of its query field through
 * reflection on TextView's private mCursorDrawableRes field. A static helper shows or hides every
 * menu item other than the search action, first collapsing any expanded action view.
 */
package com.mimevan.android.common.widgets;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.mimevan.android.R;

import java.lang.reflect.Field;

public class SearchViewCustom extends SearchView {
    private static final String TAG = SearchViewCustom.class.getName();

    public SearchViewCustom(Context context) {
        this(context, null);
    }

    public SearchViewCustom(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.searchViewStyle);
    }

    public SearchViewCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final AutoCompleteTextView search_src_text = (AutoCompleteTextView) findViewById(R.id.search_src_text);
        // Any reflection failure is caught, and the view keeps its default cursor.
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(search_src_text, R.drawable.cursor);
        } catch (Exception e) {
        }
    }

    public static void handleRestMenuVisability(Menu menu, boolean visable) {
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            // Null items and the search item itself are left untouched.
            if (null != item && item.getItemId() != R.id.action_search) {
                if (MenuItemCompat.isActionViewExpanded(item)) {
                    MenuItemCompat.collapseActionView(item);
                }
                item.setVisible(visable);
            }
        }
    }
}
