/*
 * A stateless Runnable that calls EnemySlideInListener's static playVersusSound. It holds no
 * activity, so one shared instance serves every post.
 */
package unnamed;

import ir.talbetro.ninjaquiz.ui.activity.SearchUserActivity;

/**
 * SearchUserActivity - Runnable
 */
public final class SearchUserVersusSoundRunnable implements Runnable {
    /**
     * Created once when the class is initialized; getInstance always returns it.
     */
    private static final SearchUserVersusSoundRunnable INSTANCE = new SearchUserVersusSoundRunnable();

    private SearchUserVersusSoundRunnable() {
    }

    public static Runnable getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        SearchUserActivity.EnemySlideInListener.playVersusSound();
    }
}
