/*
 * Reacts to a result animation on ResultActivity. When the animation starts, the result content
 * becomes visible; when it ends, a runnable built from this listener is posted on the activity's
 * handler 500 ms later. callPlaySound gives outside callers access to the private playSound.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import unnamed.ResultSoundRunnable;
import unnamed.SoundPlayer;

public class ResultAnimationListener extends AnimatorListenerAdapter {
	final ResultActivity activity;

	ResultAnimationListener(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator tween) {
		activity.resultContent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animator tween) {
		activity.handler.postDelayed(ResultSoundRunnable.create(this), 500);
		super.onAnimationEnd(tween);
	}

	/**
	 * Sound player
	 */
	private void playSound() {
		// A playback failure is only printed, so a sound problem cannot interrupt the result
		// screen.
		try {
			SoundPlayer.getInstance().playSound(activity.soundName, false);
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void callPlaySound(ResultAnimationListener instance) {
		instance.playSound();
	}
}
