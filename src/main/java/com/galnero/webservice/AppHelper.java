package com.galnero.webservice;

import android.content.Context;

import com.galnero.model.SelectedImageModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppHelper {

    /**
     * The bytes of the selected photo, which the camera wrote as a JPEG file; empty when it can't
     * be read.
     */
    public static byte[] getFileDataFromDrawable(Context context, SelectedImageModel imageModel) {
        File file = new File(imageModel.getImagePath());
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int count = in.read(bytes, read, bytes.length - read);
                if (count < 0) {
                    break;
                }
                read += count;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return new byte[0];
        }
        return bytes;
    }
}
