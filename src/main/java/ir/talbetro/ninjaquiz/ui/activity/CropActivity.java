/*
 * Crops an image given as a Uri extra and returns the result to the caller. onCreate reads the
 * arguments and returns early if no uri is usable. Otherwise it builds the toolbar and views and
 * loads the image into the crop view. On devices with less total memory the image is downscaled
 * first. The image is rotated by its EXIF orientation and given size limits. Confirming the crop
 * needs storage permission, possibly granted later in onRequestPermissionsResult. The cropped
 * bitmap is saved to the media store, or to a cache file if that fails. Its uri comes back with
 * result 4565. Failures give 4566, and a source smaller than 600×400 gives 4567.
 */
package ir.talbetro.ninjaquiz.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;

import ir.talbetro.ninjaquiz.R;
import ir.talbetro.ninjaquiz.core.NinjaApp;
import ir.talbetro.ninjaquiz.ui.customui.CustomButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import unnamed.AppUtils;
import unnamed.CropRotateClickListener;
import unnamed.CropConfirmClickListener;
import unnamed.CropCloseClickListener;
import android.support.v4.app.DialogFragment;
import unnamed.Logger;
import unnamed.ToastMaker;
import unnamed.StoragePermissions;
import unnamed.UiUtils;

public class CropActivity extends BaseAppCompatActivity {

    /**
     * Plain crop: the default limits apply, a 10×10 minimum crop and an 800×800 maximum image.
     */
    public static Intent createIntent(Context context, Uri imageUri) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra("imageUri", imageUri);
        return intent;
    }

    /**
     * Adds the send-question flag, which makes readArguments switch to a 60×40 minimum crop and a
     * 600×400 maximum.
     */
    public static Intent createIntentFromSendQuestion(Context context, Uri imageUri) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtra("imageUri", imageUri);
        intent.putExtra("fromSendQuestionFragment", true);
        return intent;
    }

  /**
   * Stays null when the extra is missing or null, and onCreate then stops before touching any
   * view.
   */
  private Uri imageUri;

    private CropImageView cropImageView;
    private DialogFragment progressDialog;
    private boolean fromUploadFragment = false;
    private boolean fromSendQuestionFragment = false;
    private int framePosition = 0;
    private Bitmap croppedBitmap;
    private int minCropWidth = 10;
    private int minCropHeight = 10;
    private int maxImageWidth = 800;
    private int maxImageHeight = 800;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        readArguments();
        if (imageUri == null) {
            return;
        }
        setupToolbar();
        bindViews();
        setupCropImage();
    }

    private void readArguments() {
        // finish() does not return from onCreate, so onCreate returns early after a missing or
        // null uri.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("imageUri")) {
            // The limits below change whenever the key is present, even if its boolean value is
            // false.
            imageUri = null;
            imageUri = (Uri) getIntent().getExtras().get("imageUri");
            if (imageUri == null) {
                ToastMaker.showToast(this, getString(R.string.cropPhotoFailed));
                finish();
            }
            if (getIntent().getExtras().containsKey("fromUploadFragment")) {
                fromUploadFragment = getIntent().getExtras().getBoolean("fromUploadFragment");
                framePosition = getIntent().getExtras().getInt("framePosition");
            }
            if (getIntent().getExtras().containsKey("fromSendQuestionFragment")) {
                minCropWidth = 60;
                minCropHeight = 40;
                maxImageWidth = 600;
                maxImageHeight = 400;
                fromSendQuestionFragment = getIntent().getExtras().getBoolean("fromSendQuestionFragment");

            }
        } else {
            // The application context is used for this toast, since the activity is about to
            // finish.
            ToastMaker.showToast(NinjaApp.getAppContext(), getString(R.string.cropPhotoFailed));
            finish();
        }
    }

    private void setupCropImage() {
        // The threshold is 512 × 1024 × 1024 = 536,870,912 in getTotalMemory's units. The long
        // literal keeps the product in long arithmetic.
        if (AppUtils.getTotalMemory(this) < 512L * 1024 * 1024) {
            Logger.debug("CropActivity : resized image first, then crop image");
            // The smaller-memory path decodes, scales and re-encodes before display, while the
            // other path shows the full decode.
            cropImageView.setImageBitmap(loadResizedBitmap());
            cropImageView.a(true);
        } else {
            Logger.debug("CropActivity : no need to resize before crop");
            cropImageView.setImageBitmap(loadBitmap());
            cropImageView.a(false);
        }
        try {
            // Orientation is read from the uri's path. Only the 90, 180 and 270 rotations are applied;
            // other EXIF values leave the image as decoded. An IOException is only printed.
            ExifInterface exifInterface = new ExifInterface(imageUri.getPath());
            int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (rotation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    cropImageView.rotateImage(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    cropImageView.rotateImage(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    cropImageView.rotateImage(270);
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        cropImageView.setGuidelines(1);
        cropImageView.setFixedAspectRatio(true);
        // Applied after the bitmap and rotation, so the limits set in readArguments govern the
        // final crop.
        cropImageView.b(minCropWidth, minCropHeight);
        cropImageView.a(maxImageWidth, maxImageHeight);
    }


    private void bindViews() {
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        CustomButton rotateButton = (CustomButton) findViewById(R.id.crop_rotateButton);
        rotateButton.setText(getString(R.string.rotate));
        rotateButton.setIcon(R.string.icon_refresh);
        rotateButton.setOnClickListener(CropRotateClickListener.create(this));

        CustomButton cropButton = findViewById(R.id.crop_cropButton);
        cropButton.setText(R.string.crop);
        cropButton.setIcon(R.string.icon_checked);
        cropButton.setBackground(R.drawable.popup_btn_green_selector);
        cropButton.setOnClickListener(CropConfirmClickListener.create(this));


    }

    /**
     * Each tap turns the image a further 90 degrees. Errors are printed only.
     */
    private void rotateImage(View view) {
        try {
            cropImageView.rotateImage(90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCropClick(View view) {
        checkPermissionAndCrop();
    }

    /**
     * Without storage permission it only asks for it. The crop then continues in
     * onRequestPermissionsResult.
     */
    @SuppressWarnings("WeakerAccess")
    public void checkPermissionAndCrop() {
        if (!StoragePermissions.getInstance().hasStoragePermissions(this)) {
            StoragePermissions.getInstance().requestStoragePermissions(this);
        } else {
            saveCroppedImage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this request code is handled here. At least two results must come back and both
        // must be granted, so a denial saves nothing and shows no message. Other codes go to the
        // superclass.
        if (requestCode == 25782) {
            // both requested storage permissions must be granted
            if (grantResults.length > 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                saveCroppedImage();
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void saveCroppedImage() {
        // The previous crop is recycled before a new one is taken, so repeated confirms do not
        // hold two bitmaps.
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        croppedBitmap = cropImageView.getCroppedImage();

        if (croppedBitmap != null) {
            Uri resultUri = null;
            Intent intent = new Intent();
            // For example img_1700000000000.jpg, named from the current epoch milliseconds.
            String fileName = "img_" + new Date().getTime() + ".jpg";
            try {
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), croppedBitmap, fileName, "Five");
                resultUri = Uri.parse(path);
            } catch (Exception e) {
                e.printStackTrace();
                // If the media-store insert throws, the cache file is tried instead.
                resultUri = saveBitmapToFile(croppedBitmap);
            }

            if (resultUri != null) {
                intent.putExtra("imageUri", resultUri);
                setResult(4565, intent);
                finish();
            } else {
                // A second attempt at the cache file when the media-store path gave no uri. Only
                // if this also fails is 4566 returned.
                resultUri = saveBitmapToFile(croppedBitmap);
                if (resultUri != null) {
                    intent.putExtra("imageUri", resultUri);
                    setResult(4565, intent);
                    finish();
                } else {
                    dismissProgress();
                    ToastMaker.showToast(this, getString(R.string.cropPhotoFailed));
                    setResult(4566);
                    finish();
                }
            }
        } else {
            // getCroppedImage gave nothing: a toast is shown and 4566 is returned.
            try {
                dismissProgress();
                ToastMaker.showToast(this, getString(R.string.cropPhotoFailed));
            } catch (Exception e) {
                e.printStackTrace();
            }
            setResult(4566);
            finish();
        }
    }

    /**
     * Writes the bitmap to the cache at quality 100 and returns a file uri, or null on any
     * exception.
     */
    private Uri saveBitmapToFile(Bitmap croppedBitmap) {
        try {
            File file = UiUtils.saveBitmapToCache(this, croppedBitmap, 100);
            return Uri.fromFile(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setupToolbar() {
        // INVISIBLE hides the add-picture button but keeps its space in the layout.
        findViewById(R.id.addPictureBtn).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.activityTitle)).setText(getString(R.string.cropPhoto));
        TextView backBtn = (TextView) findViewById(R.id.backBtn);
        backBtn.setText(getString(R.string.icon_custom_close));
        backBtn.setOnClickListener(CropCloseClickListener.create(this));
    }

    /**
     * Finishes without setting a result, so the caller gets RESULT_CANCELED unless a result was
     * set earlier.
     */
    private void onCloseClick(View view) {
        finish();
    }


    /**
     * Decodes the full image, then scales its longer side down to at most 800. The result goes
     * through a private JPEG file and is decoded again, so only the smaller copy is returned.
     */
    private Bitmap loadResizedBitmap() {
        float p = 1;
        Bitmap outputBitmap = null;
        if (imageUri != null) {
            try {
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                float w = bmp.getWidth();
                float h = bmp.getHeight();

                // The check uses the size before scaling. For example, 500×1000 sets 4567 while
                // 600×400 passes. finish() does not stop this method, so scaling still goes on.
                if (w < 600 || h < 400) {
                    setResult(4567);
                    finish();
                }

                float logicalScreenHeight = 800;
                float logicalScreenWidth = 800;

                if (w < 0 || h < 0) {
                    ToastMaker.showToast(this, getString(R.string.cropPhotoFailed));
                    finish();
                }

                // Example: 1600×1200 has width ≥ height and width > 800, so p = 800/1600 = 0.5 and
                // the output is 800×600. 1000×2000 gives p = 0.4, so 400×800. An image already
                // within 800 keeps p = 1.
                if (w >= h) {
                    if (w > logicalScreenWidth) {
                        p = logicalScreenWidth / w;
                    }
                } else {
                    if (h > logicalScreenHeight) {
                        p = logicalScreenHeight / h;
                    }
                }
                // The final false turns off bilinear filtering while scaling.
                Bitmap rside = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * p), (int) (bmp.getHeight() * p), false);

                // MODE_PRIVATE overwrites any earlier "avatar" file in app storage each time.
                FileOutputStream fos = openFileOutput("avatar", Context.MODE_PRIVATE);
                rside.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                rside.recycle();
                FileInputStream fis = openFileInput("avatar");
                try {
                    outputBitmap = BitmapFactory.decodeStream(fis);
                } finally {
                    fis.close();
                }
            } catch (Exception e) {
                // Any decode, scale or file failure ends with a toast, result 4566 and a null
                // bitmap.
                Logger.error("Error in founding file", e.getMessage());
                ToastMaker.showToast(this, getString(R.string.cropPhotoFailed));
                setResult(4566);
                finish();
            }

        } else {
            finish();
        }
        return outputBitmap;
    }

    /**
     * Full-size decode for devices with more total memory, using the same 600×400 minimum.
     */
    private Bitmap loadBitmap() {
        Bitmap outputBitmap = null;

        try {
            outputBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            float w = outputBitmap.getWidth();
            float h = outputBitmap.getHeight();
            // Sets 4567 but still returns the bitmap, since finish() only schedules the close.
            if (w < 600 || h < 400) {
                setResult(4567);
                finish();
            }

        } catch (Exception e) {
            // On failure it returns null after setting 4566.
            e.printStackTrace();
            Logger.error("Error in founding file", e.getMessage());
            ToastMaker.showToast(this, getString(R.string.cropPhotoFailed));
            setResult(4566);
            finish();
        }
        return outputBitmap;
    }

    /**
     * Back reports RESULT_OK with no data, which differs from the 4565 result with a uri sent
     * after a successful crop.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Does nothing when no dialog is held. A failure while dismissing is printed only.
     */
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
     * Static bridges to the private rotate, crop and close handlers for the listener objects
     * created in bindViews and setupToolbar.
     */
    public static void dispatchRotate(CropActivity activity, View view) {
        activity.rotateImage(view);
    }

    public static void dispatchCrop(CropActivity activity, View view) {
        activity.onCropClick(view);
    }

    public static void dispatchClose(CropActivity activity, View view) {
        activity.onCloseClick(view);
    }
}
