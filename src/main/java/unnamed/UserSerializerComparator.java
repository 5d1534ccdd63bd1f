package unnamed;

import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.util.Comparator;

/**
 * Holds no state, so one instance is shared. The order comes from LeagueRankingCallback.compareByRank.
 */
final class UserSerializerComparator implements Comparator {
   private static final UserSerializerComparator instance = new UserSerializerComparator();

   private UserSerializerComparator() {
   }

   public static Comparator getInstance() {
      return instance;
   }

   @Override
   public int compare(Object first, Object second) {
      // Raw Comparator: a list holding anything but UserSerializer throws ClassCastException here.
      return LeagueRankingCallback.compareByRank((UserSerializer)first, (UserSerializer)second);
   }
}
