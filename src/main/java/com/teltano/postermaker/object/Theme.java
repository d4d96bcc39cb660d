/*
 * Color palette built from twelve hex strings, each given without '#' and parsed by
 * Color.parseColor into an ARGB int. The background and border colors stay mutable, while the
 * text, graphic and text-on-graphic colors are final.
 */
package com.teltano.postermaker.object;

import android.graphics.Color;

public class Theme {

    public int border_1;
    public int border_2;
    public int bg_color;

    public final int text_1;
    public final int text_2;
    public final int text_3;

    public final int text_on_graphic_1;
    public final int text_on_graphic_2;
    public final int text_on_graphic_3;

    public final int graphic_1;
    public final int graphic_2;
    public final int graphic_3;

    public Theme(String bg_color, String border_1, String border_2, String text_1, String text_2, String text_3,
                 String graphic_1, String graphic_2, String graphic_3,
                 String text_on_graphic_1, String text_on_graphic_2, String text_on_graphic_3) {
        // "FF0000" becomes "#FF0000", which is opaque red, since six digits get full alpha;
        // parseColor throws IllegalArgumentException for an unparsable value, so one bad string
        // fails the whole theme.
        this.bg_color = Color.parseColor("#" + bg_color);

        this.border_1 = Color.parseColor("#" + border_1);
        this.border_2 = Color.parseColor("#" + border_2);

        this.text_1 = Color.parseColor("#" + text_1);
        this.text_2 = Color.parseColor("#" + text_2);
        this.text_3 = Color.parseColor("#" + text_3);

        this.graphic_1 = Color.parseColor("#" + graphic_1);
        this.graphic_2 = Color.parseColor("#" + graphic_2);
        this.graphic_3 = Color.parseColor("#" + graphic_3);

        this.text_on_graphic_1 = Color.parseColor("#" + text_on_graphic_1);
        this.text_on_graphic_2 = Color.parseColor("#" + text_on_graphic_2);
        this.text_on_graphic_3 = Color.parseColor("#" + text_on_graphic_3);
    }

}
