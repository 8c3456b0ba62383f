package rentenia.indiachat.view.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import rentenia.indiachat.AppClass;
import rentenia.indiachat.R;

public class RateUsFragment extends l {


    private boolean shown=false;
    private Button submitButton;
    private Button laterButton;
    private TextView neverAskView;
    private RatingBar ratingBar;
    private RateUsListener listener;
    public static RateUsFragment newInstance(String type, boolean shown) {
        RateUsFragment fragment = new RateUsFragment();
        Bundle bundle = new Bundle();
        fragment.g(bundle);
        return fragment;
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the layout to mUse for the fragment.
        b(false);
        return inflater.inflate(R.layout.fragment_rate_us, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);


    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (h() != null) {

        }
    }


    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        submitButton=(Button)view.findViewById(R.id.btn_rate_submit);
        laterButton=(Button)view.findViewById(R.id.btn_rate_later);
        neverAskView=(TextView)view.findViewById(R.id.tv_never_ask);

        ratingBar = (RatingBar)view.findViewById(R.id.rb_RateUs);
        submitButton.setOnClickListener(clickListener);
        laterButton.setOnClickListener(clickListener);
        neverAskView.setOnClickListener(clickListener);

         if(AppClass.chatDatabase.getNoCount()> 3){
             neverAskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void c() {
        super.c();
        listener = null;
    }

    View.OnClickListener clickListener  = new   View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_rate_submit:
                    float rating = ratingBar.getRating();
                    if (rating == 0) {
                        Toast.makeText(i(), "Please provide us Rating", Toast.LENGTH_SHORT).show();
                        break;
                    } else if(rating>= 3){
                        Toast.makeText(i(), "Please rate us on PlayStore", Toast.LENGTH_SHORT).show();
                        String packageName = i().getPackageName();
                        try {
                            a(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        }
                        catch(ActivityNotFoundException anfe) {
                            a(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                    } else{
                        Toast.makeText(i(), "Thank You!", Toast.LENGTH_SHORT).show();
                    }
                    AppClass.chatDatabase.setRateFinished(true);
                    a();
                    break;
                case R.id.btn_rate_later:
                    int count = AppClass.chatDatabase.getNoCount()+1;
                    AppClass.chatDatabase.setNoCount(count);
                    a();
                    break;
                case R.id.tv_never_ask:
                    AppClass.chatDatabase.setRateNever(true);
                    a();
                    break;
            }



        }
    };

    public interface RateUsListener {

    }
}
