/*
 * Handles the server reply for a ranking request made by the fragment it holds. On success, the
 * body is cast to RankingResponse and passed with the HTTP response to onRankingLoaded. That
 * method stops the progress view, then either shows the no-data page for a 204, fills and sorts
 * the fragment's tops and nears lists and hands them to its adapter, or repeats the request when
 * tops comes back empty. On failure it stops loading and starts the fragment's network check,
 * whose listener opens an error dialog.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.RankingResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Callback of the overall and the last month ranking, the two pages of GeneralRankingFragment.
 * Raw Callback: success casts the body to RankingResponse, then updates the fragment's fields and
 * adapter directly.
 */
class GeneralRankingCallback implements Callback {
    /**
     * Every branch reads or writes this fragment's package-visible fields; stopLoading touches its
     * progress view, which is only set once onCreateView has run.
     */
    final GeneralRankingFragment fragment;

    GeneralRankingCallback(GeneralRankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object o, Response response) {
        onRankingLoaded((RankingResponse) o, response);
    }

    @Override
    public void failure(RetrofitError error) {
        fragment.stopLoading();
        fragment.registerLoadListener();
    }


    public void onRankingLoaded(RankingResponse response, Response res) {
        fragment.stopLoading();
        // A 204 reply carries no body, so the no-data page is configured and shown instead; a
        // non-204 reply with a null body does nothing beyond stopping the progress view.
        if (res.getStatus() == 204) {
            fragment.showErrorPage();
            fragment.noDataPage.setVisibility(View.VISIBLE);
        } else if (response != null) {
            {
                if (response.tops.size() != 0) {
                    Comparator<UserSerializer> comparator = new Comparator<UserSerializer>() {
                        @Override
                        public int compare(UserSerializer lhs, UserSerializer rhs) {
                            return LeagueRankingCallback.compareByRank(lhs, rhs);
                        }
                    };
                    // fragment.tops becomes the very list the adapter holds, so the ad row that
                    // setTops inserts also appears in the fragment's list.
                    fragment.tops = response.tops;
                    Collections.sort(fragment.tops, comparator);
                    fragment.adapter.setTops(fragment.tops);
                    // nears is optional; when it is absent, the adapter keeps its previous near-me
                    // list.
                    if (response.nears != null) {
                        fragment.nears = response.nears;
                        Collections.sort(fragment.nears, comparator);
                        fragment.adapter.setNears(fragment.nears);
                    }
                    fragment.adapter.notifyDataSetChanged();
                    fragment.promptRateOrFollow();
                    // The scroll is one-shot: clearing the flag first means later reloads, such as
                    // a retry, leave the list position alone.
                    if (fragment.scrollToMe) {
                        fragment.scrollToMe = false;
                        fragment.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int index = fragment.findMyRankIndex(fragment.tops, fragment.nears);
                                    // findMyRankIndex gives an index inside tops or else inside
                                    // nears, or -1; adding one shifts it, so a user who is not
                                    // found scrolls to position 0.
                                    index++;
                                    fragment.listView.smoothScrollToPosition(index);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 1000);
                    }
                } else if (fragment.retryCount < 3) {
                    fragment.retryCount++;
                    fragment.showProgress();
                    fragment.loadRanking();
                } else {
                    fragment.stopLoading();
                    fragment.showErrorDialog(R.string.error, R.string.service_failed_try_again);
                }
            }
        }
    }

}
