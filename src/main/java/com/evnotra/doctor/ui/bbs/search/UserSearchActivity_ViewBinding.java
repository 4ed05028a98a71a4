/*
 * Binds UserSearchActivity's search widget and list fields by id after the base binding has run,
 * and releases them on unbind. unbind clears this class's fields before delegating to the base
 * binding, and calling it a second time throws.
 */
package com.evnotra.doctor.ui.bbs.search;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.base.SimpleBaseActivity_ViewBinding;
import com.evnotra.doctor.widget.TopBarSearchWidget;

public class UserSearchActivity_ViewBinding extends SimpleBaseActivity_ViewBinding {
    private UserSearchActivity target;

    @UiThread
    public UserSearchActivity_ViewBinding(UserSearchActivity target, View source) {
        // The base binding runs first, so its views are bound before these two.
        super(target, source);
        this.target = target;

        target.tswTop = Utils.findRequiredViewAsType(source, R.id.tsw_top, "field 'tswTop'", TopBarSearchWidget.class);
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserSearchActivity target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tswTop = null;
        target.rvList = null;

        // The base fields are released last, the reverse of the binding order.
        super.unbind();
    }
}
