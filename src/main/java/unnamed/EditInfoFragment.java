/*
 * Lets the user edit the stored profile (name, age, sex, province and town), change the avatar and
 * log out. onCreateView loads the profile from AppDatabaseHelper, binds the views, fills the
 * spinners and fields, and then registers for avatar events. validateFields checks the fields and
 * leaves the encoded province in stateCode and the town in pendingTown; saveProfile copies these
 * into the profile and sends it through NinjaApiClient. The province spinner and stateList share
 * indexes, and index 0 holds a placeholder. Back presses go through confirmSubmit, which offers to
 * save when hasChanges reports edits.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rey.material.widget.Button;
import com.rey.material.widget.Spinner;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.ui.activity.CropActivity;
import ir.talbetro.ninjaquiz.ui.activity.LoginActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment responsible for editing profile info
 */
public class EditInfoFragment extends RankingPageFragment {

    private EditText nameField;

    private EditText ageField;

    private TextView townField;

    private LinearLayout fieldHolder;

    private Spinner sexSpinner;

    private Spinner stateSpinner;

    private LinearLayout townContainer;

    /**
     * Holds the text last inserted into the name field, as worked out by the watcher in
     * addNameWatcher.
     */
    private String changedText;

    /**
     * Raw town value copied from the profile when a saved town is shown. The save path does not
     * read it; it uses pendingTown.
     */
    public String townCode;

    public String stateName;

    private PicHolder avatarView;

    private Button submitButton;

    private TextView nameAsterisk;

    private TextView ageAsterisk;

    private TextView locationAsterisk;

    private TextView townAsterisk;

    private View nameSeparator;

    private View ageSeparator;

    private View sexSeparator;

    private View townSeparator;

    private View locationSeparator;

    private Handler handler = new Handler();

    /**
     * When false, the placeholder province (index 0) fails validation. When true, any position is
     * accepted and resolved.
     */
    private boolean stateOptional = false;

    private RelativeLayout sexContainer;

    private RelativeLayout stateContainer;

    /**
     * Loaded in onCreateView and reloaded by refreshProfile and avatarChanged, so it can be a
     * newer object than the one the fields were filled from.
     */
    private Profile profile;

    /**
     * Read by onActivityResult when the picked image came from the camera.
     */
    private Uri cameraUri;

    /**
     * Town text copied from townField by validateFields through setTown. saveProfile writes it
     * into the profile, and validateStateAndTown uses it as the city search filter.
     */
    private String pendingTown;

    /**
     * Province name encoded by resolveStateCode. saveProfile and saveStateCode write it into the
     * profile.
     */
    private String stateCode;

    /**
     * One slot shared by the save loading dialog, the logout confirmation and loading dialogs, and
     * the logout retry dialog. Each new dialog overwrites the reference.
     */
    private DialogFragment progressDialog;

    /**
     * Installed on MainActivity in onCreateView and cleared in onDestroyView and before
     * confirmSubmit lets the back press proceed.
     */
    private BackListener exitListener = this::confirmSubmit;

    /**
     * When true, bindProfileFields opens the province spinner 1.5 s after the fields are bound.
     */
    private boolean shouldOpenStatePicker;

    private StringSpinnerAdapter sexAdapter;

    /**
     * Filled by createStateAdapter, with the placeholder at index 0, so spinner positions index it
     * directly.
     */
    private List<String> stateList = new ArrayList<>();

    private com.rey.material.widget.TextView logoutButton;

    private View.OnFocusChangeListener focusListener = FieldFocusListener.getInstance();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters. profile must be loaded before bindViews, which reads its avatar link.
        // bindViews must run before anything touches the views. setupSpinners must fill stateList
        // before bindProfileFields looks up the saved province in it.
        View view = inflater.inflate(R.layout.fragment_editinfo, container, false);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).setBackListener(exitListener);

        profile = AppDatabaseHelper.getInstance().getProfile();
        ((MainActivity) getActivity()).setBackListener(exitListener);


        bindViews(view);
        setupSpinners();
        refreshProfile();
        bindProfileFields();
        bindClickListeners();

        // The guard stops a second registration if the view is rebuilt; onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }


        return view;
    }

    /**
     * Runs as the activity's back listener. With edits it asks whether to save: yes saves and
     * stays until the server replies, no leaves at once. Without edits it leaves directly. Any
     * exception is only printed, so the back press is then dropped.
     */
    final void confirmSubmit() {
        try {
            if (hasChanges()) {
                try {
                    DialogFactory.showMessageDialogWithText(getFragmentManager(),
                            R.string.submitEdit,
                            R.string.wantToSetChanges,
                            getActivity().getResources().getString(R.string.icon_cartooni_save),
                            R.string.yes,
                            R.string.no,
                            false,
                            false,
                            new DialogCallback() {
                                @Override
                                public void onAccept() {
                                    try {
                                        saveProfile();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                // The refusing path. The listener is cleared before
                                // handleBackPress so that this fragment's listener is not in place
                                // during the back press that closes it.
                                @Override
                                public void onRetry() {
                                    try {
                                        ((MainActivity) getActivity()).setBackListener(null);
                                        ((MainActivity) getActivity()).handleBackPress();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Same exit as the refusing path, used when nothing has changed.
                try {
                    ((MainActivity) getActivity()).setBackListener(null);
                    ((MainActivity) getActivity()).handleBackPress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        fieldHolder = (LinearLayout) view.findViewById(R.id.editInfo_editTextHolder);
        nameField = (EditText) view.findViewById(R.id.edit_profile_name);
        ageField = (EditText) view.findViewById(R.id.edit_profile_age);
        submitButton = (Button) view.findViewById(R.id.editInfo_submitBtn);
        sexSpinner = (Spinner) view.findViewById(R.id.sexSpinner);
        stateSpinner = (Spinner) view.findViewById(R.id.edit_profile_stateSpinner);
        townField = (TextView) view.findViewById(R.id.txtTownAutoCompelete);
        // The town field does not take typed input here; a click opens the city picker instead.
        townField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        stateContainer = (RelativeLayout) view.findViewById(R.id.stateContainer);
        townContainer = (LinearLayout) view.findViewById(R.id.editInfo_town_container);
        nameAsterisk = (TextView) view.findViewById(R.id.edit_profile_name_atrisk);
        ageAsterisk = (TextView) view.findViewById(R.id.edit_profile_age_asterisk);
        locationAsterisk = (TextView) view.findViewById(R.id.edit_profile_location_asterisk);
        townAsterisk = (TextView) view.findViewById(R.id.edit_profile_town_asterisk);
        nameSeparator = view.findViewById(R.id.edit_profile_name_seperator);
        ageSeparator = view.findViewById(R.id.edit_profile_age_separator);
        sexSeparator = view.findViewById(R.id.edit_profile_sex_separator);
        locationSeparator = view.findViewById(R.id.edit_profile_location_separator);
        townSeparator = view.findViewById(R.id.edit_profile_town_separator);
        avatarView = (PicHolder) view.findViewById(R.id.editProfileFragment_imageView);
        ImageLoader.loadPicHolderDefault(getActivity(), avatarView, profile.avatarLink, profile.getSex());
        sexContainer = (RelativeLayout) view.findViewById(R.id.sexSpinnerContainer);
        logoutButton = (com.rey.material.widget.TextView) view.findViewById(R.id.btnLogOutProfile);
    }

    /**
     * Fills the fields from profile. It then installs the name watcher and the spinner and town
     * listeners last, so the setText calls above do not go through them.
     */
    private void bindProfileFields() {
        if (!TextUtils.isEmpty(profile.getDisplayName())) {
            nameField.setText(profile.getDisplayName());
        }

        if (profile.age > 0) {
            // Age 0 or below counts as unset and leaves the field empty.
            ageField.setText(NumberFormatter.format("" + profile.age));
        }

        nameField.setOnFocusChangeListener(focusListener);
        ageField.setOnFocusChangeListener(focusListener);

        // A stored code means a province was saved. Its name selects the spinner item and is
        // encoded into stateCode, and the town row is shown.
        if (!TextUtils.isEmpty(profile.stateCode)) {
            stateName = profile.getStateName();
            stateSpinner.setSelection(findStatePosition(profile.getStateName()));
            resolveStateCode(stateName);
            townContainer.setVisibility(View.VISIBLE);
            locationSeparator.setVisibility(View.VISIBLE);
        } else {
            stateSpinner.setSelection(0);
        }


        if (shouldOpenStatePicker) {
            // Delayed so the view is laid out first. onPause removes the pending callback, so it
            // never fires after the fragment pauses.
            handler.postDelayed(() -> openStateSpinner(), 1500);
        }

        // The saved town is shown only when a real province, not the placeholder, is selected.
        if (stateSpinner.getSelectedItemPosition() != 0 && !TextUtils.isEmpty(profile.town)) {
            townCode = profile.town;
            townField.setText(profile.getTownName());
            townField.setVisibility(View.VISIBLE);
            townContainer.setVisibility(View.VISIBLE);
            locationSeparator.setVisibility(View.VISIBLE);
        }


        addNameWatcher(nameField);
        stateSpinner.setOnItemClickListener((spinner, view, position, id) -> onStateItemSelected(spinner, view, position, id));
        townField.setOnClickListener(view -> onTownClick(view));

    }

    final void openStateSpinner() {
        stateSpinner.performClick();
    }

    /**
     * Encodes the chosen province and shows the town row. It clears any town text, because a town
     * picked earlier belonged to the previous province.
     */
    final boolean onStateItemSelected(Spinner adapterView, View view, int i, long l) {
        // Only null is checked here. The list reloaded in that case has no placeholder, so index i
        // would then point one entry further than the spinner's position.
        if (stateList == null) {
            stateList = IranProvinces.getProvinceNames();
        }

        resolveStateCode(stateList.get(i));
        stateSpinner.setSelection(i);
        showTownFields();
        if (!TextUtils.isEmpty(townField.getText().toString())) {
            townField.setText("");
        }
        return false;
    }


    /**
     * Passes an empty town, so only the province checks in validateStateAndTown can block the
     * picker.
     */
    final void onTownClick(View view) {
        validateStateAndTown(getSelectedState(), "");
    }

    /**
     * Called through FieldFocusListener. It casts v to EditText, so it may only be attached to
     * EditTexts. On focus gain a non-empty text is fully selected; on focus loss the cursor moves
     * to the start.
     */
    static void onFieldFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!TextUtils.isEmpty(((EditText) v).getText().toString()) && ((EditText) v).getText().toString().length() > 0) {
                ((EditText) v).selectAll();
            }
        } else {
            ((EditText) v).setSelection(0);
        }
    }


    /**
     * Does nothing unless validateFields passes; that call also sets stateCode and pendingTown,
     * which are copied below. The same field text goes into both the name and the display name.
     * The screen closes only after the server reports success.
     */
    private void saveProfile() {
        try {
            if (validateFields()) {
                try {
                    progressDialog = DialogFactory.showLoadingDialog(getActivity().getSupportFragmentManager());

                    profile.setName(nameField.getText().toString());
                    profile.setDisplayName(nameField.getText().toString());

                    // Sex is written only while unset (0), matching setupSpinners, which shows the
                    // picker only in that case. The spinner position is the stored value: 1 for
                    // man, 2 for woman, and 0 stays unset.
                    if (profile.getSex() == 0) {
                        profile.setSex(sexSpinner.getSelectedItemPosition());
                    }

                    profile.setStateCode(stateCode);
                    profile.setTown(pendingTown);

                    // validateFields has already rejected non-numeric and zero ages. A parse
                    // failure here would leave the old age in place.
                    try {
                        profile.setAge(Integer.valueOf(ageField.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    NinjaApiClient.getMainInstance().updateProfile(profile, new Callback<Object>() {
                        @Override
                        public void success(Object o, Response response) {
                            dismissProgress();
                            // The updated profile is handed to AppDatabaseHelper.changeProfileId
                            // only after the server accepts it.
                            AppDatabaseHelper.getInstance().changeProfileId(profile, profile.id);

                            try {
                                // The reply can arrive after the fragment has left its activity.
                                // Then the toast and the back press are skipped, though the local
                                // update above still runs.
                                if (getActivity() != null) {
                                    ToastMaker.showToast(getActivity(), getString(R.string.editedSuccessfully), 0);
                                    ((MainActivity) getActivity()).handleBackPress();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            try {
                                // Turns the loading dialog into an offline message with an OK
                                // button; the user stays on the screen with the edits in place.
                                DialogFactory.dismissWithOkButton(progressDialog,
                                        getString(R.string.cantConnectToServer),
                                        getString(R.string.cantConnectToServer_youAreOffline),
                                        null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the profile and reloads the avatar from its link and sex. It needs avatarView to be
     * bound already.
     */
    public void refreshProfile() {
        profile = AppDatabaseHelper.getInstance().getProfile();
        avatarView.showReplaceIconHideLoading();
        avatarView.hideIcons();
        ImageLoader.loadPicHolderDefault(getActivity(), avatarView, profile.avatarLink, profile.getSex());
    }

    public void bindClickListeners() {
        avatarView.setOnClickListener(view -> showPhotoOptions(view));
        submitButton.setOnClickListener(view -> onSubmitClick(view));
        logoutButton.setOnClickListener(view -> onLogoutClick(view));
    }

    /**
     * The callback only calls the default onAccept; no photo picking starts from here.
     */
    private void showPhotoOptions(View view) {
        DialogFactory.showPremiumDialog(getActivity(), getFragmentManager(), new DialogCallback() {
            @Override
            public void onAccept() {
                super.onAccept();
            }
        });
    }

    private void onSubmitClick(View view) {
        saveProfile();
    }

    /**
     * The confirmation dialog is stored in progressDialog. logout replaces it with the loading
     * dialog once the user accepts.
     */
    private void onLogoutClick(View view) {
        progressDialog = DialogFactory.showMessageDialogWithText(getFragmentManager(),
                R.string.logout,
                R.string.doyouwant_logout,
                getString(R.string.icon_cartooni_exit),
                R.string.yes, R.string.no, true, false, new DialogCallback() {
                    @Override
                    public void onAccept() {
                        // Checked because the dialog can be accepted after the fragment was
                        // removed, when getActivity would no longer give MainActivity.
                        if (isAdded()) {
                            logout();
                        }
                    }
                });
    }

    /**
     * Shows a loading dialog and asks the server to log out. Success clears local data. An auth
     * error counts as a finished logout. Any other error offers a retry that calls this method
     * again.
     */
    public void logout() {
        progressDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        NinjaApiClient.getMainInstance().logout(new Callback() {
            @Override
            public void success(Object o, retrofit.client.Response response) {
                onLogoutSuccess((Response) o, response);
            }

            // Saves two package prices, the remaining duration and coin values, and the
            // categories, then clears the profile, disk cache, app data and all preferences. It
            // writes the saved values back and reassigns the category order. The retained values
            // therefore outlive the logout.
            public void onLogoutSuccess(Response jsonResult, retrofit.client.Response response) {
                try {
                    String prize = AppPreferences.getSpecialPackagePrice(getActivity());
                    String price = AppPreferences.getDailyPrizePrice(getActivity());
                    int remainingDuration = AppPreferences.getUltimateRemainingSeconds(getActivity());
                    int remainingCoin = AppPreferences.getUltimateCoin(getActivity());
                    List<Category> categories = AppDatabaseHelper.getInstance().getAllCategories();
                    Profile.logOut();
                    AppDatabaseHelper.getInstance().assignCategorySort(categories);
                    CacheManager.getInstance().clearDiskCache(getActivity());
                    AppData.getInstance().setAppData(new AppData());
                    AppPreferences.clearAll(getActivity());
                    AppPreferences.setSpecialPackagePrice(getActivity(), prize);
                    AppPreferences.setDailyPrizePrice(getActivity(), price);
                    AppPreferences.setUltimateCoin(getActivity(), remainingCoin);
                    AppPreferences.setUltimateDuration(getActivity(), remainingDuration);
                    ((MainActivity) getActivity()).openTab(2);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The auth-error path runs the success handler with null arguments, which it does
                // not read.
                if (ApiErrorHelper.isAuthError(error)) {
                    onLogoutSuccess(null, null);
                } else {
                    try {
                        progressDialog.dismiss();
                        progressDialog = DialogFactory.showDialog(getFragmentManager(),
                                R.string.error, R.string.retry_please,
                                R.string.retry, R.string.cancel, true, false, new DialogCallback() {
                                    @Override
                                    public void onAccept() {
                                        logout();
                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Event bus subscriber. The profile is reloaded so the sex passed to ImageLoader is current;
     * an empty link keeps the current image.
     */
    @Subscribe
    public void avatarChanged(AvatarChangedEvent event) {
        // The profile is reloaded before its sex is passed on, so it matches the latest database
        // state.
        try {
            profile = AppDatabaseHelper.getInstance().getProfile();

            if (!TextUtils.isEmpty(event.getAvatarLink())) {

                avatarView.hideIcons();
                avatarView.showReplaceIconHideLoading();
                ImageLoader.loadPicHolderDefault(getActivity(), avatarView, event.getAvatarLink(), profile.getSex());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also creates the province adapter, which fills stateList. The sex list is ordered so that
     * each position equals the stored sex value: 0 is the prompt, 1 man and 2 woman. For example,
     * a stored 0 selects the prompt. When sex is already 1 or 2, the picker row is hidden and
     * saveProfile leaves sex alone.
     */
    public void setupSpinners() {
        stateSpinner.setAdapter(createStateAdapter());
        if (profile.getSex() == 2 || profile.getSex() == 1) {
            sexContainer.setVisibility(View.GONE);
            sexSeparator.setVisibility(View.GONE);
        } else {
            List<String> sexValues = new ArrayList<>();
            sexValues.add(0, getString(R.string.chooseSex));
            sexValues.add(1, getString(R.string.man));
            sexValues.add(2, getString(R.string.woman));
            sexAdapter = new StringSpinnerAdapter(getActivity(), sexValues);
            sexSpinner.setAdapter(sexAdapter);
            sexSpinner.setSelection(profile.getSex());
        }
    }

    /**
     * Returns true when the name or the selected province differs from the profile, ignoring case.
     * Otherwise it checks three cases in turn: a non-empty age that differs, town text while the
     * profile has no town, and a profile town that differs from the text. Example: same name and
     * province, age "25" against a stored 24, gives true. Any exception, such as a non-numeric
     * age, also counts as a change.
     */
    private boolean hasChanges() {
        boolean hasChanges;
        try {
            hasChanges = (nameField.getText().toString().equalsIgnoreCase(profile.name) &&
                    stateList.get(stateSpinner.getSelectedItemPosition()).equalsIgnoreCase(profile.getStateName()))
                    ? ((!TextUtils.isEmpty(ageField.getText().toString()))
                    && (Integer.parseInt(ageField.getText().toString()) != profile.getAge()))
                    ? true
                    : ((!TextUtils.isEmpty(townField.getText().toString())) && TextUtils.isEmpty(profile.getTownName()))
                    ? true
                    : !TextUtils.isEmpty(profile.getTownName()) && !townField.getText().toString().equalsIgnoreCase(profile.getTownName())
                    : true;

        } catch (Exception e) {
            e.printStackTrace();
            hasChanges = true;
        }

        return hasChanges;
    }

    /**
     * Marks each bad field red and shakes it, and returns false when the fragment is not added. On
     * a valid state it resolves stateCode, and it always copies the town into pendingTown; the
     * town is never rejected here. If a check throws, false is returned and later steps are
     * skipped.
     */
    public boolean validateFields() {
        boolean isValid = true;
        boolean result = false;
        try {
            List<View> incorrectFields = new ArrayList<View>();
            if (isAdded()) {
                // A lone space counts as empty; longer all-space names pass.
                if (TextUtils.isEmpty(nameField.getText().toString()) || nameField.getText().toString().equals(" ")) {
                    incorrectFields.add(nameField);
                    nameAsterisk.setVisibility(View.VISIBLE);
                    nameSeparator.setBackgroundColor(getResources().getColor(R.color.popup_red));
                    isValid = false;
                } else {
                    nameAsterisk.setVisibility(View.GONE);
                    nameSeparator.setBackgroundColor(getResources().getColor(R.color.app_login_seprator));
                }

                // Integer.valueOf throws on text such as "1a" or on values beyond the int range.
                // The catch below then returns false, and the remaining fields keep their old
                // markings.
                if (TextUtils.isEmpty(ageField.getText().toString()) || Integer.valueOf(ageField.getText().toString()) == 0) {
                    incorrectFields.add(ageField);
                    ageAsterisk.setVisibility(View.VISIBLE);
                    ageSeparator.setBackgroundColor(getResources().getColor(R.color.popup_red));
                    isValid = false;
                } else {
                    ageAsterisk.setVisibility(View.GONE);
                    ageSeparator.setBackgroundColor(getResources().getColor(R.color.app_login_seprator));
                }

                if (!stateOptional && stateSpinner.getSelectedItemPosition() == 0) {
                    incorrectFields.add(stateSpinner);
                    locationAsterisk.setVisibility(View.VISIBLE);
                    locationSeparator.setBackgroundColor(getResources().getColor(R.color.popup_red));
                    isValid = false;
                } else {
                    //select state code to save
                    resolveStateCode(stateList.get(stateSpinner.getSelectedItemPosition()));
                    locationAsterisk.setVisibility(View.GONE);
                    locationSeparator.setBackgroundColor(getResources().getColor(R.color.app_login_seprator));
                }

                setTown(townField.getText().toString());
                townAsterisk.setVisibility(View.GONE);
                townSeparator.setBackgroundColor(getResources().getColor(R.color.app_login_seprator));
                // The toast and shake run only when some field failed; each shake is wrapped on
                // its own so one failure does not stop the rest.
                if (!isValid) {
                    ToastMaker.showToast(getActivity(), getString(R.string.incorrect_fields_message), 1);
                    if (incorrectFields.size() > 0) {
                        for (View v : incorrectFields) {
                            try {
                                YoYo.with(Techniques.Shake).playOn(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                result = isValid;
            }
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the avatar is reloaded after returning from other screens, such
        // as the crop screen.
        refreshProfile();
        nameField.setFocusable(true);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes every pending callback on the shared handler, including the delayed province
        // picker opening.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreateView. The back listener is cleared so the activity
        // no longer calls confirmSubmit once the view is gone.
        EventBus.getDefault().unregister(this);
        try {
            ((MainActivity) getActivity()).hideBackButtonBackground();
            ((MainActivity) getActivity()).setBackListener(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getTitle2() {
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.editInfo);
    }

    @Override
    public String getSubtitle() {
        return null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 20 returns a picked or captured image, which is passed on to CropActivity under
        // request 50. A null intent or a capture action is taken as the camera, whose image is at
        // cameraUri; otherwise the intent's data URI is used.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                boolean isCamera;
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }

                Uri selectedImageUri;
                selectedImageUri = isCamera ? cameraUri
                        : (data == null ? null : data.getData());

                Intent i3 = CropActivity.createIntent(getActivity(), selectedImageUri);

                startActivityForResult(i3, 50);
            }
        } else if (requestCode == 50) {
            // Only positive result codes reload the profile; the platform's RESULT_OK is -1, and
            // RESULT_CANCELED is 0.
            if (resultCode > 0) {
                refreshProfile();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sets stateCode to the encoded province name; an empty or null name leaves the previous code
     * untouched.
     */
    public void resolveStateCode(String state) {
        if (!TextUtils.isEmpty(state)) {
            try {
                stateCode = Base64Codec.encode(state);
            } catch (Exception e) {
                e.printStackTrace();
                resolveStateCode(state);
            }
        }
    }


    public void setTown(String text) {
        pendingTown = text;
    }

    private void showTownFields() {
        townContainer.setVisibility(View.VISIBLE);
        townField.setVisibility(View.VISIBLE);
        locationSeparator.setVisibility(View.VISIBLE);
        fieldHolder.requestLayout();
    }

    /**
     * Watches net insertions, which are changes where count exceeds before. Example: typing one
     * character at position 3 gives start 3, before 0 and count 1, so the inserted text is
     * s[3..4]. If that text equals an entry of LoginActivity.forbiddenCharacters, a delete key
     * event is sent, a toast is shown, and the text is set again. Only the first match is handled.
     */
    private void addNameWatcher(final EditText edittext) {
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (((start + before) < (start + count))) {
                    changedText = s.subSequence(start + before, start + count).toString();

                    if (!TextUtils.isEmpty(changedText)) {
                        for (String word : LoginActivity.forbiddenCharacters)
                            if (word.equals(changedText)) {
                                try {
                                    //undo
                                    edittext.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

                                    ToastMaker.showToast(getActivity(), R.string.user_name_contains_specific_character);
                                    edittext.setText(s.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Opens the city picker only when a province is chosen, that province has cities in the local
     * database, and the town does not pass AppUtils.isValidEmailStart. Each failed check marks the
     * province row red and shows a toast; the first failing check wins.
     */
    private void validateStateAndTown(String state, String town) {
        boolean readyToPick = true;

        if (TextUtils.isEmpty(state)) {
            readyToPick = false;
            ToastMaker.showToast(getActivity(), getString(R.string.firstSelectState));
            YoYo.with(Techniques.Shake).playOn(stateSpinner);
            locationAsterisk.setVisibility(View.VISIBLE);
            locationSeparator.setBackgroundColor(getResources().getColor(R.color.popup_red));
        } else if (!AppDatabaseHelper.getInstance().hasCities(state)) {
            readyToPick = false;
            ToastMaker.showToast(getActivity(), getString(R.string.selectStateNameCorrectly), 1);
            locationAsterisk.setVisibility(View.VISIBLE);
            locationSeparator.setBackgroundColor(getResources().getColor(R.color.popup_red));
        } else if (AppUtils.isValidEmailStart(town)) {
            readyToPick = false;
            ToastMaker.showToast(getActivity(), getString(R.string.setTownNameInPersian), 1);
            locationAsterisk.setVisibility(View.VISIBLE);
            locationSeparator.setBackgroundColor(getResources().getColor(R.color.popup_red));
        }

        if (readyToPick) {
            // The town argument is used only for the check above; the city search is filtered by
            // pendingTown instead.
            showTownPicker(state, pendingTown);
        }
    }

    private void showTownPicker(String state, String town) {
        // With no matching cities nothing opens and nothing is shown to the user.
        List<String> words = AppDatabaseHelper.getInstance().findCities(state, town);
        if (words.size() > 0) {
            SearchableListDialog dialog = new SearchableListDialog();
            dialog.setup(words, 2, getSelectedState(), this::setTownText);
            dialog.setCancelable(true);
            dialog.show(getFragmentManager(), "TAG");
            townAsterisk.setVisibility(View.GONE);
            townSeparator.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * The picker's callback; only the chosen word is written into the town field.
     */
    final void setTownText(String town, String word) {
        townField.setText(word);
    }

    /**
     * Rebuilds stateList with the placeholder at index 0, so spinner position n and stateList
     * index n name the same province.
     */
    private ArrayAdapter<String> createStateAdapter() {
        stateList = IranProvinces.getProvinceNames();
        stateList.add(0, getString(R.string.chooseState));
        StringSpinnerAdapter stateAdapter = new StringSpinnerAdapter(getActivity(), stateList);
        return stateAdapter;
    }

    /**
     * Returns the spinner position of the saved province. It first matches by name, then compares
     * the stored code itself against the names. The second case also re-encodes and uploads the
     * code through saveStateCode. With no match it uploads an empty code and returns 0, the
     * placeholder.
     */
    private int findStatePosition(String stateNameFromProfile) {
        if (stateList == null || stateList.size() == 0) {
            stateList = IranProvinces.getProvinceNames();
        }

        for (int i = 0; i < stateList.size(); i++) {
            try {
                if (stateList.get(i).equalsIgnoreCase(stateNameFromProfile)) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (int i = 0; i < stateList.size(); i++) {
            try {
                if (stateList.get(i).equalsIgnoreCase(profile.getStateCode())) {
                    saveStateCode(profile.getStateCode());
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        saveStateCode("");
        return 0;
    }

    /**
     * Works on a fresh copy of the profile from AppDatabaseHelper. A non-empty value is encoded
     * through resolveStateCode, which also overwrites this fragment's stateCode. The result is
     * sent to the server and handed to changeProfileId on success; a failure is ignored.
     */
    private void saveStateCode(String stateCode) {
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        if (!TextUtils.isEmpty(stateCode)) {
            resolveStateCode(stateCode);
            profile.setStateCode(this.stateCode);
        } else {
            profile.setStateCode("");
        }

        NinjaApiClient.getMainInstance().updateProfile(profile, new Callback<Object>() {
            @Override
            public void success(Object o, retrofit.client.Response response) {
                AppDatabaseHelper.getInstance().changeProfileId(profile, profile.id);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Position 0 is the placeholder and gives "", which validateStateAndTown treats as no
     * province.
     */
    private String getSelectedState() {
        return (stateSpinner.getSelectedItemPosition() != 0) ? stateList.get(stateSpinner.getSelectedItemPosition()) : "";
    }


}
