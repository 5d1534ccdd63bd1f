/*
 * Runnable that captures a GameSocketService and a message string at creation and, when run,
 * passes both to GameSocketService.sendFromService. Both fields are final, so each task sends the
 * message it was built with.
 */
package unnamed;

import ir.talbetro.ninjaquiz.service.gamesocket.GameSocketService;

public final class GameSocketMessageTask implements Runnable {

    private final GameSocketService service;
    private final String message;

    private GameSocketMessageTask(GameSocketService service, String message) {
        this.service = service;
        this.message = message;
    }

    public static Runnable ofServiceAndMessage(GameSocketService service, String message) {
        return new GameSocketMessageTask(service, message);
    }

    @Override
    public void run() {
        GameSocketService.sendFromService(service, message);
    }
}
