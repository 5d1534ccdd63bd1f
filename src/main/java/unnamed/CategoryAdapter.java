/*
 * Binds a list of categories to rows that each show a colored floating button, the category's name
 * and its icon text, and sends button taps to the listener given at construction. getView reuses
 * views through CategoryViewHolder and colors the button from the category's own hex color, or
 * from a resource palette indexed by position when that color is empty or fails to parse. Each row
 * is hidden at first and animated in by revealRow and animateRowIn, which post delayed work on a
 * shared handler. selectedStates remembers which positions have already animated, so that
 * rebinding them shows the row at once. clearCategories empties both the list and those marks
 * together.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.FloatingActionButton;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<Category> categories = new ArrayList<Category>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Maps a position to true once its reveal animation has been started; a missing key means the
     * row still has to be animated in.
     */
    private HashMap<Integer, Boolean> selectedStates = new HashMap<Integer, Boolean>();
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Fallback palette from R.array.category_colors, indexed by position modulo its length, so it
     * must not be empty.
     */
    private int[] colors;

    /**
     * Created on the thread that builds the adapter, so the delayed reveal tasks run on that
     * thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    public Object getItem(int position) {
        return getCategoryAt(position);
    }

    public CategoryAdapter(Context context, List<Category> categories, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.categories = categories;
        this.itemClickListener = itemClickListener;
        this.colors = context.getResources().getIntArray(R.array.category_colors);
        this.inflater = (LayoutInflater) this.context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    public Category getCategoryAt(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CategoryViewHolder holder = null;

        if (view == null) {
            holder = new CategoryViewHolder();
            // Inflated without a parent, so the root element's layout params are not resolved
            // against the list.
            view = inflater.inflate(R.layout.row_choose_category, null, false);

            holder.parent = (LinearLayout) view.findViewById(R.id.parent);
            holder.buttonContainer = (RelativeLayout) view.findViewById(R.id.button_container);
            holder.fabButton = (FloatingActionButton) view.findViewById(R.id.fabButton);
            holder.categoryName = (TextView) view.findViewById(R.id.categoryName);
            holder.buttonIcon = (TextView) view.findViewById(R.id.buttonIcon);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        // Applied on every bind but never undone, so a recycled view keeps this left padding; only
        // Activity contexts can be tested.
        if (context instanceof Activity && UiUtils.isSmallScreen((Activity) context)) {
            holder.parent.setPadding(context.getResources().getDimensionPixelSize(R.dimen.global_padding_small), 0, 0, 0);
        }

        Category category = categories.get(position);

        if (!TextUtils.isEmpty(category.getColor())) {
            try {
                // The stored color has no leading hash, so one is prepended; Color.parseColor
                // throws on text it does not recognize, which falls through to the palette color.
                holder.fabButton.setBackgroundColor(Color.parseColor("#" + category.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
                // Example: position 7 with a 5-color palette uses colors[2], the same color the
                // empty-string branch below would pick.
                holder.fabButton.setBackgroundColor(colors[position % colors.length]);
            }
        } else {
            holder.fabButton.setBackgroundColor(colors[position % colors.length]);
        }

        // The listener is set again on each bind so that a recycled button reports its current
        // position, not the position it was first made for.
        holder.fabButton.setOnClickListener(v -> notifyItemClick(position, v));

        holder.categoryName.setText(category.getName());
        holder.buttonIcon.setText(category.getIcon());

        revealRow(position, holder);


        return view;
    }

    void notifyItemClick(int position, View v) {
        // Only the position is passed on, with null parent and view and id 0, so the listener must
        // rely on the position alone.
        itemClickListener.onItemClick(null, null, position, 0);
    }

    public void clearCategories() {
        selectedStates.clear();
        categories.clear();
        notifyDataSetChanged();
    }

    class CategoryViewHolder {
        LinearLayout parent;
        RelativeLayout buttonContainer;
        FloatingActionButton fabButton;
        TextView categoryName;
        TextView buttonIcon;
    }

    private void revealRow(final int position, final CategoryViewHolder holder) {
        try {
            // containsKey is checked first because get on a missing key returns null, and unboxing
            // that null would throw.
            if (selectedStates.containsKey(position) && selectedStates.get(position)) {
                holder.buttonContainer.setVisibility(View.VISIBLE);
                holder.categoryName.setVisibility(View.VISIBLE);
            } else {

                // Stagger for the cascade: position 0 waits 870 ms and position 4 waits 1150 ms,
                // so rows appear one after another.
                final int delay = ((position + 1) * 70) + 800;
                // The position is marked only when this task runs, so a rebind of the same
                // position before then posts a second animation.
                handler.postDelayed(() -> animateRowIn(holder, position), delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bounces the button container in over 500 ms and, when that ends, fades the name down over
     * 200 ms. Each view is made visible at the start of its own animation, so the name stays
     * hidden until the button has landed.
     */
    void animateRowIn(final CategoryViewHolder holder, int position) {
        try {
            YoYo
                    .with(Techniques.BounceIn)
                    .withListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator tween) {
                            try {
                                holder.buttonContainer.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onAnimationEnd(Animator tween) {

                            try {
                                YoYo.with(Techniques.FadeInDown).withListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator tween) {
                                        try {
                                            holder.categoryName.setVisibility(View.VISIBLE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).duration(200).playOn(holder.categoryName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .duration(500)
                    .playOn(holder.buttonContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Marked even if starting the animation threw, so a failed reveal is not retried and the
        // row is shown directly on later binds.
        selectedStates.put(position, true);
    }
}
