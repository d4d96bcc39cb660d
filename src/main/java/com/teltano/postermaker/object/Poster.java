/*
 * Poster model holding its size, background image name and color, texture and border settings, and
 * an ordered list of BaseObject elements. One constructor takes ready values and an element list;
 * the other parses every number from strings and starts with an empty list that is filled through
 * addElement. The layer methods move an element to the end or the start of that list. Word
 * elements with type 0 supply the poster text, and those with type 1 supply the sign.
 */
package com.teltano.postermaker.object;

import android.graphics.Color;

import com.teltano.postermaker.util.Constants;
import com.teltano.postermaker.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Poster {

    private List<BaseObject> elements;

    private String bg_name;
    private int bg_color;
    private int texture_alpha;
    private int texture_type;
    private int border_type;
    private int border_width;
    private int border_color_1;
    private int border_color_2;

    private final int width;
    private final int height;

    public Poster(int width, int height, int bg_color, int texture_type, int border_type, int border_width, int border_color_1, int border_color_2, List<BaseObject> elements) {
        this.width = width;
        this.height = height;
        // New posters start with no background image and a texture alpha of 255; the string
        // constructor reads both values instead.
        this.bg_name = "";
        this.texture_type = texture_type;
        this.texture_alpha = 255;
        this.bg_color = bg_color;
        this.border_type = border_type;
        this.border_width = border_width;
        this.border_color_1 = border_color_1;
        this.border_color_2 = border_color_2;
        // The list is stored as given, not copied, so changes made through this Poster and through
        // the caller's list are the same changes.
        this.elements = elements;
    }

    public Poster(String width, String height, String color, String bg_name, String texture_type, String texture_alpha, String border_type, String border_width, String border_color_1, String border_color_2) {
        // Integer.parseInt throws NumberFormatException for any null or non-numeric string, so one
        // bad stored field fails the whole constructor.
        this.width = Integer.parseInt(width);
        this.height = Integer.parseInt(height);
        this.bg_color = Integer.parseInt(color);
        this.bg_name = bg_name;
        this.texture_type = Integer.parseInt(texture_type);
        this.texture_alpha = Integer.parseInt(texture_alpha);
        this.border_type = Integer.parseInt(border_type);
        this.border_width = Integer.parseInt(border_width);
        this.border_color_1 = Integer.parseInt(border_color_1);
        this.border_color_2 = Integer.parseInt(border_color_2);
        this.elements = new ArrayList<>();
    }

    public int getElementCount() {
        return elements.size();
    }

    public List<BaseObject> getElements() {
        // Returns the live list, so callers edit the poster's elements directly.
        return elements;
    }

    public BaseObject getElement(int index) {
        return elements.get(index);
    }

    public void setElement(int index, BaseObject element) {
        elements.set(index, element);
    }

    public void addElement(BaseObject element) {
        elements.add(element);
    }

    public void setElements(List<BaseObject> elements) {
        this.elements = elements;
    }

    public List<String> getTextList() {
        // Collects the text of type-0 Word elements in list order; every other element is skipped.
        List<String> list = new ArrayList<>();
        for (BaseObject baseObject : elements) {
            if (baseObject instanceof Word) {
                Word word = (Word) baseObject;
                if (word.type == 0) {
                    list.add(word.text);
                }
            }
        }
        return list;
    }

    public String getText() {
        // Starts with a space and appends each text plus a space, then drops the last character;
        // for the words "A" and "B" this builds " A B " and returns " A B", and with no words it
        // returns "".
        StringBuilder stringBuilder = new StringBuilder(" ");
        for (BaseObject baseObject : elements) {
            if (baseObject instanceof Word) {
                Word word = (Word) baseObject;
                if (word.type == 0) {
                    stringBuilder.append(word.text).append(" ");
                }
            }
        }
        return stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    // last sign word, without surrounding quote marks
    public String getSign() {
        // Each later type-1 word overwrites the earlier one, so the last one wins, and the result
        // stays empty when there is none.
        String res = "";
        for (BaseObject baseObject : elements) {
            if (baseObject instanceof Word) {
                Word word = (Word) baseObject;
                if (word.type == 1) {
                    res = word.text;
                }
            }
        }
        // Each entry of apostrof_arr is read as an opening and closing character; the first pair
        // matching both ends strips one character from each side, so open+Hi+close becomes Hi.
        if (!res.isEmpty()) {
            char first = res.charAt(0);
            char last = res.charAt(res.length() - 1);
            for (char[] quotes : Constants.apostrof_arr) {
                if (quotes[0] == first && quotes[1] == last) {
                    res = res.substring(1, res.length() - 1);
                    break;
                }
            }
        }
        return res;
    }

    public void removeElement(int pos) {
        elements.remove(pos);
    }

    public void clearBg() {
        removeBg();
        // Drops the image as well and sets the color to white.
        bg_color = Color.WHITE;
    }

    public void removeBg() {
        bg_name = "";
    }

    public void removeTexture() {
        // Type 0 is what these removers use for no texture or border; the alpha, width and colors
        // are kept.
        texture_type = 0;
    }

    public void removeBorder() {
        border_type = 0;
    }

    public void layerTopCheckElement(int pos) {
        // last is taken before the removal, so after removing the element it equals the new size,
        // and add appends at the end; with 4 elements, moving pos 1 leaves 3 and re-adds it at
        // index 3. A pos that is already last is a no-op, and an out-of-range pos throws
        // IndexOutOfBoundsException.
        int last = elements.size() - 1;
        if (pos != last) {
            BaseObject baseObject = elements.get(pos);
            removeElement(pos);
            elements.add(last, baseObject);
        }
    }

    public void layerBottomCheckElement(int pos) {
        // Moves the element to index 0, shifting the ones before it up by one; pos 0 is a no-op.
        if (pos != 0) {
            BaseObject baseObject = elements.get(pos);
            removeElement(pos);
            elements.add(0, baseObject);
        }
    }

    public int getTextureType() {
        return texture_type;
    }

    public void setTextureType(int texture_type) {
        this.texture_type = texture_type;
    }

    public int getBGColor() {
        return bg_color;
    }

    public void setBGColor(int bg_color) {
        this.bg_color = bg_color;
    }

    public int getBorderType() {
        return border_type;
    }

    public void setBorderType(int border_type) {
        this.border_type = border_type;
    }

    public int getBorderWidth() {
        return border_width;
    }

    public void setBorderWidth(int border_width) {
        this.border_width = border_width;
    }

    public int getBorderColor1() {
        return border_color_1;
    }

    public void setBorderColor1(int border_color_1) {
        this.border_color_1 = border_color_1;
    }

    public int getBorderColor2() {
        return border_color_2;
    }

    public void setBorderColor2(int border_color_2) {
        this.border_color_2 = border_color_2;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isSquare() {
        return width == height;
    }

    public String getBgName() {
        return bg_name;
    }

    public String getBgPath() {
        // An empty name gives an empty path instead of a path built from an empty name, so callers
        // can test for "".
        return bg_name.isEmpty() ? "" : Utils.getPosterBgFullPath(bg_name);
    }

    public void setBgName(String bg_name) {
        this.bg_name = bg_name;
    }

    public int getTextureAlpha() {
        return texture_alpha;
    }

    public void setTextureAlpha(int texture_alpha) {
        this.texture_alpha = texture_alpha;
    }
}
