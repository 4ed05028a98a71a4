/*
 * A ListView adapter for doctor cards that shows at most three doctors at first, plus a footer
 * that switches between three and all of them. getCount returns the count field rather than the
 * list size, so toggle changes the number of visible rows by rewriting count. The footer is built
 * once, by the first addAll that holds more than three doctors. Each row shows the avatar, title,
 * hospital and section, skills, a price in yuan and a consult count, and a tap opens that doctor's
 * user space.
 */
package com.evnotra.doctor.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.DoctorListBean;
import com.evnotra.doctor.ui.userspace.UserSpaceActivity;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 医生列表
 */
public class DoctorListAdapter extends BaseAdapter {

    private final Context mContext;
    private final ListView mListView;
    private List<DoctorListBean.ListBean> doctorList;
    private TextView footView;
    /**
     * Number of rows reported to the ListView. addAll sets it to the full size, and toggle sets it
     * to 3 or to the full size.
     */
    private int count;
    /**
     * Holds the state the next toggle will apply. When false, toggle collapses to three rows and
     * then sets it to true.
     */
    private boolean isShowAll = false;

    public DoctorListAdapter(Context context, ListView listView) {
        mContext = context;
        this.mListView = listView;
        // doctorList is still null at this point, so no footer is created here; addAll creates it.
        initFootView();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // i is below count, and count never exceeds the list size, so the lookup stays in range.
        final DoctorListBean.ListBean bean = doctorList.get(i);

        ViewHolder holder;
        // A recycled row reuses its holder from the tag instead of inflating and searching the
        // layout again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_doctor_consult, null);
            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.rank = convertView.findViewById(R.id.tv_rank);
            holder.hospital = convertView.findViewById(R.id.tv_hospital);
            holder.intro = convertView.findViewById(R.id.tv_intro);
            holder.price = convertView.findViewById(R.id.tv_price);
            holder.consultCount = convertView.findViewById(R.id.tv_consult_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideHelper.with(holder.avatar)
                .load(bean.getAvatar())
                .placeholder(R.drawable.lcim_default_avatar_icon)
                .into(holder.avatar);
        holder.name.setText(bean.getUsername());
        holder.rank.setText(bean.getJob_title());
        holder.hospital.setText(bean.getHospital_name() + " " + bean.getSection());
        holder.intro.setText("擅长：" + bean.getSkills());

        // The price is divided by 100 and shown with two decimals after a yuan sign, so 2550
        // becomes 25.50, drawn in orange between black labels.
        DecimalFormat df = new DecimalFormat("0.00");
        holder.price.setText(Html.fromHtml("<font color=#000000>图文咨询&nbsp;&nbsp;<font/><font color=#FF4400>\u00a5"
                + df.format(bean.getPrice() / 100f) + "<font/><font color=#000000>/次<font/>"));
        holder.consultCount.setText("已有" + bean.getProblem_count() + "人咨询");
        // The listener is set again on every bind so a recycled row opens the doctor it now shows.
        convertView.setOnClickListener(view -> UserSpaceActivity.launch(mContext, bean.getUid()));
        return convertView;
    }

    public void addAll(@NonNull List<DoctorListBean.ListBean> data) {
        // Replaces the list rather than appending to it; count starts at the full size before any
        // footer collapses it.
        doctorList = data;
        count = data.size();
        initFootView();
        notifyDataSetChanged();
    }

    private void initFootView() {
        // A footer is made only once, and only when more than three doctors exist.
        if (footView == null && doctorList != null && doctorList.size() > 3) {
            footView = View.inflate(mContext, R.layout.item_hospital_list_foot, null).findViewById(R.id.tv_more);
            // Runs with isShowAll false, which collapses to three rows. With 5 doctors the list
            // shows 3 rows and the footer reads 更多医生(2).
            toggle();
            footView.setOnClickListener(view -> toggle());
            // The TextView itself is added as the list footer.
            mListView.addFooterView(footView);
        }
    }

    @SuppressLint("SetTextI18n")
    private void toggle() {
        if (isShowAll) {
            count = doctorList.size();
            footView.setText("收起");
        } else {
            count = 3;
            footView.setText("更多医生(" + (doctorList.size() - 3) + ")");
        }
        isShowAll = !isShowAll;
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView rank;
        TextView hospital;
        TextView intro;
        TextView price;
        TextView consultCount;
    }
}
