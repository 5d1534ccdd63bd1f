/*
 * Handles the server's reply to a game-result update for ResultActivity. On success it writes
 * coins, the energy flag and the profile to AppDatabaseHelper, and copies rates and the
 * achievement into the activity's fields. It then fills either a login prompt for guests or a
 * stats pager for members, marks the result as shown and opens the coin dialog. callShowCoinDialog
 * and callGoToLogin give outside callers access to the private helpers. Failure is handed to
 * activity.showFailure.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Intent;
import android.view.View;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.ResultResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.AppDatabaseHelper;
import unnamed.Logger;
import unnamed.NumberFormatter;
import unnamed.ResultCoinDialogRunnable;
import unnamed.ResultLoginClickListener;
import unnamed.StatsPagerAdapter;

public class ResultRequestCallback implements Callback {
	final ResultActivity activity;

	ResultRequestCallback(ResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void success(Object results, Response response) {
		// Retrofit hands the body over as Object, and the cast expects a ResultResponse. A
		// different type throws ClassCastException here, before the try in handleResponse is
		// reached.
		handleResponse((ResultResponse)results, (Response)response);
	}

	public void handleResponse(ResultResponse results, Response response) {
		// Every step shares this one try, so an exception part-way through skips all later steps
		// and is only printed.
		try {
			Logger.log("Game result updated successfully");
			AppDatabaseHelper.getInstance().updateCoins(results.getCoin(), results.getTimedCoin());
			AppDatabaseHelper.getInstance().setHasEnergy(results.isE());

			// The profile is re-read from the database after the two writes above, instead of
			// being kept from before them.
			activity.profile = AppDatabaseHelper.getInstance().getProfile();
			activity.achievement = results.getAchievement();
			AppDatabaseHelper.getInstance().changeProfileId(activity.profile, activity.profile.getId());

			// The multiplier and rate labels change only for a positive multiplier. With
			// multiplier 2, the text passed to NumberFormatter is "X2". The fields below are
			// stored whatever the multiplier is.
			if (results.getMultiplier() > 0) {
				activity.multiplierText.setText(NumberFormatter.format("X" + results.getMultiplier()));
				activity.rateText.setText(NumberFormatter.format(results.getRate()));
			}

            activity.rate = results.getRate();
            activity.enemySpecialPackage = results.getEnemySpecialPackage();
            activity.enemyRate = results.getEnemyRate();

			activity.updated = true;
			// show the coin dialog after 8 seconds if it has not been shown yet.
			try {
				activity.handler.postDelayed(ResultCoinDialogRunnable.create(this), 8 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Guests get the login prompt in place of the tabs and pager. Only non-guests get the
			// lists from getNears and getMonthlyNears.
			if (AppDatabaseHelper.getInstance().getProfile().isGuest()){
				activity.tabs.setVisibility(View.GONE);
				activity.viewPager.setVisibility(View.GONE);
				activity.guestLayout.setVisibility(View.VISIBLE);
				activity.loginText.setText(activity.getString(R.string.login));
				activity.loginButton.setOnClickListener(ResultLoginClickListener.create(this));

			}else {
				final StatsPagerAdapter adapter = new StatsPagerAdapter(activity
						.getSupportFragmentManager(), activity);
				adapter.setLists(results.getNears(), results.getMonthlyNears());
				activity.viewPager.setAdapter(adapter);
				// Index 2 opens the pager on its third page. An offscreen limit of 1 keeps one
				// page alive on each side of the current one.
				activity.viewPager.setCurrentItem(2);
				activity.viewPager.setOffscreenPageLimit(1);
				activity.tabs.setViewPager(activity.viewPager);
				activity.showHint(activity.tabs);
			}

			activity.hideProgress();

			try {
				activity.handler.removeCallbacksAndMessages(activity.pendingRunnable);
			} catch(Exception e){
				e.printStackTrace();
			}
			// resultShown is set here, and showCoinDialogAfterUpdate requires it, so the delayed
			// check can show the dialog only after this point has been reached.
			activity.resultShown = true;
			activity.showCoinDialog(11);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the coin dialog if it has not been shown yet.
	 */
	private void showCoinDialogAfterUpdate() {
		try {

			Logger.log("ResultActivity", "show Coin dialog after updating");
			// Both conditions must hold: the result is showing and no coin dialog has been shown.
			// While dialogShown is true, a call does nothing.
			if (!activity.dialogShown && activity.resultShown) {
				activity.showCoinDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void goToLogin(View view) {
		final Intent intent = LoginActivity.createIntent(activity);
		// Finishing right after starting LoginActivity removes ResultActivity, so Back from the
		// login screen does not return to this result.
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public void failure(RetrofitError error) {
		try {
			// The RetrofitError itself is not inspected. Every failure leads to the same
			// showFailure call.
			activity.showFailure();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void callShowCoinDialog(ResultRequestCallback instance) {
		instance.showCoinDialogAfterUpdate();
	}

	public static void callGoToLogin(ResultRequestCallback instance, View view) {
		instance.goToLogin(view);
	}
}
