// Stand-in for the recipient chips library (com.android.ex.chipsmodified, a fork of AOSP chips): a text field whose comma-separated tokens become recipient entries, marked as chips.
package com.android.ex.chipsmodified;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class RecipientEditTextView extends MultiAutoCompleteTextView {

    public interface ChipListener {
        void onChipsChanged();
    }

    /** Marks the text of one chip; its colour tells valid and invalid recipients apart. */
    private static final class ChipSpan extends BackgroundColorSpan {
        ChipSpan(boolean valid) {
            super(valid ? 0xFFE0E0E0 : 0xFFFFCDD2);
        }
    }

    /** The chosen entries by their chip text, in the order they stand in the field. */
    private final Map<String, RecipientEntry> chosen = new LinkedHashMap<>();
    /** Entries picked from the suggestions, waiting for their text to be completed. */
    private final Map<String, RecipientEntry> picked = new LinkedHashMap<>();
    private Tokenizer tokenizer;
    private ChipListener chipListener;
    private boolean shrinkOnFocusLoss = true;
    private boolean settingText;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!settingText) {
                    syncChips(hasFocus());
                }
            }
        });
    }

    @Override
    public void setTokenizer(Tokenizer tokenizer) {
        super.setTokenizer(tokenizer);
        this.tokenizer = tokenizer;
    }

    public void setChipListener(ChipListener listener) {
        chipListener = listener;
    }

    /** Whether the field folds to one line while it has no focus. */
    public void setOnFocusListShrinkRecipients(boolean shrink) {
        shrinkOnFocusLoss = shrink;
        setMaxLines(shrink && !hasFocus() ? 1 : Integer.MAX_VALUE);
    }

    public Set<RecipientEntry> getChosenRecipients() {
        return new LinkedHashSet<>(chosen.values());
    }

    /** Replaces the field's text with one chip per entry. */
    public void setChosenRecipients(Set<RecipientEntry> recipients) {
        StringBuilder text = new StringBuilder();
        for (RecipientEntry entry : recipients) {
            picked.put(entry.getChipText(), entry);
            text.append(entry.getChipText()).append(", ");
        }
        settingText = true;
        setText(text);
        setSelection(length());
        settingText = false;
        syncChips(false);
    }

    /** Builds the entry for a token the user typed; subclasses read numbers or names from it. */
    protected RecipientEntry createTokenizedEntry(String token) {
        return RecipientEntry.constructFakeEntry(token, isValid(token));
    }

    protected boolean isValid(String text) {
        Validator validator = getValidator();
        return validator == null || validator.isValid(text);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        if (selectedItem instanceof RecipientEntry) {
            RecipientEntry entry = (RecipientEntry) selectedItem;
            picked.put(entry.getChipText(), entry);
            return entry.getChipText();
        }
        return super.convertSelectionToString(selectedItem);
    }

    /**
     * Chips are checked as they are made (an invalid one is marked), so the framework's pass over
     * the text on focus loss does nothing: it would spin on the separator that ends the text.
     */
    @Override
    public void performValidation() {
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            syncChips(false);
        }
        if (shrinkOnFocusLoss) {
            setMaxLines(focused ? Integer.MAX_VALUE : 1);
        }
    }

    /**
     * Rebuilds the chosen entries from the text. A token counts once a separator follows it, or
     * when {@code editing} is false, the last one too.
     */
    private void syncChips(boolean editing) {
        Editable text = getText();
        Map<String, RecipientEntry> next = new LinkedHashMap<>();
        for (ChipSpan span : text.getSpans(0, text.length(), ChipSpan.class)) {
            text.removeSpan(span);
        }
        int start = 0;
        while (start < text.length()) {
            int end = tokenizer == null ? text.length() : tokenizer.findTokenEnd(text, start);
            String token = text.subSequence(start, end).toString().trim();
            if ((end < text.length() || !editing) && !token.isEmpty()) {
                RecipientEntry entry = chosen.containsKey(token) ? chosen.get(token) : picked.get(token);
                if (entry == null) {
                    entry = createTokenizedEntry(token);
                }
                if (entry != null) {
                    next.put(token, entry);
                    int tokenStart = start + text.subSequence(start, end).toString().indexOf(token);
                    text.setSpan(new ChipSpan(entry.isValid()), tokenStart, tokenStart + token.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            start = end + 1;
        }
        boolean changed = !new ArrayList<>(next.keySet()).equals(new ArrayList<>(chosen.keySet()));
        chosen.clear();
        chosen.putAll(next);
        picked.keySet().retainAll(next.keySet());
        if (changed && chipListener != null) {
            chipListener.onChipsChanged();
        }
    }
}
