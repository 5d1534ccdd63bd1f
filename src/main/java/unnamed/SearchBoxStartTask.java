/*
 * Runnable that, when run, calls the static AnimatedSearchBox.runStartTask on the search box
 * captured by create.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.customui.AnimatedSearchBox;

public final class SearchBoxStartTask implements Runnable {
  private final AnimatedSearchBox searchBox;

  private SearchBoxStartTask(AnimatedSearchBox searchBox) {
    this.searchBox = searchBox;
  }

  public static Runnable create(AnimatedSearchBox searchBox) {
    return new SearchBoxStartTask(searchBox);
  }

  @Override
  public void run() {
    AnimatedSearchBox.runStartTask(searchBox);
  }
}
