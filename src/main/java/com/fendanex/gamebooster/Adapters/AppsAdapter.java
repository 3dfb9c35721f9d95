package com.fendanex.gamebooster.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.model.AllApps;
import com.rey.material.widget.CheckBox;

import java.util.List;

/**
 * Rows of the app-list screen: one check box a stored app, named after it.
 */
public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.ViewHolder> {
    /**
     * Set at construction; every row reads names from this list and its size is the row count.
     */
    public Context mContext;
    public List<AllApps> mApps;
    public OnItemClickListener mListener;
    /**
     * Checked rows by position, so a recycled row shows its own app's state.
     */
    public SparseBooleanArray mChecked = new SparseBooleanArray();

    public interface OnItemClickListener {
        void onItemClick(AllApps data, int position, View itemView, long id);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox mCheckBox;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root of app_list_item must be the CheckBox itself; any other root fails this
            // cast.
            mCheckBox = (CheckBox) itemView;
        }
    }

    public AppsAdapter(Context context, List<AllApps> apps) {
        mContext = context;
        mApps = apps;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.app_list_item, parent, false));
    }

    /**
     * A tap toggles the check box first, so the listener sees the new state.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AllApps app = mApps.get(position);
        holder.mCheckBox.setText(app.getName());
        // A position never tapped reads false from the array, so new rows start unchecked.
        holder.mCheckBox.setCheckedImmediately(mChecked.get(position));
        holder.mCheckBox.setOnClickListener(v -> {
            // The box has already toggled itself, so the stored state matches what the row shows.
            mChecked.put(position, holder.mCheckBox.isChecked());
            mListener.onItemClick(app, position, v, getItemId(position));
        });
    }

    @Override
    public int getItemCount() {
        return mApps.size();
    }
}
