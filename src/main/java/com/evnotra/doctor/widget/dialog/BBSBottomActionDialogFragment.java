/*
 * Builds a bottom action panel with up to three rows of icon buttons: a share row and two action
 * rows. showActionDialog puts the three ActionItem lists into the fragment arguments and shows the
 * dialog. onCreate copies those lists into the member lists. onViewCreated then turns each list
 * into Buttons inside its row and hides any row whose list is empty. Each button keeps its
 * ActionItem as its tag, so the single onClick handler reads the item back and passes it to the
 * registered listener, while the cancel button only dismisses.
 */
package com.evnotra.doctor.widget.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.evnotra.doctor.R;
import com.evnotra.doctor.util.Tools;
import com.evnotra.lib.utilandview.utils.DensityUtil;

import java.util.ArrayList;

/**
 * Desc:论坛--底部操作面板
 */
public class BBSBottomActionDialogFragment extends BaseBottomDialogFragment implements View.OnClickListener {


    // Action Key
    public static final String KEY_ACTION1 = "mAction1List";
    public static final String KEY_ACTION2 = "mAction2List";
    public static final String KEY_SHARE = "mShareList";

    /**
     * The view binding assigns these in onCreateView and sets them back to null on unbind, so they
     * can only be used between onCreateView and onDestroyView.
     */
    @BindView(R.id.ll_share)
    LinearLayout llShare;
    @BindView(R.id.ll_share_box)
    LinearLayout llShareBox;
    @BindView(R.id.ll_action1_box)
    LinearLayout llAction1Box;
    @BindView(R.id.hsl_action1)
    HorizontalScrollView hslAction1;
    @BindView(R.id.ll_action2_box)
    LinearLayout llAction2Box;
    @BindView(R.id.hsl_action2)
    HorizontalScrollView hslAction2;
    Unbinder unbinder;


    /**
     * Filled once in onCreate from the arguments. A null argument list leaves its list empty,
     * which hides the matching row.
     */
    private final ArrayList<ActionItem> mShareList = new ArrayList<>();
    private final ArrayList<ActionItem> mAction1List = new ArrayList<>();
    private final ArrayList<ActionItem> mAction2List = new ArrayList<>();

    /**
     * Kept only on this instance and not in the arguments. It is called for action button clicks,
     * never for the cancel button.
     */
    private OnActionClickListener onActionClickListener;


    /*
     * 显示底部操作对话框
     */
    public static BBSBottomActionDialogFragment showActionDialog(
        FragmentManager fm, @Nullable ArrayList<ActionItem> shareList, @Nullable ArrayList<ActionItem> action1List,
        @Nullable ArrayList<ActionItem> action2List, @Nullable OnActionClickListener listener) {
        // Any of the three lists may be null; a null list is stored as null and skipped by
        // getData.
        BBSBottomActionDialogFragment dialog = new BBSBottomActionDialogFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_SHARE, shareList);
        args.putParcelableArrayList(KEY_ACTION1, action1List);
        args.putParcelableArrayList(KEY_ACTION2, action2List);
        dialog.setArguments(args);

        dialog.setOnActionClickListener(listener);

        Tools.showDialogReplacing(fm, dialog, "BBSBottomActionDialogFragment");

        return dialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before any view is built, so the lists are filled when onViewCreated
        // needs them.
        getData();
    }

    /**
     * Appends rather than replaces, so it depends on being called once per instance, as onCreate
     * does.
     */
    private void getData() {
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<ActionItem> shareList = args.getParcelableArrayList(KEY_SHARE);
            if (shareList != null) mShareList.addAll(shareList);

            ArrayList<ActionItem> action1List = args.getParcelableArrayList(KEY_ACTION1);
            if (action1List != null) mAction1List.addAll(action1List);

            ArrayList<ActionItem> action2List = args.getParcelableArrayList(KEY_ACTION2);
            if (action2List != null) mAction2List.addAll(action2List);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_bbsbottom_action, container, false);
        // Binds the view fields and the cancel click; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rows are filled only here because the container fields stay null until ButterKnife.bind
        // has run in onCreateView.
        setupActionList(llShare, llShareBox, mShareList);
        setupActionList(hslAction1, llAction1Box, mAction1List);
        setupActionList(hslAction2, llAction2Box, mAction2List);

    }


    /**
     * hsl is typed as View because the share row container is a LinearLayout, while the two action
     * rows are HorizontalScrollViews. For example, an empty mAction2List sets hslAction2 to GONE
     * and adds nothing to llAction2Box.
     */
    private void setupActionList(View hsl, LinearLayout llBox, ArrayList<ActionItem> list) {
        hsl.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        addShareItemToView(llBox, list);
    }

    private void addShareItemToView(LinearLayout llBox, ArrayList<ActionItem> list) {
        for (ActionItem item : list) {
            View itemView = getActionButton(item);
            // Each button gets a fixed width of 68dp converted to pixels and wraps its height;
            // null items produce no view and are skipped.
            if (itemView != null) llBox.addView(itemView, new LinearLayout.LayoutParams(DensityUtil.dpToPx(68f), LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Returns null for a null item. Otherwise it puts the icon above the text with a 4dp gap and
     * removes the default background and padding. It stores the item as the tag for onClick. An
     * iconResId of 0 shows no icon.
     */
    @Nullable
    private View getActionButton(@Nullable ActionItem item) {
        View itemView = null;
        if (item != null) {
            Button btn = new Button(getContext());
            btn.setText(item.text);
            btn.setTextSize(11f);
            btn.setTextColor(Color.parseColor("#333333"));
            btn.setGravity(Gravity.CENTER_HORIZONTAL);
            btn.setCompoundDrawablePadding(DensityUtil.dpToPx(4f));
            btn.setCompoundDrawablesWithIntrinsicBounds(0, item.iconResId, 0, 0);
            btn.setBackgroundResource(0);
            btn.setTag(item);
            btn.setOnClickListener(this);
            btn.setPadding(0, 0, 0, 0);
            itemView = btn;
        }
        return itemView;
    }

    /**
     * Connected to R.id.btn_cancel by the view binding; it only closes the dialog and never calls
     * the action listener.
     */
    @OnClick(R.id.btn_cancel)
    protected void doClickCancel() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // The tag is the ActionItem set in getActionButton, and the click is ignored when there is
        // no tag or no listener. The dialog is not dismissed here, so the listener decides whether
        // to close it after an action.
        ActionItem item = ((ActionItem) v.getTag());
        if (item != null && onActionClickListener != null) {
            onActionClickListener.onActionClick(this, v, item);
        }
    }


    public void setOnActionClickListener(OnActionClickListener listener) {
        this.onActionClickListener = listener;
    }


    public interface OnActionClickListener {
        /**
         * Receives this dialog, the tapped button and the ActionItem that button was built from.
         */
        void onActionClick(DialogFragment dialog, @NonNull View itemView, @NonNull ActionItem info);
    }


    /**
     * Parcelable so the lists can be stored in the fragment arguments and rebuilt when the
     * fragment is recreated.
     */
    public static class ActionItem implements Parcelable {
        public int iconResId;
        public String text;


        public ActionItem() {
        }

        public ActionItem(int iconResId, String text) {
            this.iconResId = iconResId;
            this.text = text;
        }


        /**
         * Reads in the same order writeToParcel writes: the int icon first, then the text.
         * Changing one order without the other mixes up the fields.
         */
        protected ActionItem(Parcel in) {
            iconResId = in.readInt();
            text = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(iconResId);
            dest.writeString(text);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are 0.
            return 0;
        }

        public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
            @Override
            public ActionItem createFromParcel(Parcel in) {
                return new ActionItem(in);
            }

            @Override
            public ActionItem[] newArray(int size) {
                return new ActionItem[size];
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView. A second unbind on the same Unbinder throws
        // IllegalStateException, so each bind must be paired with exactly one unbind.
        unbinder.unbind();
    }
}
