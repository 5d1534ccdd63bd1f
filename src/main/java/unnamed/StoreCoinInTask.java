/*
 * Runnable that calls StoreFragment.animateCoinIn when run, so that step can be posted to run
 * later.
 */
package unnamed;

final class StoreCoinInTask
  implements Runnable
{
  private final StoreFragment owner;

  private StoreCoinInTask(StoreFragment paramStoreFragment)
  {
    this.owner = paramStoreFragment;
  }

  public static Runnable create(StoreFragment paramStoreFragment)
  {
    return new StoreCoinInTask(paramStoreFragment);
  }

  public void run()
  {
    this.owner.animateCoinIn();
  }
}
