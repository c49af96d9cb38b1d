/*
 * Holds the storage-permission request code and absolute folder paths under the external storage
 * root, built once when the class loads. getInstance lazily creates a single Constants object,
 * though every member is static.
 */
package com.telrotra.utile;

import android.os.Environment;

public class Constants
{

    public static Constants INSTANCE;
    public final static int RC_STORAGE_PERM = 101;


    public static final String MEDIA_PATH_APP = Environment.getExternalStorageDirectory() + "/HiFive/";

    /**
     * Same folder string as FILE_PATH_STORIES; MEDIA_PATH_APP and FILE_PATH_HIFIVE_FOLDER likewise
     * name one folder.
     */
    public static final String MEDIA_PATH_STORIES = Environment.getExternalStorageDirectory() + "/HiFiveStories/";

    public static final String FILE_PATH_STORIES = Environment.getExternalStorageDirectory() + "/HiFiveStories/";

    public static final String FILE_PATH_HIFIVE_FOLDER = Environment.getExternalStorageDirectory() + "/HiFive/";

    public static final String FILE_PATH_WATERMARK_FOLDER = Environment.getExternalStorageDirectory() + "/.Watermark/";


    public static Constants getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new Constants();

        }
        return INSTANCE;
    }
}
