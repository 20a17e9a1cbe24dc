/*
 * Supplies cells for a grid-style AdapterView: position 0 is a fixed "new action" cell, and each
 * later position shows one action tinted with its color. Grid positions are one ahead of list
 * indexes, so getItem and getItemId subtract one. Both cell kinds report taps to the same listener
 * with the grid position. The listener must treat 0 as the new-action request and subtract one to
 * reach an action.
 */
package com.obmero.personalstats.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmero.personalstats.R;
import com.obmero.personalstats.helpers.SquareTextView;
import com.obmero.personalstats.model.Action;

import java.util.List;

public class LiveMatchActionsAdapter extends BaseAdapter {

    public OnItemClickListener listener = null;

    private List<Action> actionList;

    Context context;

    public LiveMatchActionsAdapter(List<Action> actionList, Context context, OnItemClickListener listener) {

        this.context = context;
        this.listener = listener;
        this.actionList = actionList;
    }

    // Position 0 is the "new action" cell; actions follow from position 1
    @Override
    public int getCount() {
        // The extra cell is the new-action slot, so three actions give four cells.
        return actionList.size()+1;
    }

    @Override
    public Action getItem(int position) {
        if (position > 0){
            return actionList.get(position-1);
        }
        else {
            // Position 0 has no backing Action; callers of getItem must expect null there.
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        if (position > 0) {
            // Position 3 maps to actionList index 2; the id is narrowed to int before widening to
            // long, and position 0 reports id 0.
            return actionList.get(position-1).getId().intValue();
        }
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        if (position == 0){
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A fresh view is inflated on every call and convertView is ignored, so a recycled
            // view of the other cell layout is never reused in the wrong slot.
            convertView = inflater.inflate(R.layout.action_new_grid_item, parent, false);

            SquareTextView button = (SquareTextView) convertView
                    .findViewById(R.id.nombre_accion);

            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });

            return convertView;
        }

        final SquareTextView button;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(R.layout.action_grid_item, parent, false);

        button = (SquareTextView) convertView
                .findViewById(R.id.nombre_accion);
        // getItem is non-null here because position 0 returned earlier.
        button.setText(getItem(position).getName());

        // Same normalization as elsewhere: "FF0000" and "#FF0000" both yield "#FF0000" before
        // parsing.
        String color = "#"+getItem(position).getColor();
        color = color.replace("##","#");

        Drawable background = button.getBackground();

        // wrap then mutate gives this button its own drawable state, so tinting one cell does not
        // recolor other cells sharing the same background resource.
        DrawableCompat.setTint(
                DrawableCompat.wrap(background).mutate(),
                Color.parseColor(color)
        );



        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position);
            }
        });

        return convertView;
    }



    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
