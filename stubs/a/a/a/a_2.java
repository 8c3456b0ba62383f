// Small working replacement for Compressor: scales a picture down and re-encodes it as JPEG.
package a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class a_2 {
    private static final int MAX_SIDE = 816;
    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public File a(File file) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        if (side <= 0) throw new IOException("Cannot decode " + file);
        int sample = 1;
        while (side / sample > MAX_SIDE) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) throw new IOException("Cannot decode " + file);
        File out = File.createTempFile("compressed", ".jpg", context.getCacheDir());
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os)) throw new IOException("Cannot write");
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
