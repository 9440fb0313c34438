package com.galnero.model;

import android.media.ExifInterface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The photo chosen for a complaint: its file, where it was taken (the EXIF GPS position, or 0 when
 * it has none) and when (the EXIF date, or the time the file was written). An empty model stands
 * for no photo.
 */
public class SelectedImageModel {
    private String imagePath;
    private double latitude;
    private double longitude;
    private String DATE_TAKEN = "";

    public SelectedImageModel() {
    }

    public SelectedImageModel(String imagePath) {
        this.imagePath = imagePath;
        DATE_TAKEN = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH).format(new Date(new File(imagePath).lastModified()));
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                latitude = latLong[0];
                longitude = latLong[1];
            }
            String exifDate = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (exifDate != null && exifDate.trim().length() > 0) {
                DATE_TAKEN = exifDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDATE_TAKEN() {
        return DATE_TAKEN;
    }
}
