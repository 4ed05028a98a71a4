/*
 * Backs a horizontal list of picked images followed by an add tile. data holds the image items
 * plus the add item, and selectedImages holds the matching paths in the same order. addImages,
 * removeImage and clearImages keep the two in step, then updateAddButton re-adds or drops the add
 * tile against maxImages. Tapping the add tile opens the gallery limited to the remaining slots,
 * and the gallery result comes back through the ImageSelector callback into addImages. Tapping an
 * image opens the browser at that position with the on-screen image views.
 */
package com.evnotra.doctor.widget.imageselector;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.evnotra.doctor.R;
import com.evnotra.doctor.common.GlideHelper;
import com.evnotra.doctor.ui.base.BaseRecyclerAdapter;
import com.evnotra.doctor.ui.base.SimpleBaseActivity;
import com.evnotra.doctor.ui.other.imagebrower.ImageBrowerActivity;
import com.evnotra.doctor.util.ImageSelector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ImageSelectAdapter extends BaseRecyclerAdapter<ImageSelectorItem> {
    private ArrayList<String> selectedImages;
    private ImageSelector imageSelector;
    private RecyclerView recyclerView;
    /**
     * The cap on selected images; setMaxImages changes it, and the new value is checked on the
     * next add, remove or clear.
     */
    private int maxImages = 5;
    private OnImgNumListener imgNumListener;

    ImageSelectAdapter(Context context) {
        super(context, Collections.emptyList());
        // The add tile starts as the only item.
        data.add(ImageSelectorItem.createAddItem());
        selectedImages = new ArrayList<>();

        // The context must be a SimpleBaseActivity, or this cast throws.
        initImageSelector((SimpleBaseActivity) context);
    }

    private void initImageSelector(SimpleBaseActivity context) {
        // Gallery results are turned into paths and go through addImages, which applies the
        // remaining-slot cap again.
        imageSelector = ImageSelector.create(context).setOnImageSelectCallBack(files -> {
            List<String> imgList = ImageSelector.toPathList(files);
            addImages(imgList);
        });
    }

    @Override
    protected void bindViewHolder(final BaseViewHolder2 holder, final int curPos) {
        final ImageSelectorItem curItem = data.get(curPos);
        final ImageView ivPhoto = (ImageView) holder.getView(R.id.riv_photo);
        ImageButton ibDel = (ImageButton) holder.getView(R.id.ib_del);
        switch (curItem.type) {
        case 1: { // 图片
            final String imgPath = curItem.text;
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

            GlideHelper.with(context)
                .load(imgPath)
                .placeholder(R.drawable.home_img_entrancedefault)
                .into(ivPhoto);

            ibDel.setVisibility(View.VISIBLE);
            ibDel.setOnClickListener(v -> removeImage(curItem));
            // Images sit before the add tile, so curPos equals the image's index in selectedImages
            // and is used as the browser's start index.
            ivPhoto.setOnClickListener(v -> openImagePreview(curItem, curPos));
        }
        break;
        case 2: { // 添加按钮
            ivPhoto.setImageResource(curItem.iconRes);
            ivPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ibDel.setVisibility(View.GONE);
            ivPhoto.setOnClickListener(v -> {
                // For example, with a cap of 5 and 2 images chosen, the gallery allows 3 more.
                int selectableMaxCount = maxImages - getImages().size();
                imageSelector.setMaxSelectNum(selectableMaxCount);
                imageSelector.openGallery();
            });
        }
        break;
        default:
            break;
        }
    }

    /**
     * 打开图片预览器
     */
    private void openImagePreview(@NonNull ImageSelectorItem item, int startIndex) {
        // Slots for images that are not laid out on screen stay null in this array.
        ImageView[] showOriginalImgs = new ImageView[selectedImages.size()];
        // Only children currently attached to the layout manager are visited.
        for (int i = 0; i < recyclerView.getLayoutManager().getChildCount(); i++) {
            View vChild = recyclerView.getLayoutManager().getChildAt(i);
            int layoutPosition = recyclerView.getChildLayoutPosition(vChild);
            // Positions at or past the image count, such as the add tile, are skipped.
            if (layoutPosition < selectedImages.size()) {
                ImageView ivOriginal = vChild != null ? (ImageView) vChild.findViewById(R.id.riv_photo) : null;
                showOriginalImgs[layoutPosition] = ivOriginal;
            }
        }

        String[] imgPathArray = selectedImages.toArray(new String[selectedImages.size()]);
        ImageBrowerActivity.startBrowser(context, showOriginalImgs, imgPathArray, startIndex);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.community_sendpost_photo_new_item;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // openImagePreview reads this field, so previews need the adapter to be attached first.
        this.recyclerView = recyclerView;
    }

    void removeImage(@NonNull ImageSelectorItem curSelectedImg) {
        // Only image items have a path in selectedImages; other items are just dropped from data.
        if (curSelectedImg.type == 1) {
            selectedImages.remove(curSelectedImg.text);
        }
        // The count is reported before the item leaves data; when it falls below the cap (e.g. 5
        // to 4), updateAddButton appends the add tile again.
        notifyImgNumChanged();
        removeData(curSelectedImg);
    }

    void addImages(@NonNull List<String> imgList) {
        ArrayList<ImageSelectorItem> arrayList = new ArrayList<>();

        //当已选数 + 需要添加的数量 > max 时，只添加到max-已选数 的数据
        int selectableMaxCount = maxImages - selectedImages.size();
        // For example, a cap of 5 with 3 chosen and 4 incoming gives maxIndex 2, so only the first
        // two are added. If the count already exceeds the cap, maxIndex is negative and the loop
        // adds nothing.
        int maxIndex = Math.min(imgList.size(), selectableMaxCount);
        for (int i = 0; i < maxIndex; i++) {
            String img = imgList.get(i);
            arrayList.add(new ImageSelectorItem(img));
        }

        // Both lists take the new entries at the front, so positions in data keep matching indices
        // in selectedImages.
        data.addAll(0, arrayList);
        // Math.max keeps subList from receiving a negative end when maxIndex is negative.
        selectedImages.addAll(0, imgList.subList(0, Math.max(maxIndex, 0)));

        notifyImgNumChanged();
        notifyDataSetChanged();
    }

    private void notifyImgNumChanged() {
        int num = selectedImages.size();
        if (imgNumListener != null) {
            imgNumListener.onImgNum(num);
        }

        updateAddButton(num);
    }

    private void updateAddButton(int imgNum) {
        // contains and remove compare a freshly created add item against data through equals.
        if (imgNum < maxImages && !data.contains(ImageSelectorItem.createAddItem())) {//还可以再添加图片,放回添加按钮
            data.add(ImageSelectorItem.createAddItem());
        } else if (imgNum >= maxImages) {//达到上限了，去掉添加按钮
            data.remove(ImageSelectorItem.createAddItem());
        }
    }

    /**
     * Resets to just the add tile and reports a count of 0.
     */
    void clearImages() {
        data.clear();
        selectedImages.clear();
        data.add(ImageSelectorItem.createAddItem());
        notifyImgNumChanged();
        notifyDataSetChanged();
    }

    @NonNull
    List<String> getImages() {
        // A read-only view over the live list, so it reflects later adds and removes.
        return Collections.unmodifiableList(selectedImages);
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }

    public void setOnImgNumListener(OnImgNumListener listener) {
        imgNumListener = listener;
    }
}
