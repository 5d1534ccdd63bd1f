/*
 * Receives the wealthiest-users reply for WealthyRankingFragment and drives its screen through the
 * fragment's package-private fields. A success ends the spinner, then shows the no-data page,
 * fills and reveals the list, retries, or opens an error dialog. A failure ends the spinner and
 * runs the fragment's network check. Exceptions are caught and printed.
 */
package unnamed;

import android.view.View;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.rest.WealthyRankingResponse;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class WealthyRankingCallback
  implements Callback
{
  final WealthyRankingFragment fragment;

  WealthyRankingCallback(WealthyRankingFragment paramRankingFragment4)
  {
    this.fragment = paramRankingFragment4;
  }

  public void success(Object paramObject, Response paramResponse)
  {
    handleResponse((WealthyRankingResponse)paramObject, paramResponse);
  }

  public void handleResponse(WealthyRankingResponse paramWealthyRankingResponse, Response paramResponse)
  {
    try
    {
      this.fragment.finishProgress();
      // HTTP 204 No Content carries no body, so the no-data page is shown and the body is never
      // read.
      if (paramResponse.getStatus() == 204)
      {
        this.fragment.showNoData();
        this.fragment.noDataPage.setVisibility(View.VISIBLE);
      }
      else if (paramWealthyRankingResponse != null)
      {
        if (paramWealthyRankingResponse.getTops().size() != 0)
        {
          Comparator localComparator = AscendingRankComparator.getInstance();
          this.fragment.users = paramWealthyRankingResponse.getTops();
          Collections.sort(this.fragment.users, localComparator);
          this.fragment.adapter.setUsers(this.fragment.users);
          this.fragment.adapter.notifyDataSetChanged();
          this.fragment.listView.setVisibility(View.VISIBLE);
        }
        else if (this.fragment.retryCount < 3)
        {
          this.fragment.retryCount++;
          this.fragment.showProgress();
          this.fragment.loadRanking();
        }
        else
        {
          this.fragment.finishProgress();
          this.fragment.showErrorDialog(R.string.error, R.string.service_failed_try_again);
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }


  public void failure(RetrofitError paramRetrofitError)
  {
    try
    {
      this.fragment.finishProgress();
      this.fragment.unregisterCallback();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
