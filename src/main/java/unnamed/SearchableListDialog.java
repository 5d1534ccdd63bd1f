/*
 * Lets the user pick a state and then one of its towns from a filterable list, and reports both to
 * a ResultPairCallback. setup must run before the view is created, because initViews reads the
 * items, mode and selected values. In mode 1, the first tap stores the chosen state and swaps the
 * list for that state's towns from AppDatabaseHelper.findCities, and the second tap reports the
 * result. In any other mode, a single tap reports the result. Every keystroke rebuilds the adapter
 * from the current step's source, and reset returns the dialog to the state step.
 */
package unnamed;

import android.app.Service;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import ir.talbetro.ninjaquiz.R;

import java.util.List;

public class SearchableListDialog extends BaseDialogFragment {
    private TextView closeButton;
    private EditText searchEditText;
    private LinearLayout stateContainer, noDataContainer;
    private TextView stateName, removeIcon;
    private ListView listView;
    private ArrayAdapter adapter;
    private String selected;
    /**
     * Receives the selected state and the tapped row's text; with a null listener, final taps
     * neither report nor dismiss.
     */
    private ResultPairCallback listener;
    private List<String> items;
    /**
     * 1 means a state must be picked first; any other value means picking a town of the selected
     * state. reset forces this back to 1.
     */
    private int mode;
    private Handler handler = new Handler();

    public void setup(List<String> arrayList, int mode, String selected, ResultPairCallback listener) {
        this.listener = listener;
        this.mode = mode;
        this.items = arrayList;
        this.selected = selected;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getDialog() != null) {
            // Keeps the soft keyboard hidden when the dialog opens.
            getDialog().getWindow().setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN));
        }
        View root = inflater.inflate(R.layout.dialog_searchable_list, container);
        initViews(root);
        return root;
    }

    private void initViews(final View root) {
        noDataContainer = (LinearLayout) root.findViewById(R.id.noData);
        closeButton = (TextView) root.findViewById(R.id.popup_closeButton);
        searchEditText = (EditText) root.findViewById(R.id.search);
        searchEditText.addTextChangedListener(textWatcher);
        searchEditText.clearFocus();
        if (mode == 1) {
            searchEditText.setHint(getString(R.string.searchState));
        } else {
            searchEditText.setHint(getString(R.string.searchTown));
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE);
        // Together with clearFocus, this keeps the keyboard closed until the user taps the search
        // field.
        imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        stateContainer = (LinearLayout) root.findViewById(R.id.state_container);
        UiUtils.setTintedBackground(getResources(), stateContainer, R.color.gray135, R.drawable.result_score_purple_bg);
        stateName = (TextView) root.findViewById(R.id.state_name);
        removeIcon = (TextView) root.findViewById(R.id.icon_remove);
        removeIcon.setOnClickListener(v -> reset(v));
        listView = (ListView) root.findViewById(R.id.listItems);
        try {
            // If building the adapter fails, the no-data view is shown instead, and adapter stays
            // null, so the text watcher then does nothing.
            adapter = new ArrayAdapter(getActivity(), R.layout.row_searchable_spinner, items);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(itemClickListener);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                noDataContainer.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Tapping the no-data view clears the search text and reloads the unfiltered list for the
        // current step.
        noDataContainer.setOnClickListener(v -> resetFilter(v));
        closeButton.setOnClickListener(v -> slideOutAndDismiss(root, v));
        // A preselected state in town mode is shown as a removable chip, and its remove icon calls
        // reset.
        if (mode == 2 && !TextUtils.isEmpty(selected)) {
            stateName.setText(selected);
            stateContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * mode and selected are cleared before setText, so the watcher that setText fires already
     * rebuilds the state list rather than a town list. The full state list then replaces it.
     */
    final void reset(View v) {
        stateContainer.setVisibility(View.GONE);
        stateName.setText("");
        selected = null;
        mode = 1;
        searchEditText.setHint(getString(R.string.searchState));
        searchEditText.setText("");
        List<String> provinces = IranProvinces.getProvinceNames();
        adapter = new ArrayAdapter(getActivity(), R.layout.row_searchable_spinner, provinces);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        noDataContainer.setVisibility(View.GONE);
    }

    final void resetFilter(View v) {
        try {
            // The state list applies only in mode 1 before a state is chosen; otherwise the list
            // shows all towns of the selected state, using an empty filter.
            if (mode == 1 && TextUtils.isEmpty(selected)) {
                searchEditText.setHint(getString(R.string.searchState));
                searchEditText.setText("");
                List<String> provinces = IranProvinces.getProvinceNames();
                adapter = new ArrayAdapter(getActivity(), R.layout.row_searchable_spinner, provinces);
                listView.setAdapter(adapter);
            } else {
                searchEditText.setText("");
                adapter = new ArrayAdapter(getActivity(), R.layout.row_searchable_spinner, AppDatabaseHelper.getInstance().findCities(selected, ""));
                listView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void slideOutAndDismiss(View root, View v) {
        YoYo.with(Techniques.SlideOutDown).duration(350).withListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim){
                try {
                    // Skips dismiss if the fragment was already removed during the 350 ms
                    // slide-out.
                    if (isAdded()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).playOn(root);
    }

    // In state mode the first pick selects a state and switches the list to its towns
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            if (mode == 1) {
                if (TextUtils.isEmpty(selected)) {
                    // The state name is taken from the tapped row's text, so each row view must be
                    // a TextView.
                    selected = ((TextView) v).getText().toString();
                    searchEditText.setHint(getString(R.string.searchTown));
                    // selected is set before clearing the text, so the watcher fired here already
                    // queries towns of the new state.
                    searchEditText.setText("");
                    adapter = new ArrayAdapter(getActivity(), R.layout.row_searchable_spinner, AppDatabaseHelper.getInstance().findCities(selected, ""));
                    listView.setAdapter(adapter);
                    // The state chip appears 500 ms after the list switches to towns.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stateName.setText(selected);
                            stateContainer.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                } else {
                    if(listener!=null) {
                        // Reports the stored state together with the tapped town, then closes the
                        // dialog.
                        listener.onResult(selected, ((TextView) v).getText().toString());
                        getDialog().dismiss();
                    }
                }
            } else {
                if(listener!=null) {
                    listener.onResult(selected, ((TextView) v).getText().toString());
                    getDialog().dismiss();
                }
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // adapter is null only if initViews failed to build it, and then typing changes
                // nothing.
                if (adapter != null) {
                    // The same rule as resetFilter: states are filtered only before a state is
                    // chosen; afterwards, towns of the selected state are matched against the
                    // typed text.
                    if (mode == 1 && TextUtils.isEmpty(selected)) {
                        adapter = new ArrayAdapter(getActivity(), R.layout.row_searchable_spinner, IranProvinces.filterProvinceNames(s.toString()));
                        listView.setAdapter(adapter);
                    } else {
                        adapter = new ArrayAdapter(getActivity(), R.layout.row_searchable_spinner, AppDatabaseHelper.getInstance().findCities(selected, s.toString()));
                        listView.setAdapter(adapter);
                    }
                    // For example, text that matches no town gives a count of 0 and shows the
                    // no-data view. Any match hides it with INVISIBLE, which keeps its layout
                    // space.
                    if (adapter.getCount() == 0) {
                        noDataContainer.setVisibility(View.VISIBLE);
                    } else {
                        noDataContainer.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
