package unnamed;

/**
 * The double-score badge's animation listener, whose score detail CallbackRunnable hides.
 */
interface BadgeAnimListener {
    void hideScoreDetailNow();
}
