/*
 * Shows the signed-in user's profile for editing and saves changes through the session's
 * UserManager. init fills the form from cached user info, then reloads it asynchronously and fills
 * it again on success. While work is in progress the save item is disabled and the keyboard is
 * hidden. onSavePressed copies the name and the selected currency into the cached UserInfo and
 * saves it with this fragment as the callback, so onSucceeded closes the screen and onFailed shows
 * an error. The save item is enabled only while the name has text and no progress is showing.
 */
package com.mimevan.android.common.fragments.account;

import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.application.UserPrefs;
import com.mimevan.android.common.fragments.BaseFragment;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.android.common.services2.CurrencyManager;
import com.mimevan.android.common.services2.FeatureManager;
import com.mimevan.android.common.services2.UserManager;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.api.UserInfo;
import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

public class ProfileFragment extends BaseFragment
    implements com.mimevan.api.listener.AsyncCallback
{

    private static final Class<?> logTag3 = ProfileFragment.class;
    /**
     * Source of the cached UserInfo and of the load and save calls. It is taken once from the
     * account manager when the fragment is constructed.
     */
    private final UserManager userInfoStore;
    /**
     * Billing currency codes backing the spinner. Their order gives the spinner positions that
     * fillFields looks up.
     */
    private List<String> currencies;
    protected ViewGroup screenContent;
    protected EditText nameField;
    protected EditText usernameField;
    protected EditText emailField;
    protected MenuItem saveMenuItem;
    protected Spinner currencySpinner;

    public ProfileFragment()
    {
        userInfoStore = AccountManager2.getInstance().getSessionTracker();
    }

    /**
     * The null check covers the time before onCreateOptionsMenu has cached the item.
     */
    private void setSaveEnabled(boolean flag)
    {
        if (saveMenuItem != null)
        {
            saveMenuItem.setEnabled(flag);
        }
    }

    /**
     * The view fields must already be bound, since nameField, usernameField and currencySpinner
     * are used without checks.
     */
    protected void init()
    {

        currencies = CurrencyManager.getInstance()
                .getBillingCurrencyCodes();
        usernameField.setText(UserPrefs.getInstance().getUsername());
        nameField.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean flag)
            {
                if (!flag)
                {
                    ViewUtils.hideKeyboard(nameField);
                }
            }
        });
        currencySpinner.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, currencies));
        currencySpinner.setOnTouchListener(new android.view.View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionevent)
            {
                // On finger up the keyboard is hidden. Returning false lets the spinner still
                // handle the touch and open.
                if (motionevent.getAction() == MotionEvent.ACTION_UP)
                {
                    ViewUtils.hideKeyboard(nameField);
                }
                return false;
            }
        });
        // Cached info is shown at once and is then refreshed by the load below.
        fillFields();
        showProgress();
        userInfoStore.loadUserInfo(new com.mimevan.api.listener.AsyncCallback() {

            @Override
            public void onFailed(int i, String s)
            {
                // With no cached info there is nothing to edit, so the screen closes. The toast
                // and hideProgress still run.
                if (userInfoStore.getUserInfo() == null)
                {
                    goBack();
                }
                // Error code 499 suppresses the toast. Every other code shows the given message.
                if (i != 499)
                {
                    showToast(s);
                }
                hideProgress();
            }

            @Override
            public void onSucceeded()
            {
                fillFields();
                hideProgress();
            }
        });
        nameField.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable editable)
            {
                // Save tracks the name field, and blank text disables it.
                setSaveEnabled(!CommonUtils.isBlank(editable));
            }
        });
        if (FeatureManager.getInstance().isSsoEnabled())
        {
            usernameField.setVisibility(View.GONE);
        }
    }

    void onSavePressed()
    {
        // showProgress disables save and hides the keyboard, so a second save cannot start while
        // this one runs.
        showProgress();
        UserInfo userinfo = userInfoStore.getUserInfo();
        if (userinfo != null)
        {
            userinfo.setFullName(nameField.getText().toString());
            // The currency is stored lower-case, and fillFields upper-cases it again to find it in
            // the list.
            userinfo.setBillingCurrency(currencySpinner.getSelectedItem().toString()
                    .toLowerCase());
            // The result comes back to this fragment's onSucceeded or onFailed.
            userInfoStore.saveUserInfo(userinfo, this);
        } else
        {
            Logger.logError(logTag3, "Try to save userinfo with null UserInfo object");
            showToast(com.mimevan.android.R.string.something_wrong);
            goBack();
        }
    }

    protected void fillFields()
    {
        UserInfo userinfo = userInfoStore.getUserInfo();
        if (userinfo != null)
        {
            emailField.setText(userinfo.getEmail());
            nameField.setText(userinfo.getFullName());
            // Puts the cursor at the end of the name, or at 0 when there is no text.
            EditText edittext = nameField;
            int i;
            if (nameField.getText() != null)
            {
                i = nameField.getText().length();
            } else
            {
                i = 0;
            }
            edittext.setSelection(i);
            if (!TextUtils.isEmpty(userinfo.getBillingCurrency()))
            {
                // Only the stored side is upper-cased. For example, a stored "eur" becomes "EUR",
                // and with a list of USD, EUR it gives position 1. A code not in the list gives
                // -1, which is turned into an exception so the value is reported and the spinner
                // keeps its current selection.
                i = currencies.indexOf(userinfo.getBillingCurrency().toUpperCase());
                try
                {
                    if (i < 0)
                    {
                        throw new IllegalArgumentException();
                    }
                    currencySpinner.setSelection(i);
                }
                catch (Exception exception)
                {
                    Logger.reportError(logTag3, (new StringBuilder()).append("Unsupported billing currency = ").append(userinfo.getBillingCurrency()).toString());
                }
            }
        }
    }

    @Override
    public void onFailed(int i, String s)
    {
        showToast(getString(com.mimevan.android.R.string.profile_update_failed));
        hideProgress();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        ViewUtils.hideKeyboard(nameField);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        boolean flag;
        // Save is enabled only when the name is not empty and no progress is showing.
        if (!CommonUtils.isTextEmpty(nameField) && !isProgressShowing())
        {
            flag = true;
        } else
        {
            flag = false;
        }
        setSaveEnabled(flag);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        setActivityTitle(getString(com.mimevan.android.R.string.profile));
    }

    @Override
    public void onSucceeded()
    {
        // The application context is used so the string resolves even if the fragment has been
        // detached. goBack runs only while the fragment is still added.
        showToast(BaseApplication.getAppContext().getString(com.mimevan.android.R.string.profile_update_successful));
        if (isAdded())
        {
            goBack();
        }
    }

    @Override
    public void showProgress()
    {
        setSaveEnabled(false);
        ViewUtils.hideKeyboard(nameField);
        super.showProgress();
    }

    @Override
    public void hideProgress()
    {
        super.hideProgress();
        // When progress ends, save is re-enabled only if the name is not empty.
        setSaveEnabled(!CommonUtils.isTextEmpty(nameField));
    }
}
