/*
 * Defers the fade-in of one ranking row: RankingAdapter.scheduleFadeIn posts it with a delay, and
 * run then passes the captured row view to the adapter's fadeIn.
 */
package unnamed;

import android.view.View;

final class AdSectionRunnable
  implements Runnable
{
  private final WealthyRankingFragment.RankingAdapter owner;
  private final View view;

  private AdSectionRunnable(WealthyRankingFragment.RankingAdapter paramRankingAdapter, View paramView)
  {
    this.owner = paramRankingAdapter;
    this.view = paramView;
  }

  public static Runnable create(WealthyRankingFragment.RankingAdapter paramRankingAdapter, View paramView)
  {
    return new AdSectionRunnable(paramRankingAdapter, paramView);
  }

  public void run()
  {
    this.owner.fadeIn(this.view);
  }
}
