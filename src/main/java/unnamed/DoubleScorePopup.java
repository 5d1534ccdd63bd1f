/*
 * Runs a popup as one chain of YoYo animations: the card bounces in, an icon bounces and fades,
 * the round score and its title appear, an x2 badge pops, and then the detail row fades away.
 * After that the new score and its title come in, followed by two bursts of star glyphs and six
 * fixed stars. Each step starts the next from an onAnimationEnd listener, a post or a handler
 * delay, so the order is fixed. If a step throws, the exception is caught and printed, and the
 * steps after it do not start. configure must run before the view is built, because bindViews
 * reads its texts, and onDestroy cancels whatever the shared handler still holds.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

/**
 * Double score popup
 */
public class DoubleScorePopup extends BaseDialogFragment {

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * fragment. The auto-close and all star timings go through it, and onDestroy removes them
     * when the popup goes away.
     */
    Handler handler = new Handler();

    /**
     * May be null. It gets onAccept when the action button's pulse completes, and onCancel from
     * onDismiss on every dismissal, including the one that directly follows onAccept.
     */
    private DialogCallbacks listener;

    /**
     * Set only by configure and read only in bindViews, so a change made after the view exists is
     * never shown.
     */
    private String title;
    private String description;
    private String buttonText;
    /**
     * Read in bindViews to decide whether the close button is shown and wired. configure does not
     * set it.
     */
    private boolean showCloseButton;
    /**
     * Holds txt_title, the caption above the score. bindViews has its own local variable with this
     * name for popup_title, which hides this field only inside that method.
     */
    private TextView titleText;
    /**
     * One view shows score first and newScore later. showScoreTotal swaps the text between the
     * two.
     */
    private TextView scoreText;
    /**
     * Bounced in by animateIconIn. The popupIcon inside it is faded out afterwards by hideIcon.
     */
    private RelativeLayout popupIconContainer;
    private TextView popupIcon;
    /**
     * Receives the 24 star TextViews that spawnStars and spawnBadgeStars add while the popup runs.
     */
    private RelativeLayout starContainer;
    /**
     * Faded out after the badge. showScoreTotal then makes it visible again and sets its alpha
     * back to 1.
     */
    private LinearLayout scoreDetailContainer;
    /**
     * Kept so the entrance, the auto-close and the big-star lookup can reach the layout after
     * onCreateView has returned.
     */
    View rootView;

    /**
     * Shown first, in the round-score step.
     */
    private int score;
    /**
     * Shown second, after the badge, in the new-score step.
     */
    private int newScore;
    TextView doubleBadge;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, because the fragment returns the view and its
        // container attaches it.
        rootView = inflater.inflate(R.layout.dialog_double_score, container, false);
        try {
            bindViews(rootView);
            // Posting to the view's queue delays the entrance until after onCreateView. If
            // bindViews throws, the entrance is never posted and the view stays still.
            rootView.post(() -> showPopup());
        }catch (Exception e){e.printStackTrace();}
        return rootView;
    }

    /**
     * Plays BounceInUp on the whole card. When it ends, the icon step starts and the 12-second
     * auto-close is queued.
     */
    final void showPopup() {
        YoYo.with(Techniques.BounceInUp).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator tween) {
                animateIconIn();
                // The auto-close runs 12 s after the entrance ends, unless the popup is destroyed
                // first.
                handler.postDelayed(() -> animateCloseButton(), 12*1000);
            }

            // Belongs to the anonymous listener and runs from the handler. The second duration
            // call replaces 350 with 600, so the slide-out lasts 600 ms before dismiss.
            final void animateCloseButton() {
                try {
                    YoYo.with(Techniques.SlideOutDown)
                            .duration(350)
                            .withListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator tween) {
                                    try {
                                        dismiss();
                                    }catch (Exception e){e.printStackTrace();}
                                }
                            })
                            .duration(600)
                            .playOn(rootView);
                }catch (Exception e){e.printStackTrace();}
            }
        })
        .playOn(rootView);
    }

    /**
     * Looks up every view the animations touch, fills the static texts and chooses which buttons
     * appear. It assumes configure has already set the texts.
     */
    private void bindViews(View view) {
        starContainer = (RelativeLayout) view.findViewById(R.id.starContainer);

        scoreDetailContainer = (LinearLayout) view.findViewById(R.id.score_detail_container);
        scoreText = (TextView) view.findViewById(R.id.txt_score);
        titleText = (TextView) view.findViewById(R.id.txt_title);
        doubleBadge = (TextView) view.findViewById(R.id.txt_double_badge);
        // The badge text is passed through NumberFormatter, the same formatter used for both
        // scores.
        doubleBadge.setText(NumberFormatter.format("x2"));

        popupIconContainer = (RelativeLayout) view.findViewById(R.id.popup_icon_container);
        popupIcon = (TextView) view.findViewById(R.id.popup_icon);

        // This local is popup_title and is a different view from the titleText field, which holds
        // txt_title.
        TextView titleText = (TextView) view.findViewById(R.id.popup_title);
        titleText.setText(title);

        TextView descText = (TextView) view.findViewById(R.id.popup_description);
        descText.setText(description);

        RelativeLayout buttonsContainer = (RelativeLayout) view.findViewById(R.id.popup_buttonsContainer);
        TextView btnText = (TextView) view.findViewById(R.id.popup_button_text);

        // The action button appears only when buttonText is non-empty. For null or "" the whole
        // button row is removed instead.
        if(!TextUtils.isEmpty(buttonText)) {
            btnText.setText(buttonText);
            buttonsContainer.setOnClickListener(clickedView -> scheduleLayoutAction(buttonsContainer, clickedView));
        }
        else {
            buttonsContainer.setVisibility(View.GONE);
            // With the button gone, the description loses its padding so no empty band is left
            // below it.
            descText.setPadding(0, 0, 0, 0);
        }

        TextView closeButton = (TextView) view.findViewById(R.id.achievementPopup_closeButton);
        if(showCloseButton) {
            closeButton.setVisibility(View.VISIBLE);
            // The close button, when shown, slides the whole card out rather than dismissing at
            // once.
            closeButton.setOnClickListener(clickedView -> animateClose(closeButton, view, clickedView));
        }
        else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the action row and pulses it, handing dismissPopup to SafeViewAnimations.pulse as
     * its callback.
     */
    private void scheduleLayoutAction(RelativeLayout layout, View view) {
        try {
            // This blocks repeat taps from starting a second pulse while the first one runs.
            layout.setClickable(false);
            SafeViewAnimations.pulse(layout, () -> dismissPopup());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Tells the listener the action was accepted, then dismisses. Because dismissing goes through
     * onDismiss, the same listener also gets onCancel right after onAccept.
     */
    final void dismissPopup() {
        if(listener != null) {
            listener.onAccept();
        }
        // isAdded guards against calling dismiss when the fragment is no longer attached by the
        // time the pulse callback runs.
        if (isAdded()) {
            dismiss();
        }
    }

    /**
     * Disables the close button so a second tap cannot start a second slide, then slides container
     * out over 600 ms, since the later duration call wins.
     */
    final void animateClose(TextView closeButton, View container, View clickedView) {
        try {
            closeButton.setClickable(false);
            YoYo.with(Techniques.SlideOutDown)
                    .duration(350)
                    .withListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator tween) {
                                    // The fragment may have been removed during the slide. In that
                                    // case dismiss is skipped.
                                    if (isAdded()) {
                                        try {
                                            dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            })
                    .duration(600)
                    .playOn(container);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Every dismissal reaches this method, whether it comes from the close slide, the auto-close,
     * the accept path or onDestroy.
     */
    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (listener != null) {
                listener.onCancel();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token clears every pending runnable on this handler: the auto-close, the badge
        // pause, all queued stars and the big-star start. Without this they could run against a
        // destroyed fragment.
        handler.removeCallbacksAndMessages(null);
        try {
            // Wrapped in try, so a dismiss that throws at this point is only printed.
            dismiss();
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Stores the popup's texts, both scores and the listener, and returns this so it can be
     * chained. It has to run before onCreateView, since bindViews reads the texts.
     */
    public DoubleScorePopup configure(String title, String description, String buttonText, int score, int newScore, DialogCallbacks listener) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.score = score;
        this.newScore = newScore;
        this.listener = listener;
        return this;
    }

    /**
     * Makes the icon container visible and plays the bloop sound as the 500 ms bounce starts.
     * hideIcon follows when it ends.
     */
    final void animateIconIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                      .withListener(new AnimatorListenerAdapter() {
                          @Override
                          public void onAnimationStart(Animator tween) {
                              try {
                                  popupIconContainer.setVisibility(View.VISIBLE);
                                  SoundPlayer.getInstance().play(R.raw.bloop, false);
                              }catch (Exception e){e.printStackTrace();}
                          }

                          @Override
                          public void onAnimationEnd(Animator tween) {
                              hideIcon();
                          }
                      })
                      .duration(500)
                      .playOn(popupIconContainer);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fades only the inner icon and marks it INVISIBLE, which keeps its space in the layout. It
     * then moves on to the round score.
     */
    private void hideIcon() {
        try {
            YoYo.with(Techniques.FadeOut)
                      .withListener(new AnimatorListenerAdapter() {
                          @Override
                          public void onAnimationEnd(Animator tween) {
                              try {
                                  popupIcon.setVisibility(View.INVISIBLE);
                                  showScore();
                              }catch (Exception e){e.printStackTrace();}
                          }
                      })
                      .duration(500)
                      .playOn(popupIcon);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sets the round score, then posts the bounce so it starts on a later turn of the main loop,
     * after the text change.
     */
    private void showScore() {
        try {
            scoreText.setText(NumberFormatter.format(String.valueOf(score)));
            scoreText.post(() -> animateScoreIn());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The score view becomes visible only when its bounce starts, so the view does not flash
     * before it moves. showTitle follows.
     */
    final void animateScoreIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                      .withListener(new AnimatorListenerAdapter() {
                          @Override
                          public void onAnimationStart(Animator tween) {
                              try {
                                  scoreText.setVisibility(View.VISIBLE);
                              }catch (Exception e){e.printStackTrace();}
                          }

                          @Override
                          public void onAnimationEnd(Animator tween) {
                              showTitle();
                          }
                      })
                      .duration(300)
                      .playOn(scoreText);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Sets the caption for this round's score from resources and posts its entrance.
     */
    private void showTitle() {
        try {
            titleText.setText(getString(R.string.double_score_this_round_score));
            titleText.post(() -> animateTitleIn());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Shows txt_title as its 300 ms FadeInDown starts. showDoubleBadge follows.
     */
    final void animateTitleIn() {
        try {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                titleText.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            showDoubleBadge();
                        }
                    })
                    .duration(300)
                    .playOn(titleText);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Pops the x2 badge with the coin sound, then waits 1 s on the handler before hiding the score
     * details.
     */
    private void showDoubleBadge() {
        try {
            YoYo.with(Techniques.BounceIn).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    try {
                        doubleBadge.setVisibility(View.VISIBLE);
                        SoundPlayer.getInstance().play(R.raw.get_coin, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAnimationEnd(Animator tween) {
                    // This goes through handler, so it is dropped once the popup is destroyed.
                    handler.postDelayed(() -> hideScoreDetailNow(), 1 * 1000);
                }
                // Belongs to the anonymous listener and forwards to the popup's hideScoreDetail.
                void hideScoreDetailNow() {
                    hideScoreDetail();
                }
            }).duration(300).playOn(doubleBadge);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fades the detail row over 300 ms, marks it INVISIBLE and then starts the badge fade-out.
     */
    final void hideScoreDetail() {
        try {
            YoYo.with(Techniques.FadeOut)
                    .withListener(
                            new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator tween) {
                                    try {
                                        scoreDetailContainer.setVisibility(View.INVISIBLE);
                                        hideDoubleBadge();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .duration(300)
                    .playOn(scoreDetailContainer);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fades the badge over 300 ms and marks it INVISIBLE. Only after that is the new score
     * prepared.
     */
    private void hideDoubleBadge() {
        try {
            YoYo.with(Techniques.FadeOut)
                    .withListener(new AnimatorListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            try {
                                doubleBadge.setVisibility(View.INVISIBLE);
                                showScoreTotal();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(300)
                    .playOn(doubleBadge);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Hides the caption and the score, then brings the detail row back. The earlier FadeOut left
     * the row at alpha 0, so setting it visible alone would still show nothing.
     */
    private void showScoreTotal() {
        try {
            titleText.setVisibility(View.INVISIBLE);
            scoreText.setVisibility(View.INVISIBLE);

            scoreDetailContainer.setVisibility(View.VISIBLE);
            scoreDetailContainer.setAlpha(1f);

            // The same scoreText now shows newScore. The post lets the bounce start after the text
            // change.
            scoreText.setText(NumberFormatter.format(String.valueOf(newScore)));
            scoreText.post(() -> animateNewScoreIn());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Bounces the new score in and makes it visible as the bounce starts. showNewTitle follows.
     */
    final void animateNewScoreIn() {
        try {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                scoreText.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {
                            showNewTitle();
                        }
                    })
                    .duration(300)
                    .playOn(scoreText);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Puts the new-score caption into the same txt_title view and posts its entrance.
     */
    private void showNewTitle() {
        try {
            titleText.setText(getString(R.string.double_score_new_score));
            titleText.post(() -> animateNewTitleIn());
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fades the new caption in. When it ends, both star bursts start together, and that is where
     * the text part of the chain finishes.
     */
    final void animateNewTitleIn() {
        try {
            YoYo.with(Techniques.FadeInDown)
                    .withListener(
                            new AnimatorListenerAdapter() {

                                @Override
                                public void onAnimationStart(Animator tween) {
                                    try {
                                        titleText.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAnimationEnd(Animator tween) {
                                    try {
                                        // spawnStars is called first. If it throws,
                                        // spawnBadgeStars is skipped, and so are the big stars
                                        // that depend on it.
                                        spawnStars();
                                        spawnBadgeStars();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .duration(300)
                    .playOn(titleText);
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Adds 12 invisible star glyphs that fill starContainer and sit at its right edge, and queues
     * each one's rotate-out on the handler.
     */
    private void spawnStars() {
        try {
            String fontName = getString(R.string.font_icon_cartoony);

            // The icon font is loaded from the app's assets on each call, using the file name held
            // in a string resource.
            Typeface iconsFont = Typeface.createFromAsset(getActivity().getAssets(), fontName);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Each star's delay is delay + 55*(i+1), and delay then drops by i*20. The resulting
            // delays for i=0..11 are 255, 310, 345, 360, 355, 330, 285, 220, 135, 30, -95 and -240
            // ms.
            int delay = 200;

            for (int i = 0; i < 12; i++) {
                TextView icon = new TextView(getActivity());
                icon.setLayoutParams(params);
                icon.setTypeface(iconsFont);
                icon.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                icon.setText(getString(R.string.icon_cartooni_star));
                icon.setTextColor(getResources().getColor(R.color.app_yellow_light));
                icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                icon.setVisibility(View.INVISIBLE);

                starContainer.addView(icon);

                // The last two delays are negative, so those stars are already due when posted.
                // The stars with higher indexes tend to appear first.
                handler.postDelayed(() -> animateStarOut(icon), delay + (55 * (i + 1)));

                delay -= i * 20;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The star turns visible as its 350 ms RotateOut begins. The view is left in starContainer
     * afterwards.
     */
    private void animateStarOut(TextView icon) {
        try {
            YoYo.with(Techniques.RotateOut)
                      .withListener(new AnimatorListenerAdapter() {

                          @Override
                          public void onAnimationStart(Animator tween) {
                              try {
                                  icon.setVisibility(View.VISIBLE);
                              }catch (Exception e){e.printStackTrace();}
                          }
                      })
                      .duration(350)
                      .playOn(icon);
        }catch (Exception e){e.printStackTrace();}
    }

    // Star animation for badge icon
    private void spawnBadgeStars() {
        // Matches spawnStars but places the glyphs at the left edge, plays the badge sound once,
        // and passes each star's index on.
        try {
            String fontName = getString(R.string.font_icon_cartoony);

            Typeface iconsFont = Typeface.createFromAsset(getActivity().getAssets(), fontName);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            int delay = 200;
            SoundPlayer.getInstance().play(R.raw.get_badge, false);
            for (int i = 0; i < 12; i++) {
                // A final copy of the index lets the lambda tell which star is the twelfth.
                final int index = i;
                TextView icon = new TextView(getActivity());
                icon.setLayoutParams(params);
                icon.setTypeface(iconsFont);
                icon.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                icon.setText(getString(R.string.icon_cartooni_star));
                icon.setTextColor(getResources().getColor(R.color.app_yellow_light));
                icon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                icon.setVisibility(View.INVISIBLE);

                starContainer.addView(icon);

                // This uses the same delay formula as spawnStars, so index 11 is also posted at
                // -240 ms and runs among the first.
                handler.postDelayed(() -> animateStarOutStep(icon, index), delay + (55 * (i + 1)));

                delay -= i * 20;
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Rotates one badge star out. When the star with index 11 ends, it waits 100 ms and then
     * starts the big stars.
     */
    private void animateStarOutStep(TextView icon, int index) {
        YoYo.with(Techniques.RotateOut)
                  .withListener(new AnimatorListenerAdapter() {
                      @Override
                      public void onAnimationStart(Animator tween) {
                          try {
                              icon.setVisibility(View.VISIBLE);
                          }catch (Exception e){e.printStackTrace();}
                      }

                      @Override
                      public void onAnimationEnd(Animator tween) {
                          try {
                              // Only index 11 starts the big stars. Because that star is queued
                              // first, they begin about 450 ms after it starts, while later-queued
                              // stars are still rotating.
                              if(index + 1 == 12) {
                                  handler.postDelayed(() -> animateNextStar(), 100);
                              }
                          }catch (Exception e){e.printStackTrace();}
                      }

                      final void animateNextStar() {
                          animateBigStars(rootView);
                      }
                  })
                  .duration(350)
                  .playOn(icon);
    }

    /**
     * Looks up six fixed stars in view, which is rootView here. The big right and big left stars
     * bounce together. The two middle stars start when the big left one ends, and the two small
     * ones when the middle right one ends.
     */
    final void animateBigStars(View view) {
        try {
            TextView bigRightStar = (TextView) view.findViewById(R.id.bigStarRight);
            TextView bigLeftStar = (TextView) view.findViewById(R.id.bigStarLeft);
            TextView midLeftStar = (TextView) view.findViewById(R.id.midStarLeft);
            TextView midRightStar = (TextView) view.findViewById(R.id.midStarRight);
            TextView smallLeftStar = (TextView) view.findViewById(R.id.smallStarLeft);
            TextView smallRightStar = (TextView) view.findViewById(R.id.smallStarRight);

            YoYo.with(Techniques.BounceIn)
                      .withListener(new AnimatorListenerAdapter() {
                          @Override
                          public void onAnimationStart(Animator tween) {
                              try {
                                  bigRightStar.setVisibility(View.VISIBLE);
                              }catch (Exception e){e.printStackTrace();}
                          }
                      })
                      .duration(300)
                      .playOn(bigRightStar);

            YoYo.with(Techniques.BounceIn)
                      .withListener(new AnimatorListenerAdapter() {
                          @Override
                          public void onAnimationStart(Animator tween) {
                              try {
                                  bigLeftStar.setVisibility(View.VISIBLE);
                              }catch (Exception e){e.printStackTrace();}
                          }

                          // The middle pair starts from the end of the big left star only. The big
                          // right star's listener starts nothing.
                          @Override
                          public void onAnimationEnd(Animator tween) {
                              try {
                                  YoYo.with(Techniques.BounceIn)
                                            .withListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator tween) {
                                                    try {
                                                        midLeftStar.setVisibility(View.VISIBLE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .duration(300)
                                            .playOn(midLeftStar);

                                  YoYo.with(Techniques.BounceIn)
                                            .withListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator tween) {
                                                    try {
                                                        midRightStar.setVisibility(View.VISIBLE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                // The small pair starts from the end of the middle
                                                // right star only, so the fixed stars come in three
                                                // waves of 300 ms each.
                                                @Override
                                                public void onAnimationEnd(Animator tween) {
                                                    try {
                                                        YoYo.with(Techniques.BounceIn)
                                                                .withListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationStart(Animator tween) {
                                                                        try {
                                                                            smallLeftStar.setVisibility(View.VISIBLE);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                })
                                                                .duration(300)
                                                                .playOn(smallLeftStar);

                                                        YoYo.with(Techniques.BounceIn)
                                                                .withListener(new AnimatorListenerAdapter() {
                                                                    @Override
                                                                    public void onAnimationStart(Animator tween) {
                                                                        try {
                                                                            smallRightStar.setVisibility(View.VISIBLE);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }
                                                                })
                                                                .duration(300)
                                                                .playOn(smallRightStar);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .duration(300)
                                            .playOn(midRightStar);
                              }catch (Exception e){e.printStackTrace();}
                          }
                      })
                      .duration(300)
                      .playOn(bigLeftStar);
        }catch (Exception e){e.printStackTrace();}
    }

}
