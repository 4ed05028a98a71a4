/*
 * Generic paged-result holder with two item lists, data and list, plus the page, count and limit
 * numbers.
 */
package com.evnotra.doctor.entity;

import java.util.List;

public class PagerAble<T> implements JsonTag {
    private static final long serialVersionUID = 1L;

    public List<T> data;
    public List<T> list;
    public int page;
    public int count;
    public int limit;
}
