/*
 * Holds the single NotificationHelper, created when this class is first loaded.
 */
package com.veltebex.vphone.api;

class NotificationHelperHolder {

    final static NotificationHelper instance = new NotificationHelper();

}
