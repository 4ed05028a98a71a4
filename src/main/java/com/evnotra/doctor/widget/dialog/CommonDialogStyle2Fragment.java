/*
 * Configures a two-button confirmation dialog with a title, a message and an optional close
 * button. The builder-style setters store each text either as a string or as a resource id. initUI
 * reads them once when the view is created and prefers a non-zero resource id, so all settings
 * must be made before the view exists. An empty left text hides the left button and gives the
 * right button the middle background, which is how the setSingleButton variants produce a
 * single-button dialog. Both buttons dismiss first and then report which side was tapped.
 */
package com.evnotra.doctor.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnotra.doctor.R;

/**
 * 自定义风格对话框：有取消按钮
 */

public class CommonDialogStyle2Fragment extends CartoonStyledDialogFragment {
    private String title = "";
    private String leftButtonText = "取消";
    private String rightButtonText = "确定";
    /**
     * Each text has a string field and a resource-id field. Every setter clears the other field of
     * the pair, so the last call wins.
     */
    private CharSequence message = "";

    private int titleRes = 0;
    private int messageRes = 0;
    private int leftButtonTextRes = 0;
    private int rightButtonTextRes = 0;
    /**
     * 0 means the color from the layout is kept.
     */
    private int leftButtonTextColor;
    private int rightButtonTextColor;
    private boolean isShowExitBtn = false;


    private onDialogButtonClickListener clickListener;

    private DialogInterface.OnDismissListener onDismissListener;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common_style2, container, false);
        initUI(inflater.getContext(), view);
        return view;
    }

    public CommonDialogStyle2Fragment setTitle(String title) {
        this.title = title;
        this.titleRes = 0;
        return this;
    }

    public CommonDialogStyle2Fragment setTitle(int resId) {
        this.titleRes = resId;
        this.title = "";
        return this;
    }

    public CommonDialogStyle2Fragment setMessage(CharSequence message) {
        this.messageRes = 0;
        this.message = message;
        return this;
    }

    public CommonDialogStyle2Fragment setMessage(int resId) {
        this.messageRes = resId;
        this.message = "";
        return this;
    }

    public CommonDialogStyle2Fragment setLeftButtonText(String text) {
        this.leftButtonTextRes = 0;
        this.leftButtonText = text;
        return this;
    }

    public CommonDialogStyle2Fragment setLeftButtonText(int resId) {
        this.leftButtonTextRes = resId;
        this.leftButtonText = "";
        return this;
    }

    public CommonDialogStyle2Fragment setLeftButtonTextColor(int color) {
        leftButtonTextColor = color;
        return this;
    }

    public CommonDialogStyle2Fragment setRightButtonText(String text) {
        this.rightButtonTextRes = 0;
        this.rightButtonText = text;
        return this;
    }

    public CommonDialogStyle2Fragment setRightButtonText(int resId) {
        this.rightButtonTextRes = resId;
        this.rightButtonText = "";
        return this;
    }

    public CommonDialogStyle2Fragment setRightButtonTextColor(int color) {
        rightButtonTextColor = color;
        return this;
    }


    /**
     * 单按钮样式
     *
     * @param btnText      按钮文字
     * @param btnTextColor 按钮文字颜色
     * @param listener     点击回调
     */
    public CommonDialogStyle2Fragment setSingleButton(String btnText, int btnTextColor, onDialogButtonClickListener listener) {
        // Clearing the left text is what makes initUI hide the left button.
        setLeftButtonText("");
        setRightButtonText(btnText);
        setRightButtonTextColor(btnTextColor);
        setOnDialogButtonClickListener(listener);
        return this;
    }

    public CommonDialogStyle2Fragment setSingleButton(String btnText, onDialogButtonClickListener listener) {
        // Passing color 0 keeps the right button's color from the layout.
        setSingleButton(btnText, 0, listener);
        return this;
    }

    public CommonDialogStyle2Fragment setSingleButton(int btnTextRes, int btnTextColor, onDialogButtonClickListener listener) {
        setLeftButtonText("");
        setRightButtonText(btnTextRes);
        setRightButtonTextColor(btnTextColor);
        setOnDialogButtonClickListener(listener);
        return this;
    }

    public CommonDialogStyle2Fragment setSingleButton(int btnTextRes, onDialogButtonClickListener listener) {
        setSingleButton(btnTextRes, 0, listener);
        return this;
    }

    public CommonDialogStyle2Fragment setShowExitBtn(boolean isShowExitBtn) {
        this.isShowExitBtn = isShowExitBtn;
        return this;
    }


    /**
     * A non-zero resource id wins over the string. For example, txtRes 0 with txt "OK" yields
     * "OK".
     */
    private CharSequence getText(Context context, CharSequence txt, int txtRes) {
        return txtRes != 0 ? context.getString(txtRes) : txt;
    }

    private void initUI(Context context, View view) {
        ImageButton ibExit = (ImageButton) view.findViewById(R.id.ib_exit);
        // The close button and the message view are null-checked, so the code works with layouts
        // that lack them. The close button only dismisses and never calls clickListener.
        if (ibExit != null) {
            if (isShowExitBtn) {
                ibExit.setVisibility(View.VISIBLE);
                ibExit.setOnClickListener(v -> dismiss());
            } else {
                ibExit.setVisibility(View.GONE);
            }
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(getText(context, title, titleRes));
        // The title view is hidden when the title resolves to no text.
        if (tvTitle.getText().length() == 0) {
            tvTitle.setVisibility(View.GONE);
        }

        TextView tvMessage = (TextView) view.findViewById(R.id.tv_content);
        if (tvMessage != null) {
            tvMessage.setText(getText(context, message, messageRes));
        }


        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        // Skipped when the color is 0, so the layout's color stays.
        if (rightButtonTextColor != 0) {
            tvRight.setTextColor(rightButtonTextColor);
        }
        tvRight.setText(getText(context, rightButtonText, rightButtonTextRes));
        // The right button reports isCancelButton false, and dismiss runs before the callback.
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onButtonClick(CommonDialogStyle2Fragment.this, false);
            }
        });

        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        if (leftButtonTextColor != 0) {
            tvLeft.setTextColor(leftButtonTextColor);
        }
        CharSequence leftText = getText(context, leftButtonText, leftButtonTextRes);
        // With a single button, for example setSingleButton("OK", l), the left text is empty. The
        // left view becomes GONE and the right view uses confirm_button_middle instead of
        // confirm_button_right.
        if (TextUtils.isEmpty(leftText)) {
            tvLeft.setVisibility(View.GONE);
            tvRight.setBackgroundResource(R.drawable.confirm_button_middle);
        } else {
            tvLeft.setVisibility(View.VISIBLE);
            tvRight.setBackgroundResource(R.drawable.confirm_button_right);
        }
        tvLeft.setText(leftText);
        // The left button reports isCancelButton true, also after dismissing.
        tvLeft.setOnClickListener(v -> {
            dismiss();
            if (clickListener != null) {
                clickListener.onButtonClick(CommonDialogStyle2Fragment.this, true);
            }
        });
    }


    public interface onDialogButtonClickListener {
        void onButtonClick(CommonDialogStyle2Fragment dialogFragment, boolean isCancelButton);
    }


    public void setOnDialogButtonClickListener(onDialogButtonClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including button taps and the close button, and then forwards
        // to the stored listener.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    /**
     * The listener is called after the fragment's own onDismiss handling.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }
}
