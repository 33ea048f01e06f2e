/*
 * Binds NotificationItem rows with title and message, marking unread ones in bold. Taps and long
 * presses go through one report path that adds the isLongClick flag. Items are appended in pages,
 * cleared as a whole, or swapped one by one by id after a change.
 */
package com.solnebex.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.NotificationItem;

import java.util.ArrayList;

/**
 * Notifications, appended page by page; unread ones have a bold title. A tap reports
 * isLongClick false, a long press true.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, NotificationItem item, int pos, boolean isLongClick);
    }

    private final OnItemClickListener listener;
    private final ArrayList<NotificationItem> items = new ArrayList<>();

    public NotificationAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItems(ArrayList<NotificationItem> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /** Replaces the item that has the same id. */
    public void updateItem(NotificationItem item) {
        // Scans every row and does not stop at the first match, so duplicate ids are all replaced;
        // with no match, nothing is redrawn. Only matching rows are notified, not the whole list.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == item.getId()) {
                items.set(i, item);
                notifyItemChanged(i);
            }
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        // The typeface is set in both states because holders are reused; otherwise a recycled bold
        // title would stay bold after its item was read.
        holder.txtTitle.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.txtMessage.setText(item.getMessage());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle, txtMessage;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtNotificationTitle);
            txtMessage = itemView.findViewById(R.id.txtNotificationMessage);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    report(view, false);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so the tap listener does not also
                    // fire. false is returned when there is no position or listener.
                    return report(view, true);
                }
            });
        }

        private boolean report(View view, boolean isLongClick) {
            // NO_POSITION while the row is being removed; otherwise the item looked up is the one
            // at the row's current position.
            int position = getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return false;
            }
            listener.onItemClick(view, items.get(position), position, isLongClick);
            return true;
        }
    }
}
