package com.teltano.postermaker.item;

import com.teltano.postermaker.object.Template;

/**
 * Saved-template row: a BaseItem type code with a Template that is null when the row is built from
 * the type alone.
 */
public class TemplateItem extends BaseItem {

    private Template template;

    public TemplateItem(int type) {
        super(type);
    }

    public TemplateItem(int type, Template template) {
        super(type);
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }
}
