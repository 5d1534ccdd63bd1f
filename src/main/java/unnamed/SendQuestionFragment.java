/*
 * Lets the user write a quiz question with a category, four answers and an optional image, then
 * uploads it through NinjaApiClient. The image goes from a permission check to a two-option
 * dialog, then to the camera or a document picker, then through CropActivity, and the result is
 * shown in questionImageView. imageUri carries the current image across these steps and across
 * recreation through onSaveInstanceState and restoreState. Submitting validates the fields, finds
 * the category ID by name, saves any image to a cached file and sends everything; isSending blocks
 * repeat submits until a callback runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.rey.material.widget.Spinner;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.model.db.Category;
import ir.talbetro.ninjaquiz.ui.activity.CropActivity;
import ir.talbetro.ninjaquiz.ui.activity.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendQuestionFragment extends RankingPageFragment {
    /**
     * Holds whichever dialog is open: first the image source choice from showImageSourceDialog,
     * later the loading dialog from submitQuestion; onCategoryItemClick dismisses it and sets it
     * to null before starting the camera or picker.
     */
    private DialogFragment progressDialog;
    private ScrollView scrollContainer;
    private LinearLayout parentLayout;

    private Spinner categorySpinner;
    private FrameLayout questionImageContainer;
    private ImageView questionImageView;
    private EditText questionTitleEdit;
    private EditText answerOneEdit;
    private EditText answerTwoEdit;
    private EditText answerThreeEdit;
    private EditText answerFourEdit;
    private FrameLayout sendButton;
    private final float imageScale = 1.5f;
    private List<String> categoryNames = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();


    /**
     * True from just before the upload call until either callback runs, and onSubmitClicked
     * ignores clicks while it is set; the early returns in submitQuestion come before it is set,
     * so they never leave it set.
     */
    private boolean isSending;
    /**
     * The current image: first the camera output Uri or the picked Uri, then the cropped Uri
     * returned by the crop screen. Null means no image; it is reset on failed or cancelled results
     * and by clearForm.
     */
    private Uri imageUri;


    // Selects the whole text when a field gains focus, moves the cursor to the start when it loses focus
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean b) {
            if (b) {
                if (!TextUtils.isEmpty(((EditText) view).getText().toString()) && ((EditText) view).getText().toString().length() > 0) {
                    ((EditText) view).selectAll();
                }
            } else {
                ((EditText) view).setSelection(0);
            }
        }
    };

    @Override
    public String getSubtitle() {
        return NinjaApp.getAppContext().getString(R.string.send_question_fragment_title);
    }

    @Override
    public String getTitle2() {
        return null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // State is restored before the views are built, so a camera or crop round trip that
        // recreated the fragment still finds imageUri; the casts below require MainActivity as the
        // host, and any other host throws ClassCastException.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showActionbarShadowDelayed();
        ((MainActivity) getActivity()).showCloseButton();
        ((MainActivity) getActivity()).setQuestionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's question button opens this screen's help dialog.
                onHelpClicked(view);
            }
        });
        View v = inflater.inflate(R.layout.fragment_send_question, container, false);
        bindViews(v);
        return v;
    }

    final void onHelpClicked(View v) {
        DialogFactory.showMessageDialogWithText(getFragmentManager(), R.string.helpDialogTitle, R.string.send_question_help_dialog, getString(R.string.icon_cartooni_question_mark), R.string.getit, null, false, false, null);
    }

    private void bindViews(View v) {
        scrollContainer = (ScrollView) v.findViewById(R.id.feedBack_scrollContainer);
        parentLayout = (LinearLayout) v.findViewById(R.id.parent);
        categorySpinner = (Spinner) v.findViewById(R.id.categorySpinner);
        questionImageContainer = (FrameLayout) v.findViewById(R.id.questionImage_container);
        questionImageView = (ImageView) v.findViewById(R.id.questionImage);
        questionTitleEdit = (EditText) v.findViewById(R.id.questionTitle);
        answerOneEdit = (EditText) v.findViewById(R.id.answer_one);
        answerTwoEdit = (EditText) v.findViewById(R.id.answer_two);
        answerThreeEdit = (EditText) v.findViewById(R.id.answer_three);
        answerFourEdit = (EditText) v.findViewById(R.id.answer_four);

        questionTitleEdit.setOnFocusChangeListener(focusChangeListener);
        answerOneEdit.setOnFocusChangeListener(focusChangeListener);
        answerTwoEdit.setOnFocusChangeListener(focusChangeListener);
        answerThreeEdit.setOnFocusChangeListener(focusChangeListener);
        answerFourEdit.setOnFocusChangeListener(focusChangeListener);

        sendButton = (FrameLayout) v.findViewById(R.id.sendQuestionButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClicked(view);
            }
        });
        questionImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onImageClicked(view);
            }
        });


        // Categories must load before the adapter is built, because loadCategories replaces the
        // categories list object and an adapter made earlier would keep the old empty list.
        loadCategories();
        CategorySpinnerAdapter adapter = new CategorySpinnerAdapter(getActivity(), categoryNames, categories);
        categorySpinner.setAdapter(adapter);
    }


    final void onSubmitClicked(View v) {
        if (!isSending) {
            // Position 0 is the placeholder that loadCategories puts at the front, so it means no
            // category was chosen.
            if (categorySpinner.getSelectedItemPosition() == 0) {
                ToastMaker.showToast(getActivity(), getString(R.string.select_category_wrong));
            } else {
                // The spinner position indexes categoryNames, and the ID comes from looking that
                // name up in the database: with names [placeholder, History, Sport], position 2
                // gives Sport and its stored ID.
                int selectedCategoryId = AppDatabaseHelper.getInstance().getCategoryByName(categoryNames.get(categorySpinner.getSelectedItemPosition())).getId();
                submitQuestion(selectedCategoryId,
                               questionTitleEdit.getText().toString(),
                               answerOneEdit.getText().toString(),
                               answerTwoEdit.getText().toString(),
                               answerThreeEdit.getText().toString(),
                               answerFourEdit.getText().toString()
                              );
            }
        }
    }

    private void onImageClicked(View v) {
        onPickImageRequested();
    }

    /**
     * Without storage permission this only asks for it; the source dialog then opens from
     * onRequestPermissionsResult once the results come back granted.
     */
    public void onPickImageRequested() {
        if (!StoragePermissions.getInstance().hasStoragePermissions(getActivity())) {
            StoragePermissions.getInstance().requestStoragePermissions(getActivity());
        } else {
            showImageSourceDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The dialog opens only when at least two results arrive and the first two are granted; a
        // denial does nothing. Other request codes go to the superclass.
        if (requestCode == 25782) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showImageSourceDialog();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    private void showImageSourceDialog() {
        // The order of these labels sets the positions that onCategoryItemClick switches on: 0 for
        // the camera, 1 for the gallery.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.take_picture));
        list.add(getString(R.string.load_picture_from_gallery));
        try {
            // The dialog is kept in progressDialog so the item click handler can dismiss it; an
            // exception while showing it is only printed.
            progressDialog = DialogFactory.showChoiceDialog(getFragmentManager(),
                                                           R.string.upload_photo,
                                                           list,
                                                           new AdapterView.OnItemClickListener() {
                                                               @Override
                                                               public void onItemClick(final AdapterView<?> adapterView,
                                                                                       final View view,
                                                                                       final int i,
                                                                                       final long l) {
                                                                   onCategoryItemClick(adapterView, view, i, l);
                                                               }
                                                           });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Position 0 takes a photo with the camera, position 1 picks one from the gallery
    final void onCategoryItemClick(final AdapterView<?> adapterView,
                                   final View view,
                                   final int i,
                                   final long l) {
        switch (i) {
            case 0:
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                    // The returned Uri must be kept, because the camera writes to it and the 4564
                    // case in onActivityResult reads imageUri, not the result Intent.
                    imageUri = captureImage(4564);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    progressDialog.dismiss();
                    progressDialog = null;
                    // Unlike the camera path, imageUri is not set here; it comes from the result
                    // Intent in onActivityResult.
                    pickImageFromGallery(4563);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    private void loadCategories() {
        // Names are cleared, but categories is replaced outright by the database list, sorted by
        // question count.
        categoryNames.clear();
        categories = AppDatabaseHelper.getInstance().getCategoriesSortedByQuestionCount();
        for (Category c: categories) {
            // Random categories are left out of the names, so categoryNames can be shorter than
            // categories; submitting maps a choice by name, not by index.
            if (!c.isRandomCategory()) {
                categoryNames.add(c.getName());
            }
        }

        // The placeholder goes into both lists only when at least one real category exists, so an
        // empty database gives an empty spinner.
        if (categoryNames != null && categoryNames.size() > 0) {
            categoryNames.add(0, getString(R.string.select_category));
            categories.add(0, new Category(getString(R.string.select_category), getString(R.string.spinner_icon), "999"));
        }
    }

    private void submitQuestion(int categoryId,
                                String questiontTile,
                                String answerOne,
                                String answerTwo,
                                String answerThree,
                                String answerFour) {
        if (validateInputs(questiontTile,
                           answerOne,
                           answerTwo,
                           answerThree,
                           answerFour)) {
            // The loading dialog appears before the image is read, and each early return below
            // dismisses it with no message and without setting isSending.
            progressDialog = DialogFactory.showLoadingDialog(getFragmentManager());
            File questionImage = null;
            if (imageUri != null) {
                // If the Uri cannot be turned into a path to an existing file, the send stops
                // rather than uploading without the image.
                String path = UriPathUtils.getPath(getActivity(), imageUri);
                if (TextUtils.isEmpty(path)) {
                    dismissDialog(progressDialog);
                    return;
                }
                File tmpFile = new File(path);
                if (!tmpFile.exists()) {
                    dismissDialog(progressDialog);
                    return;
                }
                Bitmap bitmap = null;
                // A failed decode is only logged, and bitmap stays null when passed to
                // saveBitmapToCache.
                try {
                    bitmap = UiUtils.loadBitmapFromUri(getActivity(), imageUri);
                } catch (Exception e) {
                    Logger.log(CropActivity.class.getName(), "io exception when getting file");
                    e.printStackTrace();
                }
                questionImage = UiUtils.saveBitmapToCache(getActivity(), bitmap, 75);
            }
            // Set just before the request, so the guard in onSubmitClicked covers only the network
            // round trip.
            isSending = true;
            NinjaApiClient.getMainInstance().sendQuestion2(categoryId,
                                                      questionImage,
                                                      questiontTile,
                                                      answerOne,
                                                      answerTwo,
                                                      answerThree,
                                                      answerFour,
                                                      new Callback<Object>() {
                                                          @Override
                                                          public void success(final Object o,
                                                                              final Response response) {
                                                              // Cleared first, outside the try, so that a detached
                                                              // fragment, where getString throws
                                                              // IllegalStateException, cannot leave submitting
                                                              // blocked.
                                                              isSending = false;
                                                              try {
                                                                  dismissDialog(progressDialog);
                                                                  ToastMaker.showToast(getActivity(), getString(R.string.question_send_successfully));
                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                              }
                                                              // Runs outside the try, so the form is cleared even
                                                              // if the toast fails.
                                                              clearForm();
                                                          }

                                                          @Override
                                                          public void failure(final RetrofitError error) {
                                                              // On failure the form is left filled, so the user
                                                              // can send it again unchanged.
                                                              isSending = false;
                                                              try {
                                                                  dismissDialog(progressDialog);
                                                                  ToastMaker.showToast(getActivity(), getString(R.string.server_connecting_failed));
                                                              } catch (Exception e) {
                                                                  e.printStackTrace();
                                                              }
                                                          }
                                                      });
        }
    }

    /**
     * Resets the text fields and the image after a successful send; the category selection in the
     * spinner is kept.
     */
    private void clearForm() {
        questionTitleEdit.setText("");
        answerOneEdit.setText("");
        answerTwoEdit.setText("");
        answerThreeEdit.setText("");
        answerFourEdit.setText("");
        imageUri = null;
        questionImageView.setImageDrawable(null);
    }

    private void dismissDialog(DialogFragment d) {
        // Null is allowed because progressDialog may never have been set; exceptions from dismiss
        // are printed so the caller carries on.
        if (d != null) {
            try {
                d.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean validateInputs(String questiontTile,
                                   String answerOne,
                                   String answerTwo,
                                   String answerThree,
                                   String answerFour) {
        // Fields are checked in order and only the first empty one gets a toast; text made only of
        // spaces counts as filled, since TextUtils.isEmpty checks only for null or zero length.
        if (TextUtils.isEmpty(questiontTile)) {
            ToastMaker.showToast(getActivity(), getString(R.string.enter_question));
        } else if (TextUtils.isEmpty(answerOne)) {
            ToastMaker.showToast(getActivity(), getString(R.string.enter_answer1));
        } else if (TextUtils.isEmpty(answerTwo)) {
            ToastMaker.showToast(getActivity(), getString(R.string.enter_answer2));
        } else if (TextUtils.isEmpty(answerThree)) {
            ToastMaker.showToast(getActivity(), getString(R.string.enter_answer3));
        } else if (TextUtils.isEmpty(answerFour)) {
            ToastMaker.showToast(getActivity(), getString(R.string.enter_answer4));
        } else {
            return true;
        }
        return false;
    }


    public Uri captureImage(final int requestCode) {
        // The millisecond timestamp gives each capture its own name: img_, then the current time
        // in milliseconds, then .jpg.
        String fileName = "img_" + System.currentTimeMillis() + ".jpg";
        File photoDirFile;
        try {
            // getExternalFilesDir can return null when shared storage is unavailable; the
            // exception that follows falls back to the app's cache directory.
            String packageDir = getActivity().getExternalFilesDir(null).getPath();
            photoDirFile = new File(packageDir.concat(File.separator));
        } catch (Exception e) {
            e.printStackTrace();
            photoDirFile = new File(String.valueOf(getActivity().getCacheDir()));
        }
        // mkdirs does nothing when the directory already exists, and its result is not checked.
        photoDirFile.mkdirs();
        File imageFile = new File(photoDirFile, fileName);
        // The authority is the package name plus .provider, which must match a FileProvider
        // declared with that authority, otherwise getUriForFile throws.
        Uri photoUri = FileProvider.getUriForFile(getActivity(),
                                                  getActivity().getApplicationContext().getPackageName() + ".provider",
                                                  imageFile);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // These flags let the camera app read and write the content Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
        // The caller keeps this Uri, because the camera result handler reads imageUri rather than
        // the returned Intent.
        return photoUri;
    }

    public void pickImageFromGallery(final int requestCode) {
        // Before KitKat a GET_CONTENT chooser is used; from KitKat on, ACTION_OPEN_DOCUMENT with
        // CATEGORY_OPENABLE shows only images that can be opened as streams.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With RESULT_OK the request code tells the source apart, and RESULT_OK for any other
        // request code is ignored; both sources pass the image to the crop screen with request
        // code 4565.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // picked from the gallery
                case 4563:
                    if (data != null) {
                        imageUri = data.getData();
                        Intent intent = CropActivity.createIntentFromSendQuestion(getActivity(), imageUri);
                        startActivityForResult(intent, 4565);
                    } else {
                        ToastMaker.showToast(getActivity(), getString(R.string.failedToSelectPhoto));
                    }
                    break;
                // taken with the camera
                case 4564:
                    Intent intent = CropActivity.createIntentFromSendQuestion(getActivity(), imageUri);
                    startActivityForResult(intent, 4565);
                    break;
            }
        } else if (resultCode == 4565) {
            // the crop screen returns the cropped image
            try {
                // The cropped Uri arrives in the imageUri extra; a missing Intent or extras throws
                // and ends in the failure toast.
                imageUri = (Uri) data.getExtras().get("imageUri");
                ImageLoader.loadImageWithSize(getActivity(), UriPathUtils.getPath(getActivity(), imageUri), questionImageView, 7);
            } catch (Exception e) {
                e.printStackTrace();
                ToastMaker.showToast(getActivity(), getString(R.string.failedToSelectPhoto));
            }
        } else if (resultCode == 4567) {
            // the cropped area was too small
            imageUri = null;
            ToastMaker.showToast(getActivity(), getString(R.string.crop_small_size), Toast.LENGTH_LONG);
        } else {
            // Every other result code, including a cancel from the camera, the picker or the crop
            // screen, drops the image.
            imageUri = null;
            ToastMaker.showToast(getActivity(), getString(R.string.failedToSelectPhoto));
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-null Uri is saved, as a string, which restoreState parses back.
        if (imageUri != null) {
            outState.putString("imageUri", imageUri.toString());
        }
        super.onSaveInstanceState(outState);
    }

    public void restoreState(Bundle savedInstanceState) {
        // Without the key, imageUri keeps its current value.
        if (savedInstanceState.containsKey("imageUri")) {
            imageUri = Uri.parse(savedInstanceState.getString("imageUri"));
        }
    }
}
