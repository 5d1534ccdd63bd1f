package unnamed;

/**
 * Binds a fixed int array to a progress listener, so handleResult gets those sections and the
 * finished Stoppable.
 */
final class SectionCallbackBinder
  implements Stoppable.ProgressListener
{
  private final StoreFragment.SectionHandler owner;
  private final int[] sections;

  private SectionCallbackBinder(StoreFragment.SectionHandler paramSectionHandler, int[] paramArrayOfInt)
  {
    this.owner = paramSectionHandler;
    this.sections = paramArrayOfInt;
  }

  public static Stoppable.ProgressListener create(StoreFragment.SectionHandler paramSectionHandler, int[] paramArrayOfInt)
  {
    return new SectionCallbackBinder(paramSectionHandler, paramArrayOfInt);
  }

  public void onResult(Stoppable paramStoppable)
  {
    this.owner.handleResult(this.sections, paramStoppable);
  }
}
