package rentenia.indiachat.view;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import io.socket.client.IO;
import io.socket.client.Socket;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;
import rentenia.indiachat.database.ConversationDao;
import rentenia.indiachat.view.dialog.ImageViewerFragment;
import rentenia.indiachat.view.dialog.RateUsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs HomeActivity end to end against a live chat server over socket.io and a media server over
 * HTTP. A second socket plays the stranger and records each event it gets as "name firstArg" in
 * strangerGot. setUp puts an ANDROID_ID on the device, grants storage, publishes an auth code
 * encrypted under that id's bytes and stores a fresh login token. The helpers poll while running
 * main-looper tasks, read private fields by reflection, and count stored rows through
 * ConversationDao. tearDown takes both sockets down, so one test's connection does not carry into
 * the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Sixteen ASCII characters, so its bytes form a 16-byte AES key for the published code.
     */
    private static final String ANDROID_ID = "0123456789abcdef";
    /**
     * Socket callbacks add from socket threads while the test thread reads, hence a copy-on-write
     * list.
     */
    private final List<String> strangerGot = new CopyOnWriteArrayList<>();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private Socket stranger;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Granted here so setup goes past the permission request; storagePermissions denies them
        // itself.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ANDROID_ID.getBytes("UTF-8"), "AES"));
        // The published value is "secret" encrypted under the ANDROID_ID bytes and Base64 without
        // line breaks.
        FirebaseRemoteConfig.publish("app_auth_code", Base64.encodeToString(cipher.doFinal("secret".getBytes("UTF-8")), Base64.NO_WRAP));
        AppClass.preferenceStore.setAuthToken(login("app"));
    }

    @After
    public void tearDown() {
        // home stays null in tests that keep their activity elsewhere; the socket is read from a
        // private field.
        Socket socket = home == null ? null : field(home, "socket");
        if (socket != null) {
            // Listeners are removed first, so the disconnect fires no handler after the test has
            // ended.
            socket.off();
            socket.disconnect();
        }
        if (stranger != null) stranger.disconnect();
    }

    private static String login(String device) throws Exception {
        // The nanoTime suffix gives each login its own device id, so the app and the stranger
        // never share one.
        Request request = new Request.Builder().url("https://chat-server.example:4000/api/auth/login")
                .post(new FormBody.Builder().add("android_id", device + System.nanoTime()).build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string()).getString("token");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of running main-looper tasks and sleeping 20 ms, about ten seconds in
        // all.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never came true fails here.
        assertTrue(condition.call());
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private void startHome() throws Exception {
        // setup runs the activity to resumed; the wait then lasts until the app has connected and
        // started searching.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        waitFor(() -> text(R.id.tv_status).equals("searching.."));
    }

    private void startStranger() throws Exception {
        JSONObject auth = new JSONObject().put("token", login("stranger"));
        stranger = IO.socket("https://chat-server.example:4000");
        // Each event's first argument is recorded with its name, giving entries such as "typing 1"
        // that later tests look for.
        for (final String event : new String[]{"state", "chat message", "receipt", "typing"}) {
            stranger.on(event, args -> strangerGot.add(event + " " + args[0]));
        }
        // Authenticates and asks to start only once connected, so both emits reach the server.
        stranger.on(Socket.EVENT_CONNECT, args -> {
            stranger.emit("authenticate", auth);
            stranger.emit("start", "");
        });
        stranger.connect();
    }

    private void pair() throws Exception {
        startHome();
        startStranger();
        // Paired once the status reads online and the chat list exists.
        waitFor(() -> text(R.id.tv_status).equals("online") && home.findViewById(R.id.rv_chat) != null);
    }

    private View row(int position) throws Exception {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.rv_chat);
        // Waits until the list has laid out at least position + 1 children, then returns that
        // child view.
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private int rows() {
        // A fresh cursor each call, closed by try-with-resources, so the count reflects the
        // database now.
        try (Cursor cursor = ConversationDao.getInstance(home).getMessages()) {
            return cursor.getCount();
        }
    }

    private String cell(int row, String column) {
        try (Cursor cursor = ConversationDao.getInstance(home).getMessages()) {
            // Rows are taken in getMessages order, row 0 being its first.
            cursor.moveToPosition(row);
            return cursor.getString(cursor.getColumnIndex(column));
        }
    }

    private String notificationText(int id) {
        Notification notification = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        // Null when no notification with that id has been posted.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void strangerSends(String text, int id, int type) throws Exception {
        // The same JSON shape with text, id and type that the app's own sends are checked against.
        stranger.emit("chat message", new JSONObject().put("text", text).put("id", id).put("type", type));
    }

    private void send(String text) {
        ((TextView) home.findViewById(R.id.et_message)).setText(text);
        home.findViewById(R.id.btn_send).performClick();
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the click's follow-up work on the main looper before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    private static int drawableId(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static boolean loaded(View image) {
        Drawable drawable = ((ImageView) image).getDrawable();
        // A crossfade wraps the image in a TransitionDrawable, so its second layer is checked for
        // the Glide drawable.
        return (drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable) instanceof GlideDrawable;
    }

    private static File jpeg(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 64 by 48 JPEG, overwriting whatever the file held.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private String receivePicture(int type) throws Exception {
        File file = jpeg(new File(home.getCacheDir(), "sent.jpg"));
        Request upload = new Request.Builder().url("https://media-server.example:4000/api/post/add")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("messageid", "9")
                        .addFormDataPart("post_image", "p.jpg", RequestBody.create(MediaType.parse("image/jpeg"), file)).build()).build();
        // The media server returns the stored file's name, which the stranger then sends as
        // message id 9.
        String name = new JSONObject(new OkHttpClient().newCall(upload).execute().body().string()).getString("filename");
        strangerSends(name, 9, type);
        return name;
    }

    /** Storage permissions asked, with the rationale first where Android says so. */
    @Test
    public void storagePermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both denied, so the activity has to ask on start.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity asked = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(asked).getLastRequestedPermission().requestedPermissions[0]);
        // Nothing is shown in the fragment holder while permission is being asked.
        assertEquals(0, ((ViewGroup) asked.findViewById(R.id.fl_fragment_holder)).getChildCount());
        // 101 is the request code the activity uses; with both denied and no rationale it is
        // expected to finish.
        asked.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue("denied with no rationale to show: not asked again", asked.isFinishing());

        // With a rationale due, a dialog comes first and its negative answer finishes the
        // activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        HomeActivity refused = Robolectric.buildActivity(HomeActivity.class).setup().get();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No request is made until the rationale dialog is accepted.
        assertNull(shadowOf(home).getLastRequestedPermission());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Result arrays are empty here, so going on to search rests on the permissions now
        // granted.
        home.onRequestPermissionsResult(101, new String[0], new int[0]);
        waitFor(() -> text(R.id.tv_status).equals("searching.."));
    }

    /** Connect, authenticate and search, with a topic. */
    @Test
    public void connectAndSearch() throws Exception {
        // The topic extra appears in the searching text.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("topic", "Music")).setup().get();
        waitFor(() -> text(R.id.tv_status).equals("searching.."));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_searching).getVisibility());
        assertEquals("Searching for stranger in Music", text(R.id.tv_search_status));
        // Advancing the clock eight seconds while unpaired swaps in the busy message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("Seems like other Strangers are too busy in Chat! Please wait...", text(R.id.tv_search_status));
    }

    /** Paired with a stranger, told by a notification while in background. */
    @Test
    public void pairedWithStranger() throws Exception {
        startHome();
        // A stored row from before the pairing, expected gone once paired.
        ConversationDao.getInstance(home).insertMessage(0, "old", 0, 0);
        // Paused, so the pairing is announced by notification 0.
        controller.pause();
        startStranger();
        waitFor(() -> "connected to new stranger!".equals(notificationText(0)));
        controller.resume();
        waitFor(() -> text(R.id.tv_status).equals("online") && home.findViewById(R.id.rv_chat) != null);
        assertEquals(0, rows());
    }

    /** Send text; its receipts move the row from pending to sent to read. */
    @Test
    public void sendText() throws Exception {
        pair();
        // Empty text stores no row.
        send("");
        assertEquals(0, rows());
        send("hello");
        String id = cell(0, "_id");
        // The id in the sent JSON is the row's _id as a number.
        waitFor(() -> strangerGot.contains("chat message {\"text\":\"hello\",\"id\":" + id + ",\"type\":0}"));
        // The server's receipt turns the pending icon into sent.
        waitFor(() -> drawableId(row(0).findViewById(R.id.iv_status_right)) == R.drawable.ic_msg_sent);
        // A read event naming the row's id turns it into read.
        stranger.emit("read", id);
        waitFor(() -> drawableId(row(0).findViewById(R.id.iv_status_right)) == R.drawable.ic_msg_read);
        assertEquals("hello", ((TextView) row(0).findViewById(R.id.tv_right)).getText().toString());
    }

    /** Receive text: shown on the left, read receipt, notification in background. */
    @Test
    public void receiveText() throws Exception {
        pair();
        strangerSends("hi", 77, 0);
        // The app acknowledges delivery with the message id as a string.
        waitFor(() -> strangerGot.contains("receipt {\"messageid\":\"77\",\"type\":\"delivery\"}"));
        waitFor(() -> ((TextView) row(0).findViewById(R.id.tv_left)).getText().toString().equals("hi"));
        // is_from 1 marks the stranger's messages.
        assertEquals("1", cell(0, "is_from"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lay_left).getVisibility());
        assertTrue(((TextView) row(0).findViewById(R.id.tv_timestamp_left)).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
        controller.pause();
        // In background an incoming text shows as notification 0 with the message as its text.
        strangerSends("still there?", 78, 0);
        waitFor(() -> "still there?".equals(notificationText(0)));
    }

    /** Typing, both ways. */
    @Test
    public void typing() throws Exception {
        pair();
        TextView input = (TextView) home.findViewById(R.id.et_message);
        input.setText("h");
        input.setText("he");
        // Non-empty input hides the picture button.
        assertEquals(View.GONE, home.findViewById(R.id.iv_pick_image).getVisibility());
        // After two seconds of idle clock a typing event goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> strangerGot.contains("typing 1"));
        Thread.sleep(200);
        // Two keystrokes must still give only one typing event; the sleep lets any extra event
        // arrive first.
        assertEquals(1, strangerGot.stream().filter(s -> s.startsWith("typing")).count());
        input.setText("");
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_pick_image).getVisibility());

        // The stranger's typing shows in the status, which falls back to online after two seconds.
        stranger.emit("typing", "1");
        waitFor(() -> text(R.id.tv_status).equals("typing..."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("online", text(R.id.tv_status));
    }

    /** Send a picture from the chooser; a failed upload is retried; a camera photo is type 2. */
    @Test
    public void sendPicture() throws Exception {
        pair();
        home.findViewById(R.id.iv_pick_image).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File broken = new File(home.getCacheDir(), "broken.jpg");
        // Not a picture, so the first upload is expected to fail with media_status 1.
        Files.write(broken.toPath(), "not a picture".getBytes());
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        waitFor(() -> rows() == 1 && "1".equals(cell(0, "media_status")));
        assertEquals("1", cell(0, "message_type"));
        waitFor(() -> row(0).findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE);

        // The message column holds the local file path; a valid JPEG is written there so the retry
        // can succeed.
        jpeg(new File(cell(0, "message")));
        row(0).findViewById(R.id.btn_upload).performClick();
        // The retried upload sends the server's .jpg filename under the row's own id, as type 1.
        waitFor(() -> strangerGot.stream().anyMatch(s -> s.matches("chat message \\{\"text\":\"\\w+\\.jpg\",\"id\":" + cell(0, "_id") + ",\"type\":1}")));
        // Then the row is marked uploaded, status 2.
        waitFor(() -> "2".equals(cell(0, "media_status")));

        home.findViewById(R.id.iv_pick_image).performClick();
        chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        // A result carrying a "data" bitmap rather than a URI counts as a camera photo, stored as
        // type 2 and uploaded.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitFor(() -> rows() == 2 && "2".equals(cell(1, "media_status")));
        assertEquals("2", cell(1, "message_type"));
    }

    /** Receive a picture from the media server, with the camera mark; notification in background. */
    @Test
    public void receivePicture() throws Exception {
        pair();
        controller.pause();
        // Type 2 is a camera photo, so the left row later shows the camera mark.
        receivePicture(2);
        waitFor(() -> "Stranger sent you a picture!".equals(notificationText(0)));
        controller.resume();
        waitFor(() -> row(0).findViewById(R.id.pb_iv_left).getVisibility() == View.GONE);
        assertTrue(loaded(row(0).findViewById(R.id.iv_left)));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.lay_cam_left).getVisibility());
    }

    /** A tap on a received picture opens it full screen from the server. */
    @Test
    public void viewPicture() throws Exception {
        pair();
        receivePicture(1);
        waitFor(() -> row(0).findViewById(R.id.pb_iv_left).getVisibility() == View.GONE);
        // The tap opens the viewer fragment, added under the tag "", which loads the picture from
        // the server.
        row(0).findViewById(R.id.lay_iv_left).performClick();
        ShadowLooper.idleMainLooper();
        ImageViewerFragment viewer = (ImageViewerFragment) home.getSupportFragmentManager().findFragmentByTag("");
        waitFor(() -> loaded(viewer.getView().findViewById(R.id.iv_image)));
    }

    /** Leave the chat, then chat again. */
    @Test
    public void leaveAndChatAgain() throws Exception {
        pair();
        // Back during a chat asks first; the positive answer leaves, which the stranger sees as
        // status left.
        home.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> strangerGot.contains("state {\"status\":\"left\"}"));
        assertEquals("disconnected", text(R.id.tv_status));
        ShadowLooper.idleMainLooper();
        TextView again = (TextView) home.findViewById(R.id.btn_start);
        // After leaving, the start button offers to chat again.
        assertEquals("Chat again", again.getText().toString());
        again.performClick();
        waitFor(() -> text(R.id.tv_status).equals("searching.."));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_searching).getVisibility());
    }

    /** Next stranger from the menu. */
    @Test
    public void nextStranger() throws Exception {
        pair();
        // Next, once confirmed, leaves and starts a new search with the start button hidden.
        shadowOf(home).clickMenuItem(R.id.menu_next);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> strangerGot.contains("state {\"status\":\"left\"}"));
        ShadowLooper.idleMainLooper();
        assertEquals("searching..", text(R.id.tv_status));
        assertEquals(View.VISIBLE, home.findViewById(R.id.lay_searching).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_start).getVisibility());
    }

    /** The stranger leaves. */
    @Test
    public void strangerLeft() throws Exception {
        pair();
        strangerSends("bye", 1, 0);
        waitFor(() -> rows() == 1);
        stranger.emit("leave", "");
        waitFor(() -> text(R.id.tv_status).equals("disconnected"));
        // Once the stranger leaves, the stored conversation is cleared.
        assertEquals(0, rows());
        waitFor(() -> ((TextView) home.findViewById(R.id.btn_start)).getText().toString().equals("Chat again"));
    }

    private void longChatThenLeave() throws Exception {
        // 81 messages puts the chat above the 80 that leaving must exceed to ask for a rating.
        for (int i = 1; i <= 81; i++) strangerSends("m" + i, i, 0);
        waitFor(() -> rows() == 81);
        stranger.emit("leave", "");
        waitFor(() -> text(R.id.tv_status).equals("disconnected"));
        ShadowLooper.idleMainLooper();
    }

    /** After more than 80 messages, leaving asks for a rating, unless never to be asked; also when it happens while the app is stopped. */
    @Test
    public void rateUsAfterLongChat() throws Exception {
        pair();
        // With rateNever set, no rating fragment may appear.
        AppClass.preferenceStore.setRateNever(true);
        longChatThenLeave();
        assertNull(home.getSupportFragmentManager().findFragmentByTag(""));
        home.findViewById(R.id.btn_start).performClick();
        // The stranger asks to start again so the two can pair anew.
        stranger.emit("start", "");
        waitFor(() -> text(R.id.tv_status).equals("online"));
        AppClass.preferenceStore.setRateNever(false);
        // The second long chat ends while stopped; the rating must appear once restarted and
        // resumed.
        controller.pause().stop();
        longChatThenLeave();
        controller.restart().resume();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("") instanceof RateUsFragment);
    }

    /** A refused sign-in drops the token; a lost link ends the chat. */
    @Test
    public void unauthorizedAndDisconnect() throws Exception {
        // The server never issued this token, so it refuses the sign-in.
        AppClass.preferenceStore.setAuthToken("not-issued");
        HomeActivity refused = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(refused::isFinishing);
        ShadowLooper.idleMainLooper();
        assertNull(AppClass.preferenceStore.getAuthToken());
        assertEquals("Please try once again!", ShadowToast.getTextOfLatestToast());
        // tearDown only cleans up home, so this activity's socket is taken down here.
        Socket refusedSocket = field(refused, "socket");
        refusedSocket.off();
        refusedSocket.disconnect();

        AppClass.preferenceStore.setAuthToken(login("app"));
        startHome();
        ConversationDao.getInstance(home).insertMessage(0, "old", 0, 0);
        ((Socket) field(home, "socket")).disconnect();
        waitFor(home::isFinishing);
        assertEquals(0, rows());
    }

    /** Back outside a chat disconnects, and finishes once the first second is over. */
    @Test
    public void leaveApp() throws Exception {
        startHome();
        Socket socket = field(home, "socket");
        // The first back only disconnects; a second back after one second of clock finishes the
        // activity.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        waitFor(() -> !socket.connected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** An interstitial after more than 18 messages, kept for the resume when loaded in background. */
    @Test
    public void interstitialAds() throws Exception {
        pair();
        // Nineteen sends go past the 18-message mark and show one interstitial.
        for (int i = 0; i < 19; i++) send("m");
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        for (int i = 0; i < 19; i++) send("m");
        controller.pause();
        // Loaded while paused, the ad is kept rather than shown.
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        controller.resume();
        // It is shown on resume, making two logs.
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());
    }
}
