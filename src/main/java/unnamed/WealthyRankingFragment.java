/*
 * Shows the wealthiest users in a list with native banner ads mixed in. onViewCreated reads the
 * local profile, builds the views, and then either restores a saved list or calls loadRanking. The
 * WealthyRankingCallback of that request fills RankingAdapter, retries, or shows the no-data page
 * or an error dialog. RankingAdapter puts "ad" placeholder entries among the users, loads one
 * banner per ad position and caches it. The first displayLimit rows fade in on staggered delays,
 * and visibleItems records which positions are already scheduled.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAd;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoadListener;
import ir.tapsell.sdk.nativeads.TapsellNativeBannerAdLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WealthyRankingFragment extends RankingPageFragment

{
    /**
     * Passed unchanged to every getWealthyRanking call that loadRanking makes.
     */
    private static int PAGE_SIZE = 10;
    RankingAdapter adapter;
    /**
     * Null until a load or a restore sets it. After a load it is the same list object the adapter
     * holds, so it also contains the ad placeholders.
     */
    List<UserSerializer> users;
    ListView listView;
    private ProgressView progressView;
    private Profile profile;


    /**
     * Copied from the profile in onViewCreated; the row whose id matches it gets the
     * self-highlight background.
     */
    private int selfUserId;
    /**
     * Maps a row position to true once its fade-in is scheduled, so a later bind of that position,
     * even in a recycled view, shows the row at once. User rows and ad rows share it, keyed by
     * position only.
     */
    private HashMap<Integer, Boolean> visibleItems = new HashMap<>();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment.
     */
    private Handler handler = new Handler();
    private static String KEY_TOP_LIST = "topList";
    int retryCount = 0;
    /**
     * onResume reloads the profile and the ranking only while this is true.
     */
    private boolean needsReload = false;
    NoDataPage noDataPage;

    /**
     * Saves the shown list, ad placeholders included, so a recreated view can skip the request.
     * When users is null, onViewCreated treats the entry as absent and loads again.
     */
    @Override
    public void onSaveInstanceState(Bundle out)
    {
        super.onSaveInstanceState(out);
        out.putSerializable(KEY_TOP_LIST, (Serializable) users);

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wealthy_ranking, container, false);
    }

    /**
     * Casts the host to MainActivity, so any other host makes the cast throw. initViews must run
     * before the item listener is set, because it assigns listView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((MainActivity)getActivity()).showToolbar();
        ((MainActivity)getActivity()).hideQuestionButton();
        ((MainActivity)getActivity()).showCloseButton();

        profile = AppDatabaseHelper.getInstance().getProfile();
        selfUserId = profile.id;

        initViews(view);
        listView.setOnItemClickListener(new ItemClickListener());

        // A restored list skips the network. setUsers first strips the saved placeholders, so with
        // ads on, a saved list of 10 users and 2 ads is rebuilt to the same 12 entries.
        if (savedInstanceState != null && savedInstanceState.getSerializable(KEY_TOP_LIST) != null )
        {
            users = (List<UserSerializer>) savedInstanceState.getSerializable(KEY_TOP_LIST);
            adapter.setUsers(users);
            listView.setVisibility(View.VISIBLE);
        }
        else
            loadRanking();

    }
    /**
     * Opens the tapped user's profile through MainActivity, and ad rows do nothing. A null item
     * reaches serializer.id, and the exception that follows is caught and printed.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try
            {
                UserSerializer serializer = (UserSerializer) parent.getItemAtPosition(position);
                if (serializer != null && "ad".equals(serializer.getUsername()))
                    return;
                ((MainActivity) getActivity()).openProfileById(false, serializer.id);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Must run while the fragment is attached, because the RankingAdapter constructor asks
     * getActivity for the screen size.
     */
    private void initViews(View v)
    {
        progressView = (ProgressView) v.findViewById(R.id.progressView);
        listView = (ListView) v.findViewById(R.id.rankingFragment_list);
        adapter = new RankingAdapter();
        listView.setAdapter(adapter);
        noDataPage  = (NoDataPage) v.findViewById(R.id.noData);
        // The no-data page is set up at once, but WealthyRankingCallback makes it visible only on a 204
        // response.
        showNoData();
    }

    /**
     * Sets the no-data page's text, icon font, icon and retry button, but not its visibility. The
     * button's clicks go to onRetryClick, and the icon typeface is loaded from assets again on
     * each call.
     */
    final void showNoData()
    {
        noDataPage.startButtonAnimation();
        noDataPage.setText(R.string.no_user_in_list);
        noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        noDataPage.setIcon(R.string.icon_warning);
        noDataPage.setButtonBackground(R.drawable.button_gray_selector);
        noDataPage.setTextColor(getResources().getColor(R.color.white));
        noDataPage.setButtonText(getString(R.string.retry));
        noDataPage.showButton();
        noDataPage.setButtonClickListener(NoDataRetryClickListener.create(this));

    }

    final void onRetryClick(View view)
    {
        loadRanking();
    }
    /**
     * Answers the network check that unregisterCallback starts. onServiceFailed and onNoConnection
     * each open showErrorDialog with their own title and message.
     */
    private ConnectionListener callback = new ConnectionListener()
    {
        @Override
        public void onServiceFailed()
        {
            showErrorDialog(R.string.error, R.string.service_failed_try_again);
        }

        @Override
        public void onNoConnection()
        {
            showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);
        }
    };


    /**
     * Called by WealthyRankingCallback.failure; it runs the network and ping check, and the
     * outcome reaches callback above.
     */
    public void unregisterCallback()
    {
        AppUtils.checkNetworkAndPing(callback);
    }

    /**
     * Each call sends a fresh request with a new WealthyRankingCallback. It changes neither
     * retryCount nor the progress view.
     */
    final void loadRanking()
    {
        NinjaApiClient.getMainInstance().getWealthyRanking(PAGE_SIZE, new WealthyRankingCallback(this));

    }
    /**
     * onAccept loads the ranking again. onRetry leaves the screen through the activity's back
     * handling, but only while the fragment is attached and has an activity. Exceptions raised
     * while showing the dialog are caught and printed.
     */
    final void showErrorDialog(int titleRes, int messageRes)
    {
        try
        {
            int okRes = R.string.retry;
            int cancelRes = R.string.cancel;
            DialogFactory.showDialog(getFragmentManager(), titleRes, messageRes, okRes, cancelRes, false, false, new DialogCallback()
            {
                @Override
                public void onAccept()
                {
                    loadRanking();
                }

                @Override
                public void onRetry()
                {
                    if (WealthyRankingFragment.this.isAdded() && WealthyRankingFragment.this.getActivity() != null)
                        WealthyRankingFragment.this.getActivity().onBackPressed();
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Stops the spinner at once and hides it one second later through ProgressHideRunnable. Every
     * callback outcome starts by calling this.
     */
    final void finishProgress()
    {
        try
        {
            progressView.stop();
            progressView.postDelayed(ProgressHideRunnable.create(this), 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    final void hideProgress()
    {
        progressView.setVisibility(View.GONE);
    }

    final void showProgress()
    {
        try
        {
            progressView.setVisibility(View.VISIBLE);
            progressView.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adapter with one section whose children are the users list, ad placeholders included; each
     * child's username decides between an ad row and a rank row.
     */
    public class RankingAdapter extends SectionedListAdapter
    {
        /**
         * Caches loaded banners under the section digits followed by the position digits. For
         * example, section 0 and position 3 give "03", so a row scrolled back into view rebinds
         * its banner.
         */
        private final Map<String, TapsellNativeBannerAd> adsByPosition = new HashMap<>();

        @Override
        public UserSerializer getItem(int i, int i2) {
            return getChild(i, i2);
        }

        /**
         * adKey holds the key of the position this holder now shows, so a banner that arrives
         * after the view is recycled is not bound into it.
         */
        public class AdViewHolder
        {
            FrameLayout container;
            RelativeLayout containerRoot;
            String adKey;

            public AdViewHolder()
            {
                super();
            }

            public void bindAd(TapsellNativeBannerAd ad)
            {
                //reset any views
                containerRoot.removeAllViews();
                ad.addToParentView(containerRoot);
            }
            public void clearAd(){
                containerRoot.removeAllViews();
            }
        }

        private List<UserSerializer> users = new ArrayList<>(0);
        /**
         * Only rows whose position is below this fade in. The value is 8 by default, 20 on large
         * screens and 7 on small ones.
         */
        private int displayLimit = 8;

        public RankingAdapter()
        {
            super();
            if ( UiUtils.isLargeScreen(getActivity()))
                displayLimit = 20;
            else if ( UiUtils.isSmallScreen(getActivity()) )
                displayLimit = 7;
        }

        public UserSerializer getChild(int section, int position)
        {
            return users.get(position);
        }

        /**
         * The id is section * 10000 + position, so section 0 position 5 gives 5; ids stay distinct
         * while positions stay under 10000.
         */
        @Override
        public long getItemId(int i, int i1)
        {
            return i * 10000 + i1;
        }

        @Override
        public int getSectionCount()
        {
            return 1;
        }


        @Override
        public int getChildCount(int i)
        {
            return users.size();
        }

        /**
         * Each row kind checks the tag type of convertView, so a recycled view of the other kind
         * is inflated anew.
         */
        @Override
        public View getChildView(final int section, final int position, View convertView, final ViewGroup container)
        {
            final UserSerializer child = getChild(section, position);
            if(child!=null && !TextUtils.isEmpty(child.getUsername()) && child.getUsername().equals("ad" ))
                return getAdView(section,position,convertView);
            else
                return getRankRowView(section,position,convertView);
        }

        /**
         * Rebinds the cached banner for this position if there is one. Otherwise it clears the
         * holder and requests a banner, which is cached and bound when it arrives.
         */
        private View getAdView (final int section , final int position, View convertView)
        {
            final AdViewHolder adViewHolder;
            if (convertView != null && convertView.getTag() instanceof AdViewHolder) {
                adViewHolder = (AdViewHolder) convertView.getTag();
            }
            else
                {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list_ad_item, null, false);
                adViewHolder = new AdViewHolder();
                adViewHolder.container = (FrameLayout) convertView.findViewById(R.id.adContainer);
                adViewHolder.containerRoot = (RelativeLayout) convertView.findViewById(R.id.adContainer_root);
                convertView.setTag(adViewHolder);
            }

            final String adKey = String.valueOf(section) + String.valueOf(position);
            adViewHolder.adKey = adKey;
            if(adsByPosition.containsKey(String.valueOf(section) + String.valueOf(position))){
                adViewHolder.bindAd(adsByPosition.get(String.valueOf(section) + String.valueOf(position)));
            }else {
                // Clearing first keeps a recycled holder from showing the previous position's
                // banner while the request is pending.
                adViewHolder.clearAd();
                TapsellNativeBannerAdLoader.Builder builder = new TapsellNativeBannerAdLoader.Builder();
                final AdViewHolder holder = adViewHolder;
                builder.setContentViewTemplate(R.layout.row_tapsell_small_banner).loadAd(getActivity(), "YOUR_TAPSELL_ZONE_ID", new TapsellNativeBannerAdLoadListener() {
                    @Override
                    public void onNoNetwork() {
                        Log.e("Tapsell","No Network Available");
                    }

                    @Override
                    public void onNoAdAvailable() {
                        Log.e("Tapsell","No Native Banner Ad Available!");
                    }

                    @Override
                    public void onError(String s) {
                        Log.e("Tapsell","Error: "+s);
                    }

                    @Override
                    public void onRequestFilled(TapsellNativeBannerAd tapsellNativeBannerAd) {
                        Log.e("Tapsell","Native Banner AdView Available");
                        // The banner is cached even if the holder has moved on, so the next bind
                        // of this position uses it.
                        adsByPosition.put(String.valueOf(section) + String.valueOf(position),tapsellNativeBannerAd);
                        if (adKey.equals(holder.adKey))
                            holder.bindAd(tapsellNativeBannerAd);
                        tapsellNativeBannerAd.findViewById(R.id.tapsell_nativead_description).setSelected(true);
                    }
                });
            }
            // A position already scheduled shows at once. An unscheduled position below
            // displayLimit gets a delayed fade-in and keeps its current visibility until then. Any
            // other row shows at once.
            if(visibleItems.containsKey(position) && visibleItems.get(position)) {
                adViewHolder.containerRoot.setVisibility(View.VISIBLE);
            } else if(position < displayLimit) {
                scheduleFadeIn(position,adViewHolder.containerRoot);
            } else {
                adViewHolder.containerRoot.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
        /**
         * Ranks below 4 use the top-rank view, and ranks 1, 2 and 3 also show the medal in their
         * own color. Other ranks use the plain rank view and hide the medal.
         */
        private View getRankRowView(final int section, final int position, View convertView)
        {
            final RankRowHolder holder;
            if (convertView != null && convertView.getTag() instanceof RankRowHolder) {
                holder = (RankRowHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
                holder = new RankRowHolder();
                holder.root = (ViewGroup) convertView.findViewById(R.id.rankingListItem_root);
                holder.rankView = (TextView) convertView.findViewById(R.id.rankingListItem_rank);
                holder.nameView = (TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                holder.scoreView = (TextView) convertView.findViewById(R.id.rankingListItem_score);
                holder.avatar = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                holder.medalView = (TextView) convertView.findViewById(R.id.rankingListItem_medal);
                holder.topRankView = (TextView) convertView.findViewById(R.id.rankingListItem_topRank);
                convertView.setTag(holder);
            }
            final UserSerializer child = getChild(section, position);
            if(child.rank < 4){
                holder.rankView.setVisibility(View.GONE);
                holder.topRankView.setVisibility(View.VISIBLE);
                holder.topRankView.setText(NumberFormatter.format(String.valueOf(child.rank)));
                switch (child.rank){
                    case 1:
                        holder.medalView.setVisibility(View.VISIBLE);
                        holder.medalView.setTextColor(getResources().getColor(R.color.app_yellow));
                        break;
                    case 2:
                        holder.medalView.setVisibility(View.VISIBLE);
                        holder.medalView.setTextColor(getResources().getColor(R.color.gray210));
                        break;
                    case 3:
                        holder.medalView.setVisibility(View.VISIBLE);
                        holder.medalView.setTextColor(getResources().getColor(R.color.brounze_color));
                        break;
                }
            }else{
                holder.topRankView.setVisibility(View.GONE);
                holder.rankView.setVisibility(View.VISIBLE);
                holder.rankView.setText(NumberFormatter.format(String.valueOf(child.rank)));
                holder.rankView.setBackgroundResource(0);
                holder.rankView.setTextColor(getResources().getColor(R.color.white));
                holder.medalView.setVisibility(View.GONE);
            }
            holder.nameView.setText(child.getDisplayName());
            // The coin count goes into a string resource first, and the whole text then passes
            // through NumberFormatter.
            holder.scoreView.setText(NumberFormatter.format(getString(R.string.coin_count2, String.valueOf(child.coin))));
            ImageLoader.loadPicHolderDefault(getActivity(), holder.avatar, child.getAvatarLink(), child.getSex());
            // The user's own row always gets the self color. Other rows alternate by position,
            // which counts ad rows too: with an ad at 3, position 4 is transparent.
            if(child.id == selfUserId){
                holder.root.setBackgroundResource(R.color.rankingListItem_self);
            } else if(position % 2 == 0){
                holder.root.setBackgroundResource(R.color.transparent);
            } else {
                holder.root.setBackgroundResource(R.color.rankingListItem_odd);
            }



            if(visibleItems.containsKey(position) && visibleItems.get(position)) {
                holder.root.setVisibility(View.VISIBLE);
            } else if(position < displayLimit) {
                scheduleFadeIn(position,holder.root);
            } else {
                holder.root.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Inflates a fresh header every time and ignores convertView; section 0 gets the
         * top-ranking title.
         */
        @Override
        public View getHeaderView(int section, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.header_ranking_list, null, false);
            if(section == 0){

                ((TextView)convertView.findViewById(R.id.customTitleView_text)).setText(R.string.topRanking);
            } else {

                ((TextView)convertView.findViewById(R.id.customTitleView_text)).setText(R.string.nearMeRanking);
            }
            return convertView;
        }

        /**
         * Keeps the caller's list and edits it in place, so the list must be mutable and the
         * caller sees the ads too. Callers refresh the view themselves.
         */
        public void setUsers(List<UserSerializer> users)
        {
            this.users = users;
            // Old placeholders are removed from back to front, so each removal leaves the indices
            // still to visit unchanged and repeated calls do not stack ads.
            for (int i = users.size() - 1; i >= 0; i--)
                if (users.get(i) != null && "ad".equals(users.get(i).getUsername()))
                    users.remove(i);
            // Users whose profile has the special package get no ads; the profile is read again on
            // each call.
            if ( !AppDatabaseHelper.getInstance().getProfile().isSpecialPackageEnabled() )
            {
                // An ad goes to index 3 only when there are at least 3 users. With 10 users an ad goes to index 3 (11
                // entries), then, since 11 is above 9, another goes to index 7, giving 12.
                if ( users.size() >= 3 )
                    users.add(3,new UserSerializer("ad"));
                // The size here already includes the first ad: 8 users become 9 entries and keep
                // one ad, while 9 users become 10 and get a second ad.
                if ( users.size() > 9 )
                    users.add(7,new UserSerializer("ad"));

            }
        }
        class RankRowHolder
        {
            ViewGroup root;
            TextView rankView;
            TextView topRankView;
            TextView nameView;
            TextView scoreView;
            PicHolder avatar;
            TextView medalView;
        }
        /**
         * The delay is 440 + 40 * position ms, so position 0 waits 440 ms and position 7 waits 720
         * ms. The position is marked at once so that a rebind cannot post the fade-in twice.
         */
        private void scheduleFadeIn(final int position, final View root) {
            handler.postDelayed(AdSectionRunnable.create(this, root), 400 + position * 40 + 40);
            visibleItems.put(position, true);
        }

        /**
         * Plays a 300 ms FadeInDown. SimpleAnimatorListener sets the row to visible when the
         * animation starts.
         */
        void fadeIn(View root)
        {
            YoYo
                    .with(Techniques.FadeInDown)
                    .withListener(new SimpleAnimatorListener(root))
                    .duration(300L)
                    .playOn(root);
        }
    }

    class SimpleAnimatorListener extends AnimatorListenerAdapter {
        View tobeVisible;
        public SimpleAnimatorListener(View tobeVisible) {
            super();
            this.tobeVisible = tobeVisible;
        }

        @Override
        public void onAnimationStart(Animator animator) {
            tobeVisible.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ( needsReload )
        {
            profile = AppDatabaseHelper.getInstance().getProfile();
            loadRanking();
        }
    }

    @Override
    public String getTitle2()
    {
        return NinjaApp.getInstance().getString(R.string.wealthiest_users);
    }

    /**
     * Null makes RankingPageFragment use getTitle2 as the activity title.
     */
    @Override
    public String getSubtitle()
    {
        return null;
    }

}
