/*
 * Turns the league ranking response into fragment state. It hides the spinner, starts the
 * countdown when time remains, sorts the top and near lists by rank, fills the podium with the
 * first three players and hands both lists to showResults. A missing or empty top list shows the
 * no-data page without its button and takes the empty-result path. A failed request hides the
 * spinner and starts the network check.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.model.rest.RankingResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class LeagueRankingCallback implements Callback<RankingResponse> {

    final LeagueFragment fragment;
    LeagueRankingCallback(LeagueFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void success(RankingResponse rankingResponse, Response response) {
        onRankingLoaded    (rankingResponse, response) ;
    }

    public void onRankingLoaded  (RankingResponse rankingResponse, Response response)  {

        try {
            fragment.hideLoading();
            // Stored on the fragment so onSaveInstanceState keeps it; the timer stays hidden
            // unless the value is positive.
            fragment.remainingTime = (int) rankingResponse.timeToExpire;
            if (fragment.remainingTime > 0) {
                fragment.timer.setVisibility(View.VISIBLE);
                fragment.timer.setBaseTime(fragment.remainingTime);
                fragment.timer.start();
            }
            if (rankingResponse.tops != null && rankingResponse.tops.size() > 0) {

                Comparator<UserSerializer> comparator  =   LeagueRankingCallback::compareByRank;
                fragment.topList = rankingResponse.tops;
                Collections.sort(fragment.topList, comparator);


                if (fragment.topList.size() > 3) {
                    List<UserSerializer> podiumList = fragment.topList.subList(0, 3);
                    fragment.showPodium(podiumList);
                } else {
                    fragment.showPodium(fragment.topList);
                }

                // A null near list keeps whatever nearList the fragment already held.
                if (rankingResponse.nears != null) {
                    fragment.nearList = rankingResponse.nears;
                    Collections.sort(fragment.nearList, comparator);
                }

                fragment.showRateOrTelegramPrompt();

                fragment.showResults(fragment.topList, fragment.nearList, false);
            } else {
                // The button is hidden, so no retry is offered for an empty league.
                fragment.noDataPage.setVisibility(View.VISIBLE);
                fragment.noDataPage.hideButton();
                fragment.showResults(null, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Ascending by rank: ranks 1 and 3 give -2, which places rank 1 first.
     */
    static int compareByRank(UserSerializer first, UserSerializer second) {
        return first.rank - second.rank;
    }

    @Override
    public void failure(RetrofitError error) {
        try {
            fragment.hideLoading();
            fragment.registerNetworkListener();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
