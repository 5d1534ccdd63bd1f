package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;

import unnamed.SoundPlayer;

/**
 * The logo pop-in listener, which SplashPopInSoundRunnable calls: the second sound of the
 * pop-in.
 */
public class SplashLogoPopInListener {

    public static void playPopInSound() {
        SoundPlayer.getInstance().play(R.raw.idek, false);
    }
}
