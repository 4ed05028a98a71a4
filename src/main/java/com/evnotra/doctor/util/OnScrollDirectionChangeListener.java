package com.evnotra.doctor.util;

/**
 * DIRECTION_NONE is only an initial state; DirectionOnScrollListener reports only UP or DOWN.
 */
public interface OnScrollDirectionChangeListener {
    /**
     * 用户滚动方向的默认方向
     */
    int DIRECTION_NONE = 0;
    /**
     * 用户向上滑动内容的方向
     */
    int DIRECTION_UP = 1;
    /**
     * 用户向下滑动内容的方向
     */
    int DIRECTION_DOWN = 2;

    /**
     * 滚动方向改变的时候执行此方法
     * <ul>
     * <li>{@link #DIRECTION_NONE}</li>
     * <li>{@link #DIRECTION_UP}</li>
     * <li>{@link #DIRECTION_DOWN} </li>
     * <ul>
     *
     * @param scrollDirection 滚动方向
     *
     */
    void onScrollDirectionChange(int scrollDirection);

}
