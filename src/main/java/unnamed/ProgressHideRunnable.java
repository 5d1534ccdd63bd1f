package unnamed;

/**
 * Posted by finishProgress to hide the progress view after its 1000 ms delay.
 */
final class ProgressHideRunnable
  implements Runnable
{
  private final RankingFragment4 owner;

  private ProgressHideRunnable(RankingFragment4 paramRankingFragment4)
  {
    this.owner = paramRankingFragment4;
  }

  public static Runnable create(RankingFragment4 paramRankingFragment4)
  {
    return new ProgressHideRunnable(paramRankingFragment4);
  }

  public void run()
  {
    this.owner.hideProgress();
  }
}
