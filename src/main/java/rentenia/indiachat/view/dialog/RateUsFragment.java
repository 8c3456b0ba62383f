/*
 * Non-cancelable rating dialog whose three buttons record the user's choice in
 * AppClass.preferenceStore and then close it. Submitting requires a non-zero rating: 3 or more
 * opens the app's store listing, anything lower just thanks the user, and both mark rating as
 * finished. "Later" increments a stored count, and once that count exceeds 3 the "never ask"
 * option becomes visible and can set a permanent opt-out.
 */
package rentenia.indiachat.view.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;

public class RateUsFragment extends DialogFragment {


    private boolean shown=false;
    private Button submitButton;
    private Button laterButton;
    private TextView neverAskView;
    private RatingBar ratingBar;
    private RateUsListener listener;
    public static RateUsFragment newInstance(String type, boolean shown) {
        RateUsFragment fragment = new RateUsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * The dialog is made non-cancelable here, so back presses and outside taps do not close it;
     * only the three buttons dismiss it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the layout to mUse for the fragment.
        setCancelable(false);
        return inflater.inflate(R.layout.fragment_rate_us, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        submitButton=(Button)view.findViewById(R.id.btn_rate_submit);
        laterButton=(Button)view.findViewById(R.id.btn_rate_later);
        neverAskView=(TextView)view.findViewById(R.id.tv_never_ask);

        ratingBar = (RatingBar)view.findViewById(R.id.rb_RateUs);
        submitButton.setOnClickListener(clickListener);
        laterButton.setOnClickListener(clickListener);
        neverAskView.setOnClickListener(clickListener);

         // Example: after the fourth "Later" the stored count is 4, so the next time this dialog
         // opens the never-ask link is shown.
         if(AppClass.preferenceStore.getNoCount()> 3){
             neverAskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * One listener serves all three views and dispatches on the clicked view's id.
     */
    View.OnClickListener clickListener  = new   View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rate_submit:
                    float rating = ratingBar.getRating();
                    // A zero rating shows a prompt and leaves the switch without saving anything
                    // or dismissing.
                    if (rating == 0) {
                        Toast.makeText(getActivity(), "Please provide us Rating", Toast.LENGTH_SHORT).show();
                        break;
                    } else if(rating>= 3){
                        Toast.makeText(getActivity(), "Please rate us on PlayStore", Toast.LENGTH_SHORT).show();
                        String packageName = getActivity().getPackageName();
                        try {
                            // Tries the market: scheme first, which a store app handles; when no
                            // activity can handle it, falls back to the web listing for the same
                            // package.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        }
                        catch(ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    } else{
                        Toast.makeText(getActivity(), "Thank You!", Toast.LENGTH_SHORT).show();
                    }
                    // Reached for any non-zero rating, high or low.
                    AppClass.preferenceStore.setRateFinished(true);
                    dismiss();
                    break;
                case R.id.btn_rate_later:
                    // Each "Later" adds one to the stored count that decides when the never-ask
                    // link appears.
                    int count = AppClass.preferenceStore.getNoCount()+1;
                    AppClass.preferenceStore.setNoCount(count);
                    dismiss();
                    break;
                case R.id.tv_never_ask:
                    // Stores the opt-out flag and closes the dialog.
                    AppClass.preferenceStore.setRateNever(true);
                    dismiss();
                    break;
            }



        }
    };

    public interface RateUsListener {

    }
}
