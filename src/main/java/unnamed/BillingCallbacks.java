package unnamed;

/**
 * The listeners of the Bazaar billing steps (see BazaarBilling): setup, purchase and consume.
 */
public class BillingCallbacks {

    /**
     * Hears whether the billing service is there.
     */
    public interface CheckCallback {
        void onBillingChecked(BazaarResult result);
    }

    /**
     * Hears how a purchase ended; the payload is null unless it succeeded.
     */
    public interface EventListener {
        void onPurchaseFinished(BazaarResult result, Payload payload);
    }

    /**
     * Hears whether a purchase was consumed.
     */
    public interface ConsumeCallback {
        void onPurchaseVerified(Payload payload, BazaarResult result);
    }
}
