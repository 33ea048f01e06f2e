package com.solnebex.adapter;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wires a row's taps for the adapters whose rows carry action views and a "More" view: a tap on the
 * row or on an action view reports that view with the row's position; a tap on the "More" view opens
 * a menu of options and reports the chosen option's id (1..n, or the ids given) in place of the position.
 */
final class RowActions {

    interface OnRowAction {
        void onRowAction(View view, int row, int reported);
    }

    private RowActions() {
    }

    static void wire(final RecyclerView.ViewHolder holder, final int moreId, final String[] options,
                     final int[] optionIds, final OnRowAction action, int... actionIds) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final int row = holder.getBindingAdapterPosition();
                if (row == RecyclerView.NO_POSITION) {
                    return;
                }
                if (view.getId() != moreId) {
                    action.onRowAction(view, row, row);
                    return;
                }
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                for (int i = 0; i < options.length; i++) {
                    popup.getMenu().add(Menu.NONE, optionIds == null ? i + 1 : optionIds[i], i + 1, options[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        action.onRowAction(view, row, menuItem.getItemId());
                        return true;
                    }
                });
                popup.show();
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.itemView.findViewById(moreId).setOnClickListener(click);
        for (int id : actionIds) {
            holder.itemView.findViewById(id).setOnClickListener(click);
        }
    }
}
