/*
 * Binds a list of SiteEntity rows to row_site views and reports taps through ClickListener. The
 * list and the listener arrive in the constructor and are not reassigned later. Each ViewHolder
 * looks up the tapped entity in that list when the click happens.
 */
package com.sellelin.neptun.admin.view_site;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.R;
import com.sellelin.neptun.database.site.SiteEntity;

import java.util.List;

public class ViewSiteAdapter extends RecyclerView.Adapter<ViewSiteAdapter.ViewHolder> {
    private List<SiteEntity> data;
    private Context context;

    private ClickListener listener;

    /**
     * The list is stored by reference, not copied. Changes made to it elsewhere appear only after
     * the adapter is notified.
     */
    public ViewSiteAdapter(List<SiteEntity> data, Context context, ClickListener listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the layout params from row_site apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_site, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // RecyclerView supplies a position from 0 to getItemCount() - 1.
        SiteEntity site = data.get(position);
        holder.tv_site_name.setText(site.getSite_name());
        holder.tv_site_address.setText(site.getSite_name());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * ViewSiteActivity implements this. It is called from the row's click handler on the main
     * thread with the tapped entity.
     */
    interface ClickListener {
        void onItemClick(SiteEntity site);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_site_name, tv_site_address;


        ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_site_name = itemView.findViewById(R.id.tv_site_name);
            tv_site_address = itemView.findViewById(R.id.tv_site_address);

            itemView.setOnClickListener((view) ->
            {
                // The position is read at click time, not bind time, so the tapped entity follows
                // later changes to the list. A tap is ignored while the row has no position.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(data.get(getAdapterPosition()));
                }
            });
        }
    }
}
