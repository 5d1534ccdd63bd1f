/*
 * Shows a grid of recent opponents read from the local database, where the first rows reveal their
 * avatar and then their name through staggered animations. Tapping an avatar opens a two-option
 * menu. When the host activity reports the user as logged in, the first option requests a play
 * invite and the second opens that player's profile. A play invite shows a loading dialog, then
 * either answers the user's own id with a toast or passes the fragment, profile and id to a
 * user-info request callback. The host activity is cast to MainActivity throughout, for the
 * toolbar on create and again when the view is destroyed.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.db.RecentPlayers;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecentPlayersFragment extends RankingPageFragment {

    private Handler handler = new Handler();
    private GridView gridView;
    /**
     * Loading dialog currently on screen, or null; requestPlayInvite creates one only when this is
     * null, and dismissDialog clears it after dismissing, so repeated taps reuse one dialog rather
     * than stacking several.
     */
    DialogFragment loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Each cast assumes the host is MainActivity; any other host throws a ClassCastException
        // here.
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).hideQuestionButton();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent_players, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.recent_gridView);
        // The player list is read once when the view is created, so the grid shows a snapshot and
        // nothing in this class refreshes it later.
        RecentPlayersAdapter adapter = new RecentPlayersAdapter(AppDatabaseHelper.getInstance().getAllRecentPlayers());
        gridView.setAdapter(adapter);


    }

    private void requestPlayInvite(int id) {
        try {
            if (loadingDialog == null)
                loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
            Profile profile = AppDatabaseHelper.getInstance().getProfile();
            // Inviting yourself is refused locally: the dialog is dismissed at once because no
            // network request will follow to close it.
            if (profile.getId() == id) {
                dismissDialog(loadingDialog);
                ToastMaker.showToast(getActivity(), getString(R.string.itIsYou));
            } else {
                // The callback receives this fragment along with the profile and target id, so the
                // response is handled outside this method after it returns.
                NinjaApiClient.getMainInstance().getUserInfo(id, new PlayInviteCallback(this, profile, id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the given dialog and then clears the field whatever was passed, letting the next
     * invite request show a fresh dialog.
     */
    void dismissDialog(DialogFragment loadingDialog) {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                this.loadingDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTitle2() {
        return NinjaApp.getContext().getString(R.string.time_machine);
    }

    @Override
    public String getSubtitle() {
        // No subtitle is shown for this page.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).hideToolbarWithPadding();
    }

    public class RecentPlayersAdapter extends BaseAdapter {

        /**
         * Positions whose entry animation has already been scheduled; once a position is true,
         * later rebinds show the row instantly instead of replaying the animation.
         */
        private HashMap<Integer, Boolean> animatedRows = new HashMap<>();
        private LayoutInflater inflater;
        private List<RecentPlayers> players = new ArrayList<RecentPlayers>();
        private Handler handler = new Handler();
        /**
         * Number of leading positions that animate in; the default of 8 is always replaced in the
         * constructor.
         */
        int visibleCount = 8;

        @Override
        public Object getItem(int i) {
            return getPlayer(i);
        }

        RecentPlayersAdapter(List<RecentPlayers> players) {
            this.players = players;
            inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (UiUtils.isLargeScreen(getActivity())) {
                visibleCount = 20;
            } else {
                // Integer division counts how many image-sized rows fit in the display height,
                // then multiplies by four; for example a 1920 px display with a 240 px image size
                // gives 8 × 4 = 32 animated positions.
                visibleCount = (getActivity().getWindowManager().getDefaultDisplay().getHeight() / getResources().getDimensionPixelSize(R.dimen.achievement_image_Size)) * 4;
            }
        }

        @Override
        public int getCount() {
            // A null list throws inside the try and leaves count at 0, so the grid shows nothing
            // instead of crashing.
            int count = 0;
            try {
                count = players.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }

        public RecentPlayers getPlayer(int i) {
            // Throws IndexOutOfBoundsException for a position outside the list; getView catches
            // it.
            return players.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder = null;
            try {
                // No recycled view, so a new row is inflated and its child views are looked up
                // once and stored in the tag for later reuse.
                if (v == null) {
                    holder = new ViewHolder();
                    v = inflater.inflate(R.layout.row_recent_user, null, false);
                    holder.root = (RelativeLayout) v.findViewById(R.id.parent);

                    holder.avatarContainer = (FrameLayout) v.findViewById(R.id.avatar_container);
                    holder.avatar = (PicHolder) v.findViewById(R.id.recent_user_avatar);

                    holder.showAllFriends = (TextView) v.findViewById(R.id.show_all_friends);
                    holder.userName = (TextView) v.findViewById(R.id.recent_user_name);

                    v.setTag(holder);

                } else
                    holder = (ViewHolder) v.getTag();

                RecentPlayers player = getPlayer(i);

                holder.userName.setText(player.getUserName());
                // Recycled rows keep the state of the player they last showed, so these visibility
                // and background values are reset on every bind.
                holder.showAllFriends.setVisibility(View.INVISIBLE);
                holder.avatar.setVisibility(View.VISIBLE);
                holder.avatar.setCustomBackground(R.drawable.game_avatar_bg);
                ImageLoader.loadPicHolderDefault(getActivity(), holder.avatar, player.getAvatar(), player.getSex());

                // A new listener is built on each bind so a recycled row opens the menu for its
                // current player, not the one it showed before.
                holder.avatarContainer.setOnClickListener(RecentPlayerClickListener.create(this, player));


                // Only positions below visibleCount go through the delayed animation; rows beyond
                // it are made visible at once.
                if (i < visibleCount) {
                    animateRowDelayed(i, holder);
                } else {
                    holder.avatarContainer.setVisibility(View.VISIBLE);
                    holder.userName.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }


        void showActionMenu(RecentPlayers player, View v) {
            try {
                List<ChooseDialogItem> items = new ArrayList<>();

                // The order of these items fixes the positions handled in onPlayerAction: index 0
                // is the invite and index 1 is the profile.
                items.add(new ChooseDialogItem(getString(R.string.send_play_invite2), R.drawable.popup_btn_green_selector));
                items.add(new ChooseDialogItem(getString(R.string.see_user_profile), R.drawable.popup_btn_blue_selector));


                DialogFactory.showChooseDialog(getFragmentManager(),
                        getString(R.string.what_do_u_want_to_do),
                        items,
                        RecentPlayerItemClickListener.create(this, player));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Acts only when checkLoggedIn returns true; position 0 requests an invite, position 1
         * opens the profile, and any other position does nothing.
         */
        final void onPlayerAction(RecentPlayers player, AdapterView<?> adapterView, View view, int position, long id) {
            try {
                if (((MainActivity) getActivity()).checkLoggedIn()) {
                    switch (position) {
                        case 0:
                            requestPlayInvite(player.getUserId());
                            break;

                        case 1:

                            try {
                                ((MainActivity) getActivity()).openProfileById(false, player.getUserId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void animateRowDelayed(int i, ViewHolder holder) {
            try {
                // Unanimated positions are posted with a delay that grows by 70 ms per index after
                // an 800 ms base, so position 0 starts at 870 ms and position 3 at 70 × 4 + 800 =
                // 1080 ms, giving a staggered entry.
                if (!animatedRows.containsKey(i) || !animatedRows.get(i))
                    handler.postDelayed(
                            ShowRowRunnable.create(this, holder),
                            70 * (i + 1) + 800);
                else {
                    holder.avatarContainer.setVisibility(View.VISIBLE);
                    holder.userName.setVisibility(View.VISIBLE);
                }
                // Marked after either branch, so even a row whose animation is still pending is
                // shown directly if it is bound again.
                animatedRows.put(i, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs the avatar bounce for 500 ms, then chains a 200 ms fade-down of the name when the
         * bounce ends, so the name always appears after the avatar.
         */
        void animateRowIn(final ViewHolder holder) {
            try {
                YoYo.with(Techniques.BounceIn)
                        .withListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                try {
                                    // Visibility is switched on at animation start, so the avatar
                                    // only appears once the bounce begins rather than when the row
                                    // is bound.
                                    holder.avatarContainer.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                try {
                                    YoYo.with(Techniques.FadeInDown)
                                            .withListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {
                                                    try {
                                                        holder.userName.setVisibility(View.VISIBLE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            })
                                            .duration(200)
                                            .playOn(holder.userName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .duration(500)
                        .playOn(holder.avatarContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Caches the row's child views in the row's tag so rebinding a recycled row skips repeated
         * findViewById lookups.
         */
        class ViewHolder {
            RelativeLayout root;
            FrameLayout avatarContainer;
            PicHolder avatar;

            TextView showAllFriends;
            TextView userName;
        }
    }
}
