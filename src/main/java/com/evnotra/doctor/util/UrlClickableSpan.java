/*
 * Span that opens its URL through CommonActivity when tapped and draws the linked text in a fixed
 * color with no underline. The context given to the constructor is held and used to open the page.
 */
package com.evnotra.doctor.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evnotra.doctor.ui.other.CommonActivity;

public class UrlClickableSpan extends ClickableSpan {
  private String url;
  private Context context;

  public UrlClickableSpan(Context context,String url) {
    this.url = url;
    this.context = context;
  }

  @Override
  public void onClick(View widget) {
    CommonActivity.openUrl(context, url);
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    ds.setColor(Color.parseColor("#507DAE"));
    ds.setUnderlineText(false);

  }
}
