/*
 * Declares native file upload bindings that exchange protobuf nano messages as byte arrays. find()
 * and upload() serialize a KYC_LocalFile before the native call. found() and uploaded() parse
 * bytes from native getters into KYC_LocalFiles and KYC_RemoteFile. getLink(), remove() and link()
 * work with plain string ids.
 */
package com.mimevan.api.phone.engine.jni;

import com.mimevan.api.IUploads;
import com.mimevan.api.exception.MimevanApiException;
import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.proto.nano.KYC_LocalFile;
import com.mimevan.api.proto.nano.KYC_LocalFiles;
import com.mimevan.api.proto.nano.KYC_RemoteFile;

import java.io.IOException;

public class JNIUploads implements IUploads {

    public native void setFindListener(AsyncCallback listener);
    public native void setGetLinkListener(AsyncCallback listener);
    public native void setRemoveListener(AsyncCallback listener);
    public native void setUploadListener(AsyncCallback listener);

    public native void getLink(String file_id);
    public native void remove(String file_id);
    public native void findSerialized(byte[] bytes);

    @Override
    public void find(KYC_LocalFile file) {
        // The static nano serializer produces the message's wire-format bytes, which is the form
        // the native method receives.
        findSerialized(KYC_LocalFile.toByteArray(file));
    }

    public native byte[] foundSerialized();

    @Override
    public KYC_LocalFiles found() {
        // Parse failures become MimevanApiException. Only the IOException message is kept, not the
        // exception itself.
        try {
            return KYC_LocalFiles.parseFrom(foundSerialized());
        } catch (IOException e) {
            throw new MimevanApiException("Caught IOException: " + e.getMessage());
        }
    }

    public native void uploadSerialized(byte[] bytes);

    @Override
    public void upload(KYC_LocalFile file) {
        uploadSerialized(KYC_LocalFile.toByteArray(file));
    }

    public native byte[] uploadedSerialized();

    @Override
    public KYC_RemoteFile uploaded() {
        try {
            // Same handling as found(). MimevanApiException must be unchecked, since neither
            // method declares it.
            return KYC_RemoteFile.parseFrom(uploadedSerialized());
        } catch (IOException e) {
            throw new MimevanApiException("Caught IOException: " + e.getMessage());
        }
    }

    /**
     * link() returns a string with no Java-side parsing, unlike found() and uploaded().
     */
    public native String link();

}
