/*
 * Parcelable snapshot of an image view's screen position and size, passed through an Intent to the
 * image browser to drive its entry and exit animations. A null view gets a 20 dp square at the
 * screen centre instead.
 */
package com.evnotra.doctor.ui.other.imagebrower;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.evnotra.lib.utilandview.utils.DensityUtil;

/**
 * 记录图片在屏幕中的位置信息
 */
public class ImageLocation implements Parcelable {
    /**
     * Package-private, read directly by ImageBrowerActivity, and filled by fromView or the Parcel
     * constructor.
     */
    int screenX;
    int screenY;
    int width;
    int height;

    @NonNull
    public static ImageLocation fromView(@Nullable ImageView iv) {
        ImageLocation bean = new ImageLocation();
        if (iv != null) {
            int[] location = new int[2];
            // Taken at call time, so the thumbnail must already be laid out when the browser is
            // launched.
            iv.getLocationOnScreen(location);
            bean.screenX = location[0];
            bean.screenY = location[1];
            bean.width = iv.getWidth();
            bean.height = iv.getHeight();
        } else {
            // Fallback centre: half the screen width and half the screen height.
            bean.screenX = DensityUtil.getScreenWidth() / 2;
            bean.screenY = DensityUtil.getScreenHeight() / 2;
            bean.width = DensityUtil.dip2px(20);
            bean.height = DensityUtil.dip2px(20);
        }
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is screenY, screenX, width, height, and the Parcel constructor must read
        // in exactly this order.
        dest.writeInt(this.screenY);
        dest.writeInt(this.screenX);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Empty constructor used by fromView, which fills the fields directly.
     */
    public ImageLocation() {
    }

    protected ImageLocation(Parcel in) {
        this.screenY = in.readInt();
        this.screenX = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    /**
     * Lets Intent extras rebuild the list, as getParcelableArrayListExtra does in the browser.
     */
    public static final Parcelable.Creator<ImageLocation> CREATOR = new Parcelable.Creator<ImageLocation>() {
        @Override
        public ImageLocation createFromParcel(Parcel source) {
            return new ImageLocation(source);
        }

        @Override
        public ImageLocation[] newArray(int size) {
            return new ImageLocation[size];
        }
    };
}
