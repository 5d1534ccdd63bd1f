/*
 * Wraps a PagerAdapter and adds one ghost page before and after the real pages so the pager can
 * wrap around. For delegates that are not fragment adapters, virtual positions are mapped to real
 * ones through getRealPosition. Fragment adapters receive the virtual position unchanged. When
 * cacheViews is set, destroyItem holds back the first and last real pages in cachedViews, keyed by
 * virtual position, and instantiateItem hands them back. All other callbacks are forwarded to the
 * delegate.
 */
package unnamed;

import android.os.Parcelable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pagerにループ能力を与えるAdapter。
 *
 * 仮想的なポジションを前と後ろに1つずつ配置することで、ループを実現する。
 * 仮想ポジション0は実ポジションN-1に対応し、仮想ポジションN+1は実ポジション0に対応する。
 */
public class LoopPagerAdapter extends PagerAdapter {

	/**
	 * ラップしているアダプタ。
	 */
    private PagerAdapter delegate;

	/**
	 * 端のページをキャッシュするかどうか。
	 */
	private boolean cacheViews;
	/**
	 * 破棄を保留した端のページ。仮想ポジションがキー。
	 */
	private SparseArray<CachedPage> cachedViews = new SparseArray<>();

	public LoopPagerAdapter(PagerAdapter delegate) {
        this.delegate = delegate;
    }

	public void setCacheViews(boolean cacheViews) {
		this.cacheViews = cacheViews;
	}

	/**
	 * 仮想ポジションを実ポジションにする関数。
	 */
	public int getRealPosition(int position) {
        int realCount = getRealCount();

		// Returning early avoids a modulo by zero, which would throw ArithmeticException.
		if (realCount == 0)
			return 0;

		// With 3 real pages, position 0 gives -1 % 3 = -1, and adding 3 gives 2. Position 4 gives
		// 3 % 3 = 0, and position 1 gives 0.
		int p = (position - 1) % realCount;
		if (p < 0)
			p += realCount;
		return p;
	}

	public int getVirtualPosition(int virtualPosition) {
		return virtualPosition + 1;
	}

	// we assume there is only one ghost item before this one, as needed. so the first non-ghost position is index of 1.
	private int getFirstPosition() {
		return 1;
	}
	private int getLastPosition() {
		return getFirstPosition() + getRealCount() - 1;
	}


	/**
	 * A count of 1 gives 1 with no ghost pages. A count of 3 gives 5: ghost 0, real pages 1 to 3
	 * and ghost 4.
	 */
	@Override
	public int getCount() {
		// no need for visual ghosts if it's the only item;
		return delegate.getCount() == 1 ? 1 : delegate.getCount() + 2;
	}

	/**
	 * 実際に管理しているアイテム数を返す。
	 */
	public int getRealCount() {
		return delegate.getCount();
	}

    public PagerAdapter getDelegate() {
        return delegate;
    }

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int realPosition = position;
		// Fragment-based delegates receive the raw virtual position; all others receive the real
		// position.
		if (!(delegate instanceof FragmentPagerAdapter) && !(delegate instanceof FragmentStatePagerAdapter))
            realPosition = getRealPosition(position);

		if (cacheViews) {
			// A held-back page is returned once and removed from the cache, so the delegate does
			// not build it again.
			CachedPage cachedPage = cachedViews.get(position);
			if (cachedPage != null) {
				cachedViews.remove(position);
				return cachedPage.page;
			}
		}

		Object delegateCreation = delegate.instantiateItem(container, realPosition);
        return delegateCreation;
	}

	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		// first and end are virtual positions 1 and realCount, the first and last real pages
		// rather than the ghost slots.
		int first = getFirstPosition(), end = getLastPosition();

		int realPosition = position;
		if (!(delegate instanceof FragmentPagerAdapter) && !(delegate instanceof FragmentStatePagerAdapter))
            realPosition = getRealPosition(position);

		// we are at edges
		if (cacheViews && (position == first || position == end)) {
			// The destroy is deferred: the page stays alive under its virtual position until
			// instantiateItem asks for that position again.
			cachedViews.put(position, new CachedPage(container, realPosition, object));
		}
		else {
			delegate.destroyItem(container, realPosition, object);
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		delegate.finishUpdate(container);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return delegate.isViewFromObject(view, object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader classLoader) {
		delegate.restoreState(state, classLoader);
	}

    @Override
    public Parcelable saveState() {
        return delegate.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        delegate.startUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The position is forwarded as a virtual position, without mapping.
        delegate.setPrimaryItem(container, position, object);
    }

	// -- private types --

	/**
	 * 破棄を保留した1つのPageを表現するクラス。
	 */
	static class CachedPage {
		/**
		 * ページを表現する要素。
		 */
		Object page;
		/**
		 * デリゲートでの実ポジションです。
		 */
		int position;
		/**
		 * ページのコンテナです。
		 */
		ViewGroup container;

		public CachedPage(ViewGroup container, int position, Object page) {
			this.container = container;
			this.position = position;
			this.page = page;
		}
	}
}
