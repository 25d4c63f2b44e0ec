/*
 * Binds each row's list of Uris to three image slots and reports taps with the row, the slot and
 * the holder's slot-to-view map. That map is a SparseArray<ImageView> keyed 0 to 2, the type
 * ImageWatcher.show takes for its thumbnails. replaceData swaps the whole list and insertItems
 * appends to it, both on the list passed to the constructor.
 */
package com.ixbedex.YyPro.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixbedex.YyPro.R;

import java.util.List;

/** Rows of three images, one row for each list of Uris. */
public class DomeAdapter extends RecyclerView.Adapter<DomeAdapter.ViewHolder> {

    /**
     * The order fixes the slot numbers: iv_1 is slot 0, iv_3 slot 2.
     */
    private static final int[] IMAGE_IDS = {R.id.iv_1, R.id.iv_2, R.id.iv_3};

    private final Context context;
    private final List<List<Uri>> list;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItem(int position, int index, SparseArray<ImageView> imageViews);
    }

    public DomeAdapter(Context context, List<List<Uri>> list) {
        this.context = context;
        this.list = list;
    }

    public List<Uri> getItem(int position) {
        return list.get(position);
    }

    public void replaceData(List<List<Uri>> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void insertItems(List<List<Uri>> data) {
        int start = list.size();
        list.addAll(data);
        // Only the appended range is announced: 4 rows plus 2 gives notifyItemRangeInserted(4, 2).
        notifyItemRangeInserted(start, data.size());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_dome, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        List<Uri> uris = list.get(position);
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            ImageView imageView = holder.imageViews.get(i);
            // A row with fewer than three Uris hides the spare slots; INVISIBLE keeps their space
            // so columns stay aligned. Uris past the third are not shown.
            if (i >= uris.size()) {
                imageView.setVisibility(View.INVISIBLE);
                continue;
            }
            // Needed because a reused holder may carry a slot hidden for a shorter row.
            imageView.setVisibility(View.VISIBLE);
            // A failed load shows a_moren_fang.
            Glide.with(context).load(uris.get(i)).error(R.drawable.a_moren_fang).into(imageView);
            // The lambda needs an effectively final copy of i.
            final int index = i;
            imageView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItem(holder.getAdapterPosition(), index, holder.imageViews);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SparseArray<ImageView> imageViews = new SparseArray<>();

        ViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < IMAGE_IDS.length; i++) {
                imageViews.put(i, itemView.findViewById(IMAGE_IDS[i]));
            }
        }
    }
}
