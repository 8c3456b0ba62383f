/*
 * Shows the waiting screen while the app looks for a chat partner, with the start button and
 * searching layout toggled by the "type" argument. Type "again" shows a "Chat again" button that
 * starts a search through ConnectionCallback.onStartSearch; any other type, including none, shows
 * the searching layout at once and schedules an 8-second message saying others are busy. The
 * message is posted on a Handler created in onCreate and removed in onStop, so a pending one is
 * dropped when the fragment stops.
 */
package rentenia.indiachat.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import rentenia.indiachat.R;
import rentenia.indiachat.callback.ConnectionCallback;

public class SearchingFragment extends Fragment {


    private ViewGroup searchingLayout;
    private String searchType;
    /**
     * Replaces the status text, including any topic line set in onViewCreated.
     */
    Runnable busyMessageTask = new Runnable() {
        public void run() {

            statusText.setText("Seems like other Strangers are too busy in Chat! Please wait...");

        }
    };
    private Handler timeoutHandler;
    private ConnectionCallback interactionHandler;
    private TextView statusText;
    private String topic;

    private void scheduleBusyMessage() {
        // Posts busyMessageTask to run 8000 ms later on the main thread's handler.
        timeoutHandler.postDelayed(busyMessageTask, 8000);
    }
    public static SearchingFragment newInstance(String type, String topic) {
        SearchingFragment fragment = new SearchingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("topic",topic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the layout to mUse for the fragment.

        return inflater.inflate(R.layout.fragment_again, container, false);
    }

    /**
     * Fails immediately, with a RuntimeException naming the context, when the host does not
     * implement ConnectionCallback, instead of failing later at the cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement ConnectionCallback, throw an exception
        if (!(context instanceof ConnectionCallback)) {
            throw new RuntimeException(
                    context.toString()
                            + " must implement ConnectionCallback");
        }
        interactionHandler = (ConnectionCallback) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is optional; a missing one leaves its field null.
        if (getArguments() != null) {
            if (getArguments().containsKey("type")) {
                searchType = getArguments().getString("type");
            }
            if (getArguments().containsKey("topic")) {
                topic = getArguments().getString("topic");
            }
        }
        // Created here, before onViewCreated can schedule the busy message on it.
        timeoutHandler = new Handler();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchingLayout = (ViewGroup) view.findViewById(R.id.lay_searching);
        statusText = (TextView) view.findViewById(R.id.tv_search_status);
        // Without a topic the layout's own status text stays until the busy message replaces it.
        if(topic!=null){
            statusText.setText("Searching for stranger in "+topic);
        }
        final Button startButton = (Button) view.findViewById(R.id.btn_start);

        // "next" and the default case behave identically; only "again" waits for the user to press
        // start.
        if (searchType != null && searchType.equals("again"))
            startButton.setText("Chat again");
        else if(searchType != null && searchType.equals("next")){
            searchingLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            scheduleBusyMessage();
        }
        else{
            searchingLayout.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
            scheduleBusyMessage();
        }
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored once the fragment has detached and the callback is cleared; a
                // click does not schedule the busy message.
                if (interactionHandler != null) {
                    searchingLayout.setVisibility(View.VISIBLE);
                    startButton.setVisibility(View.GONE);
                    interactionHandler.onStartSearch();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so no click after detaching can reach the activity.
        interactionHandler = null;


    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending busy message so it cannot update the status text after the fragment
        // stops.
        timeoutHandler.removeCallbacks(busyMessageTask);
    }


}
