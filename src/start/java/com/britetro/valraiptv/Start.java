package com.britetro.valraiptv;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.valraiptv.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import panel.PanelServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, with Robolectric as its host: starts the stand-in panel from
 * stubs/, points AppConfig.baseUrl at it, launches the launcher activity the way the system does
 * (granting the permissions it asks for) and prints what the screen shows. It asserts nothing.
 * Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        PanelServer panel = new PanelServer(0);
        AppConfig.baseUrl = panel.baseUrl();
        LoginActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Panel: " + AppConfig.baseUrl);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView(), "  ");
        panel.stop();
    }

    /**
     * Starts LoginActivity as the launcher does and answers its permission request as Android
     * does when the user grants them all.
     */
    public static LoginActivity launch() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            // The system takes the permission request's intent and answers it.
            shadowOf(activity).getNextStartedActivity();
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[request.requestedPermissions.length]);
        }
        return activity;
    }

    /** Prints the visible texts and the state of the controls under view. */
    public static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String line = view.getClass().getSimpleName() + " \"" + text.getText() + "\"";
            if (view instanceof EditText) {
                line += " hint \"" + text.getHint() + "\"";
            }
            if (view instanceof Checkable) {
                line += ((Checkable) view).isChecked() ? " checked" : " unchecked";
            }
            System.out.println(indent + line + (view.isEnabled() ? "" : " disabled"));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
