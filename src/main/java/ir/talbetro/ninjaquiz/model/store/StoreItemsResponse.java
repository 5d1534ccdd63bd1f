/*
 * Carries two lists, store packages under store and coin packages under zarrabkhune. Nothing here
 * assigns them, so they stay null unless filled reflectively.
 */
package ir.talbetro.ninjaquiz.model.store;

import java.io.Serializable;
import java.util.List;

public class StoreItemsResponse implements Serializable {

    private List<StorePackage> store;
    private List<CoinPackage> zarrabkhune;

    public List<StorePackage> getStore() {
        return store;
    }

    public List<CoinPackage> getZarrabkhune() {
        return zarrabkhune;
    }
}
