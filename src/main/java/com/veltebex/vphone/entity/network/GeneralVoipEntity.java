/*
 * Holds a result code, message, token and VoIP credentials in package-private fields.
 */
package com.veltebex.vphone.entity.network;

public class GeneralVoipEntity {
    int ret;
    String msg;
    String access_token;
    String voip_account;
    String voip_pwd;
}
