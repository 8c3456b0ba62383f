/*
 * Drives a chat screen backed by a local conversation store: each sent, received or uploaded
 * message is first written through ConversationDao, then the whole message cursor is reloaded and
 * swapped into ChatAdapter, so the list mirrors the store. Text messages go to the host activity's
 * ChatCallback as JSON carrying the store's row id. Images picked through EasyImage are inserted
 * locally, then compressed and posted as multipart in a background ImageUploadTask, and only after
 * the server replies is the remote file name sent through the callback. The host activity must
 * implement both ChatCallback and ConnectionCallback, and onViewCreated must have run before any
 * message, receipt or upload method, since they use the list and adapter it creates.
 */
package rentenia.indiachat.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import id.zelory.compressor.Compressor;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import rentenia.indiachat.R;
import rentenia.indiachat.adapter.ChatAdapter;
import rentenia.indiachat.callback.ChatCallback;
import rentenia.indiachat.callback.ConnectionCallback;
import rentenia.indiachat.database.ConversationDao;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.EasyImage.ImageSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends Fragment implements ChatAdapter.ItemActionListener {


    /**
     * Read from the arguments in onCreate; when true, sendImage forces every image to type 2
     * whatever its source.
     */
    private boolean developerMode;
    private EditText messageInput;
    private Button sendButton;
    private RecyclerView chatList;
    private static final String TAG = ChatFragment.class.getSimpleName();
    private ChatAdapter chatAdapter;
    /**
     * Latest cursor from ConversationDao.getMessages(); replaced and swapped into the adapter
     * after each change to the store.
     */
    private Cursor messages;
    private Handler handler;
    /**
     * True while no typing-reset task is pending; onTextChanged sets it false when it schedules
     * typingResetTask, so at most one such task waits at a time.
     */
    private boolean typingIdle = true;
    private boolean liveCamEnabled;
    /**
     * Set from the host activity in onAttach; receives outgoing messages, read receipts and typing
     * notifications.
     */
    ChatCallback chatHost;
    private ImageView pickImageView;

    /**
     * Closes the soft keyboard through the focused view's window token; when no view in the
     * activity has focus there is no token to pass, so it does nothing.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View currentFocusedView = getActivity().getCurrentFocus();
        if (currentFocusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    /**
     * Packs both flags into the argument bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static ChatFragment newInstance(boolean liveCamEnabled, boolean developerMode) {

        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("live_cam_status", liveCamEnabled);
        bundle.putBoolean("developer_mode", developerMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void sendImage(File file, ImageSource imageSource) {
        // Type starts at 1 and becomes 2 only for a camera shot while live cam is enabled;
        // developer mode then forces 2 in every case. Example: live cam off, gallery pick,
        // developer mode on gives type 2.
        int type = 1;
        if (liveCamEnabled) {
            if (imageSource == ImageSource.CAMERA)
                type = 2;
            else type = 1;
        } else {
            type = 1;
        }
        if (developerMode) {
            type = 2;
        }
        // Inserting before the upload makes the image appear in the list at once; the returned row
        // id travels with the upload and is the row whose media status the task later updates.
        long returnId = ConversationDao.getInstance(getActivity()).insertMessage(type, file.getAbsolutePath(), 0, 0);
        Log.i(TAG, "initially it is " + returnId);

        // Passing true makes the task scroll to the new last item, which a retry does not do.
        new ImageUploadTask(file, returnId, type, true).execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the layout to mUse for the fragment.
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }


    /**
     * Blocking multipart POST of the image plus the local message id, so it must run off the main
     * thread, as it does inside ImageUploadTask. Returns the raw response body, which the caller
     * parses as JSON.
     */
    public String uploadImage(File file, long messageid) throws IOException {
        // A new client for each call, with 60-second connect and read timeouts; a timeout surfaces
        // as an IOException that marks the upload failed.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .build();
        RequestBody image = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MediaType.parse("multipart/form-data"))
                .addFormDataPart("messageid", String.valueOf(messageid))
                .addFormDataPart("post_image", "xyz.png", image)
                .build();
        Request request = new Request.Builder()
                .url("https://chat-server.example:4000/api/post/add")
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();
        // A non-2xx reply closes the response and throws, which the task turns into media status
        // 1.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            System.out.println(headers.name(i) + ": " + headers.value(i));
        }
        // Reads the entire body into one string.
        return response.body().string();

    }

    /**
     * Asks for confirmation before leaving; the yes handler checks getActivity() because the
     * fragment may have been detached while the dialog was open.
     */
    public void showLeaveDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Leave?")
                .setMessage("Are you sure you want Leave chat?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (getActivity() != null) {
                            ((ConnectionCallback) getActivity()).onLeaveChat();
                            dialog.dismiss();
                        }
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing--close the mDialog
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Hands the result to EasyImage, which decodes the chooser opened with request code 202; a
     * picked file goes straight to sendImage, while a cancel or a picker error changes nothing
     * beyond logging.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult()>> called");
        EasyImage.handleActivityResult(requestCode, resultCode, data, getActivity(), new DefaultCallback() {
            @Override
            public void onCanceled(ImageSource source, int type) {
                super.onCanceled(source, type);

            }

            @Override
            public void onImagePicked(File file, ImageSource source, int type) {
                Log.i(TAG, "onImagePicked()>> called");

                sendImage(file, source);

            }

            @Override
            public void onImagePickerError(Exception error, ImageSource source, int type) {
                Log.i(TAG, "onImagePickerError()>> called");
            }

        });
    }

    /**
     * Casts the host activity to ChatCallback; a host that does not implement it fails here with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        chatHost = (ChatCallback) getActivity();
    }

    /**
     * Without arguments both flags keep their default false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveCamEnabled = getArguments().getBoolean("live_cam_status");
            developerMode = getArguments().getBoolean("developer_mode");
        }
    }

    /**
     * Adds the chat menu; onOptionsItemSelected handles its menu_next item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.chat_fragment, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        messageInput = (EditText) view.findViewById(R.id.et_message);
        // Together with the action-mode callback returning false below, this keeps the selection
        // toolbar, and with it copy and paste, from appearing in the input.
        messageInput.setLongClickable(false);
        messageInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        sendButton = (Button) view.findViewById(R.id.btn_send);
        pickImageView = (ImageView) view.findViewById(R.id.iv_pick_image);

        pickImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 202 is the request code that EasyImage matches when the result comes back in
                // onActivityResult.
                EasyImage.openChooserWithGallery(ChatFragment.this, "Select picture from", 202);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only non-empty text that does not begin with a newline. Example: "\nhi" is
                // ignored, while "hi\n" is sent.
                if (messageInput.getText() != null && !messageInput.getText().toString().equals("")
                        && messageInput.getText().toString().indexOf("\n") != 0) {
                    String text = messageInput.getText().toString();
                    JSONObject message = new JSONObject();
                    try {
                        // Storing first yields the row id; the JSON handed to the host carries
                        // that local id with type 0 for text.
                        long returnId = ConversationDao.getInstance(getActivity()).insertMessage(0, text, 0, 0);
                        Log.i(TAG, "return id is :" + returnId);
                        message.put("text", text);
                        message.put("id", returnId);
                        message.put("type", 0);
                        chatHost.onSendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    // Reloads the full cursor so the new row appears.
                    messages = ConversationDao.getInstance(getActivity()).getMessages();
                    chatAdapter.swapCursor(messages);
                    try {
                        // Scrolls to the last row; any IllegalArgumentException from the scroll is
                        // caught and logged, so the input is still cleared.
                        chatList.smoothScrollToPosition(messages.getCount() - 1);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    // Clearing fires onTextChanged with empty text, which shows the image picker
                    // again.
                    messageInput.setText("");
                }
            }
        });
        handler = new Handler();
        messageInput.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Throttles typing notifications: the first keystroke after an idle spell
                // schedules typingResetTask 2000 ms later, and keystrokes during that wait
                // schedule nothing. Example: steady typing for 5 seconds gives roughly one
                // onTyping call every 2 seconds.
                if (typingIdle) {

                    typingIdle = false;
                    handler.postDelayed(typingResetTask, 2000);
                }

                // The picker icon is hidden while the input holds any text.
                if (s.toString().length() > 0) {
                    pickImageView.setVisibility(View.GONE);
                } else {
                    pickImageView.setVisibility(View.VISIBLE);
                }
            }


        });
        chatList = (RecyclerView) view.findViewById(R.id.rv_chat);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short conversation at the bottom, next to the input.
        manager.setStackFromEnd(true);
        chatList.setLayoutManager(manager);
        chatList.setItemAnimator(new DefaultItemAnimator());
        // Loads the initial cursor; the adapter is built with it, and every later refresh goes
        // through swapCursor.
        messages = ConversationDao.getInstance(getActivity()).getMessages();
        chatAdapter = new ChatAdapter(getActivity(), messages, this);
        chatList.setAdapter(chatAdapter);
        chatAdapter.swapCursor(messages);


    }

    /**
     * Called from ChatAdapter for a failed image; sets its media status to 0, neither the 2
     * written on success nor the 1 written on failure, then uploads the original file again under
     * the same row id without scrolling.
     */
    @Override
    public void onRetry(String filePath, long returnId, int mType) {
        ConversationDao.getInstance(getActivity()).updateMediaStatus(returnId, 0);
        Log.i(TAG, "retrying  " + returnId);
        new ImageUploadTask(new File(filePath), returnId, mType, false).execute();
    }

    /**
     * Only menu_next is handled; the result always comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next:
                showNextDialog();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showNextDialog() {

        // Closes the keyboard first so it is not left open behind the dialog.
        hideKeyboard();
        new AlertDialog.Builder(getActivity())
                .setTitle("Next Stranger?")
                .setMessage("Are you sure you want Leave this chat & connect to new stranger?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The host is told only while the activity exists and is not finishing,
                        // but the dialog is dismissed either way.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            ((ConnectionCallback) getActivity()).onNextStranger();
                        }
                        dialog.dismiss();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing--close the mDialog
                        dialog.dismiss();
                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Parses an incoming JSON message with text, type and id, stores it with 1 as the third
     * argument where outgoing messages pass 0, and refreshes the list on the UI thread. A missing
     * text or type skips everything; a missing id still stores the message but sends no read
     * receipt.
     */
    public void onMessageReceived(String s) {

        try {
            JSONObject jsonObject = new JSONObject(s);
            Log.i(TAG, "message" + jsonObject.getString("text"));
            final String text = jsonObject.getString("text");
            final int type = jsonObject.getInt("type");
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the fragment can detach between posting the
                        // runnable and its running.
                        if (getActivity() != null) {
                            ConversationDao.getInstance(getActivity()).insertMessage(type, text, 1, 0);
                            messages = ConversationDao.getInstance(getActivity()).getMessages();
                            chatAdapter.swapCursor(messages);
                            try {
                                chatList.smoothScrollToPosition(messages.getCount() - 1);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
            // The read receipt is sent from the calling thread, possibly before the posted
            // runnable has stored the message.
            if (chatHost != null)
                chatHost.onMessageRead(jsonObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Class responsible for uploading file to Server
     */
    private class ImageUploadTask extends AsyncTask<Uri, Void, Void> {
        /**
         * Local row id of the image message; it is sent with the upload and receives the outcome
         * status.
         */
        long messageId = 0;
        File file;
        int type;

        /**
         * Runs on the thread that creates the task, the UI thread here, so it refreshes the list
         * at once to show the pending image; it scrolls only for a new pick, not for a retry.
         */
        public ImageUploadTask(File file, long returnId, int type, boolean imageSelectedFromGallery) {
            this.file = file;
            this.messageId = returnId;
            this.type = type;
            messages = ConversationDao.getInstance(getActivity()).getMessages();
            chatAdapter.swapCursor(messages);
            if (imageSelectedFromGallery) {

                chatList.smoothScrollToPosition(messages.getCount() - 1);
            }

        }


        @Override
        protected Void doInBackground(Uri... params) {
            return upload(params);
        }

        /**
         * Runs on the background thread: compresses the image, uploads it, and writes media status
         * 2 on success or 1 on any IOException, including one from compression. A reply that is
         * not the expected JSON leaves status 2 and sends nothing to the host.
         */
        protected Void upload(Uri... params) {
            try {
                File compressedFile = Compressor.getDefault(getActivity())
                        .compressToFile(file);
                String response = uploadImage(compressedFile, messageId);
                ConversationDao.getInstance(getActivity()).updateMediaStatus(messageId, 2);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The id sent onward is the messageid from the server reply, and the text is
                    // the server's file name rather than the local path.
                    long returnId = jsonObject.getInt("messageid");
                    Log.i(TAG, "upload response it is " + returnId);
                    String remoteFileName = jsonObject.getString("filename");
                    JSONObject message = new JSONObject();
                    try {

                        message.put("text", remoteFileName);
                        message.put("id", returnId);
                        message.put("type", type);
                        chatHost.onSendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (IOException e) {
                e.printStackTrace();
                ConversationDao.getInstance(getActivity()).updateMediaStatus(messageId, 1);
            }

            return null;
        }

        /**
         * Called on the UI thread after the upload; reloads the cursor so the list shows the new
         * media status.
         */
        protected void onUploadFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                messages = ConversationDao.getInstance(getActivity()).getMessages();
                chatAdapter.swapCursor(messages);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onUploadFinished(aVoid);
        }
    }

    /**
     * Maps receipt type "sent" to 1 and "delivery" to 2, and any other value to 0. Example:
     * {"messageid": 7, "type": "delivery"} sets row 7 to 2. The store is updated on the calling
     * thread; only the adapter refresh is posted to the UI thread.
     */
    public void updateMessageStatus(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            int returnId = jsonObject.getInt("messageid");
            String status = jsonObject.getString("type");
            int deliveryStatus = 0;
            if (status.equals("sent")) {
                deliveryStatus = 1;
            } else if (status.equals("delivery")) {
                deliveryStatus = 2;
            }
            ConversationDao.getInstance(getActivity()).updateReadStatus(returnId, deliveryStatus);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        messages = ConversationDao.getInstance(getActivity()).getMessages();
                        chatAdapter.swapCursor(messages);

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs 2 seconds after the first keystroke of a burst: re-arms throttling by setting
     * typingIdle back to true, then reports typing to the host.
     */
    Runnable typingResetTask = new Runnable() {

        @Override
        public void run() {
            typingIdle = true;
            chatHost.onTyping();
        }
    };
}
