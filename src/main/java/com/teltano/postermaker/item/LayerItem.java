package com.teltano.postermaker.item;

import com.teltano.postermaker.object.BaseObject;

/**
 * Poster layer row: a BaseItem type code plus a BaseObject, which stays null when the one-argument
 * constructor is used.
 */
public class LayerItem extends BaseItem {

    private BaseObject element;

    public LayerItem(int type) {
        super(type);
    }

    public LayerItem(int type, BaseObject element) {
        super(type);
        this.element = element;
    }

    public BaseObject getElement() {
        return element;
    }
}
