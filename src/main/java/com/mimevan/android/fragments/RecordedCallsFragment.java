/*
 * Lists call recordings stored as .wav files in the user's storage folder, newest first and
 * grouped under "this month" and "older" notices, plays one on tap and deletes several through
 * multi-select. setupList needs recyclerView to be set first; it calls loadRecordings to turn each
 * filename into a TimestampedMap, then feeds notices and rows to the adapter one by one with
 * staggered delays and wires the action-mode helper. Deleting opens a confirmation dialog whose
 * buttons are tied to two broadcast actions; deleteReceiver, registered from onResume to onPause,
 * removes the selected rows and their files when the delete action arrives.
 */
package com.mimevan.android.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.mimevan.android.AppUtils;
import com.mimevan.android.LocalizedStrings;
import com.mimevan.android.MimevanApplication;
import com.mimevan.android.R;
import com.mimevan.android.TalkTime;
import com.mimevan.android.adapters.CallRecordsAdapter;
import com.mimevan.android.common.adapters.SelectableAdapter;
import com.mimevan.android.common.application.Logger;
import com.mimevan.android.common.broadcast.BaseBroadcastReceiver;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.ListItem;
import com.mimevan.android.common.model.PhoneNumberInfo;
import com.mimevan.android.common.model.TextNotice;
import com.mimevan.android.common.widgets.popup.MaterialDialogWrapper;
import com.mimevan.android.model.TimestampedMap;
import com.mimevan.android.widgets.AdapterActionModeHelper;
import com.mimevan.api.InterpretedPhoneNumber;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class RecordedCallsFragment extends MimevanFragment {

    private static final String TAG = RecordedCallsFragment.class.getSimpleName(); 
	
    private int animationIndex;
	protected RecyclerView recyclerView;
	private SelectableAdapter adapter;
	private LinearLayoutManager layoutManager;
	private AdapterActionModeHelper selectionManager;

	protected RecordedCallsFragment() {
    }

	/**
	 * Estimates a length from the file size: subtract a 44-byte header, then divide by 32 bytes
	 * per unit. A 320044-byte file gives (320044 - 44) / 32 = 10000; a missing file has length 0
	 * and gives -44 / 32 = -1 under integer division.
	 */
	private long computeDuration(String path) {
		File file = new File(path);
		long headerLength = 44L;
		long bytesPerUnit = 32L;
		long dataLength = file.length() - headerLength;
		return dataLength / bytesPerUnit;
	}

	/**
	 * Each call posts the append to the RecyclerView with a delay of animationIndex / 3 * 200 ms,
	 * so the rows appear at 0, about 67, about 133 and 200 ms, and so on; the index is bumped only
	 * after scheduling. The runnables run after setupList has finished on the main thread, by
	 * which point adapter has been assigned.
	 */
	private void addItemAnimated(final CheckoutModel item) {
		recyclerView.postDelayed(new Runnable() {
			public void run() {
				int n = adapter.getItems().size();
				adapter.getItems().add(item);
				adapter.notifyItemInserted(n);
			}
		}, (long) (((double) animationIndex / 3.0) * 200.0));
		++animationIndex;
	}
	
	/**
	 * Builds one map per recording and keeps only filenames that split on "_" into exactly 3 or 4
	 * parts; any other name is dropped. The last part, up to its first dot, is parsed as
	 * dd-MM-yyyy-HH-mm-ss into item.date and a relative "time" string, and a "duration" is
	 * computed from the file size. The result is sorted newest first.
	 */
	private List<TimestampedMap> loadRecordings() {
        MimevanApplication application = MimevanApplication.getApp();
		String path = application.getStoragePathForUser();

	    File file = new File(path);
	    FilenameFilter filter = new FilenameFilter() {
	        public boolean accept(File dir, String name) {
	        	return !TextUtils.isEmpty(name) && name.endsWith(".wav");
	        }
	    };
	    String[] children = file.list(filter);
	    
	    // File.list returns null when the path is not a readable directory; that case is treated
	    // as no recordings.
	    if (children == null) {
	    	children = new String[] {};
	    }

	    // create list of map
		List<TimestampedMap> result = new ArrayList<>();

		for (String filename: children) {
			// Keeps only the text after the last "/", so a name without slashes passes through
			// unchanged.
			StringTokenizer slashTokenizer = new StringTokenizer(filename, "/");
			String simpleFilename = null;
			while (slashTokenizer.hasMoreTokens()) {
				simpleFilename = slashTokenizer.nextToken();
			}
			
        	ArrayList<String> splitted = new ArrayList<>();
			// For a name such as "a_b_c_d.wav" this yields the four tokens a, b, c and "d.wav".
			StringTokenizer filenameTokenizer = new StringTokenizer(simpleFilename, "_");
			while (filenameTokenizer.hasMoreTokens()) {
				String token = filenameTokenizer.nextToken();
				splitted.add(token);
			}

			TimestampedMap item = new TimestampedMap();
			int splittedLength = splitted.size();
			// Four-part names are read right to left as timestamp, number, type and contact id.
			if (splittedLength == 4) {

				item.put("filepath", path + "/" + simpleFilename);
				SimpleDateFormat timeDateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss", Locale.US);
				Date date = null;
				String date_str = null;

				// indexOf finds the first dot, so "d.wav" yields "d", and a name with no dot keeps
				// the whole last token as the date text.
				int plusIdx = splitted.get(splittedLength - 1).indexOf('.');
				if (plusIdx >= 0) {
					date_str = splitted.get(splittedLength - 1).substring(0, plusIdx); // cut .wav
				} else {
					// cannot find the dot in filename
					date_str = splitted.get(splittedLength - 1);
				}
				
				// On a ParseException item.date stays null and "time" holds the raw text; such
				// rows sort as equal to every other row and never trigger the "older" notice.
				try {
					date = timeDateFormat.parse(date_str);
					item.date = date;
					if (date != null) {
						item.put("time", TalkTime.formatRelative(getContext(), date.getTime(), System.currentTimeMillis()).toString());
					}
				} catch (Exception e) {
        			Logger.reportErrorWithException(getClass(), e.getMessage(), e);
				    item.put("time", date_str);
				}

				// With exactly four parts these three index checks are always true, so number,
				// type and contact id are all filled.
				if (splittedLength - 2 >= 0) {
					item.put("number", splitted.get(splittedLength - 2));
				}
				if (splittedLength - 3 >= 0) {
					item.put("type", splitted.get(splittedLength - 3));
				}
				if (splittedLength - 4 >= 0) {
					item.put("contactid", splitted.get(splittedLength - 4));
				}
				
				if ("111".equals(item.get("number")) && !item.containsKey("contactid")) {
					// override 111
					Context context = MimevanApplication.getAppContext();
					item.put("contactid", context.getString(R.string.mimevan_test_call));
				}
				// Stored as text, e.g. "10000" for the 320044-byte example in computeDuration.
				item.put("duration", "" + computeDuration(path + "/" + simpleFilename));

				result.add(item);
			} else if (splittedLength == 3) {

				item.put("filepath", path + "/" + simpleFilename);
				SimpleDateFormat timeDateFormat = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss", Locale.US);
				Date date = null;
				String date_str = null;

				int plusIdx = splitted.get(splittedLength - 1).indexOf('.');
				if (plusIdx >= 0) {
					date_str = splitted.get(splittedLength - 1).substring(0, plusIdx); // cut .wav
				} else {
					// cannot find the dot in filename
					date_str = splitted.get(splittedLength - 1);
				}
				
				try {
				    date = timeDateFormat.parse(date_str);
					item.date = date;
					if (date != null) {
						item.put("time", TalkTime.formatRelative(getContext(), date.getTime(), System.currentTimeMillis()).toString());
					}
				} catch(Exception e) {
        			Logger.reportErrorWithException(getClass(), "", e);
				    item.put("time", date_str);
				}

				if (splittedLength - 2 >= 0) {
					String number = splitted.get(splittedLength - 2);
					item.put("number", number);
			        // The number is parsed so its type can be shown; the type constant's name
			        // without its first character is passed to LocalizedStrings.translate, and
			        // emergency numbers get an empty type.
			        PhoneNumberInfo phoneNumber = PhoneNumberInfo
			                .fromText(number);
					
					InterpretedPhoneNumber.Type type = phoneNumber.getType();
					if (type != null) {
					    item
		                    .put(
		                            "type",
		                            phoneNumber.isEmergencyNumber() ? ""
		                                    : LocalizedStrings.translate(type
		                                            .name().substring(1)));
					}
				}

				if (splittedLength - 3 >= 0) {
					item.put("contactid", splitted.get(splittedLength - 3));
				}

				// In this branch a number of "111" always replaces the contact id with the
				// test-call label.
				if ("111".equals(item.get("number"))) {
					// override 111
					Context context = MimevanApplication.getAppContext();
					item.put("contactid", context.getString(R.string.mimevan_test_call));
				}
				
				// A contact-id token that is the literal text "null" is replaced by the number, so
				// the row shows the number instead.
				if ("null".equals(item.get("contactid"))) {
				    item.put("contactid", item.get("number"));
				}

				item.put("duration", "" + computeDuration(path + "/" + simpleFilename));

				result.add(item);
			}
		}

		// sort reverse-order

		Collections.sort(result, new Comparator<TimestampedMap>() {
			@Override
			public int compare(TimestampedMap lhs, TimestampedMap rhs) {
				if (lhs == null || lhs.date == null || rhs == null || rhs.date == null) {
					return 0;
				}
				return rhs.date.compareTo(lhs.date);
			}
		});

		return result;
	}
	
	/**
	 * The dialog's two buttons are tied to the same two action strings that deleteReceiver listens
	 * for; nothing is deleted here.
	 */
	protected void confirmDelete() {
        MaterialDialogWrapper.create(getActivity())
            .setTitleRes(R.string.records_delete_ask)
            .setPositiveText(R.string.delete, "com.mimevan.common.action.DELETE_RECORDED_FILES")
            .setNegativeText(R.string.cancel, "com.mimevan.common.action.CLOSE_DIALOG")
            .build().show();
    }

	/**
	 * Removes each item from the adapter first, then deletes its file; File.delete's result is
	 * ignored, so a file that could not be removed still disappears from the list. Afterwards a
	 * toast reports the count, e.g. 3 items picks the plural form for 3.
	 */
	void deleteRecords(@NonNull final List<ListItem<TimestampedMap>> items) {
		Log.i(TAG, "Delete records from recorded calls");
		if (items != null) {
		    for (ListItem<TimestampedMap> item : items) {
                adapter.removeItem(item);
                
                final String filepath = item.getData().get("filepath");
                try {
                    File file = new File(filepath);
                    file.delete();
                } catch (Exception e) {
                    Logger.reportErrorWithException(getClass(), "", e);
                }
            }

			final MimevanApplication application = MimevanApplication.getApp();
			application.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The quantity string uses items.size() both to choose the plural form and as
					// the number filled into it.
					String message = getResources().getQuantityString(R.plurals.numberOfEntries, items.size(), items.size());
					Toast.makeText(getActivity(),
							getString(R.string.deleted_from_recorded_calls, message), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * recyclerView must already be set; both subclasses assign it just before calling this.
	 */
	protected void setupList() {
		final List<TimestampedMap> originalData = loadRecordings();
		List<CheckoutModel> data = new ArrayList<>(originalData.size());

        Date now = new Date();
        // 1000L makes the product long; 30 days is 2,592,000,000 ms, which would overflow an int.
        Date previousMonth = new Date(now.getTime() - 1000L * 60 * 60 * 24 * 30);

		final ItemClickListener itemClickListener = new ItemClickListener<ListItem<TimestampedMap>>() {
			@Override
			public void onItemClick(View view, int viewPosition,
					ListItem<TimestampedMap> item) {

				if (selectionManager != null && selectionManager.isActionModeActive()) {
                    adapter.setSelected(viewPosition, !adapter.isSelected(viewPosition));
					selectionManager.updateTitle();

				} else {
                    String fileLocation = item.getData().get("filepath");
					File file = new File(fileLocation);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "audio/*");
					
					if (AppUtils.isIntentResolvable(getContext(), intent)) {
						startActivity(intent);
					} else {
						Toast.makeText(getContext(), R.string.cant_handle_intent, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		
		// show animation
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(200);
        itemAnimator.setRemoveDuration(200);
        recyclerView.setItemAnimator(itemAnimator);

        // add items with animation
        animationIndex = 0;
        // The rows are sorted newest first, so the first row gets "this month" unless its date is
        // over 30 days old, and "older" goes before the first row past that point. Dates of today
        // and 40 days ago give: this-month notice, row, older notice, row; if the first row is
        // already old, only the older notice appears.
        boolean isTimeOlderShown = false;
        boolean isTimeThisMonthShown = false;
		for (TimestampedMap data1: originalData) {
		    if (data1.date != null && data1.date.before(previousMonth) && !isTimeOlderShown) {
		        addItemAnimated(new TextNotice(R.string.time_older));
                isTimeOlderShown = true;
		    }
		    if (!isTimeOlderShown && !isTimeThisMonthShown) {
                addItemAnimated(new TextNotice(R.string.time_this_month));
                isTimeThisMonthShown = true;
            }
			ListItem<TimestampedMap> item = new ListItem<>(data1);
			item.setClickListener(itemClickListener);
			// A long press marks the row selected before handing it to the helper's long-click
			// listener; selectionManager is assigned after this loop, before any press can happen.
			item.setLongClickListener(new ItemClickListener<ListItem<TimestampedMap>>() {
                @Override
                public void onItemClick(View view, int viewPosition,
                        ListItem<TimestampedMap> item) {
                    adapter.setSelected(viewPosition, true);
                    selectionManager.getLongClickListener().onItemClick(view, viewPosition, item);
                }
            });
			addItemAnimated(item);
		}
		
		// data is still empty here; rows reach the adapter only through the runnables posted by
		// addItemAnimated.
		adapter = new CallRecordsAdapter(data);
        adapter.setMultiSelect(true);
		selectionManager = new AdapterActionModeHelper(getSupportActivity(), adapter);
        selectionManager.setCallback(actionModeCallback);

        layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
	}	
	
    /**
     * Only the delete menu item is handled, and it only opens the confirmation; the actual
     * deletion waits for the broadcast from the dialog.
     */
    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            boolean result = false;

            // Handle item selection
            switch (item.getItemId()) {
            case R.id.delete:
                confirmDelete();
                result = true;
                break;
            default:
                break;
            }

            return result;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.recorded_files_contextual_menu, menu);
            return true;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void onDestroyActionMode(ActionMode mode) {
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false tells the action mode the menu was not changed.
            return false;
        }
    };
    
    /**
     * Ignores the close action; on the delete action it deletes the selected rows and then ends
     * the action mode. Both steps are skipped when selectionManager is null, i.e. before setupList
     * has run.
     */
    private BaseBroadcastReceiver deleteReceiver = new BaseBroadcastReceiver() {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.mimevan.common.action.CLOSE_DIALOG".equals(intent.getAction())) {
                
            } else if ("com.mimevan.common.action.DELETE_RECORDED_FILES".equals(intent.getAction())) {
                if (selectionManager != null) {
                    deleteRecords((List<ListItem<TimestampedMap>>) selectionManager.getSelectedItems());
                    selectionManager.finishActionMode();
                }
                
            }
        }
    };

	@Override
	@NonNull
	protected String getScreenName() {
	    return "screen.account.recorded_calls";
	}
	
    @Override
    public void onDestroyView() {
        // Ends the action mode before the view goes away, since the helper works on this
        // fragment's adapter.
        if (selectionManager != null) {
            selectionManager.finishActionMode();
        }
        super.onDestroyView();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here means dialog broadcasts are handled only while the fragment is
        // resumed.
        deleteReceiver.unregister(this);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MimevanApplication.getApp().onLogin("ScreenRecordedCalls");
        deleteReceiver.register(this, "com.mimevan.common.action.CLOSE_DIALOG", "com.mimevan.common.action.DELETE_RECORDED_FILES");
        setScreenTitle(R.string.account_recorded_files);
    }
}
