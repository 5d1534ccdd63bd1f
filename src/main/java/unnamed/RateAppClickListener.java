/*
 * Turns a View click into a call to SettingsTabFragment.rateApp with the clicked view;
 * showInviteDialog passes it to the confirm dialog.
 */
package unnamed;

import android.view.View;

final class RateAppClickListener implements View.OnClickListener {
    private final SettingsTabFragment fragment;

    private RateAppClickListener(SettingsTabFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(SettingsTabFragment fragment) {
        return new RateAppClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.rateApp(view);
    }
}
