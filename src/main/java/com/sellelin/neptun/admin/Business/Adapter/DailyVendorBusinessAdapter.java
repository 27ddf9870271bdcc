/*
 * Lists vendors in a RecyclerView, showing each vendor's name and total cost after a rupee sign.
 * It reuses the site row layout and attaches no click handling, so rows are display-only.
 */
package com.sellelin.neptun.admin.Business.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Business.Model.VendorData;

import java.util.List;

public class DailyVendorBusinessAdapter extends RecyclerView.Adapter<DailyVendorBusinessAdapter.ViewHolder> {

    private List<VendorData> data;
    private Context context;

    public DailyVendorBusinessAdapter(List<VendorData> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public DailyVendorBusinessAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With the site row layout, the vendor name goes into the view whose id is meant for the
        // site name.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_site_business, parent, false);
        return new DailyVendorBusinessAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyVendorBusinessAdapter.ViewHolder holder, int position) {
        holder.tv_site_name.setText(data.get(position).getName());
        // The total cost string is shown as given, after the rupee symbol and a space, e.g. the
        // symbol then " 40".
        holder.tv_site_business.setText(context.getString(R.string.rupee_symbol) + " " + data.get(position).getTotalCost());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder  extends RecyclerView.ViewHolder {
        TextView tv_site_name, tv_site_business;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_site_business = itemView.findViewById(R.id.tv_site_business);
            tv_site_name = itemView.findViewById(R.id.tv_site_name);
        }
    }
}
