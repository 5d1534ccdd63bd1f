/*
 * Shared stateless comparator that casts both arguments to UserSerializer and leaves the ordering
 * to LeagueRankingCallback.compareByRank. WealthyRankingCallback sorts the fetched list with it,
 * and any other element type throws ClassCastException.
 */
package unnamed;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.util.Comparator;

final class AscendingRankComparator
  implements Comparator
{
  private static final AscendingRankComparator INSTANCE = new AscendingRankComparator();

  private AscendingRankComparator() {}

  public static Comparator getInstance()
  {
    return INSTANCE;
  }

  public int compare(Object paramObject1, Object paramObject2)
  {
    return LeagueRankingCallback.compareByRank((UserSerializer)paramObject1, (UserSerializer)paramObject2);
  }
}
