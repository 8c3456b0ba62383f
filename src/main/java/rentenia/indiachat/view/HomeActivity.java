/*
 * Runs the stranger-chat screen. Once storage permissions are held (checked on API 23+), it
 * fetches Remote Config, passes a fetched value and the device's ANDROID_ID through
 * AppUtils.decrypt to get a secret, and opens a Socket.IO connection with it. Server events then
 * drive the UI: a "state" event swaps the fragment holder between SearchingFragment and
 * ChatFragment, and chat, receipt and typing events go to the ChatFragment or the status line.
 * User actions come back through the ChatCallback methods, which emit socket events. Counters of
 * state events and messages decide when an interstitial ad is loaded and when a rating dialog is
 * offered.
 */
package rentenia.indiachat.view;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;
import rentenia.indiachat.callback.ChatCallback;
import rentenia.indiachat.callback.ConnectionCallback;
import rentenia.indiachat.data.AppUtils;
import rentenia.indiachat.database.ConversationDao;
import rentenia.indiachat.view.dialog.ChatFragment;
import rentenia.indiachat.view.dialog.RateUsFragment;
import rentenia.indiachat.view.dialog.SearchingFragment;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements ChatCallback, ConnectionCallback {

    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * Requested together under request code 101, which onRequestPermissionsResult matches to
     * continue or finish.
     */
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView statusView;
    private Activity activity;
    private Handler handler;
    /**
     * Set in onPause and cleared in onResume. While true, ads are held back and socket events
     * raise notifications instead.
     */
    private boolean inBackground = false;
    /**
     * Set when an ad finishes loading while paused and cleared when an ad is shown.
     */
    private boolean adPending = false;
    /**
     * Counts "state" events. onStateUpdate resets it and loads an ad once it passes 5.
     */
    private int stateCount = 0;
    /**
     * Counts messages sent and received. Every "state" event resets it, so the ad threshold in
     * maybeShowAdOnMessage applies within one pairing.
     */
    private int messageCount = 0;
    /**
     * Counts messages across the current conversation window. showFeedbackIfNeeded compares it
     * with 80 and then resets it.
     */
    private int totalMessages = 0;
    /**
     * Cleared while the socket is being set up and restored by a runnable posted one second later.
     * A back press inside that window disconnects without finishing.
     */
    private boolean canExit = true;
    InterstitialAd interstitialAd;
    FirebaseRemoteConfig remoteConfig;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Read in onCreate to decide on FLAG_SECURE, and passed to each new ChatFragment.
     */
    private boolean allowScreenshots = false;
    /**
     * Taken from the "liveCamStatus" field of the "connected" state and handed to each
     * ChatFragment. It falls back to false when the field is absent or unreadable.
     */
    private boolean liveCamEnabled = true;
    private Toolbar toolbar;
    /**
     * Optional "topic" intent extra passed to every SearchingFragment. It stays null when the
     * extra is absent.
     */
    private String topic;
    private Socket socket;

    /**
     * Posted 2000 ms after a typing event to restore the status text. It is removed on leave, next
     * and "left" so that a pending revert cannot overwrite "disconnected" or "searching..".
     */
    Runnable onlineRunnable = new Runnable() {
        @Override
        public void run() {
            statusView.setText("online");
        }
    };

    /**
     * The loop only runs on API 23 and later with a non-null context and array. Below API 23, or
     * with a null argument, this returns true. Otherwise it returns false at the first permission
     * not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the query string from the version code, the package name and the derived secret, then
     * registers every listener before connecting. UI changes inside the listeners are posted with
     * runOnUiThread.
     */
    private void connectSocket(String full_secret) {
        try {
            canExit = false;
            IO.Options options = new IO.Options();
            options.query = "version_code=" + AppUtils.getVersionCode(activity) + "&app_package=" + getApplicationContext().getPackageName() + "&secret_key=" + full_secret;

            socket = IO.socket("https://chat-server.example:4000", options);
            socket.on("connect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // On connect, the stored auth token is sent in an "authenticate" event. A JSON
                    // error while building that event ends the activity.
                    Log.i(TAG, "connected");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("token", AppClass.preferenceStore.getAuthToken());
                        socket.emit("authenticate", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }).on("state", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Every state event first counts toward an ad and resets messageCount. The
                    // payload's "status" field then selects connected, joined or left; any other
                    // value is ignored.
                    Log.i(TAG, "status " + args[0].toString());
                    onStateUpdate();
                    messageCount = 0;
                    try {
                        JSONObject object = new JSONObject(args[0].toString());
                        String type = object.getString("status");

                        // Checked after parsing so that an event reaching a closing or destroyed
                        // activity changes nothing further.
                        if (isFinishing()) {
                            Log.i(TAG, "activity finishing, return");
                            return;
                        }

                        if (isActivityDestroyed())
                            return;
                        // "connected" follows authentication: record the live-cam flag, then ask
                        // the server to start searching through onStartSearch.
                        if (type.equals("connected")) {
                            try {
                                if (object.has("liveCamStatus"))
                                    liveCamEnabled = object.getBoolean("liveCamStatus");
                                else
                                    liveCamEnabled = false;
                            } catch (Exception e) {
                                liveCamEnabled = false;
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onStartSearch();
                                }
                            });

                        } else if (type.equals("joined")) {
                            // "joined" means a stranger was paired. The status shows online, a
                            // notification is raised if paused, stored messages are cleared, and a
                            // fresh ChatFragment replaces the current fragment.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusView.setText("online");
                                    if (inBackground)
                                        showNotification(getString(R.string.app_name), "connected to new stranger!", null);
                                }
                            });

                            //online room - joined
                            ConversationDao.getInstance(HomeActivity.this).deleteAll();
                            currentFragment = ChatFragment.newInstance(liveCamEnabled, allowScreenshots);

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fl_fragment_holder, currentFragment);
                            // commitAllowingStateLoss is used because the event can arrive after
                            // state was saved while paused. The commit is skipped once the
                            // activity is finishing or destroyed.
                            if (!isFinishing() && !isActivityDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        } else if (type.equals("left")) {
                            //stranger left
                            handler.removeCallbacks(onlineRunnable);
                            // Stored messages of the ended conversation are cleared before the
                            // searching screen returns.
                            ConversationDao.getInstance(HomeActivity.this).deleteAll();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusView.setText("disconnected");
                                    // Runs on the UI thread because it may add the rating dialog
                                    // fragment.
                                    showFeedbackIfNeeded();
                                }
                            });

                            // Uses the "again" mode, the same as the user's own leave in
                            // onLeaveChat. onNextStranger passes null instead.
                            currentFragment = SearchingFragment.newInstance("again", topic);
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.fl_fragment_holder, currentFragment);

                            if (!isFinishing() && !isActivityDestroyed()) {
                                transaction.commitAllowingStateLoss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).on("chat message", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Each received message counts toward the ad and feedback thresholds, even
                    // when no ChatFragment is showing. Only delivery to the fragment and the
                    // notification need one.
                    Log.i(TAG, "event msg :::" + args[0].toString());
                    messageCount++;
                    totalMessages++;
                    maybeShowAdOnMessage();
                    if (currentFragment == null || !(currentFragment instanceof ChatFragment))
                        return;

                    ((ChatFragment) currentFragment).onMessageReceived(args[0].toString());
                    if (inBackground) {
                        try {
                            JSONObject object = new JSONObject(args[0].toString());
                            // Types 1 and 2 get a fixed picture notice; any other type shows its
                            // "text" field as the notification body.
                            if (object.getInt("type") == 1 || object.getInt("type") == 2) {
                                showNotification("Stranger", "Stranger sent you a picture!", null);
                            } else
                                showNotification("Stranger", object.getString("text"), null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).on("receipt", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Status updates for sent messages go to the ChatFragment and are dropped when
                    // none is showing.
                    Log.i(TAG, "receipt " + args[0].toString());
                    if (currentFragment == null || !(currentFragment instanceof ChatFragment))
                        return;

                    ((ChatFragment) currentFragment).updateMessageStatus(args[0].toString());
                    if (inBackground) {

                    }
                }
            }).on("typing", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.i(TAG, "receipt " + args[0].toString());
                    if (currentFragment == null || !(currentFragment instanceof ChatFragment))
                        return;

                    // Only the payload "1" counts as typing. Each such event posts another 2000 ms
                    // revert to "online".
                    if (args[0].toString().equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                statusView.setText("typing...");
                            }
                        });

                        handler.postDelayed(onlineRunnable, 2000);
                    }
                }
            }).on("unauthorized", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The stored token is cleared so that InitActivity requests a new one on the
                    // next Start.
                    Log.i(TAG, "client is unauthorized");
                    AppClass.preferenceStore.setAuthToken(null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivity.this, "Please try once again!", Toast.LENGTH_SHORT).show();
                        }
                    });

                    finish();
                }
            }).on("disconnect", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Losing the connection clears stored messages and closes the screen.
                    Log.i(TAG, "disconnect");
                    ConversationDao.getInstance(HomeActivity.this).deleteAll();
                    finish();
                }
            });

            if (!socket.connected()) {
                Log.i(TAG, "new connecting");
                socket.connect();
            } else {
                Log.i(TAG, "already skipping");
            }

            // Back-to-exit is re-enabled one second after the connect attempt; see canExit.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    canExit = true;
                }
            }, 1000);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * When any permission needs a rationale, a dialog explains first, and "No" finishes the
     * activity. The casts require the context to be an Activity.
     */
    private static void requestPermissions(final Context context) {
        if (shouldShowRationale(context)) {
            new AlertDialog.Builder(context)
                    .setMessage("We require requested permissions to in order to function correctly.")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 101);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                        }
                    })
                    .show();
        } else
            ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, 101);
    }

    /**
     * Returns true as soon as one permission in PERMISSIONS needs a rationale.
     */
    private static boolean shouldShowRationale(Context context) {
        boolean shouldShow = false;
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, PERMISSIONS[i])) {
                shouldShow = true;
                break;
            }
        }
        return shouldShow;
    }

    /**
     * initViews runs only once permissions are held. Otherwise the result arrives in
     * onRequestPermissionsResult, which calls this method again.
     */
    private void checkPermissions() {
        if (hasPermissions(activity, PERMISSIONS)) {
            initViews();
        } else {
            requestPermissions(activity);
        }
    }

    /**
     * Example: in the foreground the counter reaches 6 on the sixth state event, resets and loads
     * an ad. While paused it keeps climbing, and the first foreground state event after that
     * triggers the ad.
     */
    private void onStateUpdate() {
        stateCount++;
        Log.i(TAG, "counter is" + stateCount);
        if (!inBackground && stateCount > 5) {
            stateCount = 0;
            showAd();
        }
    }

    /**
     * Because messageCount counts both directions, the 19th message since the last reset loads an
     * ad.
     */
    private void maybeShowAdOnMessage() {
        if (!inBackground && messageCount > 18) {
            messageCount = 0;
            showAd();
        }
    }

    /**
     * Only loads the ad, on the UI thread, since callers include socket listeners. The listener
     * set in initInterstitialAd shows it once loaded, or onResume does if loading finished while
     * paused.
     */
    private void showAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Creates the handler and fragmentManager before the Remote Config fetch, which connectSocket
     * and its listeners rely on. The socket opens only after a successful fetch; a failed fetch
     * finishes the activity.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        initInterstitialAd();

        statusView = (TextView) findViewById(R.id.tv_status);
        handler = new Handler();

        fragmentManager = getSupportFragmentManager();
        currentFragment = SearchingFragment.newInstance(null, topic);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_holder, currentFragment);
        transaction.commitAllowingStateLoss();

        // Cache expiry in seconds: 3600 * 8 = 28800. Values fetched less than 8 hours ago are
        // reused without a network call.
        long mustGetDuration = 3600 * 8;
        remoteConfig.fetch(mustGetDuration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                    String secret_key = remoteConfig.getString("app_auth_code");
                    String decrypt_key = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    try {
                        // If deriving the secret throws, the error is only logged and no socket is
                        // opened, so the screen stays on the searching fragment.
                        String full_secret = AppUtils.decrypt(secret_key, decrypt_key);
                        connectSocket(full_secret);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * isDestroyed is available from API 17. On older versions this reports false, so only the
     * isFinishing checks apply there.
     */
    private boolean isActivityDestroyed() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? isDestroyed() : false;
    }

    /**
     * Offers the rating dialog after more than 80 messages, unless the user already rated or chose
     * never. The count restarts after every check, whether or not the dialog was shown.
     */
    private void showFeedbackIfNeeded() {
        if (totalMessages > 80 && !AppClass.preferenceStore.isRateFinished() && !AppClass.preferenceStore.isRateNever()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(RateUsFragment.newInstance("", false), "").commitAllowingStateLoss();
        }
        totalMessages = 0;
    }

    @Override
    public void onMessageRead(String messageId) {
        socket.emit("read", messageId);
    }

    /**
     * Outgoing messages count toward the same ad and feedback thresholds as incoming ones before
     * they are emitted.
     */
    @Override
    public void onSendMessage(JSONObject object) {
        messageCount++;
        totalMessages++;
        maybeShowAdOnMessage();
        socket.emit("chat message", object);
    }

    /**
     * Switches to the searching screen at once, without waiting for a "left" event. The plain
     * commit requires a call from a UI callback made before state is saved.
     */
    @Override
    public void onLeaveChat() {
        socket.emit("leave", "");
        handler.removeCallbacks(onlineRunnable);
        statusView.setText("disconnected");
        showFeedbackIfNeeded();
        currentFragment = SearchingFragment.newInstance("again", topic);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_holder, currentFragment);
        transaction.commit();
    }

    @Override
    public void onTyping() {
        socket.emit("typing", '1');
    }

    /**
     * Runs on the UI thread after the "connected" state and asks the server to pair this user.
     */
    @Override
    public void onStartSearch() {
        socket.emit("start", "");
        statusView.setText("searching..");
    }

    /**
     * Skips the current stranger. It resets the status, may offer feedback, and shows
     * SearchingFragment in null mode, unlike the "again" mode used after a leave.
     */
    @Override
    public void onNextStranger() {
        socket.emit("next", "");
        handler.removeCallbacks(onlineRunnable);
        statusView.setText("searching..");
        showFeedbackIfNeeded();
        currentFragment = SearchingFragment.newInstance(null, topic);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_fragment_holder, currentFragment);
        transaction.commit();
    }

    /**
     * When an ad loads in the foreground it is shown at once. When it loads while paused,
     * adPending is set and onResume shows it later.
     */
    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    if (!inBackground) {
                        interstitialAd.show();
                        adPending = false;
                    } else {
                        adPending = true;
                    }
                }
            }
        });
    }

    /**
     * Tapping the notification reopens HomeActivity. The fixed id 0 makes each notification
     * replace the previous one. The big-picture style is set only for a non-null image, and every
     * caller here passes null.
     */
    private void showNotification(String title, String message, Bitmap image) {
        PendingIntent notifIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.BigPictureStyle bigPictureStyle = null;
        if (image != null) {
            bigPictureStyle = new NotificationCompat.BigPictureStyle().setSummaryText(message).bigPicture(image);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notifspec = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(bigPictureStyle)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(notifIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, notifspec.build());
    }

    /**
     * In a chat, back goes to the fragment's leave confirmation. Anywhere else it disconnects the
     * socket, drops its listeners and finishes, unless the one-second connect window is still
     * open.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment instanceof ChatFragment) {
            ((ChatFragment) currentFragment).showLeaveDialog();
        } else {
            if (socket != null) {
                Log.i(TAG, "disconnecting..");
                socket.disconnect();
                socket.off();
            }

            if (canExit)
                finish();
        }
    }

    /**
     * FLAG_SECURE blocks screenshots unless allowScreenshots is set. Permissions are checked on
     * API 23 and above; below that they are granted at install, so views are set up directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!allowScreenshots) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_home);
        activity = this;

        // Set the window background.
        getWindow().setBackgroundDrawableResource(R.drawable.bg_chat_screen);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("topic"))
                topic = extras.getString("topic");
        }

        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
        remoteConfig.setConfigSettings(configSettings);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            checkPermissions();
        } else
            initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        inBackground = true;
    }

    /**
     * Continues when the permissions are now held. If a rationale can still be shown, it asks
     * again through checkPermissions; otherwise the activity finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult()");
        switch (requestCode) {
            case 101:
                if (hasPermissions(activity, PERMISSIONS) || shouldShowRationale(activity))
                    checkPermissions();
                else
                    finish();
                break;
            default:
                break;
        }
    }

    /**
     * Disconnects and removes all listeners so that no socket event reaches the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            socket.disconnect();
            socket.off();
        }
    }

    /**
     * Shows an ad that finished loading while the activity was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        if (interstitialAd != null) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                adPending = false;
            }
        }
    }
}
