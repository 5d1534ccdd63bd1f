/*
 * Shows one image fetched from a URL, with a spinner while it loads and a placeholder panel if
 * loading fails. The URL must be supplied through setDrawingUrl before the view is created, or it
 * is restored from saved state on recreation. onCreateView inflates the layout, and initViews
 * finds the views, starts the spinner and starts the load. A Glide request listener then stops the
 * spinner and shows or hides the placeholder.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import ir.talbetro.ninjaquiz.R;

public class QuestionFragment extends Fragment {

    private View rootView;
    private RelativeLayout drawingContainer;
    private ImageView drawingImage;
    private LinearLayout placeholder;
    private TextView placeholderTitle;

    private int drawingIndex;
    private String drawingUrl;
    private int drawingCount = 0;
    private ProgressView loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved value is used only when no URL was set directly, so a setter call made before
        // recreation takes priority.
        if (drawingUrl == null && savedInstanceState != null)
            drawingUrl = savedInstanceState.getString("drawingUrl");
        rootView = inflater.inflate(R.layout.fragment_result_drawing, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        drawingContainer = (RelativeLayout) rootView.findViewById(R.id.result_drawing_container);
        placeholder = (LinearLayout) rootView.findViewById(R.id.result_drawing_placeHolder);
        placeholderTitle = (TextView) rootView.findViewById(R.id.result_drawing_placeHolder_title);
        drawingImage = (ImageView) rootView.findViewById(R.id.result_drawing);
        loader = (ProgressView) rootView.findViewById(R.id.result_drawing_loader);
        try {
            loader.start();
            // With a null or empty URL, or a fragment not yet added, no request is made and the
            // spinner keeps running.
            if (isAdded() && !TextUtils.isEmpty(drawingUrl))
                ImageLoader.loadImageWithListener(getActivity(), drawingUrl, drawingImage, 7, resourceListener, DiskCacheStrategy.NONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDrawingIndex(int index) {
        drawingIndex = index;
    }

    public void setDrawingUrl(String drawingUrl) {
        this.drawingUrl = drawingUrl;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the URL lets a recreated fragment reload the same image without the setter being
        // called again.
        outState.putString("drawingUrl", drawingUrl);
    }


    /**
     * Must be initialized before initViews passes it to the loader; field initializers run at
     * construction, well before onCreateView.
     */
    private RequestListener<String, GlideDrawable> resourceListener = new RequestListener<String, GlideDrawable>() {
        @Override
        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

            Logger.debug("glide", "drawing resource not ready");
            try {
                loader.stop();
                // On failure the spinner is stopped but left in place, and the placeholder is
                // shown.
                placeholder.setVisibility(View.VISIBLE);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // Returning false lets Glide continue its default failure handling on the target.
            return false;
        }

        @Override
        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

            Logger.debug("glide", "drawing resource ready");
            try {
                loader.stop();
                // On success both the spinner and the placeholder are removed from layout so only
                // the image remains.
                loader.setVisibility(View.GONE);
                placeholder.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false lets Glide set the loaded drawable on the ImageView as usual.
            return false;
        }
    };

}
