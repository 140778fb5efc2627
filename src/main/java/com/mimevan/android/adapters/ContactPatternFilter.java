package com.mimevan.android.adapters;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Filter;

import com.mimevan.android.call.ContactEntry;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the pattern from the latest filtering so adapters can highlight matches.
 */
public abstract class ContactPatternFilter extends Filter {
    private static final Pattern ANY_PATTERN = Pattern.compile(".*");

    protected FilterableAdapter adapter;
    protected Pattern pattern;

    protected ContactPatternFilter(FilterableAdapter adapter) {
        this.adapter = adapter;
    }

    // Matches the typed text, or for phone-like input its characters with optional separators between them.
    public static Pattern buildPattern(CharSequence constraint) {
        String inputPhrase = constraint.toString();
        // The whole input is quoted, so regex characters in it are matched literally. Empty input
        // stays empty, as the adapters skip highlighting for an empty pattern.
        final String quotedInputPhrase = inputPhrase.isEmpty() ? inputPhrase : Pattern.quote(inputPhrase);
        inputPhrase = quotedInputPhrase;
        StringBuilder matchPattern = new StringBuilder();
        if (Patterns.PHONE.matcher(constraint).find() || TextUtils.isDigitsOnly(constraint)) {
            Matcher matcher = ANY_PATTERN.matcher(constraint);
            if (matcher.find()) {
                int skipChars = 0;
                String phoneSection = Patterns.digitsAndPlusOnly(matcher);
                if (phoneSection.startsWith("+")) {
                    skipChars = 1;
                }

                // A leading '+' is skipped and an optional non-digit or space may sit between
                // characters, each of which is quoted. Example: "+123" matches "+123" or "1", "2", "3"
                // with optional separators between them.
                for (int i = skipChars; i < constraint.length(); i++) {
                    if (matchPattern.length() > 0) {
                        matchPattern.append("[\\D\\s]?");
                    }
                    matchPattern.append(Pattern.quote(String.valueOf(constraint.charAt(i))));
                }
            }
        }

        if (!TextUtils.isEmpty(matchPattern)) {
            matchPattern.insert(0, "|(").append(')');
        }

        String templatePattern = matchPattern.toString();
        // Case-insensitive, and callers use find(), so a match may start anywhere in the name.
        return Pattern.compile(inputPhrase + templatePattern, Pattern.CASE_INSENSITIVE);
    }

    public Pattern getPattern() {
        return pattern;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {

        if (adapter != null) {
            ArrayList<ContactEntry> filtered = (ArrayList<ContactEntry>) results.values;
            adapter.setDisplayedItems(filtered);

            // An empty result invalidates the list rather than only notifying a change.
            if (results.count > 0) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetInvalidated();
            }
        }

    }
}
