package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.model.db.BoughtItem;
import ir.talbetro.ninjaquiz.model.db.Profile;
import ir.talbetro.ninjaquiz.model.rest.AppData;
import ir.talbetro.ninjaquiz.model.rest.LoginResponse;
import ir.talbetro.ninjaquiz.model.rest.RandomAvatars;
import ir.talbetro.ninjaquiz.model.rest.UserSerializer;
import ir.talbetro.ninjaquiz.service.firebase.MyFirebaseInstanceIDService;
import ir.talbetro.ninjaquiz.ui.customui.PicHolder;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import unnamed.ApiErrorHelper;
import unnamed.AppDatabaseHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.CacheManager;
import unnamed.DialogFactory;
import unnamed.ImageLoader;
import unnamed.ItemCallback;
import unnamed.NinjaApiClient;
import unnamed.ToastMaker;

/**
 * Sign-up and log-in with a phone number. The server sends a validation code to the number; a
 * free name (check_username) and the details CompleteInfoDialog asks for go with the code to
 * verified_register, together with the guest's coins and score. The user and token it returns
 * replace the guest profile, and the main screen opens signed in. Back leaves the user a guest.
 */
public class LoginActivity extends BaseAppCompatActivity {

    /** Characters a name may not hold; EditInfoFragment refuses them as they are typed. */
    public static final String[] forbiddenCharacters = {"@", "#", "$", "%", "^", "&", "*", "/", "\\", "|",
            "<", ">", "\"", "'", "`", "~", "=", "+", ";", ":"};

    /** The CompleteInfoDialog mode that also asks for the full name. */
    private static final int MODE_WITH_FULL_NAME = 23344;

    private EditText phoneField, codeField, usernameField;
    private View codeContainer;
    private LinearLayout avatarsContainer;
    private DialogFragment loadingDialog;
    // What CompleteInfoDialog gave; fullName stays null until it is submitted.
    private String fullName, age, stateCode, town, inviteCode;
    private int sex;

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent newIntent(Context context) {
        return createIntent(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneField = (EditText) findViewById(R.id.login_phone);
        codeField = (EditText) findViewById(R.id.login_code);
        usernameField = (EditText) findViewById(R.id.login_username);
        codeContainer = findViewById(R.id.login_code_container);
        avatarsContainer = (LinearLayout) findViewById(R.id.login_avatars);
        findViewById(R.id.login_send_code).setOnClickListener(v -> sendCode());
        findViewById(R.id.login_register).setOnClickListener(v -> checkUsername());
        findViewById(R.id.login_invite_code).setOnClickListener(v -> showInviteCodeDialog());
        showAvatars(CacheManager.getInstance().getRandomAvatars(this));
        NinjaApiClient.getMainInstance().getRandomPictures(new Callback<List<RandomAvatars>>() {
            @Override
            public void success(List<RandomAvatars> avatars, Response response) {
                CacheManager.getInstance().setRandomAvatars(LoginActivity.this, avatars);
                showAvatars(avatars);
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /** The newest players' avatars, above the form. */
    private void showAvatars(List<RandomAvatars> avatars) {
        avatarsContainer.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.login_avatar_size);
        for (RandomAvatars avatar : avatars) {
            PicHolder picHolder = new PicHolder(this);
            avatarsContainer.addView(picHolder, new LinearLayout.LayoutParams(size, size));
            ImageLoader.loadPicHolderDefault(this, picHolder, avatar.avatarLink, 0);
        }
    }

    private void sendCode() {
        String phone = phoneField.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            refuse(phoneField, R.string.fillTheBlanks);
            return;
        }
        phoneField.setBackgroundResource(R.drawable.login_text_background);
        loadingDialog = DialogFactory.showLoadingDialog(getSupportFragmentManager());
        NinjaApiClient.getMainInstance().sendValidationCode(phone, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                dismissLoading();
                codeContainer.setVisibility(View.VISIBLE);
                ToastMaker.showToast(LoginActivity.this, getString(R.string.login_code_sent, phone));
            }

            @Override
            public void failure(RetrofitError error) {
                showConnectionError();
            }
        });
    }

    /**
     * The server answers check_username with 404 when no user has the name, so only a 404 lets
     * the sign-up go on.
     */
    private void checkUsername() {
        String username = usernameField.getText().toString().trim();
        if (TextUtils.isEmpty(codeField.getText().toString().trim())) {
            refuse(codeField, R.string.fillTheBlanks);
            return;
        }
        codeField.setBackgroundResource(R.drawable.login_text_background);
        if (TextUtils.isEmpty(username)) {
            refuse(usernameField, R.string.fillTheBlanks);
            return;
        }
        for (String character : forbiddenCharacters) {
            if (username.contains(character)) {
                refuse(usernameField, R.string.user_name_contains_specific_character);
                return;
            }
        }
        usernameField.setBackgroundResource(R.drawable.login_text_background);
        loadingDialog = DialogFactory.showLoadingDialog(getSupportFragmentManager());
        NinjaApiClient.getMainInstance().checkUserExists(username, new Callback<Response>() {
            @Override
            public void success(Response result, Response response) {
                dismissLoading();
                refuse(usernameField, R.string.login_username_taken);
            }

            @Override
            public void failure(RetrofitError error) {
                if (ApiErrorHelper.isNotFound(error)) {
                    dismissLoading();
                    completeInfo();
                } else {
                    showConnectionError();
                }
            }
        });
    }

    /** Asks for the details once; a second try after a wrong code sends the same ones. */
    private void completeInfo() {
        if (fullName != null) {
            register();
            return;
        }
        DialogFactory.showListDialog(getSupportFragmentManager(), MODE_WITH_FULL_NAME, new ItemCallback() {
            @Override
            public void onResult(String name, String userAge, int userSex, String userStateCode, String userTown, String userInviteCode) {
                fullName = name;
                age = userAge;
                sex = userSex;
                stateCode = userStateCode;
                town = userTown;
                inviteCode = userInviteCode;
                register();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * registerWithPhone hands its arguments on in the order of verified_register's fields:
     * validation_Code, username, phone, first_name, sex, age, coin, rate, app_data, state, town,
     * version_name, invited_by.
     */
    private void register() {
        loadingDialog = DialogFactory.showLoadingDialog(getSupportFragmentManager());
        NinjaApiClient.getMainInstance().registerWithPhone(codeField.getText().toString().trim(),
                usernameField.getText().toString().trim(), phoneField.getText().toString().trim(), fullName,
                sex, Integer.parseInt(age), AppPreferences.getGuestCoin(this), AppPreferences.getGuestScore(this),
                AppData.getEncryptedAppData(AppData.getInstance()), stateCode, town, AppUtils.getVersionName(),
                inviteCode, new Callback<LoginResponse>() {
                    @Override
                    public void success(LoginResponse loginResponse, Response response) {
                        dismissLoading();
                        saveLogin(loginResponse);
                        setResult(RESULT_OK);
                        // A new task: the main screen is built again for the signed-in user.
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (ApiErrorHelper.isInvalidCode(error)) {
                            dismissLoading();
                            refuse(codeField, R.string.incorrect_fields_message);
                        } else {
                            showConnectionError();
                        }
                    }
                });
    }

    /**
     * Stores the user as the splash does, on the guest's row: changeProfileId moves that row to
     * the user's id. The token and the bought items come with it, and the push token is sent.
     */
    private void saveLogin(LoginResponse response) {
        UserSerializer user = response.user;
        user.setUltimateResponse(response.getUltimatePlay());
        Profile profile = AppDatabaseHelper.getInstance().getProfile();
        int guestId = profile.getId();
        AppData.getInstance().setAppData(user.getAppDataString());
        profile.appData = user.getAppDataString();
        profile.setAppData(AppData.getInstance());
        profile.setUserSerializer(user);
        // The account's login name is the string the coin and result codes are mixed with.
        profile.setEmail(user.getUsername());
        profile.initToken(response.token);
        profile.setId(user.getId());
        AppDatabaseHelper.getInstance().changeProfileId(profile, guestId);
        AppDatabaseHelper.getInstance().clearTable(BoughtItem.class);
        for (BoughtItem item : response.getBoughtItems()) {
            item.setExpireTime(System.currentTimeMillis() + item.getExpireTime() * 1000L);
        }
        AppDatabaseHelper.getInstance().saveBoughtItems(response.getBoughtItems());
        MyFirebaseInstanceIDService.updateGcmToken();
    }

    /** The invite code is kept until CompleteInfoDialog fills it in. */
    private void showInviteCodeDialog() {
        DialogFactory.showActionMessageDialog(getSupportFragmentManager(), getString(R.string.login_invite_code_title),
                getString(R.string.login_invite_code_description), getString(R.string.icon_cartooni_friend_invite),
                getString(R.string.ok), true,
                v -> AppPreferences.setSaveInviteCode(this, ((EditText) v).getText().toString()));
    }

    /** Marks the field as the app's forms mark a wrong one, with the message. */
    private void refuse(EditText field, int message) {
        ToastMaker.showToast(this, message);
        field.setBackgroundResource(R.drawable.feedback_wrong_background);
        YoYo.with(Techniques.Shake).playOn(field);
    }

    private void dismissLoading() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showConnectionError() {
        DialogFactory.dismissWithOkButton(loadingDialog, getString(R.string.cantConnectToServer),
                getString(R.string.cantConnectToServer_youAreOffline), null);
    }
}
