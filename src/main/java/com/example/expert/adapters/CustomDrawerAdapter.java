/*
 * Feeds an ExpandableListView from a list of client menus. Each menu is a group, and its
 * child-menu list supplies that group's children. Group and child rows share one layout, whose
 * root is a TextView showing the menu's name. The adapter keeps the caller's list and reads it on
 * every call, so counts and rows follow what the list holds when the view asks.
 */
package com.example.expert.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.expert.http.model.ClientUserMenuResponse;

import java.util.List;

/**
 * The drawer's menus: groups are the menus, children their child menus.
 */
public class CustomDrawerAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * Layout inflated for both group and child rows. Its root must be a TextView, because bindRow
	 * casts the inflated view to one.
	 */
	private int layoutResourceId;
	/**
	 * Held as given, not copied. Changes to this list show up the next time the view asks for
	 * counts or rows.
	 */
	private List<ClientUserMenuResponse.UserMenu.ClientMenu> menus;

	public CustomDrawerAdapter(Context context, int layoutResourceId,
			List<ClientUserMenuResponse.UserMenu.ClientMenu> menus) {
		mContext = context;
		this.layoutResourceId = layoutResourceId;
		this.menus = menus;
	}

	@Override
	public int getGroupCount() {
		return menus.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A menu without a child list has no children.
		return menus.get(groupPosition).getChildMenuListss() != null ? menus
				.get(groupPosition).getChildMenuListss().size() : 0;
	}

	@Override
	public ClientUserMenuResponse.UserMenu.ClientMenu getGroup(int groupPosition) {
		return menus.get(groupPosition);
	}

	@Override
	public ClientUserMenuResponse.UserMenu.ClientMenu.ChildMenu getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this does no null check. Callers must only ask for children
		// that the count reported, which means children of menus that have a child list.
		return menus.get(groupPosition).getChildMenuListss().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so a child's id is the same in every group. hasStableIds
		// returning false tells the list not to rely on them across data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return bindRow(convertView, parent, getGroup(groupPosition).getMenuName());
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return bindRow(convertView, parent, getChild(groupPosition, childPosition).getChildMenuName());
	}

	/**
	 * Reuses convertView when the list hands one back; otherwise it inflates the row layout
	 * without attaching it, because the list attaches it. It then sets the one text.
	 */
	private View bindRow(View convertView, ViewGroup parent, String text) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
		}
		((TextView) convertView).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row accepts clicks. Returning false would keep child clicks from reaching
		// the list's child-click handling.
		return true;
	}
}
