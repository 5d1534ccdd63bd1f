/*
 * Shows the user's current avatar over a screen-wide square header tinted by sex, and hosts a
 * child grid of avatar choices inside a sliding-up panel. onCreateView loads the stored profile
 * first, because initViews reads its name, avatar link and sex. It then wires the activity's
 * toolbar, help button and back handler to this fragment. The panel is published in the static
 * slidingPanel so the singleton slider callback can collapse it without holding a fragment. A back
 * press runs slideListener, which either offers to save a changed avatar or passes the press on;
 * saving uploads the link and leaves the screen once it is stored locally.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.UserPicture;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class AvatarFragment extends RankingPageFragment {
    /**
     * Static so SliderCollapseCallback can reach the panel; it holds the panel of whichever
     * AvatarFragment view was built last, and onDestroyView clears it only from the fragment that
     * owns it.
     */
    public static SlidingUpPanelLayout slidingPanel;
    private ImageView avatarImage;
    private PicHolder avatarPicHolder;
    private TextView profileName;
    private DialogFragment loadingDialog;
    private Profile profile;
    private RelativeLayout topLayout, containerLayout;
    private String avatarUrl;
    /**
     * slideListener reads this to decide whether back offers to save avatarUrl; it starts false,
     * so back passes straight through until it is set.
     */
    private boolean avatarChanged = false;

    public AvatarFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_avatar, container, false);
        // Must run before initViews, which dereferences profile for the name, the images and the
        // background.
        profile = AppDatabaseHelper.getInstance().getProfile();
        initViews(view);

        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).setQuestionListener(AvatarHelpClickListener.create(this));
        ((MainActivity) getActivity()).setBackListener(slideListener);
        return view;
    }

    void showHelpDialog(View v) {
        DialogFactory.showDialog(getFragmentManager(), R.string.helpDialogTitle, R.string.helpDialogSticker, R.string.getit, null, false, false, null);
    }

    private void initViews(View view) {
        topLayout = (RelativeLayout) view.findViewById(R.id.avatarTopLayout);
        containerLayout = (RelativeLayout) view.findViewById(R.id.avatarContainer);
        avatarImage = (ImageView) view.findViewById(R.id.transparentAvatar);
        // A faint copy of the avatar behind the header; the PicHolder below shows the same link at
        // full strength.
        avatarImage.setAlpha(0.15f);
        avatarPicHolder = (PicHolder) view.findViewById(R.id.avatarPicHolder);
        profileName = (TextView) view.findViewById(R.id.profileName);

        updateLayoutSize();
        profileName.setText(profile.getDisplayName());
        ImageLoader.loadPicHolderDefault(getActivity(), avatarPicHolder, profile.getAvatarLink(), profile.getSex());
        ImageLoader.loadImageDefault(getActivity(), avatarImage, profile.getAvatarLink());
        updateGradientBackground();
        // Stored statically only after the header is filled in; the grid's collapse callback acts
        // on this panel.
        slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.avatarSlider);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        AvatarGridFragment fragment = new AvatarGridFragment();
        fragment.setAvatarMode(true);
        fragment.prepare();
        // The callback is a stateless singleton that reaches the panel only through the static
        // slidingPanel set above, so the grid needs no reference to this fragment.
        fragment.setSliderCallback(SliderCollapseCallback.getInstance());
        fragment.setPanelListener(AvatarPanelListener.create(this));
        // A failing transaction is printed and the grid is just not shown; the header set up above
        // stays in place.
        try {
            ft.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out_back_to_bottom);
            ft.replace(R.id.avatarGridContainer, fragment);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getTitle2() {
        // Read from the application context so the title resolves even when this fragment is not
        // attached.
        return NinjaApp.getInstance().getApplicationContext().getString(R.string.differentAvatars);
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    public static interface SliderCallback {
        void onCollapse();
    }

    @Override
    public void onDestroyView() {
        // Undoes what onCreateView set on the activity; any exception is printed so
        // super.onDestroyView still runs.
        try {
            ((MainActivity) getActivity()).hideQuestionButton();
            ((MainActivity) getActivity()).setBackListener(null);
            ((MainActivity) getActivity()).hideBackButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the panel only if it is still this view's; a newer AvatarFragment may already
        // have replaced it, and nulling it then would break that fragment's collapse.
        if (getView() != null && slidingPanel == getView().findViewById(R.id.avatarSlider))
            slidingPanel = null;
        super.onDestroyView();
    }

    /**
     * Acts on whichever panel slidingPanel last held. It throws if no view has been built yet, or
     * after that view has been destroyed.
     */
    static void collapsePanel() {
        if (AvatarFragment.slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED)
            AvatarFragment.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /**
     * Makes the header a square as wide as the display and the PicHolder half that size; a
     * 1080-pixel width gives a 1080 by 1080 header and a 540 by 540 holder, and integer division
     * rounds odd widths down (1081 also gives 540).
     */
    private void updateLayoutSize() {
        int rowHeight = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth());
        topLayout.getLayoutParams().height = rowHeight;
        topLayout.getLayoutParams().width = rowHeight;
        topLayout.requestLayout();

        avatarPicHolder.getLayoutParams().height = rowHeight / 2;
        avatarPicHolder.getLayoutParams().width = rowHeight / 2;
        avatarPicHolder.requestLayout();
    }

    private void updateGradientBackground() {
        int id = 0;
        // Sex 1 picks the blue gradient, 2 the pink one, and any other value, 0 included, the
        // unknown gradient.
        switch (profile.getSex()) {
            case 1:
                id = R.drawable.gradient_blue;
                break;
            case 2:
                id = R.drawable.gradient_pink;
                break;
            default:
                id = R.drawable.gradiant_unknown;
                break;
        }
        topLayout.setBackgroundResource(id);
    }

    /**
     * The loading dialog and the upload are tried separately, so a dialog that can't be shown
     * still lets the upload run; loadingDialog then stays null, which dismissDialog tolerates.
     */
    private void saveAvatar(String imgLink) {
        try {
            loadingDialog = DialogFactory.showLoadingDialog(getFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            uploadAvatar(imgLink);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadAvatar(final String avatarLink) {
        // The server gets the link with every occurrence of UserPicture.PREFIX removed, while the
        // profile saved locally keeps the full link.
        NinjaApiClient.getMainInstance().updateAvatar(profile.id, avatarLink.replace(UserPicture.PREFIX, ""), new retrofit.Callback<Object>() {
            @Override
            public void success(Object natsResponse, Response response) {
                try {
                    dismissDialog(loadingDialog);
                    profile.setAvatarLink(avatarLink);
                    AppDatabaseHelper.getInstance().updateProfile(profile);
                    // The profile is stored even if the fragment has been detached; only the toast
                    // and navigation need an attached activity.
                    if (isAdded()) {
                        ToastMaker.showToast(getActivity(), getString(R.string.saving_image_successful));
                        ((MainActivity) getActivity()).setBackListener(null);
                        getActivity().onBackPressed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                try {
                    dismissDialog(loadingDialog);
                    // Any exception here, for instance from getString on a detached fragment, is
                    // printed and otherwise ignored.
                    ToastMaker.showToast(getActivity(), getString(R.string.saving_image_failed));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static interface PanelListener {
    }

    /**
     * Null-safe because loadingDialog stays null when showing it failed.
     */
    private void dismissDialog(DialogFragment loadingDialog) {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private BackListener slideListener = new BackListener() {
        @Override
        public void onBack() {
            try {
                // With a pending change the user chooses: yes uploads avatarUrl and leaves after a
                // success, no hands the back press to the activity without saving.
                if (avatarChanged) {
                    try {
                        DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.save_photo, R.string.wantToSetAvatar, getString(R.string.icon_cartooni_save), R.string.yes, R.string.no, false, false, new DialogCallback() {
                            @Override
                            public void onAccept() {
                                try {
                                    saveAvatar(avatarUrl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancel() {
                                try {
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
                    try {
                        ((MainActivity) getActivity()).handleBackPress();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
