/*
 * Opens in-app screens named by deep links. A static table maps each screen name to a fragment
 * class name, or to an empty string for screens reached another way, such as the login activity.
 * openScreen builds an intent whose action depends on whether the screen belongs to the navigation
 * drawer, fills screen-specific arguments from the inherited deep-link URI's query parameters, and
 * starts it as a new task with the URI, an argument bundle and the fragment name attached. Names
 * missing from the table are logged and ignored.
 */
package com.mimevan.android.account.analytics.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.mimevan.android.FragmentTag;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.activities.LoginActivity_;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.ActionConstants;
import com.mimevan.android.common.fragments.account.ContactUsFragment2;
import com.mimevan.android.common.fragments.account.EditProfileFragment;
import com.mimevan.android.common.fragments.autorecharge.AutoRechargeScreenFragment;
import com.mimevan.android.common.fragments.payment.BrowserPaymentFragment;
import com.mimevan.android.common.fragments.payment.CardPaymentFragmentWrapper;
import com.mimevan.android.common.model.AuthScreen;
import com.mimevan.android.common.model.CountryRate;
import com.mimevan.android.common.model.StoreItem;
import com.mimevan.android.common.services2.RatesManager;
import com.mimevan.android.common.analytics.swrve.DeepLinkHandler;
import com.mimevan.android.fragments.AboutFragment;
import com.mimevan.android.fragments.ContactDetailsFragment;
import com.mimevan.android.fragments.ContactsFragment;
import com.mimevan.android.fragments.ContactsTabsFragment2;
import com.mimevan.android.fragments.ContentFragment;
import com.mimevan.android.fragments.DashboardFragment;
import com.mimevan.android.fragments.DialFragment;
import com.mimevan.android.fragments.EditContactFragment;
import com.mimevan.android.fragments.InviteFriendsFragment;
import com.mimevan.android.fragments.OldSmsComposeFragment;
import com.mimevan.android.fragments.PaymentHistoryFragment;
import com.mimevan.android.fragments.PointsHistoryFragment2;
import com.mimevan.android.fragments.RateDetailsFragment;
import com.mimevan.android.fragments.RateListFragment;
import com.mimevan.android.fragments.RecordedCallsRecycleFragment;
import com.mimevan.android.fragments.RedeemPointsToolbarFragment;
import com.mimevan.android.fragments.SendSmsFragment;
import com.mimevan.android.fragments.SettingsFragment;
import com.mimevan.android.fragments.TransferCreditFragment;
import com.mimevan.api.PrimaryRate;
import com.mimevan.api.StoreItemEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScreenNavigator extends DeepLinkHandler {

	private static final Class<?>      classTag          = ScreenNavigator.class;

	/**
	 * Filled once in the static block; a name missing here is never opened, even if a case below
	 * handles it.
	 */
	private static Map<String, String> screenFragments = new HashMap<>();

	static {
		screenFragments.put("signin", "");
		screenFragments.put("join", "");
		screenFragments.put("favorites", DashboardFragment.class.getName());
		screenFragments.put("contacts", ContactsFragment.class.getName());
		screenFragments.put("recent_activity", ContactsFragment.class.getName());
		screenFragments.put("add_edit_contact", EditContactFragment.class.getName());
		screenFragments.put("dialer", DialFragment.class.getName());
		screenFragments.put("buy_credits", "");
		screenFragments.put("other_payments", BrowserPaymentFragment.class.getName());
		screenFragments.put("get_hello_points", ContactsTabsFragment2.class.getName());
		screenFragments.put("earn_free_credit", InviteFriendsFragment.class.getName());
		screenFragments.put("prices", RateListFragment.class.getName());
		// Chosen once when the class loads, based on whether the chips UI is supported.
		screenFragments.put("sms",
				com.android.ex.chipsmodified.ChipsUtil.supportsChipsUi()
						? SendSmsFragment.class.getName()
						: OldSmsComposeFragment.class.getName());
		screenFragments.put("account", ContactsTabsFragment2.class.getName());
		screenFragments.put("account.profile", EditProfileFragment.class.getName());
		screenFragments.put("account.settings", SettingsFragment.class.getName());
		screenFragments.put("account.caller_id", ContentFragment.class.getName());
		screenFragments.put("account.recorded_calls", RecordedCallsRecycleFragment.class.getName());
		screenFragments.put("account.transfer_credit", TransferCreditFragment.class.getName());
		screenFragments.put("account.payment_history", PaymentHistoryFragment.class.getName());
		screenFragments.put("account.contact_us", ContactUsFragment2.class.getName());
		screenFragments.put("account.about_us", AboutFragment.class.getName());
		screenFragments.put("account.auto_recharge", AutoRechargeScreenFragment.class.getName());
		screenFragments.put("account.payment_methods", CardPaymentFragmentWrapper.class.getName());
		screenFragments.put("account.redeem_points", RedeemPointsToolbarFragment.class.getName());
		screenFragments.put("account.points_activity", PointsHistoryFragment2.class.getName());
		screenFragments.put("contact_details", ContactDetailsFragment.class.getName());
	}

	public ScreenNavigator(@NonNull String state) {
		super(state);
	}

	/**
	 * Decides the intent action: drawer screens use the drawer-fragment action, and every other
	 * mapped name, including the "account." subscreens, uses the plain show-fragment action.
	 */
	public static boolean isDrawerScreen(@NonNull String screenName) {
		return "favorites".equals(screenName)
				|| "contacts".equals(screenName)
				|| "recent_activity".equals(screenName)
				|| "dialer".equals(screenName)
				|| "buy_credits".equals(screenName)
				|| "other_payments".equals(screenName)
				|| "get_hello_points".equals(screenName)
				|| "prices".equals(screenName)
				|| "earn_free_credit".equals(screenName)
				|| "account".equals(screenName);
	}

	@Override
	protected void openScreen(@NonNull String screenName) {

		Logger.logInfoMessage(classTag, "OpenScreen " + screenName);

		String targetFragmentFullName = screenFragments.get(screenName);

		// An empty name, as for "signin" or "join", is still non-null and goes on to open.
		if (targetFragmentFullName != null) {

			// create intent
			Intent intent = new Intent(isDrawerScreen(screenName)
					? ActionConstants.showDrawerFragmentAction
					: ActionConstants.showFragmentAction);

			// setup arguments for the screen
			Bundle args = new Bundle();

			// read api value if exists (according with screen)
			MimevanApplication app = MimevanApplication.getApp();
			// Names without a case here, such as the "account." subscreens, keep the action chosen
			// above and get an empty argument bundle.
			switch (screenName) {
				case "signin": {
					// start login activity, signin fragment
					intent.setAction(null);
					// Clearing the action and setting an explicit class sends these two names to
					// the login activity instead of the fragment host; the extra picks which auth
					// screen it shows.
					intent.setClass(MimevanApplication.getAppContext(),
							LoginActivity_.class);
					intent.putExtra("extra.LOGIN_ACTIVITY_FRAGMENT",
							AuthScreen.SIGN_IN);
				}
				break;
				case "join": {
					// start login activity, join now fragment
					intent.setAction(null);
					intent.setClass(MimevanApplication.getAppContext(),
							LoginActivity_.class);
					intent.putExtra("extra.LOGIN_ACTIVITY_FRAGMENT",
							AuthScreen.JOIN_NOW);
				}
				break;
				case "dialer":
					// toolbar screen, add optional argument: dial number
					String number = deepLinkUri.getQueryParameter("number");
					// The number is passed only when the link has a non-empty "number" parameter.
					if (!TextUtils.isEmpty(number)) {
						args.putString("number", number);
					}
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.dialer);
					break;

				case "buy_credits": {
					// toolbar screen, add optional arguments: item selection and pack countries
					String item = deepLinkUri.getQueryParameter("item");
					if (!TextUtils.isEmpty(item)) {
						// A non-numeric item such as "12a" throws NumberFormatException, which is
						// logged, and the screen opens with no preselection.
						try {
							int id = Integer.valueOf(item);
							args.putParcelable("preselectItem",
									new StoreItem(new StoreItemEntry(id, "", null)));
						} catch (NumberFormatException e) {
							Logger.logErrorWithException(classTag,
									"Failed to convert store item id = " + item, e);
						}
					}

					String country = deepLinkUri.getQueryParameter("query");
					if (!TextUtils.isEmpty(country)) {
						// Splitting on single spaces can produce empty pieces, which are dropped:
						// "US  MX" becomes [US, MX].
						String[] countriesArray = country.split(" ");
						ArrayList<String> counries = new ArrayList<>(countriesArray.length);
						for (String v : countriesArray) {
							if (!TextUtils.isEmpty(v)) {
								counries.add(v);
							}
						}
						// Added only when "query" is non-empty; the list may still be empty if the
						// value held nothing but spaces.
						args.putStringArrayList("packCountryCodes", counries);
					}
				}
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.buyCredits);
					break;

				case "other_payments": {
					intent.putExtra("extra.DRAWER_SCREEN_ID",
							FragmentTag.otherPayments);
				}
				break;

				case "get_hello_points": {
					// toolbar screen with tabs
					args.putInt("selectedTab", 1);
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.account);
				}
				break;

				case "prices": {
					// toolbar screen, add number country rate screen (separated)
					String country = deepLinkUri.getQueryParameter("country");
					if (!TextUtils.isEmpty(country)) {
						try {
							// Rates are looked up only after the app is initialized; otherwise the
							// plain price list opens.
							if (app.isInitialized()) {
								PrimaryRate mRate = RatesManager.getInstance().
										getPrimaryRate(country);
								if (mRate != null) {
									// A known rate switches to a standalone rate-details screen
									// with its own theme, fragment and a fresh bundle holding only
									// the rate.
									intent.setAction(ActionConstants.showSeparatedFragmentAction);
									intent.putExtra("theme", R.style.Mimevan_Theme_NoActionBar);
									targetFragmentFullName = RateDetailsFragment.class.getName();
									args = new Bundle();
									args.putParcelable("primary_rate", new CountryRate(mRate));
								} else {
									// With no rate for the code, the price list opens unchanged.
									Logger.logError(classTag, "can't get primary rate for country code = "
											+ country);
								}
							}
						} catch (Exception e) {
							Logger.logErrorWithException(classTag, "Can't convert country code into rates " +
									"object", e);
						}
					}
					// Set in every branch, including the rate-details switch above.
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.prices);
				}
				break;

				case "earn_free_credit": {
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.earnFreeCredit);
				}
				break;

				case "contacts": {
					// toolbar with tabs screen (left tab)
					args.putInt("selectedTab", 0);
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.contacts);
				}
				break;

				case "recent_activity": {
					// toolbar with tabs screen (right tab)
					args.putInt("selectedTab", 1);
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.contacts);
				}
				break;

				case "favorites": {
					// toolbar screen
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.favorites);
				}
				break;

				case "account": {
					// toolbar with tabs screen (left tab)
					args.putInt("selectedTab", 0);
					intent.putExtra("extra.DRAWER_SCREEN_ID", FragmentTag.account);
				}
				break;

			}

			// These extras are attached for every mapped name, including the login-activity
			// intents.
			intent.putExtra("uri", deepLinkUri);
			intent.putExtra("args", args);
			intent.putExtra("fragmentFullname", targetFragmentFullName);
			// The application context is not an activity, so starting an activity from it needs a
			// new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			app.startActivity(intent);

		} else {
			Logger.logError(classTag, "failed to open screenName, name is null");
		}
	}

}
