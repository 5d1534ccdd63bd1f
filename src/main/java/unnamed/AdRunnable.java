/*
 * Wraps a StoreFragment.SectionHandler.AdHandler as a Runnable; each run calls the owner's handle
 * method and does nothing else.
 */
package unnamed;

final class AdRunnable
  implements Runnable
{
  private final StoreFragment.SectionHandler.AdHandler owner;

  private AdRunnable(StoreFragment.SectionHandler.AdHandler paramAdHandler)
  {
    this.owner = paramAdHandler;
  }

  public static Runnable create(StoreFragment.SectionHandler.AdHandler paramAdHandler)
  {
    return new AdRunnable(paramAdHandler);
  }

  public void run()
  {
    this.owner.handle();
  }
}
