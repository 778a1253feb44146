/*
 * Reads the app manifest through Robolectric's package manager. It requires WXEntryActivity and
 * WXPayEntryActivity to be exported so that WeChat can start them from outside the app.
 */
package com.soltedex.merchant.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {
    @Test
    public void bothCallbacksAreDeclaredExportedSoWeChatCanStartThem() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        for (Class<?> callback : new Class<?>[] {WXEntryActivity.class, WXPayEntryActivity.class}) {
            ComponentName name = new ComponentName("com.soltedex.merchant", callback.getName());
            // The class name is the failure message. An activity that is not declared at all makes
            // getActivityInfo throw NameNotFoundException.
            assertTrue(callback.getName(), pm.getActivityInfo(name, 0).exported);
        }
    }
}
