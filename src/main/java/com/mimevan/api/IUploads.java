package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;
import com.mimevan.api.proto.nano.KYC_LocalFile;
import com.mimevan.api.proto.nano.KYC_LocalFiles;
import com.mimevan.api.proto.nano.KYC_RemoteFile;

/**
 * This interface corresponds with the following queries:
 *
 * • /uploads: /uploads/find /uploads/upload /uploads/get_link /uploads/remove
 *
 * It provides a high level interaction with the files uploaded to the server.
 */
public interface IUploads {

    /**
     * Upload file to the server.
     *
     * @param file tobe uploaded.
     */
    void upload(KYC_LocalFile file);

    /**
     * Get file which was recently upladed
     *
     * @return uploaded file
     */
    KYC_RemoteFile uploaded();

    /**
     * Register listener responsible to react on uploading file status update.
     *
     * @param listener callback on the given event.
     */
    void setUploadListener(AsyncCallback listener);

    /**
     * Find files by a given local path or name
     *
     * @param localFile filter used to searched files.
     */
    void find(KYC_LocalFile localFile);

    /**
     * Found files when executing last find
     *
     * @return found files
     */
    KYC_LocalFiles found();

    /**
     * Register listener responsible to react on finding files status update.
     *
     * @param listener callback on the given event.
     */
    void setFindListener(AsyncCallback listener);

    /**
     * Remove file by given id
     *
     * @param uuid id of the tobe removed file.
     */
    void remove(String uuid);

    /**
     * Register listener responsible to react on removing files status update.
     *
     * @param listener callback on the given event.
     */
    void setRemoveListener(AsyncCallback listener);

    /**
     * Get file link
     *
     * @param uuid id of the requested file.
     */
    void getLink(String uuid);

    /**
     * Get file link set by getLink method
     *
     * @return link of requested file
     */
    String link();

    /**
     * Register listener responsible to react on getting link for the file id.
     *
     * @param listener callback on the given event.
     */
    void setGetLinkListener(AsyncCallback listener);

    
}
