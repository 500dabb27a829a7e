/*
 * Checks that both language modules report the host's locale, and that WXEntryActivity is declared
 * exported and is not finishing after Robolectric builds it and sets it up.
 */
package com.example.veltebex_language_uniapp_plug_in;

import android.content.ComponentName;

import com.quanetia.community.wxapi.WXEntryActivity;

import host.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @Test
    public void bothLanguageModulesAnswerTheSystemLocale() throws Exception {
        ExampleHost host = new ExampleHost();
        // A locale set as de-AT comes back from each module as de_AT, with an underscore in place
        // of the hyphen.
        host.hostAction("locale", "de-AT");
        assertEquals(List.of("language.getSystemLanguage: {\"data\":{\"language\":\"de_AT\"},\"errorCode\":0,\"errorMsg\":\"ok\"}"),
                host.call("language", "getSystemLanguage", "[]"));
        assertEquals(List.of("syslanguage.getSystemLanguage: {\"data\":{\"language\":\"de_AT\"},\"errorCode\":0,\"errorMsg\":\"ok\"}"),
                host.call("syslanguage", "getSystemLanguage", "[]"));
    }

    @Test
    public void wxEntryActivityIsDeclaredAndStarts() throws Exception {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The exported flag is read from the package manager's record of the activity.
        assertTrue(activity.getPackageManager().getActivityInfo(new ComponentName(activity, WXEntryActivity.class), 0).exported);
        assertTrue(!activity.isFinishing());
    }
}
