// Stand-in for android-gif-drawable's GifDrawable: the served AAR needs its native decoder,
// which cannot load on the JVM (Robolectric). This one shows the first frame only, decoded with
// BitmapFactory, and throws IOException like the real one when the data cannot be decoded.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super(null, check(BitmapFactory.decodeFile(file.getPath()), file.getPath()));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        super(null, check(BitmapFactory.decodeByteArray(bytes, 0, bytes.length), "byte array"));
    }

    private static Bitmap check(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("cannot decode image: " + source);
        }
        return bitmap;
    }
}
