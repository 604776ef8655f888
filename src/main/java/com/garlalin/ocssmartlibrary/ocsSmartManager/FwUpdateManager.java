package com.garlalin.ocssmartlibrary.ocsSmartManager;

import android.net.Uri;

/**
 * Firmware update helpers
 */
public class FwUpdateManager {

    /**
     * Name of the file that an uri points to
     *
     * @param uri file uri selected by the user
     * @return the last path segment; for a document id holding a path, the part after its last '/' or ':'
     */
    public static String getFileName(Uri uri) {
        String segment = uri.getLastPathSegment();
        return segment.substring(Math.max(segment.lastIndexOf('/'), segment.lastIndexOf(':')) + 1);
    }
}
