package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list in sections: each section is one header row followed by its child rows. The flat list
 * position is mapped to a section and a position inside it; a header row has no item.
 */
public abstract class SectionedListAdapter extends BaseAdapter {
    private static final int TYPE_CHILD = 0;
    private static final int TYPE_HEADER = 1;

    public abstract int getSectionCount();

    public abstract int getChildCount(int section);

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract View getChildView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += 1 + getChildCount(section);
        }
        return count;
    }

    /**
     * Returns {section, position in section}; the position is -1 for the section's header row.
     */
    private int[] locate(int position) {
        for (int section = 0; section < getSectionCount(); section++) {
            int size = 1 + getChildCount(section);
            if (position < size) {
                return new int[]{section, position - 1};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("no row at " + position);
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_HEADER : TYPE_CHILD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getHeaderView(at[0], convertView, parent)
                : getChildView(at[0], at[1], convertView, parent);
    }
}
