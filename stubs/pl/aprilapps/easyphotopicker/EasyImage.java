// Small working replacement for EasyImage: picks a picture from the gallery or camera into the cache dir.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    public enum ImageSource { GALLERY, CAMERA }

    private static final int REQUEST_CODE = 0x1E51;
    private static int lastType;

    public static void openChooserWithGallery(Fragment fragment, String title, int type) {
        lastType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(pick, title);
        // There is no EXTRA_OUTPUT, so the camera returns only a small thumbnail in the data
        // extra, whereas EasyImage saves the full picture to a file.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[] {new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        fragment.startActivityForResult(chooser, REQUEST_CODE);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQUEST_CODE) return;
        int type = lastType;
        Uri uri = data == null ? null : data.getData();
        ImageSource source = uri != null || data == null ? ImageSource.GALLERY : ImageSource.CAMERA;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCanceled(source, type);
            return;
        }
        try {
            File dir = activity.getCacheDir();
            if (resultCode == Activity.RESULT_OK && uri != null) {
                File file = File.createTempFile("picked", ".jpg", dir);
                try (InputStream is = activity.getContentResolver().openInputStream(uri);
                        OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = is.read(buf)) != -1; ) out.write(buf, 0, n);
                }
                callback.onImagePicked(file, ImageSource.GALLERY, type);
                return;
            }
            Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            if (resultCode != Activity.RESULT_OK || bitmap == null) throw new IOException("No picture");
            File file = File.createTempFile("camera", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            callback.onImagePicked(file, ImageSource.CAMERA, type);
        } catch (Exception e) {
            callback.onImagePickerError(e, source, type);
        }
    }
}
