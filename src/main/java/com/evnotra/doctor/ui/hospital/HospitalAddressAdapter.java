/*
 * A ListView adapter for hospital campus addresses and phone numbers. When there are more than two
 * addresses it shows two and adds a footer that switches between two and all. As in the doctor
 * list, getCount returns count, which toggle rewrites, and the footer is built once, by the first
 * addAll with more than two entries. Tapping a row opens a map app chooser searching for that
 * address.
 */
package com.evnotra.doctor.ui.hospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.entity.HospitalDetailBean;
import com.evnotra.lib.utilandview.utils.ToastUtil;

import java.util.List;

public class HospitalAddressAdapter extends BaseAdapter {

    private Context mContext;
    private ListView mListView;
    private List<HospitalDetailBean.LocaltionBean> addressInfos;
    private TextView footView;
    /**
     * Rows reported to the ListView: the full size after addAll, or 2 or the full size after
     * toggle.
     */
    private int count;
    private boolean isShowAll = false;

    public HospitalAddressAdapter(Context context, ListView listView) {
        mContext = context;
        this.mListView = listView;
        // addressInfos is null here, so no footer is created until addAll.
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

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final HospitalDetailBean.LocaltionBean bean = addressInfos.get(i);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_hospital_address, null);
            holder.address = convertView.findViewById(R.id.tv_address);
            holder.phone = convertView.findViewById(R.id.tv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.address.setText(bean.getAddr());
        holder.phone.setText(bean.getPhone());
        // Rebinding the click on every bind keeps a recycled row pointed at its current address.
        convertView.setOnClickListener(view -> showMap(bean.getAddr()));
        return convertView;
    }

    public void addAll(@NonNull List<HospitalDetailBean.LocaltionBean> data) {
        addressInfos = data;
        count = data.size();
        initFootView();
        notifyDataSetChanged();
    }

    private void initFootView() {
        // A footer is added once, and only when more than two addresses exist.
        if (footView == null && addressInfos != null && addressInfos.size() > 2) {
            View footLayout = View.inflate(mContext, R.layout.item_hospital_list_foot, null);
            footView = (TextView) footLayout.findViewById(R.id.tv_more);
            // The first toggle collapses the list. With 4 addresses it shows 2 rows and the footer
            // reads 更多院区(2).
            toggle();
            footView.setOnClickListener(view -> toggle());
            // The whole inflated footer layout is attached here, not just its TextView.
            mListView.addFooterView(footLayout);
        }
    }

    @SuppressLint("SetTextI18n")
    private void toggle() {
        if (isShowAll) {
            count = addressInfos.size();
            footView.setText("收起");
        } else {
            count = 2;
            footView.setText("更多院区(" + (addressInfos.size() - 2) + ")");
        }
        isShowAll = !isShowAll;
        notifyDataSetChanged();
    }

    private void showMap(String address) {
        // Empty addresses are ignored, so such a row does nothing when tapped.
        if (!TextUtils.isEmpty(address)) {
            // A geo URI with a 0,0 position and an encoded q parameter asks map apps to search for
            // the address text.
            Uri mapUri = Uri.parse("geo:0,0?q=" + Uri.encode(address));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW);
            Intent chooser = Intent.createChooser(mapIntent, "请选择地图应用");
            mapIntent.setData(mapUri);
            // Checks whether any app can handle the map intent; if none can, a toast is shown
            // instead of starting the chooser.
            if (mapIntent.resolveActivity(mContext.getPackageManager()) != null) {
                mContext.startActivity(chooser);
            } else {
                ToastUtil.showToast("未安装地图应用");
            }
        }
    }

    static final class ViewHolder {
        TextView address;
        TextView phone;
    }
}
