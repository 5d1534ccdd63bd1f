package unnamed;

/**
 * The user's coin count has changed; carries the new count.
 */
public class CoinChangedEvent {
    private int coin;

    public CoinChangedEvent(int coin) {
        this.coin = coin;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }
}
