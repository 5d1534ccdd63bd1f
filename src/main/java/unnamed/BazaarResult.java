package unnamed;

import ir.cafebazaar.pardakht.InAppBillingService;

/**
 * The answer of a Bazaar billing step: the service's response code, 0 for success.
 */
public class BazaarResult {
    private final int response;

    public BazaarResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == InAppBillingService.RESULT_OK;
    }
}
