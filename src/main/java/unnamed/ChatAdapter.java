/*
 * Backs a chat ListView with an in-memory list of ChatModel messages and draws each one as either
 * a received row or a sent row, as getItemViewType decides. Messages arrive through addMessages,
 * addMessage and updateMessage; each of these marks the conversation viewed in the database
 * (updateMessage only for received messages) and triggers a rebind. getView reuses one view holder
 * per row type and shows an avatar only on the last row of each run from one side. Two id-keyed
 * flag maps make a new message bounce in once and make an avatar fade in only on its first bind. A
 * failed sent row gets a retry control that resends through the hosting ChatDetailActivity, and
 * the context must be that activity.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.ChatModel;
import ir.talbetro.ninjaquiz.model.db.ChatUser;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.ui.activity.ChatDetailActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ChatAdapter extends BaseAdapter {

    private MessageComparator comparator = new MessageComparator();

    /**
     * Keyed by message id. A true value means the row plays its bounce animation on its next bind;
     * addMessage sets it, and getView sets it to false once the bounce has played.
     */
    private SparseArray<Boolean> bounceFlags = new SparseArray<>();
    /**
     * Keyed by message id. An absent or true value means the row's avatar has not faded in yet;
     * getView stores false when it schedules the fade, so later binds show the avatar at once.
     */
    private SparseArray<Boolean> fadeInFlags = new SparseArray<>();

    /**
     * Both handlers use the Looper of the thread that builds the adapter. animHandler queues fades
     * for sent-row avatars and delayHandler queues fades for received-row avatars, so each side
     * has at most one pending fade.
     */
    Handler animHandler = new Handler();
    Handler delayHandler = new Handler();

    private int userId;
    private Profile myProfile;
    private ChatUser chatUser;
    /**
     * Bubble padding in pixels, converted in the constructor from 15 dp and 5 dp.
     */
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Package-visible so BuyAvatarClickListener can reach it to open the store dialog.
     */
    Context context;
    private View.OnClickListener imageClickListener;
    private Typeface typeface;
    private View.OnClickListener buyClickListener = new BuyAvatarClickListener(this);

    private List<ChatModel> messages = new ArrayList<>();


    public ChatAdapter(Context context, int userId, ChatUser chatUser, View.OnClickListener imageClickListener) {
        this.context = context;
        this.userId = userId;
        this.chatUser = chatUser;
        this.imageClickListener = imageClickListener;
        this.horizontalPadding = AppUtils.dpToPx(context.getResources(), 15);
        this.verticalPadding = AppUtils.dpToPx(context.getResources(), 5);
        // The own profile is loaded once here and supplies the avatar link and sex for sent rows.
        myProfile = AppDatabaseHelper.getInstance().getProfile();
        // Created once and applied to every newly inflated message TextView.
        typeface = Typeface.createFromAsset(context.getAssets(),
                context.getString(R.string.font_iransans));
    }

    @Override
    public Object getItem(int position) {
        return getChatModel(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Type 0 is a received row and type 1 a sent row. Because getViewTypeCount is 2, ListView
        // only passes back a convertView inflated for the same type, so casting the tag to the
        // matching holder is valid.
        int type = getItemViewType(position);
        ReceivedHolder receivedHolder = null;
        SentHolder sentHolder = null;
        final ChatModel item = messages.get(position);
        switch (type) {
            case 0:
                // A null view means there is no recycled row: the received layout is inflated and
                // its children are cached in a holder stored as the view tag.
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.row_chat_recive, parent, false);
                    receivedHolder = new ReceivedHolder();

                    receivedHolder.messageText = (TextView) view.findViewById(R.id.chat_textmsg);
                    receivedHolder.messageText.setTypeface(typeface);
                    receivedHolder.stickerBackground = (TextView) view.findViewById(R.id.imgStickerBackground);
                    receivedHolder.stickerImage = (PicHolder) view.findViewById(R.id.imgSticker);
                    receivedHolder.timeText = (TextView) view.findViewById(R.id.time);
                    receivedHolder.imageView = (PicHolder) view.findViewById(R.id.chat_imageview);
                    view.setTag(receivedHolder);
                } else {
                    receivedHolder = (ReceivedHolder) view.getTag();
                }
                // For a sticker, the message text is handed to the image loader as the image
                // source. A plain-text row hides the sticker and clears any image a recycled row
                // still held.
                if (item.isSticker()) {
                    receivedHolder.messageText.setVisibility(View.GONE);
                    receivedHolder.stickerImage.setVisibility(View.VISIBLE);
                    ImageLoader.loadImageDefault(context, receivedHolder.stickerImage.getImageView(),
                            item.getMessage());
                } else {
                    receivedHolder.messageText.setVisibility(View.VISIBLE);
                    receivedHolder.stickerImage.setVisibility(View.GONE);
                    receivedHolder.stickerImage.clearImage();
                    receivedHolder.stickerBackground.setVisibility(View.VISIBLE);
                    // A message exactly two chars long is drawn bare: bubble alpha 0, bottom
                    // padding only, sticker-size text over the sticker background. Any other text
                    // gets the opaque bubble, full padding and the normal text size. Each branch
                    // sets alpha, padding and size again because the row may be recycled from the
                    // other case.
                    if (item.message.length() == 2) {
                        receivedHolder.messageText.getBackground().setAlpha(0);
                        receivedHolder.messageText.setPadding(0, 0, 0, verticalPadding);
                        receivedHolder.stickerBackground.setVisibility(View.VISIBLE);
                        receivedHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.chatStickerSize));
                    } else {
                        receivedHolder.messageText.getBackground().setAlpha(255);
                        receivedHolder.stickerBackground.setVisibility(View.GONE);
                        receivedHolder.messageText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        receivedHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.chatTextSize));
                    }
                    receivedHolder.messageText.setText(item.message);
                }
                // A date of 0 or less hides the time but keeps its space (INVISIBLE). Otherwise
                // the formatTime text is passed through NumberFormatter.
                if (item.date > 0) {
                    receivedHolder.timeText.setVisibility(View.VISIBLE);
                    String date = formatTime(item.date);
                    receivedHolder.timeText.setText(NumberFormatter.format(date));
                } else {
                    receivedHolder.timeText.setVisibility(View.INVISIBLE);
                }
                // The avatar closes a run of received messages. It shows on the last row, or when
                // the next row is not received (sentOrReceived != 0), and is INVISIBLE otherwise.
                // For example, the sequence received, received, sent shows the avatar only on the
                // second row.
                if (position == getCount() - 1) {
                    if (chatUser.getAvaterLink() != null)
                        ImageLoader.loadPicHolderDefault(context, receivedHolder.imageView,
                                chatUser.getAvaterLink(), chatUser.getSex());
                    // The first bind for this id records false and schedules a fade-in. Later
                    // binds, such as when scrolling back, show the avatar immediately.
                    if (fadeInFlags.get(item.getId()) == null || fadeInFlags.get(item.getId())) {
                        fadeInFlags.put(item.getId(), false);
                        scheduleFadeInView(receivedHolder.imageView);
                    } else {
                        receivedHolder.imageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ChatModel nextItem = messages.get(position + 1);
                    if (nextItem.sentOrReceived == 0) {
                        receivedHolder.imageView.setVisibility(View.INVISIBLE);
                    } else {
                        if (chatUser.getAvaterLink() != null)
                            ImageLoader.loadPicHolderDefault(context, receivedHolder.imageView,
                                    chatUser.getAvaterLink(), chatUser.getSex());
                        if (fadeInFlags.get(item.getId()) == null || fadeInFlags.get(item.getId())) {
                            fadeInFlags.put(item.getId(), false);
                            scheduleFadeInView(receivedHolder.imageView);
                        } else {
                            receivedHolder.imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                receivedHolder.imageView.setOnClickListener(imageClickListener);
                // A pending bounce plays once on the whole row, and then its flag is set to false.
                // The key is known to exist here, so indexOfKey finds it.
                if (bounceFlags.get(item.getId()) != null && bounceFlags.get(item.getId())) {
                    YoYo.with(Techniques.BounceInUp).duration(500).playOn(view);
                    bounceFlags.setValueAt(bounceFlags.indexOfKey(item.getId()), false);
                }
                break;
            case 1:
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.row_chat_send, parent, false);
                    sentHolder = new SentHolder();

                    sentHolder.messageText = (TextView) view.findViewById(R.id.chat_textmsg);
                    sentHolder.messageText.setTypeface(typeface);
                    sentHolder.timeText = (TextView) view.findViewById(R.id.time);
                    sentHolder.stickerImage = (PicHolder) view.findViewById(R.id.imgSticker);
                    sentHolder.stickerBackground = (TextView) view.findViewById(R.id.imgStickerBackground);
                    sentHolder.refreshIcon = (TextView) view.findViewById(R.id.refreshIcon);
                    sentHolder.imageView = (PicHolder) view.findViewById(R.id.chat_imageview);
                    sentHolder.clockIcon = (TextView) view.findViewById(R.id.clockIcon);
                    view.setTag(sentHolder);
                } else {
                    sentHolder = (SentHolder) view.getTag();
                }

                // State 0 means failed: red failure icon, retry control bound, and failure text in
                // place of the time. State 2 means pending: half-transparent bubble and clock
                // icon. Any other state shows the time, with the delivered icon for state 4 and
                // the sent icon otherwise.
                if (item.state == 0) {
                    sentHolder.clockIcon.setText(context.getString(R.string.icon_custom_failed));
                    sentHolder.clockIcon.setTextColor(context.getResources().getColor(R.color.palette_red));
                    sentHolder.refreshIcon.setClickable(true);
                    sentHolder.refreshIcon.setVisibility(View.VISIBLE);
                    sentHolder.timeText.setVisibility(View.VISIBLE);
                    sentHolder.timeText.setText(context.getString(R.string.fail_chat_message));
                    bindRetryClick(sentHolder.refreshIcon, sentHolder.messageText, item);
                    sentHolder.messageText.getBackground().setAlpha(255);
                } else if (item.state == 2) {
                    sentHolder.refreshIcon.setVisibility(View.INVISIBLE);
                    sentHolder.refreshIcon.setClickable(false);
                    sentHolder.messageText.getBackground().setAlpha(128);
                    sentHolder.timeText.setVisibility(View.VISIBLE);
                    sentHolder.timeText.setText(context.getString(R.string.pending_chat_message));
                    sentHolder.clockIcon.setText(context.getString(R.string.icon_custom_clock));
                    sentHolder.clockIcon.setTextColor(context.getResources().getColor(R.color.gray110));
                } else {
                    sentHolder.refreshIcon.setVisibility(View.INVISIBLE);
                    sentHolder.refreshIcon.setClickable(false);
                    sentHolder.messageText.getBackground().setAlpha(255);
                    if (item.state == 4) {
                        sentHolder.clockIcon.setText(context.getString(R.string.icon_custom_delivered));
                        sentHolder.clockIcon.setTextColor(context.getResources().getColor(R.color.app_green4));
                    } else {
                        sentHolder.clockIcon.setText(context.getString(R.string.icon_custom_send));
                        sentHolder.clockIcon.setTextColor(context.getResources().getColor(R.color.app_green4));
                    }
                    if (item.date > 0) {
                        sentHolder.timeText.setVisibility(View.VISIBLE);
                        String date = formatTime(item.date);
                        sentHolder.timeText.setText(NumberFormatter.format(date));
                    } else {
                        sentHolder.timeText.setVisibility(View.INVISIBLE);
                    }
                }
                // This mirrors the received-row run rule: the own avatar is hidden when the next
                // row is also sent (sentOrReceived 1). The fade here goes through scheduleFadeIn
                // on animHandler.
                if (position == getCount() - 1) {
                    ImageLoader.loadPicHolderDefault(context, sentHolder.imageView, myProfile.avatarLink, myProfile.getSex());
                    if (fadeInFlags.get(item.getId()) == null || fadeInFlags.get(item.getId())) {
                        fadeInFlags.put(item.getId(), false);
                        scheduleFadeIn(sentHolder.imageView);
                    } else {
                        sentHolder.imageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ChatModel nextItem = messages.get(position + 1);
                    if (nextItem.sentOrReceived == 1) {
                        sentHolder.imageView.setVisibility(View.INVISIBLE);
                    } else {
                        ImageLoader.loadPicHolderDefault(context, sentHolder.imageView, myProfile.avatarLink, myProfile.getSex());
                        if (fadeInFlags.get(item.getId()) == null || fadeInFlags.get(item.getId())) {
                            fadeInFlags.put(item.getId(), false);
                            scheduleFadeIn(sentHolder.imageView);
                        } else {
                            sentHolder.imageView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // A sticker row clears the old image before loading the new one and hides the
                // sticker background. A text row uses the same two-char rule as received rows,
                // except that the two-char case leaves padding as it was.
                if (item.isSticker()) {
                    sentHolder.messageText.setVisibility(View.GONE);
                    sentHolder.stickerImage.setVisibility(View.VISIBLE);
                    sentHolder.stickerBackground.setVisibility(View.GONE);
                    sentHolder.stickerImage.clearImage();
                    ImageLoader.loadImageDefault(context, sentHolder.stickerImage.getImageView(),
                            item.getMessage());
                } else {
                    sentHolder.stickerImage.setVisibility(View.GONE);
                    sentHolder.messageText.setVisibility(View.VISIBLE);
                    if (item.getMessage().length() == 2) {
                        sentHolder.messageText.getBackground().setAlpha(0);
                        sentHolder.stickerBackground.setVisibility(View.VISIBLE);
                        sentHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.chatStickerSize));
                    } else {
                        sentHolder.messageText.getBackground().setAlpha(255);
                        sentHolder.stickerBackground.setVisibility(View.GONE);
                        sentHolder.messageText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                        sentHolder.messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, context.getResources().getInteger(R.integer.chatTextSize));
                    }
                    sentHolder.messageText.setText(item.getMessage());
                }
                if (bounceFlags.get(item.getId()) != null && bounceFlags.get(item.getId())) {
                    bounceFlags.put(item.getId(), false);
                    YoYo.with(Techniques.BounceInUp).duration(500).playOn(view);
                }
                break;
            // Reached only when getItemViewType returns neither 0 nor 1, which happens for a
            // negative sentOrReceived; an empty View is returned.
            default:
                if (view == null) {
                    view = new View(context);
                }
        }
        return view;
    }

    /**
     * Appends the batch as given, with no sorting or duplicate check, then marks this user's chats
     * viewed and rebinds. No bounce flags are set, so batch messages appear without animation.
     */
    public void addMessages(List<ChatModel> messages) {
        this.messages.addAll(messages);
        AppDatabaseHelper.getInstance().markChatsViewed(userId);
        notifyDataSetChanged();
    }

    /**
     * Appends one message. It hides the activity's intro if visible, flags the id for a one-time
     * bounce, marks chats viewed and rebinds. The context must be a ChatDetailActivity, or the
     * cast throws.
     */
    public synchronized void addMessage(ChatModel message) {
        if (((ChatDetailActivity) context).getIntroVisibility() == View.VISIBLE) {
            ((ChatDetailActivity) context).hideIntro();
        }
        messages.add(message);
        bounceFlags.put(message.getId(), true);
        AppDatabaseHelper.getInstance().markChatsViewed(userId);
        notifyDataSetChanged();
    }

    /**
     * Replaces a message at the same index so its position is kept. Matching uses ChatModel.equals
     * through contains and indexOf, and an absent message changes nothing and triggers no rebind.
     * Only a received message (sentOrReceived 0) marks the chat viewed again. Exceptions are
     * printed and swallowed.
     */
    public synchronized void updateMessage(ChatModel message) {
        try {
            if (messages.contains(message)) {
                int index = messages.indexOf(message);
                messages.remove(index);
                messages.add(index, message);
                if (message.getSentOrReceived() == 0) {
                    AppDatabaseHelper.getInstance().markChatsViewed(userId);
                }
                notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<ChatModel> getMessages() {return messages;}

    /**
     * Orders ChatModel items by date, earliest first. The raw Comparator casts both arguments, so
     * only ChatModel values can be compared.
     */
    public class MessageComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareDates((ChatModel) o1, (ChatModel) o2);
        }

        @Override
        public boolean equals(Object o) {
            return false;
        }

        /**
         * Returns -1 when item is earlier and 1 otherwise, including when the dates are equal.
         */
        public int compareDates(ChatModel item, ChatModel item2) {
            return item.date < item2.date ? -1 : 1;
        }
    }

    /**
     * Clears any animation, visibility or alpha left by an earlier retry on this recycled view
     * before attaching the listener.
     */
    public void bindRetryClick(final View refreshView, final View messageText, final ChatModel item) {
        refreshView.setAnimation(null);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setAlpha(1.0f);
        refreshView.setOnClickListener(v -> retryMessage(refreshView, messageText, item, v));
    }

    /**
     * Disables the control and dims the bubble, then rotates the icon out around its centre. When
     * the animation starts, the stored state becomes 2 and the activity resends the item. When it
     * ends, the icon is hidden and the rows rebind.
     */
    final void retryMessage(final View refreshView, final View messageText, final ChatModel item, View v) {
        refreshView.setClickable(false);
        messageText.getBackground().setAlpha(128);
        refreshView.setPivotX(refreshView.getWidth() / 2);
        refreshView.setPivotY(refreshView.getHeight() / 2);
        YoYo.with(Techniques.RotateOut)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        AppDatabaseHelper.getInstance().updateChatState((long) item.getId(), 2);
                        ((ChatDetailActivity) context).sendChatModel(item);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        refreshView.setVisibility(View.INVISIBLE);
                        notifyDataSetChanged();
                    }
                }).playOn(refreshView);
    }

    @Override
    public int getCount() {return messages.size();}

    @Override
    public int getViewTypeCount() {
        // Two layouts, received and sent, matching the 0 and 1 that getItemViewType returns.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ChatModel item = messages.get(position);
        // values of 2 and above are shown as received rows
        return item.sentOrReceived < 2 ? item.sentOrReceived : 0;
    }

    public ChatModel getChatModel(int position) {return messages.get(position);}


    @Override
    public long getItemId(int position) {
        ChatModel item = getChatModel(position);
        // The row id is the message's own id, widened to long.
        return item.getId();
    }

    /**
     * Cached child views of one inflated received row, stored as the view tag so findViewById runs
     * only at inflation.
     */
    class ReceivedHolder {
        TextView messageText;
        TextView timeText;
        PicHolder imageView;
        TextView stickerBackground;
        PicHolder stickerImage;
    }

    /**
     * Holder for a sent row; it adds the state icon (clockIcon) and the retry control
     * (refreshIcon).
     */
    class SentHolder {
        TextView messageText;
        TextView timeText;
        PicHolder imageView;
        TextView clockIcon;
        TextView refreshIcon;
        TextView stickerBackground;
        PicHolder stickerImage;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private void scheduleFadeIn(final View v) {
        // Removes every pending callback on animHandler before posting, so only the most recently
        // scheduled sent-row avatar fades in, 600 ms later.
        animHandler.removeCallbacksAndMessages(null);
        animHandler.postDelayed(() -> fadeIn(v), 600);
    }

    /**
     * The view becomes visible when the 500 ms fade starts, so an avatar left INVISIBLE by getView
     * appears together with the animation.
     */
    final void fadeIn(final View v) {
        YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }
        }).duration(500).playOn(v);
    }

    /**
     * Works like scheduleFadeIn but on delayHandler and for received-row avatars, so pending fades
     * on one side never cancel the other side's.
     */
    private void scheduleFadeInView(final View v) {
        delayHandler.removeCallbacksAndMessages(null);
        delayHandler.postDelayed(() -> fadeInView(v), 600);
    }

    private void fadeInView(final View view) {
        YoYo.with(Techniques.FadeIn).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }
        }).duration(500).playOn(view);
    }

    /**
     * Empties the messages and both flag maps without calling notifyDataSetChanged. Exceptions are
     * printed and swallowed.
     */
    public void clearAll() {
        try {
            if (bounceFlags != null) bounceFlags.clear();
            if (fadeInFlags != null) fadeInFlags.clear();
            if (messages != null) messages.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a relative time text for recent timestamps and a full date for older ones.
     */
    private String formatTime(long dateInMills) {
        // This value is in milliseconds, and diff is the age in whole seconds. A future date gives
        // a negative diff and falls into the right-now case.
        long currentTimeInSec = System.currentTimeMillis();
        long diff = (currentTimeInSec - dateInMills) / 1000;
        // Examples: diff 150 gives the minutes text with 2, diff 7300 gives the hours text with 2,
        // diff 90000 gives yesterday plus the time, diff 259200 gives the days text with 3 plus
        // the time, and 345600 or more gives the full date.
        if (diff < 60) {
            return context.getString(R.string.right_now);
        } else if (diff < 3600) {
            return context.getString(R.string.some_minutes_ago, String.valueOf(diff / 60));
        } else if (diff < 86400) {
            return context.getString(R.string.some_hours_ago, String.valueOf(diff / 3600));
        } else if (diff < 86400 * 2) {
            return context.getString(R.string.yesterday) + " " + formatTimeOnly(dateInMills);
        } else if (diff < 86400 * 4 && diff >= 2 * 86400) {
            return context.getString(R.string.some_days_ago, String.valueOf(diff / (60 * 60 * 24))) + " " + formatTimeOnly(dateInMills);
        } else {
            return formatDate(dateInMills);
        }
    }

    private String formatDate(long dateInMills) {
        Date date = new Date(dateInMills);
        // The pattern yields a 16-char string in a fixed GMT+3:30 offset: chars 0 to 9 hold the
        // year-month-day part and chars from index 11 hold the hour and minutes.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+3:30"));
        String dateNow = format.format(date);
        String finalDate = dateNow.substring(11, dateNow.length());
        String finalDate2 = dateNow.substring(0, 10);
        // The year, month and day are parsed from offsets 0-4, 5-7 and 8-10 and converted by
        // PersianCalendar. The result is that date, a space, then the time.
        PersianCalendar persianCalendar = new PersianCalendar(Integer.valueOf(finalDate2.substring(0, 4)),
                Integer.valueOf(finalDate2.substring(5, 7)),
                Integer.valueOf(finalDate2.substring(8, 10)));
        return persianCalendar.getIranianDate() + " " + finalDate;
    }

    /**
     * Uses the same formatting and offset as formatDate and keeps only the part after index 11.
     */
    private String formatTimeOnly(long dateInMills) {
        Date date = new Date(dateInMills);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        format.setTimeZone(TimeZone.getTimeZone("GMT+3:30"));
        String dateNow = format.format(date);
        String finalDate = dateNow.substring(11, dateNow.length());
        return finalDate;
    }
}
