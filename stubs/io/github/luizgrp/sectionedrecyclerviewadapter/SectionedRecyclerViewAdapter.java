// Stand-in for SectionedRecyclerViewAdapter's SectionedRecyclerViewAdapter: a RecyclerView adapter that
// lays its sections one after another and hands creating and binding rows to the section they belong to.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, which gives each section six view types and handles footers, visibility and
 * loading, failed or empty states, each section here only has view type index*2 for its header and
 * index*2+1 for its items.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int ITEM = 1;
    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    private static int size(StatelessSection s) {
        return (s.hasHeader() ? 1 : 0) + s.getContentItemsTotal();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection s : sections) {
            count += size(s);
        }
        return count;
    }

    /** View type = section index * 2 + HEADER/ITEM. */
    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < sections.size(); i++) {
            StatelessSection s = sections.get(i);
            if (position < size(s)) {
                return i * 2 + (s.hasHeader() && position == 0 ? HEADER : ITEM);
            }
            position -= size(s);
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection s = sections.get(viewType / 2);
        boolean header = viewType % 2 == HEADER;
        View view = LayoutInflater.from(parent.getContext()).inflate(
                header ? s.parameters.headerResourceId : s.parameters.itemResourceId, parent, false);
        return header ? s.getHeaderViewHolder(view) : s.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (StatelessSection s : sections) {
            if (position < size(s)) {
                if (s.hasHeader() && position == 0) {
                    s.onBindHeaderViewHolder(holder);
                } else {
                    s.onBindItemViewHolder(holder, position - (s.hasHeader() ? 1 : 0));
                }
                return;
            }
            position -= size(s);
        }
    }
}
