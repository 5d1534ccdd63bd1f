/*
 * Handles the reply to the question-ranking request for QuestionRankingFragment. On success it
 * casts the body, then does one of three things: shows the empty page on HTTP 204, sorts the
 * returned list and fills the fragment's list view, or re-requests while the list comes back
 * empty. On failure it stops the spinner and asks the fragment to check the network, which leads
 * to an error dialog. It works by writing straight into the fragment's package-private fields
 * (users, adapter, listView, noDataPage, retryCount).
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.QuestionRankingResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class QuestionRankingCallback implements Callback {

    /**
     * Target of every callback; its views must already be set up, because both success and failure
     * paths touch them.
     */
    final QuestionRankingFragment fragment;

    QuestionRankingCallback(QuestionRankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void success(Object o, Response response) {
        // Retrofit hands the body over as a plain Object, so the cast relies on the request being
        // declared to return QuestionRankingResponse.
        onRankingLoaded((QuestionRankingResponse) o, response);
    }

    @Override
    public void failure(RetrofitError retrofitError) {
        try {
            fragment.stopLoading();
            // The network check reports back through the fragment's errorCallback, which chooses
            // between the "not online" and "service failed" dialogs.
            fragment.registerErrorCallback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRankingLoaded(QuestionRankingResponse response, Response response2) {
        try {
            fragment.stopLoading();
            // A 204 means the server sent no ranking, so the prepared empty page is shown instead
            // of the list.
            if (response2.getStatus() == 204) {
                fragment.setupEmptyView();
                fragment.noDataPage.setVisibility(View.VISIBLE);
            } else {
                if (response != null) {

                    // An empty list with any other status counts as a failed load. Because
                    // retryCount lives on the fragment, it carries across the fresh callback each
                    // loadRanking creates. Starting from 0, three more requests are made, and the
                    // fourth empty reply shows the error dialog.
                    if (response.getTops().size() != 0) {

                        // The raw Comparator needs casts; ordering is delegated to
                        // LeagueRankingCallback.compareByRank.
                        Comparator comparator = new Comparator() {

                            @Override
                            public int compare(Object lhs, Object rhs) {
                                return LeagueRankingCallback.compareByRank((UserSerializer) lhs,
                                        (UserSerializer) rhs);
                            }
                        };

                        // The response's own list is sorted in place and then handed to the
                        // adapter, which inserts its ad rows into that same list.
                        fragment.users = response.getTops();
                        Collections.sort(fragment.users, comparator);
                        fragment.adapter.setUsers(fragment.users);
                        fragment.adapter.notifyDataSetChanged();
                        fragment.listView.setVisibility(View.VISIBLE);
                    } else {
                        if (fragment.retryCount < 3) {
                            fragment.retryCount++;
                            fragment.showProgressBar();
                            fragment.loadRanking();
                        } else {
                            fragment.stopLoading();
                            fragment.showErrorDialog(R.string.error,
                                    R.string.service_failed_try_again);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
