// Stand-in for the recipient chips library (com.android.ex.chipsmodified, a fork of AOSP chips): one recipient behind a chip.
package com.android.ex.chipsmodified;

import android.net.Uri;
import android.text.TextUtils;
import android.text.util.Rfc822Token;

public class RecipientEntry {
    private final String displayName;
    private final String destination;
    private final String destinationLabel;
    private final Uri photoThumbnailUri;
    private final boolean valid;
    private byte[] photoBytes;

    private RecipientEntry(String displayName, String destination, String destinationLabel,
                           Uri photoThumbnailUri, boolean valid) {
        this.displayName = displayName;
        this.destination = destination;
        this.destinationLabel = destinationLabel;
        this.photoThumbnailUri = photoThumbnailUri;
        this.valid = valid;
    }

    /** An entry for text typed in by hand: the address is its own name. */
    public static RecipientEntry constructFakeEntry(String address, boolean isValid) {
        return new RecipientEntry(address, address, null, null, isValid);
    }

    public static RecipientEntry constructFakePhoneEntry(String phoneNumber, boolean isValid) {
        return new RecipientEntry(phoneNumber, phoneNumber, null, null, isValid);
    }

    /** An entry for typed text that was matched to a name. */
    public static RecipientEntry constructGeneratedEntry(String displayName, String address, boolean isValid) {
        return new RecipientEntry(displayName, address, null, null, isValid);
    }

    /** An entry for one phone of a contact, as the contacts list offers it. */
    public static RecipientEntry constructTopLevelEntry(String displayName, int displayNameSource, String destination,
                                                       int destinationType, String destinationLabel, long contactId,
                                                       Long directoryId, long dataId, String thumbnailUriAsString,
                                                       boolean isValid, String lookupKey) {
        return new RecipientEntry(displayName, destination, destinationLabel,
                thumbnailUriAsString == null ? null : Uri.parse(thumbnailUriAsString), isValid);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDestination() {
        return destination;
    }

    public String getDestinationLabel() {
        return destinationLabel;
    }

    public Uri getPhotoThumbnailUri() {
        return photoThumbnailUri;
    }

    public boolean isValid() {
        return valid;
    }

    public synchronized byte[] getPhotoBytes() {
        return photoBytes;
    }

    public synchronized void setPhotoBytes(byte[] photoBytes) {
        this.photoBytes = photoBytes;
    }

    /** The text of this entry's chip: "name <destination>", or the destination alone. */
    String getChipText() {
        return TextUtils.isEmpty(displayName) || displayName.equals(destination)
                ? destination : new Rfc822Token(displayName, destination, null).toString();
    }

    @Override
    public String toString() {
        return displayName + " <" + destination + ">" + (valid ? "" : " (invalid)");
    }
}
