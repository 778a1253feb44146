/*
 * Checks a first launch, where no consent is stored. The activity must show a consent dialog that
 * cannot be cancelled, uses the DialogBottomAnim window animation and holds the agree, privacy and
 * exit buttons. It must not yet create a web view.
 */
package com.soltedex.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLaunchTest {
    @Test
    public void firstLaunchShowsConsentDialogAndLoadsNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The dialog is the last one Robolectric saw shown during setup(), because launch shows it
        // at once.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(R.style.DialogBottomAnim, dialog.getWindow().getAttributes().windowAnimations);
        assertNotNull(dialog.findViewById(R.id.btnOk));
        assertNotNull(dialog.findViewById(R.id.tvPrivacyBtn));
        assertNotNull(dialog.findViewById(R.id.btnExit));
        // Id 100 holds the web view once one exists, so null proves that nothing was loaded.
        assertNull(activity.findViewById(100));
    }
}
