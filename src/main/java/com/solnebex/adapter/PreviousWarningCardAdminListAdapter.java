/*
 * Binds WarningCard rows with the student's name, a card kind derived from the first letter of the
 * card type, and a processed or pending status. A tap is reported as the card at that row. Rows
 * accumulate through addItems until clearItems empties them.
 */
package com.solnebex.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solnebex.R;
import com.solnebex.model.WarningCard;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Warning or appreciation cards for the admin, appended page by page; a tap opens the card.
 */
public class PreviousWarningCardAdminListAdapter extends RecyclerView.Adapter<PreviousWarningCardAdminListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, WarningCard item);
    }

    private final OnItemClickListener listener;
    private final ArrayList<WarningCard> cards = new ArrayList<>();

    public PreviousWarningCardAdminListAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Appends; null adds nothing but still redraws the whole list.
     */
    public void addItems(ArrayList<WarningCard> items) {
        if (items != null) {
            cards.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        cards.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_warning_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WarningCard card = cards.get(position);
        holder.txtStudentName.setText(card.getStudentName());
        // Locale.ENGLISH keeps upper-casing independent of the device language, so a type such as
        // "appreciation" becomes "APPRECIATION".
        String type = card.getCardType() == null ? "" : card.getCardType().toUpperCase(Locale.ENGLISH);
        // Only a type starting with A counts as appreciation; any other value, including null or
        // empty, is shown as a warning card.
        holder.txtCardType.setText(type.startsWith("A") ? "Appreciation card" : "Warning card");
        holder.txtStatus.setText(card.isProcessed() ? "Processed" : "Pending");
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtStudentName, txtCardType, txtStatus;

        ViewHolder(View itemView) {
            super(itemView);
            txtStudentName = itemView.findViewById(R.id.txtCardStudentName);
            txtCardType = itemView.findViewById(R.id.txtCardType);
            txtStatus = itemView.findViewById(R.id.txtCardStatus);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card is looked up at tap time from the current position, so a removed
                    // row (NO_POSITION) or a null listener ignores the tap.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(view, cards.get(position));
                    }
                }
            });
        }
    }
}
