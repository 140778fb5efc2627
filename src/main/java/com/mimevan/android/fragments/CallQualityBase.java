/*
 * Post-call rating screen. A listener on the radio group turns the checked button into a rating
 * from 0 to 4 and shows its label. onDone either closes at once or reports the rating plus one to
 * two analytics trackers and closes three seconds later through a Timer. Closing sends a
 * CLOSE_CALL_QUALITY broadcast that carries the contact and the call duration, and isAvailable
 * also closes the screen and returns false. onDestroy cancels the timer, which drops a delayed
 * close that is still pending.
 */
package com.mimevan.android.fragments;

import android.content.Intent;
import android.widget.TextView;

import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.call.ParcelableDestination;
import com.mimevan.android.common.broadcast.Availability;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.widgets.CustomRadioGroup;

import java.util.Timer;
import java.util.TimerTask;

public class CallQualityBase extends MimevanFragment implements Availability {
    public static final String CLASS_NAME = CallQualityBase.class.getSimpleName();

    /**
     * Indexed by selectedRating, so rate0 to rate4 map to the 1-star to 5-star titles.
     */
    protected final int[] ratingLabels = new int[]{
            R.string.call_quality_1_star_title,
            R.string.call_quality_2_stars_title,
            R.string.call_quality_3_stars_title,
            R.string.call_quality_4_stars_title,
            R.string.call_quality_5_stars_title
    };

    protected CustomRadioGroup ratingGroup;
    protected TextView sendButton;
    protected TextView selectedText;
    protected ParcelableDestination contact = null;
    protected long callDuration;
    /**
     * -1 means nothing is chosen; otherwise the value is 0 to 4 and indexes ratingLabels.
     */
    private int selectedRating = -1;

    protected CallQualityBase() {

    }

    protected void setupRatingListener() {
        ratingGroup.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomRadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.rate0:
                        selectedRating = 0;
                        break;
                    case R.id.rate1:
                        selectedRating = 1;
                        break;
                    case R.id.rate2:
                        selectedRating = 2;
                        break;
                    case R.id.rate3:
                        selectedRating = 3;
                        break;
                    case R.id.rate4:
                        selectedRating = 4;
                        break;
                    default:
                        selectedRating = -1;
                }

                // Example: rate2 gives 2, the label becomes the 3-star title and the button text
                // becomes send. An unknown id resets the rating to -1 and leaves both texts
                // unchanged.
                if (selectedRating != -1) {
                    selectedText.setText(ratingLabels[selectedRating]);
                    sendButton.setText(R.string.send);
                }

            }
        });
    }

    protected void submitRating(int rating) {
        if (contact != null) {
            // Tracking happens only when a contact is set, but the close below is scheduled either
            // way.
            MimevanApplication.getApp().getAnalytics().trackCallQuality(contact.getPhone(), rating);
            NavigationFacade.getTrackerInstance().trackCallQuality(contact.getPhone(), rating);
        }

        // The Timer runs the task on its own thread, so closeCallQuality is called off the UI
        // thread 3000 ms later.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                closeCallQuality();
            }
        }, 3000L);
    }

    public void onDone() {
        if (selectedRating == -1) {
            closeCallQuality();
        } else {
            // Shifted by one, so the trackers receive 1 to 5. Example: with rate4 checked, 5 is
            // sent.
            submitRating(selectedRating + 1);
        }

        // Disabled on both paths, so the button cannot be used a second time.
        sendButton.setEnabled(false);
    }

    protected void closeCallQuality() {
        Intent intent = new Intent("com.mimevan.common.action.CLOSE_CALL_QUALITY");
        intent.putExtra("destination", new ParcelableDestination(contact));
        intent.putExtra("duration", callDuration);

        BaseBroadcastReceiver.sendBroadcast(intent);
    }

    @Override
    public boolean isAvailable() {
        closeCallQuality();
        return false;
    }

    /**
     * Each fragment has one Timer with its own thread, which onDestroy cancels.
     */
    private final Timer timer = new Timer();

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.setScreenTitle("");
    }
}
