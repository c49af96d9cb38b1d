/*
 * Backs an ExpandableListView from a list of question strings and a map from each question to its
 * answer lines. A group position indexes the header list, and the question text found there is
 * then the key into the map, so every header needs an entry in the map before its children can be
 * counted or read. Rows are inflated once and reused through convertView, with only their text
 * rebound.
 */
package com.telrotra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.telrotra.R;

import java.util.HashMap;
import java.util.List;

/**
 * FAQ list: each question is a group row and each line of its answer a child row.
 */
public class FaqAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;

    public FaqAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.mContext = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children are found by the question text, so two equal questions share one answer list.
        return listDataChild.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with attachToRoot false so the list adds the row itself; a reused
            // convertView skips this and only gets new text.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_group_faq, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_faq_question)).setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_faq, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_faq_answer)).setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Answer lines cannot be selected; tapping a group row is what expands or collapses it.
        return false;
    }
}
