/*
 * Shows a full-screen list of countries and regions read from a bundled JSON asset and hands the
 * tapped entry to a callback. Gson parses the entries; the first nine form a pinned header under
 * the index label 热, and the rest fill the lettered list through AreaCodeAdapter. One launch
 * variant takes any callback, and the other builds a callback that writes the chosen code, with a
 * plus sign in front, into a given TextView. A tap reports the entry and closes the dialog only
 * when a callback is set.
 */
package com.evnotra.lib.utilandview.dialog.areacodepicker;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.evnotra.lib.utilandview.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

public class AreaCodeSelectorFragment extends DialogFragment {
    /**
     * Both views are set in findView during onCreateView and used in onViewCreated, which runs
     * afterwards.
     */
    TextView tvTitle;
    IndexableLayout indexableLayout;

    private AreaCodeSelectorFragment.OnCountrySelected onCountrySelected;

    public static void launch(FragmentManager manager, @Nullable AreaCodeSelectorFragment.OnCountrySelected onCountrySelected) {
        AreaCodeSelectorFragment fragment = new AreaCodeSelectorFragment();
        fragment.setOnCountrySelected(onCountrySelected);
        fragment.show(manager, "AreaCodeSelectorFragment");
    }

    public static void launch(FragmentManager manager, @NonNull TextView toTextView) {
        AreaCodeSelectorFragment fragment = new AreaCodeSelectorFragment();
        fragment.setOnCountrySelected(new OnCountrySelected() {
            @Override
            public void onCountrySelected(CountryEntity country) {
                toTextView.setText("+" + country.getCode());
            }
        });
        fragment.show(manager, "AreaCodeSelectorFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // requestFeature has to come before super.onActivityCreated, because that call sets the
        // dialog's content view, and window features cannot be requested after that.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // A transparent background together with MATCH_PARENT in both directions lets the layout
        // fill the whole screen.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setWindowAnimations(R.style.WindowStyle_Anim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.l_area_code_selector, container, false);
        findView(root);
        return root;
    }

    private void findView(View v) {
        tvTitle = (TextView) v.findViewById(R.id.tv_title);
        indexableLayout = (IndexableLayout) v.findViewById(R.id.il_1);
        v.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        tvTitle.setText("选择国家和地区");

        indexableLayout.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL);
        // The divider drawable goes onto the inner RecyclerView returned by getRecyclerView.
        itemDecoration.setDrawable(ContextCompat.getDrawable(view.getContext(), R.drawable.lin_dividers_gray));
        indexableLayout.getRecyclerView().addItemDecoration(itemDecoration);

        AreaCodeAdapter adapter = new AreaCodeAdapter();
        adapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CountryEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryEntity entity) {
                selectCountry(v, originalPosition, currentPosition, entity);
            }

            public void selectCountry(View v, int originalPosition, int currentPosition, CountryEntity entity) {
                // With no callback set, a tap does nothing and the dialog stays open.
                if (onCountrySelected != null) {
                    onCountrySelected.onCountrySelected(entity);
                    dismiss();
                }
            }
        });
        indexableLayout.setAdapter(adapter);

        ArrayList<CountryEntity> list = new ArrayList<>();
        AssetManager assetManager = view.getContext().getAssets();
        // try-with-resources closes the reader and the asset stream even when parsing fails.
        try (InputStream open = assetManager.open("area_code.json");
             InputStreamReader reader = new InputStreamReader(open)) {
            // The TypeToken keeps the List<CountryEntity> element type at runtime, which would
            // otherwise be lost to erasure.
            List<CountryEntity> temp = new Gson().fromJson(reader, new TypeToken<List<CountryEntity>>() {
            }.getType());
            list.addAll(temp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // the first nine entries are shown as the pinned "hot regions" header
        adapter.setDatas(list.subList(9, list.size()));
        // Both sublists are views of list, and list must hold at least nine entries for these
        // calls: indices 0 to 8 feed the header and 9 to the end feed the main adapter, so with
        // 230 entries the lettered list gets 221.
        SimpleHeaderAdapter<CountryEntity> hotCityAdapter = new SimpleHeaderAdapter<>(adapter,
                "热", "热门地区",
                list.subList(0, 9));
        indexableLayout.addHeaderAdapter(hotCityAdapter);
    }


    public AreaCodeSelectorFragment.OnCountrySelected getOnCountrySelected() {
        return onCountrySelected;
    }

    /**
     * The callback can be replaced after launch, because the field is read only when an item is
     * clicked.
     */
    public void setOnCountrySelected(AreaCodeSelectorFragment.OnCountrySelected onCountrySelected) {
        this.onCountrySelected = onCountrySelected;
    }

    public interface OnCountrySelected {
        void onCountrySelected(CountryEntity country);
    }
}
