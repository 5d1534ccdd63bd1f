/*
 * Adapts StoreFragment to BillingCallbacks.ConsumeCallback. The payload and BazaarResult given to
 * onPurchaseVerified are passed on unchanged, in the same order, to the fragment's
 * onConsumeResult.
 */
package unnamed;

final class OwnerEventForwarderA
  implements BillingCallbacks.ConsumeCallback
{
  private final StoreFragment owner;

  private OwnerEventForwarderA(StoreFragment paramStoreFragment)
  {
    this.owner = paramStoreFragment;
  }

  public static BillingCallbacks.ConsumeCallback create(StoreFragment paramStoreFragment)
  {
    return new OwnerEventForwarderA(paramStoreFragment);
  }

  public void onPurchaseVerified(Payload paramPayload, BazaarResult paramBazaarResult)
  {
    this.owner.onConsumeResult(paramPayload, paramBazaarResult);
  }
}
