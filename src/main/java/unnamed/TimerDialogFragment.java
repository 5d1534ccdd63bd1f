/*
 * Shows a countdown dialog with a title, a description, a progress bar and a numeric counter, all
 * running from the full duration down to zero. setTimerValues must be called before the view is
 * created, because setupViews reads those values to set the texts and to start a ValueAnimator
 * that runs from 1 to 0 over durationInMs. setDescriptionText can replace the description while
 * the dialog is showing.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.ValueAnimator;

import ir.talbetro.ninjaquiz.R;

public class TimerDialogFragment extends BaseDialogFragment {
    private ProgressView progressView;
    private TextView counterText;
    private View mainView;
    /**
     * Given in milliseconds. The counter shows whole seconds.
     */
    private int durationInMs;
    private int titleId;
    private int descriptionId;
    private TextView descriptionTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mainView = inflater.inflate(R.layout.dialog_timer, container);
        // setup views to have their content ready
        try {
            if (isAdded()) {
                setupViews(mainView);
            }
            mainView.post(() -> bounceIn());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainView;
    }

    final void bounceIn() {
        YoYo.with(Techniques.BounceInUp).playOn(mainView);
    }

    private void setupViews(View mainView) {
        TextView titleTxt = (TextView) mainView.findViewById(R.id.popup_title);
        descriptionTxt = (TextView) mainView.findViewById(R.id.popup_description);
        try {
            if (isAdded()) {
                titleTxt.setText(getString(titleId));
                descriptionTxt.setText(getString(descriptionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // let's animate timer bar
        try {
            progressView = (ProgressView) mainView.findViewById(R.id.progressCounter);
            counterText = (TextView) mainView.findViewById(R.id.counter);
            // The initial counter shows whole seconds. Example: 5000 ms shows "5".
            counterText.setText(NumberFormatter.format(String.valueOf(durationInMs / 1000)));
            // One animator value drives both the bar and the counter. The bar shows it directly as
            // a fraction, and the counter scales it by the duration.
            ValueAnimator animationTool = ValueAnimator.ofFloat(1f, 0f);
            animationTool.addUpdateListener(valueAnimator -> updateProgress(valueAnimator));
            animationTool.setDuration(durationInMs).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        try {
            progressView.setProgress((Float) valueAnimator.getAnimatedValue());
            // Remaining seconds are truncated. Example: value 0.43 with 5000 ms gives 2.15, shown
            // as 2.
            counterText.setText(NumberFormatter.format(String.valueOf((int) (((float) valueAnimator.getAnimatedValue()) * durationInMs / 1000f))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDescriptionText(int descriptionId) {
        try {
            // Applied only while the fragment is added. descriptionTxt is assigned in setupViews.
            if (isAdded()) {
                try {
                    descriptionTxt.setText(getString(descriptionId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTimerValues(int durationInMs, int titleId, int descriptionId) {
        this.durationInMs = durationInMs;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
    }
}
