package rentenia.indiachat.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.b.m;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ak;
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

import c.aa;
import c.ab;
import c.ac;
import c.s;
import c.v;
import c.w;
import c.x;

import rentenia.indiachat.R;
import rentenia.indiachat.adapter.ChatAdapter;
import rentenia.indiachat.callback.ChatCallback;
import rentenia.indiachat.callback.ConnectionCallback;
import rentenia.indiachat.database.ConversationDao;

import e.a.a.a_2;
import e.a.a.b_2;
import e.a.a.b_2.b_3;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragment extends m implements ChatAdapter.ItemActionListener {


    private boolean developerMode;
    private EditText messageInput;
    private Button sendButton;
    private RecyclerView chatList;
    private static final String TAG = ChatFragment.class.getSimpleName();
    private ChatAdapter chatAdapter;
    private Cursor messages;
    private Handler handler;
    private boolean typingIdle = true;
    private boolean liveCamEnabled;
    ChatCallback chatHost;
    private ImageView pickImageView;

    private void hideKeyboard() {
        // Check if no view has focus:
        View currentFocusedView = i().getCurrentFocus();
        if (currentFocusedView != null) {
            InputMethodManager inputManager = (InputMethodManager) i()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        }
    }

    public static ChatFragment newInstance(boolean liveCamEnabled, boolean developerMode) {

        ChatFragment fragment = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("live_cam_status", liveCamEnabled);
        bundle.putBoolean("developer_mode", developerMode);
        fragment.g(bundle);
        return fragment;
    }

    private void sendImage(File file, b_3 imageSource) {
        int type = 1;
        if (liveCamEnabled) {
            if (imageSource == b_3.CAMERA)
                type = 2;
            else type = 1;
        } else {
            type = 1;
        }
        if (developerMode) {
            type = 2;
        }
        long returnId = ConversationDao.getInstance(i()).insertMessage(type, file.getAbsolutePath(), 0, 0);
        Log.i(TAG, "initially it is " + returnId);

        new ImageUploadTask(file, returnId, type, true).execute();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the layout to mUse for the fragment.
        e(true);
        return inflater.inflate(R.layout.fragment_conversation, container, false);
    }


    public String uploadImage(File file, long messageid) throws IOException {
        x client = new x.a_2()
                .a(60L, TimeUnit.SECONDS)
                .b(60L, TimeUnit.SECONDS)
                .a();
        ab image = ab.a(v.a("image/jpeg"), file);
        w requestBody = new w.a_2()
                .a(v.a("multipart/form-data"))
                .a("messageid", String.valueOf(messageid))
                .a("post_image", "xyz.png", image)
                .a();
        aa request = new aa.a_2()
                .a("https://chat-server.example:4000/api/post/add")
                .a(requestBody)
                .a();
        ac response = client.a(request).a();
        if (!response.c()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        s headers = response.f();
        for (int i = 0; i < headers.a(); i++) {
            System.out.println(headers.a(i) + ": " + headers.b(i));
        }
        return response.g().e();

    }

    public void showLeaveDialog() {
        new android.support.v7.a.c_2.a_2(i())
                .a("Leave?")
                .b("Are you sure you want Leave chat?")
                .a(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (i() != null) {
                            ((ConnectionCallback) i()).onConnect();
                            dialog.dismiss();
                        }
                    }
                })

                .b(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing--close the mDialog
                        dialog.dismiss();
                    }
                })
                .a(android.R.drawable.ic_dialog_alert)
                .c();
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        super.a(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult()>> called");
        b_2.a(requestCode, resultCode, data, i(), new a_2() {
            @Override
            public void a(b_3 source, int type) {
                super.a(source, type);

            }

            @Override
            public void a(File file, b_3 source, int type) {
                Log.i(TAG, "onImagePicked()>> called");

                sendImage(file, source);

            }

            @Override
            public void a(Exception error, b_3 source, int type) {
                Log.i(TAG, "onImagePickerError()>> called");
            }

        });
    }

    @Override
    public void a(Context context) {
        super.a(context);
        chatHost = (ChatCallback) i();
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (h() != null) {
            liveCamEnabled = h().getBoolean("live_cam_status");
            developerMode = h().getBoolean("developer_mode");
        }
    }

    @Override
    public void a(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.chat_fragment, menu);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        messageInput = (EditText) view.findViewById(R.id.et_message);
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
                b_2.a(ChatFragment.this, "Select picture from", 202);
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (messageInput.getText() != null && !messageInput.getText().toString().equals("")
                        && messageInput.getText().toString().indexOf("\n") != 0) {
                    String text = messageInput.getText().toString();
                    JSONObject message = new JSONObject();
                    try {
                        long returnId = ConversationDao.getInstance(i()).insertMessage(0, text, 0, 0);
                        Log.i(TAG, "return id is :" + returnId);
                        message.put("text", text);
                        message.put("id", returnId);
                        message.put("type", 0);
                        chatHost.onJson(message);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    messages = ConversationDao.getInstance(i()).getMessages();
                    chatAdapter.swapCursor(messages);
                    try {
                        chatList.b(messages.getCount() - 1);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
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
                if (typingIdle) {

                    typingIdle = false;
                    handler.postDelayed(typingResetTask, 2000);
                }

                if (s.toString().length() > 0) {
                    pickImageView.setVisibility(View.GONE);
                } else {
                    pickImageView.setVisibility(View.VISIBLE);
                }
            }


        });
        chatList = (RecyclerView) view.findViewById(R.id.rv_chat);
        LinearLayoutManager manager = new LinearLayoutManager(i());
        manager.a(true);
        chatList.setLayoutManager(manager);
        chatList.setItemAnimator(new ak());
        messages = ConversationDao.getInstance(i()).getMessages();
        chatAdapter = new ChatAdapter(i(), messages, this);
        chatList.setAdapter(chatAdapter);
        chatAdapter.swapCursor(messages);


    }

    @Override
    public void onRetry(String filePath, long returnId, int mType) {
        ConversationDao.getInstance(i()).updateMediaStatus(returnId, 0);
        Log.i(TAG, "retrying  " + returnId);
        new ImageUploadTask(new File(filePath), returnId, mType, false).execute();
    }

    @Override
    public boolean a(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_next:
                showNextDialog();
                break;
            default:
                break;
        }
        return super.a(item);
    }

    public void showNextDialog() {

        hideKeyboard();
        new android.support.v7.a.c_2.a_2(i())
                .a("Next Stranger?")
                .b("Are you sure you want Leave this chat & connect to new stranger?")
                .a(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (i() != null && !i().isFinishing()) {
                            ((ConnectionCallback) i()).onReconnect();
                        }
                        dialog.dismiss();
                    }
                })

                .b(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        //do nothing--close the mDialog
                        dialog.dismiss();
                    }
                })

                .a(android.R.drawable.ic_dialog_alert)
                .c();
    }

    public void onMessageReceived(String s) {

        try {
            JSONObject jsonObject = new JSONObject(s);
            Log.i(TAG, "message" + jsonObject.getString("text"));
            final String text = jsonObject.getString("text");
            final int type = jsonObject.getInt("type");
            if (i() != null && !i().isFinishing()) {
                i().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (i() != null) {
                            ConversationDao.getInstance(i()).insertMessage(type, text, 1, 0);
                            messages = ConversationDao.getInstance(i()).getMessages();
                            chatAdapter.swapCursor(messages);
                            try {
                                chatList.b(messages.getCount() - 1);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
            if (chatHost != null)
                chatHost.onText(jsonObject.getString("id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void c() {
        super.c();
    }

    /**
     * Class responsible for uploading file to Server
     */
    private class ImageUploadTask extends AsyncTask<Uri, Void, Void> {
        long messageId = 0;
        File file;
        int type;

        public ImageUploadTask(File file, long returnId, int type, boolean imageSelectedFromGallery) {
            this.file = file;
            this.messageId = returnId;
            this.type = type;
            messages = ConversationDao.getInstance(i()).getMessages();
            chatAdapter.swapCursor(messages);
            if (imageSelectedFromGallery) {

                chatList.b(messages.getCount() - 1);
            }

        }


        @Override
        protected Void doInBackground(Uri... params) {
            return upload(params);
        }

        protected Void upload(Uri... params) {
            try {
                File compressedFile = a.a.a.a_2.a(i())
                        .a(file);
                String response = uploadImage(compressedFile, messageId);
                ConversationDao.getInstance(i()).updateMediaStatus(messageId, 2);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    long returnId = jsonObject.getInt("messageid");
                    Log.i(TAG, "upload response it is " + returnId);
                    String remoteFileName = jsonObject.getString("filename");
                    JSONObject message = new JSONObject();
                    try {

                        message.put("text", remoteFileName);
                        message.put("id", returnId);
                        message.put("type", type);
                        chatHost.onJson(message);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } catch (IOException e) {
                e.printStackTrace();
                ConversationDao.getInstance(i()).updateMediaStatus(messageId, 1);
            }

            return null;
        }

        protected void onUploadFinished(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                messages = ConversationDao.getInstance(i()).getMessages();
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
            ConversationDao.getInstance(i()).updateReadStatus(returnId, deliveryStatus);
            if (i() != null) {
                i().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        messages = ConversationDao.getInstance(i()).getMessages();
                        chatAdapter.swapCursor(messages);

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    Runnable typingResetTask = new Runnable() {

        @Override
        public void run() {
            typingIdle = true;
            chatHost.onFinished();
        }
    };
}
