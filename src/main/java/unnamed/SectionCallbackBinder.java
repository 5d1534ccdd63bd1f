/*
 * Animator update listener that ties an int array to a StoreFragment.SectionHandler. On every
 * frame of the ValueAnimator it is attached to, it calls the handler's handleResult with that same
 * array and the animator, so the handler can read the animator's current value.
 */
package unnamed;

import com.nineoldandroids.animation.ValueAnimator;

final class SectionCallbackBinder
  implements ValueAnimator.AnimatorUpdateListener
{
  private final StoreFragment.SectionHandler owner;
  private final int[] sections;

  private SectionCallbackBinder(StoreFragment.SectionHandler paramSectionHandler, int[] paramArrayOfInt)
  {
    this.owner = paramSectionHandler;
    this.sections = paramArrayOfInt;
  }

  public static ValueAnimator.AnimatorUpdateListener create(StoreFragment.SectionHandler paramSectionHandler, int[] paramArrayOfInt)
  {
    return new SectionCallbackBinder(paramSectionHandler, paramArrayOfInt);
  }

  public void onAnimationUpdate(ValueAnimator paramStoppable)
  {
    this.owner.handleResult(this.sections, paramStoppable);
  }
}
