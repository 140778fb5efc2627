/*
 * Builds the invite-friends screen: a collapsing header whose title contains the referral's earn
 * amount, and a three-column grid of share targets taken from the reward service. Subclasses must
 * fill rewardService, referral and the view fields before updateHeader or loadFriends run, because
 * only referral is null-checked there. Tapping a share item builds share texts from the referral
 * link and amount, passes them and the chosen item to the reward service, and logs an analytics
 * event. If there is no referral, the tap shows a short snackbar instead.
 */
package com.mimevan.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimevan.android.R;
import com.mimevan.android.account.analytics.screens.NavigationFacade;
import com.mimevan.android.adapters.ShareItemsAdapter;
import com.mimevan.android.common.CommonBaseView;
import com.mimevan.android.common.model.CheckoutModel;
import com.mimevan.android.common.model.ItemClickListener;
import com.mimevan.android.common.model.MoneyAmount;
import com.mimevan.android.common.model.PromotionInfo;
import com.mimevan.android.common.views.text.ViewUtils;
import com.mimevan.android.model.ShareItem;
import com.mimevan.android.rewards.RewardService;
import com.mimevan.android.rewards.RewardServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class BaseInviteFriendsFragment extends MimevanFragment {

    private static final String TAG = BaseInviteFriendsFragment.class.getName();
    /**
     * Not set in this class; subclasses assign it, and getRewardService and onAttach read it.
     */
    protected RewardService rewardService;
    protected RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ShareItemsAdapter adapter;

    /**
     * May be null, in which case the header keeps only its fixed title and share taps show an
     * error snackbar.
     */
    protected PromotionInfo referral;
    protected TextView titleView;
    protected TextView helpView;
    protected CollapsingToolbarLayout collapsingLayout;

    protected BaseInviteFriendsFragment() {
    }

    /**
     * The toolbar title and drawer arrow colour are set on every call; the money title and help
     * icon are set only when a referral is present.
     */
    protected void updateHeader() {
        collapsingLayout.setTitle(getString(R.string.account_earn_free_credits));
        getHostActivity().setDrawerArrowColor(getResources().getColor(R.color.colorPrimaryDark));

        if (referral != null) {
            MoneyAmount amount = referral.getEarnAmount();
            // When the promotion has no earn amount, the referral item's price is used instead;
            // the click handler below uses the same fallback.
            if(amount == null) {
                amount = new MoneyAmount(referral.getItem().getPrice());
            }

            // Two spans are formatted from the same amount, one for each placeholder.
            SpannableStringBuilder moneySpanTitle = CommonBaseView.formatMoney(amount);
            SpannableStringBuilder moneySpanText = CommonBaseView.formatMoney(amount);

            String title = getString(R.string.invite_friends_title);
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            // Placeholders are replaced by index so the money spans are kept. Both indices are
            // found before any edit, and %2$s is replaced first so a %1$s earlier in the string
            // keeps its index. For example, in "Get %1$s, friends get %2$s", %1$s is at 4 and %2$s
            // at 22, so replacing at 22 leaves 4 unchanged.
            int moneyIndexText = title.indexOf("%2$s");
            int moneyIndexTitle = title.indexOf("%1$s");
            // A missing placeholder gives -1 and is skipped.
            if (moneyIndexText > -1) {
                builder.replace(moneyIndexText, moneyIndexText + "%2$s".length(), moneySpanText);
            }
            if (moneyIndexTitle > -1) {
                builder.replace(moneyIndexTitle, moneyIndexTitle + "%1$s".length(), moneySpanTitle);
            }
            titleView.setText(builder);

            ViewUtils.setCompoundIcon(helpView, R.drawable.ic_question_clicked, 0);
        }
    }

    /**
     * The sheet is shown through this fragment's fragment manager.
     */
    protected void showShareSheet() {
        BottomSheetDialogFragment sharesheet = new ShareSheetFragment();
        sharesheet.show(getFragmentManager(), sharesheet.getTag());
    }

    /**
     * Refreshes the host first, then sets up a vertical grid with three columns.
     */
    protected void loadFriends() {
        refreshActivity();

        gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        List<ShareItem> items = getRewardService().getShareItems();

        // All items share one listener. It reads referral when tapped, not when the list is built.
        ItemClickListener<CheckoutModel> itemClickListener = new ItemClickListener<CheckoutModel>() {
            @Override
            public void onItemClick(View view, int position, CheckoutModel item) {
                if (referral != null) {
                    MoneyAmount amount = referral.getEarnAmount();
                    if(amount == null) {
                        amount = new MoneyAmount(referral.getItem().getPrice());
                    }
                    SpannableStringBuilder moneySpan = CommonBaseView.formatMoney(amount);
                    // The long text is parsed from HTML into a Spanned and used as the SMS body.
                    // The title and short text get the money span and link as format arguments.
                    Spanned smsBody = Html.fromHtml(getString(R.string.earn_free_text_long, moneySpan, referral.getLink()));
                    RewardService.ShareData shareData = new RewardService.ShareData(referral.getLink(),
                            getString(R.string.earn_free_title, moneySpan), smsBody, getString(
                            R.string.earn_free_text_short, moneySpan, referral.getLink()));
                    getRewardService().setShareData(shareData);
                    // The cast holds because the adapter is filled only from the ShareItem list
                    // built below.
                    getRewardService().setSelectedItem((ShareItem) item);
                    NavigationFacade.getTrackerInstance().trackEvent(new String[]{"earn_free_credits.url_shared"});
                } else {
                    Log.w(TAG, "No valid link provided");
                    // show error message
                    Snackbar.make(getView(), "No valid link provided", Snackbar.LENGTH_SHORT).show();
                }
            }
        };

        for (ShareItem item : items) {
            item.setPrimaryAction(itemClickListener);
        }
        // The items are copied into a new list typed as CheckoutModel, as the adapter requires.
        adapter = new ShareItemsAdapter(new ArrayList<CheckoutModel>(items));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each step checks for a missing activity, view or parent, so it does nothing once the
     * fragment is detached.
     */
    protected void refreshActivity() {
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
        if (getView() != null && getView().getParent() != null) {
            ((ViewGroup) getView().getParent()).invalidate();
        }
    }

    public RewardService getRewardService() {
        return rewardService;
    }

    /**
     * Called when a fragment is first attached to its context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // On the first attach this is still null, because subclasses create the service later. A
        // service that already exists is re-attached to the new context; the cast needs the
        // RewardServiceImpl implementation.
        RewardService rewardService = getRewardService();
        if (rewardService != null) {
            ((RewardServiceImpl) rewardService).attach(context);
        }
    }

    /**
     * Called to do initial creation of a fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and opened-screen broadcast are sent again on every resume.
        setScreenTitle(R.string.account_earn_free_credits);
        broadcastFragmentOpened(R.string.menu_earn_free_credits);
    }
}
