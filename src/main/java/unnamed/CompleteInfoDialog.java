/*
 * Collects profile details (an optional full name, age, sex, province, town and invite code) and
 * passes them to an ItemCallback. setOptions must run before the view is built, since bindViews
 * reads mode. Choosing a province goes through StateSpinnerItemListener to onStateSelected.
 * Tapping the town field checks the province and opens a SearchableListDialog of its cities, whose
 * pick returns through selectTown. The complete button runs validateAndSubmit, which marks bad
 * fields and either reports the values and dismisses, or shows a toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rey.material.widget.Spinner;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;

import java.util.ArrayList;
import java.util.List;

public class CompleteInfoDialog extends BaseDialogFragment {

    private EditText fullNameInput, ageInput, inviteCodeInput;
    private Spinner sexSpinner, stateSpinner;
    private TextView townNameView;
    private LinearLayout fullNameContainer, inviteContainer;
    /**
     * Spinner position from loadSexOptions: 0 is the prompt, 1 and 2 the two options. It is read
     * only while the spinner is visible, otherwise it stays 0.
     */
    private int selectedSex;
    /**
     * stateCode holds the province name after Base64Codec.encode, not the plain name. town becomes
     * "" after a province change. fullName is assigned only in mode 23344, otherwise it stays null
     * when reported.
     */
    private String fullName, stateCode, inviteCode, town, age;
    private ArrayList<String> sexOptions = new ArrayList<>();
    /**
     * Index 0 is the prompt inserted by createStateAdapter, so list indexes match spinner
     * positions.
     */
    private List<String> stateOptions = new ArrayList<>();
    /**
     * Set by setOptions; in mode 23344 the full name is also shown and required.
     */
    private int mode;
    private ItemCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.dialog_complete_info, container);
        if (isAdded())
            try {
                bindViews(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Posted so the bounce runs once the view is attached and laid out; it runs even if
        // bindViews failed.
        rootView.post(() -> animateIn(rootView));

        return rootView;
    }

    static void animateIn(View rootView) {
        try {
            YoYo
                    .with(Techniques.BounceInUp)
                    .playOn(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View rootView) {
        fullNameContainer = rootView.findViewById(R.id.dialog_fullnameContainer);
        fullNameInput = rootView.findViewById(R.id.dialog_txtFullName);
        // this mode also asks for the full name
        if (mode == 23344) {
            fullNameContainer.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.name_separator).setVisibility(View.VISIBLE);
        }
        TextView title = rootView.findViewById(R.id.popup_title);
        TextView description = rootView.findViewById(R.id.popup_description);
        LinearLayout completeButton = rootView.findViewById(R.id.dialog_compelete_button);
        ageInput = rootView.findViewById(R.id.ageEdtTxt);
        sexSpinner = rootView.findViewById(R.id.sexSpinner);
        stateSpinner = rootView.findViewById(R.id.dialog_stateSpinner);
        townNameView = rootView.findViewById(R.id.dialog_txtTownName);
        inviteContainer = rootView.findViewById(R.id.dialog_inviteContainer);
        inviteCodeInput = rootView.findViewById(R.id.edtDialogInviteCode);
        // Pre-fills any invite code already saved in preferences.
        String inviteCode = AppPreferences.getSaveInviteCode(getActivity());
        if (!TextUtils.isEmpty(inviteCode)) {
            inviteCodeInput.setText(inviteCode);
        }
        title.setText(getString(R.string.compeleteUserInfo));
        description.setText(getString(R.string.compeleteUserInfoDesc));
        loadSexOptions();
        StringSpinnerAdapter spinnerAdapter = new StringSpinnerAdapter(getActivity(), sexOptions);
        sexSpinner.setAdapter(spinnerAdapter);
        stateSpinner.setAdapter(createStateAdapter());
        stateSpinner.setEnabled(true);
        stateSpinner.setFocusable(true);
        ageInput.setOnFocusChangeListener(SelectAllFocusListener.getInstance());
        townNameView.setEnabled(true);
        townNameView.setFocusable(true);
        stateSpinner.setOnItemClickListener(StateSpinnerItemListener.create(this));
        // The town field opens the city picker instead of taking typed text.
        townNameView.setOnClickListener(v -> onSubmit(v));
        completeButton.setOnClickListener(v -> validateAndSubmit(v));
    }


    /**
     * Casts to EditText, so it must only be attached to EditText views. Gaining focus with
     * non-empty text selects all of it, so typing replaces the value; losing focus moves the
     * cursor back to the start.
     */
    static void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(((EditText) v).getText().toString()) && ((EditText) v).getText().toString().length() > 0) {
                ((EditText) v).selectAll();
            }
        } else {
            ((EditText) v).setSelection(0);
        }
    }

    /**
     * A town belongs to the previously chosen province, so any town is cleared before the new
     * province is stored. The spinner selection is then set to the clicked position. The false
     * result is passed back to the Spinner by StateSpinnerItemListener.
     */
    final boolean onStateSelected(Spinner parent, View view, int position, long id) {
        if (!TextUtils.isEmpty(townNameView.getText().toString())) {
            townNameView.setText("");
            setTown("");
        }
        if (stateOptions == null || stateOptions.size() == 0) {
            stateOptions = IranProvinces.getProvinceNames();
        }
        setStateCode(stateOptions.get(position));
        stateSpinner.setSelection(position);
        return false;
    }

    void onSubmit(View view) {
        validateState(getSelectedState());
    }

    /**
     * Checks every field, so all wrong ones are marked at once. Age fails only for exactly "" or
     * "0", so "00" passes. A province needs both a stored stateCode and a spinner position other
     * than the prompt, and stateCode is rebuilt from the current position. Town and invite code
     * are optional. Only when all three checks pass is onResult called and the dialog dismissed.
     */
    void validateAndSubmit(View view) {
        boolean fullNameValid = false;
        boolean ageValid = false;
        boolean stateValid = false;
        if (mode == 23344) {
            fullName = fullNameInput.getText().toString();
            if (TextUtils.isEmpty(fullName)) {
                fullNameInput.setBackgroundResource(R.drawable.info_spinner_wrong_bg);
            } else {
                fullNameInput.setBackgroundResource(R.drawable.info_spinner_bg);
                fullNameValid = true;
            }
        } else {
            fullNameValid = true;
        }
        if (ageInput.getText().toString().equals("") ||
                ageInput.getText().toString().equals("0")) {
            ageInput.setBackgroundResource(R.drawable.info_spinner_wrong_bg);
        } else {
            ageInput.setBackgroundResource(R.drawable.info_spinner_bg);
            age = ageInput.getText().toString();
            ageValid = true;
        }
        if (sexSpinner.getVisibility() == View.VISIBLE)
            selectedSex = sexSpinner.getSelectedItemPosition();
        if (TextUtils.isEmpty(stateCode) || stateSpinner.getSelectedItemPosition() == 0) {
            stateSpinner.setBackgroundResource(R.drawable.info_spinner_wrong_bg);
            stateSpinner.invalidate();
        } else {
            setStateCode(stateOptions.get(stateSpinner.getSelectedItemPosition()));
            stateSpinner.setBackgroundResource(R.drawable.info_spinner_bg);
            stateSpinner.invalidate();
            stateValid = true;
        }
        if (!TextUtils.isEmpty(townNameView.getText().toString()))
            setTown(townNameView.getText().toString());
        inviteCode = inviteCodeInput.getText().toString();
        if (fullNameValid && ageValid && stateValid) {
            if (callback != null) {
                callback.onResult(fullName, age, selectedSex, stateCode, town, inviteCode);
            }
            dismiss();
        } else {
            ToastMaker.showToast(getActivity(), getString(R.string.fillTheBlanks), 1);
        }
    }


    /**
     * Returns null if loading the province names fails, leaving the spinner without an adapter.
     */
    private ArrayAdapter<String> createStateAdapter() {
        StringSpinnerAdapter adapter = null;
        try {
            stateOptions = IranProvinces.getProvinceNames();
            stateOptions.add(0, getString(R.string.chooseState));
            adapter = new StringSpinnerAdapter(getActivity(), stateOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adapter;
    }

    private void loadSexOptions() {
        sexOptions = new ArrayList<>();
        sexOptions.add(0, getString(R.string.chooseSex));
        sexOptions.add(1, getString(R.string.man));
        sexOptions.add(2, getString(R.string.woman));
    }

    /**
     * If encoding throws, the previous stateCode is kept.
     */
    private void setStateCode(String stateCode) {
        try {
            this.stateCode = Base64Codec.encode(stateCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the spinner is missing or still on the prompt at position 0, which
     * validateState treats as no province.
     */
    private String getSelectedState() {
        return stateSpinner != null && stateSpinner.getSelectedItemPosition() != 0 ? stateOptions.get(stateSpinner.getSelectedItemPosition()) : "";
    }

    private void setTown(String town) {
        this.town = town;
    }

    /**
     * An empty province gives one toast, a province without cities in the database another, and
     * both shake the spinner; only a province with cities opens the picker.
     */
    private void validateState(String selectedState) {
        boolean stateValid = false;
        if (TextUtils.isEmpty(selectedState)) {
            ToastMaker.showToast(getActivity(), getString(R.string.firstSelectState));
            YoYo
                    .with(Techniques.Shake)
                    .playOn(stateSpinner);
        } else if (!AppDatabaseHelper.getInstance().hasCities(selectedState)) {
            ToastMaker.showToast(getActivity(), getString(R.string.selectStateNameCorrectly), 1);
            YoYo
                    .with(Techniques.Shake)
                    .playOn(stateSpinner);
        } else {
            stateValid = true;
        }
        if (stateValid) {
            showStatePicker(selectedState);
        }
    }


    /**
     * Lists every city of the province (empty filter); nothing opens if the list is empty.
     */
    private void showStatePicker(String selectedState) {

        List<String> cityList = AppDatabaseHelper.getInstance().findCities(selectedState, "");
        if (cityList != null && cityList.size() > 0) {

            SearchableListDialog listDialog = new SearchableListDialog();
            listDialog.setup(cityList, 2, getSelectedState(), (state, town) -> selectTown(state, town));
            listDialog.setCancelable(true);
            listDialog.show(getFragmentManager(), "TAG");

        }

    }


    /**
     * The province argument from the picker is not used; only the town is stored and shown.
     */
    void selectTown(String selectedState, String selectedTown) {
        setTown(selectedTown);
        townNameView.setText(selectedTown);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * callback.onDismiss runs on every dismissal, including the dismiss after a successful submit.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            if (callback != null) {
                callback.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOptions(int type, ItemCallback itemCallback) {
        this.mode = type;
        this.callback = itemCallback;
    }

}
