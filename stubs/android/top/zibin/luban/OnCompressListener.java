// Stand-in for the Luban image compression library, which no registry serves: the callbacks of
// one compression, all made on the main thread.
package top.zibin.luban;

import java.io.File;

/**
 * Told how a compression started by Luban.launch() goes. Every call is on the main thread.
 */
public interface OnCompressListener {
    /** Compression is about to start. */
    void onStart();

    /** Compression finished; file is the compressed JPEG in the cache dir. */
    void onSuccess(File file);

    /** Compression failed, for example because the file could not be decoded. */
    void onError(Throwable e);
}
