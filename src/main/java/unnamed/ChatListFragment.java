/*
 * Shows the current user's conversations as a list and handles opening, selecting, blocking and
 * deleting them. onCreateView fetches conversations from the server, rebuilds the local ChatUser
 * table from them and fills the adapter; later refreshes come from a local broadcast, an EventBus
 * command or reloadList, which all read the database. Tapping an item asks the server for the
 * partner's current status before the chat screen opens. Long press or "selectAll" enters a
 * selection mode driven together with MainActivity's toolbar; EventBus actions then delete, block
 * or unblock the selected users after a confirm dialog. EventBus is registered in onCreateView and
 * released in onDestroyView, and the broadcast receiver is registered in onResume and released in
 * onPause.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.Conversations;
import ir.talbetro.ninjaquiz.model.rest.FriendRequestResponse;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.model.websocket.ChatRequestBody;
import ir.talbetro.ninjaquiz.model.websocket.ConversationUserDetail;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.NoDataPage;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatListFragment extends Fragment {

    /**
     * Static, so every instance shares it. It is set false in onCreateView and true in onPause;
     * onResume does not reset it.
     */
    public static boolean paused=false;
    /**
     * Backing list for the adapter. loadConversations appends to it, updateReceiver and reloadList
     * replace it, and onDestroyView empties it. openChat indexes it by adapter position, so a tap
     * opens the right user only while it holds the same items in the same order as the adapter.
     */
    private List<ChatUser> chatUsers = new ArrayList<>();
    private ListView listView;
    /**
     * Static flag that switches onItemClick from opening a chat to toggling selection. It is set
     * by long press and "selectAll", and cleared when the selection empties, on pause, by event
     * actions 1 and 5, and by reloadList.
     */
    public static boolean selectionMode=false;
    private ChatListAdapter adapter;
    private NoDataPage noDataPage;
    /**
     * exitSelectionMode and updateMainToolbar call it without a null check inside their try
     * blocks, so a missing listener only logs an exception; reloadList checks for null first.
     */
    private MessagesFragment.SelectionListener listener;
    /**
     * Holds the loading dialog of the latest openChat call so that dismissProgress can close it
     * from either Retrofit callback.
     */
    private DialogFragment progressDialog;
    /**
     * Guards against opening two chats from quick taps. It is cleared when the server check
     * answers and in onResume.
     */
    private boolean loading =false;
    private Handler handler=new Handler();

    /**
     * footerContainer is added to the list once as its footer. The disable-chat footer view is
     * inflated into it and removed from it, so the list's footer slot itself never changes.
     */
    private View footerView;
    private RelativeLayout footerContainer;

    /**
     * Mirrors setMenuVisibility. Both EventBus handlers act only while this is true.
     */
    private boolean menuVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat_list, container, false);
        paused=false;

        // EventBus throws if the same subscriber registers twice. The guard covers onCreateView
        // running again on this instance after onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before loadConversations, which uses noDataPage and adapter right away.
        setupListView(rootView);
        loadConversations();
        return rootView;
    }

    private void setupListView(View rootView) {
        listView=(ListView)rootView.findViewById(R.id.user_list);
        setupNoDataPage(rootView);
        adapter=new ChatListAdapter(getActivity());
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemLongClickListener(this::onItemLongClick);
        try {
            footerContainer=new RelativeLayout(getActivity());
            AbsListView.LayoutParams params=new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            footerContainer.setLayoutParams(params);
            footerContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.global_padding), 0, 0);

            // The footer is added before setAdapter because older ListView versions accept footers
            // only before an adapter is set.
            listView.addFooterView(footerContainer);
            listView.setAdapter(adapter);

            if (AppData.getInstance().disableChat && adapter.getCount() > 0) {
                showDisableChatFooter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the chat, or toggles the item's selection while in selection mode
    final void onItemClick(int pos) {
        // While a server check from an earlier tap is pending, further taps are ignored.
        if (!selectionMode) {
            if (!loading) {
                loading =true;
                openChat(pos);
            }
        } else {
            try {
                // Deselecting re-evaluates the block button from the count left. For example, with
                // 3 selected, one tap leaves 2 and the button is hidden. A second tap leaves 1,
                // and the button shows Block or Unblock from that user's stored flag. A third tap
                // leaves 0, which hides the selection toolbar and ends selection mode.
                if (adapter.isSelected(pos)) {
                    adapter.deselectItem(pos);
                    if (adapter.getSelectedPositions().size() == 0) {
                        updateMainToolbar();
                        selectionMode=false;
                    } else if (adapter.getSelectedPositions().size() == 1) {
                        ((MainActivity)getActivity()).showBlockButton();

                        if(AppDatabaseHelper.getInstance().isUserBlocked(adapter.getItem(adapter.getSelectedPositions().get(0)).getUserId())){
                            ((MainActivity)getActivity()).setBlockButtonUnblock();
                        }else{
                            ((MainActivity)getActivity()).setBlockButtonBlock();
                        }
                    } else if (adapter.getSelectedPositions().size() > 1) {
                        ((MainActivity)getActivity()).hideBlockButton();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Selecting only ever hides the block button, once the count exceeds one. The
                    // single-selection label is set when selection starts in onItemLongClick.
                    adapter.selectItem(pos);
                    if (adapter.getSelectedPositions().size() > 1) {
                        ((MainActivity)getActivity()).hideBlockButton();
                    }
                }
                ((MainActivity)getActivity()).setSelectedCount(adapter.getSelectedPositions().size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void onItemLongClick(int pos) {
        try {
            // exitSelectionMode is called here to show the selection toolbar and notify the
            // listener before selection mode is turned on.
            exitSelectionMode();
            selectionMode=true;
            // Long-pressing an item that is already selected keeps it selected instead of toggling
            // it.
            if (!adapter.isSelected(pos)) {
                adapter.selectItem(pos);
            }
            // The block button is hidden when more than one item is selected. With exactly one, it
            // is labelled from that user's stored blocked flag and shown. The selected count is
            // then pushed to the toolbar.
            if (adapter.getSelectedPositions().size() == 0) {
                ((MainActivity)getActivity()).showBlockButton();
            }else if (adapter.getSelectedPositions().size() > 1) {
                ((MainActivity)getActivity()).hideBlockButton();
            }else if (adapter.getSelectedPositions().size() == 1) {
                if(AppDatabaseHelper.getInstance().isUserBlocked(adapter.getItem(adapter.getSelectedPositions().get(0)).getUserId())){
                    ((MainActivity)getActivity()).setBlockButtonUnblock();
                }else{
                    ((MainActivity)getActivity()).setBlockButtonBlock();
                }
                ((MainActivity)getActivity()).showBlockButton();
            }
            ((MainActivity)getActivity()).setSelectedCount(adapter.getSelectedPositions().size());
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupNoDataPage(View rootView) {

        noDataPage=(NoDataPage)rootView.findViewById(R.id.noData);
        // The icon font is loaded from an asset whose path is a string resource. The page's button
        // is hidden, so the page only shows an icon and text.
        Typeface font=Typeface.createFromAsset(getActivity().getAssets(),getString(R.string.font_icon_cartoony));
        noDataPage.setIconTypeface(font);
        noDataPage.setIcon(R.string.icon_cartooni_message2);
        noDataPage.setText(R.string.inbox_is_empty);
        noDataPage.hideButton();
    }

    private void openChat(int pos) {

        // A loading dialog stays up until one of the getUserInfo callbacks calls dismissProgress.
        progressDialog=DialogFactory.showLoadingDialog(getFragmentManager());

        // The user is taken from chatUsers by position, then their current profile is requested
        // from the server, and the reply decides what happens next.
        final ChatUser chatUser=chatUsers.get(pos);
        NinjaApiClient.getMainInstance().getUserInfo(chatUser.userId, new Callback<UserSerializer>() {
            @Override
            public void success(UserSerializer user, Response response) {
                dismissProgress();
                // Resetting loading in both callbacks lets the list accept taps again whatever the
                // outcome.
                loading =false;
                try {
                    // Server fields are merged into the stored ChatUser when one exists, so fields
                    // not set below keep their stored values. When none is stored, a new user is
                    // built from the tapped item's id and name.
                    ChatUser newUser = AppDatabaseHelper.getInstance().getChatUser(chatUser.userId);

                    if (newUser == null) {
                        newUser = new ChatUser(chatUser.userId, chatUser.getName(), null, false, 0);
                    }

                    newUser.userId = chatUser.userId;
                    newUser.setUserName(user.getUsername());
                    newUser.setName(user.getDisplayName());
                    newUser.setSex(user.getSex());
                    newUser.setAvaterLink(user.getAvatarLink());
                    newUser.setGCMId(user.getGCMId());

                    // friendStatus is compared with equals, so a null status throws here; the
                    // catch below logs it and nothing opens.
                    String friendStatus = user.getFriend();

                    // Only "block" marks the user as blocked; "block_me" and every other status
                    // clear the flag.
                    if (friendStatus.equals("block")) {
                        newUser.setIsBlocked(true);
                    } else {
                        newUser.setIsBlocked(false);
                    }
                    // When the server's app data says chat is disabled, only a toast is shown and
                    // the merged user is not saved.
                    if (user.getAppData().disableChat) {
                        ToastMaker.showToast(getActivity(), getString(R.string.disableChatToast));
                    } else {

                        // "block" and "block_me" each show a toast, "not_friend" and "sent_rq"
                        // offer the profile dialog, and any other status saves the merged user and
                        // opens the chat with that status. Only the default branch writes to the
                        // database.
                        switch (friendStatus) {
                            case "block":
                                ToastMaker.showToast(getActivity(), getString(R.string.meBlockedUser), Toast.LENGTH_LONG);
                                break;
                            case "block_me":
                                ToastMaker.showToast(getActivity(), getString(R.string.otherUserBlockedMe, newUser.getName()), Toast.LENGTH_LONG);
                                break;
                            case "not_friend":
                            case "sent_rq":
                                showNotFriendDialog(newUser.userId);
                                break;
                            default:
                                AppDatabaseHelper.getInstance().saveChatUser(newUser);
                                startChatDetail(newUser, friendStatus);
                                break;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                dismissProgress();
                loading =false;
                try {
                    // The toast call sits in a try because getString throws once the fragment is
                    // detached, and this callback can arrive after that.
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void showNotFriendDialog(final int  userId) {
        // On accept, MainActivity opens the profile of userId.
        DialogFactory.showInfoDialog(getFragmentManager(), getString(R.string.not_friend_dialog_title),
                getString(R.string.not_friend_dialog_description)
                , "", getString(R.string.not_friend_dialog_button), R.drawable.popup_btn_green_selector,
                true, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        ((MainActivity)getActivity()).openProfileById(false, userId);
                    }
                });
    }

    private void startChatDetail(ChatUser chatUser, String friendStatus) {
        // The intent is built from the merged user's fields plus the friend status from the
        // server. overridePendingTransition is called right after startActivity so the slide
        // animation applies to that launch.
        startActivity(ChatDetailActivity.createIntent(getActivity(),chatUser.getUserId(),chatUser.getName(),chatUser.getAvaterLink(),1,
                chatUser.getSex(),friendStatus,chatUser.getGCMId()));
        getActivity().overridePendingTransition(R.anim.slide_in_back_from_right,R.anim.slide_out_back_to_left);
    }

    private void dismissProgress() {
        // Dismissal errors, such as a dialog already gone or state already saved, are caught and
        // logged.
        try {
            progressDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void removeFooter() {
        // Only the container's children are removed; the container stays as the list footer, along
        // with its top padding, so showDisableChatFooter can refill it.
        if (listView != null && listView.getFooterViewsCount() > 0) {
            try {
                footerContainer.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showDisableChatFooter() {

        // Clearing first keeps repeat calls, from setupListView and from loadConversations, from
        // stacking two footers.
        removeFooter();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_layout, null);
        footerContainer.addView(footerView);
        adapter.notifyDataSetChanged();


        // rlParent is used inside the animator listener below, so it must stay effectively final.
        RelativeLayout rlParent = (RelativeLayout) footerView.findViewById(R.id.parent);

        TextView tvTitle = (TextView) footerView.findViewById(R.id.title);
        tvTitle.setText(getString(R.string.disableChat));

        TextView tvIcon = (TextView) footerView.findViewById(R.id.title_icon);
        tvIcon.setText(getString(R.string.icon_material_disable_chat));
        tvIcon.setTextColor(getResources().getColor(R.color.badge_red));

        TextView tvDesc = (TextView) footerView.findViewById(R.id.description);
        tvDesc.setText(getString(R.string.disableChatDescription));

        RelativeLayout button = (RelativeLayout) footerView.findViewById(R.id.button);

        UiUtils.setTintedBackground(getResources(), button, R.color.app_blue, R.drawable.special_chat_button_bg);
        // The cast requires the footer root's background to be a GradientDrawable; its stroke is
        // then set to 1dp in the app blue.
        GradientDrawable bgShape = (GradientDrawable) rlParent.getBackground();
        bgShape.setStroke(AppUtils.dpToPx(getResources(), 1), getResources().getColor(R.color.app_blue));


        TextView txtFooterButtonTitle = (TextView) footerView.findViewById(R.id.txtFooterButtonTitle);
        TextView txtFooterButtonIcon = (TextView) footerView.findViewById(R.id.txtFooterButtonIcon);
        txtFooterButtonTitle.setText(getString(R.string.settings));
        txtFooterButtonIcon.setText(getString(R.string.icon_material_setting));

        // The footer stays hidden until the animation starts
        YoYo.with(Techniques.BounceInDown).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rlParent.setVisibility(View.VISIBLE);
            }
        }).duration(600).playOn(rlParent);

        // The settings button goes to openSettings. The close button removes the footer only until
        // showDisableChatFooter runs again.
        footerView.findViewById(R.id.btnRipple).setOnClickListener(footerClickListener);

        footerView.findViewById(R.id.footer_closeButton).setOnClickListener(this::onFooterClose);
    }

    private void onFooterClose(View view){
        removeFooter();
    }

    /**
     * Initialized when the fragment is constructed, so the listener exists before any footer is
     * inflated.
     */
    private View.OnClickListener footerClickListener = this::openSettings;

    private void openSettings(View view){
        // A click can arrive after the fragment detaches, or while it is hosted by another
        // activity, so both are checked before the cast.
        if(isAdded() && getActivity() instanceof MainActivity)
            ((MainActivity) getActivity()).openSettingsFragment(true);
    }

    /**
     * On an "updateMessageList" broadcast, it reloads up to 200 recent chat users from offset 0 of
     * the database and replaces the adapter's items. It only receives while the fragment is
     * resumed.
     */
    BroadcastReceiver updateReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                chatUsers=AppDatabaseHelper.getInstance().getRecentChatUsers(200,0);
                adapter.setItems(chatUsers);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Clears any tap guard left over, so the list accepts taps after returning from another
        // screen.
        loading =false;
        try {
            AppPreferences.setChatListUp(getActivity(), true);
            NotificationHelper.cancelDefaultNotification(getActivity());
            // This registration pairs with the unregister in onPause, so the receiver is live only
            // between resume and pause.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver,new IntentFilter("updateMessageList"));
            if(adapter!=null) {
                // The no-data page is hidden when the adapter already has items; an empty adapter
                // leaves it as it was.
                if (adapter.getCount() > 0 && noDataPage!=null) {
                    noDataPage.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused=true;
        AppPreferences.setChatListUp(getActivity(), false);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        // Pausing always ends selection: the selection toolbar is hidden, the adapter's selection
        // is cleared and the flag reset, so a returning user never sees a stale selection.
        updateMainToolbar();
        if (adapter != null) {
            adapter.clearSelection();
        }
        selectionMode=false;
    }

    /**
     * Relies on setupListView having set noDataPage and adapter. The profile is read from the
     * local database to learn the current user's id.
     */
    private void loadConversations(){
        noDataPage.setVisibility(View.INVISIBLE);
        final Profile profile=AppDatabaseHelper.getInstance().getProfile();
        NinjaApiClient.getPortInstance().getUserConversations(profile.getId(), new Callback<List<Conversations>>() {
            @Override
            public void success(List<Conversations> list, Response response) {
                try {
                    // The ChatUser table is emptied before the server list is written. An empty or
                    // null reply therefore leaves the table empty too, along with showing the
                    // no-data page.
                    AppDatabaseHelper.getInstance().clearTable(ChatUser.class);
                    if(list!=null && list.size()>0) {
                        ChatUser chatUser;
                        Gson gson=new Gson();
                        ConversationUserDetail detail;
                        ChatRequestBody sendMessages;
                        String lastMessage;
                        long  time;
                        for (Conversations conversations : list) {
                            // Defaults apply when a conversation has no last message: an empty
                            // text and time 0.
                            lastMessage="";
                            time=0;
                            // Each conversation carries its participants and its last message as
                            // JSON strings, which Gson parses into ConversationUserDetail and
                            // ChatRequestBody.
                            detail=gson.fromJson(conversations.getDetail(),ConversationUserDetail.class);
                            sendMessages = gson.fromJson(conversations.getLastMessage(), ChatRequestBody.class);
                            if (sendMessages != null) {
                                lastMessage=sendMessages.getWsChat().getMessage();
                                time=sendMessages.getWsChat().getSentDate();
                            }
                            // The conversation partner is whichever user is not the current profile
                            if(detail.getFirstUser().getUserId()==profile.getId()){
                                chatUser=detail.getSecondUser().setLastMessage(lastMessage).setLastMessageDate(time);
                            }else{
                                chatUser=detail.getFirstUser().setLastMessage(lastMessage).setLastMessageDate(time);
                            }
                            // The conversation id is stored on the entry so that
                            // deleteSelectedConversations can ask the server to delete it.
                            chatUser.conversationId = conversations.getId();
                            chatUsers.add(chatUser);
                            AppDatabaseHelper.getInstance().saveChatUser(chatUser);
                        }
                        adapter.setItems(chatUsers);
                        // The disable-chat footer appears only when there is at least one
                        // conversation.
                        if (AppData.getInstance().disableChat) {
                            showDisableChatFooter();
                        }
                    }else{
                        noDataPage.setVisibility(View.VISIBLE);
                    }

                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    // On a network failure the no-data page is shown and the local table is left
                    // as it was.
                    noDataPage.setVisibility(View.VISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        try {
            if (chatUsers != null) {
                chatUsers.clear();
            }
            // Pending Handler callbacks are dropped, and EventBus is unregistered to pair with the
            // registration in onCreateView.
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
            if (adapter != null) {
                adapter.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    public void setListener(MessagesFragment.SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // When pages are hosted in a pager, the framework calls this to mark which page is
        // visible, and the EventBus handlers check it.
        this.menuVisible = menuVisible;
        super.setMenuVisibility(menuVisible);
    }

    @Subscribe
    public void onSelectedPositionActions(SelectedActionEvent selectedActionEvent) {
        try {
            if (isAdded() && menuVisible) {
                switch (selectedActionEvent.getAction()) {
                    case 1:
                        adapter.clearSelection();
                        adapter.notifyDataSetChanged();
                        selectionMode=false;
                        updateMainToolbar();
                        break;
                    case 2:
                        showDeleteDialog();
                        break;
                    case 3:
                        // With nothing selected, get(0) throws, and the outer catch logs it
                        // without showing a dialog.
                        if(AppDatabaseHelper.getInstance().isUserBlocked(adapter.getItem(adapter.getSelectedPositions().get(0)).getUserId())){
                            showUnblockDialog();
                        }else{
                            showBlockDialog();
                        }
                        break;
                    case 5:
                        selectionMode =false;
                        adapter.clearSelection();
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onMoreOptionItemClicked(MoreOptionEvent moreOptionEvent) {
        try {
            if (isAdded() && menuVisible) {
                switch (moreOptionEvent.getOption()) {
                    case "showBlockUser":
                        try {
                            ((MainActivity)getActivity()).openBlockedUsers();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "selectAll":
                        try {
                            if (adapter.getCount() > 0) {
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    // Positions from 0 to getCount() - 1 are checked against the
                                    // adapter's selectedPositions field, and only the unselected
                                    // ones are added. For example, with 4 items and position 2
                                    // already selected, positions 0, 1 and 3 are added, and the
                                    // count becomes 4.
                                    if (!adapter.selectedPositions.contains(i)) {
                                        adapter.selectItem(i);
                                    }
                                }
                                // As on long press, this shows the selection toolbar and
                                // turns selectionMode on.
                                exitSelectionMode();
                                selectionMode=true;
                                if (adapter.getSelectedPositions().size() > 1) {
                                    ((MainActivity)getActivity()).hideBlockButton();
                                }

                                ((MainActivity)getActivity()).setSelectedCount(adapter.getSelectedPositions().size());
                            } else {
                                ToastMaker.showToast(getActivity(), getString(R.string.list_is_empty));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                    case "deleteAll":
                        // An empty list gets a toast instead of the delete-all dialog.
                        if (adapter.getCount() > 0) {
                            showDeleteAllDialog();
                        } else {
                            ToastMaker.showToast(getActivity(), getString(R.string.list_is_empty));
                        }
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onUpdateList(CommandEvent commandEvent){
        // Only command value 236 refreshes the adapter; every other command is ignored.
        if(commandEvent.getCommand()==236){
            try {
                if (adapter != null) {
                    adapter.refresh();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void exitSelectionMode() {
        // Both MainActivity calls and the listener call share one try, so if the cast fails the
        // listener is not notified.
        try {
            ((MainActivity)getActivity()).hideMoreOptionMenuImmediately();
            ((MainActivity)getActivity()).showSelectedToolbar();
            listener.onSelectionExited();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void updateMainToolbar() {
        // Returns the main toolbar and tells the listener the selection changed; the listener call
        // is skipped if the toolbar call throws.
        try {
            ((MainActivity)getActivity()).hideSelectedToolbar();
            listener.onSelectionUpdated();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void unblockUser(final int userId) {
        // Uses its own local loading dialog rather than the progressDialog field, so it cannot
        // close a dialog opened by openChat.
        final DialogFragment progressDialog=DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().unBlockFriend(userId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse friendRequestResponse, Response response) {
                dismissDialog(progressDialog);
                try {
                    // The stored blocked flag changes only after the server confirms. reloadList
                    // then rebuilds the list from the database, which also ends selection mode.
                    AppDatabaseHelper.getInstance().setUserBlocked(userId, false);
                    reloadList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(progressDialog);
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void blockUser(final int userId) {
        final DialogFragment progressDialog=DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().blockFriend(userId, new Callback<FriendRequestResponse>() {
            @Override
            public void success(FriendRequestResponse friendRequestResponse, Response response) {
                dismissDialog(progressDialog);
                try {
                    // Blocking also deletes the notifications stored for that user before the list
                    // is rebuilt.
                    AppDatabaseHelper.getInstance().setUserBlocked(userId, true);
                    AppDatabaseHelper.getInstance().deleteAllUserNotifications(userId);
                    ToastMaker.showToast(getActivity(), getString(R.string.userBlockedToast));
                    reloadList();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                try {
                    dismissDialog(progressDialog);
                    ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed), Toast.LENGTH_LONG);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void showBlockDialog(){
        // The target is the first selected position. Accepting blocks that user, while dismissing
        // or retrying rebuilds the list through reloadList, which ends selection mode.
        DialogFactory.showCodedDialog(getFragmentManager(), R.string.dialog_block, R.string.dialog_block_description,
                getString(R.string.icon_cartooni_lock), R.string.yes, R.drawable.popup_btn_gray_selector, R.string.no
                , R.drawable.popup_btn_green_selector, false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        blockUser(adapter.getItem(adapter.getSelectedPositions().get(0)).userId);
                    }

                    @Override
                    public void onDismiss() {
                        reloadList();
                    }

                    @Override
                    public void onRetry() {
                        reloadList();
                    }
                });
    }

    private void showUnblockDialog(){
        // The message names the first selected user. Accepting unblocks them, while dismissing or
        // retrying rebuilds the list.
        DialogFactory.showCodedDialog(getFragmentManager(), R.string.dialog_unblock, getString(R.string.doyouwant_unblock,
                adapter.getItem(adapter.getSelectedPositions().get(0)).getName()), getString(R.string.icon_cartooni_unlock),
                R.string.yes, R.drawable.popup_btn_gray_selector, R.string.no, R.drawable.popup_btn_green_selector,
                false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        unblockUser(adapter.getItem(adapter.getSelectedPositions().get(0)).userId);
                    }

                    @Override
                    public void onDismiss() {
                        reloadList();
                    }

                    @Override
                    public void onRetry() {
                        reloadList();
                    }
                });
    }

    private void dismissDialog(DialogFragment progressDialog){
        // A null dialog is skipped, and errors from dismissing are logged.
        if(progressDialog!=null)
            try {
                progressDialog.dismiss();
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    private void showDeleteDialog() {

        // One selected item, or a null adapter giving 0, picks the singular message; two or more
        // pick the plural.
        int chatSize=adapter!=null?adapter.getSelectedPositions().size():0;
        String message= chatSize>1?getString(R.string.doyouwant_delete_users):getString(R.string.doyouwant_delete_user);
        DialogFactory.showCodedDialog(getFragmentManager(), R.string.dialog_delete, message,
                getString(R.string.icon_cartooni_trash), R.string.yes, R.drawable.popup_btn_gray_selector, R.string.no
                , R.drawable.popup_btn_green_selector, false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        try {
                            // Order matters: the selection is read by deleteSelectedConversations
                            // before reloadList replaces the adapter and drops it.
                            deleteSelectedConversations();
                            reloadList();
                            updateMainToolbar();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        reloadList();
                    }

                    @Override
                    public void onRetry() {
                        reloadList();
                    }
                });
    }

    private void showDeleteAllDialog() {

        DialogFactory.showCodedDialog(getFragmentManager(), R.string.dialog_delete, R.string.doyouwant_delete_all_user,
                getString(R.string.icon_cartooni_trash), R.string.yes, R.drawable.popup_btn_gray_selector, R.string.no
                , R.drawable.popup_btn_green_selector, false, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        try {
                            // Clears the stored chat users and their chats, and empties the
                            // adapter. Unlike deleteSelectedConversations, it sends no server
                            // request.
                            AppDatabaseHelper.getInstance().clearChatUsers();
                            AppDatabaseHelper.getInstance().clearChats();
                            adapter.setItems(new ArrayList<ChatUser>());
                            adapter.notifyDataSetChanged();
                            noDataPage.setVisibility(View.VISIBLE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDismiss() {
                        reloadList();
                    }

                    @Override
                    public void onRetry() {
                        reloadList();
                    }
                });
    }

    /**
     * Rather than updating the current adapter, it builds a new ChatListAdapter from up to 100
     * recent stored chat users at offset 0 and sets it on the list. The old adapter's selection is
     * dropped with it, and selectionMode is cleared to match.
     */
    private void reloadList() {
        try {
            selectionMode =false;
            adapter = new ChatListAdapter(getActivity());
            chatUsers = new ArrayList<>();
            chatUsers = AppDatabaseHelper.getInstance().getRecentChatUsers(100, 0);
            adapter.addItems(chatUsers);
            listView.setAdapter(adapter);
            if (listener != null) {
                listener.onListReloaded();
            }
            updateMainToolbar();
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void deleteSelectedConversations() {
        if (adapter != null) {
            // For each selected position, it reads the user id, deselects the item, asks the
            // server to delete the conversation, and removes the stored user and their chats.
            // Errors inside one item's steps are caught for that item.
            for (int pos : adapter.getSelectedPositions()) {
                try {
                    int userId=adapter.getItem(pos).userId;
                    adapter.deselectItem(pos);
                    deleteConversation(adapter.getItem(pos).conversationId);
                    AppDatabaseHelper.getInstance().deleteChatUser(userId);
                    AppDatabaseHelper.getInstance().deleteChatsWithUser(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void deleteConversation(String conversationId){
        // Both callbacks are empty, so the server result is not reported, and local deletion in
        // the caller goes ahead whether or not the request succeeds.
        NinjaApiClient.getPortInstance().deleteConversation(conversationId, new Callback<Object>() {
            @Override
            public void success(Object object, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
