/*
 * Defers showing a store package dialog. The task keeps a Context, a FragmentManager and a
 * StorePackage. When it runs, it passes all three to DialogFactory.showStorePackageNow, which
 * opens the dialog with the coin flag set and no listener.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import ir.talbetro.ninjaquiz.model.store.StorePackage;

final class DelayedStorePackageTask implements Runnable {
  private final Context context;
  private final FragmentManager fragmentManager;
  private final StorePackage storePackage;

  private DelayedStorePackageTask(Context context, FragmentManager fragmentManager, StorePackage storePackage) {
    this.context = context;
    this.fragmentManager = fragmentManager;
    this.storePackage = storePackage;
  }

  public static Runnable create(Context context, FragmentManager fragmentManager, StorePackage storePackage) {
    return new DelayedStorePackageTask(context, fragmentManager, storePackage);
  }

  @Override
  public void run() {
    DialogFactory.showStorePackageNow(context, fragmentManager, storePackage);
  }
}
