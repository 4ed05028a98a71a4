/*
 * Extends the base activity binding to bind BBSMorePostActivity's post list and send-post button,
 * failing fast if either id is missing from the layout. unbind nulls these two fields and then
 * runs the base unbind; a second call throws IllegalStateException.
 */
package com.evnotra.doctor.ui.bbs;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class BBSMorePostActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private BBSMorePostActivity target;

    @UiThread
    public BBSMorePostActivity_ViewBinding(BBSMorePostActivity target, View source) {
        super(target, source);
        this.target = target;
        target.lrv1 = Utils.findRequiredViewAsType(source, R.id.lrv1, "field 'lrv1'", LRecyclerView.class);
        target.btnSendPost = Utils.findRequiredViewAsType(source, R.id.btn_send_post, "field 'btnSendPost'", ImageButton.class);
    }

    @Override
    public void unbind() {
        BBSMorePostActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lrv1 = null;
        target.btnSendPost = null;

        // The base bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}
