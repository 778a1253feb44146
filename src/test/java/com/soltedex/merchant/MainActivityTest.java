/*
 * Drives MainActivity through Robolectric to fix its launch behaviour. This covers the consent
 * dialog's three buttons, loading the launch URL, starting in the background, the notification
 * channels and the back animation. The static helpers launch the activity, read the URL last
 * loaded into its web view and store consent; other test classes import them to start from a
 * consented launch. Consent is the string "true" under IS_AGREE_PRIVACY in the MainActivity
 * preferences file, which is the same file that activity.getPreferences(0) opens.
 */
package com.soltedex.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is the page a consented launch must load; loadedUrl is compared with it.
     */
    public static final String LAUNCH_URL = "https://localhost/index.html";

    public static MainActivity launch(Intent intent) {
        // setup() runs create, start and resume, so the dialog has been shown or the page loaded
        // before this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static MainActivity launch() {
        return launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static String loadedUrl(MainActivity activity) {
        WebView webView = activity.findViewById(100);
        // Gives the last URL passed to loadUrl, javascript: URLs included, so a later script call
        // replaces the page URL here. Gives null while no web view exists.
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);
    }

    public static void storeConsent() {
        // commit writes before it returns, so a launch later in the same test reads the stored
        // consent.
        preferences().edit().putString("IS_AGREE_PRIVACY", "true").commit();
    }

    static AlertDialog dialog() {
        // Gives null when no dialog has been shown in the current test, as after a consented
        // launch.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The first half takes the normal path. The second half clears consent and sets a HUAWEI
     * manufacturer; after agreeing, the activity then stores consent, finishes and starts itself
     * again instead of loading the page.
     */
    @Test
    public void agreeStoresConsentAndLoadsLaunchUrlOrRestartsOnHuawei() {
        MainActivity activity = launch();
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("true", activity.getPreferences(0).getString("IS_AGREE_PRIVACY", null));
        assertFalse(dialog.isShowing());
        assertEquals(LAUNCH_URL, loadedUrl(activity));
        assertFalse(activity.isFinishing());

        preferences().edit().clear().commit();
        ShadowBuild.setManufacturer("HUAWEI");
        activity = launch();
        dialog().findViewById(R.id.btnOk).performClick();
        assertEquals("true", preferences().getString("IS_AGREE_PRIVACY", null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The check is a bit test, so FLAG_ACTIVITY_CLEAR_TOP must be set while other flags may
        // also be present.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(loadedUrl(activity));
    }

    @Test
    public void privacyLinkOpensPolicyAndKeepsDialog() {
        MainActivity activity = launch();
        dialog().findViewById(R.id.tvPrivacyBtn).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://pay.merchant-app.example/staticH5/privacy.html"), view.getData());
        assertTrue(dialog().isShowing());
        // Opening the policy must not count as agreement.
        assertFalse(preferences().contains("IS_AGREE_PRIVACY"));
    }

    @Test
    public void exitFinishesWithoutConsentAndDialogShowsAgain() {
        MainActivity activity = launch();
        AlertDialog dialog = dialog();
        dialog.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertFalse(preferences().contains("IS_AGREE_PRIVACY"));

        // Nothing was stored, so a fresh launch builds a new dialog and shows it.
        launch();
        assertNotEquals(dialog, dialog());
        assertTrue(dialog().isShowing());
    }

    /**
     * Cordova's cdvStartInBackground extra moves the task to the back, yet the page still loads.
     */
    @Test
    public void laterLaunchLoadsAtOnceAndInBackgroundWhenAsked() {
        storeConsent();
        MainActivity activity = launch();
        assertNull(dialog());
        assertEquals(LAUNCH_URL, loadedUrl(activity));
        assertFalse(shadowOf(activity).isTaskMovedToBack());

        activity = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("cdvStartInBackground", true));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(LAUNCH_URL, loadedUrl(activity));
    }

    @Test
    public void notificationChannelsAreCreatedWithTheirOwnSounds() {
        MainActivity activity = launch();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The group name and each channel's name, description and sound name are compared as exact
        // strings, so any change to a text must also be made here.
        assertEquals("云店商户通知分类", manager.getNotificationChannelGroup("syritixUserGroupId").getName());
        String[][] channels = {
                {"131765", "订单通知", "您有新的订单信息请及时查看", "neworder"},
                {"131766", "工单通知", "您有新的工单请及时处理", "newworkorder"},
                {"131767", "折扣通知", "收到一笔折扣订单", "discountorder"},
                {"131768", "推荐通知", "收到一条新推荐信息", "recommendorder"},
                {"131769", "收入通知", "您有新的收入到账", "income"},
                {"131770", "活动通知", "收到一新的服务或者活动订单", "order"},
                {"131771", "退款通知", "有新的退款申请即使处理", "refund"},
        };
        // Exactly seven channels exist, with no extras.
        assertEquals(channels.length, manager.getNotificationChannels().size());
        for (String[] expected : channels) {
            NotificationChannel channel = manager.getNotificationChannel(expected[0]);
            assertEquals(expected[1], channel.getName());
            assertEquals(expected[2], channel.getDescription());
            assertEquals(NotificationManager.IMPORTANCE_MAX, channel.getImportance());
            assertEquals("syritixUserGroupId", channel.getGroup());
            assertTrue(channel.shouldShowLights() && channel.shouldVibrate() && channel.canShowBadge());
            assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());
            Uri sound = channel.getSound();
            assertEquals("android.resource://com.soltedex.merchant/raw/" + expected[3], sound.toString());
            assertNotEquals(0, activity.getResources().getIdentifier(expected[3], "raw", activity.getPackageName()));
        }
    }

    @Test
    public void backSlidesInFromTheLeft() {
        storeConsent();
        MainActivity activity = launch();
        activity.onBackPressed();
        // Both animation ids are read from the transition that the back press set through
        // overridePendingTransition.
        assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
}
