/*
 * Screen where a consultation price is set in whole yuan. onCreate wires the toolbar's save button
 * and a text watcher, then fetches the stored price. The server value is 100 times the yuan shown,
 * so 5000 appears as 50 and entering 50 sends 5000. The watcher revalidates every edit through
 * updateTip, which sets the submittable flag that savePrice checks before sending.
 */
package com.evnotra.doctor.ui.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.http.DoctorApi;
import com.evnotra.doctor.http.ErrorHandlingObserver;
import com.evnotra.doctor.ui.base.SimpleToolBarActivity;
import com.evnotra.doctor.util.SoftKeyboardUtil;
import com.evnotra.lib.utilandview.utils.ToastUtil;
import com.google.gson.JsonElement;

/**
 * @desc: 设置问诊价格
 */
public class SetPriceActivity extends SimpleToolBarActivity {

    @BindView(R.id.et_price)
    EditText etPrice;
    @BindView(R.id.tv_tip1)
    TextView tvTip1;
    @BindView(R.id.tv_tip2)
    TextView tvTip2;
    @BindView(R.id.tv_tip3)
    TextView tvTip3;
    @BindView(R.id.tv_tip4)
    TextView tvTip4;

    /**
     * True only while the last non-empty input lay between 10 and 1000 inclusive; only updateTip
     * writes it.
     */
    private boolean submittable;

    public static void start(Context context) {
        Intent intent = new Intent(context, SetPriceActivity.class);
        // Starting an activity from a non-activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPriceInput();
        loadPrice();
    }

    private void initPriceInput() {
        initToolbar();
        etPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String price = s.toString();
                // Clearing the field leaves submittable and the tip as they were; savePrice
                // rejects the empty text on its own.
                if (TextUtils.isEmpty(price)) {
                    return;
                }

                int p = Integer.parseInt(price);
                updateTip(p);
            }
        });

    }

    //加载已有价格
    private void loadPrice() {
        DoctorApi.fetchPrice(this).subscribe(new ErrorHandlingObserver<JsonElement>() {
            @Override
            public void onNext(JsonElement jsonElement) {
                super.onNext(jsonElement);
                // The setText below fires the watcher, so a loaded price also runs updateTip and
                // can enable saving without any typing. Integer division truncates, so 1550
                // becomes 15, and values under 100 leave the field empty.
                int price = jsonElement.getAsJsonObject().get("price").getAsInt();
                if (price >= 100) {
                    etPrice.setText(String.valueOf(price / 100));
                }
            }
        });
    }

    private void initToolbar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        toolbar.setTitle("问诊价格设置");
        // tvRight comes from the base toolbar and may be absent, so each use of it is
        // null-checked.
        if (tvRight != null) {
            tvRight.setText("保存");
            tvRight.setTextColor(Color.parseColor("#999999"));
            tvRight.setOnClickListener(view -> {
                savePrice();
                SoftKeyboardUtil.hideSoftKeyboard(this, tvRight);
            });
        }
    }

    private void savePrice() {
        String price = etPrice.getText().toString().trim();
        // Nothing is sent, and no message is shown, when the input is empty or outside 10 to 1000.
        if (submittable && !TextUtils.isEmpty(price)) {
            DoctorApi.setPrice2(this, Integer.parseInt(price) * 100).subscribe(new ErrorHandlingObserver<JsonElement>() {
                @Override
                public void onNext(JsonElement jsonElement) {
                    super.onNext(jsonElement);
                    // price is the text captured when save was tapped, so the toast shows that
                    // value even if the field changed while the request ran.
                    ToastUtil.showToast("保存成功，当前问诊金额为" + price + "元");

                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateTip(int p) {
        // The valid range is inclusive. 9 and 1001 get a red tip and a grey save button, while 10
        // and 1000 restore the grey tip and the blue save button.
        if (p < 10) {
            tvTip1.setText("*问诊金额不能低于10元；");
            tvTip1.setTextColor(Color.parseColor("#FF3B30"));
            submittable = false;
            if (tvRight != null) {
                tvRight.setTextColor(Color.parseColor("#999999"));
            }
        } else if (p > 1000) {
            tvTip1.setText("*问诊金额不能高于1000元；");
            tvTip1.setTextColor(Color.parseColor("#FF3B30"));
            submittable = false;
            if (tvRight != null) {
                tvRight.setTextColor(Color.parseColor("#999999"));
            }
        } else {
            tvTip1.setText("*请输入10到1000之间的数字；");
            tvTip1.setTextColor(Color.parseColor("#666666"));
            submittable = true;
            if (tvRight != null) {
                tvRight.setTextColor(Color.parseColor("#5E7EFF"));
            }
        }
    }

    @Override
    protected int getLayoutResouce() {
        return R.layout.activity_set_price;
    }
}
