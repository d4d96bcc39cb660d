package com.teltano.postermaker.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Constants {

    // palette, hex without '#'
    public static final String[] COLORS = {
            "F44336", "E91E63", "9C27B0", "673AB7", "3F51B5", "2196F3", "03A9F4",
            "00BCD4", "009688", "4CAF50", "8BC34A", "CDDC39", "FFEB3B", "FFC107",
            "FF9800", "FF5722", "795548", "9E9E9E", "607D8B", "000000", "FFFFFF"
    };

    /**
     * {target, replacement} pairs applied until the target is gone, before the text is split on
     * spaces. The double space comes last, so it also collapses the spaces left by the others.
     */
    public static final CharSequence[][] replace_chars = {
            {"\n", " "},
            {"\r", " "},
            {"\t", " "},
            {"  ", " "}
    };

    // {open, close} quote marks around the signature
    public static final char[][] apostrof_arr = {
            {'"', '"'},
            {'\u00AB', '\u00BB'}, // « »
            {'\u201C', '\u201D'}, // “ ”
            {'\u201E', '\u201C'}  // „ “
    };

    /**
     * Gap between word rows in dp. Row 0 is the starting value; rows 1-4 relax it step by step
     * while a poster does not fit. Column 0 is for full size, column 1 for square.
     */
    public static final int[][] margin_arr = {
            {10, 8},
            {8, 6},
            {6, 4},
            {4, 3},
            {2, 2}
    };

    // Smallest word text size in dp, relaxed row by row like margin_arr.
    public static final int[][] min_text_size_arr = {
            {30, 30},
            {26, 24},
            {22, 20},
            {18, 16},
            {14, 12}
    };

    // AdMob test device ids
    public static final String[] TEST_DEVICES = {};

    // element families: {first code, last code} as drawn by ElementBG
    private static final int[][] ELEMENT_GROUPS = {
            {1000, 1020},   // flowers
            {2000, 2020},   // crowns
            {3000, 3019},   // suns
            {4000, 4012},   // moons
            {5000, 5010},   // flashes
            {6000, 6039},   // stars
            {7000, 7030},   // hearts
            {8000, 8035},   // points and geometric
            {9000, 9040},   // arrows
            {10000, 10030}, // other
            {11000, 11002}  // lines
    };

    /**
     * Type codes for a picker or the generator: -3 textures, -4 borders, -5 word backgrounds, -6
     * element families (one code each), a family code for its members, -8 / -9 wide ornaments
     * for the top / bottom of a generated poster.
     */
    public static List<Integer> getBgList(int type) {
        List<Integer> list = new ArrayList<>();
        switch (type) {
            case -3:
                // texture 1 draws nothing, so it is left out
                list.add(0);
                addRange(list, 2, 20);
                break;
            case -4:
                addRange(list, 0, 12);
                break;
            case -5:
                addRange(list, 0, 10);
                break;
            case -6:
                for (int[] group : ELEMENT_GROUPS) {
                    list.add(group[0]);
                }
                break;
            case -8:
                // crown and rising sun only fit above the text
                list.addAll(Arrays.asList(2000, 3000, 8001, 8002, 8003, 8004, 11000, 11001, 11002));
                break;
            case -9:
                list.addAll(Arrays.asList(8001, 8002, 8003, 8004, 11000, 11001, 11002));
                break;
            default:
                for (int[] group : ELEMENT_GROUPS) {
                    if (group[0] == type) {
                        addRange(list, group[0], group[1]);
                    }
                }
                break;
        }
        return list;
    }

    private static void addRange(List<Integer> list, int from, int to) {
        for (int i = from; i <= to; i++) {
            list.add(i);
        }
    }
}
