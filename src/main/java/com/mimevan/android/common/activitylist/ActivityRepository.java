/*
 * Loads the signed-in user's statement, rebuilds a list from its items through the subclass's
 * buildList, and reports the outcome by broadcast and to a caller's listener. load stores the
 * listener and, unless a load is already running, starts the statement's loadItem with
 * LoadCallback attached. On success a new thread runs ListState.manageLists, which reads the
 * statement, converts old-style purchases when shouldConvertPurchases says so, rebuilds the list
 * and clears the reload triggers. Each reply from the statement ends in notifyResult, which on the
 * UI thread clears the loading flag, broadcasts and calls the listener. ListState's stateLock
 * guards the list and its flags, and its loadLock guards the loading flag and listener.
 */
package com.mimevan.android.common.activitylist;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.broadcast.CommonUtils;
import com.mimevan.android.common.services2.AccountManager2;
import com.mimevan.api.IStatement;
import com.mimevan.api.Payment;
import com.mimevan.api.Payment2;
import com.mimevan.api.Payment2Item;
import com.mimevan.api.SavedCreditCard;
import com.mimevan.api.StatementEntry;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.phone.Phone;
import com.mimevan.api.phone.Statement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.androidannotations.api.UiThreadExecutor;

/**
 * T is the list type that buildList produces and getList hands out; in this class only manageLists
 * assigns list, so clear and the ListState checks read a list built by an earlier load.
 */
public abstract class ActivityRepository<T extends TabbedActivityList>
{
	private static final Class<?> TAG = ActivityRepository.class;
	/**
	 * Shared slot returned by getInstance; nothing in this class assigns it.
	 */
	protected static ActivityRepository instance;

	// 20 min in milliseconds
	private static final int AUTO_RELOAD_THRESHOLD = 1200000;
	protected T list;
	/**
	 * Shared with screens through getActivityList; it decides when a reload is due and guards
	 * loading against overlapping starts.
	 */
	private ListState activityList = new ListState();
	private final AccountManager2 session = AccountManager2.getInstance();
	private final IStatement statement = Statement.getInterface(Phone.instance());
	/**
	 * Only the most recent caller of load is told the result: a later load call overwrites this
	 * even while an earlier load is still running, and it is kept after notification.
	 */
	private AsyncCallback listener;
	/**
	 * One callback object serves every load and is also how manageLists reports its result.
	 */
	private final LoadCallback loadCallback = new LoadCallback();

	public static ActivityRepository getInstance(){
		return instance;
	}

	protected abstract boolean shouldConvertPurchases();

	protected abstract T buildList(@NonNull List<StatementEntry.StatementItem> items);

	protected ActivityRepository()
	{

	}

	/**
	 * A second call while a load is in flight only swaps in the new listener, so that listener
	 * gets the running load's result. When signed out, the listener is told at once through
	 * CommonUtils and no load starts.
	 */
	public void load(AsyncCallback listener)
	{
		Logger.logMessage(TAG, "load, listener = " + listener);
		synchronized(activityList.loadLock)
		{
			this.listener = listener;
			if(session.isLoggedIn())
			{
				// loading is cleared in notifyResult's UI task or by reset, so until one of those
				// runs, further calls start nothing.
				if(!activityList.loading)
				{
					activityList.loading = true;
					// The callback is registered before loadItem starts so the statement has it
					// when it reports back.
					statement.setLoadItemListener(loadCallback);
					statement.loadItem();
				}
			}
			else
			{
				CommonUtils.notifyNotSignedIn(listener);
			}
		}
	}

	public ListState getActivityList()
	{
		return activityList;
	}

	/**
	 * Each read clears changed and counts toward requestCount, so the fourth getList since the
	 * last rebuild makes requestCount 4, which is above 3 and makes isNeedReloading return true.
	 */
	public T getList()
	{
		Logger.logMessage(TAG, "getList()");
		synchronized(activityList.stateLock)
		{
			activityList.changed = false;
			++activityList.requestCount;
			return list;
		}
	}

	/**
	 * Empties the current list through refresh and resets ListState so the next isNeedReloading
	 * check asks for a load; refresh is called on list directly, so a list must already have been
	 * built.
	 */
	public void clear()
	{
		Logger.logMessage(TAG, "clear()");
		synchronized(activityList.stateLock)
		{
			list.refresh();
			activityList.reset();
		}
	}

	public class ListState
	{
		/**
		 * Starts at construction, so the time rule counts from when this state was created until
		 * the first rebuild or reset.
		 */
		private long lastLoadTime = new Date().getTime();
		private final Object loadLock = new Object();
		private boolean loading;
		private final Object stateLock = new Object();
		private boolean changed;
		private boolean needToLoad;

		/**
		 * Number of getList calls since the last rebuild or reset.
		 */
		private int requestCount;

		/**
		 * Replaces each purchase item in place, at the same index, with a Purchase2 item that
		 * keeps the original ID and time and carries the payment from convertPayment; other item
		 * types and a null list are left alone. The list passed in is changed, so buildList then
		 * sees the converted items.
		 */
		private void convertPurchases(@Nullable List<StatementEntry.StatementItem> statementItems)
		{
			if(statementItems != null)
			{
				for(int i = 0; i < statementItems.size(); i++)
				{
					StatementEntry.StatementItem statementItem = statementItems.get(i);
					if(statementItem.getItemType() == StatementEntry.StatementItemType.kItemtypePurchase)
					{
						StatementEntry.Purchase purchase = statementItem.asPurchase();
						StatementEntry.Purchase2 purchase2 = new StatementEntry.Purchase2(convertPayment(purchase.getPayment()));
						statementItems.set(i, new StatementEntry.StatementItem(statementItem.getID(), statementItem.getWhen(), purchase2));
					}
				}
			}
		}

		/**
		 * Runs on the thread started by onSucceeded and holds stateLock for the whole rebuild, so
		 * readers never see a half-built list. A null statement entry keeps the old list and flags
		 * yet still reports success; a signed-out session reports failure with code 499 and a
		 * fixed message.
		 */
		private void manageLists()
		{
			Logger.logMessage(TAG, "manageLists();");
			synchronized(stateLock)
			{
				if(session.isLoggedIn())
				{
					StatementEntry statementEntry = statement.getItem();
					if(statementEntry != null)
					{
						List<StatementEntry.StatementItem> items = statementEntry.getItems();
						if(shouldConvertPurchases())
						{
							convertPurchases(items);
						}
						// A null item list becomes an empty one so buildList gets the non-null
						// argument its annotation requires.
						list = buildList(items == null ? new ArrayList<StatementEntry.StatementItem>() : items);
						// A fresh list marks the state changed and clears each reload trigger: the
						// flag, the getList counter and the clock.
						changed = true;
						needToLoad = false;
						requestCount = 0;
						lastLoadTime = new Date().getTime();
					}
					else
					{
						Logger.logDebug(TAG, "statementEntry is null");
					}
					// Reporting happens under stateLock; notifyResult itself only posts a task to
					// the UI thread.
					loadCallback.notifyResult(true, 0, null);
				}
				else
				{
					loadCallback.notifyResult(false, 499, "User is not signed in");
				}
			}
		}

		public boolean isChanged()
		{
			Logger.logMessage(TAG, "isWasChanged() = " + changed);
			synchronized(stateLock)
			{
				return changed;
			}
		}

		public void markNeedToLoad()
		{
			Logger.logMessage(TAG, "setNeedToLoadList()");
			synchronized(stateLock)
			{
				needToLoad = true;
			}
		}

		/**
		 * True when any trigger holds: the list is empty, it has pending items, markNeedToLoad or
		 * reset ran, getList ran more than three times since the last rebuild, or more than
		 * AUTO_RELOAD_THRESHOLD ms passed since lastLoadTime. A list rebuilt 21 minutes ago
		 * returns true even if nothing else changed.
		 */
		public boolean isNeedReloading()
		{
			// Elapsed time is logged in minutes to two decimals: 90000 ms gives 90000 / 600 = 150,
			// then 150 / 100. = 1.5.
			Logger.logMessage(TAG, "isNeedReloading(): mActivityList.isEmpty() = " + list.isEmpty()
					+ ", mActivityList.containsPendingItems() = " + list.containsPendingItems()
					+ ", mNeedToLoadList = " + needToLoad
					+ ", mRequestListItemsCount = " + requestCount + ", time = " + ((new Date().getTime() - lastLoadTime) / 600) / 100. + " minutes");
			synchronized(stateLock)
			{
				return list.isEmpty()
						|| list.containsPendingItems()
						|| needToLoad
						|| requestCount > 3
						|| new Date().getTime() - lastLoadTime > AUTO_RELOAD_THRESHOLD;
			}
		}

		public boolean isEmpty()
		{
			Logger.logMessage(TAG, "isEmpty() = " + list.isEmpty());
			synchronized(stateLock)
			{
				return list.isEmpty();
			}
		}

		/**
		 * Sets every flag to the state that forces a reload: changed and needToLoad set, loading
		 * cleared so load can start again, counter zeroed and clock restarted. It takes no lock of
		 * its own; clear calls it while holding stateLock.
		 */
		public void reset()
		{
			changed = true;
			needToLoad = true;
			loading = false;
			requestCount = 0;
			lastLoadTime = new Date().getTime();
		}
	}

	/**
	 * Receives the statement's load result and is the one path by which the stored listener is
	 * told.
	 */
	private class LoadCallback implements AsyncCallback
	{

		@Override
		public void onFailed(final int errcode, final String description)
		{
			Logger.logMessage(TAG, "LoadActivitiesListener.onFailed(" + errcode + ", " + description + ")");
			notifyResult(false, errcode, description);
		}

		@Override
		public void onSucceeded()
		{
			Logger.logMessage(TAG, "LoadActivitiesListener.onSucceeded()");
			// The rebuild runs on a new thread, so manageLists and its locking stay off whichever
			// thread delivered onSucceeded.
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					activityList.manageLists();
				}
			}).start();
		}

		/**
		 * Posts, with no delay, a UI-thread task that clears loading, sends the loaded or failed
		 * broadcast, then calls the listener's onSucceeded or onFailed with the given code and
		 * text; with no listener only the broadcast goes out. listener is read when the task runs,
		 * so a load call made in between changes who is told.
		 */
		private void notifyResult(final boolean success, final int errcode, final String description)
		{
			synchronized(activityList.loadLock)
			{
				UiThreadExecutor.runTask("", new Runnable()
				{
					@Override
					public void run()
					{
						activityList.loading = false;
						if(success)
						{
							BaseBroadcastReceiver.sendBroadcast("com.mimevan.common._STATEMENTS_LOADED");
						}
						else
						{
							BaseBroadcastReceiver.sendBroadcast("com.mimevan.common._STATEMENTS_FAILED");
						}

						if(listener != null)
						{
							if(success)
							{
								listener.onSucceeded();
							}
							else
							{
								listener.onFailed(errcode, description);
							}
						}
					}
				}, 0L);
			}
		}
	}

	/**
	 * Maps each old payment status to the Payment2 status of the same name; any other status
	 * becomes kError, and a null status yields null.
	 */
	@NonNull
	public static Payment2.Status convertStatus(Payment.Status status)
	{
		Payment2.Status resultStatus = null;
		if(status != null)
		{
			switch(status)
			{
				case kAuthorized:
					resultStatus = Payment2.Status.kAuthorized;
					break;
				case kRefused:
					resultStatus = Payment2.Status.kRefused;
					break;
				case kCancelled:
					resultStatus = Payment2.Status.kCancelled;
					break;
				case kPending:
					resultStatus = Payment2.Status.kPending;
					break;
				case kPending3ds:
					resultStatus = Payment2.Status.kPending3ds;
					break;
				default:
					resultStatus = Payment2.Status.kError;
					break;

			}
		}
		return resultStatus;
	}

	/**
	 * Builds a one-item Payment2 from an old Payment: the item takes quantity, store item, ImtuRef
	 * and the msisdn and msisdn_contact details, and the card data goes into a SavedCreditCard
	 * with null and false as its first two arguments. payment's getters are called directly, so it
	 * must not be null.
	 */
	public static Payment2 convertPayment(Payment payment)
	{
		Payment2Item item = new Payment2Item(payment.getItemQuantity(), payment.getItemStore());
		item.setDetailsImtuRef(payment.getImtuRef());
		item.setDetailsImtuMsisdn(payment.getItemDetail("msisdn"));
		item.setDetailsImtuMsisdnContact(payment.getItemDetail("msisdn_contact"));

		Payment2 payment2 = new Payment2();
		payment2.setRef(payment.getRef());
		payment2.setCreditCard(new SavedCreditCard(null, false, payment.getGateway(), payment.getRecurringContract(), payment.getCard()));
		payment2.setStatus(convertStatus(payment.getStatus()));
		payment2.setStatusMessage(payment.getStatusMessage());
		payment2.setCreated(payment.getCreated());
		payment2.setModified(payment.getModified());
		// Collections.singletonList gives an immutable one-element list.
		payment2.setItems(Collections.singletonList(item));
		return payment2;
	}

	/**
	 * Strips a fixed marker from the receiver when the receiver starts with it; null stays null.
	 * String.replace removes every occurrence of the marker, not only the leading one.
	 */
	public static String getReceiverName(@NonNull StatementEntry.Items purchase)
	{
		String rec = purchase.getReceiver();
		if(rec != null && rec.startsWith("> <&*%^ $_$"))
		{
			rec = rec.replace("> <&*%^ $_$", "");
		}
		return rec;
	}
}
