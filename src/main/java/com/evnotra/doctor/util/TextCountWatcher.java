/*
 * A TextWatcher that writes a count such as "(12/45)" into a companion TextView after each edit.
 * When the length is within minLength to maxLength inclusive, the count is plain text. Outside
 * that range only the current count is drawn in highlightColor, with the brackets and maximum in
 * hintColor. For example, min 7 and max 45 with 3 characters shows "(3/45)" with the 3
 * highlighted.
 */
package com.evnotra.doctor.util;

import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.evnotra.lib.utilandview.utils.HighlightUtil;
import com.evnotra.lib.utilandview.utils.listener.SimpleTextWatcher;

public class TextCountWatcher extends SimpleTextWatcher {
    private int maxLength = 45;
    private int minLength = 7;
    private TextView textView = null;
    private int hintColor = Color.parseColor("#999999");
    private int highlightColor = Color.parseColor("#FF668C");


    public TextCountWatcher(TextView textView,final int maxLength,final int minLength) {
        // A null view, or a maximum below the minimum, is rejected. Equal values are allowed, and
        // then only that one length shows as plain text.
        if(textView == null || maxLength<minLength){
            throw new IllegalArgumentException("非法参数");
        }
        this.textView = textView;
        this.maxLength = maxLength;
        this.minLength = minLength;
    }

    @Override
    public void afterTextChanged(Editable s) {

        if(s.length()>=minLength&& s.length()<=maxLength) {
            //如果输入字数正确则直接显示(当前字数/最大字数)
            textView.setText("("+s.length() + "/" + maxLength+")");
        }else{
            SpannableStringBuilder hint = HighlightUtil.buildColoredText(new int[]{hintColor,highlightColor,hintColor},
                    new String[]{"(",String.valueOf(s.length()),"/"+maxLength+")"});
            textView.setText(hint);
        }
    }
}
