/*
 * Adds no members; it only gives ViewPager.OnPageChangeListener a name in this package.
 */
package unnamed;

import android.support.v4.view.ViewPager;

public interface PagerChangeListener extends ViewPager.OnPageChangeListener {
}
