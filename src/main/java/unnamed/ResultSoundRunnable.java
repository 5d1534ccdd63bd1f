/*
 * Defers the static ResultAnimationListener.callPlaySound, with the listener captured at creation,
 * until run.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.ResultAnimationListener;

public final class ResultSoundRunnable implements Runnable {
  private final ResultAnimationListener listener;

  private ResultSoundRunnable(ResultAnimationListener listener) {
    this.listener = listener;
  }

  /**
   * The private constructor makes this factory the only way in.
   */
  public static Runnable create(ResultAnimationListener listener) {
    return new ResultSoundRunnable(listener);
  }

  @Override
  public void run() {
    ResultAnimationListener.callPlaySound(listener);
  }
}
