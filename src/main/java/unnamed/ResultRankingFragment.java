/*
 * Shows a ranking list of users in a fragment, with one native banner ad row appended when the
 * user's profile lacks the special package. The fragment keeps the users list given through
 * setUsers or restored from saved state. onCreateView reads the current user's id, then initViews
 * builds RankingAdapter over a copy of that list. The adapter draws each item as either an ad row
 * or a rank row, reuses recycled views through holder tags, and caches loaded ads by position.
 * Tapping another user's row starts MainActivity to show that profile, and onDestroyView empties
 * the adapter's copy.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.ProgressView;

import ir.talbetro.ninjaquiz.R;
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

public class ResultRankingFragment extends Fragment {


    private View rootView;
    private ListView listView;
    private List<UserSerializer> users = new ArrayList<>();
    private RankingAdapter adapter;
    private ProgressView progressView;
    private NoDataPage noDataPage;
    /**
     * Stays 0 when the profile cannot be read, so then only a user whose id is 0 would be
     * highlighted or blocked from opening a profile.
     */
    private int currentUserId;

    /**
     * Takes effect only if called before the view is created; once initViews has run, the adapter
     * works on its own copy and does not see a newly set list.
     */
    public void setUsers(List<UserSerializer> users) {
        this.users = users;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A saved list takes precedence over one set through setUsers, so after recreation the
        // rows come from the bundle.
        if (savedInstanceState != null && savedInstanceState.getSerializable("users") != null)
            users = (List<UserSerializer>) savedInstanceState.getSerializable("users");
        rootView = inflater.inflate(R.layout.fragment_result_ranking, container, false);

        try {
            currentUserId = AppDatabaseHelper.getInstance().getProfile().getId();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        initViews();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key onCreateView reads back; the cast works for ArrayList, the field's
        // starting type, and throws ClassCastException for a list type that is not Serializable.
        outState.putSerializable("users", (Serializable) users);
    }


    /*
    init UI views
     */
    private void initViews() {
        // Any exception during setup is printed and swallowed, leaving the steps after it undone.
        try {
            progressView = (ProgressView) rootView.findViewById(R.id.progressView);

            noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
            noDataPage = (NoDataPage) rootView.findViewById(R.id.noData);
            // The empty-state page gets a warning icon, a message and a retry button sized 4 by 1
            // in units of 35dp (140dp by 35dp) but hidden, so only the icon and message show when
            // the list is empty.
            noDataPage.startButtonAnimation();
            noDataPage.setText(R.string.error_notification);
            noDataPage.setTitleSize(12);
            noDataPage.setIconTypeface(android.graphics.Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
            noDataPage.setIcon(R.string.icon_warning);
            noDataPage.setIconSize(50);
            noDataPage.setButtonText(getString(R.string.retry));
            int size = AppUtils.dpToPx(getResources(), 35);
            noDataPage.setButtonSize(size * 4, size);
            noDataPage.hideButton();

            // The list is supplied in full before the view exists, so the progress indicator is
            // hidden straight away.
            hideProgress();


            listView = (ListView) rootView.findViewById(R.id.result_ranking_listView);
            // The adapter gets its own copy of the list, so adding the ad placeholder and
            // clear() do not change the fragment's users list.
            adapter = new RankingAdapter(users != null ? new ArrayList<UserSerializer>(users) : null);
            listView.setAdapter(adapter);
            // This check reads the fragment's list, so a placeholder ad row added by the
            // adapter does not count as an item here.
            if (users == null || users.size() == 0)
                noDataPage.setVisibility(View.VISIBLE);

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }


    private void hideProgress() {
        progressView.setVisibility(View.INVISIBLE);
        progressView.stop();
    }


    @Override
    public void onDestroyView() {
        try {
            if (adapter != null) {
                // This empties the adapter's own copy. The fragment's list is kept for when the
                // view is created again.
                adapter.clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /*
    handle ranking adapter
     */
    public class RankingAdapter extends BaseAdapter {

        /**
         * Keys are list positions as strings; a filled ad is stored under its row's position so
         * that row, when bound again, shows the same ad without a new request.
         */
        private final Map<String, TapsellNativeBannerAd> adsByPosition = new HashMap<>();

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        private List<UserSerializer> items = new ArrayList<>();

        /**
         * Appends the placeholder to the end of the given list, so the ad row comes last and
         * getCount is one more than the number of users. If the list is null or the profile lookup
         * throws, the exception is printed and no ad row is added.
         */
        public RankingAdapter(List<UserSerializer> items) {
            this.items = items;

            try {
                if (!AppDatabaseHelper.getInstance().getProfile().isSpecialPackageEnabled()) {
                    // placeholder row that is shown as a native ad
                    UserSerializer dummyUser = new UserSerializer("ad");
                    items.add(dummyUser);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Returns null instead of throwing when the list is null or the position is out of range.
         */
        public UserSerializer getUser(int position) {
            UserSerializer item = null;
            try {
                item = items != null ? items.get(position) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            // Falls back to 0 for a null list or a position the list does not have.
            long id = 0;
            try {
                id = items != null ? items.get(position).getId() : 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UserSerializer userSerializer = getUser(position);
            // Any item whose username is exactly "ad" is drawn as an ad row; a null item or any
            // other name takes the rank row path.
            if (userSerializer != null && !TextUtils.isEmpty(userSerializer.getUsername()) && userSerializer.getUsername().equals("ad"))
                return getAdView(position, convertView);
            else
                return getRankView(position, convertView);
        }

        private View getAdView(final int position, View convertView) {
            View view = convertView;
            AdHolder holder;
            try {
                // A recycled view is reused only when it was built as an ad row; a rank row handed
                // back by the ListView is not reused, and the ad layout is inflated instead.
                if (convertView == null || !(convertView.getTag() instanceof AdHolder)) {
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list_ad_item, null, false);
                    holder = new AdHolder();
                    holder.adContainer = (FrameLayout) view.findViewById(R.id.adContainer);
                    holder.adRoot = (RelativeLayout) view.findViewById(R.id.adContainer_root);
                    view.setTag(holder);
                } else {
                    holder = (AdHolder) convertView.getTag();
                }

                holder.adRoot.setBackgroundResource(R.drawable.rect_white_trans_full_rounded);

                final AdHolder finalHolder = holder;
                // The holder records which position it shows now, so a load that finishes after
                // the view was recycled for another position does not put its ad into the wrong
                // row.
                final String adKey = String.valueOf(position);
                holder.adKey = adKey;
                // A cached ad is attached at once; otherwise the row is emptied first so a
                // recycled view does not keep an earlier ad while the new request is pending.
                if (adsByPosition.containsKey(String.valueOf(position))) {
                    finalHolder.showAd(adsByPosition.get(String.valueOf(position)));
                } else {
                    holder.clearAd();
                    new TapsellNativeBannerAdLoader.Builder()
                            .setContentViewTemplate(R.layout.row_tapsell_small_banner)
                            .loadAd(getActivity(),
                                    "YOUR_TAPSELL_ZONE_ID",
                                    new TapsellNativeBannerAdLoadListener() {
                                        // The failure callbacks only log; the row stays visible
                                        // and empty, and since nothing is cached, the next bind of
                                        // this position sends a new request.
                                        @Override
                                        public void onNoNetwork() {
                                            Log.e("Tapsell", "No Network Available");
                                        }

                                        @Override
                                        public void onNoAdAvailable() {
                                            Log.e("Tapsell", "No Native Banner Ad Available!");
                                        }

                                        @Override
                                        public void onError(String error) {
                                            Log.e("Tapsell", "Error: " + error);
                                        }

                                        @Override
                                        public void onRequestFilled(final TapsellNativeBannerAd tapsellNativeBannerAd) {
                                            Log.e("Tapsell", "Native Banner AdView Available");
                                            // Cached even when the holder has moved on to another
                                            // position, so the ad appears the next time this
                                            // position is bound.
                                            adsByPosition.put(String.valueOf(position), tapsellNativeBannerAd);
                                            if (adKey.equals(finalHolder.adKey)) {
                                                finalHolder.showAd(tapsellNativeBannerAd);
                                            }
                                            tapsellNativeBannerAd.findViewById(R.id.tapsell_nativead_description).setSelected(true);
                                        }
                                    });

                }
                holder.adRoot.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        public class AdHolder {
            RelativeLayout adRoot;
            FrameLayout adContainer;
            String adKey;


            /**
             * Removes whatever the root holds before adding, so a row never shows two ads at once.
             */
            public void showAd(TapsellNativeBannerAd ad) {
                adRoot.removeAllViews();
                ad.addToParentView(adRoot);
            }

            public void clearAd() {
                adRoot.removeAllViews();
            }
        }

        class RankRowHolder {
            ViewGroup rootLayout;
            TextView rankView;
            TextView topRankView;
            TextView nameView;
            PicHolder avatarView;
            TextView medalView;
            TextView scoreView;
        }

        /**
         * Binds a ranking row, reusing the view only when its tag is a RankRowHolder. Every visual
         * field is reset on each call because the view may carry state from another row: the
         * top-rank label and medal are hidden, the rank background is removed and its text set to
         * white.
         */
        private View getRankView(int i, View view) {
            View convertView = view;
            ResultRankingFragment.RankingAdapter.RankRowHolder holder;
            if (view != null && view.getTag() instanceof ResultRankingFragment.RankingAdapter.RankRowHolder) {
                holder = (ResultRankingFragment.RankingAdapter.RankRowHolder) view.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
                holder = new ResultRankingFragment.RankingAdapter.RankRowHolder();
                holder.rootLayout = (ViewGroup) convertView.findViewById(R.id.rankingListItem_root);
                holder.rankView = (TextView) convertView.findViewById(R.id.rankingListItem_rank);
                holder.nameView = (TextView) convertView.findViewById(R.id.rankingListItem_displayName);
                holder.scoreView = (TextView) convertView.findViewById(R.id.rankingListItem_score);
                holder.avatarView = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
                holder.medalView = (TextView) convertView.findViewById(R.id.rankingListItem_medal);
                holder.topRankView = (TextView) convertView.findViewById(R.id.rankingListItem_topRank);
                convertView.setTag(holder);
            }
            final UserSerializer serializer = getUser(i);

            holder.topRankView.setVisibility(View.GONE);

            holder.rankView.setVisibility(View.VISIBLE);

            // Rank and score both pass through NumberFormatter; the score is first put into the
            // rankingScore string resource together with the rate.
            holder.rankView.setText(NumberFormatter.format(String.valueOf(serializer.rank)));
            holder.rankView.setBackgroundResource(0);
            holder.rankView.setTextColor(getResources().getColor(R.color.white));

            holder.medalView.setVisibility(View.GONE);


            holder.nameView.setText(serializer.getDisplayName());
            holder.scoreView.setText(NumberFormatter.format(getString(R.string.rankingScore, String.valueOf(serializer.rate))));
            ImageLoader.loadPicHolderDefault(getActivity(), holder.avatarView, serializer.getAvatarLink(), serializer.sex);

            // The current user's row gets a highlighted avatar and background; other rows get none.
            if (serializer.id == currentUserId) {
                holder.avatarView.setCustomBackground(R.drawable.oval_shape_light_purple);
                holder.rootLayout.setBackgroundResource(R.drawable.rect_white_trans_full_rounded);
            } else {
                holder.avatarView.setCustomBackground(0);
                holder.rootLayout.setBackgroundResource(0);
            }

            holder.rootLayout.setVisibility(View.VISIBLE);

            // A new listener is set on every bind so it refers to the user at this position, not
            // the one the recycled view showed before.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(serializer, v);
                }
            });

            return convertView;
        }

        /**
         * Does nothing for the current user's own row; for any other user it starts MainActivity
         * with action showProfile and the user's id as the userId extra. Failures are printed and
         * ignored.
         */
        private void openProfile(UserSerializer us, View v) {
            try {
                if (currentUserId != us.id) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setAction("showProfile");
                    intent.putExtra("userId", us.id);
                    startActivity(intent);
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        public void clear() {
            items.clear();
        }
    }


}
