/*
 * Runnable that WealthyRankingFragment.finishProgress posts with a one-second delay; running it
 * calls hideProgress, which sets the progress view to GONE.
 */
package unnamed;

final class ProgressHideRunnable
  implements Runnable
{
  private final WealthyRankingFragment owner;

  private ProgressHideRunnable(WealthyRankingFragment paramRankingFragment4)
  {
    this.owner = paramRankingFragment4;
  }

  public static Runnable create(WealthyRankingFragment paramRankingFragment4)
  {
    return new ProgressHideRunnable(paramRankingFragment4);
  }

  public void run()
  {
    this.owner.hideProgress();
  }
}
