/*
 * Builds the poster's background layer as a bitmap exactly posterW by posterH.
 * getPosterBgTextureBmp maps a numeric background type either to a transparent bitmap or to a
 * texture drawable. For a texture, drawTextureBackground loads the drawable, getBackgroundFromBmp
 * center-crops it to the poster's aspect ratio and scales it to full size, and the result is
 * painted at the requested alpha onto a fresh transparent bitmap. No state is kept between calls.
 */
package com.teltano.postermaker.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.teltano.postermaker.R;
import com.teltano.postermaker.util.Utils;

public class PosterBackground {

    /**
     * Every branch creates a posterW x posterH bitmap, so both sizes must be positive or
     * Bitmap.createBitmap throws. Types 0 and 1 and any value outside 0 to 20 give a fully
     * transparent bitmap, while types 2 to 20 each pick one texture. bgAlpha goes to
     * Paint.setAlpha, so it is read on the 0 to 255 scale.
     */
    public static Bitmap getPosterBgTextureBmp(Context context, int posterW, int posterH, int bgType, int bgAlpha) {

        switch (bgType) {
            case 0:
                return drawClearBackground(posterW, posterH);
            case 2:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_spray, bgAlpha);
            case 3:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_crumpled, bgAlpha);
            case 4:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_dirty_1, bgAlpha);
            case 5:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_dirty_2, bgAlpha);
            case 6:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_old_paper, bgAlpha);
            case 7:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_grunge_1, bgAlpha);
            case 8:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_grunge_2, bgAlpha);
            case 9:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_grunge_3, bgAlpha);
            case 10:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_stones, bgAlpha);
            case 11:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_bricks_1, bgAlpha);
            case 12:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_bricks_2, bgAlpha);
            case 13:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_fiber, bgAlpha);
            case 14:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_asphalt, bgAlpha);
            case 15:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_cracks, bgAlpha);
            case 16:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_rays, bgAlpha);
            case 17:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_bubbles, bgAlpha);
            case 18:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_polygonal, bgAlpha);
            case 19:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_fractal, bgAlpha);
            case 20:
                return drawTextureBackground(context, posterW, posterH, R.drawable.texture_flovers, bgAlpha);
            default:
                return Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        }

    }

    /**
     * A new ARGB_8888 bitmap starts with every pixel transparent, so the caller gets an empty
     * layer of the right size.
     */
    private static Bitmap drawClearBackground(int posterW, int posterH) {
        Bitmap background = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        canvas.drawColor(Color.TRANSPARENT);
        return background;
    }

    private static Bitmap drawTextureBackground(Context context, int posterW, int posterH, int resId, int bgAlpha) {
        Bitmap background = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        Bitmap texture = Utils.drawableToBitmap(ContextCompat.getDrawable(context, resId));
        // If the drawable cannot be turned into a bitmap, the method still returns the empty
        // transparent layer instead of failing.
        if (texture != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);
            // The paint alpha scales the texture's own alpha: 255 draws it unchanged and 128 draws
            // it at about half opacity.
            paint.setAlpha(bgAlpha);
            Bitmap fitBmp = getBackgroundFromBmp(texture, posterW, posterH);
            if (fitBmp != null) {
                canvas.drawBitmap(fitBmp, 0, 0, paint);
            }
        }
        return background;
    }

    // Crops the center of the texture to the poster's aspect ratio, then scales it to poster size
    private static Bitmap getBackgroundFromBmp(Bitmap texture, int posterW, int posterH) {
        // The crop is the largest part of the texture with the poster's aspect. For example, a
        // 1000x1000 texture on a 600x900 poster gives 666x1000, cropped from x = 167, and on a
        // 900x600 poster 1000x666, cropped from y = 167.
        int cropW = Math.min(texture.getWidth(), (int) (texture.getHeight() * (posterW / (float) posterH)));
        // Only one of the two Math.min calls trims. The side that is too long for the poster's
        // shape is shortened, and the other side keeps the texture's full length. The int casts
        // round down, which is why the example gives 666 rather than 667.
        int cropH = Math.min(texture.getHeight(), (int) (texture.getWidth() * (posterH / (float) posterW)));
        // Halving the spare width and height centers the crop, so in the example each side loses
        // 167 of the 334 spare pixels.
        Bitmap cropBmp = Bitmap.createBitmap(texture, (texture.getWidth() - cropW) / 2, (texture.getHeight() - cropH) / 2, cropW, cropH);
        // Passing true smooths the resize whether it enlarges or shrinks the crop. The source
        // texture itself is not modified.
        return Bitmap.createScaledBitmap(cropBmp, posterW, posterH, true);
    }

}
