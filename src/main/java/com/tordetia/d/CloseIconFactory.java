/*
 * Builds the close button's bitmap at 24 dp, converted to pixels for the context's density. It is
 * a grey circle filling the square, with a white X drawn at 60 percent of that size.
 */
package com.tordetia.d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tordetia.util.ActivityHolder;

/**
 * The close button's art: a plain placeholder, one grey disc with the word "X".
 */
public class CloseIconFactory {
    public static Bitmap createCloseIcon(Context context) {
        int size = ActivityHolder.dp2px(context, 24);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#9b9b9b"));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Shifting the baseline by half of descent plus ascent centres the letter vertically.
        canvas.drawText("X", size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2, paint);
        return bitmap;
    }
}
