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
import android.support.v4.b.af;
import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.w;
import android.support.v7.a.c_2;
import android.support.v7.a.d_2;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import b.a.b.b_2;
import b.a.b.e_2;
import b.a.c.a_2;

import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;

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

public class HomeActivity extends d_2 implements ChatCallback, ConnectionCallback {

    private static final String TAG = HomeActivity.class.getSimpleName();
    private static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private TextView statusView;
    private Activity activity;
    private Handler handler;
    private boolean inBackground = false;
    private boolean adPending = false;
    private int stateCount = 0;
    private int messageCount = 0;
    private int totalMessages = 0;
    private boolean canExit = true;
    h interstitialAd;
    com.google.firebase.b.a_2 remoteConfig;
    private m currentFragment;
    private r fragmentManager;
    private boolean allowScreenshots = false;
    private boolean liveCamEnabled = true;
    private Toolbar toolbar;
    private String topic;
    private e_2 socket;

    Runnable onlineRunnable = new Runnable() {
        @Override
        public void run() {
            statusView.setText("online");
        }
    };

    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (android.support.v4.b.a_2.b(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void connectSocket(String full_secret) {
        try {
            canExit = false;
            b_2.a_2 options = new b_2.a_2();
            options.m = "version_code=" + AppUtils.getVersionCode(activity) + "&app_package=" + getApplicationContext().getPackageName() + "&secret_key=" + full_secret;

            socket = b_2.a("https://chat-server.example:4000", options);
            socket.a("connect", new a_2.a_3() {
                @Override
                public void a(Object... args) {
                    Log.i(TAG, "connected");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("token", AppClass.chatDatabase.getAuthToken());
                        socket.a("authenticate", object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }).a("state", new a_2.a_3() {
                @Override
                public void a(Object... args) {
                    Log.i(TAG, "status " + args[0].toString());
                    onStateUpdate();
                    messageCount = 0;
                    try {
                        JSONObject object = new JSONObject(args[0].toString());
                        String type = object.getString("status");

                        if (isFinishing()) {
                            Log.i(TAG, "activity finishing, return");
                            return;
                        }

                        if (isActivityDestroyed())
                            return;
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
                                    onDisconnect();
                                }
                            });

                        } else if (type.equals("joined")) {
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

                            w transaction = fragmentManager.a();
                            transaction.a(R.id.fl_fragment_holder, currentFragment);
                            if (!isFinishing() && !isActivityDestroyed()) {
                                transaction.b();
                            }
                        } else if (type.equals("left")) {
                            //stranger left
                            handler.removeCallbacks(onlineRunnable);
                            ConversationDao.getInstance(HomeActivity.this).deleteAll();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    statusView.setText("disconnected");
                                    showFeedbackIfNeeded();
                                }
                            });

                            currentFragment = SearchingFragment.newInstance("again", topic);
                            w transaction = fragmentManager.a();
                            transaction.a(R.id.fl_fragment_holder, currentFragment);

                            if (!isFinishing() && !isActivityDestroyed()) {
                                transaction.b();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).a("chat message", new a_2.a_3() {
                @Override
                public void a(Object... args) {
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
                            if (object.getInt("type") == 1 || object.getInt("type") == 2) {
                                showNotification("Stranger", "Stranger sent you a picture!", null);
                            } else
                                showNotification("Stranger", object.getString("text"), null);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).a("receipt", new a_2.a_3() {
                @Override
                public void a(Object... args) {
                    Log.i(TAG, "receipt " + args[0].toString());
                    if (currentFragment == null || !(currentFragment instanceof ChatFragment))
                        return;

                    ((ChatFragment) currentFragment).updateMessageStatus(args[0].toString());
                    if (inBackground) {

                    }
                }
            }).a("typing", new a_2.a_3() {
                @Override
                public void a(Object... args) {
                    Log.i(TAG, "receipt " + args[0].toString());
                    if (currentFragment == null || !(currentFragment instanceof ChatFragment))
                        return;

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
            }).a("unauthorized", new a_2.a_3() {
                @Override
                public void a(Object... args) {
                    Log.i(TAG, "client is unauthorized");
                    AppClass.chatDatabase.setAuthToken(null);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(HomeActivity.this, "Please try once again!", Toast.LENGTH_SHORT).show();
                        }
                    });

                    finish();
                }
            }).a("disconnect", new a_2.a_3() {
                @Override
                public void a(Object... args) {
                    Log.i(TAG, "disconnect");
                    ConversationDao.getInstance(HomeActivity.this).deleteAll();
                    finish();
                }
            });

            if (!socket.e()) {
                Log.i(TAG, "new connecting");
                socket.b();
            } else {
                Log.i(TAG, "already skipping");
            }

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

    private static void requestPermissions(final Context context) {
        if (shouldShowRationale(context)) {
            new c_2.a_2(context)
                    .b("We require requested permissions to in order to function correctly.")
                    .a("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.support.v4.b.a_2.a((Activity) context, PERMISSIONS, 101);
                        }
                    })
                    .b("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) context).finish();
                        }
                    })
                    .c();
        } else
            android.support.v4.b.a_2.a((Activity) context, PERMISSIONS, 101);
    }

    private static boolean shouldShowRationale(Context context) {
        boolean shouldShow = false;
        for (int i = 0; i < PERMISSIONS.length; i++) {
            if (android.support.v4.b.a_2.a((Activity) context, PERMISSIONS[i])) {
                shouldShow = true;
                break;
            }
        }
        return shouldShow;
    }

    private void checkPermissions() {
        if (hasPermissions(activity, PERMISSIONS)) {
            initViews();
        } else {
            requestPermissions(activity);
        }
    }

    private void onStateUpdate() {
        stateCount++;
        Log.i(TAG, "counter is" + stateCount);
        if (!inBackground && stateCount > 5) {
            stateCount = 0;
            showAd();
        }
    }

    private void maybeShowAdOnMessage() {
        if (!inBackground && messageCount > 18) {
            messageCount = 0;
            showAd();
        }
    }

    private void showAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.google.android.gms.ads.c_2 adRequest = new com.google.android.gms.ads.c_2.a_2()
                        .a();
                interstitialAd.a(adRequest);
            }
        });
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);
        f().a(false);
        initInterstitialAd();

        statusView = (TextView) findViewById(R.id.tv_status);
        handler = new Handler();

        fragmentManager = e();
        currentFragment = SearchingFragment.newInstance(null, topic);
        w transaction = fragmentManager.a();
        transaction.a(R.id.fl_fragment_holder, currentFragment);
        transaction.b();

        long mustGetDuration = 3600 * 8;
        remoteConfig.a(mustGetDuration).a(this, new com.google.android.gms.c.a_2<Void>() {
            @Override
            public void a(com.google.android.gms.c.b_2<Void> task) {
                if (task.a()) {
                    remoteConfig.b();
                    String secret_key = remoteConfig.b("app_auth_code");
                    String decrypt_key = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

                    try {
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

    private boolean isActivityDestroyed() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? isDestroyed() : false;
    }

    private void showFeedbackIfNeeded() {
        if (totalMessages > 80 && !AppClass.chatDatabase.isRateFinished() && !AppClass.chatDatabase.isRateNever()) {
            w transaction = e().a();
            transaction.a(RateUsFragment.newInstance("", false), "").b();
        }
        totalMessages = 0;
    }

    @Override
    public void onText(String text) {
        socket.a("read", text);
    }

    @Override
    public void onJson(JSONObject object) {
        messageCount++;
        totalMessages++;
        maybeShowAdOnMessage();
        socket.a("chat message", object);
    }

    @Override
    public void onConnect() {
        socket.a("leave", "");
        handler.removeCallbacks(onlineRunnable);
        statusView.setText("disconnected");
        showFeedbackIfNeeded();
        currentFragment = SearchingFragment.newInstance("again", topic);
        w transaction = fragmentManager.a();
        transaction.a(R.id.fl_fragment_holder, currentFragment);
        transaction.a();
    }

    @Override
    public void onFinished() {
        socket.a("typing", '1');
    }

    @Override
    public void onDisconnect() {
        socket.a("start", "");
        statusView.setText("searching..");
    }

    @Override
    public void onReconnect() {
        socket.a("next", "");
        handler.removeCallbacks(onlineRunnable);
        statusView.setText("searching..");
        showFeedbackIfNeeded();
        currentFragment = SearchingFragment.newInstance(null, topic);
        w transaction = fragmentManager.a();
        transaction.a(R.id.fl_fragment_holder, currentFragment);
        transaction.a();
    }

    public void initInterstitialAd() {
        interstitialAd = new h(this);
        interstitialAd.a(getString(R.string.interstitial_ad_unit_id));

        interstitialAd.a(new com.google.android.gms.ads.a_2() {
            @Override
            public void c() {
            }

            @Override
            public void a() {
                super.a();
                if (interstitialAd.a()) {
                    if (!inBackground) {
                        interstitialAd.b();
                        adPending = false;
                    } else {
                        adPending = true;
                    }
                }
            }
        });
    }

    private void showNotification(String title, String message, Bitmap image) {
        PendingIntent notifIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        af.b_2 bigPictureStyle = null;
        if (image != null) {
            bigPictureStyle = new af.b_2().a(message).a(image);
        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        af.d_2 notifspec = new af.d_2(this)
                .a(R.mipmap.ic_launcher)
                .a(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .a(title)
                .b(message)
                .a(bigPictureStyle)
                .a(true)
                .a(soundUri)
                .a(notifIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(0, notifspec.a());
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null && currentFragment instanceof ChatFragment) {
            ((ChatFragment) currentFragment).showLeaveDialog();
        } else {
            if (socket != null) {
                Log.i(TAG, "disconnecting..");
                socket.d();
                socket.g();
            }

            if (canExit)
                finish();
        }
    }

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

        remoteConfig = com.google.firebase.b.a_2.a();
        com.google.firebase.b.e_2 configSettings = new com.google.firebase.b.e_2.a_2()
                .a();
        remoteConfig.a(configSettings);
        i.a(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socket != null) {
            socket.d();
            socket.g();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inBackground = false;
        if (interstitialAd != null) {
            if (interstitialAd.a()) {
                interstitialAd.b();
                adPending = false;
            }
        }
    }
}
