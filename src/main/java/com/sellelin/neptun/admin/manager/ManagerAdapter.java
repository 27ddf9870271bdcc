/*
 * Shows users as rows, each with a round initial badge, the name and a site name that every bind
 * looks up from the local database. Tapping a row's edit control hands that row's user to the
 * ItemListener. The hosting screen fills the rows through setData and must call setListener before
 * any edit tap, since the click handler calls the listener directly.
 */
package com.sellelin.neptun.admin.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.sellelin.neptun.R;
import com.sellelin.neptun.app.PreferencesUtil;
import com.sellelin.neptun.database.user.UserEntity;
import com.sellelin.neptun.utils.SoleInstance;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ManagerAdapter extends RecyclerView.Adapter<ManagerAdapter.ManagerList> {

    private Context context;
    /**
     * Never null: starts empty, and setData replaces it with a fresh copy.
     */
    private List<UserEntity> data;
    private ItemListener listener;


    public ManagerAdapter(Context context) {
        this.context = context;
        this.data = new ArrayList<>();
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ManagerAdapter.ManagerList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_row, parent, false);
        return new ManagerAdapter.ManagerList(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ManagerAdapter.ManagerList holder, int position) {
        UserEntity managerEntity = data.get(position);
        // getRandomColor picks a new colour on each bind, so a row's badge colour can change when
        // it is rebound; the letter is the first character of the name.
        ColorGenerator generator = ColorGenerator.MATERIAL;
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(String.valueOf(managerEntity.getName().charAt(0)), generator.getRandomColor());
        holder.imageView.setImageDrawable(drawable);
        holder.tvManagerName.setText(managerEntity.getName());

        // A rebound row drops the lookup of the user it showed before, so that result cannot
        // land in it.
        if (holder.siteLookup != null) holder.siteLookup.dispose();
        // Resolves the user's site id to a name off the main thread; if the lookup fails, the row
        // shows the signed-in user's own site name instead.
        SoleInstance.getAppDatabase().siteDao().getSiteNameFromId(managerEntity.getSite_id()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // onSubscribe runs before any result, so the handle is stored in time for
                        // the next bind of this holder to cancel it.
                        holder.siteLookup = d;
                    }

                    @Override
                    public void onSuccess(String s) {
                        holder.tvSiteName.setText(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        holder.tvSiteName.setText(PreferencesUtil.getUsers().getSiteName());
                    }
                });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Empties the previously held list, then keeps a copy of the caller's list, so the caller's
     * own list is never cleared.
     */
    public void setData(List<UserEntity> userList) {
        this.data.clear();
        this.data = new ArrayList<>(userList);
        // Rebinds every visible row, and each rebind starts a new site lookup.
        notifyDataSetChanged();
    }

    /**
     * Row views plus the pending site lookup for the user the row currently shows.
     */
    class ManagerList extends RecyclerView.ViewHolder {
        TextView tvManagerName, tvSiteName, tv_edit;
        ImageView imageView;
        Disposable siteLookup;


        ManagerList(View itemView) {
            super(itemView);
            tvManagerName = itemView.findViewById(R.id.tv_managet_name);
            tvSiteName = itemView.findViewById(R.id.tv_site_name);
            imageView = itemView.findViewById(R.id.image_view);
            tv_edit = itemView.findViewById(R.id.tv_edit);
            tv_edit.setOnClickListener(v -> {
                // getAdapterPosition() gives the row's position at click time, not the position it
                // was bound with; it has none while a data change is being laid out.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.EditClick(data.get(getAdapterPosition()));
                }
            });

        }
    }

    /**
     * Implemented by the hosting screen; EditClick receives the user of the row whose edit control
     * was tapped.
     */
    public interface ItemListener {
        void EditClick(UserEntity managerEntity);
    }
}
