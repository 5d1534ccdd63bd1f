/*
 * Runnable that holds a StoreFragment and two lists fixed at creation. When run, it calls
 * animateGridEntrance with both lists, keeping the order in which they were given.
 */
package unnamed;

import java.util.List;

final class StoreGridEntranceTask
  implements Runnable
{
  private final StoreFragment owner;
  private final List first;
  private final List second;

  private StoreGridEntranceTask(StoreFragment paramStoreFragment, List paramList1, List paramList2)
  {
    this.owner = paramStoreFragment;
    this.first = paramList1;
    this.second = paramList2;
  }

  public static Runnable create(StoreFragment paramStoreFragment, List paramList1, List paramList2)
  {
    return new StoreGridEntranceTask(paramStoreFragment, paramList1, paramList2);
  }

  public void run()
  {
    this.owner.animateGridEntrance(this.first, this.second);
  }
}
