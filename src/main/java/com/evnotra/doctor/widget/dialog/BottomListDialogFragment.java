/*
 * Shows a bottom sheet with an optional title, a list of strings and a cancel button.
 * showBottomListDialog stores the title, items, style and checked text in the arguments. onCreate
 * reads them back and picks the row layout from the style. onViewCreated binds an ArrayAdapter,
 * marks the checked row and wires the row clicks. Tapping a row calls the item listener and then
 * dismisses. Both dismiss paths notify the dismiss listener.
 */
package com.evnotra.doctor.widget.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnotra.doctor.R;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.HighlightUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 界面底部的列表对话框
 */
public class BottomListDialogFragment extends BaseBottomDialogFragment {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_item_box)
    ListView lvItemBox;
    private String mTitle;
    private OnDialogDismissListener onDialogDismissListener;

    public static final int ITEM_STYLE_NORMAL = 0;
    public static final int ITEM_STYLE_CHECKABLE = 1;

    public static final String KEY_TITLE = "mTitle";
    public static final String KEY_ITEMS = "mItems";
    public static final String KEY_STYLE = "style";
    public static final String KEY_CHECKED = "checked";

    private ArrayList<String> mItems = new ArrayList<>();
    private int mItemStyle = ITEM_STYLE_NORMAL;
    /**
     * Stays -1 when there are no arguments or the checked text matches no item.
     */
    private int initCheckedPosition = -1;

    private OnListItemClickListener mOnListItemClickListener;
    Unbinder unbinder;


    /**
     * Shortcut with no checked item and the normal row style.
     */
    public static BottomListDialogFragment showBottomListDialog(
        FragmentManager fm,
        @Nullable final String title,
        @NonNull List<String> items,
        @Nullable final OnListItemClickListener listener
    ) {
        return showBottomListDialog(fm, title, items, null, ITEM_STYLE_NORMAL, listener);
    }

    /*
     * 显示底部列表对话框
     */
    public static BottomListDialogFragment showBottomListDialog(
        FragmentManager fm,
        @Nullable final String title,
        @NonNull List<String> items,
        @Nullable final String checked,
        int itemStyle,
        @Nullable final OnListItemClickListener listener
    ) {
        BottomListDialogFragment listDialog = new BottomListDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        // Copies the items into an ArrayList because putStringArrayList only accepts
        // ArrayList<String>.
        args.putStringArrayList(KEY_ITEMS, new ArrayList<>(items));
        args.putInt(KEY_STYLE, itemStyle);
        args.putString(KEY_CHECKED, checked);
        listDialog.setArguments(args);

        listDialog.setOnListItemClickListener(listener);

        Tools.showDialogReplacing(fm, listDialog, "BottomListDialogFragment");

        return listDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getData();
        // Must come after getData because the layout depends on mItemStyle, and before
        // onCreateView because the adapter reads itemLayoutResId there.
        setupItemLayout();
    }

    private void getData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<String> arrayList = bundle.getStringArrayList(KEY_ITEMS);
            if (arrayList != null) {
                mItems.addAll(arrayList);
            }
            // Whenever arguments exist, this replaces any title set earlier through setTitle.
            mTitle = bundle.getString(KEY_TITLE);
            mItemStyle = bundle.getInt(KEY_STYLE, ITEM_STYLE_NORMAL);
            // indexOf returns the first equal item, so items A, B, A with checked A give position
            // 0, and checked B gives 1. Text that matches no item gives -1.
            String checked = bundle.getString(KEY_CHECKED, "");
            initCheckedPosition = mItems.indexOf(checked);
        }
    }

    private void setupItemLayout() {
        // default is grouped with ITEM_STYLE_NORMAL, so any unknown style value, such as 7, uses
        // the plain row layout.
        switch (mItemStyle) {
            default:
            case ITEM_STYLE_NORMAL://普通样式
                itemLayoutResId = R.layout.i_bottom_list_item;
                break;
            case ITEM_STYLE_CHECKABLE://可选择的样式
                itemLayoutResId = R.layout.i_bottom_list_item_check;
                break;

        }
    }

    /**
     * Set only by setupItemLayout. The ArrayAdapter requires each row layout to contain a TextView
     * with id text1.
     */
    private int itemLayoutResId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_bbs_bottom_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A null or empty title hides the title view.
        tvTitle.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        tvTitle.setText(HighlightUtil.toDisplayText(mTitle));

        // The adapter is built directly over mItems, so the rows show the list exactly as getData
        // filled it.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(), itemLayoutResId, R.id.text1, mItems);
        lvItemBox.setAdapter(adapter);
        // Marks the row found in getData as checked in the ListView.
        lvItemBox.setItemChecked(initCheckedPosition, true);
        lvItemBox.setOnItemClickListener((parent, view12, position, id) -> {
            if (mOnListItemClickListener != null) {
                // Passes the row text and position. dismiss runs after the listener, so every row
                // tap closes the dialog, even when no listener is set.
                mOnListItemClickListener.onListItemClick(BottomListDialogFragment.this, view12, ((String) parent.getItemAtPosition(position)), position);
            }
            dismiss();
        });
    }


    /**
     * 点击“取消”按钮
     */
    @OnClick(R.id.btn_cancel)
    protected void doClickCancel() {
        dismiss();
    }

    /**
     * Calls super first, then notifies the dismiss listener. Row taps and the cancel button both
     * end here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDialogDismiss(this);
        }
    }

    /**
     * Sends the same notification when the dialog is dismissed without saving state.
     */
    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDialogDismiss(this);
        }
    }

    /**
     * Has effect only if called after onCreate and before onViewCreated. getData overwrites mTitle
     * from the arguments when they exist, and the title view is filled only once.
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        this.mOnListItemClickListener = listener;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener listener) {
        this.onDialogDismissListener = listener;
    }

    public interface OnListItemClickListener {
        void onListItemClick(DialogFragment dialogFragment, @NonNull View itemView, @Nullable String itemText, int itemPosition);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the bind in onCreateView; calling it twice throws.
        unbinder.unbind();
    }
}
