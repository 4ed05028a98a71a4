/*
 * An InputFilter that marks each inserted newline with a NewlineSpan. NewlineSpan is a
 * SubscriptSpan variant that lowers the baseline by the full font ascent. filter rebuilds the
 * inserted range one character at a time. When the range contains no newline it returns null, and
 * the framework keeps the source text as typed.
 */
package com.evnotra.doctor.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SubscriptSpan;

public class NewlineSubscriptFilter implements InputFilter {

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
      int dend) {
    SpannableStringBuilder builder = new SpannableStringBuilder();
    boolean found = false;
    char ch;
    // Characters are appended one by one, so spans already on source are not copied into the
    // builder.
    for (; start < end; start++) {
      ch = source.charAt(start);
      if (ch == '\n') {
        SpannableString newlineStr = new SpannableString(String.valueOf(ch));
        Parcel parcel = Parcel.obtain();
        parcel.writeString("\n");
        NewlineSpan span = new NewlineSpan(parcel);
        parcel.recycle();
        newlineStr.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(newlineStr);
        found = true;
      } else {
        builder.append(ch);
      }
    }
    if (found) {
      return builder;
    }
    // Returning null tells the framework to accept the original replacement text unchanged.
    return null;
  }

  public static class NewlineSpan extends SubscriptSpan {

    public static final Parcelable.Creator<NewlineSpan> CREATOR = new Parcelable.Creator<NewlineSpan>() {
      @Override
      public NewlineSpan createFromParcel(Parcel parcel) {
        return new NewlineSpan(parcel);
      }

      @Override
      public NewlineSpan[] newArray(int i) {
        return new NewlineSpan[i];
      }
    };

    public NewlineSpan() {
    }

    @Override
    public void updateDrawState(TextPaint tp) {
      // ascent is negative, so subtracting it lowers the baseline by the full ascent. For example,
      // an ascent of -30 adds 30.
      tp.baselineShift -= (int) tp.ascent();
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
      textPaint.baselineShift -= (int) textPaint.ascent();
    }

    public NewlineSpan(Parcel src) {
      super(src);
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
  }
}
