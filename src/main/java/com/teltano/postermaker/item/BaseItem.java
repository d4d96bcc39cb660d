/*
 * Abstract list row holding a type code that subclasses in this package set once.
 */
package com.teltano.postermaker.item;

public abstract class BaseItem {

    private final int type;

    BaseItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
