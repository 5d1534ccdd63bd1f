/*
 * Runnable that, when run, passes the list captured at creation to
 * StoreFragment.purchaseStorePackage, so the call can be posted and made later with the same list.
 */
package unnamed;

import java.util.List;

final class LoadListTask
  implements Runnable
{
  private final StoreFragment owner;
  private final List items;

  private LoadListTask(StoreFragment paramStoreFragment, List paramList)
  {
    this.owner = paramStoreFragment;
    this.items = paramList;
  }

  public static Runnable create(StoreFragment paramStoreFragment, List paramList)
  {
    return new LoadListTask(paramStoreFragment, paramList);
  }

  public void run()
  {
    this.owner.purchaseStorePackage(this.items);
  }
}
