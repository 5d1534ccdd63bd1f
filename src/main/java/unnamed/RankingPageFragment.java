/*
 * Base class for ranking pages shown in MainActivity. On every resume it registers itself as the
 * activity's current fragment and sets the activity title from the subclass's two title methods.
 * Under any other host activity, resume does only the default work.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

public abstract class RankingPageFragment extends Fragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(getActivity() instanceof MainActivity)
        {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.setCurrentFragment(this);
            // A null subtitle means the page has none, so the main title is shown instead.
            if ( getSubtitle() == null )
                mainActivity.setActivityTitle(getTitle2());
            else
                mainActivity.setActivityTitle(getSubtitle());
        }

    }
    public abstract String getTitle2();
    public abstract String getSubtitle();
}
