/*
 * Opens settings with an activation code, an expiry and a password stored, and checks the values
 * shown. It then uses each control in turn: the hidden-groups box, which starts checked and writes
 * false when clicked; the reset-password dialog, which stores a new matching password; and the
 * full reset, which clears code and password, starts LoginActivity and finishes settings.
 */
package com.britetro.valraiptv;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    static String text(SettingsActivity settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowStoreAndReset() throws Exception {
        TestSession.restore();
        // The chained puts go out in one commit, so all three values are in place before setup
        // builds the activity.
        AppConfig.editor.putString("active_code", "KEPT42").putString("expired_time", "2027-01-31")
                .putString("password", "1234").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("KEPT42", text(settings, R.id.tv_value_code));
        assertEquals("2027-01-31", text(settings, R.id.tv_value_expires));
        assertEquals("1.1", text(settings, R.id.tv_value_version));

        CheckBox hidden = settings.findViewById(R.id.chkHiddenGroups);
        assertTrue(hidden.isChecked());
        hidden.performClick();
        assertFalse(AppConfig.preferences.getBoolean("showHiddenGroups", true));

        settings.findViewById(R.id.resPassBtn).performClick();
        // This is the same create-password dialog used on first run, with a password field and a
        // confirmation field that must match.
        AlertDialog newPassword = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) newPassword.findViewById(R.id.password)).setText("5678");
        ((EditText) newPassword.findViewById(R.id.confirm_password)).setText("5678");
        newPassword.findViewById(R.id.createPassword).performClick();
        assertEquals("5678", AppConfig.preferences.getString("password", ""));

        settings.findViewById(R.id.resBtn).performClick();
        // The reset asks for confirmation in a second dialog, and pressing its restBtn carries it
        // out.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.restBtn).performClick();
        // The "x" defaults show that both keys were written as empty strings rather than removed.
        assertEquals("", AppConfig.preferences.getString("active_code", "x"));
        assertEquals("", AppConfig.preferences.getString("password", "x"));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
