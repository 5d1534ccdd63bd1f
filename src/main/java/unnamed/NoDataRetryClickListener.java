/*
 * Click listener for the no-data page's retry button, which WealthyRankingFragment.showNoData sets
 * up. Each click goes to onRetryClick, which requests the ranking again.
 */
package unnamed;

import android.view.View;

final class NoDataRetryClickListener
  implements View.OnClickListener
{
  private final WealthyRankingFragment owner;

  private NoDataRetryClickListener(WealthyRankingFragment paramRankingFragment4)
  {
    this.owner = paramRankingFragment4;
  }

  public static View.OnClickListener create(WealthyRankingFragment paramRankingFragment4)
  {
    return new NoDataRetryClickListener(paramRankingFragment4);
  }

  public void onClick(View paramView)
  {
    this.owner.onRetryClick(paramView);
  }
}
