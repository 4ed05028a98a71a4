/*
 * Holds one entry of an image selector list: an image path, built by the single-argument
 * constructor with no icon and type 1, or an add entry from createAddItem with empty text, an add
 * icon and type 2.
 */
package com.evnotra.doctor.widget.imageselector;

import com.evnotra.doctor.R;

class ImageSelectorItem {
    String text;
    int iconRes;
    int type;

    ImageSelectorItem(String text, int iconRes, int type) {
        this.text = text;
        this.iconRes = iconRes;
        this.type = type;
    }

    ImageSelectorItem(String path) {
        this(path, 0, 1);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageSelectorItem item = (ImageSelectorItem) o;

        // Items are equal only when icon resource, type and text all match, so a path item never
        // equals the add item; hashCode combines the same three fields.
        if (iconRes != item.iconRes) return false;
        if (type != item.type) return false;
        return text != null ? text.equals(item.text) : item.text == null;
    }

    @Override
    public int hashCode() {
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + iconRes;
        result = 31 * result + type;
        return result;
    }

    public static ImageSelectorItem createAddItem() {
        return new ImageSelectorItem("", R.drawable.common_icon_picadd_inside2,
                2);
    }
}
