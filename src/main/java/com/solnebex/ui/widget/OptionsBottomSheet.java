/*
 * Builds a bottom sheet from a list of OptionItem. onCreateView inflates the container, then adds
 * one row per item, in list order, with its icon, optional tint and title.
 */
package com.solnebex.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.solnebex.R;
import com.solnebex.model.OptionItem;

import java.util.ArrayList;

/**
 * A bottom sheet listing options (icon tinted with the option's colour, and title), used as a
 * legend of the screen's icons.
 */
public class OptionsBottomSheet extends BottomSheetDialogFragment {

    private ArrayList<OptionItem> options = new ArrayList<>();

    /**
     * The framework recreates fragments through this constructor, and options then stays the empty
     * default, so a recreated sheet shows no rows.
     */
    public OptionsBottomSheet() {
    }

    public OptionsBottomSheet(Context context, ArrayList<OptionItem> options) {
        if (options != null) {
            // The caller's list is kept by reference; a null list leaves the empty default.
            this.options = options;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_options, container, false);
        for (OptionItem option : options) {
            // Inflated with attachToRoot false so the row gets the container's layout params, then
            // added explicitly below.
            View row = inflater.inflate(R.layout.row_option, layout, false);
            ImageView icon = row.findViewById(R.id.imgOptionIcon);
            icon.setImageResource(option.getIcon());
            if (!TextUtils.isEmpty(option.getColor())) {
                try {
                    // MULTIPLY scales each icon pixel by the colour; for example, "#FF0000" keeps
                    // only the red channel of each pixel.
                    icon.setColorFilter(Color.parseColor(option.getColor()), PorterDuff.Mode.MULTIPLY);
                } catch (IllegalArgumentException ignored) {
                    // An unreadable colour leaves the icon as it is.
                }
            }
            ((TextView) row.findViewById(R.id.txtOptionTitle)).setText(option.getTitle());
            layout.addView(row);
        }
        return layout;
    }
}
