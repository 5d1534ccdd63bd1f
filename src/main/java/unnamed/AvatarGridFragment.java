/*
 * Shows the items of the cached avatar package in a grid and collapses the surrounding panel once
 * an item is picked. The owner has to call setAvatarMode(true) and then prepare before the view is
 * created, because onCreateView only fills the grid when prepare has found a package. Otherwise
 * the grid has no adapter and stays empty. The fragment listens on the default EventBus while its
 * view exists and stops listening in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.store.StorePackage;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The store's avatars in a grid, in AvatarFragment's sliding panel. AvatarGridAdapter posts the
 * picked avatar as an ItemSelectedEvent, and the panel then collapses.
 */
public class AvatarGridFragment extends Fragment {
    private boolean avatarMode;
    private StorePackage storePackage;
    private AvatarFragment.SliderCallback sliderCallback;
    private AvatarFragment.PanelListener panelListener;

    public void setAvatarMode(boolean avatarMode) {
        this.avatarMode = avatarMode;
    }

    /**
     * In avatar mode, takes the avatar package (store type 2) that the splash cached from the store.
     */
    public void prepare() {
        // Outside avatar mode storePackage keeps its earlier value, which is null unless a
        // previous prepare set it, so the grid gets no adapter.
        if (avatarMode)
            storePackage = CacheManager.getInstance().findStorePackageByType(NinjaApp.getContext(), 2);
    }

    public void setSliderCallback(AvatarFragment.SliderCallback sliderCallback) {
        this.sliderCallback = sliderCallback;
    }

    public void setPanelListener(AvatarFragment.PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.fragment_avatar_grid, container, false);
        // Both null checks leave the grid without an adapter, instead of failing, when the cache
        // has no such package or the package has no items.
        if (storePackage != null && storePackage.getItems() != null)
            grid.setAdapter(new AvatarGridAdapter(getActivity(), Arrays.asList(storePackage.getItems())));
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreateView from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        return grid;
    }

    @Subscribe
    public void onItemSelected(ItemSelectedEvent event) {
        // With no slider callback set, a selection is ignored here.
        if (sliderCallback != null)
            sliderCallback.onCollapse();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering together with the view means a fragment with no view no longer reacts to
        // selections.
        EventBus.getDefault().unregister(this);
    }
}
