package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

/**
 * This interface corresponds with the following queries:
 *
 * • /support: /support/pending_tasks /support/update_ticket /support/add_ticket
 * It provides a high level interaction for Support Ticket operations.
 */
public interface ISupport {

    /**
     * Create Support Ticket based on current application and network latest
     * state. Integrated feedback and phone call ticket contains logs supported
     * by the library.
     *
     * Use IBroadcast.PENDING_TASKS_MODIFIED to handle new ticket and new pending task.
     *
     * @param category should be `feedback` or `phone call`
     * @param subject describes the ticket
     * @param description detailed information about ticket
     * @param reference this ticket was generated for
     * @param timeStamp when the problem happened
     *
     * @return id of new task which should trigger asyncHttpMultpart
     */
    String createOfflineTicket(String category, String subject, String description, String reference, String timeStamp);

    /**
     * Create Support Ticket based on provided category, subject and
     * description and phone number as reference.
     *
     * Use IBroadcast.PENDING_TASKS_MODIFIED to handle new ticket and new pending task.
     *
     * @param category should be `feedback` or `phone call`
     * @param subject describes the ticket
     * @param description detailed information about ticket
     * @param reference this ticket was generated for
     * @return id of new task which should trigger asyncHttpMultpart
     */
    String createOfflineTicket(String category, String subject, String description, String reference);

    /**
     * Create a Support Ticket for the states used to collect logs.
     *
     * Use IBroadcast.PENDING_TASKS_MODIFIED to handle new ticket and new pending task.
     *
     * @param subject A subject for a support ticket
     * @param description A description for a support ticket
     * @return id of new task which should trigger asyncHttpMultpart
     */
    String createOnlineTicket(String subject, String description);

    /**
     * Add new asyncHttpMultpart for a given ticket uuid and path files with description.
     *
     * @param ticketId pending ticket task still not submitted to server
     * @param path to the given file
     * @param deleteOriginal delete original file on successfull addition
     * @param description describing the file
     */
    void attachFile(String ticketId, String path, boolean deleteOriginal, String description);

    /**
     * Update recently run tracker task with new attachment.
     *
     * @param ticketId      pending ticket task still not submitted to server
     * @param deleteOriginal delete original file on successfull addition
     */
    void attachLogs(String ticketId, boolean deleteOriginal);

    /**
     * Support tasks which were not submitted to the server yet by
     * making asyncHttpMultpart request with no params.
     *
     * @return Number of pending tasks waiting for execution.
     */
    int pendingTasks();

    /**
     * Number of tickets which were not submitted to the server yet.
     *
     * @return Number of Support Ticket waiting to be modified in a future task.
     */
    int pendingTickets();

    /**
     * If submitting all pending tasks has been successful then remove pending tasks from the list
     *
     * If current task is other than SUBMIT_ALL_FINISHED then sumbitall failed so dont remove it from list
     */
    void cleanPendingTickets();

    /**
     * Current progress of the submitted tasks.
     *
     * @return Number of finished tasks.
     */
    int tasksDone();


    /**
     * Submit all pending tasks in the pendingTasks list. If task was successfully finished
     * then mimevanPendingTasksModified will fired.
     * Remember that files data can be removed, so fetching this pendingTasks list will
     * be no more available.
     */
    void submitAll();

    /**
     * Register listener responsible to react on sending a ticket status update.
     *
     * @param listener callback on the given event.
     */
    void setListener(AsyncCallback listener);
}
