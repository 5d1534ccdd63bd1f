package ir.talbetro.ninjaquiz.ui.activity;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

import unnamed.SearchUserRunnableThirteen;
import unnamed.SoundPlayer;

/**
 * The opponent's panel sliding in; the versus sound plays once it stands.
 */
public class SearchUserActivity$13 extends AnimatorListenerAdapter {

    final SearchUserActivity activity;

    SearchUserActivity$13(SearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.enemyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.handler.post(SearchUserRunnableThirteen.getInstance());
    }

    public static void onComplete() {
        SoundPlayer.getInstance().play(R.raw.vs, false);
    }
}
