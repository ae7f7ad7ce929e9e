package com.jalleno.bangla_calendar.utility;

import android.content.Context;

import com.bangaliapps.all_time_calendar.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BanglaDateUtils {

    /** The store publisher whose apps the back dialog's store button searches for. */
    public static String publisherName;

    private static final char[] BANGLA_DIGITS = {'০', '১', '২', '৩', '৪', '৫', '৬', '৭', '৮', '৯'};

    public static void init(Context context) {
        publisherName = context.getString(R.string.publisher_name);
    }

    /** Replaces each Latin digit with its Bengali digit and leaves every other character. */
    public static String toBanglaDigits(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            out.append(ch >= '0' && ch <= '9' ? BANGLA_DIGITS[ch - '0'] : ch);
        }
        return out.toString();
    }

    public static String toBanglaDigits(int number) {
        return toBanglaDigits(String.valueOf(number));
    }

    /** Reads a raw resource of the app as UTF-8 text; an unreadable one gives "". */
    public static String readRawResource(int resId) {
        try (InputStream in = MyApplication.getContext().getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
