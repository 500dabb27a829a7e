/*
 * Package-private callback that receives an integer result code and text content.
 */
package com.veltebex.vphone.api;

interface ResultCallback {
    void onResult(int resultCode, String resultContent);

}
