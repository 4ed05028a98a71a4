package com.evnotra.lib.utilandview.dialog.areacodepicker;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * A country or region and its dialling code, as listed in assets/area_code.json. Indexed by name.
 */
public class CountryEntity implements IndexableEntity {
    private String name;
    private String code;
    private transient String pinyin;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getFieldIndexBy() {
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        this.pinyin = pinyin;
    }
}
