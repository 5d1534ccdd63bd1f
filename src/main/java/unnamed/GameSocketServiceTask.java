/*
 * Runnable that holds one GameSocketService and, when run, passes it to
 * GameSocketService.connectService, so the connect happens on whatever thread runs the task.
 */
package unnamed;

import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

public final class GameSocketServiceTask implements Runnable {

    private final GameSocketService service;

    private GameSocketServiceTask(GameSocketService service) {
        this.service = service;
    }

    public static Runnable ofService(GameSocketService service) {
        return new GameSocketServiceTask(service);
    }


    @Override
    public void run() {
        GameSocketService.connectService(service);
    }
}
