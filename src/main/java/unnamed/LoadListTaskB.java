/*
 * Runnable that, when run, passes the list captured at creation to
 * StoreFragment.purchaseCoinPackage, so the call can be posted and made later with the same list.
 */
package unnamed;

import java.util.List;

final class LoadListTaskB
  implements Runnable
{
  private final StoreFragment owner;
  private final List items;

  private LoadListTaskB(StoreFragment paramStoreFragment, List paramList)
  {
    this.owner = paramStoreFragment;
    this.items = paramList;
  }

  public static Runnable create(StoreFragment paramStoreFragment, List paramList)
  {
    return new LoadListTaskB(paramStoreFragment, paramList);
  }

  public void run()
  {
    this.owner.purchaseCoinPackage(this.items);
  }
}
