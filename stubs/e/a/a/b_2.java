// Small working replacement for EasyImage: picks a picture from the gallery or camera into the cache dir.
package e.a.a;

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

public class b_2 {
    public enum b_3 { GALLERY, CAMERA }

    private static final int REQUEST_CODE = 0x1E51;
    private static int lastType;

    public static void a(Fragment fragment, String title, int type) {
        lastType = type;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        Intent chooser = Intent.createChooser(pick, title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                new Intent[] {new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        fragment.startActivityForResult(chooser, REQUEST_CODE);
    }

    public static void a(int requestCode, int resultCode, Intent data, Activity activity, a_2 callback) {
        if (requestCode != REQUEST_CODE) return;
        int type = lastType;
        Uri uri = data == null ? null : data.getData();
        b_3 source = uri != null || data == null ? b_3.GALLERY : b_3.CAMERA;
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.a(source, type);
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
                callback.a(file, b_3.GALLERY, type);
                return;
            }
            Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            if (resultCode != Activity.RESULT_OK || bitmap == null) throw new IOException("No picture");
            File file = File.createTempFile("camera", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            callback.a(file, b_3.CAMERA, type);
        } catch (Exception e) {
            callback.a(e, source, type);
        }
    }
}
