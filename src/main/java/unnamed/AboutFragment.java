/*
 * Builds the about screen and plays its entrance sequence. onCreateView inflates the layout and
 * asks the hosting MainActivity to show its toolbar and close button and to hide its question
 * button. It then wires three tappable areas, each of which pulses before it acts. One second
 * after setup, a chain of animations begins: the logo container fades in, which starts two
 * branches. One branch runs the company logo, then the bottom container, then the page sound; the
 * other, 300 ms later, runs the made-by text and then the version text. Each step's end callback
 * checks getView() so the chain stops once the view is destroyed, and the sound follows resume,
 * pause and view destruction.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

public class AboutFragment extends RankingPageFragment {
    private TextView companyLogo;
    private TextView madeByText;
    private TextView versionText;
    FrameLayout logoContainer;
    private RelativeLayout bottomContainer;
    private LinearLayout buttonContainer;
    private RelativeLayout telegramContainer;
    private RelativeLayout contactUsContainer;
    /**
     * Raw sound resource id, used as the key for every SoundPlayer play, pause and resume call on
     * this screen.
     */
    private int aboutPageRes = R.raw.about_page;
    /**
     * Holds the delayed start of the logo animation and of the made-by animation, so that
     * onDestroyView can cancel both with one call.
     */
    Handler handler = new Handler();

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).hideQuestionButton();

        initViews(view);

        return view;
    }

    private void initViews(View rootView) {
        logoContainer = (FrameLayout) rootView.findViewById(R.id.logo_container);
        companyLogo = (TextView) rootView.findViewById(R.id.idek_logo);
        logoContainer.setOnClickListener(v -> onLogoClick(v));
        madeByText = (TextView) rootView.findViewById(R.id.made_by_idek);

        versionText = (TextView) rootView.findViewById(R.id.version_text);
        // The version name is run through NumberFormatter before it is appended after the
        // localized "version" label and a space.
        versionText.setText(getString(R.string.version) + " " + (NumberFormatter.format(AppUtils.getVersionName())));

        bottomContainer = (RelativeLayout) rootView.findViewById(R.id.bottom_container);
        buttonContainer = (LinearLayout) rootView.findViewById(R.id.button_container);
        telegramContainer = (RelativeLayout) rootView.findViewById(R.id.telegramContainer);
        UiUtils.setTintedBackground(getResources(), telegramContainer, R.color.app_blue, R.drawable.result_score_purple_bg);
        telegramContainer.setOnClickListener(v -> onTelegramClick(v));
        contactUsContainer = (RelativeLayout) rootView.findViewById(R.id.contactUsContainer);
        UiUtils.setTintedBackground(getResources(), contactUsContainer, R.color.app_green, R.drawable.result_score_purple_bg);
        contactUsContainer.setOnClickListener(v -> onContactClick(v));

        // Small screens get a compact layout: the contact text loses its padding and drops to 12
        // dp, the two buttons shrink to 40 dp high, and the logo container shrinks to 160 by 160
        // dp.
        if (UiUtils.isSmallScreen(getActivity())) {
            View contactUs = rootView.findViewById(R.id.contact_us_text);
            contactUs.setPadding(0, 0, 0, 0);
            ((TextView) rootView.findViewById(R.id.contact_us_text)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            int buttonHeight = AppUtils.dpToPx(getResources(), 40);
            // A width of 0 with weight 1 makes the two containers split the row evenly, and both
            // share this one params object.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, buttonHeight, 1f);
            telegramContainer.setLayoutParams(layoutParams);
            contactUsContainer.setLayoutParams(layoutParams);
            int paddingHorizontal = getResources().getDimensionPixelSize(R.dimen.global_padding_mediumLarge);
            int paddingBottom = getResources().getDimensionPixelSize(R.dimen.global_padding);
            buttonContainer.setPadding(paddingHorizontal, 0, paddingHorizontal, paddingBottom);

            int size = AppUtils.dpToPx(getResources(), 160);
            // The existing layout params are changed in place, which works because the view has
            // not been laid out yet.
            logoContainer.getLayoutParams().height = size;
            logoContainer.getLayoutParams().width = size;
        }

        // Posted on the handler rather than the view, so that removeCallbacksAndMessages in
        // onDestroyView cancels it if the user leaves within the first second.
        handler.postDelayed(() -> animateLogo(), 1000);
    }

    final void onLogoClick(View v) {
        // The website opens only from the pulse's completion callback, after the pulse animation
        // has played.
        SafeViewAnimations.pulse(logoContainer, ()-> openWebsite());
    }

    final void openWebsite() {
        try {
            // Any failure, such as having no activity that can handle the view intent, is caught
            // and logged, so the tap then does nothing.
            Intent viewIntent = AppUtils.createViewIntent(getString(R.string.idekAddress));
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void onTelegramClick(View v) {
        SafeViewAnimations.pulse(telegramContainer, ()-> openContactEmail());
    }

    final void openContactEmail() {
        // Opens Telegram through StoreNavigator.
        StoreNavigator.openTelegram(getActivity());
    }

    final void onContactClick(View v) {
        SafeViewAnimations.pulse(contactUsContainer, ()-> openDrawer());
    }

    final void openDrawer() {
        ((MainActivity)getActivity()).openFeedbackFragment(false);
    }

    @Override
    public String getTitle2() {
        // Reads the string through the application context, so the title can be built even when
        // the fragment is not attached.
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.about_ant_contact);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onResume() {
        // Resumes the page sound that animateBottom started; this pairs with the pause in onPause.
        SoundPlayer.getInstance().resume(aboutPageRes);
        super.onResume();
    }

    @Override
    public void onPause() {
        SoundPlayer.getInstance().pause(aboutPageRes);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // A null token removes every pending callback on this handler, including a not-yet-run
        // animateLogo or animateMadeBy.
        handler.removeCallbacksAndMessages(null);
        // Releases the shared SoundPlayer instance as a whole, not just this screen's sound.
        SoundPlayer.getInstance().release();
        super.onDestroyView();
    }

    final void animateLogo() {
        try {
            // Visibility is set in onAnimationStart, so the logo container becomes visible exactly
            // when its 500 ms fade-in begins.
            YoYo.with(Techniques.FadeInUp).withListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator anim) {
                    try {
                        logoContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationEnd(Animator anim) {
                    // A null view means the fragment's view was destroyed during the animation;
                    // returning here stops the rest of the chain.
                    if (getView() == null) return;
                    animateCompanyLogo();
                    // The company logo starts at once and the made-by text 300 ms later, so the
                    // two branches overlap. Both still end in sequence: the bottom container and
                    // then the sound, or the version text.
                    handler.postDelayed(() -> animateMadeBy(), 300);
                }
            }).duration(500).playOn(logoContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void animateCompanyLogo() {
        try {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator anim) {
                    try {
                        companyLogo.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationEnd(Animator anim) {
                    if (getView() == null) return;
                    // The bottom container is chained only after the company logo, so it is the
                    // last element of this branch to appear.
                    animateBottom();
                }
            }).duration(500).playOn(companyLogo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    final void animateMadeBy() {
        try {
            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator anim) {
                    try {
                        madeByText.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationEnd(Animator anim) {
                    if (getView() == null) return;
                    // The version text always follows the made-by text and ends its branch.
                    animateVersion();
                }
            }).duration(500).playOn(madeByText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void animateVersion() {
        try {
            // This animation has no end callback because nothing follows the version text.
            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator anim) {
                    try {
                        versionText.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }


            }).duration(500).playOn(versionText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void animateBottom() {
        try {
            YoYo.with(Techniques.FadeInUp).withListener(new AnimatorListenerAdapter() {
                public void onAnimationStart(Animator anim) {
                    try {
                        bottomContainer.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                public void onAnimationEnd(Animator anim) {
                    try {
                        // The sound plays only once the bottom container has fully appeared and
                        // only while the view still exists; any error from the player is logged.
                        if (getView() == null) return;
                        SoundPlayer.getInstance().play(aboutPageRes, false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).duration(500).playOn(bottomContainer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
