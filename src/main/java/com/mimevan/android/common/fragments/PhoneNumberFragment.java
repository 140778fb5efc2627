/*
 * Collects a country prefix and a local number and rebuilds a PhoneNumberInfo whenever the number
 * text changes or a country is chosen. It then broadcasts whether the number is valid, together
 * with its interpreted form. The number field's watcher and onCountrySelected both go through
 * updateNumber, which also sets or clears the tick icon via setValid. openCountryPicker opens the
 * country search screen for a result with request code 876.
 */
package com.mimevan.android.common.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.mimevan.android.common.activities.BaseFragmentHostActivity_;
import com.mimevan.android.common.application.BaseApplication;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.CountryPrefixEntry;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.views.text.FlagHelper;
import com.mimevan.android.common.views.text.SimpleTextWatcher;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.R;

public class PhoneNumberFragment extends BaseFragment
{
	protected EditText prefixField;
	
	protected EditText numberField;
	
	private PhoneNumberInfo currentNumber;
	
	/**
	 * Shared result used whenever either field is empty, so partial input never reaches
	 * PhoneNumberInfo.fromText.
	 */
	private PhoneNumberInfo emptyNumber = PhoneNumberInfo.fromText("");
	
	private boolean valid;

    private void broadcastValidation(PhoneNumberInfo number) 
    {
    	Intent i = new Intent("com.mimevan.common.action.VALIDATION");
		i.putExtra("extra.VALID", number.isValid());
		i.putExtra("extra.NUMBER", number.getInterpreted());
		BaseBroadcastReceiver.sendBroadcast(i);
    }
	
	/**
	 * Construct phone number info object based on current inputs.
	 */
	private void updateNumber()
	{
		if (TextUtils.isEmpty(numberField.getText()) ||
				TextUtils.isEmpty(prefixField.getText())) {
			currentNumber = emptyNumber;
		}
		else {
			// The prefix already starts with a plus; for example, +1 followed by 5550100 gives
			// +15550100.
			String value = prefixField.getText().toString() + numberField.getText().toString();
			currentNumber = PhoneNumberInfo.fromText(value);
		}
		
		setValid(currentNumber.isValid()); 
		broadcastValidation(currentNumber);
	}
	
	protected void setupListeners()
	{
		SimpleTextWatcher numberWatcher = new SimpleTextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				updateNumber();
			}
		};
		
		// Only the number field is watched; prefix changes come from onCountrySelected, which
		// calls updateNumber itself.
		numberField.addTextChangedListener(numberWatcher);
	}
	
    protected void onCountrySelected(int resultCode, Intent data, CountryPrefixEntry extra) 
    { 
    	// A cancelled pick or a missing entry leaves the prefix, the flag and the validation
    	// untouched.
    	final boolean ready =
                 extra != null && resultCode == Activity.RESULT_OK;
    	
    	if (ready) {
    		String code = "+" + extra.getPrefix();
    		prefixField.setText(code);
    		
    		String url = FlagHelper.getFlagUrlForCode(extra.getCountryCode());
    		
    		// The flag is 30% of the prefix field's height, at roughly 4:3 proportions. A 100 px
    		// field gives 30 by 39 px, since 30 × 1.333 = 39.99 truncates to 39.
    		int flagHeight = (int) (prefixField.getHeight() * 0.3f);
    		int flagWidth = (int) (flagHeight * 1.333f);
    		
    		BitmapDrawable drawable = new BitmapDrawable(getResources(),
    				com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImageSync(url, new ImageSize( flagWidth, flagHeight)));
    		
    		ViewUtils.setDrawableBounds(drawable);
    		ViewUtils.setLeadingDrawableWithBounds(prefixField, drawable);
    		
    		updateNumber();
        }
     } 
    
    protected void openCountryPicker() {
		BaseApplication.getNavigator().navigate(
			  BaseFragmentHostActivity_
			    .builder(this)
			    .requiresLogin(false)
			    .fragmentName(CountryCodeSearchFragment.class.getName()))
			    .startForResult(876);
    }
    
    public void setValid(boolean valid) {
    	this.valid = valid;    	
    	if (valid) {
    		ViewUtils.setCompoundIcon(numberField, R.drawable.ic_correct_18dp, 0);
    		}
    	else {    		
    		// An empty drawable replaces the tick when the number is invalid.
    		ViewUtils.setLeadingDrawable(numberField, new BitmapDrawable());
    		}
    }
}
