/*
 * Asks the package manager for activities that accept a plain-text ACTION_SEND and turns each into
 * a ShareItem. Once share data is set, it starts the chosen activity by package and class with the
 * subject and one of two texts. setShareData must come before setSelectedItem, since the texts are
 * read from the stored ShareData. attach swaps the context, and both methods use whichever context
 * is current.
 */
package com.mimevan.android.rewards;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Telephony;

import com.mimevan.android.model.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RewardService over the apps that answer ACTION_SEND with plain text. An item's name is the
 * app's package and its description the activity's class name.
 */
public class RewardServiceImpl implements RewardService {

    private Context context;
    private ShareData shareData;

    /**
     * Instances come only from create, which returns the RewardService type.
     */
    private RewardServiceImpl(Context context) {
        this.context = context;
    }

    public static RewardService create(Context context) {
        return new RewardServiceImpl(context);
    }

    public void attach(Context context) {
        this.context = context;
    }

    @Override
    public List<ShareItem> getShareItems() {
        PackageManager packageManager = context.getPackageManager();
        List<ShareItem> items = new ArrayList<>();
        // With flags 0, activities are listed even without the default category; no matches give
        // an empty list.
        for (ResolveInfo info : packageManager.queryIntentActivities(createShareIntent(), 0)) {
            ShareItem item = new ShareItem();
            item.setIcon(info.loadIcon(packageManager));
            item.setLabel(info.loadLabel(packageManager));
            // Package and class name are kept so setSelectedItem can build an explicit intent for
            // this exact activity.
            item.setName(info.activityInfo.packageName);
            item.setDescription(info.activityInfo.name);
            items.add(item);
        }
        return items;
    }

    @Override
    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    @Override
    public void setSelectedItem(ShareItem item) {
        String packageName = item.getName().toString();
        // The SMS app gets the long text, every other app the short one.
        boolean sms = packageName.equals(Telephony.Sms.getDefaultSmsPackage(context));
        // Reusing createShareIntent keeps the action and type equal to the query, so the named
        // activity accepts it. NEW_TASK lets the start work from a context that is not an
        // activity.
        Intent intent = createShareIntent()
                .setClassName(packageName, item.getDescription().toString())
                .putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle())
                .putExtra(Intent.EXTRA_TEXT, sms ? shareData.getLongText() : shareData.getShortText())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private Intent createShareIntent() {
        return new Intent(Intent.ACTION_SEND).setType("text/plain");
    }
}
