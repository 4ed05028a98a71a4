/*
 * ImageSelectAdapter calls this with the selected count after adding, removing or clearing images.
 */
package com.evnotra.doctor.widget.imageselector;

/**
 * 添加删除图片都返回当前数量的监听
 */
public interface OnImgNumListener {
    void onImgNum(int num);
}
