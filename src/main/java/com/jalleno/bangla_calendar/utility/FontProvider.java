package com.jalleno.bangla_calendar.utility;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Gives the app's fonts from assets: the Bengali text font and the calendar tile's font.
 */
public class FontProvider {
    private Context context;

    public FontProvider(Context context) {
        this.context = context;
    }

    public Typeface getTextTypeface() {
        return Typeface.createFromAsset(context.getAssets(), "Hind_Siliguri_Ligh.ttf");
    }

    public Typeface getCalendarTypeface() {
        return Typeface.createFromAsset(context.getAssets(), "LemonMilkbold.otf");
    }
}
