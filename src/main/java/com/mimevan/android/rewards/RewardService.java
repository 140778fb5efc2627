package com.mimevan.android.rewards;

import com.mimevan.android.model.ShareItem;

import java.util.List;

/**
 * Shares the referral link: lists the apps that can share text and sends the chosen one the
 * share texts.
 */
public interface RewardService {

    List<ShareItem> getShareItems();

    void setShareData(ShareData shareData);

    /**
     * Shares the texts set by setShareData through the app of the given item.
     */
    void setSelectedItem(ShareItem item);

    /**
     * The referral link, the title, the long text sent by SMS and the short text sent elsewhere.
     */
    class ShareData {
        private final String link;
        private final String title;
        private final CharSequence longText;
        private final String shortText;

        public ShareData(String link, String title, CharSequence longText, String shortText) {
            this.link = link;
            this.title = title;
            this.longText = longText;
            this.shortText = shortText;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public CharSequence getLongText() {
            return longText;
        }

        public String getShortText() {
            return shortText;
        }
    }
}
