/*
 * Describes one forum tab by name, type and bound id, with predicates that test the type codes
 * listed on the constants and two sentinel values of bind_id for the same-city tab. equals and
 * hashCode use all three fields.
 */
package com.evnotra.doctor.entity;

public class BBSTabBean implements JsonTag {

    /**
     * 0 - 表示”全部“tab
     * 1 - 表示用户同城
     * 2 - 普通tab
     * 3 - 表示”更多“tab
     */
    private static final int TYPE_ALL = 0;
    private static final int TYPE_SAME_CITY = 1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_MORE = 3;

    /**
     * name : 同城
     * type : 1
     * bind_id : 1201
     */
    private String name;
    private int type;
    private int bind_id; //  其中bind_id表示city_id值

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBind_id() {
        return bind_id;
    }

    public void setBind_id(int bind_id) {
        this.bind_id = bind_id;
    }

    public boolean isSameCityTab() {
        return type == TYPE_SAME_CITY;
    }

    public boolean isSameCityTabAndNoCityExists() {
        // bind_id -1 and 0 are sentinels checked only together with the same-city type; e.g. type
        // 1 with bind_id -1 makes this and isSameCityTab true, while isSameCityTabAndNoOpen stays
        // false.
        return type == TYPE_SAME_CITY && bind_id == -1;
    }

    public boolean isSameCityTabAndNoOpen() {
        return type == TYPE_SAME_CITY && bind_id == 0;
    }

    public boolean isMoreTab() {
        return type == TYPE_MORE;
    }

    public boolean isAllTab() {
        return type == TYPE_ALL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BBSTabBean bbsTabBean = (BBSTabBean) o;

        if (type != bbsTabBean.type) return false;
        if (bind_id != bbsTabBean.bind_id) return false;
        return name != null ? name.equals(bbsTabBean.name) : bbsTabBean.name == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + type;
        result = 31 * result + bind_id;
        return result;
    }
}
