/*
 * Adapts StoreFragment to BillingCallbacks.EventListener. The BazaarResult and payload given to
 * onPurchaseFinished are passed on unchanged, in the same order, to the fragment's
 * onPurchaseFlowResult.
 */
package unnamed;

final class OwnerEventForwarderC
  implements BillingCallbacks.EventListener
{
  private final StoreFragment owner;

  private OwnerEventForwarderC(StoreFragment paramStoreFragment)
  {
    this.owner = paramStoreFragment;
  }

  public static BillingCallbacks.EventListener create(StoreFragment paramStoreFragment)
  {
    return new OwnerEventForwarderC(paramStoreFragment);
  }

  public void onPurchaseFinished(BazaarResult paramBazaarResult, Payload paramPayload)
  {
    this.owner.onPurchaseFlowResult(paramBazaarResult, paramPayload);
  }
}
