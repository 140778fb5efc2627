/*
 * Turns list, code, center, strike and table tags into spans while Html parses markup into an
 * Editable, one handleTag call per opening or closing tag. Each opening tag drops a zero-length
 * marker span at the end of the output. The matching closing tag finds the latest such marker,
 * removes it and lays the real styling spans over the text written since. tagStack and
 * orderedIndexStack track list nesting and numbering. While tableDepth is above zero, closed cell
 * text is moved out of the output into tableText, which rebuilds the table markup behind a single
 * placeholder string.
 */
package com.mimevan.android.common.views.text;

import android.graphics.Paint;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TypefaceSpan;
import android.widget.TextView;

import com.mimevan.android.R;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * The stacks and table fields carry state from one tag to the next, so handleTag calls must arrive
 * in document order.
 */
public class HtmlTagHandler implements Html.TagHandler {

    private static final Class<?> TAG = HtmlTagHandler.class;
    private final int bulletWidth;
    private final int listIndent;
    private final TextView textView;
    /**
     * Holds the names of the open ul and ol tags, innermost on top; its size is the list nesting
     * depth used for indents.
     */
    private Stack<String> tagStack = new Stack<>();
    /**
     * Holds one counter per open ol: the number the next li in that list will show.
     */
    private Stack<Integer> orderedIndexStack = new Stack<>();

    /**
     * Counts the open table tags; while it is above zero, closeSpan moves text out of the output
     * into tableText.
     */
    private int tableDepth = 0;
    /**
     * Rebuilt markup of the outermost table: tags from appendTableTag mixed with cell text taken
     * by closeSpan. It is reset only when an outermost table opens.
     */
    private StringBuilder tableText = new StringBuilder();
    /**
     * When set, copies of these are laid over the table placeholder once the outermost table
     * closes.
     */
    private LinkSpan linkSpan;
    private TextTagSpan textTagSpan;
    private final BulletSpan bulletSpan;

    public HtmlTagHandler(TextView textView) {
        this.textView = textView;
        // half the width of a numbered list prefix
        float measureText = this.textView.getPaint().measureText("4.      ");
        // The cast binds to measureText before the division, so the width is truncated and then
        // halved with integer division: 81.6 px becomes 81, then 40.
        this.bulletWidth = (int) measureText / 2;
        // Twice the bullet width, which is the measured prefix width rounded down to an even
        // number (80 in the example above); one listIndent is added per nesting level.
        this.listIndent = bulletWidth * 2;
        this.bulletSpan = new BulletSpan(bulletWidth);
    }

    /**
     * Cuts everything from the latest open marker of spanClass to the end out of the output and
     * returns it, so the output then ends where the marker started.
     */
    private CharSequence takeSpanText(Editable output, Class spanClass) {
        int start = output.getSpanStart(findLastSpan(output, spanClass));
        int end = output.length();
        CharSequence text = output.subSequence(start, end);
        output.delete(start, end);
        return text;
    }

    /**
     * Ends a tag: finds the latest open marker of spanClass, removes it, and sets each of objects
     * over the text written since. They use flag 33, not 17, so findLastSpan never matches them
     * later.
     */
    private void closeSpan(Editable output, Class spanClass, boolean separator, Object... objects) {
        Object obj = findLastSpan(output, spanClass);
        int start = output.getSpanStart(obj);
        int end = output.length();
        // Inside a table the text is moved into tableText instead; end then falls back to start,
        // so no styling spans are set below.
        if (tableDepth > 0) {
            CharSequence charSequence = takeSpanText(output, spanClass);
            tableText.append(charSequence);
            end = output.length();
        }
        output.removeSpan(obj);
        // A tag that enclosed no text gets no spans, since start equals end.
        if (start != end) {
            if (separator) {
                // The newline goes inside the span (end grows by one), so the alignment covers a
                // whole paragraph.
                output.append("\n");
                ++end;
            }
            for (Object removeObj : objects) {
                output.setSpan(removeObj, start, end, 33);
            }
        }
    }

    /**
     * Drops a zero-length marker at the current end with flag 17, the flag findLastSpan looks for.
     * closeSpan later measures the tag's text from this position.
     */
    private void markSpan(Editable output, Object span) {
        int position = output.length();
        output.setSpan(span, position, position, 17);
    }

    /**
     * Mirrors the tag into tableText as <tag> or </tag>, lower-cased. This happens for every tag
     * while a table is open, and for the table tag itself. handleTag calls it last, after
     * tableDepth has changed.
     */
    private void appendTableTag(boolean opening, String tag) {
        if (tableDepth > 0 ||
                tag.equalsIgnoreCase("table")) {
            tableText.append("<");
            if (!opening) {
                tableText.append("/");
            }
            tableText.append(tag.toLowerCase()).append(">");
        }
    }

    /**
     * Returns the last entry in the array from getSpans that still carries flag 17, or null when
     * there is none. Spans already closed by closeSpan carry another flag and are passed over.
     */
    private static Object findLastSpan(Editable text, Class kind) {
        Object[] spans = text.getSpans(0, text.length(), kind);
        if (spans.length == 0) {
            return null;
        }
        for (int i = spans.length; i > 0; --i) {
            if (text.getSpanFlags(spans[i - 1]) == 17) {
                return spans[i - 1];
            }
        }
        return null;
    }

    /**
     * Builds a fresh colour span for each ordered-list number, from colorAccent via ColorSpans.
     */
    protected Object getAccentColorSpan() {
        return ColorSpans.createColorSpan(textView.getContext(), R.color.colorAccent);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening) {
            if (tag.equalsIgnoreCase("ul")) {
                tagStack.push(tag);
            } else if (tag.equalsIgnoreCase("ol")) {
                tagStack.push(tag);
                orderedIndexStack.push(1);
            } else if (tag.equalsIgnoreCase("li")) {
                // Starts each item on a new line unless the output is empty or already ends in
                // one.
                if (output.length() > 0) {
                    if (output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                }
                // li must come inside ul or ol: with an empty tagStack, Stack.peek throws
                // EmptyStackException.
                String currentTag = tagStack.peek();
                if (currentTag.equalsIgnoreCase("ol")) {
                    markSpan(output, new OrderedListMarker());

                    // The second li of a list appends "2." plus spaces and colours that whole
                    // prefix; the number is real text, not drawn by a span.
                    final String text = orderedIndexStack.peek().toString() + ".      ";
                    output.append(text);
                    output.setSpan(getAccentColorSpan(), output.length() - text.length(), output.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                    // Replaces the top counter with its successor, so the next li in the same list
                    // shows the next number while outer lists keep theirs.
                    orderedIndexStack.push(orderedIndexStack.pop() + 1);

                } else if (currentTag.equalsIgnoreCase("ul")) { markSpan(output, new UnorderedListMarker()); }
            } else if (tag.equalsIgnoreCase("code")) {
                markSpan(output, new CodeMarker());
            } else if (tag.equalsIgnoreCase("center")) {
                markSpan(output, new CenterMarker());
            } else if (tag.equalsIgnoreCase("s") ||
                    tag.equalsIgnoreCase("strike")) {
                markSpan(output, new StrikeMarker());
            } else if (tag.equalsIgnoreCase("table")) {
                markSpan(output, new TableMarker());
                // Only the outermost table resets tableText and writes the placeholder; nested
                // tables just deepen the count.
                if (tableDepth == 0) {
                    tableText = new StringBuilder();
                    output.append("table placeholder");
                }
                ++tableDepth;
            } else if (tag.equalsIgnoreCase("tr")) {
                markSpan(output, new TrMarker());
            } else if (tag.equalsIgnoreCase("th")) {
                markSpan(output, new ThMarker());
            } else if (tag.equalsIgnoreCase("td")) {
                markSpan(output, new TdMarker());
            }
        } else if (tag.equalsIgnoreCase("ul")) {
            tagStack.pop();
        } else if (tag.equalsIgnoreCase("ol")) {
            tagStack.pop();
            orderedIndexStack.pop();
        } else if (tag.equalsIgnoreCase("li")) {
            if (tagStack.peek().equalsIgnoreCase("ul")) {
                if (output.length() > 0) {
                    if (output.charAt(output.length() - 1) != '\n') {
                        output.append("\n");
                    }
                }
                BulletSpan span = new BulletSpan(bulletWidth);
                // Because bulletWidth*2 equals listIndent, this adds one listIndent per level
                // beyond the first. With listIndent 80, a top-level item gets 0 and a second-level
                // item gets 80, before the bullet's own width.
                int indent = listIndent * tagStack.size() - bulletWidth * 2;
                closeSpan(output, UnorderedListMarker.class, false,
                        new LeadingMarginSpan.Standard(indent),
                        span);

            } else if (tagStack.peek().equalsIgnoreCase("ol")) {
                if (output.length() > 0) {
                    if (output.charAt(output.length() - 1) != '\n') { output.append("\n"); }
                }
                // The first line gets no margin since it holds the number; wrapped lines use
                // indent. Depth 1 gives listIndent and depth 2 gives twice that. The subtraction
                // caps deeper levels at twice listIndent: depth 3 gives 3x minus 1x, which is 2x.
                int indent = listIndent * tagStack.size();
                if (tagStack.size() > 2) { indent -= (tagStack.size() - 2) * listIndent; }

                // The 10 dp padding span raises each item's first line, spacing items apart.
                closeSpan(output, OrderedListMarker.class, false,
                        new LeadingMarginSpan.Standard(0, indent),
                        new LineHeightPaddingSpan(10));
            }
        } else if (tag.equalsIgnoreCase("code")) {
            closeSpan(output, CodeMarker.class, false,
                    new TypefaceSpan("monospace"));
        } else if (tag.equalsIgnoreCase("center")) {
            closeSpan(output, CenterMarker.class, true,
                    new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
        } else if (tag.equalsIgnoreCase("s") ||
                tag.equalsIgnoreCase("strike")) {
            closeSpan(output, StrikeMarker.class, false,
                    new StrikethroughSpan());
        } else if (tag.equalsIgnoreCase("table")) {
            // Decrementing first means tableDepth is 0 here only for the outermost table.
            // closeSpan below then leaves the placeholder in the output to receive the spans.
            --tableDepth;
            if (tableDepth == 0) {
                // The closing tag is added by hand because appendTableTag runs only after this
                // point, when tableText has already been read.
                final String text = tableText.toString() + "</" + tag.toLowerCase() + ">";
                // Copies give each table its own span instances; the link copy stores the rebuilt
                // markup as its url.
                final LinkSpan newSpan = linkSpan != null ? linkSpan.copy() : null;
                if (newSpan != null) { newSpan.setUrl(text); }

                final Object spanToUse = textTagSpan != null ? textTagSpan.copy() : null;

                closeSpan(output, TableMarker.class, false, spanToUse, newSpan);
            } else {
                // A nested table's text is moved into tableText with no spans.
                closeSpan(output, TableMarker.class, false);
            }

        } else if (tag.equalsIgnoreCase("tr")) {
            // With no spans given, these closes only remove the marker; inside a table they also
            // move the text into tableText.
            closeSpan(output, TrMarker.class, false);
        } else if (tag.equalsIgnoreCase("th")) {
            closeSpan(output, ThMarker.class, false);
        } else if (tag.equalsIgnoreCase("td")) {
            closeSpan(output, TdMarker.class, false);
        }
        // Runs for every tag, opening or closing, after the handling above.
        appendTableTag(opening, tag);
    }

    private static class CodeMarker {
    }

    private static class CenterMarker {
    }

    private static class UnorderedListMarker {
    }

    private static class OrderedListMarker {
    }

    private static class StrikeMarker {
    }

    private static class TableMarker {
    }

    private static class TrMarker {
    }

    private static class ThMarker {
    }

    private static class TdMarker {
    }

    /**
     * Raises the first line it is asked about by heightDp, scaled by density when a paint is
     * given: 10 dp at density 1.5 is 15 px. The flag is set only for the line holding the span
     * start, which leaves later lines at their normal height.
     */
    private static class LineHeightPaddingSpan implements LineHeightSpan.WithDensity {
        private boolean adjustPadding = true;

        // Extra space added above the first line, in dp.
        private int heightDp;

        public LineHeightPaddingSpan(int heightDp) {
            this.heightDp = heightDp;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end,
                                 int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            // With no paint there is no density, so heightDp is applied as raw pixels.
            chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end,
                                 int lineTopInitial, int lineBottom, Paint.FontMetricsInt fm,
                                 TextPaint paint) {
            // chooseHeight runs for each line the span covers. Only the line starting at or before
            // the span start passes this test, so only the item's first line is raised.
            adjustPadding = ((Spanned) text).getSpanStart(this) >= start;
            if (adjustPadding) {

                int adjustHeight = heightDp;
                if (paint != null) {
                    // The compound assignment truncates back to int: 10 dp at density 2.625 gives
                    // 26 px.
                    adjustHeight *= paint.density;
                }

                // Negative values grow upward, so lowering top and ascent adds space above the
                // text.
                fm.top -= adjustHeight;
                fm.ascent -= adjustHeight;
            }
        }
    }
}
