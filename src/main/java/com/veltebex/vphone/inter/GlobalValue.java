/*
 * Stores the SDK's initialised and logged-in flags as booleans in default shared preferences, so
 * they survive restarts, and combines them into a readiness code. Both flags read false until they
 * are written. checkSdkReady checks initialisation before login, so an SDK that is neither
 * initialised nor logged in reports the uninitialised error.
 */
package com.veltebex.vphone.inter;

import android.content.Context;

import com.veltebex.vphone.api.Logger;
import com.veltebex.vphone.api.PrefUtils;
import com.veltebex.vphone.config.DMErrorReturn;

public class GlobalValue {
	private static boolean initialized;

	public static void setInitialized(boolean isInitialized, Context context) {
		PrefUtils.putDefaultValue("dm_pref_initialization", Boolean.valueOf(isInitialized), context);
	}

	public static boolean isInitialized(Context context) {
		return PrefUtils.getDefaultBoolean("dm_pref_initialization", false, context);
	}

	/**
	 * Writing false here makes checkSdkReady return ERROR_NOT_LOGGED_ON even while the initialised
	 * flag stays true.
	 */
	public static void setLoginSuccess(boolean isLoginSuccess, Context context) {
		PrefUtils.putDefaultValue("dm_isloginsuccess", Boolean.valueOf(isLoginSuccess), context);
	}

	public static boolean isLoggedIn(Context context) {
		return PrefUtils.getDefaultBoolean("dm_isloginsuccess", false, context);
	}

	/**
	 * Returns ERROR_UNINITIALIZED when not initialised, ERROR_NOT_LOGGED_ON when not logged in, and 0
	 * when ready; initialisation is checked first.
	 */
	public static int checkSdkReady(Context context) {
		if (!isInitialized(context)) {
			Logger.error("DMGlobalValue", "Please init sdk first!");
			return DMErrorReturn.ERROR_UNINITIALIZED;
		}

		if (!isLoggedIn(context)) {
			Logger.error("DMGlobalValue", "Please login first!");
			return DMErrorReturn.ERROR_NOT_LOGGED_ON;
		}

		return 0;
	}
}
