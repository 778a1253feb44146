/*
 * Calls the AppVersion plugin of a consented MainActivity through execute with no arguments and
 * checks each action's answer. The actions cover whether com.soltedex.customer is installed and
 * opening it if so, the package name, the version name, the version code as a number, and an
 * unknown action being refused. For the model the test sets, getVersionNumber also runs a script
 * in the web view, which shows up as its last loaded URL.
 */
package uk.co.calrato.cordova;

import static com.soltedex.merchant.MainActivityTest.LAUNCH_URL;
import static com.soltedex.merchant.MainActivityTest.launch;
import static com.soltedex.merchant.MainActivityTest.loadedUrl;
import static com.soltedex.merchant.MainActivityTest.storeConsent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.soltedex.merchant.CordovaBridge;
import com.soltedex.merchant.CordovaBridge.Callback;
import com.soltedex.merchant.MainActivity;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {
    MainActivity activity;
    Callback callback = new Callback();

    @Before
    public void start() {
        storeConsent();
        activity = launch();
    }

    /**
     * The plugin is fetched from the running activity on each call, so it is the instance the app
     * registered. The answer is the callback's latest result, which requires execute to return
     * true.
     */
    PluginResult call(String action) throws Exception {
        CordovaPlugin plugin = CordovaBridge.plugin(activity, "AppVersion");
        assertTrue(plugin.execute(action, new JSONArray(), callback));
        return callback.last();
    }

    @Test
    public void getAppNameOpensTheCustomerAppOnlyWhenInstalled() throws Exception {
        // Answers are the strings "true" and "false", because getStrMessage is what is compared.
        assertEquals("false", call("getAppName").getStrMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo customer = new PackageInfo();
        customer.packageName = "com.soltedex.customer";
        // installPackage makes the package visible to the plugin's lookup through the shadow
        // package manager.
        shadowOf(activity.getPackageManager()).installPackage(customer);
        assertEquals("true", call("getAppName").getStrMessage());
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("fwsh://"), open.getData());
        // The flags must be exactly NEW_TASK and nothing more.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags());
    }

    @Test
    public void getPackageNameAnswersTheAppsPackage() throws Exception {
        assertEquals("com.soltedex.merchant", call("getPackageName").getStrMessage());
    }

    @Test
    public void getVersionNumberAnswersVersionNameAndFlagsHuaweiInLocalStorage() throws Exception {
        assertEquals("1.0.0", call("getVersionNumber").getStrMessage());
        // With no model set, no script runs, so the launch page is still the last URL loaded.
        assertEquals(LAUNCH_URL, loadedUrl(activity));

        ShadowBuild.setModel("LYA-AL00P");
        assertEquals("1.0.0", call("getVersionNumber").getStrMessage());
        // The version is answered either way. The script that sets localStorage huawei to true
        // replaces the launch page as the last loaded URL.
        assertEquals("javascript:localStorage.setItem('huawei','true');", loadedUrl(activity));
    }

    @Test
    public void getVersionCodeAnswersANumber() throws Exception {
        PluginResult result = call("getVersionCode");
        // A number message makes getMessage give 1 unquoted.
        assertEquals(PluginResult.MESSAGE_TYPE_NUMBER, result.getMessageType());
        assertEquals("1", result.getMessage());
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An unknown action makes execute return false and send nothing, which Cordova then
        // reports to the script as an invalid action.
        assertFalse(CordovaBridge.plugin(activity, "AppVersion").execute("getAuthor", new JSONArray(), callback));
        assertTrue(callback.results.isEmpty());
    }
}
