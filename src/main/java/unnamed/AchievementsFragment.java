/*
 * Shows achievements in a grid, loaded from the API for one category or for none. setCategoryId
 * must be called before the view is created, because initViews reads categoryId only once. A
 * spinner runs while the request is in flight. A successful response fills an AchievementAdapter,
 * and 700 ms later a sound starts. A failed request shows a dialog whose retry repeats the same
 * request.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.rey.material.widget.ProgressView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.rest.Achievements;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AchievementsFragment extends RankingPageFragment {
    private GridView gridView;
    private AchievementAdapter adapter;
    private ProgressView progressView;
    /**
     * Zero, or any non-positive value, means no category filter.
     */
    private int categoryId = 0;

    public AchievementsFragment() {
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_achievements, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        initViews(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initViews(View rootView) {
        progressView = (ProgressView) rootView.findViewById(R.id.progressView);
        gridView = (GridView) rootView.findViewById(R.id.achievement_gridView);
        if (categoryId > 0) {
            loadAchievements(categoryId);
        } else {
            // A non-positive id is sent as a null category to getAllAchievements.
            loadAchievements((Integer) null);
        }
    }

    private void loadAchievements(final Integer categoryId) {
        showProgress();

        NinjaApiClient.getMainInstance().getAllAchievements(categoryId, new Callback<List<Achievements>>() {
            @Override
            public void success(List t, Response response) {
                showAchievements(t, response);
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                try {
                    // Accepting retry calls loadAchievements again with the same categoryId, which
                    // shows the spinner again. If getString fails because the fragment has
                    // detached, the error is caught and logged.
                    DialogFactory.showDialog(getFragmentManager(), getString(R.string.error), getString(R.string.server_connecting_failed), getString(R.string.retry), null, true, false, new DialogCallback() {
                        @Override
                        public void onAccept() {
                            loadAchievements(categoryId);
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void showAchievements(List<Achievements> t, Response response) {
                try {
                    hideProgress();
                    // Position mode is on only when no category is set; for example, null or 0
                    // gives true, and 3 gives false.
                    boolean positionMode = categoryId == null || categoryId <= 0;
                    adapter = new AchievementAdapter(getActivity(), getFragmentManager(), t, positionMode);
                    gridView.setAdapter(adapter);
                    // The sound starts 700 ms after the adapter is set, posted on the grid view.
                    gridView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SoundPlayer.getInstance().start(R.raw.achievements_fragment, false);
                        }
                    }, 700);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }


    private void showProgress() {
        try {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideProgress() {
        try {
            progressView.stop();
            progressView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle2() {
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.achievements);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public void onPause() {
        // The sound is stopped, not paused, and onResume does not restart it, so it plays again
        // only after another successful load.
        SoundPlayer.getInstance().stop(R.raw.achievements_fragment);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        SoundPlayer.getInstance().release();
        // Drops the adapter reference so that it does not outlive the destroyed view.
        adapter = null;
        super.onDestroyView();
    }
}
