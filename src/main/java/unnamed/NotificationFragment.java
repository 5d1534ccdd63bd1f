/*
 * Shows the locally stored notifications in a list and lets the user open, filter, select, delete
 * and act on them, keeping the host activity's toolbar in step. Rows come from AppDatabaseHelper
 * through the inner NotificationAdapter, which gives each type its own icon, tint and text. The
 * adapter's list, the selectedPositions index list and the selectionMode flag are the shared state
 * that clicks, EventBus events and dialog callbacks read and reset. Toolbar and more-option
 * actions arrive as EventBus events and are acted on only while the fragment is added and its menu
 * is visible. Retrofit callbacks block a user or check another user before a play invite, and a
 * local broadcast triggers a full reload while the fragment is resumed.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.ChooseDialogItem;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.NotificationModel;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.FriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lifecycle order matters: onCreateView builds the views and the adapter, onResume reloads and
 * listens for broadcasts, onPause leaves selection mode and stops listening, and onDestroyView
 * unregisters from EventBus and empties the adapter.
 */
public class NotificationFragment extends Fragment {
    private NotificationAdapter adapter;
    /**
     * Optional callback told when selection starts, ends or resets. Every use checks it for null,
     * so it may be left unset.
     */
    private MessagesFragment.SelectionListener selectionListener;
    /**
     * True while rows are being multi-selected. It changes what a row click does in onItemClick,
     * and clearSelection, onPause and the toolbar actions clear it.
     */
    private boolean selectionMode = false;
    private Typeface iconTypeface, customIconTypeface, fontLight;
    /**
     * Holds adapter positions (row indices), not notification ids, so they stay valid only while
     * the adapter list is unchanged. clearSelection empties it together with reloading. The first
     * entry is the row the block action uses.
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();
    /**
     * Positions whose check mark has already played its bounce animation, so rebinding a selected
     * row does not replay it.
     */
    private List<Integer> animatedPositions = new ArrayList<Integer>();
    /**
     * List kept from onPause. When it is non-empty, the adapter constructor uses it instead of
     * querying the database.
     */
    private List<NotificationModel> savedItems = new ArrayList<NotificationModel>();
    private ListView listView;
    private NoDataPage emptyView;
    private RelativeLayout headerView;
    private TextView filterView, filterCloseView;
    /**
     * Count of failed getUserInfo attempts for the current play invite. It is shared across the
     * recursive retries in sendPlayInvite and reset to 0 on success or after giving up.
     */
    private int retryCount = 0;
    /**
     * Last value passed to setMenuVisibility. The EventBus handlers ignore events while it is
     * false.
     */
    private boolean menuVisible;

    /**
     * Local broadcast handler. It is registered in onResume and removed in onPause, so it acts
     * only while the fragment is resumed.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (adapter != null) {
                // Selection is left first because selectedPositions hold row indices that the
                // reloaded list would no longer match.
                if (selectionMode) {
                    clearSelection();
                }
                adapter.setItems(AppDatabaseHelper.getInstance().getAllNotifications());
            }
            // The empty page is hidden without checking how many rows the reload produced.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Shows the toolbar with its close button and hides the question button on the host. These
     * casts sit outside any try, so a host that is not a MainActivity throws here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notification_list, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).hideQuestionButton();
        // initViews must run before anything uses emptyView or the adapter, since the adapter
        // constructor itself touches emptyView.
        initViews(rootView);
        // The guard keeps a recreated view from registering this fragment twice. onDestroyView
        // undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // getView reads these typefaces for the mode icon, so they must be set before the list
        // binds rows.
        iconTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
        customIconTypeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_custom_draw));
        fontLight = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_iransans_light));
        return rootView;
    }

    /**
     * Looks up the views, configures the empty-state page and creates the adapter, which fills
     * itself when constructed. The empty page is shown when that first load yields no rows.
     */
    private void initViews(View rootView) {
        emptyView = (NoDataPage) rootView.findViewById(R.id.noData);
        Typeface iconFontawsome = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_icon_fontawsome));
        emptyView.setIconTypeface(iconFontawsome);
        emptyView.setIcon(R.string.icon_bell_outline);
        emptyView.setText(getString(R.string.visit_is_empty));
        emptyView.hideButton();
        headerView = (RelativeLayout) rootView.findViewById(R.id.header);
        filterView = (TextView) rootView.findViewById(R.id.filter);
        filterCloseView = (TextView) rootView.findViewById(R.id.filterClose);
        listView = (ListView) rootView.findViewById(R.id.notificationList);

        // The constructor reads emptyView, so emptyView must already be assigned above.
        adapter = new NotificationAdapter(getActivity());
        listView.setAdapter(adapter);
        if(adapter.getCount() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }

        // Closing the filter header restores the full list through refreshNotifications.
        filterCloseView.setOnClickListener(v -> refreshNotifications(v));
    }

    // Drops the active filter: shows all notifications again and hides the filter header
    void refreshNotifications(View v) {
        // The list is swapped before slideListIn starts, and slideListIn hides the header only
        // when its animation ends.
        try {
            adapter.setItems(AppDatabaseHelper.getInstance().getAllNotifications());
            slideListIn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads from the database on every resume so changes made elsewhere show up, and restores
     * the selection toolbar if selectionMode is still set.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adapter != null) {
                adapter.reloadItems();
            }
            if (selectionMode) {
                onSelectionStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only hides the empty page when rows exist. reloadItems above shows it for an empty
        // result, so together they cover both cases.
        if (adapter != null && adapter.getCount() > 0 && emptyView != null) {
            emptyView.setVisibility(View.INVISIBLE);
        }
        // Paired with the unregister in onPause, and filtered to the updateMainNotif action.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter("updateMainNotif"));

    }


    /**
     * Leaves selection mode completely before the fragment goes to the background, so the next
     * onResume normally finds selectionMode false.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            onSelectionEnded();
            selectedPositions.clear();
            selectionMode = false;
            ((MainActivity) getActivity()).hideMoreOptionButton();
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
            // Keeps a reference to the adapter's current list for the next adapter that initViews
            // builds.
            savedItems = adapter.getItems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The unregister matches the register in onCreateView. clearAll empties the selection
     * bookkeeping and the adapter's list in place.
     */
    @Override
    public void onDestroyView() {
        try {
            EventBus.getDefault().unregister(this);
            if (adapter != null)
                adapter.clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    /**
     * Stores the current list under the key savedItems. The cast needs the adapter's list to be
     * Serializable, and a failed cast is caught and printed.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            outState.putSerializable("savedItems", (Serializable) adapter.getItems());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSelectionListener(MessagesFragment.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Switches the host activity to its selection toolbar and informs the listener. It does not
     * set selectionMode, so callers set that flag themselves.
     */
    private void onSelectionStarted() {
        try {
            ((MainActivity) getActivity()).hideMoreOptionMenuImmediately();
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showSelectedToolbar();
                }
            }
            if (selectionListener != null) {
                selectionListener.onSelectionStarted();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the normal toolbar and informs the listener. Like its counterpart, it leaves
     * selectionMode and selectedPositions to the caller.
     */
    private void onSelectionEnded() {
        try {
            if (getActivity() != null) {
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).hideSelectedToolbar();
                }
            }
            if (selectionListener != null) {
                selectionListener.onSelectionEnded();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records visibility for the EventBus handlers before delegating to the base class.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        this.menuVisible = menuVisible;
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Handles toolbar actions by numeric code. Codes not listed fall through the switch and do
     * nothing.
     */
    @Subscribe
    public void onSelectedPositionActions(SelectedActionEvent selectedActionEvent) {
        try {
            if (isAdded()) {
                if (menuVisible) {
                    switch (selectedActionEvent.getAction()) {
                        // Resets selection state and redraws the rows. Unlike code 1, it does not
                        // call onSelectionEnded, so the toolbar is not switched back here.
                        case 5:
                            selectionMode = false;
                            selectedPositions.clear();
                            animatedPositions.clear();
                            adapter.notifyDataSetChanged();
                            break;

                        // Clears the selection and switches the toolbar back. animatedPositions is
                        // left alone because getView removes each unselected row's entry as it
                        // rebinds.
                        case 1:
                            selectedPositions.clear();
                            adapter.notifyDataSetChanged();
                            selectionMode = false;
                            onSelectionEnded();
                            break;

                        // Both dialogs read selectedPositions, which stay intact until one of
                        // their callbacks calls clearSelection.
                        case 2:
                            showDeleteSelectedDialog();
                            break;

                        case 3:
                            showBlockDialog();
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles more-option menu choices by string key. Filter keys swap the adapter list for a
     * subset, and the list-wide actions first check that the adapter is not empty.
     */
    @Subscribe
    public void onMoreOptionItemClicked(MoreOptionEvent moreOptionEvent) {
        try {
            if (isAdded()) {
                if (menuVisible) {
                    switch (moreOptionEvent.getOption()) {
                        // A filter only replaces the adapter list and shows the header. A null or
                        // empty result leaves the current list alone and shows a toast.
                        case "showVisit":
                            try {
                                List<NotificationModel> notifications = AppDatabaseHelper.getInstance().getTypeOneNotifications();
                                if (notifications != null && notifications.size() != 0) {
                                    adapter.setItems(notifications);
                                    showFilterHeader(getString(R.string.more_option_show_visits_tag), getString(R.string.icon_material_eye));
                                } else {
                                    ToastMaker.showToast(getActivity(), getString(R.string.nothing_for_view));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case "showPlayInvite":
                            try {
                                List<NotificationModel> notifications = AppDatabaseHelper.getInstance().getTypeTwoNotifications();
                                if (notifications != null && notifications.size() != 0) {
                                    adapter.setItems(notifications);
                                    showFilterHeader(getString(R.string.more_option_show_play_invite_tag), getString(R.string.icon_material_play));
                                } else {
                                    ToastMaker.showToast(getActivity(), getString(R.string.nothing_for_view));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Opening the blocked-users screen is left to MainActivity.
                        case "showBlockUser":
                            try {
                                ((MainActivity) getActivity()).openBlockedUsers();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        // Adds every index from 0 to getCount()-1 that is not already present. For
                        // example, with 4 rows and {2} already selected, the list becomes {2, 0,
                        // 1, 3} and the count shown is 4.
                        case "selectAll":
                            try {
                                if (adapter.getCount() > 0) {
                                    for (int i = 0; i < adapter.getCount(); i++) {
                                        if (!selectedPositions.contains(i)) {
                                            selectedPositions.add(i);
                                        }
                                    }
                                    onSelectionStarted();
                                    selectionMode = true;
                                    adapter.notifyDataSetChanged();
                                    // The block action uses one row only, so its button is hidden
                                    // once more than one row is selected. With a single row, the
                                    // button is left as it was.
                                    if (selectedPositions.size() > 1) {
                                        ((MainActivity) getActivity()).hideBlockButton();
                                    }
                                    ((MainActivity) getActivity()).setSelectedCount(selectedPositions.size());

                                } else {
                                    ToastMaker.showToast(getActivity(), getString(R.string.list_is_empty));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;

                        // Both delete options check emptiness first, so no confirmation appears
                        // for an empty list.
                        case "deleteAll":
                            if (adapter.getCount() > 0) {
                                showDeleteAllDialog();
                            } else {
                                ToastMaker.showToast(getActivity(), getString(R.string.list_is_empty));
                            }
                            break;

                        case "deleteSeen":
                            if (adapter.getCount() > 0) {
                                showDeleteSeenDialog();
                            } else {
                                ToastMaker.showToast(getActivity(), getString(R.string.list_is_empty));
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the header with the filter name, then posts the slide so it runs on a later pass of
     * the UI thread, after the header has been made visible.
     */
    private void showFilterHeader(String filterTag, String tagIcon) {
        try {
            filterView.setText(filterTag);
            headerView.setVisibility(View.VISIBLE);
            headerView.post(() -> slideListOut());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves the list down by tag_view_height pixels over 500 ms so the header above it is
     * uncovered. slideListIn reverses the same distance.
     */
    final void slideListOut() {
        try {
            int translationY = getResources().getDimensionPixelSize(R.dimen.tag_view_height);
            ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "translationY", 0, translationY);
            animator.setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void slideListIn() {
        try {
            int translationY = getResources().getDimensionPixelSize(R.dimen.tag_view_height);
            ObjectAnimator animator = ObjectAnimator.ofFloat(listView, "translationY", translationY, 0);
            // The header is hidden only when the slide back ends, so it stays visible under the
            // list while the list moves up.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animTween) {
                    headerView.setVisibility(View.GONE);
                }
            });
            animator.setDuration(500).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks to confirm blocking the user of the first selected row. The block button is shown when
     * exactly one row is selected, so that row is normally the one the user picked.
     */
    private void showBlockDialog() {
        DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.dialog_block,
                R.string.dialog_block_description,
                getString(R.string.icon_cartooni_lock),
                R.string.yes,
                R.string.no,
                false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        // The selection must still be intact here, because blockUser reads
                        // selectedPositions again when the server answers.
                        blockUser(adapter.getNotification(selectedPositions.get(0)).getUserId());
                    }

                    // Cancel and retry both drop the selection, which also reloads the list from
                    // the database.
                    @Override
                    public void onCancel() {
                        try {
                            clearSelection();
                            onSelectionEnded();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRetry() {
                        try {
                            clearSelection();
                            onSelectionEnded();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Shows a loading dialog and asks the server to block the user. On success it removes that
     * user's notifications of the selected row's type before clearing the selection. On failure
     * the dialog is dismissed and the selection is kept.
     */
    private void blockUser(final int blockUserID) {
        final DialogFragment loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().blockFriend(blockUserID, new Callback<FriendRequestResponse>() {
                    @Override
                    public void success(FriendRequestResponse friendRequestResponse, Response response) {
                        dismissDialog(loadingDialog);
                        try {
                            ToastMaker.showToast(getActivity(), getString(R.string.userBlockedToast));
                            // The type comes from selectedPositions.get(0), so the selection must
                            // not be cleared before this runs. clearSelection is called only
                            // afterwards.
                            AppDatabaseHelper.getInstance().deleteNotificationsByUserAndType(blockUserID, adapter.getNotification(selectedPositions.get(0)).getType());
                            // Posts command code 236 over EventBus for other subscribers.
                            EventBus.getDefault().post(new CommandEvent(236));
                            // The reload inside clearSelection drops the rows just deleted from
                            // the database.
                            clearSelection();
                            onSelectionEnded();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        try {
                            dismissDialog(loadingDialog);
                            ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Holds the displayed NotificationModel list and binds its rows. It shares selectedPositions,
     * animatedPositions and selectionMode with the fragment, so it only works as an inner instance
     * of this fragment.
     */
    public class NotificationAdapter extends BaseAdapter {

        private Context context;
        private List<NotificationModel> items = new ArrayList<NotificationModel>();

        @Override
        public Object getItem(int position) {
            return getNotification(position);
        }

        /**
         * Uses the list kept in savedItems when it has rows, and otherwise loads every
         * notification from the database. It reads emptyView, which initViews assigns before
         * creating the adapter.
         */
        NotificationAdapter(Context context) {
            if (savedItems != null && savedItems.size() > 0) {
                items = savedItems;
            } else {
                this.items = AppDatabaseHelper.getInstance().getAllNotifications();
            }
            if (items.size() > 0) {
                emptyView.setVisibility(View.INVISIBLE);
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public NotificationModel getNotification(int position) {
            return items.get(position);
        }

        /**
         * Uses the sender's userId as the row id, so rows from the same user share an id.
         */
        @Override
        public long getItemId(int position) {
            return items.get(position).userId;
        }

        /**
         * Caches a row's child views in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            RelativeLayout parent;
            PicHolder userImage;
            TextView username;
            TextView mode;
            TextView date;
            TextView iconCarrot;
            TextView checkView;

            private ViewHolder() {}
        }

        /**
         * Binds one row. The type picks the icon, tint and text, selection decides between the
         * check mark and the mode icon, and the state picks the background. Listeners are set on
         * each bind because recycled views move between positions.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String dateFriendly;
            // A new row is inflated only when there is no view to reuse. The check mark's tinted
            // background is applied once here and survives recycling.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.row_visited_profile, parent, false);
                holder = new ViewHolder();
                holder.parent = (RelativeLayout) convertView.findViewById(R.id.parent);
                holder.userImage = (PicHolder) convertView.findViewById(R.id.userimage);
                holder.username = (TextView) convertView.findViewById(R.id.username);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.iconCarrot = (TextView) convertView.findViewById(R.id.iconCarrot);
                holder.checkView = (TextView) convertView.findViewById(R.id.checkView);
                holder.mode = (TextView) convertView.findViewById(R.id.mode);
                UiUtils.setTintedBackground(getResources(), holder.checkView, R.color.native_blue_light_2, R.drawable.oval_shape_blue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final NotificationModel notification = getNotification(position);

            // Type 3 rows get an empty badge instead of an avatar. They also ignore long presses
            // and, when unselected, keep the same background whatever their state.
            if (notification.getType() == 3) {
                holder.userImage.setIconText("", R.color.badge_red);
            } else {
                ImageLoader.loadPicHolderDefault(getActivity(), holder.userImage, notification.getAvatarLink(), notification.getSex());
            }

            dateFriendly = AppUtils.formatTimeAgo(context, notification.date);
            // Each branch sets every property of the mode label (visibility, tint, typeface, text
            // and size), because a recycled row may still carry another type's values.
            switch (notification.getType()) {
                case 2:
                    Category category = AppDatabaseHelper.getInstance().getCategoryById(notification.getCategoryId());
                    // A missing category falls back to an empty Category so the date line can
                    // still be built.
                    if (category == null) {
                        category = new Category();
                    }

                    // The text starts with U+200F, the right-to-left mark, so the line is laid out
                    // right to left even when the user name begins with left-to-right characters.
                    holder.username.setText("\u200f" + notification.getUserName() + getString(R.string.invite_you_to_play));
                    holder.mode.setVisibility(View.VISIBLE);
                    tintBackground(holder.mode, getResources().getColor(R.color.app_green2));
                    holder.mode.setTypeface(customIconTypeface);
                    holder.mode.setText(getString(R.string.icon_custom_play));
                    holder.mode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    // Joins the prefix, the formatted relative time and the category name, using
                    // U+060C, the Arabic comma, as the separator.
                    holder.date.setText(context.getString(R.string.invite_to_play_date)
                            + NumberFormatter.format(dateFriendly)
                            + "\u060c " + getString(R.string.in) + category.getName());
                    break;

                case 4:
                    holder.username.setText("\u200f" + notification.getUserName() + " " + getString(R.string.user_request_accepted));
                    holder.mode.setVisibility(View.VISIBLE);
                    tintBackground(holder.mode, getResources().getColor(R.color.app_blue));
                    holder.mode.setTypeface(iconTypeface);
                    holder.mode.setText(getString(R.string.icon_user));
                    holder.mode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.date.setText(context.getString(R.string.user_request_accepted_date) + " " + NumberFormatter.format(dateFriendly));
                    break;

                case 5:
                    // Type 5 shows its own title, falling back to the admin_message text when the
                    // title is null.
                    String title = notification.getTitle() != null ? notification.getTitle() : context.getString(R.string.admin_message);
                    holder.username.setText("\u200f" + title);
                    holder.mode.setVisibility(View.VISIBLE);
                    tintBackground(holder.mode, getResources().getColor(R.color.red_parde));
                    holder.mode.setTypeface(iconTypeface);
                    holder.mode.setText(getString(R.string.icon_user));
                    holder.mode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.date.setText(context.getString(R.string.receivedDate) + NumberFormatter.format(dateFriendly));
                    break;

                // Every other type, including 1 and 3, uses the visit_your_profile text with the
                // eye icon on a yellow tint.
                default:
                    holder.username.setText("\u200f" + notification.getUserName() + " " + getString(R.string.visit_your_profile));
                    holder.mode.setVisibility(View.VISIBLE);
                    tintBackground(holder.mode, getResources().getColor(R.color.app_yellow));
                    holder.mode.setTypeface(iconTypeface);
                    holder.mode.setText(getString(R.string.icon_eye));
                    holder.mode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.date.setText(context.getString(R.string.visitDate) + NumberFormatter.format(dateFriendly));
                    break;
            }
            // Selected rows swap the arrow and mode icon for the check mark. States 1 and 2 get
            // backgrounds different from the unselected branch, and any other state keeps whatever
            // background the recycled view had.
            if (selectedPositions != null && selectedPositions.contains(position)) {
                animateItemIn(holder.checkView, position);
                holder.iconCarrot.setVisibility(View.INVISIBLE);
                holder.mode.setVisibility(View.INVISIBLE);
                if (notification.state == 1) {
                    holder.parent.setBackgroundResource(R.color.gray210);
                } else if (notification.state == 2) {
                    holder.parent.setBackgroundResource(R.color.app_inside_lime_dark);
                }
            } else {
                holder.checkView.setVisibility(View.INVISIBLE);
                holder.iconCarrot.setVisibility(View.VISIBLE);
                holder.mode.setVisibility(View.VISIBLE);
                try {
                    // Forgets that this position's check mark was animated, so selecting it again
                    // bounces again. When the position is not in the list, indexOf returns -1, the
                    // remove throws, and the catch absorbs it.
                    animatedPositions.remove(animatedPositions.indexOf(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Type 3 takes priority over state here, so an unselected type 3 row always gets
                // the lime background.
                if (notification.getType() == 3) {
                    holder.parent.setBackgroundResource(R.color.app_inside_lime);
                } else if (notification.state == 1) {
                    holder.parent.setBackgroundResource(R.color.white);
                } else if (notification.state == 2) {
                    holder.parent.setBackgroundResource(R.color.app_inside_lime);
                }

            }
            // Set again on every bind so the captured position and notification match the row now
            // shown in this recycled view.
            holder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position, notification, v);
                }
            });
            holder.parent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClick(notification, position, v);
                }
            });
            return convertView;
        }

        /**
         * Outside selection mode, a click marks the row seen, persists state 1 and opens the
         * action for its type. In selection mode, it toggles the row in selectedPositions and
         * keeps the toolbar's count and block button in step.
         */
        void onItemClick(int position, NotificationModel notification, View v) {
            if (!selectionMode) {
                markSeen(position);
                NotificationModel notificationModel = getNotification(position);
                // Persists state 1 for this row's user id and type. The deleteSeen option later
                // calls deleteStateOneNotifications.
                AppDatabaseHelper.getInstance().setNotificationState(notificationModel.getUserId(), notificationModel.getType(), 1);
                // Navigation needs a MainActivity host. With any other host, the row is still
                // marked seen but nothing opens.
                if (context instanceof MainActivity) {
                    if (notification.getType() == 2) {
                        showInviteOptions(notificationModel, position);
                    } else if (notification.getType() == 5) {
                        // Notifications whose action type is action_league open their detail
                        // without the updateNotification call.
                        if (!notification.getActionType().equals("action_league")) {
                            AppDatabaseHelper.getInstance().updateNotification(notification);
                        }
                        ((MainActivity) context).replaceFragment(new NotificationDetailFragment().build(notification), true);
                    } else {
                        showVisitOptions(notificationModel, position);
                    }
                }
                if (selectionListener != null) {
                    selectionListener.onSelectionReset();
                }

            } else {
                // Trace: with {0, 3} selected, tapping 3 leaves {0} and shows the block button.
                // Tapping 0 then leaves {}, which ends selection mode.
                if (selectedPositions.contains(position)) {
                    // Removes by the index of the value. Passing the int position straight to
                    // remove would pick the remove(int index) overload and drop the wrong element.
                    selectedPositions.remove(selectedPositions.indexOf(position));
                    if (selectedPositions == null || selectedPositions.size() == 0) {
                        onSelectionEnded();
                        selectionMode = false;
                    } else if (selectedPositions.size() == 1) {
                        ((MainActivity) getActivity()).showBlockButton();
                    } else if (selectedPositions.size() > 1) {
                        ((MainActivity) getActivity()).hideBlockButton();
                    }
                    notifyDataSetChanged();
                } else {
                    // Adding a row only hides the block button once the count passes 1.
                    selectedPositions.add(position);
                    if (selectedPositions.size() > 1) {
                        ((MainActivity) getActivity()).hideBlockButton();
                    }
                    notifyDataSetChanged();
                }
                ((MainActivity) getActivity()).setSelectedCount(selectedPositions.size());
            }
        }


        /**
         * A long press enters selection mode and adds the row if absent. It then shows the block
         * button for a single selection or hides it for several. Type 3 rows are ignored.
         */
        boolean onItemLongClick(NotificationModel notification, int position, View v) {
            if (notification.getType() != 3) {
                onSelectionStarted();
                selectionMode = true;

                if (selectedPositions != null) {
                    if (!selectedPositions.contains(position)) {
                        selectedPositions.add(position);
                    }
                }
                // Two separate rows long-pressed in turn give sizes 1 then 2, so the block button
                // appears and then disappears.
                if (selectedPositions.size() == 1) {
                    ((MainActivity) getActivity()).showBlockButton();
                } else if (selectedPositions.size() > 1) {
                    ((MainActivity) getActivity()).hideBlockButton();
                }
                notifyDataSetChanged();

                try {
                    ((MainActivity) getActivity()).setSelectedCount(selectedPositions.size());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning true consumes the long press, so the click listener does not also fire.
            // This holds even for ignored type 3 rows.
            return true;
        }

        /**
         * Sets the seen state on the model in memory only and puts it back at the same index, so
         * positions and selection indices are unchanged. The caller does the database update
         * separately.
         */
        public void markSeen(int position) {
            NotificationModel notificationModel = items.remove(position);
            notificationModel.setSeenState(1);
            items.add(position, notificationModel);
            notifyDataSetChanged();
        }

        /**
         * Discards the current list and loads every notification again, replacing any filtered
         * list. It shows the empty page for a null or empty result but never hides it.
         */
        public void reloadItems() {
            if (items != null) {
                items.clear();
            }
            items = AppDatabaseHelper.getInstance().getAllNotifications();
            if (items == null || items.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            }
            notifyDataSetChanged();
        }

        List<NotificationModel> getItems() {
            return items;
        }

        /**
         * Empties the old list object before swapping in the new one, so any other holder of that
         * same object sees it empty.
         */
        void setItems(List<NotificationModel> notificationModels) {
            if (items != null) {
                items.clear();
            }
            items = notificationModels;
            notifyDataSetChanged();
        }

        /**
         * Empties the selection lists and the adapter's list in place. onDestroyView calls it.
         */
        void clearAll() {
            try {
                if (selectedPositions != null) {
                    selectedPositions.clear();
                }
                if (animatedPositions != null) {
                    animatedPositions.clear();
                }
                if (items != null) {
                    items.clear();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Plays the bounce on the check mark once per position. The position is recorded when the
     * animation starts, so later rebinds from notifyDataSetChanged skip it until getView or
     * clearSelection removes the entry.
     */
    private void animateItemIn(final View view, final int position) {
        if (!animatedPositions.contains(position)) {
            YoYo.with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            // The check mark is made visible only when the bounce starts, not when
                            // the row is bound.
                            view.setVisibility(View.VISIBLE);
                            animatedPositions.add(position);
                        }
                    })
                    .duration(500)
                    .playOn(view);
        }
    }

    /**
     * Chooses the plural text with the formatted count when more than one row is selected, and the
     * single-item text otherwise. For example, 3 selected rows fill the count with the formatted
     * string of 3.
     */
    private void showDeleteSelectedDialog() {
        String dialogText;
        if (selectedPositions != null && selectedPositions.size() > 1) {
            dialogText = getString(R.string.doyouwant_delete_notifications, NumberFormatter.format(String.valueOf(selectedPositions.size())));
        } else
            dialogText = getString(R.string.doyouwant_delete_notification);
        DialogFactory.showMessageDialogWithText(getFragmentManager(),
                R.string.dialog_delete,
                dialogText,
                getString(R.string.icon_cartooni_trash),
                R.string.yes,
                R.string.no,
                false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        try {
                            // Deletes before clearSelection, because clearSelection reloads the
                            // list and the stored positions would then point at other rows.
                            deleteSelectedItems();
                            clearSelection();
                            onSelectionEnded();
                            // The count is checked after the reload in clearSelection, so it
                            // reflects the database after deletion.
                            if (adapter.getCount() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        clearSelection();
                    }

                    @Override
                    public void onRetry() {
                        clearSelection();
                    }
                });
    }

    private void showDeleteAllDialog() {
        DialogFactory.showMessageDialogWithText(getFragmentManager(),
                R.string.dialog_delete,
                R.string.doyouwant_delete_all_notifications,
                getString(R.string.icon_cartooni_trash),
                R.string.yes,
                R.string.no,
                false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        try {
                            // Clears the stored notifications. clearSelection then reloads the
                            // list, and reloadItems already shows the empty page for an empty
                            // result.
                            AppDatabaseHelper.getInstance().clearNotifications();
                            clearSelection();
                            if (adapter.getCount() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        clearSelection();
                    }

                    @Override
                    public void onRetry() {
                        clearSelection();
                    }
                });
    }

    private void showDeleteSeenDialog() {
        DialogFactory.showMessageDialogWithText(getFragmentManager(),
                R.string.dialog_delete,
                R.string.doyouwant_delete_all_seen_notifications,
                getString(R.string.icon_cartooni_trash),
                R.string.yes,
                R.string.no,
                false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        // Removes stored notifications through deleteStateOneNotifications. State
                        // 1 is the state a row click writes. The reload in clearSelection then
                        // shows what remains.
                        AppDatabaseHelper.getInstance().deleteStateOneNotifications();
                        clearSelection();
                    }

                    @Override
                    public void onCancel() {
                        clearSelection();
                    }

                    @Override
                    public void onRetry() {
                        clearSelection();
                    }
                });
    }

    /**
     * Full reset used by the dialogs: leaves selection mode, forgets selected and animated
     * positions, reloads every notification from the database and restores the normal toolbar.
     */
    private void clearSelection() {
        try {
            selectionMode = false;
            selectedPositions.clear();
            animatedPositions.clear();
            // The reload also means any filtered list is replaced by the full one.
            adapter.reloadItems();
            if (selectionListener != null) {
                selectionListener.onSelectionReset();
            }
            onSelectionEnded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Calls deleteNotificationsByUserAndType with each selected row's user id and type. The list
     * is not reloaded here, so positions still match the rows until the caller's clearSelection.
     */
    private void deleteSelectedItems() {
        if (selectedPositions != null) {
            try {
                for (int position : selectedPositions) {
                    // Each position has its own try, so one failing delete does not stop the rest.
                    try {
                        AppDatabaseHelper.getInstance().deleteNotificationsByUserAndType(adapter.getNotification(position).getUserId()
                                , adapter.getNotification(position).getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-row version used by the option dialogs. The caller reloads the list afterwards.
     */
    private void deleteNotification(int position) {
        try {
            AppDatabaseHelper.getInstance().deleteNotificationsByUserAndType(adapter.getNotification(position).getUserId(),
                    adapter.getNotification(position).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives a resolved color value from getColor, not a resource id, and sets it on the view's
     * background. The cast needs that background to be a GradientDrawable; any other drawable is
     * caught and printed.
     */
    private void tintBackground(View view, int colorResId) {
        try {
            ((GradientDrawable) view.getBackground()).setColor(colorResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers two options whose list order is the itemPosition that handleVisitOption tests: 0
     * opens the profile and 1 deletes the notification.
     */
    private void showVisitOptions(NotificationModel notification, int position) {
        try {
            List<String> items = new ArrayList<String>();
            items.add(getResources().getString(R.string.see_user_profile));
            items.add(getResources().getString(R.string.delete_this_notification));
            DialogFactory.showChoiceDialog(getFragmentManager(), getString(R.string.what_do_u_want_to_do),
                    items, (parent, view, itemPosition, id) -> handleVisitOption(notification, position, parent, view, itemPosition, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void handleVisitOption(NotificationModel notification, int position, AdapterView<?> parent, View v, int itemPosition, long id) {
        try {
            if (itemPosition == 0) {
                ((MainActivity) getActivity()).openProfileById(false, notification.getUserId());
            } else if (itemPosition == 1) {
                // Deleting before clearSelection keeps position pointing at the row the user
                // tapped, since the reload would change the indices.
                deleteNotification(position);
                clearSelection();
                onSelectionEnded();
                if (adapter.getCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offers three colored choices whose order maps to handleInviteOption: 0 sends a play invite,
     * 1 opens the profile and 2 deletes the notification.
     */
    private void showInviteOptions(NotificationModel notification, int position) {
        try {

            List<ChooseDialogItem> items = new ArrayList<>();
            items.add(new ChooseDialogItem(getString(R.string.send_play_invite2), R.drawable.popup_btn_green_selector));
            items.add(new ChooseDialogItem(getString(R.string.see_user_profile), R.drawable.popup_btn_blue_selector));
            items.add(new ChooseDialogItem(getString(R.string.delete_this_notification), R.drawable.popup_btn_gray_selector));

            DialogFactory.showChooseDialog(getFragmentManager(), getString(R.string.what_do_u_want_to_do),
                    items, (parent, view, itemPosition, id) -> handleInviteOption(notification, position, parent, view, itemPosition, id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void handleInviteOption(NotificationModel notification, int position, AdapterView<?> parent, View v, int itemPosition, long id) {
        try {
            // The invite reuses the category stored on the notification.
            if (itemPosition == 0) {
                sendPlayInvite(notification.getUserId(), notification.getCategoryId());
            } else if (itemPosition == 1) {
                ((MainActivity) getActivity()).openProfileById(false, notification.getUserId());
            } else if (itemPosition == 2) {
                deleteNotification(position);
                clearSelection();
                onSelectionEnded();
                if (adapter.getCount() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refuses to invite the signed-in profile itself, then fetches the other user's info. Based on
     * that user's app data version, block flag and invite setting, it either starts the invite
     * through MainActivity or shows why it cannot.
     */
    private void sendPlayInvite(final int userId, final int categoryId) {
        try {
            final Profile profile = AppDatabaseHelper.getInstance().getProfile();
            if (profile.getId() == userId) {
                ToastMaker.showToast(getActivity(), getString(R.string.itIsYou));
            } else {
                NinjaApiClient.getMainInstance().getUserInfo(userId, new Callback<UserSerializer>() {
                    @Override
                    public void success(UserSerializer userSerializer, Response response) {
                        retryCount = 0;
                        try {
                            // Users with an app data version of 3 or more get the block and invite
                            // checks. Lower versions get a toast and a link push instead of an
                            // invite.
                            if (userSerializer.getAppData().getVer() >= 3) {
                                if (userSerializer.userBlockMe()) {
                                    ToastMaker.showToast(getActivity(), getString(R.string.otherUserBlockedMe_play, userSerializer.getDisplayName()));
                                } else if (userSerializer.getAppData().disablePlayInvite) {
                                    ToastMaker.showToast(getActivity(), getString(R.string.enemyDisablePlayInvite), Toast.LENGTH_LONG);
                                } else {
                                    ((MainActivity) getActivity()).requestEnergyOrPay(categoryId, userId,
                                            userSerializer.getUsername(), userSerializer.getGCMId(), false);
                                }
                            } else {
                                ToastMaker.showToast(getActivity(), getString(R.string.enemyAppVersionIsOld), Toast.LENGTH_LONG);
                                String text = getString(R.string.friend_app_version_old_description, profile.getDisplayName());
                                // The push goes to the other user's id and GCM id from this
                                // profile's id and avatar. Its title and text are built with this
                                // profile's display name.
                                PushNotificationHandler.sendLinkNotification(
                                        userSerializer.getId(),
                                        userSerializer.getGCMId(),
                                        profile.getId(),
                                        "\ud83c\udf81" + getString(R.string.friend_app_version_old_title, profile.getDisplayName()),
                                        text, profile.getAvatarLink());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Retries the lookup up to three times before telling the user to check the connection
                    @Override
                    public void failure(RetrofitError error) {
                        // Trace: the first request plus three retries make four requests. After
                        // the fourth failure retryCount is 3, so the toast shows and the counter
                        // returns to 0 for the next invite.
                        if (retryCount < 3) {
                            try {
                                retryCount++;
                                // Retrying calls sendPlayInvite again, which also reloads the
                                // profile and repeats the self check.
                                sendPlayInvite(userId, categoryId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            retryCount = 0;
                            try {
                                ToastMaker.showToast(getActivity(), getString(R.string.checkInternetConnectionAndRetry));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only a non-null dialog and catches and prints any exception thrown by dismiss.
     */
    private void dismissDialog(DialogFragment loadingDialog) {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
