/*
 * Fills a single-colour triangle spanning the drawable's bounds, with its tip pointing up, down,
 * left or right according to the direction code. Each draw builds a new Paint and rebuilds the
 * path from the current bounds. Calls to setAlpha and setColorFilter have no effect on drawing.
 */
package com.evnotra.doctor.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 三角形
 */
public class TriangleDrawable extends Drawable {
  /**
   * 尖角朝向：12 上，13 下，14 左，其他为右
   */
  @Retention(RetentionPolicy.SOURCE) public @interface ARROWDIRECTION {
  }

  private int color = Color.WHITE;
  /**
   * One of the codes 12, 13 or 14, or any other value, which means right. Set once by the
   * constructor.
   */
  private int direction;

  /**
   * 初始化一个三角形
   *
   * @param direction 尖角朝向
   */
  public TriangleDrawable(@ARROWDIRECTION int direction, int color) {
    this.direction = direction;
    this.color = color;
  }

  @Override
  public void draw(@NonNull Canvas canvas) {
    Paint fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setColor(color);
    fillPaint.setStyle(Paint.Style.FILL);
    canvas.drawPath(buildArrowPath(), fillPaint);
  }

  @Override
  public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
  }

  @Override
  public void setColorFilter(@Nullable ColorFilter colorFilter) {
  }

  @Override
  public int getOpacity() {
    // Reported as translucent because everything outside the triangle stays transparent.
    return PixelFormat.TRANSLUCENT;
  }

  private Path buildArrowPath() {
    // Points are measured from 0 and from right and bottom, so the triangle fills the bounds only
    // when they start at (0,0).
    Rect bounds = getBounds();
    Path path = new Path();
    if (direction == 12) {
      // Tip at the top centre. Bounds (0,0,21,10) give the points (10,0), (0,10) and (21,10),
      // because 21/2 is truncated to 10.
      path.moveTo(bounds.right / 2, 0);
      path.lineTo(0, bounds.bottom);
      path.lineTo(bounds.right, bounds.bottom);
      path.close();
    } else if (direction == 13) {
      path.moveTo(bounds.right / 2, bounds.bottom);
      path.lineTo(0, 0);
      path.lineTo(bounds.right, 0);
      path.close();
    } else if (direction == 14) {
      path.moveTo(0, bounds.bottom / 2);
      path.lineTo(bounds.right, 0);
      path.lineTo(bounds.right, bounds.bottom);
      path.close();
    } else {
      path.moveTo(bounds.right, bounds.bottom / 2);
      path.lineTo(0, 0);
      path.lineTo(0, bounds.bottom);
      path.close();
    }
    return path;
  }
}
