/*
 * Runnable that, when run, calls the static AnimatedSearchBox.runStopTask on the search box
 * captured by create.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.customui.AnimatedSearchBox;

public final class SearchBoxStopTask implements Runnable {
  private final AnimatedSearchBox searchBox;

  private SearchBoxStopTask(AnimatedSearchBox searchBox) {
    this.searchBox = searchBox;
  }

  public static Runnable create(AnimatedSearchBox searchBox) {
    return new SearchBoxStopTask(searchBox);
  }

  @Override
  public void run() {
    AnimatedSearchBox.runStopTask(searchBox);
  }
}
