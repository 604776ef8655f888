package com.garlalin.ocssmartlibrary.ble.STM32WB.fwUpgrade.fwUpgradeConsole.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;

import com.garlalin.ocssmartlibrary.ocsSmartManager.FwUpdateManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

/**
 * this class hold the information about the file to program in the node
 */
public class FwFileDescriptor {

    /**
     * android resolver used to read the file
     */
    private ContentResolver resolver;

    /**
     * file uri selected by the user
     */
    private Uri uri;

    /**
     * Size in bytes, counted once at construction; 0 when the file cannot be opened or reading it
     * fails.
     */
    private long length;

    /**
     * Supported file to download to the node
     */
    public static final int UNKNOWN = 0;
    /**
     * bin file
     */
    public static final int BIN = 1;
    /**
     * img file
     */
    public static final int IMG = 2;

    /**
     * Enum of the possible supported file
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FirmwareFileType {
    }

    /**
     * firmware file type
     */
    private int type;

    /**
     * create a desciptor to interact with the file
     * @param resolver android resolver used by the activity
     * @param uri file uri selected by the user
     */
    public FwFileDescriptor(ContentResolver resolver, Uri uri) {
        // The type comes from the name alone, so it is known before the resolver is used.
        type = getFileType(uri);
        this.resolver = resolver;
        this.uri = uri;
        loadLength();
    }

    /**
     * Counts by reading byte by byte to the end of the stream. Any IOException discards the
     * partial count and returns 0.
     */
    private static long countBytes(InputStream is){
        long count = 0;
        try{
            while(is.read() >= 0){
                count++;
            }
        }catch (IOException e ){
            count=0;
        }
        return count;
    }


    /**
     * An unopenable uri leaves the length at 0 instead of throwing from the constructor.
     */
    private void loadLength(){
        try (InputStream is = resolver.openInputStream(uri)) {
            length = countBytes(is);
        } catch (IOException e) {
            length = 0;
        }
    }

    /**
     * check the extension of the file to determine the type
     * @param uri file to analyze
     * @return file type
     */
    public static int getFileType(Uri uri ){
        String name;

        // Below API 30 the name is the uri's last path segment; from API 30 on it comes from
        // FwUpdateManager.getFileName. Either is lowercased.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            name = uri.getLastPathSegment().toLowerCase(Locale.US);
        } else{
            name = FwUpdateManager.getFileName(uri).toLowerCase(Locale.US);
        }


        // Only the suffix is tested, so any name ending in "bin" is BIN, with or without a dot.
        if (name.endsWith("bin")) {
            return BIN;
        }
        if (name.endsWith("img")) {
            return IMG;
        }
        return UNKNOWN;
    }

    /**
     * return the file length
     * @return file length in byte
     */
    public long getLength(){ return length; }

    /**
     *
     * @return file type
     */
    @FirmwareFileType
    public int getType(){
        return type;
    }

    /**
     * return an inputstream for the selected file
     * @return inputstream opened on the selected file
     * @throws FileNotFoundException if the file does not exist
     */
    public InputStream openFile() throws FileNotFoundException {
        InputStream is= resolver.openInputStream(uri);
        // Only IMG files are wrapped, with the length counted at construction; every other type is
        // returned as the raw stream.
        return type==IMG ? new ImgFileInputStream(is,length) : is;
    }



}
