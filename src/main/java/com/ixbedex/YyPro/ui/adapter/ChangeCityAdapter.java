/*
 * Shows the provinces in a RecyclerView and marks one row by colour. The adapter works on the list
 * it is given, which replaceData empties and refills in place. index picks the marked row, and a
 * tap reports the row's current position to the listener without changing index, so the caller
 * decides which row to mark.
 */
package com.ixbedex.YyPro.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbedex.YyPro.R;
import com.ixbedex.YyPro.bean.ChangeCityBean;

import java.util.List;

/** The provinces, the one at index marked. */
public class ChangeCityAdapter extends RecyclerView.Adapter<ChangeCityAdapter.ViewHolder> {

    private final Context context;
    private final List<ChangeCityBean> list;
    /**
     * -1 marks no row.
     */
    private int index = -1;
    private OnRecyclerItemListener onRecyclerItemListener;

    public interface OnRecyclerItemListener {
        void onItemClick(View view, int position);
    }

    public ChangeCityAdapter(Context context, List<ChangeCityBean> list) {
        this.context = context;
        this.list = list;
    }

    public ChangeCityBean getItem(int position) {
        return list.get(position);
    }

    /**
     * Does not notify; the colours change only after the caller refreshes the rows.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public void replaceData(List<ChangeCityBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnRecyclerItemListener(OnRecyclerItemListener onRecyclerItemListener) {
        this.onRecyclerItemListener = onRecyclerItemListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_change_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        boolean chosen = position == index;
        holder.tvName.setText(list.get(position).getProv());
        // The marked row gets the accent background with white text, others the CC background with
        // normal text; both are set on every bind because holders are reused.
        holder.tvName.setBackgroundColor(ContextCompat.getColor(context, chosen ? R.color.colorAccent : R.color.colorCC));
        holder.tvName.setTextColor(ContextCompat.getColor(context, chosen ? R.color.colorWhite : R.color.colorText));
        holder.itemView.setOnClickListener(v -> {
            if (onRecyclerItemListener != null) {
                // Read at tap time so inserts and removals since binding are counted; it can be
                // RecyclerView.NO_POSITION while the row is being removed.
                onRecyclerItemListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
