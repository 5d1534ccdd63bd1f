/*
 * Continues the profile intro after the name row's fade-in. At start it shows the name row. At end
 * it animates the action buttons for another user, or the friend-list button for the own profile,
 * then the title, and the wheels 200 ms later.
 */
package unnamed;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ProfileIntroListener extends AnimatorListenerAdapter {


    private final ProfileFragment fragment;

    ProfileIntroListener(ProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator tween) {
        try {
            fragment.nameContainer.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnimationEnd(Animator tween) {
        try {
            if (!fragment.isOwnProfile) {
                fragment.animateButtons();
            } else {
                fragment.animateFriendListIn();
            }

            fragment.animateFunctionTitle();
            // This goes through the fragment's handler, so onPause drops it while it is pending.
            fragment.handler.postDelayed(this::animateWheelsIn, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void animateWheelsIn() {
        fragment.animateWheels();
    }
}
