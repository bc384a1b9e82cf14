/*
 * Activates the app against a remote server using an activation code plus the device MAC address,
 * then opens the intro or the main screen. On API 23 and above, startup first asks for permissions
 * and continues only when the first one is granted; older versions restore the session at once.
 * Restoring the session fills the shared AppConfig statics (preferences, editor, MAC, app key,
 * session helper) that the activation request and its response handler depend on. A stored code is
 * resent automatically after 500 ms; otherwise the user types one. Server status 0 or 1 saves the
 * code, expiry and MAC, while statuses 2 to 4 show the server message and the input again.
 */
package com.britetro.valraiptv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import com.britetro.valraiptv.adapters.VolleySingleton;
import com.britetro.valraiptv.utils.SessionHelper;
import com.britetro.valraiptv.utils.AppConfig;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {


    LinearLayout loadingPanel;
    EditText codeInput;
    Button activateButton;
    TextView welcomeLabel;

    /**
     * Code sent by the next activation request, taken either from the text field or from the
     * stored preferences.
     */
    private String activeCode;
    /**
     * Sent as the remember query parameter: true only when the code came from preferences during
     * session restore, false for a manual entry.
     */
    boolean remember ;

    /**
     * Sentinel returned by the lookups below when no matching interface is found or the lookup
     * throws; getMacAddress compares against it to decide which source to use.
     */
    public static String defaultMac = "02:00:00:00:00:00";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remember = false;
        setContentView(R.layout.activity_login);
        initViews();
    }


    /**
     * Prefers the wlan0 address, falls back to eth0, and returns the sentinel if neither lookup
     * produced a value different from it. Each lookup enumerates all interfaces again.
     */
    public static String getMacAddress(){
        String macAddress;
        String WifiMac = getWifiMacAddress();
        String ethMac = getEthernetMacAddress();
        if (!WifiMac.equals(defaultMac)){
            macAddress = WifiMac;
        }else if (!ethMac.equals(defaultMac)){
            macAddress = ethMac;
        }else {
            macAddress = defaultMac;
        }
        return macAddress;
    }

    /**
     * Walks all network interfaces and formats the hardware address of the first one named wlan0,
     * matched case-insensitively. It returns an empty string when that interface reports no
     * hardware address.
     */
    public static String getWifiMacAddress() {
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)){
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac==null){
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Masking with 0xFF turns the signed byte into 0..255, so a byte of -16
                    // becomes 240 and prints as f0 rather than a negative value; single digits are
                    // zero-padded, so 10 becomes 0a.
                    String hex = Integer.toHexString(aMac & 0xFF);
                    if (hex.length() == 1){
                        hex = "0" + hex;
                    }
                    buf.append(hex + ":");
                }
                // Drops the trailing colon, so six bytes give the form aa:bb:cc:dd:ee:ff; an empty
                // address array leaves an empty string.
                if (buf.length()>0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            Log.e("wifi_mac address error",ex.getMessage());
        }
        return defaultMac;
    }

    /**
     * Same lookup and formatting as the Wi-Fi version, but for the interface named eth0.
     */
    public static String getEthernetMacAddress() {
        try {
            String interfaceName = "eth0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)){
                    continue;
                }

                byte[] mac = intf.getHardwareAddress();
                if (mac==null){
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    String hex = Integer.toHexString(aMac & 0xFF);
                    if (hex.length() == 1){
                        hex = "0" + hex;
                    }
                    buf.append(hex + ":");
                }
                if (buf.length()>0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            Log.e("wifi_mac address error",ex.getMessage());
        }
        return defaultMac;
    }

    /**
     * Request code 1 ties this request to the branch in onRequestPermissionsResult that either
     * restores the session or closes the activity.
     */
    private void requestAppPermissions() {

        String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_BOOT_COMPLETED, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ActivityCompat.requestPermissions(this, permissions, 1);
    }

    public void initViews(){
        loadingPanel = findViewById(R.id.loadingPanel);
        loadingPanel.setVisibility(View.GONE);
        welcomeLabel = findViewById(R.id.welcome_labe);
        codeInput = findViewById(R.id.code_txt);
        activateButton = findViewById(R.id.activate_btn);

        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual activation always sends remember=false and uses the field text exactly
                // as typed; only the value saved on success is trimmed.
                if (codeInput.getText() != null) {
                    remember = false;
                    activeCode = codeInput.getText().toString();
                    requestActivation();
                }
            }
        });


            // On API 23 and above, session restore waits for the permission callback; below that
            // it runs immediately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Need Marshmallow
                requestAppPermissions();
            }
            else {
                restoreSession();
                }
    }

    /* Restore Session */
    public void restoreSession(){
        // Must run before requestActivation, which reads AppConfig.macAddress when building the
        // URL and writes through AppConfig.editor when handling the response.
        AppConfig.macAddress = getMacAddress();
        AppConfig.preferences = this.getSharedPreferences("user_info",MODE_PRIVATE);
        AppConfig.editor = AppConfig.preferences.edit();
        AppConfig.macAddress = this.getMacAddress();
        AppConfig.appName = this.getResources().getString(R.string.app_name);
        // The app key is the package name with the app name appended directly, with no separator.
        AppConfig.appKey = getApplicationContext().getPackageName() + AppConfig.appName;
        AppConfig.sessionHelper = new SessionHelper(this);
        // An empty default means no code has been saved yet, so the login fields are shown instead
        // of activating automatically.
        String activeCode = AppConfig.preferences.getString("active_code","");
        if (activeCode.length() != 0){
            this.activeCode = AppConfig.preferences.getString("active_code","");
            remember = true;
            welcomeLabel.setText(R.string.activating);
            // Shows the loading panel and sends the saved code with remember=true after a 500 ms
            // delay on the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingPanel.setVisibility(View.VISIBLE);
                    requestActivation();
                }
            },500);

        }else{
            codeInput.setVisibility(View.VISIBLE);
            activateButton.setVisibility(View.VISIBLE);
        }
    }

    public void requestActivation(){

        // Each parameter begins with an ampersand and is appended straight after AppConfig.baseUrl
        // followed by mode=active. The MAC is sent as both mac and sn, and group is fixed at 4;
        // values are not URL-encoded.
        final String codeParam = "&code=" + activeCode;

        final String macParam = "&mac=" + AppConfig.macAddress;
        final String snParam = "&sn=" + AppConfig.macAddress;
        final String group = "&group=4";
        final String rememberParam = "&remember=" + remember;

        String result = AppConfig.baseUrl + "mode=active" + codeParam + macParam + snParam + group + rememberParam;
        // The activation code is masked in the log
        Log.e("result", result.replace(codeParam, "&code=***"));

        // The response and error listeners run on the main thread, so they can update views
        // directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,result,null,new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (response != null) {
                        try {
                            // Status 0 and status 1 both save the trimmed code, the expiry and the
                            // MAC and then navigate; status 1 also shows the server message first.
                            if (response.getInt("status") == 0) {
                                AppConfig.editor.putString("active_code", activeCode.trim());
                                AppConfig.editor.putString("expired_time",response.getString("expire"));
                                AppConfig.editor.putString("mac",AppConfig.macAddress);
                                AppConfig.editor.commit();
                                Toast.makeText(getApplicationContext(),"This account is valid until" + response.getString("expire"),Toast.LENGTH_LONG).show();
                                // The show_intro flag is written only on the first successful
                                // activation, so the intro appears once and later activations go
                                // straight to MainActivity.
                                if (AppConfig.preferences.getString("show_intro", "").length() != 0){
                                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    AppConfig.editor.putString("show_intro","true");
                                    AppConfig.editor.commit();
                                    Intent intent = new Intent(LoginActivity.this,IntroActivity.class);
                                    startActivity(intent);
                                    finish();
                                }

                            } else if (response.getInt("status") == 1) {
                                welcomeLabel.setText(response.getString("message"));
                                AppConfig.editor.putString("active_code", activeCode.trim());
                                AppConfig.editor.putString("expired_time",response.getString("expire"));
                                AppConfig.editor.putString("mac",AppConfig.macAddress);
                                AppConfig.editor.commit();
                                Toast.makeText(getApplicationContext(),"This account is valid until" + response.getString("expire"),Toast.LENGTH_LONG).show();
                                if (AppConfig.preferences.getString("show_intro", "").length() != 0){
                                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    AppConfig.editor.putString("show_intro","true");
                                    AppConfig.editor.commit();
                                    Intent intent = new Intent(LoginActivity.this,IntroActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else if (response.getInt("status") == 2) {
                                welcomeLabel.setText(response.getString("message"));
                                codeInput.setVisibility(View.VISIBLE);
                                activateButton.setVisibility(View.VISIBLE);
                            } else if (response.getInt("status") == 3) {
                                welcomeLabel.setText(response.getString("message"));
                                codeInput.setVisibility(View.VISIBLE);
                                activateButton.setVisibility(View.VISIBLE);
                            } else if (response.getInt("status") == 4) {
                                welcomeLabel.setText(response.getString("message"));
                                codeInput.setVisibility(View.VISIBLE);
                                activateButton.setVisibility(View.VISIBLE);
                            }

                            // Reached for every parsed status, including unknown ones; a
                            // JSONException, such as a missing status, expire or message key,
                            // jumps past it and leaves the panel as it was.
                            loadingPanel.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            Log.e("App", "Failure", e);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or parse errors are only logged; no view is changed.
                Log.e("error",String.valueOf(error.getMessage()));
            }
        });


        // Allows a 30000 ms timeout, one retry and a backoff multiplier of 1.0, so Volley's retry
        // waits 30000 + 30000 × 1.0 = 60000 ms.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f));
        VolleySingleton.getInstance(this).addToRequestQueue(jsonObjReq);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[ ] grantResults) {
        switch (requestCode) {
            case 1: {
                // Only the first result, the INTERNET permission, is checked; a denial or an empty
                // result array, as on a cancelled request, closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   restoreSession();
                }
                else {
                    finish();
                }
                break;
            }
        }
    }



}
