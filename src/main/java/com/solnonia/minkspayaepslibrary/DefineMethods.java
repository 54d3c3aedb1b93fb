package com.solnonia.minkspayaepslibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Checks, dates, image files and the URLs of the pick lists shared by the onboarding screens.
 * Dates are shown as dd/MM/yyyy and sent to the server as yyyy-MM-dd.
 */
public class DefineMethods {

    public static final String BANK_LIST_URL = BuildConfig.S_SERVER_URL + "/api/v1/bank_list";
    public static final String STATE_LIST_URL = BuildConfig.SERVER_URL + "/api/v1/states";

    private static final String SHOW_DATE = "dd/MM/yyyy";
    private static final String SERVER_DATE = "yyyy-MM-dd";

    public static boolean isInvalidValidData(String data) {
        return data == null || data.trim().isEmpty();
    }

    public static boolean isInValidMobileNumber(String mobile) {
        return mobile == null || !mobile.trim().matches("[6-9][0-9]{9}");
    }

    public static boolean isInValidPanNo(String pan) {
        return pan == null || !pan.trim().matches("[A-Z]{5}[0-9]{4}[A-Z]");
    }

    public static boolean isInValidEmailId(String email) {
        return email == null || !email.trim().matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    public static boolean isInValidPinCode(String pin) {
        return pin == null || !pin.trim().matches("[1-9][0-9]{5}");
    }

    public static Calendar currentDate() {
        return Calendar.getInstance();
    }

    public static int currentYear(Calendar c) {
        return c.get(Calendar.YEAR);
    }

    /** Zero-based, as DatePickerDialog expects. */
    public static int currentMonth(Calendar c) {
        return c.get(Calendar.MONTH);
    }

    public static int currentDay(Calendar c) {
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /** Completed years from the given birth date (month one-based) to today. */
    public static int getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        int m = today.get(Calendar.MONTH) + 1;
        if (m < month || (m == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /** "d/M/yyyy" from the date picker to the shown form dd/MM/yyyy. */
    public static String parseDateDDMMYY(String date) {
        return convert(date, "d/M/yyyy", SHOW_DATE);
    }

    /** A date as stored from the server (yyyy-MM-dd) to the shown form. */
    public static String parseDateDDMMYY2(String date) {
        return convert(date, SERVER_DATE, SHOW_DATE);
    }

    /** The shown form to the form the server takes. */
    public static String parseDateDDMMYY3(String date) {
        return convert(date, SHOW_DATE, SERVER_DATE);
    }

    /** Returns the text unchanged when it is not in the expected form. */
    private static String convert(String date, String from, String to) {
        if (isInvalidValidData(date)) {
            return date;
        }
        SimpleDateFormat in = new SimpleDateFormat(from, Locale.US);
        in.setLenient(false);
        try {
            Date d = in.parse(date.trim());
            return new SimpleDateFormat(to, Locale.US).format(d);
        } catch (ParseException e) {
            return date;
        }
    }

    /** An empty file for the camera to write the photo into. */
    public static File createImageFile(Context context) throws IOException {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    /**
     * Scales the image down to at most 1280 px on its longer side and writes it as JPEG to a new
     * file; returns that file's path, or the original path when the image cannot be read.
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            return path;
        }
        options.inSampleSize = 1;
        while (longer / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try {
            File out = File.createTempFile("compressed_", ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
