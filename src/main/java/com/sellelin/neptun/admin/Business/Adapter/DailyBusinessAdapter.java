/*
 * Shows a list of sites as tappable cards in a RecyclerView, each row giving a site's name and its
 * total cost after a rupee sign. Rows are bound by position straight from the list passed in. Each
 * row's holder hooks its card's click to the ItemClick callback, which receives the SiteData
 * behind that row.
 */
package com.sellelin.neptun.admin.Business.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.R;
import com.sellelin.neptun.admin.Business.Model.SiteData;

import java.util.List;

public class DailyBusinessAdapter extends RecyclerView.Adapter<DailyBusinessAdapter.ViewHolder> {

    /**
     * Stored by reference and read on every bind and count, so changes to this list show only
     * after the RecyclerView is notified.
     */
    private List<SiteData> data;
    private Context context;
    private ItemClick itemClick;

    public DailyBusinessAdapter(List<SiteData> data, Context context, ItemClick itemClick) {
        this.data = data;
        this.context = context;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public DailyBusinessAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // so the row's layout params come from it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_site_business, parent, false);
        return new DailyBusinessAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DailyBusinessAdapter.ViewHolder holder, int position) {
        holder.tv_site_name.setText(data.get(position).getSiteName());
        // The symbol comes from string resources and is joined with a space, so a total cost of
        // 250 shows as the symbol followed by " 250".
        holder.tv_site_business.setText(context.getString(R.string.rupee_symbol) + " " + data.get(position).getTotalCost());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder  extends RecyclerView.ViewHolder {
        TextView tv_site_name, tv_site_business;
        CardView cv_main;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_site_business = itemView.findViewById(R.id.tv_site_business);
            tv_site_name = itemView.findViewById(R.id.tv_site_name);

            cv_main = itemView.findViewById(R.id.cv_main);
            // The row's position is read at click time, so the site handed over matches the row as
            // currently laid out; a tap is ignored while the row has no position.
            cv_main.setOnClickListener((v)-> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION)
                    itemClick.onRowClick(data.get(getAdapterPosition()));
            });
        }
    }

    /**
     * Implemented by the screen that owns the list; it gets the SiteData of the tapped row.
     */
    public interface ItemClick {
        void onRowClick(SiteData data);
    }
}
