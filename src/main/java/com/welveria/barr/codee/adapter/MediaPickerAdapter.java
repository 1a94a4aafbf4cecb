/*
 * Shows media as thumbnails with checkboxes and handles its own item clicks. Each click adds an
 * item to, or removes it from, a selection capped at maxCount. The adapter owns the selection
 * list, can seed it from an earlier selection, and hands it back through getSelectedMedia.
 * Reaching the cap is reported through OnSelectLimitListener and leaves the selection unchanged.
 */
package com.welveria.barr.codee.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.welveria.barr.codee.R;
import com.welveria.barr.codee.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择器适配器
 */
public class MediaPickerAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    private final int maxCount;
    private final ArrayList<MediaModel> selectedMedia = new ArrayList<>();
    private OnSelectLimitListener listener;

    public MediaPickerAdapter(@Nullable List<MediaModel> data, int count) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        maxCount = count;
    }

    /**
     * The given entries are copied into this adapter's own list, so later changes to the caller's
     * list are not seen here.
     */
    public MediaPickerAdapter(@Nullable List<MediaModel> data, int count, @NonNull ArrayList<MediaModel> selected) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        maxCount = count;
        selectedMedia.clear();
        selectedMedia.addAll(selected);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel model) {
        QMUIRadiusImageView2 imageView = holder.getView(R.id.qiv2_item);
        // Flag 1 shows a fixed audio icon instead of loading the path through Glide.
        if (model.getFlag() == 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_audio);
        }else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(model.getPath()).into(imageView);
        }
        CheckBox checkBox = holder.getView(R.id.cb_item);
        checkBox.clearFocus();
        // The checked state is read from the selection on every bind, because checkbox views are
        // reused across rows. Models are matched with contains.
        checkBox.setChecked(selectedMedia.contains(model));
        TextView videoDuration = holder.getView(R.id.tv_item);
        // Only flag 0 hides the duration; any other flag shows the model's duration text.
        if (model.getFlag() == 0) {
            videoDuration.setVisibility(View.GONE);
        } else {
            videoDuration.setVisibility(View.VISIBLE);
            videoDuration.setText(model.getDuration());
        }
    }

    /**
     * Returns the adapter's own list, so callers see later taps, and their changes show in the
     * checkboxes on the next bind.
     */
    public ArrayList<MediaModel> getSelectedMedia() {
        return selectedMedia;
    }

    public void setOnSelectLimitListener(OnSelectLimitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        MediaModel model = getItem(position);
        if (selectedMedia.contains(model)) {
            selectedMedia.remove(model);
        }else {
            if (maxCount==1&&selectedMedia.size()==maxCount){
                int old=getItemPosition(selectedMedia.get(0));
                selectedMedia.clear();
                notifyItemChanged(old);
            } else if (selectedMedia.size() == maxCount) {
                if (listener != null) {
                    listener.onSelectLimitReached();
                }
                return;
            }
            selectedMedia.add(model);
        }
        notifyItemChanged(position);
    }

    public interface OnSelectLimitListener {

        void onSelectLimitReached();
    }
}
