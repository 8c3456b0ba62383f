package rentenia.indiachat.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.e_2;
import com.a.a.h.b.j;

import rentenia.indiachat.R;

import java.io.File;

public class ImageViewerFragment extends l {


   private String imageName;
    private ImageViewerListener listener;
    private boolean fromLocal=false;
    public static ImageViewerFragment newInstance(String imageName,boolean fromLocal) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_name", imageName);
        bundle.putBoolean("fromLocal", fromLocal);
        fragment.g(bundle);
        return fragment;
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the layout to mUse for the fragment.

        return inflater.inflate(R.layout.fragment_full_screen_image, container, false);
    }

    @Override
    public void a(Context context) {
        super.a(context);



    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // dialog style 2: no frame
        a(2,
                R.style.MyCustomTheme);
        if (h() != null) {
            imageName = h().getString("image_name");
            fromLocal = h().getBoolean("fromLocal");
        }

    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

        if(fromLocal)
            e_2.a(i()).
                    a(new File(imageName)).a(R.drawable.placehoder)
                    .a(imageView);
        else {
            String url = "https://chat-server.example:4000/api/post/image/" + imageName;
            e_2.a(i()).
                    a(url).a(R.drawable.placehoder).a(com.a.a.d.b.b_2.ALL)
                    .a(new com.a.a.h.d_2<String, com.a.a.d.d.b.b_2>() {

                        @Override
                        public boolean a(com.a.a.d.d.b.b_2 resource, String model, j<com.a.a.d.d.b.b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean a(Exception e, String model, j<com.a.a.d.d.b.b_2> target, boolean isFirstResource) {
                            return false;
                        }
                    }).a(imageView);
        }

    }

    @Override
    public void c() {
        super.c();
        listener = null;
    }

    public interface ImageViewerListener {

    }
}
