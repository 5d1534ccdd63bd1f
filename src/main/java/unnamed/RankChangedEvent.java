package unnamed;

/**
 * The user's rank has changed; carries the new rank.
 */
public class RankChangedEvent {
    private final int rank;

    public RankChangedEvent(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }
}
