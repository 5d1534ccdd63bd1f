package unnamed;

import ir.talbetro.ninjaquiz.model.store.CoinPackage;

/**
 * The user has tapped a coin package to buy it; carries the package and its list position.
 */
public class BuyCoinEvent {
    private final int position;
    private final CoinPackage coinPackage;

    public BuyCoinEvent(int position, CoinPackage coinPackage) {
        this.position = position;
        this.coinPackage = coinPackage;
    }

    public int getPosition() {
        return position;
    }

    public CoinPackage getCoinPackage() {
        return coinPackage;
    }

    public CoinPackage getPackage() {
        return coinPackage;
    }
}
