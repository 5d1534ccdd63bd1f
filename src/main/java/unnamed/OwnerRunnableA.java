package unnamed;

/**
 * Runnable with no state of its own; running it calls the owner's animateCoinIn.
 */
final class OwnerRunnableA
  implements Runnable
{
  private final StoreFragment owner;

  private OwnerRunnableA(StoreFragment paramStoreFragment)
  {
    this.owner = paramStoreFragment;
  }

  public static Runnable create(StoreFragment paramStoreFragment)
  {
    return new OwnerRunnableA(paramStoreFragment);
  }

  public void run()
  {
    this.owner.animateCoinIn();
  }
}
