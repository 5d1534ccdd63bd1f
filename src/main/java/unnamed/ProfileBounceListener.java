/*
 * Runs the later intro steps when the profile header's bounce animation starts and ends. At start
 * it shows the top layout and the avatar. At end it fades in the action bar shadow and the basic
 * info.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ProfileBounceListener extends AnimatorListenerAdapter {
    private final ProfileFragment fragment;

    ProfileBounceListener(final ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator tween) {
        try {
            fragment.topLayout.setVisibility(View.VISIBLE);
            fragment.showAvatar();
            // This goes through the fragment's handler, so the fragment's onPause cancels it if it
            // is still pending.
            fragment.handler.postDelayed(this::animateNameAndLastSeen, 600);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void animateNameAndLastSeen() {
        try {
            fragment.animateNameContainer();
            fragment.animateLastSeen();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animator tween) {
        try {
            fragment.animateActionbarShadow();
            fragment.animateBasicInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
