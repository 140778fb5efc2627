/*
 * Runs a support form: a subject spinner, a message field and a send menu item that is enabled
 * only while the message is non-blank and no progress is showing. sendTicket shows progress and
 * passes the subject and text to SupportTicketManager with a TicketCallback. The callback posts a
 * toast to the main handler and broadcasts "onSent" or "onFailed". The receiver registered in
 * onResume routes those to onSendSucceeded and onSendFailed, which hide progress, and success
 * returns to the previous screen. The receiver is unregistered in onStop, so results arriving
 * while the fragment is stopped are not handled here.
 */
package com.mimevan.android.common.fragments.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.broadcast.FragmentBroadcastReceiver;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.services2.SupportTicketManager;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;
import com.mimevan.api.listener.AsyncCallback;

public class ContactUsFragment extends BaseFragment
{

    private static final Class<?> logClass = ContactUsFragment.class;
    public static int defaultSelection = 1;
    protected EditText messageField;
    protected Spinner subjectSpinner;
    protected MenuItem sendMenuItem;
    protected String presetSubject;
    /**
     * Index into the subject array resource; setupForm shifts it by one when a preset subject is
     * shown first.
     */
    protected Integer selectedSubjectPosition;
    private SupportTicketManager ticketService;
    /**
     * Set by sendTicket; onSendSucceeded navigates back only when it is true.
     */
    private boolean sendPending;
    /**
     * SUPPORT_TICKET_PROCEEDED only hides progress, while "onSent" and "onFailed" come from this
     * fragment's TicketCallback.
     */
    private final BaseBroadcastReceiver ticketReceiver = new FragmentBroadcastReceiver() {
        @Override
        public void onSafeReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            Logger.logInfoMessage(logClass, (new StringBuilder()).append("Broadcast received ").append(action).toString());
            if ("com.mimevan.common.event.SUPPORT_TICKET_PROCEEDED".equals(action))
            {
                hideProgress();
            } else
            if ("onSent".equals(action))
            {
                onSendSucceeded();
            } else
            if ("onFailed".equals(action))
            {
                // A missing CODE extra reads as 0 and a missing REASON as null.
                int code = intent.getIntExtra("CODE", 0);
                String reason = intent.getStringExtra("REASON");
                onSendFailed(code, reason);
                return;
            }
        }

    };

    public ContactUsFragment()
    {
        ticketService = SupportTicketManager.getInstance();
        sendPending = false;
    }

    private void setSendEnabled(boolean enabled)
    {
        // The menu item may not be assigned yet, so calls made before the menu exists do nothing.
        if (sendMenuItem != null)
        {
            sendMenuItem.setEnabled(enabled);
        }
    }

    protected void setupForm()
    {
        String subjectsArray[] = getResources().getStringArray(R.array.contact_us_subjects);
        // A non-empty preset subject goes first: with resources [A, B] and preset "P", the spinner
        // shows [P, A, B].
        if (!TextUtils.isEmpty(presetSubject))
        {
            String tempArray[] = new String[subjectsArray.length + 1];
            tempArray[0] = presetSubject;
            System.arraycopy(subjectsArray, 0, tempArray, 1, subjectsArray.length);
            subjectsArray = tempArray;
        }
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, subjectsArray);
        adapter.setDropDownViewResource(0x1090009);
        subjectSpinner.setAdapter(adapter);
        // The selection listener is installed on a later pass of the spinner's message queue, and
        // only if the spinner still exists then.
        subjectSpinner.post(new Runnable() {
            @Override
            public void run()
            {
                if (subjectSpinner != null)
                {
                    subjectSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView parent, View view, int position, long id)
                        {
                        }

                        @Override
                        public void onNothingSelected(AdapterView parent)
                        {
                        }
                    });
                }
            }
        });
        if (selectedSubjectPosition != null)
        {
            // Keeps the index pointing at the same resource entry: position 1 with a preset
            // becomes 2, still B in [P, A, B].
            int position = selectedSubjectPosition.intValue() + (!TextUtils.isEmpty(presetSubject) ? 1 : 0);
            // An index outside the adapter is logged and ignored instead of passed to
            // setSelection.
            if (position >= 0 && position < adapter.getCount())
            {
                subjectSpinner.setSelection(position);
            } else
            {
                Log.e(logClass.getName(), (new StringBuilder()).append("Failed to set selected item, mSelectedSubjectPosition = ").append(position).append(", adapter.getCount = ").append(adapter.getCount()).toString());
            }
        }
        messageField.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-checked on each edit, so clearing the text or starting a send disables the
                // send item.
                boolean enabled = !isProgressShowing() && !CommonUtils.isBlank(s);
                setSendEnabled(enabled);
            }
        });
    }

    public void onSendFailed(int code, String reason)
    {
        hideProgress();
    }

    void sendTicket()
    {
        showProgress();
        sendPending = true;
        // The cast holds because the adapter is built from a String array.
        ticketService.sendTicket((String)subjectSpinner.getSelectedItem(), messageField.getText().toString(), new TicketCallback());
    }

    public void onSendSucceeded()
    {
        hideProgress();
        if (sendPending)
        {
            goBack();
            return;
        }
    }

    @Override
    @NonNull
    protected String getScreenName()
    {
        return "screen.account.contact_us";
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ViewUtils.hideKeyboard(getView());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The menu can be prepared before the view exists, so a null message field keeps send
        // disabled.
        boolean enabled = !isProgressShowing() && (messageField != null) && !CommonUtils.isTextEmpty(messageField);
        setSendEnabled(enabled);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ticketReceiver.register(this, new String[] {
            "com.mimevan.common.event.SUPPORT_TICKET_PROCEEDED", "onSent", "onFailed"
        });
        // While the manager reports it cannot accept a ticket, progress stays up until a
        // SUPPORT_TICKET_PROCEEDED broadcast hides it.
        if (ticketService.canSendTicket())
        {
            hideProgress();
        } else
        {
            showProgress();
        }
        setActivityTitle(getString(R.string.contact_us));
    }

    @Override
    public void onStop()
    {
        ticketReceiver.unregister(this);
        super.onStop();
    }

    @Override
    public void showProgress()
    {
        // Send is disabled and the keyboard hidden before the parent shows progress, so the form
        // cannot be resent mid-request.
        setSendEnabled(false);
        ViewUtils.hideKeyboard((View) messageField);
        super.showProgress();
    }

    @Override
    public void hideProgress()
    {
        super.hideProgress();
        // Send comes back only if the message field still has text.
        boolean enabled = !CommonUtils.isTextEmpty(messageField);
        setSendEnabled(enabled);
    }

    /**
     * Translates the manager's result into a toast plus a broadcast that the fragment's receiver
     * picks up.
     */
    private class TicketCallback
        implements AsyncCallback
    {

        @Override
        public void onFailed(int code, String reason)
        {
            Logger.logInfoMessage(logClass, (new StringBuilder()).append("onFailed code: ").append(code).append(" descr: ").append(reason).toString());
            final String reasonToShow = reason;
            // The toast is posted to the main handler so it shows on the main thread whichever
            // thread calls back.
            BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run()
                {
                    showToast(reasonToShow);
                }

            });
            // Carries the code and reason as the CODE and REASON extras the receiver reads.
            BaseBroadcastReceiver.sendResultBroadcast("onFailed", code, reason);
        }

        @Override
        public void onSucceeded()
        {
            Logger.logInfoMessage(logClass, "onSucceeded received");
            BaseApplication.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run()
                {
                    showToast(R.string.contact_support_sent_successfully);
                }

            });
            // Delivered to onSendSucceeded only while the receiver is registered, between onResume
            // and onStop.
            BaseBroadcastReceiver.sendBroadcast("onSent");
        }

    }


}
