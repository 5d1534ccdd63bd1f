/*
 * Runnable that keeps a Context and, when run, stops the game socket service for it, so the stop
 * can be queued on any executor or handler.
 */
package unnamed;

import android.content.Context;

import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

public final class GameSocketContextTask implements Runnable {

    private final Context context;

    private GameSocketContextTask(Context context) {
        this.context = context;
    }

    public static Runnable ofContext(Context context) {
        return new GameSocketContextTask(context);
    }

    @Override
    public void run() {
        GameSocketService.stopServiceStatic(context);
    }
}
