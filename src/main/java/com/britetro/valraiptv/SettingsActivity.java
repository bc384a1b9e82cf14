/*
 * Shows the stored activation code and expiry, and edits three shared preferences through
 * AppConfig.editor: the hidden-groups flag, the password, and a full reset. Every change is
 * written with commit() straight away. The reset clears the code and password, then opens
 * LoginActivity and finishes this screen.
 */
package com.britetro.valraiptv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.britetro.valraiptv.utils.AppConfig;

public class SettingsActivity extends Activity {

    private TextView codeText, expiresText, versionText;
    private CheckBox hiddenGroupsCheck;

    /**
     * Saves the password only when it is non-empty and both fields match. Otherwise the tap does
     * nothing and the dialog stays open with no message. The listener is attached after show(),
     * which works because the views come from the inflated layout held here.
     */
    public void showPasswordDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

        // Get the layout inflater
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_new_password, null);
        final EditText pass = dialogView.findViewById(R.id.password);
        final EditText confirmPass = dialogView.findViewById(R.id.confirm_password);
        Button okButton = dialogView.findViewById(R.id.createPassword);
        // set the custom layout
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.show();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String passString = pass.getText().toString();
                String confirmPassString = confirmPass.getText().toString();
                if (!passString.isEmpty() && passString.equals(confirmPassString)) {
                    AppConfig.editor.putString("password", passString);
                    AppConfig.editor.commit();
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);

        codeText = this.findViewById(R.id.tv_value_code);
        expiresText = this.findViewById(R.id.tv_value_expires);
        versionText = this.findViewById(R.id.tv_value_version);
        hiddenGroupsCheck = this.findViewById(R.id.chkHiddenGroups);
        codeText.setText(AppConfig.preferences.getString("active_code", ""));
        expiresText.setText(AppConfig.preferences.getString("expired_time", ""));
        versionText.setText("1.1");
        // With no stored value the box starts checked, since the default is true.
        if (AppConfig.preferences.getBoolean("showHiddenGroups", true))
            hiddenGroupsCheck.setChecked(true);
        else hiddenGroupsCheck.setChecked(false);
        // Each click saves the box's new state at once, so there is no separate save step.
        hiddenGroupsCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppConfig.editor.putBoolean("showHiddenGroups", hiddenGroupsCheck.isChecked());
                AppConfig.editor.commit();
            }
        });

        Button resetButton = findViewById(R.id.resBtn);
        Button resetPasswordButton = findViewById(R.id.resPassBtn);
        resetPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPasswordDialog();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);

                // Get the layout inflater
                final View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm_reset, null);
                Button confirmResetButton = dialogView.findViewById(R.id.restBtn);
                Button cancelBtn = dialogView.findViewById(R.id.cncl);
                // set the custom layout
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.show();
                confirmResetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Both keys are set to empty strings rather than removed.
                        AppConfig.editor.putString("active_code", "");
                        AppConfig.editor.putString("password", "");
                        AppConfig.editor.commit();
                        dialog.dismiss();
                        // finish() takes this screen off the back stack, so pressing Back from the
                        // login screen does not return to settings.
                        Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });
            }
        });
    }
}
