/*
 * Runs the launch screen that obtains an auth token and opens HomeActivity. Start needs a network.
 * With a stored token it goes straight to HomeActivity; otherwise TokenTask posts the device's
 * ANDROID_ID to the login endpoint off the main thread, stores the token from a "success" reply,
 * and opens HomeActivity if a token is then stored. Each onResume fetches Remote Config and may
 * show a mandatory-update dialog, and the activity finishes if that fetch fails.
 */
package rentenia.indiachat.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;
import rentenia.indiachat.data.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends AppCompatActivity {

    private static final String TAG = InitActivity.class.getSimpleName();
    FirebaseRemoteConfig remoteConfig;
    private Context context;
    private Button startButton;

    private void onStartClicked() {
        if (AppUtils.isNetworkAvailable(context)) {
            if (AppClass.preferenceStore.getAuthToken() != null)
                startActivity(new Intent(context, HomeActivity.class));
            else {
                // Disabling and dimming the button blocks a second request until TokenTask's
                // onTokenLoaded re-enables it.
                startButton.setEnabled(false);
                startButton.setAlpha(0.5f);
                fetchAuthToken();
            }
        } else
            Toast.makeText(context, "Oops! Check your Network Connection", Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Update opens the Play Store app and
     * falls back to the web page when nothing handles market links; Later closes the activity.
     */
    private void showUpdateDialog() {
        new AlertDialog.Builder(context)
                .setMessage("You must update App.")
                .setCancelable(false)
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String appPackageName = getPackageName(); // package name of the app
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void fetchAuthToken() {
        // Without an ANDROID_ID no request is sent, and the button is simply restored.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (androidId != null)
            new TokenTask().execute(androidId);
        else {
            startButton.setEnabled(true);
            startButton.setAlpha(1f);
        }
    }

    /**
     * A blocking network call, so it runs from TokenTask's background thread. It returns the raw
     * body. A non-successful status closes the response and throws IOException, and both timeouts
     * are 60 seconds.
     */
    public String requestAuthToken(String deviceId) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        FormBody formBody =
                new FormBody.Builder()
                        .add("android_id", String.valueOf(deviceId))
                        .build();

        Request request = new Request.Builder()
                .url("https://chat-server.example:4000/api/auth/login")
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        Headers responseHeaders = response.headers();
        for (int i = 0; i < responseHeaders.size(); i++) {
            // Response headers are printed to standard output before the body is read.
            System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
        }
        return response.body().string();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        context = this;
        startButton = (Button) findViewById(R.id.btn_start);

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettings(configSettings);

        findViewById(R.id.btn_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartClicked();
            }
        });
        findViewById(R.id.btn_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(AppUtils.getInviteIntent(context));
                } catch (ActivityNotFoundException e) {
                    Log.i(TAG, e.getMessage());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 3600 * 12 = 43200 seconds of cache expiry, so each resume within that time reuses the
        // cached values.
        long mustGetDuration = 3600 * 12;//12hrs
        remoteConfig.fetch(mustGetDuration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                    long updateVersionCode = remoteConfig.getLong("must_update_version_code");
                    // The fetched threshold goes to AppUtils.isUpdateRequired, and the dialog
                    // appears when it returns true.
                    if (AppUtils.isUpdateRequired(context, updateVersionCode))
                        showUpdateDialog();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * doInBackground and onPostExecute delegate to loadToken and onTokenLoaded. The request runs
     * off the main thread and the button updates run on it.
     */
    private class TokenTask extends AsyncTask<String, Void, Void> {

        /**
         * A network error, a JSON error or a non-"success" status is only logged and leaves the
         * stored token unchanged. onTokenLoaded detects the outcome by reading the token
         * afterwards.
         */
        protected Void loadToken(String... result) {
            try {
                String response = requestAuthToken(result[0]);

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        String token = object.getString("token");
                        AppClass.preferenceStore.setAuthToken(token);
                    } else {
                        Log.i(TAG, "request token failed");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Restores the button whatever happened, and opens HomeActivity only if a token is now
         * stored.
         */
        protected void onTokenLoaded(Void result) {
            super.onPostExecute(result);
            startButton.setEnabled(true);
            startButton.setAlpha(1f);
            if (AppClass.preferenceStore.getAuthToken() != null)
                startActivity(new Intent(context, HomeActivity.class));
        }

        @Override
        protected Void doInBackground(String... strings) {
            return loadToken(strings);
        }

        @Override
        protected void onPostExecute(Void result) {
            onTokenLoaded(result);
        }
    }

}
