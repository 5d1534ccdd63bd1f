package unnamed;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ir.talbetro.ninjaquiz.core.NinjaApp;

/**
 * Plays the app's sounds from res/raw, one MediaPlayer per sound resource, so a sound can be
 * paused, resumed, stopped or turned down by its resource id. Playing a sound again restarts it.
 * A sound that does not loop releases its player when it ends. The files call the same play job
 * under several names (play, playOnce, playEffect, playLoop, playMusic, playSound, start).
 */
public final class SoundPlayer {
    private static final SoundPlayer instance = new SoundPlayer();

    private final Map<Integer, MediaPlayer> players = new HashMap<>();
    private MediaPlayer lastStarted;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public static SoundPlayer getPlayer() {
        return instance;
    }

    /**
     * Starts the sound at the given volume (0 to 1). With stopOthers every other sound is stopped
     * first. A resource that cannot be opened plays nothing.
     */
    public void playEffect(final int resId, float volume, boolean loop, boolean stopOthers) {
        if (stopOthers) {
            stop();
        }
        stop(resId);
        Context context = NinjaApp.getAppContext();
        MediaPlayer player = context == null ? null : MediaPlayer.create(context, resId);
        if (player == null) {
            return;
        }
        player.setLooping(loop);
        player.setVolume(volume, volume);
        if (!loop) {
            player.setOnCompletionListener(finished -> {
                if (players.get(resId) == finished) {
                    players.remove(resId);
                }
                if (lastStarted == finished) {
                    lastStarted = null;
                }
                finished.release();
            });
        }
        players.put(resId, player);
        lastStarted = player;
        player.start();
    }

    public void play(int resId, boolean loop) {
        playEffect(resId, 1f, loop, false);
    }

    public void playEffect(int resId, boolean loop) {
        play(resId, loop);
    }

    public void playOnce(int resId, boolean loop) {
        play(resId, loop);
    }

    public void playLoop(int resId, boolean loop) {
        play(resId, loop);
    }

    public void playMusic(int resId, boolean loop) {
        play(resId, loop);
    }

    public void playSound(int resId, boolean loop) {
        play(resId, loop);
    }

    public void start(int resId, boolean loop) {
        play(resId, loop);
    }

    /** Length in milliseconds of the sound started last, or 0 if there is none. */
    public int getDuration() {
        return lastStarted == null ? 0 : lastStarted.getDuration();
    }

    public void setVolume(int resId, float volume) {
        MediaPlayer player = players.get(resId);
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void pause(int resId) {
        MediaPlayer player = players.get(resId);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void pauseSound(int resId) {
        pause(resId);
    }

    public void resume(int resId) {
        MediaPlayer player = players.get(resId);
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public void resumeSound(int resId) {
        resume(resId);
    }

    /** Stops the sound and frees its player. */
    public void stop(int resId) {
        MediaPlayer player = players.remove(resId);
        if (player != null) {
            if (player == lastStarted) {
                lastStarted = null;
            }
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // a player that never started cannot stop; it is released below
            }
            player.release();
        }
    }

    public void stopSound(int resId) {
        stop(resId);
    }

    /** Stops every sound and frees all players. */
    public void stop() {
        for (Integer resId : new ArrayList<>(players.keySet())) {
            stop(resId);
        }
    }

    public void release() {
        stop();
    }

    public void releaseAll() {
        stop();
    }
}
