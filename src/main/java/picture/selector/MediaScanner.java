package picture.selector;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Convenience wrapper around {@link MediaScannerConnection} that connects to
 * the system scanner and scans the given file path.  The connection is
 * disconnected once the scan completes.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * File path to scan.  Empty values are not scanned.
     */
    private final String mFile;

    /**
     * Scanner connection used to scan the file.
     */
    private final MediaScannerConnection mMs;

    /**
     * Creates the scanner and connects it to the system scanning service.
     *
     * @param context context used to access the media scanner.
     * @param file    filesystem path that should be indexed.
     */
    public MediaScanner(Context context, String file) {
        mFile = file;
        // The connection is bound to the application context, not to the context passed in.
        mMs = new MediaScannerConnection(context.getApplicationContext(), this);
        mMs.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null or empty path connects but starts no scan.
        if (!TextUtils.isEmpty(mFile)) {
            mMs.scanFile(mFile, null);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The connection is dropped after the first completed scan, so each instance scans one
        // file.
        mMs.disconnect();
    }
}
