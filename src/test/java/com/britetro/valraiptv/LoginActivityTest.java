/*
 * Drives the activation screen against the local panel server. A typed code and an empty code are
 * each sent with mode "active" and refused. A code already stored in the "user_info" preferences
 * is sent without any input, but only after half a second of main-looper time. Each refusal must
 * leave the code field and the activate button visible so the user can try again.
 */
package com.britetro.valraiptv;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.britetro.valraiptv.TestSession.lastRequest;
import static com.britetro.valraiptv.TestSession.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The refusal arrives asynchronously, so this waits until the welcome label shows the exact
     * text and only then checks that the input controls are shown again.
     */
    private static void assertRefusedWithInputs(LoginActivity activity, String message) throws Exception {
        TextView label = activity.findViewById(R.id.welcome_labe);
        waitFor(() -> label.getText().toString().equals(message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.code_txt).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activate_btn).getVisibility());
    }

    @Test
    public void typedCodeIsSentAndTheRefusalShows() throws Exception {
        LoginActivity activity = TestSession.restore();
        ((EditText) activity.findViewById(R.id.code_txt)).setText("ABC123");
        activity.findViewById(R.id.activate_btn).performClick();

        assertRefusedWithInputs(activity, "The code ABC123 is not valid");
        Map<String, String> query = lastRequest("active");
        assertEquals("ABC123", query.get("code"));
        // The device's mac address fills both the mac and sn fields of the query; group is "4" and
        // remember is "false" for a code typed by hand.
        assertEquals(AppConfig.macAddress, query.get("mac"));
        assertEquals(AppConfig.macAddress, query.get("sn"));
        assertEquals("4", query.get("group"));
        assertEquals("false", query.get("remember"));
    }

    @Test
    public void emptyCodeIsRefused() throws Exception {
        LoginActivity activity = TestSession.restore();
        activity.findViewById(R.id.activate_btn).performClick();

        assertRefusedWithInputs(activity, "Please enter an activation code");
        // Even with nothing typed, a request still goes out, carrying an empty code.
        assertEquals("", lastRequest("active").get("code"));
    }

    @Test
    public void storedCodeIsSentAfterHalfASecond() throws Exception {
        // commit writes synchronously, so the stored code is in place before restore launches the
        // login screen that reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .edit().putString("active_code", "KEPT42").commit();
        LoginActivity activity = TestSession.restore();
        assertEquals(activity.getString(R.string.activating),
                ((TextView) activity.findViewById(R.id.welcome_labe)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.code_txt).getVisibility());

        // At 499 ms nothing has been sent yet; one more millisecond reaches the 500 ms delay and
        // releases the request with remember set to "true".
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(null, lastRequest("active"));
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);

        assertRefusedWithInputs(activity, "The code KEPT42 is not valid");
        assertEquals("KEPT42", lastRequest("active").get("code"));
        assertEquals("true", lastRequest("active").get("remember"));
    }
}
