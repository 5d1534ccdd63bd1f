/*
 * Adapts StoreFragment to BillingCallbacks.CheckCallback by passing the BazaarResult of
 * onBillingChecked, unchanged, to the fragment's onBillingSetupResult.
 */
package unnamed;

final class OwnerEventForwarderD
  implements BillingCallbacks.CheckCallback
{
  private final StoreFragment owner;

  private OwnerEventForwarderD(StoreFragment paramStoreFragment)
  {
    this.owner = paramStoreFragment;
  }

  public static BillingCallbacks.CheckCallback create(StoreFragment paramStoreFragment)
  {
    return new OwnerEventForwarderD(paramStoreFragment);
  }

  public void onBillingChecked(BazaarResult paramBazaarResult)
  {
    this.owner.onBillingSetupResult(paramBazaarResult);
  }
}
