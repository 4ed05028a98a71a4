/*
 * A ListView adapter for hospital service cards. Each card shows an image, a name, the district
 * with a follower count, the first tag, up to three colored feature labels, and a link opened
 * through CommonActivity. When there are more than two services it shows two and adds a footer
 * that switches between two and all. getCount returns count, which toggle rewrites, and the footer
 * is built once, by the first addAll with more than two services.
 */
package com.evnotra.doctor.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.entity.ServiceBean;
import com.evnotra.doctor.ui.other.CommonActivity;

import java.util.List;

public class HospitalServiceAdapter extends BaseAdapter {
    /**
     * Cap on feature labels per card; any extra features are not shown.
     */
    private static final int MAX_FEATURE_NUM=3;

    private Context mContext;
    private ListView mListView;
    private List<ServiceBean> services;
    private TextView footView;
    /**
     * Rows reported to the ListView: the full size after addAll, or 2 or the full size after
     * toggle.
     */
    private int count;
    /**
     * Holds the state the next toggle will apply; false means the next toggle collapses to two
     * rows.
     */
    private boolean isShowAll = false;

    public HospitalServiceAdapter(Context context, ListView listView) {
        mContext = context;
        mListView = listView;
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

    @SuppressLint({"ViewHolder", "SetTextI18n"})
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ServiceBean bean = services.get(i);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_hospital_subscribe, null);
            holder.image = convertView.findViewById(R.id.iv_img);
            holder.title = convertView.findViewById(R.id.tv_title);
            holder.addressFollow = convertView.findViewById(R.id.tv_address_follow);
            holder.featureLayout =convertView.findViewById(R.id.ll_feature);
            holder.tag = convertView.findViewById(R.id.tv_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlideHelper.with(holder.image)
                .load(bean.getService_img())
                .placeholder(R.drawable.lcim_default_avatar_icon)
                .into(holder.image);
        holder.title.setText(bean.getService_name());
        holder.addressFollow.setText(bean.getDistrict() + " | " + bean.getFollow_count() + "人关注");
        List<String> tags = bean.getTags();
        // Only the first tag is shown, and the tag view is hidden when the list is empty so a
        // recycled row does not keep an old tag.
        if (!tags.isEmpty()) {
            String firstTag = tags.get(0);
            holder.tag.setText(firstTag);
            holder.tag.setVisibility(View.VISIBLE);
        } else {
            holder.tag.setVisibility(View.GONE);
        }
        setupFeatures(holder.featureLayout,bean.getFeature());
        String link = bean.getLink();
        // When there is no link the listener is cleared, so a recycled row cannot open a previous
        // service's link.
        if (!TextUtils.isEmpty(link))
            convertView.setOnClickListener(view -> CommonActivity.openUrl(mContext, link));
        else
            convertView.setOnClickListener(null);
        return convertView;
    }

    public void addAll(@NonNull List<ServiceBean> data) {
        services = data;
        count = data.size();
        initFootView();
        notifyDataSetChanged();
    }

    private void initFootView() {
        // A footer is added once, and only when more than two services exist.
        if (footView == null && services != null && services.size() > 2) {
            footView = View.inflate(mContext, R.layout.item_hospital_list_foot, null).findViewById(R.id.tv_more);
            // The first toggle collapses the list. With 5 services it shows 2 rows and the footer
            // reads 更多服务(3).
            toggle();
            footView.setOnClickListener(view -> toggle());
            // The TextView itself is added as the list footer.
            mListView.addFooterView(footView);
        }
    }

    @SuppressLint("SetTextI18n")
    private void toggle() {
        if (isShowAll) {
            count = services.size();
            footView.setText("收起");
        } else {
            count = 2;
            footView.setText("更多服务(" + (services.size() - 2) + ")");
        }
        isShowAll = !isShowAll;
        notifyDataSetChanged();
    }

    static final class ViewHolder {
        ImageView image;
        TextView title;
        TextView addressFollow;
        LinearLayout featureLayout;
        TextView tag;
    }
    private void setupFeatures(LinearLayout featureLayout, List<ServiceBean.FeatureBean> featureBeans) {
        // Old labels are removed first because the layout comes from a recycled row and would
        // otherwise pile up.
        featureLayout.removeAllViews();
        // Takes at most MAX_FEATURE_NUM features: 5 features give 3 labels, and 1 gives 1.
        int loop = Math.min(featureBeans.size(), MAX_FEATURE_NUM);
        for (int i = 0; i < loop; i++) {
            ServiceBean.FeatureBean featureBean = featureBeans.get(i);
            // Inflating with the parent but without attaching gives the label that layout's params
            // before it is added below.
            TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.l_hospital_feature, featureLayout, false);
            textView.setText(featureBean.getName());
            String color = featureBean.getColor();
            // A tint is applied only when a color string is present; Color.parseColor throws on
            // text it cannot parse.
            if (!TextUtils.isEmpty(color)) {
                ViewCompat.setBackgroundTintList(textView, ColorStateList.valueOf(Color.parseColor(color)));
            }
            featureLayout.addView(textView);
        }
    }
}
