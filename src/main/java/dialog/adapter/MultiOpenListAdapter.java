/*
 * Binds one row per label in items, highlighting the row whose position in MemoryUidCache holds
 * the current account, and passes name and close taps by position to MultiOpenPanel, which
 * switches to or closes that game. items and the cache must line up by index, because the
 * highlight and the panel's actions both look up the uid at the same position.
 */
package dialog.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.userinfo.UserInfoHolder;
import app.zennorio.ui.MemoryUidCache;
import com.netease.wdsky.gmc.R;

import infopop.MultiOpenPanel;

import java.util.ArrayList;

/**
 * The games of the multi-open tab, one item per running account in MemoryUidCache order: its
 * number, highlighted for the game in use, and a close mark.
 */
public class MultiOpenListAdapter extends RecyclerView.Adapter<MultiOpenListAdapter.ItemHolder> {

    public final Activity activity;
    /**
     * Receives the taps on the items.
     */
    public MultiOpenPanel panelListener;
    /**
     * The labels, "1" to "n".
     */
    public ArrayList<String> items = new ArrayList<>();

    public MultiOpenListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.layout_multi_open, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        holder.nameView.setText(items.get(position));
        // Selected only when the cache's uid at this position equals the current account; with
        // uids [a, b] and account b, row 1 is highlighted and row 0 is not.
        holder.nameView.setSelected(TextUtils.equals(MemoryUidCache.getInstance().getUidAt(position),
                UserInfoHolder.instance.getAccount()));
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no panelListener set, the tap does nothing.
                if (panelListener != null) {
                    panelListener.onItemClick(v, position);
                }
            }
        });
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panelListener != null) {
                    panelListener.onItemClose(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from items alone, not from the cache.
        return items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final View closeView;

        public ItemHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            closeView = itemView.findViewById(R.id.iv_close);
        }
    }
}
