/*
 * Feeds a list view with achievement rows. The constructor reorders the given achievements so that
 * started or finished ones come first, and it works out from the screen height how many leading
 * rows get an entrance animation. getView fills a reused row holder with the title, image, lock
 * and progress state, attaches a click that opens the achievement dialog, and then either
 * schedules a delayed bounce-then-fade animation or shows the row at once. animatedPositions and
 * the shared handler make sure each position's animation is scheduled at most once.
 * setHideProgress changes only rows bound after it is called, because it does not refresh the
 * list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.rest.Achievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AchievementAdapter extends BaseAdapter {

    private FragmentManager callback;

    private Context context;

    private List<Achievements> achievements;

    private LayoutInflater inflater;

    /**
     * Positions whose animation has already been scheduled. Entries are only ever set to true and
     * never removed, so scrolling back to a row never schedules its animation again.
     */
    private HashMap<Integer, Boolean> animatedPositions = new HashMap<>();

    private boolean interactive;

    private Handler handler = new Handler();

    /**
     * Positions below this count are animated, and positions at or past it are shown at once. The
     * constructor always replaces the default of 12.
     */
    int initialAnimCount = 12;

    /**
     * When true, getView hides the progress bar and percent text on every row, whatever the
     * achievement's state.
     */
    private boolean hideProgress = false;

    /**
     * Constructor of <tt>AchievementAdapter</tt>
     *
     * @param context         current context
     * @param callback        interface as event listener
     * @param achievements    list of <tt>Achievements</tt> to show
     * @param interactiveMode passed on to the achievement dialog
     */
    public AchievementAdapter(Context context, FragmentManager callback, List<Achievements> achievements, boolean interactiveMode) {
        this.context = context;
        this.callback = callback;
        this.achievements = orderAchievements(achievements);
        this.interactive = interactiveMode;
        inflater = (LayoutInflater)
                this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The context must be an Activity, because the casts here and in getView throw
        // ClassCastException otherwise.
        if (UiUtils.isLargeScreen((Activity) context))
            initialAnimCount = 20;
        else {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            int height = display.getHeight();

            // Pixel height of one row: two paddings plus the image, progress bar and title
            // heights.
            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.global_padding) * 2
                    + context.getResources().getDimensionPixelSize(R.dimen.achievement_image_Size)
                    + context.getResources().getDimensionPixelSize(R.dimen.achievement_percentBar_height)
                    + context.getResources().getDimensionPixelSize(R.dimen.achievement_title_height);
            // Integer division happens before the multiply. For example, a 1920px display with
            // 400px rows gives 1920 / 400 = 4, and 4 * 3 = 12 animated positions.
            initialAnimCount = height / imageSize * 3;
        }
    }

    @Override
    public int getCount() {
        return achievements.size();
    }

    @Override
    public Object getItem(int position) {
        return getAchievement(position);
    }

    public Achievements getAchievement(int position) {
        return achievements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AchievementViewHolder holder;
        if (convertView == null) {
            holder = new AchievementViewHolder();
            convertView = inflater.inflate(R.layout.row_achievement_container, null, false);
            holder.imageHolder = (FrameLayout) convertView.findViewById(R.id.achievementImageHolder);
            holder.detailContainer = (LinearLayout) convertView.findViewById(R.id.detailContainer);
            holder.titleView = (TextView) convertView.findViewById(R.id.achievement_listItem_title);
            holder.image = (ImageView) convertView.findViewById(R.id.achievement_listItem_image);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.achievement_percentBar);

            holder.lockView = (TextView) convertView.findViewById(R.id.lock);
            holder.percentView = (TextView) convertView.findViewById(R.id.txtPercent);
            convertView.setTag(holder);
        } else {
            holder = (AchievementViewHolder) convertView.getTag();
        }

        final Achievements achievement = achievements.get(position);

        // Unlimited achievements with progress above zero get the formatted process count,
        // prefixed with U+200F, in front of the title. For example, process 5 and title "Wins"
        // give U+200F, the formatted 5, a space, then "Wins". All other achievements show the
        // plain title.
        if (!achievement.isLimited()) {
            if (achievement.getProcess() > 0)
                (holder.titleView).setText("\u200F" + NumberFormatter.format(achievement.getProcess()) + " " + achievement.getTitle());
            else {
                (holder.titleView).setText(achievement.getTitle());
            }
        } else
            (holder.titleView).setText(achievement.getTitle());

        ImageLoader.loadSvgImage((Activity) context, achievement.getImageUrl(), holder.image);

        // Unlimited achievements never show progress, and their lock shows only when process is
        // zero or below. Limited and finished achievements show neither lock nor progress. Limited
        // and unfinished ones show the lock, the bar and the percent text. Every branch sets each
        // view, so a reused row does not keep the previous row's state.
        if (!achievement.isLimited()) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.percentView.setVisibility(View.INVISIBLE);
            if (achievement.getProcess() > 0)
                holder.lockView.setVisibility(View.GONE);
            else
                holder.lockView.setVisibility(View.VISIBLE);
        } else if (achievement.isLimited() && achievement.isFinished()) {
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.percentView.setVisibility(View.INVISIBLE);
            holder.lockView.setVisibility(View.GONE);
        } else {
            holder.lockView.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(achievement.getProgressPercent());
            holder.percentView.setVisibility(View.VISIBLE);
            holder.percentView.setText(NumberFormatter.format(achievement.getProgressPercent()) + "%");
        }

        // This runs after the state branch so that it overrides any VISIBLE set above.
        if (hideProgress) {
            holder.progressBar.setVisibility(View.GONE);
            holder.percentView.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind, so a reused view opens the achievement at its
        // current position.
        convertView.setOnClickListener(view -> {
            openAchievementDetails(achievement, view);
        });

        // Rows inside the count are made visible by the animation. scheduleAnimation changes
        // nothing for a position that was already scheduled, so that row keeps whatever visibility
        // its reused view carries.
        if (position < initialAnimCount) scheduleAnimation(position, holder);
        else {
            holder.imageHolder.setVisibility(View.VISIBLE);
            holder.detailContainer.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * The adapter's interactive flag is passed to the dialog and the other flags are fixed. Any
     * exception from showing it is caught and printed, so a click does not crash the list.
     */
    private void openAchievementDetails(Achievements achievements, View image) {
        try {
            DialogFactory.showAchievementDialog(context, this.callback, true, achievements, false, interactive, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleAnimation(final int position, final AchievementViewHolder holder) {
        // each position is animated only once, staggered by its index
        if (!animatedPositions.containsKey(position) || !animatedPositions.get(position)) {
            // The delay is (position + 1) * 70 + 800 ms, so position 0 waits 870 ms and position 4
            // waits 1150 ms. The runnable captures the holder, not the position, so it animates
            // whatever views that holder refers to when it fires.
            handler.postDelayed(() -> animateViews(holder), ((position + 1) * 70) + 800);
            animatedPositions.put(position, true);
        }
    }

    /**
     * The image holder bounces in over 500 ms and is made visible when that starts. When the
     * bounce ends, a 300 ms fade reveals the detail container, so the details always appear after
     * the image.
     */
    private void animateViews(AchievementViewHolder holder) {
        YoYo.with(Techniques.BounceIn)
                .withListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        holder.imageHolder.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        YoYo.with(Techniques.FadeIn)
                                .withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        holder.detailContainer.setVisibility(View.VISIBLE);
                                    }
                                })
                                .duration(300)
                                .playOn(holder.detailContainer);
                    }
                })
                .duration(500)
                .playOn(holder.imageHolder);
    }

    /**
     * Builds a new list and leaves the input untouched. Started unlimited achievements and
     * finished limited ones are inserted at index 0, so their input order is reversed, while all
     * others keep their order at the end. For example, A (started), B (locked), C (finished
     * limited) become [C, A, B].
     */
    private List<Achievements> orderAchievements(List<Achievements> achievementsList) {
        List<Achievements> orderedAchievements = new ArrayList<>();
        for (Achievements achievements : achievementsList) {
            // if achievement is not limitation type and its started then we add it into first of list
            if ((!achievements.isLimited() && achievements.getProcess() > 0)) {
                orderedAchievements.add(0, achievements);
                // if achievement is limitation type and its finished then we add it into first of list
            } else if ((achievements.isLimited() && achievements.isFinished())) {
                orderedAchievements.add(0, achievements);
                // if achievement is limitation type and it not finished or its not type of limitation we add it into last of list
            } else {
                orderedAchievements.add(achievements);
            }
        }
        return orderedAchievements;
    }

    public void setHideProgress(boolean hideProgress) {
        this.hideProgress = hideProgress;
    }

    /**
     * Stored in the row view's tag, so a reused view skips the findViewById lookups.
     */
    class AchievementViewHolder {

        ImageView image;
        FrameLayout imageHolder;
        LinearLayout detailContainer;
        TextView titleView;
        ProgressBar progressBar;
        TextView lockView;
        TextView percentView;
    }


}
