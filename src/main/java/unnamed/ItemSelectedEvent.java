package unnamed;

import ir.talbetro.ninjaquiz.model.store.StoreItem;

/**
 * The user has picked a store item (an avatar) in the grid.
 */
public class ItemSelectedEvent {
    private final StoreItem item;

    public ItemSelectedEvent(StoreItem item) {
        this.item = item;
    }

    public StoreItem getItem() {
        return item;
    }
}
