package com.example.testpic;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder where picked pictures are kept, scaled, until they are uploaded.
 */
public class FileUtils {
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/formats/";

    /** Writes the bitmap as SDPATH + picName + ".JPEG". */
    public static void saveBitmap(Bitmap bm, String picName) {
        try {
            new File(SDPATH).mkdirs();
            FileOutputStream out = new FileOutputStream(new File(SDPATH, picName + ".JPEG"));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
