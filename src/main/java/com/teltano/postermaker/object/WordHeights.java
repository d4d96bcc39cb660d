/*
 * Immutable record of a vertical layout: the total height and offsets for a top element, each
 * word, a bottom element and a sign. The list reference is kept as passed, so changes to that list
 * show through.
 */
package com.teltano.postermaker.object;

import java.util.List;

public class WordHeights {
    public final int height;
    public final int top_element_off_set;
    public final List<Integer> words_off_set;
    public final int bottom_element_off_set;
    public final int sign_off_set;

    public WordHeights(int height, int top_element_off_set, List<Integer> words_off_set, int bottom_element_off_set, int sign_off_set) {
        this.height = height;
        this.top_element_off_set = top_element_off_set;
        this.words_off_set = words_off_set;
        this.bottom_element_off_set = bottom_element_off_set;
        this.sign_off_set = sign_off_set;
    }
}
