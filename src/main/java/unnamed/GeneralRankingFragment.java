/*
 * Shows one ranking list, either the overall board or the monthly one as chosen by mode, on a page
 * whose visibility is reported through setUserVisibleHint, and starts a single first load through
 * loadRanking. The shared GeneralRankingCallback writes the reply into tops, nears and the
 * adapter, and calls back into stopLoading, showProgress, promptRateOrFollow and findMyRankIndex.
 * RankingAdapter splits rows into a top section and a near-me section, inserts ad rows unless the
 * profile has the special package, and fades in the first rows with staggered delays tracked in
 * shownPositions. The root view is cached across onCreateView calls, and the two lists survive
 * through the saved-state bundle.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.RankingResponse;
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

import retrofit.Callback;

public class GeneralRankingFragment extends Fragment {

    private ProgressView progressView;
    /**
     * Package-visible, like listView, adapter, handler, tops, nears, scrollToMe and retryCount,
     * because GeneralRankingCallback reads and writes these directly.
     */
    NoDataPage noDataPage;
    ListView listView;
    RankingAdapter adapter;
    private View rootView;

    /**
     * These keys pair the lists written in onSaveInstanceState with the reads in onCreateView.
     */
    private static String nearListKey = "nearList";
    private static String topListKey = "topList";
    /**
     * Set once the page has been reported visible; onCreateView uses it to decide whether to load
     * immediately.
     */
    private boolean visibleHintSeen;
    private int mode;
    private int myUserId;
    private Profile profile;
    /**
     * Positions whose fade-in has been scheduled. The map is keyed by position alone, so the same
     * index in the top and near sections shares one entry.
     */
    private HashMap<Integer, Boolean> shownPositions = new HashMap<>();
    Handler handler = new Handler();
    /**
     * The same list objects the adapter holds after setTops and setNears, with any inserted ad
     * rows included.
     */
    List<UserSerializer> tops, nears;
    boolean scrollToMe = false;
    /**
     * Guards the first load, so that only one of onCreateView and setUserVisibleHint starts it.
     */
    private boolean firstLoad = true;
    /**
     * Counts repeated requests after empty replies; GeneralRankingCallback stops retrying once it
     * reaches 3.
     */
    int retryCount = 0;
    private boolean needsRefresh = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the lists the adapter mutated, so any inserted ad rows are saved with them.
        outState.putSerializable(nearListKey, (Serializable) nears);
        outState.putSerializable(topListKey, (Serializable) tops);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The root view is kept in a field, so returning to this fragment reuses the inflated
        // views, adapter and listeners instead of building them again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ranking, container, false);
            // The user's id is read once here; getSectionCount and getRankingView use it to find
            // and highlight the user's row.
            profile = AppDatabaseHelper.getInstance().getProfile();
            myUserId = profile.id;
            initViews(rootView);
            listView.setOnItemClickListener(new ItemClickListener());
            // If the page became visible before its view existed, setUserVisibleHint could not
            // load, so the load happens here.
            if (visibleHintSeen & firstLoad) {
                firstLoad = false;
                loadRanking();
            }
        } else {
            // Restored lists go straight into the adapter fields, skipping setTops and setNears,
            // so lists that already carry an ad row do not get a second one.
            if (bundle != null) {
                nears = (List<UserSerializer>) bundle.getSerializable(nearListKey);
                tops = (List<UserSerializer>) bundle.getSerializable(topListKey);
                adapter.tops = tops;
                adapter.nears = nears;
            }
            Log.d("RankFragment", " on back and create it again  ");
        }
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).hideQuestionButton();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d("Fragments", "fragment visible: " + getClass().getSimpleName());
            visibleHintSeen = true;
            // the data for fragments that are restored are fetched on createView first.
            if (firstLoad && getView() != null) {
                firstLoad = false;
                loadRanking();
            }
        }
    }

    private void initViews(View rootView) {
        progressView = (ProgressView) rootView.findViewById(R.id.progressView);
        listView = (ListView) rootView.findViewById(R.id.rankingFragment_list);
        adapter = new RankingAdapter();
        listView.setAdapter(adapter);
        noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
        // This only configures the no-data page (text, icon, retry button). GeneralRankingCallback makes
        // it visible, and only on HTTP 204.
        showErrorPage();
    }

    /**
     * Sets the no-data page's text, warning icon, colors and retry button; the retry button
     * reloads through onRetryClick.
     */
    final void showErrorPage() {
        noDataPage.startButtonAnimation();
        noDataPage.setText(R.string.error_notification);
        // Needs the fragment attached, since the typeface and the strings come from the activity's
        // assets and resources.
        noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
        noDataPage.setIcon(R.string.icon_warning);
        noDataPage.setButtonBackground(R.drawable.button_gray_selector);
        noDataPage.setTextColor(getResources().getColor(R.color.white));
        noDataPage.setButtonText(getString(R.string.retry));
        noDataPage.showButton();
        noDataPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRetryClick(view);
            }
        });
    }

    final void onRetryClick(View v) {
        loadRanking();
    }

    /**
     * Each outcome of the network check opens a dialog whose accept button calls loadRanking
     * again.
     */
    private ConnectionListener loadListener = new ConnectionListener() {
        @Override
        public void onServiceFailed() {
            showErrorDialog(R.string.error, R.string.service_failed_try_again);
        }

        @Override
        public void onNoInternet() {
            showErrorDialog(R.string.notOnline, R.string.checkInternetConnectionAndRetry);
        }
    };

    public void registerLoadListener() {
        // Called by GeneralRankingCallback after a failed request; the network check reports
        // through loadListener.
        AppUtils.checkNetworkAndPing(loadListener);
    }

    public void loadRanking() {
        // Mode 0 requests the overall board and mode 1 the monthly one; any other mode sends no
        // request at all.
        switch (mode) {
            case 0:
                NinjaApiClient.getMainInstance().getRanking(rankingCallback);
                break;
            case 1:
                NinjaApiClient.getMainInstance().getMonthRanking(rankingCallback);
                break;
        }
    }

    /**
     * Shared by both requests. GeneralRankingCallback writes the results straight into this fragment's
     * fields and adapter.
     */
    private Callback<RankingResponse> rankingCallback = new GeneralRankingCallback(this);

    /**
     * Opens the tapped user's profile. Ad rows are skipped by their username; a null item throws
     * inside the try and is only printed, so nothing opens.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            try {
                UserSerializer userSerializer = (UserSerializer) adapterView.getItemAtPosition(i);
                if (userSerializer != null && "ad".equals(userSerializer.getUsername())) {
                    return;
                }
                ((MainActivity) getActivity()).openProfileById(false, userSerializer.id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    void showErrorDialog(int header, int body) {
        try {
            // Accept reloads the ranking, while onRetry leaves the screen through the activity's
            // back press, but only while the fragment is still attached.
            DialogFactory.showDialog(getFragmentManager(), header, body, R.string.retry, R.string.cancel, false, false, new DialogCallback() {
                @Override
                public void onAccept() {
                    loadRanking();
                }

                @Override
                public void onRetry() {
                    if (isAdded() && getActivity() != null)
                        getActivity().onBackPressed();
                }
            });
        } catch (Exception e) {
            // Any exception while showing the dialog is printed, and no dialog appears.
            e.printStackTrace();
        }
    }

    /**
     * Section 0 holds tops and section 1 holds nears. Both start as empty lists so the adapter can
     * draw before any data arrives, and both may contain synthetic rows whose username is "ad".
     */
    public class RankingAdapter extends SectionedListAdapter {

        /**
         * Loaded banners keyed by the section digit followed by the position; for example, section
         * 1 with position 12 gives "112". Since the section is a single leading digit, keys from
         * the two sections never collide.
         */
        private final Map<String, TapsellNativeBannerAd> tapsellAds = new HashMap<>();
        // cache tops
        private List<UserSerializer> tops = new ArrayList<>(0);
        // cache nears
        private List<UserSerializer> nears = new ArrayList<>(0);

        /**
         * The default is 8; the constructor raises it to 20 on large screens and lowers it to 7 on
         * small ones.
         */
        private int visibleLimit = 8;

        public RankingAdapter() {
            // rows at or beyond this position are shown without the fade-in animation
            if (UiUtils.isLargeScreen(getActivity())) {
                visibleLimit = 20;
            } else if (UiUtils.isSmallScreen(getActivity())) {
                visibleLimit = 7;
            }
        }

        @Override
        public UserSerializer getItem(int section, int position) {
            if (section == 0) {
                return tops.get(position);
            } else {
                return nears.get(position);
            }
        }

        @Override
        public long getItemId(int section, int position) {
            // Packs section and position into one id; for example, section 1 with position 5 gives
            // 10005. Ids stay distinct while a section has fewer than 10000 rows.
            return section * 10000 + position;
        }

        @Override
        public int getSectionCount() {
            // The near-me section is hidden when the user already appears in tops or when nears is
            // empty. An empty tops list shows no sections at all, even if nears has rows. A row
            // whose id cannot be read is printed and skipped.
            if (tops.size() != 0) {
                for (UserSerializer user : tops) {
                    try {
                        if (user.id == myUserId)
                            return 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (nears.size() == 0)
                    return 1;
                return 2;
            } else {
                return 0;
            }
        }

        @Override
        public int getChildCount(int section) {
            return section == 0 ? tops.size() : nears.size();
        }

        @Override
        public View getChildView(final int section, final int position, View convertView, ViewGroup parent) {
            UserSerializer item = getItem(section, position);
            // Ad rows are recognized only by the synthetic username "ad" that setTops and setNears
            // insert.
            if (item != null && !TextUtils.isEmpty(item.getUsername()) && item.getUsername().equals("ad")) {
                return getAdView(section, position, convertView);
            } else {
                return getRankingView(section, position, convertView);
            }
        }

        private View getAdView(final int section, final int position, View convertView) {
            final AdViewHolder holder;
            // A recycled view is reused only if it was built for an ad row, because ad rows and
            // ranking rows share the list's recycling.
            if (convertView != null && convertView.getTag() instanceof AdViewHolder) {
                holder = (AdViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list_ad_item, null, false);
                holder = new AdViewHolder();
                holder.adContainer = (FrameLayout) convertView.findViewById(R.id.adContainer);
                holder.adRoot = (RelativeLayout) convertView.findViewById(R.id.adContainer_root);
                convertView.setTag(holder);
            }
            // Ad rows in the near-me section have no background; in the top section they take the
            // odd-row stripe.
            if (section == 1) {
                holder.adRoot.setBackgroundResource(R.color.transparent);
            } else {
                holder.adRoot.setBackgroundResource(R.color.rankingListItem_odd);
            }
            final String adKey = String.valueOf(section) + String.valueOf(position);
            // Stamped on the holder, so that a banner finishing after this view was recycled for
            // another slot is cached but not bound here.
            holder.adKey = adKey;
            // A cached banner is rebound at once; otherwise the slot is emptied and a new banner
            // is requested for it.
            if (tapsellAds.containsKey(String.valueOf(section) + String.valueOf(position))) {
                holder.bindAd(tapsellAds.get(String.valueOf(section) + String.valueOf(position)));
            } else {
                holder.clearAd();
                new TapsellNativeBannerAdLoader.Builder()
                        .setContentViewTemplate(R.layout.row_tapsell_small_banner)
                        .loadAd(getActivity(), "YOUR_TAPSELL_ZONE_ID", new TapsellNativeBannerAdLoadListener() {
                            @Override
                            public void onNoNetwork() {
                                Log.e("Tapsell", "No Network Available");
                            }

                            @Override
                            public void onNoAdAvailable() {
                                Log.e("Tapsell", "No Native Banner Ad Available!");
                            }

                            @Override
                            public void onError(String message) {
                                Log.e("Tapsell", "Error: " + message);
                            }

                            @Override
                            public void onRequestFilled(TapsellNativeBannerAd tapsellNativeBannerAd) {
                                Log.e("Tapsell", "Native Banner AdView Available");
                                // Stored even if the view has moved on, so the next bind of this
                                // slot uses it without another request.
                                tapsellAds.put(String.valueOf(section) + String.valueOf(position), tapsellNativeBannerAd);
                                if (adKey.equals(holder.adKey)) {
                                    holder.bindAd(tapsellNativeBannerAd);
                                }
                                tapsellNativeBannerAd.findViewById(R.id.tapsell_nativead_description).setSelected(true);
                            }
                        });
            }
            // Rows already scheduled once are shown directly. First-time rows within visibleLimit
            // get the staggered fade-in, and rows further down appear without animation.
            if (shownPositions.containsKey(position) && shownPositions.get(position)) {
                holder.adRoot.setVisibility(View.VISIBLE);
            } else {
                if (position < visibleLimit) {
                    scheduleFadeIn(position, holder.adRoot);
                } else {
                    holder.adRoot.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        private View getRankingView(int section, int position, View convertView) {
            RankingViewHolder holder;
            if (convertView != null && convertView.getTag() instanceof RankingViewHolder) {
                holder = (RankingViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
                holder = new RankingViewHolder();
                holder.rootLayout = (ViewGroup) convertView.findViewById(R.id.rankingListItem_root);
                holder.rankView = (TextView) convertView.findViewById(R.id.rankingListItem_rank);
                holder.displayNameView = (TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                holder.scoreView = (TextView) convertView.findViewById(R.id.rankingListItem_score);
                holder.avatarView = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                holder.medalView = (TextView) convertView.findViewById(R.id.rankingListItem_medal);
                holder.topRankView = (TextView) convertView.findViewById(R.id.rankingListItem_topRank);
                convertView.setTag(holder);
            }
            UserSerializer item = getItem(section, position);
            // Ranks 1 to 3 use the large rank text and a medal tinted by rank; other ranks use the
            // plain rank text with the medal hidden. Each branch sets the visibility of both rank
            // views, because a recycled holder may come from the other kind of row.
            if (item.rank < 4) {
                holder.rankView.setVisibility(View.GONE);
                holder.topRankView.setVisibility(View.VISIBLE);
                holder.topRankView.setText(NumberFormatter.format(String.valueOf(item.rank)));

                switch (item.rank) {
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
            } else {
                holder.topRankView.setVisibility(View.GONE);
                holder.rankView.setVisibility(View.VISIBLE);
                holder.rankView.setText(NumberFormatter.format(String.valueOf(item.rank)));
                holder.rankView.setBackgroundResource(0);
                holder.rankView.setTextColor(getResources().getColor(R.color.white));
                holder.medalView.setVisibility(View.GONE);
            }
            holder.displayNameView.setText(item.getDisplayName());
            // The score is filled into the rankingScore template and then passed through
            // NumberFormatter, like the rank.
            holder.scoreView.setText(NumberFormatter.format(getString(R.string.rankingScore, String.valueOf(item.rate))));
            ImageLoader.loadPicHolderDefault(getActivity(), holder.avatarView, item.getAvatarLink(), item.getSex());
            // The user's own row is highlighted. Other rows alternate by position within their
            // section, with even positions clear and odd ones striped.
            if (item.id == myUserId) {
                holder.rootLayout.setBackgroundResource(R.color.rankingListItem_self);
            } else if (position % 2 == 0) {
                holder.rootLayout.setBackgroundResource(R.color.transparent);
            } else {
                holder.rootLayout.setBackgroundResource(R.color.rankingListItem_odd);
            }
            // The fade-in logic is the same as for ad rows, sharing shownPositions and
            // visibleLimit.
            if (shownPositions.containsKey(position) && shownPositions.get(position)) {
                holder.rootLayout.setVisibility(View.VISIBLE);
            } else {
                if (position < visibleLimit) {
                    scheduleFadeIn(position, holder.rootLayout);
                } else {
                    holder.rootLayout.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        @Override
        public View getHeaderView(int section, View convertView, ViewGroup parent) {
            // A new header is inflated on every call; section 0 is titled as the top list and
            // section 1 as the near-me list.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_ranking_list, null, false);
            if (section == 0) {
                ((TextView) view.findViewById(R.id.customTitleView_text)).setText(R.string.topRanking);
            } else {
                ((TextView) view.findViewById(R.id.customTitleView_text)).setText(R.string.nearMeRanking);
            }
            return view;

        }

        class RankingViewHolder {
            ViewGroup rootLayout;
            TextView rankView;
            TextView displayNameView;
            TextView scoreView;
            PicHolder avatarView;
            TextView medalView;
            TextView topRankView;
        }

        public class AdViewHolder {
            FrameLayout adContainer;
            RelativeLayout adRoot;
            String adKey;

            /**
             * Empties adRoot before adding, so rebinding a recycled holder does not stack banners.
             */
            public void bindAd(TapsellNativeBannerAd tapsellNativeBannerAd) {
                adRoot.removeAllViews();
                tapsellNativeBannerAd.addToParentView(adRoot);
            }

            public void clearAd() {
                adRoot.removeAllViews();
            }
        }


        /**
         * Mutates the given list, which is the fragment's own tops list. Without the special
         * package, an ad row goes at index 3, right after ranks 1 to 3 once sorted, when the list
         * holds at least 3 users.
         */
        public void setTops(List<UserSerializer> tops) {
            this.tops = tops;
            if (!AppDatabaseHelper.getInstance().getProfile().isSpecialPackageEnabled() && this.tops.size() >= 3) {
                this.tops.add(3, new UserSerializer("ad"));
            }
        }

        /**
         * Puts the ad row right after the current user's row; for example, with the user at index
         * 4 the ad goes to index 5. indexOfMe gives -1 when the user is absent, so the ad then
         * lands at index 0. Like setTops, this mutates the fragment's own list.
         */
        public void setNears(List<UserSerializer> nears) {
            this.nears = nears;
            if (!AppDatabaseHelper.getInstance().getProfile().isSpecialPackageEnabled()) {
                this.nears.add(indexOfMe(nears) + 1, new UserSerializer("ad"));
            }
        }

        /**
         * Reads the id from the stored profile on each call; a null list or a missing user gives
         * -1.
         */
        private int indexOfMe(List<UserSerializer> nears) {
            if (nears != null) {
                int myUserId = AppDatabaseHelper.getInstance().getProfile().getId();
                for (int i = 0; i < nears.size(); i++) {
                    if (nears.get(i).getId() == myUserId) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * The delay grows by 40 ms per row after a 400 ms base, so position 0 starts at 440 ms and
         * position 7 at 720 ms, which gives a top-to-bottom cascade. The position is marked shown
         * right away, so a rebind before the animation runs shows the row directly.
         */
        private void scheduleFadeIn(final int position, final View view) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fadeInView(view);
                }
            }, 400 + 40 * (position + 1));
            shownPositions.put(position, true);
        }

        /**
         * Visibility is switched on when the 300 ms FadeInDown animation starts, so the row
         * appears as part of the animation.
         */
        private void fadeInView(final View view) {
            YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator tween) {
                    view.setVisibility(View.VISIBLE);
                }
            }).duration(300).playOn(view);
        }
    }

    /**
     * Returns this, so the mode and the scroll flag can be set in one chain; loadRanking reads
     * mode on every call.
     */
    public GeneralRankingFragment setMode(int mode) {
        this.mode = mode;
        return this;
    }

    /**
     * When set, the next successful load with a non-empty tops list scrolls the list toward the
     * user's row once.
     */
    public GeneralRankingFragment setScrollToMe(boolean scrollToMe) {
        this.scrollToMe = scrollToMe;
        return this;
    }

    /**
     * Returns the user's index in tops if present, else in nears, else -1; a null list throws
     * inside its try and is skipped. The index counts any ad rows placed before the user.
     */
    int findMyRankIndex(List<UserSerializer> tops, List<UserSerializer> nears) {
        int myId = AppDatabaseHelper.getInstance().getProfile().getId();
        // search in tops
        try {
            for (int i = 0; i < tops.size(); i++) {
                if (tops.get(i).getId() == myId) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // search in nears
        try {
            for (int i = 0; i < nears.size(); i++) {
                if (nears.get(i).getId() == myId) {
                    return i;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Runs after each successful load. A user who has already rated is offered to follow on
     * Telegram until the followTelegram award is set. Otherwise a counter is raised on every call,
     * and the rate dialog opens when the value read before raising it is a positive multiple of
     * 10: reads of 10, 20 and so on show it, and 0 never does.
     */
    final void promptRateOrFollow() {
        if (isAdded() && getActivity() != null) {
            if (AppPreferences.isUserRate(getActivity())) {
                if (!AppData.getInstance().awards.followTelegram) {
                    DialogFactory.showInfoDialog(getFragmentManager(), getString(R.string.follow_telegram), getString(R.string.follow_telegram_description),
                            getString(R.string.icon_cartooni_telegram), getString(R.string.follow_telegram_button), 0, true, new DialogCallback() {
                                @Override
                                public void onAccept() {
                                    StoreNavigator.openTelegram(getActivity());
                                }
                            });
                }
            } else {
                int counter = CacheManager.getInstance().getRateUsCounter(getActivity());
                CacheManager.getInstance().setRateUsCounter(getActivity(), counter + 1);
                if (counter % 10 == 0 && counter > 0) {
                    DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.rate_us, R.string.rate_us_fulltext,
                            getString(R.string.icon_cartooni_heart), R.string.yes, R.string.later, false, false, new DialogCallback() {
                                @Override
                                public void onAccept() {
                                    StoreNavigator.openStore(getActivity());
                                    // Accepting marks the user as having rated, which moves later
                                    // calls to the follow prompt.
                                    AppPreferences.setUserRate(getActivity(), true);
                                }
                            });
                }
            }
        }
    }

    /**
     * Stops the spinner at once but keeps it on screen for another 1000 ms before hiding it.
     */
    final void stopLoading() {
        progressView.stop();
        progressView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        }, 1000);
    }

    final void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    final void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 10, a canceled result (0) pops the activity's fragment back stack, and
        // an OK result (-1) refreshes the user id from the stored profile and reloads.
        if (requestCode == 10) {
            if (resultCode == 0) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (resultCode == -1) {
                this.myUserId = AppDatabaseHelper.getInstance().getProfile().id;
                loadRanking();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when needsRefresh is set, re-reading the stored profile first.
        if (needsRefresh) {
            this.profile = AppDatabaseHelper.getInstance().getProfile();
            loadRanking();
        }
    }
}
