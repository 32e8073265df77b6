/*
 * Renders a list of spec entries as tappable labels and tracks the selection by writing a checked
 * flag on the entries themselves, in the same list the caller passed in. Tapping a label marks
 * only that entry checked, then rebinds every row so each label redraws from its flag. A tap
 * elsewhere on a row goes to the optional ItemClickListener, which must be set before rows are
 * bound.
 */
package com.example.loveamall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.loveamall.R;
import com.example.loveamall.bean.ShowItemsResult;
import com.example.loveamall.view.ItemClickListener;

import java.util.List;

public class ItemLayoutAdapter extends RecyclerView.Adapter{

    boolean enabled = false;

    List<ShowItemsResult.DataBean.ItemSkusBean> items;
    private ItemClickListener listener;
    String label;
    private Context context;
    private String selectedName;


    public ItemLayoutAdapter(List<ShowItemsResult.DataBean.ItemSkusBean> items, Context context,String label) {
        this.items = items;
        this.context = context;
        this.label = label;
    }
    /**
     * The listener is read during binding, so rows bound before this call get no row click handler
     * until they are bound again.
     */
    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guige_layout, parent, false);
        return new SpecViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof SpecViewHolder) {
            final SpecViewHolder specViewHolder = (SpecViewHolder) holder;
            if (items.get(position) != null) {
                specViewHolder.nameView.setText(items.get(position).getName());
            }
            if (listener != null) {
                // getAdapterPosition is read at click time, so the listener gets the row's current
                // position even if the list shifted after binding.
                specViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(specViewHolder.itemView, specViewHolder.getAdapterPosition());
                    }
                });
            }
            //点击后只选中当前规格
            specViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This handler uses the position captured at bind time. The full rebind below
                    // runs binding again, which refreshes the captured value for every row.
                    selectedName = items.get(position).getName();
                    // Clearing every other entry leaves exactly one checked: tapping index 2 of
                    // four entries sets the flags to false, false, true, false.
                    for (int i = 0;i < items.size();i ++) {
                        if (position == i) {
                            items.get(i).setChecked(true);
                        } else {
                            items.get(i).setChecked(false);
                        }
                    }
                    // A full rebind is needed because both the old and the new selection change
                    // appearance, and they may be any two rows.
                    notifyDataSetChanged();
                }
            });
            // Both branches set the background and the text color, so a recycled view never keeps
            // the previous row's look.
            if (items.get(position).isChecked()) {
                specViewHolder.nameView.setBackgroundResource(R.drawable.item_select);
                specViewHolder.nameView.setTextColor(Color.parseColor("#FB542A"));
            } else {
                specViewHolder.nameView.setBackgroundResource(R.drawable.item_select_no);
                specViewHolder.nameView.setTextColor(Color.parseColor("#898989"));
            }

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class SpecViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;

        public SpecViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_spec);
        }
    }



}
