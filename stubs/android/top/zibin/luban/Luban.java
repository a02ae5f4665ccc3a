// Stand-in for the Luban image compression library, which no registry serves: it shrinks an
// image so its longer side is at most about 1280 px and saves it as a JPEG in the cache dir, on a
// background thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Compresses one image: Luban.with(context).load(file).setCompressListener(listener).launch().
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private File file;
    private OnCompressListener listener;

    private Luban(Context context) {
        Context application = context.getApplicationContext();
        this.context = application != null ? application : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(File file) {
        this.file = file;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Calls onStart, compresses on a background thread, then calls onSuccess or onError. The
     * output file has no extension; its name is "luban_" and the current time in milliseconds.
     */
    public void launch() {
        final File source = file;
        final OnCompressListener callback = listener;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File compressed = compress(source);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(compressed);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }
                    });
                }
            }
        }, "luban-compress").start();
    }

    /**
     * Runs the task now when already on the main thread, otherwise posts it there, so the
     * callbacks keep their order.
     */
    private void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /**
     * Decodes the source with a power-of-two inSampleSize that brings its longer side to at most
     * MAX_SIDE, and writes it as a JPEG to a new file in the cache dir.
     */
    private File compress(File source) throws IOException {
        if (source == null) {
            throw new IllegalStateException("No file to compress: call load(File) first");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + source);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + source);
        }

        File target = new File(context.getCacheDir(), "luban_" + System.currentTimeMillis());
        try (FileOutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("Cannot write " + target);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
