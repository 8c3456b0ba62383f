/*
 * Shows one image full screen in a frameless dialog, loaded with Glide either from a local file
 * path or from the chat server by file name. newInstance stores the name and a fromLocal flag in
 * the arguments, onCreate reads them back and applies the no-frame style, and onViewCreated picks
 * the source from the flag.
 */
package rentenia.indiachat.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import rentenia.indiachat.R;

import java.io.File;

public class ImageViewerFragment extends DialogFragment {


   private String imageName;
    private ImageViewerListener listener;
    private boolean fromLocal=false;
    /**
     * With fromLocal true, imageName is a local file path; with false, it is a server file name
     * appended to the image endpoint.
     */
    public static ImageViewerFragment newInstance(String imageName,boolean fromLocal) {
        ImageViewerFragment fragment = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("image_name", imageName);
        bundle.putBoolean("fromLocal", fromLocal);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Define the layout to mUse for the fragment.

        return inflater.inflate(R.layout.fragment_full_screen_image, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because a DialogFragment's style must be chosen before its dialog is
        // created.
        setStyle(STYLE_NO_FRAME,
                R.style.MyCustomTheme);
        if (getArguments() != null) {
            imageName = getArguments().getString("image_name");
            fromLocal = getArguments().getBoolean("fromLocal");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

        // Local files load straight from disk, while remote images use DiskCacheStrategy.ALL, so
        // reopening the same image can be served from disk.
        if(fromLocal)
            Glide.with(getActivity()).
                    load(new File(imageName)).placeholder(R.drawable.placehoder)
                    .into(imageView);
        else {
            String url = "https://chat-server.example:4000/api/post/image/" + imageName;
            Glide.with(getActivity()).
                    load(url).placeholder(R.drawable.placehoder).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface ImageViewerListener {

    }
}
