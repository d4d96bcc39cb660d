/*
 * Draws decorative poster elements as ARGB_8888 bitmaps chosen by a numeric Shape.type, with types
 * grouped by thousands into families of variants. getElementBmp is the entry point: it rejects
 * non-positive sizes and then sends each type either to drawElementFromRes, which stretches a
 * drawable resource to the requested size and recolours it, or to one of the Canvas routines that
 * build a shape from fractions of the width and height. getElementIcon reuses getElementBmp for
 * small previews and crops the three line elements to their middle half. No state is shared
 * between calls, since every call allocates its own Bitmap, Canvas and Paint. Several routines
 * return a bitmap that is padded, or square, rather than exactly the requested width by height.
 */
package com.teltano.postermaker.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.core.content.ContextCompat;

import com.teltano.postermaker.R;
import com.teltano.postermaker.object.Shape;
import com.teltano.postermaker.util.Utils;

/**
 * Holder of static drawing helpers only; each call returns a newly allocated bitmap, so repeated
 * calls with the same Shape produce separate bitmaps.
 */
public class ElementBG {

    /**
     * Returns null when either side is zero or negative, because Bitmap.createBitmap throws for
     * such sizes and every branch below, including the fallback at the end, creates a bitmap from
     * these values. Otherwise the result is not always shape.width by shape.height: types 6000 and
     * 8000 pass only the width and come back square, 6000 adds 4 px, and 8004, 11000, 11001 and
     * 11002 add padding on both axes. Code that places the result should read the bitmap's own
     * size rather than assume the shape's.
     */
    public static Bitmap getElementBmp(Context context, Shape shape) {
        if (shape.width <= 0 || shape.height <= 0)
            return null;

        // Codes are grouped by thousand, and the low digits pick a variant within the group. In
        // groups 2000, 3000, 6000 and 8000 the first codes are drawn in code and the rest load
        // drawables; in the other groups every code loads a drawable. A new variant needs both a
        // case here and the matching drawable resource.
        switch (shape.type) {
            // 1000 loads ic_fleur_de_lis, and 1001 to 1020 map in order to ic_flower_1 through
            // ic_flower_20; the whole group is drawable-backed.
            case 1000:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_fleur_de_lis);
            case 1001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_1);
            case 1002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_2);
            case 1003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_3);
            case 1004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_4);
            case 1005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_5);
            case 1006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_6);
            case 1007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_7);
            case 1008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_8);
            case 1009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_9);
            case 1010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_10);
            case 1011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_11);
            case 1012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_12);
            case 1013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_13);
            case 1014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_14);
            case 1015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_15);
            case 1016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_16);
            case 1017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_17);
            case 1018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_18);
            case 1019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_19);
            case 1020:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flower_20);

            // 2000 goes to drawElementCrown, which builds its shape from a path, circles and an
            // oval; 2001 to 2020 load ic_crown_1 to ic_crown_20.
            case 2000:
                return drawElementCrown(shape.width, shape.height, shape.bg_color);
            case 2001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_1);
            case 2002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_2);
            case 2003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_3);
            case 2004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_4);
            case 2005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_5);
            case 2006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_6);
            case 2007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_7);
            case 2008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_8);
            case 2009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_9);
            case 2010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_10);
            case 2011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_11);
            case 2012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_12);
            case 2013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_13);
            case 2014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_14);
            case 2015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_15);
            case 2016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_16);
            case 2017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_17);
            case 2018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_18);
            case 2019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_19);
            case 2020:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_crown_20);

            // 3000 is drawn by drawElementSun, which needs the context to size its stroke in dp;
            // 3001 to 3019 load drawables, so this group ends at 3019 rather than 3020.
            case 3000:
                return drawElementSun(context, shape.width, shape.height, shape.bg_color);
            case 3001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_1);
            case 3002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_2);
            case 3003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_3);
            case 3004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_4);
            case 3005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_5);
            case 3006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_6);
            case 3007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_7);
            case 3008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_8);
            case 3009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_9);
            case 3010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_10);
            case 3011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_11);
            case 3012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_12);
            case 3013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_13);
            case 3014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_14);
            case 3015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_15);
            case 3016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_16);
            case 3017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_17);
            case 3018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_18);
            case 3019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_sun_19);

            // From here on, the moon, flash, love, arrow and other groups start at suffix 0, so
            // the low digits of the code equal the drawable suffix, for example 4012 loads
            // ic_moon_12.
            case 4000:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_0);
            case 4001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_1);
            case 4002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_2);
            case 4003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_3);
            case 4004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_4);
            case 4005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_5);
            case 4006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_6);
            case 4007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_7);
            case 4008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_8);
            case 4009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_9);
            case 4010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_10);
            case 4011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_11);
            case 4012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_moon_12);

            case 5000:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_0);
            case 5001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_1);
            case 5002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_2);
            case 5003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_3);
            case 5004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_4);
            case 5005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_5);
            case 5006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_6);
            case 5007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_7);
            case 5008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_8);
            case 5009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_9);
            case 5010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_flash_10);

            // 6000 passes only shape.width, so drawElementStar returns a (width + 4) square
            // whatever shape.height is; 6001 to 6039 load ic_star_1 to ic_star_39.
            case 6000:
                return drawElementStar(shape.width, shape.bg_color);
            case 6001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_1);
            case 6002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_2);
            case 6003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_3);
            case 6004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_4);
            case 6005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_5);
            case 6006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_6);
            case 6007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_7);
            case 6008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_8);
            case 6009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_9);
            case 6010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_10);
            case 6011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_11);
            case 6012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_12);
            case 6013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_13);
            case 6014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_14);
            case 6015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_15);
            case 6016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_16);
            case 6017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_17);
            case 6018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_18);
            case 6019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_19);
            case 6020:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_20);
            case 6021:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_21);
            case 6022:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_22);
            case 6023:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_23);
            case 6024:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_24);
            case 6025:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_25);
            case 6026:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_26);
            case 6027:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_27);
            case 6028:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_28);
            case 6029:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_29);
            case 6030:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_30);
            case 6031:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_31);
            case 6032:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_32);
            case 6033:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_33);
            case 6034:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_34);
            case 6035:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_35);
            case 6036:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_36);
            case 6037:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_37);
            case 6038:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_38);
            case 6039:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_star_39);

            case 7000:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_0);
            case 7001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_1);
            case 7002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_2);
            case 7003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_3);
            case 7004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_4);
            case 7005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_5);
            case 7006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_6);
            case 7007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_7);
            case 7008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_8);
            case 7009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_9);
            case 7010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_10);
            case 7011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_11);
            case 7012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_12);
            case 7013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_13);
            case 7014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_14);
            case 7015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_15);
            case 7016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_16);
            case 7017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_17);
            case 7018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_18);
            case 7019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_19);
            case 7020:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_20);
            case 7021:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_21);
            case 7022:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_22);
            case 7023:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_23);
            case 7024:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_24);
            case 7025:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_25);
            case 7026:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_26);
            case 7027:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_27);
            case 7028:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_28);
            case 7029:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_29);
            case 7030:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_love_30);

            // 8000 to 8004 are drawn in code: 8000 ignores height like 6000, and 8004 returns a
            // bitmap 4 px larger on each axis. From 8005 the ic_geometric drawables take over with
            // matching suffixes, so there is no ic_geometric_0 to 4 in use here.
            case 8000:
                return drawElementOnePoint(shape.width, shape.bg_color);
            case 8001:
                return drawElementThreePoint(shape.width, shape.height, shape.bg_color);
            case 8002:
                return drawElementFivePoint(shape.width, shape.height, shape.bg_color);
            case 8003:
                return drawElementRomb(shape.width, shape.height, shape.bg_color);
            case 8004:
                return drawElementCrossLine(context, shape.width, shape.height, shape.bg_color);
            case 8005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_5);
            case 8006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_6);
            case 8007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_7);
            case 8008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_8);
            case 8009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_9);
            case 8010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_10);
            case 8011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_11);
            case 8012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_12);
            case 8013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_13);
            case 8014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_14);
            case 8015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_15);
            case 8016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_16);
            case 8017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_17);
            case 8018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_18);
            case 8019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_19);
            case 8020:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_20);
            case 8021:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_21);
            case 8022:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_22);
            case 8023:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_23);
            case 8024:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_24);
            case 8025:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_25);
            case 8026:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_26);
            case 8027:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_27);
            case 8028:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_28);
            case 8029:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_29);
            case 8030:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_30);
            case 8031:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_31);
            case 8032:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_32);
            case 8033:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_33);
            case 8034:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_34);
            case 8035:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_geometric_35);

            case 9000:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_0);
            case 9001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_1);
            case 9002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_2);
            case 9003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_3);
            case 9004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_4);
            case 9005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_5);
            case 9006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_6);
            case 9007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_7);
            case 9008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_8);
            case 9009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_9);
            case 9010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_10);
            case 9011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_11);
            case 9012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_12);
            case 9013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_13);
            case 9014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_14);
            case 9015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_15);
            case 9016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_16);
            case 9017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_17);
            case 9018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_18);
            case 9019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_19);
            case 9020:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_20);
            case 9021:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_21);
            case 9022:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_22);
            case 9023:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_23);
            case 9024:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_24);
            case 9025:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_25);
            case 9026:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_26);
            case 9027:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_27);
            case 9028:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_28);
            case 9029:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_29);
            case 9030:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_30);
            case 9031:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_31);
            case 9032:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_32);
            case 9033:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_33);
            case 9034:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_34);
            case 9035:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_35);
            case 9036:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_36);
            case 9037:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_37);
            case 9038:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_38);
            case 9039:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_39);
            case 9040:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_arrow_40);

            case 10000:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_0);
            case 10001:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_1);
            case 10002:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_2);
            case 10003:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_3);
            case 10004:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_4);
            case 10005:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_5);
            case 10006:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_6);
            case 10007:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_7);
            case 10008:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_8);
            case 10009:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_9);
            case 10010:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_10);
            case 10011:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_11);
            case 10012:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_12);
            case 10013:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_13);
            case 10014:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_14);
            case 10015:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_15);
            case 10016:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_16);
            case 10017:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_17);
            case 10018:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_18);
            case 10019:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_19);
            case 10020:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_20);
            case 10021:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_21);
            case 10022:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_22);
            case 10023:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_23);
            case 10024:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_24);
            case 10025:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_25);
            case 10026:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_26);
            case 10027:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_27);
            case 10028:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_28);
            case 10029:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_29);
            case 10030:
                return drawElementFromRes(context, shape.width, shape.height, shape.bg_color, R.drawable.ic_other_30);

            // 11000 to 11002 are the line-style elements; all three use strokes sized in dp,
            // return bitmaps padded beyond the requested size, and are the only types that
            // getElementIcon crops.
            case 11000:
                return drawElementZigZag(context, shape.width, shape.height, shape.bg_color);
            case 11001:
                return drawElementWave(context, shape.width, shape.height, shape.bg_color);
            case 11002:
                return drawElementDottedLineRing(context, shape.width, shape.height, shape.bg_color);

        }

        // Fallback for any type not listed above: an empty bitmap of the requested size with
        // nothing drawn, so an unknown type shows as an invisible element rather than causing a
        // null result.
        return Bitmap.createBitmap(shape.width, shape.height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds a preview by making a Shape from the type and colour with the arguments 48 and 0,
     * then rendering it through getElementBmp, so previews come from the same drawing code as
     * placed elements. The crop below reads the bitmap's width directly, so it needs getElementBmp
     * to return a bitmap, which only happens when that Shape ends up with positive width and
     * height.
     */
    public static Bitmap getElementIcon(Context context, int type, int color) {
        Bitmap bmp = null;
        switch (type) {
            // line elements are cropped to their middle half
            case 11000:
            case 11001:
            case 11002:
                // The element is rendered at full size first and cropped afterwards, so stroke
                // thickness, wave spacing and zigzag teeth in the preview match the full element
                // instead of being redrawn for a narrower width.
                Bitmap b = getElementBmp(context, new Shape(context, type, 48, 0, color));
                // Keeps the horizontal middle half at full height: a 200 px wide result gives a
                // crop starting at x = 50 that is 100 px wide, and a 201 px result gives the same
                // numbers because of integer division.
                bmp = Bitmap.createBitmap(b, b.getWidth() / 4, 0, b.getWidth() / 2, b.getHeight());
                break;
            default:
                // Every other type is returned uncropped, including a null result if getElementBmp
                // rejected the size.
                bmp = getElementBmp(context, new Shape(context, type, 48, 0, color));
                break;
        }
        return bmp;
    }

    // 2000
    private static Bitmap drawElementCrown(int w, int h, int color) {
        // Builds the outline from eleven points given as fractions of w and h and truncated to
        // int. For w = h = 100 the peaks are point1 (6, 33), point3 (24, 16), point5 (50, 8),
        // point7 (76, 16) and point9 (94, 33), the valleys are point2 (23, 52) and point4 (40, 47)
        // plus their mirrors, and the base corners are (18, 95) and (82, 95).
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setStrokeCap(Paint.Cap.ROUND);
        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        // Points 1 to 5 are the left half from the outer peak to the central peak, alternating
        // peak and valley: odd numbers are peaks and even numbers valleys.
        Point point1 = new Point((int) (w * 0.06f), (int) (h * 0.33f));
        Point point2 = new Point((int) (w * 0.23f), (int) (h * 0.525f));
        Point point3 = new Point((int) (w * 0.24f), (int) (h * 0.165f));
        Point point4 = new Point((int) (w * 0.4f), (int) (h * 0.475f));
        Point point5 = new Point((int) (w * 0.5f), (int) (h * 0.08f));
        // Points 6 to 9 reflect points 4, 3, 2 and 1 across the vertical centre using w - x on the
        // already truncated coordinates, so the two halves stay pixel-for-pixel symmetric instead
        // of each being rounded separately.
        Point point6 = new Point(w - point4.x, point4.y);
        Point point7 = new Point(w - point3.x, point3.y);
        Point point8 = new Point(w - point2.x, point2.y);
        Point point9 = new Point(w - point1.x, point1.y);
        // Points 10 and 11 are the base corners at 95% of the height, each 18% of the width in
        // from its side.
        Point point10 = new Point((int) (w * 0.82f), (int) (h * 0.95f));
        Point point11 = new Point((int) (w * 0.18f), (int) (h * 0.95f));

        // The peak radius is the smaller of point1.x and point5.y, the gap from the outer peak to
        // the side edge and from the central peak to the top edge. Every other peak lies further
        // from the edges than these two, so no peak circle is clipped by the bitmap: for 100 x 100
        // the radius is min(6, 8) = 6, touching the left and right edges and leaving 2 px above
        // the top circle.
        int r = point1.x > point5.y ? point5.y : point1.x;

        // Open path from the left base corner up through the peaks and valleys and back down to
        // the right base corner. It is not closed explicitly; a filled path is implicitly closed
        // by Canvas, so the missing edge runs straight along the base from point10 back to
        // point11.
        Path path = new Path();
        path.moveTo(point11.x, point11.y);
        path.lineTo(point1.x, point1.y);
        path.lineTo(point2.x, point2.y);
        path.lineTo(point3.x, point3.y);
        path.lineTo(point4.x, point4.y);
        path.lineTo(point5.x, point5.y);
        path.lineTo(point6.x, point6.y);
        path.lineTo(point7.x, point7.y);
        path.lineTo(point8.x, point8.y);
        path.lineTo(point9.x, point9.y);
        path.lineTo(point10.x, point10.y);

        // The oval spans the base from point11.x to point10.x, and its top is h - 2 * (h -
        // point10.y), which puts its vertical centre on the base line: for h = 100 it covers y 90
        // to 100 and rounds off the bottom of the crown below the straight base.
        canvas.drawOval(
                new RectF(point11.x, (h - (h - point10.y) * 2),
                        point10.x, h), p);

        // The circles are drawn on the five peaks only (points 1, 3, 5, 7 and 9), rounding each
        // tip with the radius worked out above; the valleys stay sharp.
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);
        canvas.drawPath(path, p);
        canvas.drawCircle(point1.x, point1.y, r, p);
        canvas.drawCircle(point3.x, point3.y, r, p);
        canvas.drawCircle(point5.x, point5.y, r, p);
        canvas.drawCircle(point7.x, point7.y, r, p);
        canvas.drawCircle(point9.x, point9.y, r, p);

        return b;
    }

    // drawable based elements, tinted with the given color
    private static Bitmap drawElementFromRes(Context context, int w, int h, int color, int res) {
        // The whole drawable is stretched to exactly w by h, so its own aspect ratio is not kept
        // and square artwork is distorted when the shape is not square.
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        // SRC_IN keeps each source pixel's alpha but replaces its colour with the given one, so
        // artwork of any colours becomes a single-colour silhouette; with an opaque colour, a
        // half-transparent edge pixel becomes that colour at half alpha.
        p.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        // The drawable is turned into a bitmap by Utils.drawableToBitmap, and its full bounds,
        // given as the source Rect, are scaled into the destination RectF covering the new bitmap;
        // filtering smooths that resampling.
        Bitmap bitmap = Utils.drawableToBitmap(ContextCompat.getDrawable(context, res));
        canvas.drawBitmap(
                bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap
                        .getHeight()), new RectF(0, 0, w, h), p);
        return b;
    }

    // 8000
    private static Bitmap drawElementOnePoint(int w, int color) {
        // Both sides come from w, so the result is always square and shape.height plays no part.
        // The circle is inset 2 px from the edges so its anti-aliased rim is not clipped: w = 48
        // gives centre (24, 24) and radius 22.
        int r = w / 2;
        Bitmap b = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        canvas.drawCircle(r, r, r - 2, p);
        return b;
    }

    // 8001
    private static Bitmap drawElementThreePoint(int w, int h, int color) {
        // The dot size comes from the height only, leaving 2 px above and below the middle dot,
        // while the outer dots get 70% of that radius. For h = 40, r = 18 and r1 = 12.6, centred
        // at 15%, 50% and 85% of w. Spacing scales with w but size with h, so dots overlap when w
        // is small: w = 100 leaves a 35 px centre gap against 30.6 px of combined radii, while w =
        // 80 leaves only 28 px.
        int r = h / 2 - 2;
        float r1 = r * 0.7f;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        // h / 2 is integer division, so for an odd height the centres sit half a pixel above the
        // true middle: h = 41 puts them at y = 20 rather than 20.5.
        canvas.drawCircle(w * 0.15f, h / 2, r1, p);
        canvas.drawCircle(w * 0.5f, h / 2, r, p);
        canvas.drawCircle(w * 0.85f, h / 2, r1, p);
        return b;
    }

    // 8002
    private static Bitmap drawElementFivePoint(int w, int h, int color) {
        // Same 2 px vertical margin as the three-dot version, with radii shrinking from the centre
        // outward: for h = 40 the five radii are 9, 12.6, 18, 12.6 and 9, at 15%, 30%, 50%, 70%
        // and 85% of w.
        int r = h / 2 - 2;
        float r1 = r * 0.7f;
        float r2 = r * 0.5f;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        canvas.drawCircle(w * 0.15f, h / 2, r2, p);
        canvas.drawCircle(w * 0.3f, h / 2, r1, p);
        canvas.drawCircle(w * 0.5f, h / 2, r, p);
        canvas.drawCircle(w * 0.7f, h / 2, r1, p);
        canvas.drawCircle(w * 0.85f, h / 2, r2, p);
        return b;
    }

    // 8003
    private static Bitmap drawElementRomb(int w, int h, int color) {
        // The four vertices touch the midpoints of the bitmap edges, so the diamond fills the
        // bitmap edge to edge; w2 and h2 are integer halves, so for w = 101 the top and bottom
        // vertices sit at x = 50.
        int w2 = w / 2;
        int h2 = h / 2;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        Path path = new Path();
        path.moveTo(0, h2);
        path.lineTo(w2, 0);
        path.lineTo(w, h2);
        path.lineTo(w2, h);
        path.close();

        canvas.drawPath(path, p);
        return b;
    }

    // 8004
    private static Bitmap drawElementCrossLine(Context context, int w, int h, int color) {
        // The bitmap is 4 px larger than requested on each axis, and both diagonals run from 2 px
        // inside one corner to 2 px inside the opposite corner, so each line spans exactly w by h.
        // For w = h = 50 the bitmap is 54 x 54, with lines from (2, 2) to (52, 52) and from (2,
        // 52) to (52, 2).
        int w2 = w + 4;
        int h2 = h + 4;
        Bitmap b = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        // The line thickness is 3 dp converted to pixels by Utils.dpToPx and does not scale with
        // the element, so the cross looks relatively thinner on larger elements.
        p.setStrokeWidth(Utils.dpToPx(context, 3));
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        canvas.drawLine(2, 2, w2 - 2, h2 - 2,
                p);
        canvas.drawLine(2, h2 - 2,
                w2 - 2, 2, p);
        return b;
    }

    // 11001
    private static Bitmap drawElementWave(Context context, int w, int h, int color) {
        // A stroked wave across the upper part of a bitmap padded by 4 px on each axis, with a
        // ring below it. The padded width is cut into count equal segments of w2g, and each
        // quadratic curve spans two segments with its control point at the boundary between them,
        // alternating between an upward control at y = 2 and a downward one at y = h2/2 - 2. Every
        // curve starts and ends on the line y = h2g.
        int w2 = w + 4;
        int h2 = h + 4;
        Bitmap b = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        p.setStrokeWidth(Utils.dpToPx(context, 3));
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);

        int count = 30;

        // Example for w = 96 and h = 48: w2 = 100, h2 = 52, w2g is about 3.33 and h2g = (26 - 4) /
        // 2 = 11, so the curve ends sit on y = 11 while the controls alternate between y = 2 and y
        // = 24.
        float w2g = w2 / (float) count;
        float h2g = (h2 / 2f - 2 - 2) / 2f;

        float y;
        Path path = new Path();
        path.moveTo(0, h2g);
        // i takes the values 1, 5, 9, up to 29, giving eight passes. Each pass adds an upward
        // curve ending at (i + 1) * w2g and, on all but the last pass, a downward curve ending at
        // (i + 3) * w2g. That makes fifteen curves ending at 30 * w2g = w2, the right edge; the i
        // < count - 1 test stops the last pass from adding a curve that would end at 32 * w2g,
        // beyond the bitmap.
        for (int i = 1; i < count; i = i + 4) {
            y = 2;
            path.quadTo(i * w2g, y, (i + 1) * w2g, h2g);

            y = h2 / 2f - 2;
            if (i < count - 1)
                path.quadTo((i + 2) * w2g, y, (i + 3) * w2g, h2g);
        }

        canvas.drawPath(path, p);

        // The ring is stroked with the same paint, centred at (w2 / 2, h2 - h2g - 2) with radius
        // h2g - 2. In the 96 x 48 example its centre is (50, 39) with radius 9, so it spans y 30
        // to 48, below the downward curves, whose lowest point is about y = 17.5, halfway between
        // the baseline 11 and the control 24.
        canvas.drawCircle(w2 / 2f, h2 - h2g - 2, h2g - 2, p);

        return b;
    }

    // 11000
    private static Bitmap drawElementZigZag(Context context, int w, int h, int color) {
        // d is the 3 dp stroke width in pixels and also the padding added on every side, so the
        // round caps and joins at the ends of the zigzag stay inside the bitmap.
        int d = Utils.dpToPx(context, 3);
        int w2 = w + d * 2;
        int h2 = h + d * 2;
        // h3 is the vertical centre of the padded bitmap and the line the zigzag crosses.
        int h3 = h2 / 2;

        Bitmap b = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setStrokeCap(Paint.Cap.ROUND);
        p.setFilterBitmap(true);
        p.setStrokeWidth(d);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);

        // The unpadded width w is divided into 32 steps of wg, and wg is also the amplitude, so
        // the zigzag's height follows the width rather than h: w = 320 gives wg = 10, peaks 10 px
        // above and below the centre and eight teeth each 40 px wide.
        int count = 32;
        float wg = w / (float) count;

        Path path = new Path();
        // The path starts at the lower point (d, h3 + wg), and every x coordinate adds d to move
        // past the left padding.
        path.moveTo(d, h3 + wg);
        float h4;
        // i takes the values 1, 5, 9, up to 29 (the test is i < 33), giving eight passes of four
        // points each: centre, top, centre, bottom. The last point lands at 32 * wg + d = w + d,
        // leaving exactly d of padding on the right as on the left.
        for (int i = 1; i < count + 1; i = i + 4) {
            h4 = h3;
            path.lineTo(i * wg + d, h4);

            h4 = h3 - wg;
            path.lineTo((i + 1) * wg + d, h4);

            h4 = h3;
            path.lineTo((i + 2) * wg + d, h4);

            h4 = h3 + wg;
            path.lineTo((i + 3) * wg + d, h4);
        }

        canvas.drawPath(path, p);
        return b;
    }

    // 11002
    private static Bitmap drawElementDottedLineRing(Context context, int w, int h, int color) {
        // A ring on a horizontal dashed line. dash (4 dp in pixels) serves as the dash length, the
        // gap length and the line thickness, and is added as padding on each side; d (3 dp) is the
        // ring's stroke width and sets the spacing around it.
        int dash = Utils.dpToPx(context, 4);
        int d = Utils.dpToPx(context, 3);
        int w2 = w + dash * 2;
        int h2 = h + dash * 2;
        // The ring centre uses x from the unpadded width w and y from the padded height h2.
        int x = w / 2;
        int y = h2 / 2;

        Bitmap b = Bitmap.createBitmap(w2, h2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(color);

        // The radius is y - d, and the ring stroke straddles the radius by d/2, so the ring's
        // outer edge stays d/2 inside the top and bottom of the bitmap; the ring size therefore
        // follows the height, not the width.
        int r = y - d;

        p.setStrokeWidth(d);
        canvas.drawCircle(x, y, r, p);

        // The dash pattern is set only after the ring is drawn, so the ring stays solid. The
        // pattern {dash, dash} gives equal on and off lengths, and phase 0 starts each line with a
        // full dash.
        p.setStrokeWidth(dash);
        p.setPathEffect(new DashPathEffect(new float[]
                {dash, dash}, 0));

        // Each line starts just outside the ring and runs outward, so its dash pattern begins next
        // to the ring and any partial dash falls at the outer end. Example with dash = 8, d = 6, w
        // = 200 and h = 40: the bitmap is 216 x 56, the centre is (100, 28) and r = 22, the left
        // line runs from x 72 to 6 and the right one from 128 to 194, leaving 3 px between the
        // ring's outer edge at 75 or 125 and the nearest dash.
        canvas.drawLine(x - r - d, y, d, y, p);
        canvas.drawLine(x + r + d, y, w - d,
                y, p);

        return b;
    }

    // 6000
    private static Bitmap drawElementStar(int s, int color) {
        // A five-pointed star in a square of side s + 4; only the width reaches here, so
        // shape.height is ignored. The ten vertices alternate outer tips and inner corners as
        // fractions of s2, starting at the top tip and going round clockwise on screen.
        int s2 = s + 4;
        Bitmap b = Bitmap.createBitmap(s2, s2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.FILL);
        p.setColor(color);

        Path path = new Path();
        // The fractions 0.002 and 0.998 keep the top and side tips just inside the edges, while
        // the bottom tips stop at 0.95, so the star is not vertically centred: for s = 96, s2 =
        // 100 and the star spans y 0.2 to 95.
        path.moveTo(s2 * 0.5f, s2 * 0.002f);
        path.lineTo(s2 * 0.61f, s2 * 0.36f);
        path.lineTo(s2 * 0.998f, s2 * 0.36f);
        path.lineTo(s2 * 0.68f, s2 * 0.58f);
        path.lineTo(s2 * 0.8f, s2 * 0.95f);
        path.lineTo(s2 * 0.5f, s2 * 0.72f);
        path.lineTo(s2 * 0.19f, s2 * 0.95f);
        path.lineTo(s2 * 0.31f, s2 * 0.58f);
        path.lineTo(s2 * 0.002f, s2 * 0.36f);
        path.lineTo(s2 * 0.38f, s2 * 0.36f);
        path.close();

        canvas.drawPath(path, p);
        return b;
    }

    // 3000
    private static Bitmap drawElementSun(Context context, int w, int h, int color) {
        // An arc with rays above it, all stroked with round caps at 3 dp converted by
        // Utils.dpToPx, and finally a band at the bottom erased. The rays' rounded ends come from
        // the round cap; only x is precomputed because the arc is centred horizontally.
        int x = w / 2;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

        p.setStrokeCap(Paint.Cap.ROUND);
        p.setFilterBitmap(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(Utils.dpToPx(context, 3));
        p.setColor(color);

        // The circle's centre is at 1.4h, below the h-high bitmap, with radius 0.7h, so only its
        // top cap from y = 0.7h downward falls inside. For w = h = 100 the arc peaks at (50, 70)
        // and at y = 90 reaches about sqrt(70² - 50²), roughly 49 px, either side of the centre.
        float r = h * 0.7f;
        float y = h * 1.4f;
        canvas.drawCircle(x, y, r, p);

        // There are seven rays, in pairs mirrored about x = 0.5w (0.05 and 0.95, 0.12 and 0.88,
        // 0.29 and 0.71) plus a vertical centre ray. Each runs from an outer end near the top or
        // sides to an inner end between 0.58h and 0.72h, pointing toward the arc; outer rays end
        // lower because the arc drops away from the centre.
        float x1 = w * 0.05f;
        float x2 = w * 0.18f;
        float y1 = h * 0.48f;
        float y2 = h * 0.72f;
        canvas.drawLine(x1, y1, x2, y2, p);

        x1 = w * 0.12f;
        x2 = w * 0.28f;
        y1 = h * 0.24f;
        y2 = h * 0.65f;

        canvas.drawLine(x1, y1, x2, y2, p);

        x1 = w * 0.29f;
        x2 = w * 0.38f;
        y1 = h * 0.09f;
        y2 = h * 0.6f;

        canvas.drawLine(x1, y1, x2, y2, p);

        x1 = w * 0.5f;
        x2 = w * 0.5f;
        y1 = h * 0.04f;
        y2 = h * 0.58f;

        canvas.drawLine(x1, y1, x2, y2, p);

        x1 = w * 0.71f;
        x2 = w * 0.62f;
        y1 = h * 0.09f;
        y2 = h * 0.6f;

        canvas.drawLine(x1, y1, x2, y2, p);

        x1 = w * 0.88f;
        x2 = w * 0.72f;
        y1 = h * 0.24f;
        y2 = h * 0.65f;

        canvas.drawLine(x1, y1, x2, y2, p);

        x1 = w * 0.95f;
        x2 = w * 0.82f;
        y1 = h * 0.48f;
        y2 = h * 0.72f;

        canvas.drawLine(x1, y1, x2, y2, p);

        // This must stay the last drawing step: CLEAR with FILL_AND_STROKE sets everything already
        // drawn in the bottom band to transparent, cutting the arc and the lowest ray ends off
        // flat at 0.9h. The stroke part widens the cleared area by half the 3 dp stroke beyond the
        // rectangle, so clearing starts slightly above 0.9h.
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(0f, h * 0.9f, w, h, p);
        return b;
    }

}
