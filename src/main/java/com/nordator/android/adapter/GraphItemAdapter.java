/*
 * Supplies the five graph options, from none to feelings, to a spinner, taking text and icon
 * resources at the same index from parallel arrays. The closed spinner view uses the blue or white
 * icons and text colour chosen in the constructor. The drop-down list always uses the white
 * selector drawables. One option can be disabled through setUnselectable, which refreshes the list
 * and feeds isEnabled.
 */
package com.nordator.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordator.android.R;

/**
 * Adapter for graph items in the spinner. Represents what can be seen on the graph.
 */
public class GraphItemAdapter extends BaseAdapter {

    /**
     * The four arrays are parallel: index i in each describes the same option, so they must keep
     * the same length and order.
     */
    int[] optionStrings = new int[]{
            R.string.graph_none,
            R.string.graph_usage,
            R.string.graph_ahi,
            R.string.graph_leak,
            R.string.graph_feelings};

    int[] blueStatics = new int[]{
            R.drawable.ic_graph_none_blue,
            R.drawable.ic_graph_usage_blue,
            R.drawable.ic_graph_ahi_blue,
            R.drawable.ic_graph_leak_blue,
            R.drawable.ic_graph_feelings_blue
    };

    int[] whiteStatics = new int[]{
            R.drawable.ic_graph_none_white,
            R.drawable.ic_graph_usage_white,
            R.drawable.ic_graph_ahi_white,
            R.drawable.ic_graph_leak_white,
            R.drawable.ic_graph_feelings_white
    };

    int[] whiteSelectors = new int[]{
            R.drawable.graph_white_none,
            R.drawable.graph_white_usage,
            R.drawable.graph_white_ahi,
            R.drawable.graph_white_leak,
            R.drawable.graph_white_feelings
    };

    /**
     * Index of the option to disable; 0 disables nothing, because isEnabled keeps position 0
     * enabled.
     */
    int unselectable = 0;

    int[] statics;
    /**
     * Drop-down rows always use the white selector drawables, whatever colour the constructor
     * picks.
     */
    int[] selector = whiteSelectors;
    int staticTextColor;

    public GraphItemAdapter(boolean isBlue) {
        // Stores a colour resource ID, which getView resolves to a colour.
        this.staticTextColor = isBlue? R.color.graph_blue: R.color.white;
        this.statics = isBlue? blueStatics: whiteStatics;


    }

    public void setUnselectable(int index) {
        unselectable = index;
        notifyDataSetChanged();
    }

    @Override public int getCount() {
        return optionStrings.length;
    }

    /**
     * Returns the option's string resource ID, not its text.
     */
    @Override public Integer getItem(int position) {
        return optionStrings[position];
    }

    @Override public long getItemId(int position) {
        return 0;
    }

    @Override public boolean isEnabled(int position) {
        // Position 0 stays enabled even if chosen as unselectable; after setUnselectable(2), only
        // position 2 is disabled.
        return position == 0 || position != unselectable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_graph_item, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.graph_item_image);
        TextView text = (TextView) convertView.findViewById(R.id.graph_item_text);

        // Colour, icon and text are set on every call, so a recycled row never keeps another
        // option's values.
        text.setTextColor(parent.getResources().getColor(staticTextColor));
        icon.setImageResource(statics[position]);
        text.setText(optionStrings[position]);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_graph_item, parent, false);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.graph_item_image);
        TextView text = (TextView) convertView.findViewById(R.id.graph_item_text);
        icon.setImageResource(selector[position]);
        text.setText(optionStrings[position]);

        // Mirrors isEnabled on the row view so the disabled option appears disabled in the list.
        convertView.setEnabled(isEnabled(position));

        return convertView;
    }
}
