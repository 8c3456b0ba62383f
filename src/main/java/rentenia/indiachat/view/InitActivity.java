package rentenia.indiachat.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.a.c_2;
import android.support.v7.a.d_2;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import c.aa;
import c.ac;
import c.q;
import c.s;
import c.x;

import com.google.firebase.b.e_2;

import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;
import rentenia.indiachat.data.AppUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends d_2 {

    private static final String TAG = InitActivity.class.getSimpleName();
    com.google.firebase.b.a_2 remoteConfig;
    private Context context;
    private Button startButton;

    private void onStartClicked() {
        if (AppUtils.isNetworkAvailable(context)) {
            if (AppClass.chatDatabase.getAuthToken() != null)
                startActivity(new Intent(context, HomeActivity.class));
            else {
                startButton.setEnabled(false);
                startButton.setAlpha(0.5f);
                fetchAuthToken();
            }
        } else
            Toast.makeText(context, "Oops! Check your Network Connection", Toast.LENGTH_LONG).show();
    }

    private void showUpdateDialog() {
        new c_2.a_2(context)
                .b("You must update App.")
                .a(false)
                .a("Update Now", new DialogInterface.OnClickListener() {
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
                .b("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        dialog.dismiss();
                    }
                })
                .c();
    }

    private void fetchAuthToken() {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (androidId != null)
            new TokenTask().execute(androidId);
        else {
            startButton.setEnabled(true);
            startButton.setAlpha(1f);
        }
    }

    public String requestAuthToken(String deviceId) throws IOException {
        x client = new x.a_2()
                .a(60, TimeUnit.SECONDS)
                .b(60, TimeUnit.SECONDS)
                .a();

        q formBody =
                new q.a_2()
                        .a("android_id", String.valueOf(deviceId))
                        .a();

        aa request = new aa.a_2()
                .a("https://chat-server.example:4000/api/auth/login")
                .a(formBody)
                .a();

        ac response = client.a(request).a();
        if (!response.c()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

        s responseHeaders = response.f();
        for (int i = 0; i < responseHeaders.a(); i++) {
            System.out.println(responseHeaders.a(i) + ": " + responseHeaders.b(i));
        }
        return response.g().e();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        context = this;
        startButton = (Button) findViewById(R.id.btn_start);

        remoteConfig = com.google.firebase.b.a_2.a();
        e_2 configSettings = new e_2.a_2()
                .a();
        remoteConfig.a(configSettings);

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
        long mustGetDuration = 3600 * 12;//12hrs
        remoteConfig.a(mustGetDuration).a(this, new com.google.android.gms.c.a_2<Void>() {
            @Override
            public void a(com.google.android.gms.c.b_2<Void> task) {
                if (task.a()) {
                    remoteConfig.b();
                    long updateVersionCode = remoteConfig.a("must_update_version_code");
                    if (AppUtils.isUpdateRequired(context, updateVersionCode))
                        showUpdateDialog();
                } else {
                    finish();
                }
            }
        });
    }

    private class TokenTask extends AsyncTask<String, Void, Void> {

        protected Void loadToken(String... result) {
            try {
                String response = requestAuthToken(result[0]);

                try {
                    JSONObject object = new JSONObject(response);
                    String status = object.getString("status");
                    if (status.equals("success")) {
                        String token = object.getString("token");
                        AppClass.chatDatabase.setAuthToken(token);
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

        protected void onTokenLoaded(Void result) {
            super.onPostExecute(result);
            startButton.setEnabled(true);
            startButton.setAlpha(1f);
            if (AppClass.chatDatabase.getAuthToken() != null)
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
