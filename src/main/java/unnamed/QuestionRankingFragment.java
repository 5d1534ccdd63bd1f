/*
 * Shows a one-section list of the top question senders, with native ad rows mixed in. loadRanking
 * asks for pageSize entries, and QuestionRankingCallback reports back by filling users and the
 * adapter, stopping the spinner, retrying, or showing the empty page or an error dialog through
 * package-private members. The loaded list is saved in the instance-state bundle under
 * TOP_LIST_KEY; on restore it is reused without a request. RankingAdapter draws user rows and ad
 * rows, caches one loaded ad per position, and fades in the first rows one after another.
 * animatedPositions records which positions have been animated, so rebinding a recycled row shows
 * it at once.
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

public class QuestionRankingFragment extends RankingPageFragment {

	/**
	 * Bundle key for the saved ranking list.
	 */
	private static String TOP_LIST_KEY = "topList";
	/**
	 * Number of entries requested per load.
	 */
	private static int pageSize = 10;
	ListView listView;
	private ProgressView progressView;
	NoDataPage noDataPage;

	/**
	 * Taken from the stored profile and compared with each row's user id to highlight the
	 * signed-in user.
	 */
	private int currentUserId;
	private Profile profile;
	/**
	 * Positions whose fade-in has already been scheduled. It is shared by ad and user rows and
	 * only ever holds true.
	 */
	private HashMap<Integer, Boolean> animatedPositions = new HashMap<Integer, Boolean>();
	/**
	 * Created with the fragment, so delayed fade-ins run on the thread that built it.
	 */
	private Handler handler = new Handler();
	private boolean firstLoad = true;
	/**
	 * Counts re-requests made by QuestionRankingCallback after empty replies.
	 */
	int retryCount = 0;
	/**
	 * When true, onResume rereads the profile and requests the ranking again.
	 */
	private boolean reloadOnResume = false;

	RankingAdapter adapter;
	/**
	 * After setUsers this is the same list the adapter shows, ad rows included, and it is what
	 * gets saved to the bundle.
	 */
	List<UserSerializer> users;

	/**
	 * Passed to AppUtils.checkNetworkAndPing after a failed request; which method runs decides the
	 * dialog's wording.
	 */
	private ConnectionListener errorCallback = new ConnectionListener() {

		@Override
		public void onServiceFailed() {
			showErrorDialog(R.string.error,
					R.string.service_failed_try_again);
		}

		@Override
		public void onNoConnection() {
			showErrorDialog(R.string.notOnline,
					R.string.checkInternetConnectionAndRetry);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		if (reloadOnResume) {
			profile = AppDatabaseHelper.getInstance().getProfile();
			loadRanking();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast needs users to be null or a Serializable list. The saved list already contains
		// any inserted ad rows.
		outState.putSerializable(TOP_LIST_KEY, (Serializable) users);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_question_ranking, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A stored profile must exist, since its id is read immediately.
		this.profile = AppDatabaseHelper.getInstance().getProfile();
		this.currentUserId = profile.id;
		((MainActivity) getActivity()).showToolbar();
		((MainActivity) getActivity()).hideQuestionButton();
		((MainActivity) getActivity()).showCloseButton();
		// Must run before the click listener is set and before any load, because the callback uses
		// listView, adapter and noDataPage.
		initViews(view);

		listView.setOnItemClickListener(new ItemClickListener());

		// Restoring assigns the list straight to the adapter rather than through setUsers, so ad
		// rows already in it are not inserted twice and no request is sent.
		if (savedInstanceState != null && savedInstanceState.getSerializable(TOP_LIST_KEY) != null) {
			users = (List<UserSerializer>) savedInstanceState.getSerializable(TOP_LIST_KEY);
			adapter.users = users;
			listView.setVisibility(View.VISIBLE);
		} else {
			loadRanking();
		}
	}

	private void initViews(View parent) {
		progressView = (ProgressView) parent.findViewById(R.id.progressView);
		listView = (ListView) parent.findViewById(R.id.rankingFragment_list);
		adapter = new RankingAdapter();
		listView.setAdapter(adapter);
		noDataPage = (NoDataPage) parent.findViewById(R.id.noData);
		// The empty page is configured here but only made visible by the callback on a 204.
		setupEmptyView();
	}

	/**
	 * Also re-run by the callback on each 204, reapplying the same texts, icon and retry button.
	 */
	final void setupEmptyView() {
		noDataPage.startButtonAnimation();
		noDataPage.setText(R.string.no_user_in_list);
		noDataPage.setIconTypeface(Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome)));
		noDataPage.setIcon(R.string.icon_warning);
		noDataPage.setButtonBackground(R.drawable.button_gray_selector);
		noDataPage.setTextColor(getResources().getColor(R.color.white));
		noDataPage.setButtonText(getString(R.string.retry));
		noDataPage.showButton();
		noDataPage.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRetryClicked(v);
			}
		});
	}

	final void onRetryClicked(View v) {
		loadRanking();
	}

	public void registerErrorCallback() {
		// The outcome arrives through errorCallback rather than a return value.
		AppUtils.checkNetworkAndPing(errorCallback);
	}

	public void loadRanking() {
		// Each request gets a new callback bound to this fragment; overlapping requests all write
		// into the same fields.
		NinjaApiClient.getMainInstance().getQuestionsRanking(pageSize, new QuestionRankingCallback(this));
	}

	final void showErrorDialog(int titleStringId, int msgStringId) {

		try {
			// onRetry backs out of the screen, guarded against a detached fragment, while onAccept
			// requests the ranking again. Any exception from showing the dialog is only printed.
			DialogFactory.showDialog(getFragmentManager(), titleStringId, msgStringId, R.string.retry,
					R.string.cancel, false, false, new DialogCallback() {

						@Override
						public void onRetry() {
							if (isAdded() && getActivity() != null) {
								getActivity().onBackPressed();
							}
						}

						@Override
						public void onAccept() {
							loadRanking();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void stopLoading() {
		// The spinner stops at once but stays visible for another 1000 ms before it is hidden.
		progressView.stop();
		progressView.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideProgressBar();
			}
		}, 1000L);

	}

	final void hideProgressBar() {
		progressView.setVisibility(View.GONE);
	}

	final void showProgressBar() {
		progressView.setVisibility(View.VISIBLE);
		progressView.start();
	}

	/**
	 * Presents users as the only section of a SectionedListAdapter, drawing a different row type
	 * for placeholder users named "ad".
	 */
	public class RankingAdapter extends SectionedListAdapter {

		private final Map<String, TapsellNativeBannerAd> adsByKey = new HashMap<String, TapsellNativeBannerAd>();
		private List<UserSerializer> users = new ArrayList<UserSerializer>(0);
		/**
		 * How many leading positions fade in: 8 by default, 20 on large screens and 7 on small
		 * ones.
		 */
		private int animateLimit = 8;

		public RankingAdapter() {
			if (UiUtils.isLargeScreen(getActivity())) {
				animateLimit = 20;
			} else if (UiUtils.isSmallScreen(getActivity())) {
				animateLimit = 7;
			}
		}

		/**
		 * The section is ignored; with a single section, the row indexes users directly.
		 */
		public UserSerializer getUser(int section, int row) {
			return users.get(row);
		}

		@Override
		public long getItemId(int section, int position) {
			// For example, section 0, position 5 gives id 5; ids stay distinct while positions are
			// below 10000.
			return section * 10000 + position;
		}

		@Override
		public int getSectionCount() {
			return 1;
		}

		@Override
		public int getChildCount(int section) {
			return users.size();
		}

		@Override
		public Object getItem(int section, int position) {
			return getUser(section, position);
		}

		@Override
		public View getChildView(int section, final int position, View convertView, ViewGroup parent) {

			UserSerializer user = getUser(section, position);

			// The placeholder rows inserted by setUsers are recognised only by the username "ad".
			if (user != null && !TextUtils.isEmpty(user.getUsername()) && user.getUsername().equals("ad"))
				return getAdView(section, position, convertView);
			else
				return getUserView(section, position, convertView);

		}

		private View getAdView(int section, int position, View convertView) {
			AdViewHolder holder;
			// A recycled view is reused only if it carries an AdViewHolder; a user row's view is
			// replaced by a freshly inflated ad layout.
			if (convertView != null && convertView.getTag() instanceof AdViewHolder) {
				holder = (AdViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list_ad_item, null, false);
				holder = new AdViewHolder();
				holder.adContainer = (FrameLayout) convertView.findViewById(R.id.adContainer);
				holder.adContainerRoot = (RelativeLayout) convertView.findViewById(R.id.adContainer_root);
				convertView.setTag(holder);
			}

			// The key joins section and position as text, so section 0, position 3 gives "03".
			// adsByKey keeps one loaded ad per key, so scrolling back binds the cached ad without
			// loading again.
			final String adKey = String.valueOf(section) + String.valueOf(position);
			// Records which position this possibly recycled holder now shows, so a late load
			// result is only bound if the holder has not moved on.
			holder.adKey = adKey;
			if (adsByKey.containsKey(String.valueOf(section) + String.valueOf(position))) {
				TapsellNativeBannerAd tapsellNativeBannerAd = adsByKey.get(String.valueOf(section) + String.valueOf(position));
				holder.bind(tapsellNativeBannerAd);

			} else {

				// Empties the row first so a recycled holder does not keep showing another
				// position's ad while this one loads.
				holder.clear();
				new TapsellNativeBannerAdLoader.Builder()
						.setContentViewTemplate(R.layout.row_tapsell_small_banner)
						.loadAd(getActivity(),
								"YOUR_TAPSELL_ZONE_ID",
								new TapsellNativeBannerAdLoadListener() {

									@Override
									public void onNoNetwork() {
										Log.e("Tapsell", "No Network Available");
									}

									@Override
									public void onNoAdAvailable() {
										Log.e("Tapsell", "No Native Banner Ad Available!");
									}

									@Override
									public void onError(String s) {
										Log.e("Tapsell", "Error: " + s);
									}

									@Override
									public void onRequestFilled(TapsellNativeBannerAd tapsellNativeBannerAd) {
										Log.e("Tapsell", "Native Banner AdView Available");
										// The ad is cached even when the holder has moved on, so
										// the next bind of this position uses it directly.
										adsByKey.put(String.valueOf(section) + String.valueOf(position), tapsellNativeBannerAd);
										if (adKey.equals(holder.adKey)) {
											holder.bind(tapsellNativeBannerAd);
										}
										tapsellNativeBannerAd.findViewById(R.id.tapsell_nativead_description).setSelected(true);
									}
								});
			}

			// Already animated positions are simply shown. New positions below animateLimit get a
			// delayed fade-in, and those at or beyond it appear at once.
			if (animatedPositions.containsKey(position) && animatedPositions.get(position)) {
				holder.adContainerRoot.setVisibility(View.VISIBLE);
			} else {
				if (position < animateLimit) {
					animateItem(position, holder.adContainerRoot);
				} else {
					holder.adContainerRoot.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		public class AdViewHolder {

			FrameLayout adContainer;
			RelativeLayout adContainerRoot;
			String adKey;

			/**
			 * Removing existing children first keeps a single ad view in the row when a holder is
			 * rebound.
			 */
			public void bind(TapsellNativeBannerAd ad) {

				adContainerRoot.removeAllViews();
				ad.addToParentView(adContainerRoot);

			}

			public void clear() {
				adContainerRoot.removeAllViews();
			}

		}

		private View getUserView(int section, int position, View convertView) {
			RowViewHolder holder;
			if (convertView != null && convertView.getTag() instanceof RowViewHolder) {
				holder = (RowViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.row_ranking_list, null, false);
				holder = new RowViewHolder();
				holder.root = (ViewGroup) convertView.findViewById(R.id.rankingListItem_root);
				holder.rank = (TextView) convertView.findViewById(R.id.rankingListItem_rank);
				holder.displayName = (TextView) convertView.findViewById(R.id.rankingListItem_displayName);
				holder.score = (TextView) convertView.findViewById(R.id.rankingListItem_score);
				holder.avatar = (PicHolder) convertView.findViewById(R.id.rankingListItem_avatar);
				holder.medal = (TextView) convertView.findViewById(R.id.rankingListItem_medal);
				holder.topRank = (TextView) convertView.findViewById(R.id.rankingListItem_topRank);
				convertView.setTag(holder);
			}

			UserSerializer user = getUser(section, position);

			// Ranks 1 to 3 use the topRank view plus a medal coloured yellow, gray or bronze.
			// Other ranks hide the medal and reset the rank view's background and colour, because
			// a recycled view may still carry top-rank styling.
			if (user.rank < 4) {
				holder.rank.setVisibility(View.GONE);
				holder.topRank.setVisibility(View.VISIBLE);
				holder.topRank.setText(NumberFormatter.formatNumber(String.valueOf(user.rank)));
				switch (user.rank) {
					case 1:
						holder.medal.setVisibility(View.VISIBLE);
						holder.medal.setTextColor(getResources().getColor(R.color.app_yellow));
						break;

					case 2:
						holder.medal.setVisibility(View.VISIBLE);
						holder.medal.setTextColor(getResources().getColor(R.color.gray210));
						break;

					case 3:
						holder.medal.setVisibility(View.VISIBLE);
						holder.medal.setTextColor(getResources().getColor(R.color.brounze_color));
						break;
				}
			} else {
				holder.topRank.setVisibility(View.GONE);
				holder.rank.setVisibility(View.VISIBLE);
				holder.rank.setText(NumberFormatter.formatNumber(String.valueOf(user.rank)));
				holder.rank.setBackgroundResource(0);
				holder.rank.setTextColor(getResources().getColor(R.color.white));
				holder.medal.setVisibility(View.GONE);
			}
			holder.displayName.setText(user.getDisplayName());
			holder.score.setText(NumberFormatter.formatNumber(getString(R.string.question_count, String.valueOf(user.getQuestionCount()))));
			ImageLoader.loadPicHolderDefault(getActivity(), holder.avatar, user.getAvatarLink(), user.getSex());
			// The signed-in user's row is highlighted. Other rows alternate by position parity,
			// which counts ad rows: position 0 is transparent and position 1 uses the odd colour.
			if (user.id == currentUserId) {
				holder.root.setBackgroundResource(R.color.rankingListItem_self);
			} else if (position % 2 == 0) {
				holder.root.setBackgroundResource(R.color.transparent);
			} else {
				holder.root.setBackgroundResource(R.color.rankingListItem_odd);
			}

			if (animatedPositions.containsKey(position) && animatedPositions.get(position)) {
				holder.root.setVisibility(View.VISIBLE);
			} else {
				if (position < animateLimit) {
					animateItem(position, holder.root);
				} else {
					holder.root.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		@Override
		public View getHeaderView(int section, View convertView, ViewGroup parent) {
			// A new header is inflated each time, ignoring convertView. Only section 0 exists, so
			// the top-ranking title is the one shown.
			convertView = LayoutInflater.from(getActivity()).inflate(R.layout.header_ranking_list, null, false);
			if (section == 0)
				((TextView) convertView.findViewById(R.id.customTitleView_text)).setText(R.string.topRanking);
			else
				((TextView) convertView.findViewById(R.id.customTitleView_text)).setText(R.string.nearMeRanking);
			return convertView;
		}

		public void setUsers(List<UserSerializer> users) {
			this.users = users;
			// Insert ad placeholder rows unless the user has the special package
			if (!AppDatabaseHelper.getInstance().getProfile().isSpecialPackageEnabled()) {
				// The caller's list itself is changed. With 10 users, the first insert makes 11
				// entries, and since 11 > 9 a second ad goes at index 7, giving ads at 3 and 7.
				// With 8 users the list reaches only 9, so just one ad is added.
				if (users.size() >= 3) {
					users.add(3, new UserSerializer("ad"));
				}
				if (users.size() > 9) {
					users.add(7, new UserSerializer("ad"));
				}
			}
		}

		class RowViewHolder {

			ViewGroup root;
			TextView rank;
			TextView topRank;
			TextView displayName;
			TextView score;
			PicHolder avatar;
			TextView medal;

		}

		/**
		 * The position is marked before the delay, so rebinding during the wait does not schedule
		 * it again. The delay is 400 + (position + 1) * 40 ms: 440 ms for position 0 and 720 ms
		 * for position 7.
		 */
		private void animateItem(int position, View view) {
			animatedPositions.put(position, true);
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					fadeIn(view);
				}
			}, 400 + ((position + 1) * 40));
		}

		private void fadeIn(View view) {

			YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					// The view becomes visible only when the fade starts, so it does not flash in
					// at full opacity beforehand.
					view.setVisibility(View.VISIBLE);
				}
			}).duration(300L).playOn(view);
		}

	}

	@Override
	public String getTitle2() {
		// Reads the title through the application context, so no attached activity is needed.
		return NinjaApp.getContext().getString(R.string.best_question_senders);
	}

	@Override
	public String getSubtitle() {
		return null;
	}

	public class ItemClickListener implements ListView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try {
				UserSerializer user = (UserSerializer) parent.getItemAtPosition(position);
				// Ad rows ignore clicks; any other row opens that user's profile by id, and
				// exceptions are printed.
				if (user != null && "ad".equals(user.getUsername())) {
					return;
				}
				((MainActivity) getActivity()).openProfileById(false, user.id);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
}
