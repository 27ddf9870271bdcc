package com.sellelin.neptun.Manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.neptun.R;
import com.sellelin.neptun.app.User;

import java.util.List;

/**
 * The type Supervisor list adapter.
 */
public class SupervisorListAdapter extends RecyclerView.Adapter<SupervisorListAdapter.ViewHolder> {

    /**
     * The Data.
     */
    private List<User> data;
    /**
     * The Context.
     */
    private Context context;

    /**
     * Instantiates a new Supervisor list adapter.
     *  @param data     the data
     * @param context  the context
     */
    public SupervisorListAdapter(List<User> data, Context context) {
        // The list is stored by reference, not copied, and getItemCount reads it on every call.
        this.data = data;
        this.context = context;

    }


    @NonNull
    @Override
    public SupervisorListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. Passing parent still
        // lets the row layout's params apply.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.row_supervisor, parent, false);
        return new SupervisorListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SupervisorListAdapter.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows. A null list would
        // throw NullPointerException here.
        return data.size();
    }


    /**
     * The type View holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The Tv supervisor name.
         */
        TextView tv_supervisor_name;
        /**
         * The Tv supervisor username.
         */
        TextView tv_supervisor_username;
        /**
         * The Tv contact.
         */
        TextView tv_contact;
        /**
         * The Tv share.
         */
        TextView tv_share;
        /**
         * The Sw status.
         */
Switch sw_status;
        /**
         * Instantiates a new View holder.
         *
         * @param itemView the item view
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Row views are looked up once per holder. Each ID must exist in row_supervisor, or
            // its field is null.
            tv_supervisor_name = itemView.findViewById(R.id.tv_supervisor_name);
            tv_supervisor_username = itemView.findViewById(R.id.tv_supervisor_username);
            tv_contact = itemView.findViewById(R.id.tv_contact);
            tv_share = itemView.findViewById(R.id.tv_share);
            sw_status = itemView.findViewById(R.id.sw_status);
        }
    }


}
