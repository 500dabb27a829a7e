/*
 * Turns each Linphone registration state into a login result for VoipSessionManager.
 * RegistrationOk records success globally and on the manager, sets up video preferences and
 * reports code 0 with no exception. Every other state picks an error code and a DMException and
 * reports them through notifyLoginResult. Of these, only RegistrationFailed also marks the session
 * as logged out.
 */
package com.veltebex.vphone.inter;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.config.DMErrorReturn;
import com.veltebex.vphone.exception.DMException;

import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.Reason;

class RegistrationStateListener extends LinphoneCoreListenerBase {
    final VoipSessionManager manager;

    RegistrationStateListener(VoipSessionManager voipSessionManager) {
        this.manager = voipSessionManager;
    }

    @Override
    public void registrationState
            (
                    LinphoneCore lc,
                    LinphoneProxyConfig linphoneProxyConfig,
                    LinphoneCore.RegistrationState state,
                    String smessage
            ) {
        Logger.error("registrationState","---------登录监听回调,state="+state+",smessage="+smessage);
        Logger.info("DMVPhoneManager", smessage);
        if (state == LinphoneCore.RegistrationState.RegistrationOk) {
            // The global flag and loggedIn are both set before notifyLoginResult runs.
            GlobalValue.setLoginSuccess(true, manager.getContext());
            manager.loggedIn = true;
            manager.initVideoPrefs();
            manager.notifyLoginResult(0, null);
        } else {
            // Every branch below overwrites these defaults, so each state other than
            // RegistrationOk reports a non-null exception.
            int errorCode = DMErrorReturn.ERROR_VIDEO_UNKNOW_ERROR;
            DMException exception = null;
            if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
                manager.loggedIn = false;
                GlobalValue.setLoginSuccess(false, manager.getContext());

                errorCode = DMErrorReturn.ERROR_RegistrationFailed;
                // The proxy's error reason picks the message. Bad credentials, unauthorized and
                // I/O errors keep ERROR_RegistrationFailed, while any other reason reports code 1
                // instead. For example, Unauthorized reports ERROR_RegistrationFailed with
                // "onFailure: Unauthorized".
                if (linphoneProxyConfig.getError() == Reason.BadCredentials) {
                    exception = new DMException(DMErrorReturn.ERROR_RegistrationFailed, "onFailure: Bad Credentials");
                } else if (linphoneProxyConfig.getError() == Reason.Unauthorized) {
                    exception = new DMException(DMErrorReturn.ERROR_RegistrationFailed, "onFailure: Unauthorized");
                } else if (linphoneProxyConfig.getError() == Reason.IOError) {
                    exception = new DMException(DMErrorReturn.ERROR_RegistrationFailed, "onFailure: IOError");
                } else {
                    exception = new DMException(1, "login: onFailure");
                    errorCode = 1;
                }
            } else if (state == LinphoneCore.RegistrationState.RegistrationProgress) {
                // Progress, None and Cleared each report their own code but leave loggedIn and the
                // global login flag unchanged.
                errorCode = DMErrorReturn.ERROR_RegistrationProgress;
                exception = new DMException(DMErrorReturn.ERROR_RegistrationProgress, "login: In the registration process");
            } else if (state == LinphoneCore.RegistrationState.RegistrationNone) {
                errorCode = DMErrorReturn.ERROR_RegistrationNone;
                exception = new DMException(DMErrorReturn.ERROR_RegistrationNone, "login: none registration");
            } else if (state == LinphoneCore.RegistrationState.RegistrationCleared) {
                errorCode = DMErrorReturn.ERROR_RegistrationCleared;
                exception = new DMException(DMErrorReturn.ERROR_RegistrationCleared, "login: registration cleared");
            } else {
                errorCode = DMErrorReturn.ERROR_VIDEO_UNKNOW_ERROR;
                exception = new DMException(DMErrorReturn.ERROR_VIDEO_UNKNOW_ERROR, "login: unknow Error");
            }

            manager.notifyLoginResult(errorCode, exception);
        }
    }
}
