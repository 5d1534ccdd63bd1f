/*
 * Shared stateless Runnable whose run calls GameSocketService.disconnectAll; getInstance returns
 * the same object each time.
 */
package unnamed;

import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

public final class GameSocketNoArgTask implements Runnable {

    private static final GameSocketNoArgTask instance = new GameSocketNoArgTask();

    private GameSocketNoArgTask() {
    }

    public static Runnable getInstance() {
        return instance;
    }

    @Override
    public void run() {
        GameSocketService.disconnectAll();
    }
}
