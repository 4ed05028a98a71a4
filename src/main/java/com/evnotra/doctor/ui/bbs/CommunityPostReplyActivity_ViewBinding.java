/*
 * Fills CommunityPostReplyActivity's three view fields from the inflated layout in the constructor
 * and sets them back to null in unbind. The base binding handles the views of the parent class.
 */
package com.evnotra.doctor.ui.bbs;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.evnotra.doctor.widget.imageselector.ImageSelectView;

public class CommunityPostReplyActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private CommunityPostReplyActivity target;

    @UiThread
    public CommunityPostReplyActivity_ViewBinding(CommunityPostReplyActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with an error naming the field when the id is missing from the layout
        // or the view has a different type.
        target.mQuoteTextView = Utils.findRequiredViewAsType(source, R.id.post_reply_quote_tv, "field 'mQuoteTextView'", TextView.class);
        target.img_select = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'img_select'", ImageSelectView.class);
        target.mContentEdt = Utils.findRequiredViewAsType(source, R.id.post_reply_content_edt, "field 'mContentEdt'", EditText.class);
    }

    @Override
    public void unbind() {
        CommunityPostReplyActivity target = this.target;
        // A second unbind throws, because target is already null after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mQuoteTextView = null;
        target.img_select = null;
        target.mContentEdt = null;

        super.unbind();
    }
}
