/*
 * Shows a list of packages that setPackages replaces wholesale before redrawing. Each cell shows
 * the package's icon glyph and title on its parsed colour. The list starts empty, so the grid has
 * no cells before setPackages is called.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.store.StorePackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The store's grid of packages, each in its own colour. Tapping one opens its items in a
 * StoreDialogFragment.
 */
public class StorePackageAdapter extends BaseAdapter {
    private final Context context;
    private final FragmentManager fragmentManager;
    private List<StorePackage> packages = new ArrayList<>();

    public StorePackageAdapter(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    public void setPackages(List<StorePackage> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids do not follow a package across setPackages.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_store_package, parent, false);
        }
        final StorePackage storePackage = packages.get(position);
        ((TextView) view.findViewById(R.id.storePackage_icon)).setText(storePackage.getIconFontCharacter());
        ((TextView) view.findViewById(R.id.storePackage_title)).setText(storePackage.getTitle());
        // Color.parseColor throws on a string it cannot read; the cell then keeps whatever
        // background it already has.
        try {
            view.setBackgroundColor(Color.parseColor(storePackage.getColor()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The package is captured per bind, so a recycled cell opens the package it currently
        // shows.
        view.setOnClickListener(v -> DialogFactory.showStorePackageDialog(context, fragmentManager, storePackage, false, null));
        return view;
    }
}
