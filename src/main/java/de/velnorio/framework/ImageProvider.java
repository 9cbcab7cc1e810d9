package de.velnorio.framework;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.Toast;

import de.velnorio.framework.popup.PopUp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Request codes 0, 1 and 2 are fixed here, and the caller's onActivityResult must pass them back
 * unchanged so the result can be routed.
 */
public class ImageProvider {

    private static final int FILEREQUEST_BY_CAMERA = 0;
    private static final int FILEREQUEST_BY_GALLERY = 1;
    private static final int FILEREQUEST_BY_PICK_IMAGE = 2;

    /**
     * Shared between building a camera intent and handling its result; each new camera intent
     * replaces it, so only the latest capture can be read.
     */
    private static File camfile = null;

    public static void startImagePicker(Activity parentActivity) {
        List<Intent> intentList = new ArrayList<Intent>();

        intentList.add(getIntent(FILEREQUEST_BY_GALLERY));
        intentList.add(getIntent(FILEREQUEST_BY_CAMERA));

        Intent chooserIntent = null;
        // Always true, because both intents were just added.
        if (intentList.size() > 0) {
            // The chooser wraps an empty intent, so only the gallery and camera intents passed as
            // initial intents are offered.
            chooserIntent = Intent.createChooser(new Intent(), Language.getString(Language.STR_CHOOSE_IMAGE_SOURCE));
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[]{}));
        }

        parentActivity.startActivityForResult(chooserIntent, FILEREQUEST_BY_PICK_IMAGE);
    }

    /**
     * @deprecated Use generic imagePicker instead.
     */
    @Deprecated
    public static void startCamera(Activity parentActivity, String subfoldersPath, String fileName) {
        new File(Environment.getExternalStorageDirectory() + "/" + subfoldersPath).mkdirs();
        camfile = new File(Environment.getExternalStorageDirectory() + "/" + subfoldersPath + "/" + fileName);
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camfile));
        parentActivity.startActivityForResult(i, FILEREQUEST_BY_CAMERA);
    }

    public static void startCamera(Activity parentActivity) {
        Intent i = getIntent(FILEREQUEST_BY_CAMERA);
        parentActivity.startActivityForResult(i, FILEREQUEST_BY_CAMERA);
    }

    public static void openGallery(Activity parentActivity) {
        Intent i = getIntent(FILEREQUEST_BY_GALLERY);
        parentActivity.startActivityForResult(i, FILEREQUEST_BY_GALLERY);
    }

    private static Intent getIntent(int fileRequest) {
        if (fileRequest == FILEREQUEST_BY_CAMERA) {
            // Picks the first unused temp_image_<n>.jpg in the external storage root. The n == 0
            // test forces one assignment before camfile is checked; with temp_image_0 and
            // temp_image_1 present, it ends at temp_image_2.jpg.
            for (int n = 0; (n == 0) || camfile.exists(); n++) {
                camfile = new File(Environment.getExternalStorageDirectory() + "/" + "temp_image_" + n + ".jpg");
            }
            Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camfile));
            return i;
        } else {
            return new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
    }

    /**
     * @return Returns the recently taken photo with the camera or the picked one from the gallery.
     * @deprecated Use generic onImageReceived instead.
     */
    @Deprecated
    public static File onActivityResult(Activity parentActivity, int requestCode, int resultCode, Intent data) {
        File returningFile = null;

        if ((requestCode == FILEREQUEST_BY_CAMERA) && (resultCode == Activity.RESULT_OK)) {
            try {
                // Unlike onImageReceived, the capture file is returned as is, without decoding or
                // deleting it.
                returningFile = camfile;
                return returningFile;
            } catch (NullPointerException e) {
                PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_TAKING_PHOTO),
                        Toast.LENGTH_SHORT);
                return null;
            }
        } else if ((requestCode == FILEREQUEST_BY_GALLERY) && (resultCode == Activity.RESULT_OK) && (data != null)) {
            // Without a path in the DATA column there is no file to return.
            String picturePath = getPicturePath(parentActivity, data.getData());
            returningFile = picturePath == null ? null : new File(picturePath);
        }

        return returningFile;
    }

    /**
     * @return Generic method for both taking a photo with the camera or picking one from the gallery. Do not use the
     * file system but rather the returned Bitmap! Returns the recently taken photo with the camera or the picked one
     * from the gallery.
     */
    public static Bitmap onImageReceived(Activity parentActivity, int requestCode, int resultCode, Intent data) {
        Bitmap returningImage = null;

        // For the chooser request, a null result Intent is taken to mean the camera was used,
        // because the capture is written to camfile rather than returned; a non-null Intent is
        // treated as a gallery pick.
        if (((requestCode == FILEREQUEST_BY_CAMERA)
                || ((requestCode == FILEREQUEST_BY_PICK_IMAGE) && (data == null)))
                && (resultCode == Activity.RESULT_OK)) {
            try {
                returningImage = BitmapFactory.decodeFile(camfile.toString());
                // The temporary capture is deleted once decoded, so the returned Bitmap is the
                // only copy.
                camfile.delete();
            } catch (NullPointerException e) {
                PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_TAKING_PHOTO),
                        Toast.LENGTH_SHORT);
            }
        } else if ((((requestCode == FILEREQUEST_BY_GALLERY)
                || ((requestCode == FILEREQUEST_BY_PICK_IMAGE) && (data != null)))
                && (resultCode == Activity.RESULT_OK) && (data != null))) {
            Uri chosenImageUri = data.getData();
            // Content without a path in the DATA column, or without that column, is read from the
            // content itself.
            String picturePath = getPicturePath(parentActivity, chosenImageUri);
            if (picturePath == null) {
                try (InputStream in = parentActivity.getContentResolver().openInputStream(chosenImageUri)) {
                    returningImage = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    PopUp.getInstance().showToast(Language.getString(Language.STR_ERROR_WHILE_READING_FILE), Toast.LENGTH_SHORT);
                }
            } else {
                // The picked file belongs to the gallery and is left in place.
                returningImage = BitmapFactory.decodeFile(picturePath);
            }
        }

        return returningImage;
    }

    /**
     * The DATA column maps the content URI to a filesystem path; null when the column is missing
     * or empty.
     */
    private static String getPicturePath(Activity parentActivity, Uri chosenImageUri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = parentActivity.getContentResolver().query(chosenImageUri, filePathColumn, null, null, null);
        cursor.moveToFirst();
        @SuppressWarnings("deprecation")
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        String picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
        cursor.close();
        return picturePath;
    }
}
