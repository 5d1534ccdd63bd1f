/*
 * Click listener bound to a StoreFragment; each click passes the clicked view to the fragment's
 * showHelpDialog.
 */
package unnamed;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  private final StoreFragment owner;

  private RefreshClickListener(StoreFragment paramStoreFragment)
  {
    this.owner = paramStoreFragment;
  }

  public static View.OnClickListener create(StoreFragment paramStoreFragment)
  {
    return new RefreshClickListener(paramStoreFragment);
  }

  public void onClick(View paramView)
  {
    this.owner.showHelpDialog(paramView);
  }
}
