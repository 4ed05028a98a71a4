/*
 * Shows hospital information as key and value rows, each value checked after layout to see whether
 * it wraps. As soon as one value takes more than one line, a footer is added once, and it switches
 * every value between single-line and full text. Line counts are read in a posted runnable because
 * they are known only after the TextView has been laid out. Taps on the footer or on any row flip
 * the shared isShowAll flag and rebind the rows.
 */
package com.evnotra.doctor.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.HospitalDetailBean;

import java.util.List;

public class HospitalInfosAdapter extends BaseAdapter {

    private Context mContext;
    private ListView mListView;
    private List<HospitalDetailBean.InformationBean> informations;
    private TextView footView;
    /**
     * Set once a value is found to wrap and never reset; it enables the footer and the single-line
     * switching.
     */
    private boolean needShowAll = false;
    /**
     * True means values are drawn single-line. It starts true, so values collapse as soon as the
     * footer appears.
     */
    private boolean isShowAll = true;

    public HospitalInfosAdapter(Context context, ListView listView) {
        mContext = context;
        this.mListView = listView;
    }

    @Override
    public int getCount() {
        return informations == null ? 0 : informations.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final HospitalDetailBean.InformationBean bean = informations.get(i);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_hospital_infos, null);
            holder.key = convertView.findViewById(R.id.tv_key);
            holder.value = convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.key.setText(bean.getKey_name());
        holder.value.setText(bean.getKey_val());
        if (!needShowAll) {
            // The check is posted because getLineCount is only valid after layout. Rows keep
            // checking until the first multi-line value is found.
            holder.value.post(() -> {
                if (holder.value.getLineCount() > 1) {
                    needShowAll = true;
                    initFootView();
                }
            });
        }
        // Until a wrapping value is found, no line limit is set, so every row shows its full text.
        if (needShowAll) {
            holder.value.setSingleLine(isShowAll);
        }
        return convertView;
    }

    public void addAll(@NonNull List<HospitalDetailBean.InformationBean> data) {
        informations = data;
        notifyDataSetChanged();
    }

    private synchronized void initFootView() {
        // Several posted checks can fire, so the early return keeps the footer to a single
        // instance.
        if (footView != null) return;
        View footLayout = View.inflate(mContext, R.layout.item_list_foot_expand, null);
        footView = footLayout.findViewById(R.id.tv_more);
        footView.setOnClickListener(view -> toggle());
        // Any row tap also toggles, matching the footer.
        mListView.setOnItemClickListener((parent, view, position, id) -> toggle());
        mListView.addFooterView(footLayout);
        // Rebinds the rows so setSingleLine takes effect now that needShowAll is true.
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    private void toggle() {
        // The label matches the state being entered: 收起 when values expand, 展开全文 when they
        // collapse.
        if (isShowAll) footView.setText("收起");
        else footView.setText("展开全文");
        isShowAll = !isShowAll;
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        TextView key;
        TextView value;
    }
}
