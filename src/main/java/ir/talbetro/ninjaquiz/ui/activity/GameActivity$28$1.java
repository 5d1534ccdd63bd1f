package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Intent;

import ir.talbetro.ninjaquiz.model.db.Profile;

import unnamed.DialogCallback;

class GameActivity$28$1 extends DialogCallback {
  final GameActivity$28 parent;

  GameActivity$28$1(GameActivity$28 parent) {
    this.parent = parent;
  }

  @Override public void onAccept() {
    try {
      // Logs out, then restarts at SplashActivity.
      Profile.logOut();
      parent.activity.finish();
      Intent startActivity = new Intent(parent.activity, SplashActivity.class);
      // CLEAR_TASK with NEW_TASK leaves SplashActivity alone on the stack, so Back cannot return
      // to the game.
      startActivity.addFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TASK
              | Intent.FLAG_ACTIVITY_CLEAR_TOP
              | Intent.FLAG_ACTIVITY_NEW_TASK);
      parent.activity.startActivity(startActivity);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
