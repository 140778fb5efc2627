/*
 * Draws a section-index strip beside a ListView whose adapter is a SectionIndexer, and turns
 * touches on the strip into list jumps. The host view passes size changes to layoutTrack, drawing
 * to draw and touches to handleTouch. show and hide drive a four-state fade (0 hidden, 1 fading
 * in, 2 shown, 3 fading out), which a main-thread Handler steps by redrawing the list every 10 ms.
 * During a drag, selectedIndex names the section shown enlarged in the centre of the view, and a
 * listener hears when the drag starts and when it ends.
 */
package com.mimevan.android.common.widgets.alphabeticscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.mimevan.android.common.application.BaseApplication;

public class AlphabeticScrollBar {

    private final String separator = "·";
    private final ListView listView;
    private final int offsetX;
    /**
     * 0 hidden, 1 fading in, 2 fully shown, 3 fading out; it changes only through setState.
     */
    private int state = 0;
    /**
     * -1 while no drag is active; otherwise it is the section under the finger.
     */
    private int selectedIndex = -1;
    private boolean touchActive = false;
    /**
     * 0 when hidden and 1 when fully shown; it scales the label alpha in draw.
     */
    private float animationProgress;
    private SectionIndexer indexer = null;
    private String[] sections = null;
    private RectF trackRect = new RectF();
    private StateChangeListener stateListener = null;
    @SuppressWarnings("HandlerLeak")
    private Handler animationHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (state) {
                case 1:
                    animationProgress += 0.2 * (1 - animationProgress);
                    if (animationProgress > .9) {
                        animationProgress = 1f;
                        setState(2);
                    }
                    listView.invalidate();
                    scheduleFrame(10);
                    break;
                case 3:
                    animationProgress -= 0.2 * animationProgress;
                    if (animationProgress < 0.1) {
                        animationProgress = 0;
                        setState(0);
                    }
                    listView.invalidate();
                    scheduleFrame(10);
                    break;
            }
        }
    };
    private float sideWidth;
    private float padding;
    private float cornerRadius;
    private int viewWidth;
    private int viewHeight;
    private float density;
    private float scaledDensity;

    public AlphabeticScrollBar(Context context, ListView listView) {
        //Density
        density = context.getResources().getDisplayMetrics().density;
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        //Data holder
        this.listView = listView;
        assert (this.listView != null);
        assert (this.listView.getAdapter() != null);
        // bindAdapter leaves sections null unless the adapter implements SectionIndexer, and
        // handleTouch ignores every touch while indexer is null.
        bindAdapter(this.listView.getAdapter());
        /*
                Layout variables
         */
        sideWidth = 20 * density;
        padding = 10 * density;
        cornerRadius = 5 * density;
        // Labels are nudged 5 dp toward the screen edge: rightward in left-to-right layouts, where
        // the track sits on the right, and leftward in right-to-left ones.
        if (BaseApplication.getLocaleHelper().isRtl()) {
            offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -5, context.getResources().getDisplayMetrics());
        } else {
            offsetX = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
        }
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private int indexForY(float y) {
        if (sections == null || sections.length == 0) return 0;
        if (y < (trackRect.top + padding)) return 0;
        if (y >= ((trackRect.top + trackRect.height()) - padding)) return (sections.length - 1);
        return (int) (((y - trackRect.top - padding) / ((trackRect.height() - 2 * padding) / sections.length)));
    }

    /**
     * Values outside 0 to 3 are ignored. Entering 1 or 3 resets progress to that fade's starting
     * value and posts the first frame at once; entering 0 or 2 cancels pending frames.
     */
    private void setState(int newState) {
        if (newState < 0 || newState > 3) return;
        state = newState;
        switch (state) {
            case 0:
                animationHandler.removeMessages(0);
                break;
            case 1:
                animationProgress = 0;
                scheduleFrame(0);
                break;
            case 2:
                animationHandler.removeMessages(0);
                break;
            case 3:
                animationProgress = 1;
                scheduleFrame(0);
                break;
        }
    }


    /**
     * Keeps at most one frame pending by removing earlier what-0 messages before posting the next.
     */
    private void scheduleFrame(long delay) {
        animationHandler.removeMessages(0);
        animationHandler.sendEmptyMessageAtTime(0, SystemClock.uptimeMillis() + delay);
    }

    /**
     * Only the inner edge is tested in x, so touches between the track and the screen edge also
     * count; y must fall within the track's height.
     */
    private boolean isTouchInside(float x, float y) {
        if (BaseApplication.getLocaleHelper().isRtl()) {
            return (x <= trackRect.right && y >= trackRect.top && y <= trackRect.top + trackRect.height());
        } else {
            return (x >= trackRect.left && y >= trackRect.top && y <= trackRect.top + trackRect.height());
        }
    }

    private void notifyStateChanged() {
        if (stateListener != null) {
            stateListener.onStateChanged(touchActive);
        }
    }

    /**
     * Always restarts the fade-in from 0, even when the bar is already shown.
     */
    public void show() {
        setState(1);
    }

    /**
     * Until this runs, trackRect is empty, so drawing and hit-testing have nothing to work with.
     * The track is sideWidth wide and inset by padding from the right edge (left-to-right) or the
     * left edge (right-to-left), spanning the height minus padding at top and bottom. viewWidth
     * and viewHeight are kept for centring the drag indicator.
     */
    public void layoutTrack(int w, int h, int origW, int origH) {
        viewWidth = w;
        viewHeight = h;
        float rightEdge;
        float leftEdge;
        if (BaseApplication.getLocaleHelper().isRtl()) {
            leftEdge = padding;
            rightEdge = leftEdge + sideWidth;
        } else {
            rightEdge = w - padding;
            leftEdge = rightEdge - sideWidth;
        }
        trackRect = new RectF((leftEdge), (padding), (rightEdge), (h - padding));
    }

    public void draw(Canvas canvas) {
        if (state == 0) {
            return;
        }
/*
        Draw scroll track
*/
        Paint backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        // Alpha 0 makes the track background fully transparent.
        backgroundPaint.setAlpha(0);
        backgroundPaint.setAntiAlias(true);

        canvas.drawRoundRect(trackRect, 5 * density, 5 * density, backgroundPaint);
        if (sections != null && sections.length > 0) {
/*
            Draw active item indicator
*/
            if (selectedIndex >= 0) {
                Paint indicatorBackPaint = new Paint();
                indicatorBackPaint.setColor(Color.BLACK);
                indicatorBackPaint.setAlpha((int) (96));
                indicatorBackPaint.setAntiAlias(true);
                indicatorBackPaint.setShadowLayer(3, 0, 0, Color.argb(64, 0, 0, 0));
                Paint indicatorTextPaint = new Paint();
                indicatorTextPaint.setColor(Color.WHITE);
                indicatorTextPaint.setAntiAlias(true);
                indicatorTextPaint.setTextSize(50 * scaledDensity);

                float indicatorTextWidth = indicatorTextPaint.measureText(sections[selectedIndex]);
                float indicatorSize = (cornerRadius * 2 + indicatorTextPaint.descent() - indicatorTextPaint.ascent());
                RectF indicatorRect = new RectF(
                        ((viewWidth - indicatorSize) / 2), ((viewHeight - indicatorSize) / 2),
                        (((viewWidth - indicatorSize) / 2) + indicatorSize), (((viewHeight - indicatorSize) / 2) + indicatorSize));
                canvas.drawRoundRect(indicatorRect, 5 * density, 5 * density, indicatorBackPaint);
                canvas.drawText(sections[selectedIndex],
                        (((indicatorSize - indicatorTextWidth) / 2) + indicatorRect.left) - 1f,
                        indicatorRect.top + cornerRadius - indicatorTextPaint.ascent() + 1f, indicatorTextPaint);
            }
/*
            Draw section names
*/
            Paint textPaint = new Paint();
            textPaint.setColor(Color.BLACK);
            // Labels fade with the show and hide animation, up to alpha 74 of 255.
            textPaint.setAlpha((int) (74 * animationProgress));
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(14 * scaledDensity);
            float sectionHeight = ((trackRect.height() - 2 * padding) / sections.length);
            // This vertical margin centres one line of text within its slot.
            float textPadding = (sectionHeight - (textPaint.descent() - textPaint.ascent())) / 2;
            Rect r = new Rect();
            textPaint.getTextBounds(sections[1], 0, 1, r);
            // When a glyph's height comes within 5 px of the slot height, letters would touch. In
            // that case every odd-indexed label is drawn as the separator dot, while the section
            // mapping in indexForY stays unchanged.
            boolean drawSeparators = Math.abs(Math.abs(r.bottom - r.top) - sectionHeight) < 5f;
            for (int i = 0; i < sections.length; i++) {
                String s = sections[i];
                if (drawSeparators && i % 2 == 1) s = separator;
                canvas.drawText(s, ((sideWidth - textPaint.measureText(s)) / 2) + trackRect.left + offsetX, trackRect.top + padding + i * sectionHeight + textPadding - textPaint.ascent(), textPaint);
            }
        }
    }

    /**
     * An adapter that is not a SectionIndexer leaves the previous indexer and sections in place.
     * getSections must return an actual String[], or the cast throws ClassCastException.
     */
    public void bindAdapter(Adapter adapter) {
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            //noinspection SuspiciousToArrayCall
            sections = (String[]) indexer.getSections();
        }
    }

    public void setStateListener(StateChangeListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Returns true when the track consumed the touch. A drag starts only with a down inside the
     * track while the bar is visible: it stops any fade by forcing state 2, reports the start, and
     * jumps the list to the touched section. Each move jumps again while the drag lasts, and an up
     * ends the drag through endDrag.
     */
    public boolean handleTouch(MotionEvent ev) {
        boolean result = false;
        if (indexer == null) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (state != 0 && isTouchInside(ev.getX(), ev.getY())) {
                    setState(2);
                    touchActive = true;
                    notifyStateChanged();
                    selectedIndex = indexForY(ev.getY());
                    listView.setSelection(indexer.getPositionForSection(selectedIndex));
                    result = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchActive) {
                    selectedIndex = indexForY(ev.getY());
                    listView.setSelection(indexer.getPositionForSection(selectedIndex));
                    result = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                result = endDrag();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Only a fully shown bar fades out; calling hide during the fade-in or while hidden does
     * nothing.
     */
    public void hide() {
        if (state == 2) {
            setState(3);
        }
    }

    /**
     * Clears the drag and the centred indicator, then redraws. It returns whether a drag was
     * active, so the listener hears of the end only once.
     */
    public boolean endDrag() {
        if (touchActive) {
            touchActive = false;
            notifyStateChanged();
            selectedIndex = -1;
            if (listView != null) {
                listView.invalidate();
            }
            return true;
        }
        return false;
    }
}
