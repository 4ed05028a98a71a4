/*
 * Shows a top-bar search box that starts as a tappable label and expands into a text field with
 * back, clear and search buttons. Tapping the label, typing while it is collapsed, or calling
 * toEditMode swaps the label for the input row and opens the keyboard. The back, clear and search
 * buttons and the keyboard's search key are all reported to one OnButtonClickListener as
 * BUTTON_BACK, BUTTON_CLEAN or BUTTON_SEARCH. The text and the edit field are exposed so callers
 * can read or style them.
 */
package com.evnotra.doctor.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnotra.doctor.R;
import com.evnotra.lib.utilandview.utils.listener.SimpleTextWatcher;

/**
 * 公共topbar 上放搜索框 搜索框可点击后展开搜索编辑框
 */
public class TopBarSearchWidget extends FrameLayout {

    /**
     * Codes passed to onButtonClick to say which control fired.
     */
    public static final int BUTTON_BACK = 1;
    public static final int BUTTON_CLEAN = 2;
    public static final int BUTTON_SEARCH = 3;

    @BindView(R.id.ib_back) ImageButton ibBack;//返回按钮的View
    @BindView(R.id.btn_search) Button btnSearch;//点击搜索按钮的View
    @BindView(R.id.et_search) EditText etSearch;//搜索框的View
    @BindView(R.id.ib_clean) ImageButton ibClean;//清空按钮的View

    @BindView(R.id.tv_front) TextView tvFront;//点击 搜索 展开输入框
    @BindView(R.id.ll_content) LinearLayout llContent;//点击后展开输入框
    private OnButtonClickListener onButtonClickListener;

    public TopBarSearchWidget(Context context) {
        super(context);
        intit(context);
    }

    public TopBarSearchWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        intit(context);
    }

    public TopBarSearchWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intit(context);
    }

    @TargetApi(21)
    public TopBarSearchWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        intit(context);
    }

    private void intit(Context context) {
        inflate(context, R.layout.l_topbar_search_widget, this);
        ButterKnife.bind(this);
        etSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The text is trimmed, so spaces alone count as empty: the clear button stays
                // hidden and the box does not expand.
                String searchKey = s.toString().trim();
                boolean empty = TextUtils.isEmpty(searchKey);
                ibClean.setVisibility(empty ? GONE : VISIBLE);
                //输入框未展开时文字有变化，直接展开输入框
                if (tvFront.getVisibility() == VISIBLE && !empty) {
                    // This also covers setSearchWord with a non-empty word while collapsed, which
                    // expands the box and shows the keyboard.
                    doClickFront();
                }
            }
        });

        //输入法搜索按钮响应
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; other actions return false and keep
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索按钮
                    performButtonClick(BUTTON_SEARCH);
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick(R.id.tv_front)
    protected void doClickFront() {
        //文字框重叠，点击文字框  隐藏文字框  显示搜索框
        tvFront.setVisibility(GONE);
        llContent.setVisibility(VISIBLE);
        // Focus comes first because showSoftInput acts on the focused view.
        etSearch.requestFocus();
        //显示输入法
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);
        imm.showSoftInput(etSearch, 0);
    }

    @OnClick(R.id.ib_back)
    protected void doClickBack() {
        performButtonClick(BUTTON_BACK);
    }

    @OnClick(R.id.btn_search)
    protected void doClickSearch() {
        performButtonClick(BUTTON_SEARCH);
    }

    @OnClick(R.id.ib_clean)
    protected void doClickClean() {
        // Setting "" fires the watcher, which hides the clear button before the listener gets
        // BUTTON_CLEAN.
        etSearch.setText("");
        performButtonClick(BUTTON_CLEAN);
    }

    public void setSearchWord(@Nullable String search) {
        etSearch.setText(search);
        // Puts the cursor after the text; null gives empty text with the cursor at 0.
        etSearch.setSelection(search != null ? search.length() : 0);
    }

    @NonNull
    public String getSearchWord() {
        // Returns "" if etSearch has not been bound yet.
        return etSearch != null ? etSearch.getText().toString() : "";
    }

    /**
     * 获取输入框 用于个性化处理
     *
     * @return EditText
     */
    @NonNull
    public EditText getSearchEditText() {
        return etSearch;
    }

    public void toEditMode() {
        // Posted so the expansion and keyboard request run on a later main-thread turn, or once
        // the view is attached.
        post(new Runnable() {
            @Override
            public void run() {
                doClickFront();
            }
        });
    }

    /**
     * 执行事件
     *
     * @param which button
     */
    private void performButtonClick(int which) {
        // With no listener set, the controls only change the widget's own state, such as clearing
        // the text.
        if (onButtonClickListener != null) {
            onButtonClickListener.onButtonClick(which);
        }
    }

    public void addTextChangedListener(TextWatcher watcher) {
        // A null watcher is ignored; any other runs alongside the widget's own watcher on
        // etSearch.
        if (watcher != null) {
            etSearch.addTextChangedListener(watcher);
        }
    }

    /**
     * 设置点击事件
     *
     * @param onButtonClickListener 点击对象
     */
    public void setOnButtonClickListener(@Nullable OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    public interface OnButtonClickListener {

        void onButtonClick(int which);
    }
}
