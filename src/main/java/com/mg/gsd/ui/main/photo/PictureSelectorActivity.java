/*
 * Shows a full-width sheet at the bottom of the screen where the user takes a camera photo or
 * picks a gallery image, and writes the result into the file path the caller passed in. Callers
 * launch it through start or startWithCut. onCreate reads the destination path and the crop flag,
 * and sets a fixed temporary camera file. Each click checks a permission and then starts the
 * camera or the gallery. onActivityResult sends both sources into processPickedImage, which either
 * saves a scaled bitmap straight away or starts UCrop, whose result comes back through
 * onActivityResult. On success the activity sets RESULT_IMAGE_SELECTED with no data Intent and
 * finishes, because the image exists only as the written file.
 */
package com.mg.gsd.ui.main.photo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.mg.gsd.R;

import app.util.CommonHelper;
import com.yalantis.ucrop.UCrop;
import app.file.util.PermissionUtils;
import app.file.util.AppHelper;
import app.util2.BitmapUtils;

import java.io.File;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity implements View.OnClickListener {
    /**
     * Request codes for the gallery and the camera; onActivityResult tells them apart from
     * UCrop.REQUEST_CROP.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_CAMERA = 1;

    /**
     * Result code sent back on success; start and startWithCut also use it as their request code.
     */
    public static final int RESULT_IMAGE_SELECTED = 1008;

    private static final String EXTRA_IMAGE_NAME = "image_name";
    private static final String EXTRA_IMAGE_CUT = "image_cut";

    /**
     * File Uri of the caller's destination path. saveBitmap writes to it, and it is also UCrop's
     * output target. The parameter of processPickedImage shadows it, so this.imageUri always means
     * the destination.
     */
    private Uri imageUri;

    /**
     * Temporary capture file for the camera; the crop handlers delete it whether the crop succeeds
     * or fails.
     */
    private String photoPath;

    /**
     * When true the picked image is cropped; it defaults to true when the extra is absent.
     */
    private boolean needCut;

    /**
     * Deletes only an existing regular file; a missing path is skipped, and the boolean from
     * delete is ignored.
     */
    private void deletePhotoFile() {
        File photoFile = new File(photoPath);
        if (photoFile.exists() && photoFile.isFile()) {
            photoFile.delete();
        }
    }

    /**
     * Removes the temporary file before anything else, so it is cleaned up even when data carries
     * no error. Shows UCrop's message when one exists and a generic toast otherwise. The activity
     * stays open so the user can try again.
     */
    private void handleCropError(Intent data) {
        deletePhotoFile();

        if (data == null){
            showToast("无法剪切选择图片");
            return;
        }

        final Throwable cropError = UCrop.getError(data);
        if (cropError != null) {
            String cropErrorMessage = cropError.getMessage();
            showToast(cropErrorMessage);
        } else {
            showToast("无法剪切选择图片");
        }
    }

    /**
     * UCrop has already written the cropped image to the destination, so success only requires a
     * non-null output Uri.
     */
    private void handleCropResult(Intent result) {
        deletePhotoFile();

        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            setResult(RESULT_IMAGE_SELECTED);
            finish();
        } else {
            showToast("无法剪切选择图片");
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);

        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * No crop extra is sent, so needCut falls back to true and the image is always cropped. On
     * success the caller sees 1008 as both the request code and the result code.
     */
    public static void start(Activity activity, String imageName) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_IMAGE_NAME, imageName);
        activity.startActivityForResult(intent, RESULT_IMAGE_SELECTED);
    }

    /**
     * Passing false skips UCrop and saves a scaled copy of the image instead.
     */
    public static void startWithCut(Activity activity, String imageName, boolean isCut) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra(EXTRA_IMAGE_NAME, imageName);
        intent.putExtra(EXTRA_IMAGE_CUT, isCut);
        activity.startActivityForResult(intent, RESULT_IMAGE_SELECTED);
    }

    /**
     * The camera app writes the full image into photoPath through a FileProvider content Uri under
     * the authority packageName + ".fileprovider". The write grant lets the camera app write
     * there. The result Intent does not carry the image, so the REQUEST_CAMERA branch rebuilds the
     * Uri from photoPath.
     */
    private void takePhoto() {
        File cameraSource = new File(photoPath);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        Uri fileUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraSource);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener positive,
                                         String positiveText, DialogInterface.OnClickListener negative, String negativeText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveText, positive);
        builder.setNegativeButton(negativeText, negative);
        builder.show();
    }

    /**
     * Without cropping, the image is decoded with the bounds 1080 and 1920, written to the
     * destination, and the activity finishes. With cropping, UCrop gets the source Uri and the
     * destination, a 1:1 ratio, at most 512x512, JPEG at quality 100 and hidden bottom controls; a
     * 4000x3000 photo comes back at no more than 512x512.
     */
    public void processPickedImage(Uri imageUri) {
        if (!needCut) {
            Bitmap bitmap = BitmapUtils.decodeBitmap(this, imageUri,1080,1920);
            // this.imageUri is the destination; the parameter imageUri is the source.
            BitmapUtils.saveBitmap(this.imageUri.getPath(),bitmap);
            setResult(RESULT_IMAGE_SELECTED);
            finish();
        }else {

            UCrop.Options options = new UCrop.Options();
            options.setToolbarColor(getResources().getColor(R.color.black));
            options.setStatusBarColor(getResources().getColor(R.color.black));
            options.setHideBottomControls(true);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(100);
            // start(this) launches the crop screen, and its result returns with request code
            // UCrop.REQUEST_CROP.
            UCrop.of(imageUri, this.imageUri)
                    .withAspectRatio(1f,1f)
                    .withMaxResultSize(512,512).withOptions(options).start(this);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code except UCrop.RESULT_ERROR, such as a user cancel, is ignored and
        // leaves the sheet open.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case REQUEST_PICK:
                    processPickedImage(data.getData());
                    break;

                case REQUEST_CAMERA:
                    // The camera wrote into photoPath, so a file Uri is rebuilt from that path.
                    processPickedImage(Uri.fromFile(new File(photoPath)));
                    break;

                // crop finished
                case UCrop.REQUEST_CROP:
                    handleCropResult(data);
                    break;

                // crop failed
                case UCrop.RESULT_ERROR:
                    handleCropError(data);
                    break;

                default:
                    break;
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choice_pic:
                // When the permission is missing, a permission activity opens with an explanation
                // and the method returns; the user must tap again after granting it.
                if(!PermissionUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
                    ArrayList<String> contents = CommonHelper.singletonList("读写权限用于获取手机本地图片，以便用户进行选择图片上传");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    AppHelper.startPermissionActivity(this,contents,permissions);
                    return;
                }
                pickFromGallery();
                break;

            case R.id.take_pic:
                if(!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)){
                    ArrayList<String> contents = CommonHelper.singletonList("相机权限用于拍照模块打开相机进行拍照，以便用户进行选择图片上传");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.CAMERA);
                    AppHelper.startPermissionActivity(this,contents,permissions);
                    return;
                }
                takePhoto();
                break;

            // No result is set, so the caller receives the default RESULT_CANCELED.
            case R.id.cancel_btn:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo);

        // A window as wide as the display, with its height wrapping the content and bottom
        // gravity, makes the activity sit as a bottom sheet.
        Display display = getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = display.getWidth();

        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);

        // The extra must be a non-null path, because new File(null) throws NullPointerException.
        imageUri = Uri.fromFile(new File(getIntent().getStringExtra(EXTRA_IMAGE_NAME)));
        needCut = getIntent().getBooleanExtra(EXTRA_IMAGE_CUT,true);

        // External storage root, separator and a fixed file name, so each capture overwrites the
        // previous one.
        photoPath = CommonHelper.appendTwoStrings(new StringBuilder().append(
                Environment.getExternalStorageDirectory()), File.separator, "photo.jpeg");

        findViewById(R.id.take_pic).setOnClickListener(this);
        findViewById(R.id.choice_pic).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
    }
}
