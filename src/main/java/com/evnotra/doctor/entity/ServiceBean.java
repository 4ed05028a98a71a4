/*
 * Holds one hospital service as read-only values: its name, image, district, follower count, tags,
 * coloured features and a link. The two list getters never return null; they return an empty list
 * when the field is unset, so callers can loop without a check. FeatureBean pairs a name with its
 * colour string.
 */
package com.evnotra.doctor.entity;

import java.util.Collections;
import java.util.List;

/**
 * A service the hospital offers.
 */
public class ServiceBean implements JsonTag {

    private String service_name;
    private String service_img;
    private String district;
    private int follow_count;
    private List<String> tags;
    private List<FeatureBean> feature;
    private String link;

    public String getService_name() { return service_name; }

    public String getService_img() { return service_img; }

    public String getDistrict() { return district; }

    public int getFollow_count() { return follow_count; }

    /**
     * An unset tags field reads as an immutable empty list, so adding to the result can throw.
     */
    public List<String> getTags() { return tags == null ? Collections.<String>emptyList() : tags; }

    public List<FeatureBean> getFeature() { return feature == null ? Collections.<FeatureBean>emptyList() : feature; }

    public String getLink() { return link; }

    /** A coloured label; color is "#RRGGBB". */
    public static class FeatureBean implements JsonTag {
        private String name;
        private String color;

        public String getName() { return name; }

        public String getColor() { return color; }
    }
}
