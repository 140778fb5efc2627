/*
 * Wraps the contact form fragment so its views are bound and its lifecycle and send callbacks are
 * routed, with optional timing logs. onCreate registers the fragment with its own
 * OnViewChangedNotifier and reads the subject arguments. onCreateView inflates the contact layout
 * when the base returns no view. onViewCreated fires the notifier, which calls onViewChanged to
 * look up the toolbar, message field and subject spinner before setupToolbar and setupForm run.
 * Send results are posted to the UI thread and reach the base class only while an activity is
 * attached, and onDestroyView drops the view references so the next view creation binds them
 * again.
 */
package com.mimevan.android.common.fragments.account;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactUsFragment2 extends com.mimevan.android.common.fragments.account.ContactUsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view returned by onCreateView. findViewById searches only inside it, and it is null
     * between onDestroyView and the next onCreateView.
     */
    private View rootView;
    /**
     * Notifier that holds this fragment as its listener. onCreate makes it current while init_
     * registers, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public ContactUsFragment2()
    {
    }

    /**
     * Runs inside onCreate while viewBinder is the current notifier, so the registration lands on
     * viewBinder. setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected.
     */
    private void init_(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        setHasOptionsMenu(true);
    }

    /**
     * Copies optional arguments into the base fields before super.onCreate runs. A missing bundle
     * or key leaves the field as it was. The position is read with getSerializable and cast, so it
     * must have been stored as an Integer.
     */
    private void readArguments()
    {
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            if (bundle.containsKey("mAdditionalSubject"))
            {
                presetSubject = bundle.getString("mAdditionalSubject");
            }
            if (bundle.containsKey("mSelectedSubjectPosition"))
            {
                selectedSubjectPosition = (Integer)bundle.getSerializable("mSelectedSubjectPosition");
            }
        }
    }

    @Override
    protected void setupForm()
    {
        // When INFO logging is enabled for the tag, the call is timed and the exit line is written
        // in finally, so it appears even if the base method throws. Otherwise the base method runs
        // with no extra work. The other logged overrides in this class follow the same pattern.
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", "Entering [void init()]");
            long l = System.currentTimeMillis();
            try
            {
                super.setupForm();
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void init()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.setupForm();
        }
    }

    @Override
    public void onSendFailed(final int errorCode, final String errorDescription)
    {
        // The result may arrive off the main thread, so the work is posted to the UI thread with
        // no delay.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if (Log.isLoggable("ContactUsFragment", Log.INFO))
                {
                    Log.i("ContactUsFragment", String.format("Entering [void onTicketSentFailed(errorCode = %s, errorDescription = %s)]", new Object[] {
                        Integer.valueOf(errorCode), errorDescription
                    }));
                    long l = System.currentTimeMillis();
                    try
                    {
                        // By the time the posted task runs, the fragment may have left its
                        // activity. In that case the base handler is skipped, so it never runs
                        // without an activity.
                        if (getActivity() != null)
                        {
                            ContactUsFragment2.super.onSendFailed(errorCode, errorDescription);
                        }
                    }
                    finally
                    {
                        Log.i("ContactUsFragment", String.format("Exiting [void onTicketSentFailed(int, String)], duration in ms: %d", new Object[] {
                            Long.valueOf(System.currentTimeMillis() - l)
                        }));
                    }
                } else if (getActivity() != null)
                {
                    ContactUsFragment2.super.onSendFailed(errorCode, errorDescription);
                }
            }
        }, 0L);
    }

    @Override
    public void onViewChanged(HasViews hasviews)
    {
        // Views are looked up through findViewById, so this must run after onCreateView has set
        // rootView. An id absent from the layout leaves its field null.
        toolbar = (Toolbar)hasviews.findViewById(com.mimevan.android.R.id.toolbar_view);
        messageField = (EditText)hasviews.findViewById(com.mimevan.android.R.id.message);
        subjectSpinner = (Spinner)hasviews.findViewById(com.mimevan.android.R.id.subject);
        // The fields are bound first so that setupToolbar and setupForm run with the views already
        // in place.
        setupToolbar();
        setupForm();
    }

    /**
     * Reached from the send menu item through onOptionsItemSelected. The logging here wraps the
     * base implementation without changing it.
     */
    @Override
    void sendTicket()
    {
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", "Entering [void onSendPressed()]");
            long l = System.currentTimeMillis();
            try
            {
                super.sendTicket();
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void onSendPressed()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.sendTicket();
        }
    }

    @Override
    public void onSendSucceeded()
    {
        // Same UI-thread hand-off and attached-activity check as onSendFailed.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run()
            {
                if (Log.isLoggable("ContactUsFragment", Log.INFO))
                {
                    Log.i("ContactUsFragment", "Entering [void onTicketSent()]");
                    long l = System.currentTimeMillis();
                    try
                    {
                        if (getActivity() != null)
                        {
                            ContactUsFragment2.super.onSendSucceeded();
                        }
                    }
                    finally
                    {
                        Log.i("ContactUsFragment", String.format("Exiting [void onTicketSent()], duration in ms: %d", new Object[] {
                            Long.valueOf(System.currentTimeMillis() - l)
                        }));
                    }
                } else if (getActivity() != null)
                {
                    ContactUsFragment2.super.onSendSucceeded();
                }
            }
        }, 0L);
    }

    @Override
    public View findViewById(int i)
    {
        // Before onCreateView or after onDestroyView there is no root, so every id resolves to
        // null instead of throwing.
        return rootView != null ? rootView.findViewById(i) : null;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        // viewBinder is made current only for init_ and super.onCreate. The previous notifier is
        // then restored so registrations made elsewhere are not redirected to this fragment.
        OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(viewBinder);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        // The send item is inflated and cached before super runs, so the base class already sees
        // sendMenuItem set.
        menuinflater.inflate(com.mimevan.android.R.menu.common_send, menu);
        sendMenuItem = menu.findItem(com.mimevan.android.R.id.send_menu_item);
        super.onCreateOptionsMenu(menu, menuinflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        // A view from the base class wins, and the contact layout is inflated only when it returns
        // null. attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        rootView = super.onCreateView(layoutinflater, viewgroup, bundle);
        if (rootView == null)
        {
            rootView = layoutinflater.inflate(com.mimevan.android.R.layout.fragment_contact_us, viewgroup, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Releases the view references once the view hierarchy is gone so the fragment does not
        // keep the old views. onViewChanged sets them again on the next view creation.
        rootView = null;
        toolbar = null;
        messageField = null;
        subjectSpinner = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        // The send item starts sendTicket and consumes the event by returning true. Any other item
        // goes to the base class.
        if (menuitem.getItemId() == com.mimevan.android.R.id.send_menu_item)
        {
            sendTicket();
        } else
        {
            return super.onOptionsItemSelected(menuitem);
        }
        return true;
    }

    @Override
    public void onPause()
    {
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", "Entering [void onPause()]");
            long l = System.currentTimeMillis();
            try
            {
                super.onPause();
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void onPause()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.onPause();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", String.format("Entering [void onPrepareOptionsMenu(menu = %s)]", new Object[] {
                menu
            }));
            long l = System.currentTimeMillis();
            try
            {
                super.onPrepareOptionsMenu(menu);
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void onPrepareOptionsMenu(Menu)], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.onPrepareOptionsMenu(menu);
        }
    }

    @Override
    public void onResume()
    {
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", "Entering [void onResume()]");
            long l = System.currentTimeMillis();
            try
            {
                super.onResume();
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void onResume()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.onResume();
        }
    }

    @Override
    public void onStop()
    {
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", "Entering [void onStop()]");
            long l = System.currentTimeMillis();
            try
            {
                super.onStop();
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void onStop()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.onStop();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // Fires onViewChanged now that the view exists and rootView is set, which completes the
        // binding started in onCreate.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void showProgress()
    {
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", "Entering [void showProgress()]");
            long l = System.currentTimeMillis();
            try
            {
                super.showProgress();
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void showProgress()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.showProgress();
        }
    }

    @Override
    public void hideProgress()
    {
        if (Log.isLoggable("ContactUsFragment", Log.INFO))
        {
            Log.i("ContactUsFragment", "Entering [void hideProgress()]");
            long l = System.currentTimeMillis();
            try
            {
                super.hideProgress();
            }
            finally
            {
                Log.i("ContactUsFragment", String.format("Exiting [void hideProgress()], duration in ms: %d", new Object[] {
                    Long.valueOf(System.currentTimeMillis() - l)
                }));
            }
        } else
        {
            super.hideProgress();
        }
    }
}
