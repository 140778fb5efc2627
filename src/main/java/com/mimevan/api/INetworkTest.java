package com.mimevan.api;

import com.mimevan.api.listener.AsyncCallback;

import java.util.List;

/**
 * This interface performs a range of network operations needed
 * before or after the call is established.
 */
public interface INetworkTest {

    /**
     * Start testing network.
     *
     * @seealso mimevanResultForTicket and mimevanException.
     */
     void start();

    /**
     * Cancel running network tests.
     */
     void cancel();

    /**
     * Return number of tests executed.
     *
     * @return number of finished tests.
     */
     int testsDone();

    /**
     * Return number of pending tests
     *
     * @return number of pending tests.
     */
     int testsPending();

    /**
     * Get the result of tesing network.
     * It should be sent to support team as attachment.
     *
     * @return ticket formatted result.
     */
     String resultForTicket();

    /**
     * Get result of network test.
     *
     * @return array with all collected network tests.
     */
     List<NetworkTestCase> result();

    /**
     * Register callback listener for the network test progress.
     *
     * @param listener async response listener corresponding to event.
     */
    void setListener(AsyncCallback listener);

}
