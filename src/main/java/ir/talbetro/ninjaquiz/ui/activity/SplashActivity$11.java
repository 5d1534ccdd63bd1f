package ir.talbetro.ninjaquiz.ui.activity;

import ir.talbetro.ninjaquiz.R;

import unnamed.SoundPlayer;

/**
 * The logo pop-in listener under its compiled name, which SplashRunnableEleven names: the second
 * sound of the pop-in.
 */
public class SplashActivity$11 {

    public static void onComplete() {
        SoundPlayer.getInstance().play(R.raw.idek, false);
    }
}
