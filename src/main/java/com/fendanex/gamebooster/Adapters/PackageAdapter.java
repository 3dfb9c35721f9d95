/*
 * Fills a RecyclerView with SelectedApps rows, each showing a name and an icon decoded from a
 * Base64 string. A tap starts AnimatedActivity in a fresh task, passing a shrunken icon and the
 * package name with a shared-element transition on the icon, and then finishes the host activity.
 * A long press on the last row moves that app's stored records back to AllApps and deletes them
 * from SelectedApps. The adapter keeps the list reference it was given, so removals also change
 * the caller's list.
 */
package com.fendanex.gamebooster.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fendanex.gamebooster.R;
import com.fendanex.gamebooster.activities.AnimatedActivity;
import com.fendanex.gamebooster.model.AllApps;
import com.fendanex.gamebooster.model.SelectedApps;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {
    /**
     * Adapter positions index straight into this list, so it must not be changed elsewhere without
     * notifying the adapter.
     */
    public List<SelectedApps> mSelectedApps;
    public Activity mActivity;

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mImage;
        public TextView mTitle;
        public ImageView mClose;


        public ViewHolder(View itemView) {
            super(itemView);
            mImage = itemView.findViewById(R.id.image);
            mTitle = itemView.findViewById(R.id.name);
            mClose = itemView.findViewById(R.id.close);
        }

    }

    public PackageAdapter(Activity activity, List<SelectedApps> selectedApps) {
        mActivity = activity;
        mSelectedApps = selectedApps;
    }

    @Override
    public PackageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false gives the row its layout params while leaving the
        // attaching to RecyclerView.
        View itemView = inflater.inflate(R.layout.rv_item_layout, parent, false);
        return new PackageAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PackageAdapter.ViewHolder holder, int position) {
        holder.mTitle.setText(mSelectedApps.get(position).getName());
        // A string that is not valid Base64 makes stringToBitMap return null, which leaves the
        // icon empty.
        holder.mImage.setImageBitmap(stringToBitMap(mSelectedApps.get(position).getImage()));
        ImageView im = holder.mImage;

        holder.itemView.setOnClickListener(v-> {

            // The lambda keeps the position from bind time, so this check stops an index past the
            // end of a list that has since shrunk from throwing.
            if (position <= mSelectedApps.size() - 1) {
                Intent intent = new Intent(mActivity, AnimatedActivity.class);
                // The icon is scaled to 30% before it goes into the Intent, which keeps the extra
                // small.
                intent.putExtra("IMAGE", compressImage(mSelectedApps.get(position).getImage()));
                intent.putExtra("PACKAGE", mSelectedApps.get(position).getPackagename());
                // Together with finish below, these flags clear the current task, so this screen
                // is not left behind the launched activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mActivity.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, im, ViewCompat.getTransitionName(im)).toBundle());
                mActivity.finish();
            }
        });

        // Only the last entry may be removed. Returning true consumes the long click, so the tap
        // that ends the press does not also launch the app.
        holder.itemView.setOnLongClickListener(v-> {
            if (position == mSelectedApps.size() - 1) {
                removeAt(position);
            } else {
                Toast.makeText(mActivity, "Apps can only be removed from end", Toast.LENGTH_SHORT).show();
            }
            return true;

        });
    }



    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mSelectedApps == null ? 0 : mSelectedApps.size();
    }

    /**
     * Every stored SelectedApps row with this package name is copied into a new AllApps record and
     * then deleted, so duplicates each produce their own AllApps entry.
     */
    public void removeAt(int position) {
        List<SelectedApps> selectedApps = SelectedApps.find(SelectedApps.class, "packagename = ?", mSelectedApps.get(position).getPackagename());

        for (SelectedApps app : selectedApps) {
            AllApps allApps = new AllApps(app.getName(), app.getPackagename(), app.getFirstinstalldate(), app.getImage());
            allApps.save();
            app.delete();
        }
        // The name is read before the entry is removed from the list, since afterwards the
        // position may be past its end.
        Toast.makeText(mActivity, "Removed: " + mSelectedApps.get(position).getName(), Toast.LENGTH_SHORT).show();
        mSelectedApps.remove(position);
        notifyItemRemoved(position);
        // Rebinding from position onward refreshes the positions that the click listeners of later
        // rows captured.
        notifyItemRangeChanged(position, mSelectedApps.size());
    }



    /**
     * Invalid Base64 raises an exception, which is caught here; BitmapFactory also returns null
     * for bytes it cannot decode.
     */
    public Bitmap stringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Nothing here catches errors, so a bad string or an undecodable image makes the call throw
     * inside the click listener.
     */
    public String compressImage(String encodedImage) {
        byte[] imageAsBytes = Base64.decode(encodedImage, Base64.DEFAULT);
        Bitmap currentBitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
        // The int casts truncate: a 200x120 icon becomes 60x36, and a side under 4 pixels becomes
        // 0, which createScaledBitmap refuses.
        int scaleWidth = (int) (currentBitmap.getWidth() * 0.3);
        int scaleHeight = (int) (currentBitmap.getHeight() * 0.3);
        Bitmap b = Bitmap.createScaledBitmap(currentBitmap, scaleWidth, scaleHeight, true);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        b.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
    }
}
