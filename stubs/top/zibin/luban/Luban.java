// Replacement (working) of Luban 1.1.8 (top.zibin:Luban, not served): an image above ignoreBy KB is
// decoded with a power-of-two sample size (long side toward 1280 px) and re-encoded as JPEG into the
// target dir; a smaller or filtered-out one is handed back as it is. Runs off the main thread and
// calls the listener on it.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<Object> sources = new ArrayList<>();
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(Uri uri) { sources.add(uri); return this; }

        public Builder load(File file) { sources.add(file); return this; }

        public Builder load(String path) { sources.add(new File(path)); return this; }

        public Builder ignoreBy(int kb) { ignoreKb = kb; return this; }

        public Builder setTargetDir(String dir) { targetDir = dir; return this; }

        public Builder filter(CompressionPredicate predicate) { this.predicate = predicate; return this; }

        public Builder setCompressListener(OnCompressListener listener) { this.listener = listener; return this; }

        public void launch() {
            Handler main = new Handler(Looper.getMainLooper());
            if (listener != null) main.post(listener::onStart);
            new Thread(() -> {
                for (Object source : sources) {
                    try {
                        File out = compress(source);
                        if (listener != null) main.post(() -> listener.onSuccess(out));
                    } catch (Throwable e) {
                        if (listener != null) main.post(() -> listener.onError(e));
                    }
                }
            }, "luban").start();
        }

        private InputStream open(Object source) throws Exception {
            return source instanceof Uri ? context.getContentResolver().openInputStream((Uri) source)
                    : new java.io.FileInputStream((File) source);
        }

        private File compress(Object source) throws Exception {
            File file = source instanceof Uri && "file".equals(((Uri) source).getScheme())
                    ? new File(((Uri) source).getPath()) : source instanceof File ? (File) source : null;
            if (file != null && (file.length() <= ignoreKb * 1024L
                    || (predicate != null && !predicate.apply(file.getAbsolutePath())))) return file;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(source)) { BitmapFactory.decodeStream(in, null, bounds); }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IllegalArgumentException("not an image: " + source);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1280) options.inSampleSize *= 2;
            Bitmap bitmap;
            try (InputStream in = open(source)) { bitmap = BitmapFactory.decodeStream(in, null, options); }
            if (bitmap == null) throw new IllegalArgumentException("not an image: " + source);
            File dir = new File(targetDir != null ? targetDir : context.getCacheDir().getAbsolutePath());
            dir.mkdirs();
            File out = new File(dir, System.currentTimeMillis() + (int) (Math.random() * 1000) + ".jpg");
            // The bitmap is encoded as it was decoded, with no turn for EXIF orientation. Luban
            // instead rotates a JPEG source by its orientation tag, so a photo stored sideways
            // stays sideways here.
            try (OutputStream os = new FileOutputStream(out)) { bitmap.compress(Bitmap.CompressFormat.JPEG, 60, os); }
            bitmap.recycle();
            return out;
        }
    }
}
