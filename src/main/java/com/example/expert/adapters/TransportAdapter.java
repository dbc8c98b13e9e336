/*
 * Shows dashboard items in an expandable list: each top-level DashboardItem is a group row, and
 * the items from its getChilds() are its child rows. The constructor measures the longest text in
 * three columns (name, record count, amount) across all groups and children once. Group and child
 * views both inflate transaction_list_item and size their three TextViews from those widths only
 * when the view is first inflated. Group rows show the dashboard name in white on dark blue, while
 * child rows show the account name in black on pale blue. getGroup returns null, so callers reach
 * group data through getTransportItems.
 */
package com.example.expert.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.example.expert.R;
import com.example.expert.http.model.DashboardItem;

import java.util.HashMap;
import java.util.List;

public class TransportAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private List<DashboardItem> transportItems;
	/**
	 * Longest text length in characters per column: 0 for names, 1 for record counts, 2 for amount
	 * text.
	 */
	private HashMap<Integer, Integer> maxWidth;

	public TransportAdapter(Context aContext, List<DashboardItem> aTransportItems) {
		mContext = aContext;
		this.transportItems = aTransportItems;
		setMaxWidth();
	}

	public void setMaxWidth() {
		maxWidth = new HashMap<Integer, Integer>();
		// With an empty list no keys are added, and the loop below has no items to measure.
		if (transportItems != null && !(transportItems.isEmpty())) {
			maxWidth.put(0, 0);
			maxWidth.put(1, 0);
			maxWidth.put(2, 0);
		}

		// Group names come from getDashboardName and child names from getAccountName, and both
		// feed column 0 because both appear in the same title view.
		for (DashboardItem dItem : transportItems) {
				if (maxWidth.get(0) < dItem.getDashboardName().length())
					maxWidth.put(0, dItem.getDashboardName().length());
				if (maxWidth.get(1) < String.valueOf(dItem.getTotalRecord()).length())
					maxWidth.put(1, String.valueOf(dItem.getTotalRecord()).length());
			 if (maxWidth.get(2) < dItem.getTotalAmount().toString().length())
				 maxWidth.put(2, dItem.getTotalAmount().toString().length());


				 // Children are measured together with their group, so one width fits every row
				 // whether expanded or not.
				 for (DashboardItem cChild : dItem.getChilds()) {
					 if(maxWidth.get(0 ) < cChild.getAccountName().length())
						 maxWidth.put(0,cChild.getAccountName().length());
					 if(maxWidth.get(1 ) < String.valueOf(cChild.getTotalRecord()).length())
						 maxWidth.put(1,String.valueOf(cChild.getTotalRecord()).length());
					 if (maxWidth.get(2) < cChild.getTotalAmount().toString().length())
						 maxWidth.put(2, cChild.getTotalAmount().toString().length());
				 }

			}
		}
	

	@Override
	public DashboardItem getChild(int groupPosition, int childPosition) {
		return transportItems.get(groupPosition).getChilds().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child and group ids are all 0, matching hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder childViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.transaction_list_item, parent, false);
			childViewHolder = new ChildViewHolder();

			childViewHolder.txtTransactionTitle = (TextView) convertView
					.findViewById(R.id.txtTransactionTitle);
			// Title and amount get half their character length in ems, e.g. amount "12345.50" (8
			// characters) gives 8/2+1 = 5 ems. The record count gets a full em per digit plus one,
			// e.g. "125" gives 4 ems.
			childViewHolder.txtTransactionTitle.setEms(maxWidth.get(0) / 2 + 1);
			childViewHolder.txtTransactionTitle.setMaxEms(maxWidth.get(0) / 2 + 1);
			childViewHolder.txtTransactionNumbers = (TextView) convertView
					.findViewById(R.id.txtTransactionNumbers);
			childViewHolder.txtTransactionNumbers.setEms(maxWidth.get(1) + 1);
			childViewHolder.txtTransactionNumbers.setMaxEms(maxWidth.get(1) + 1);
			childViewHolder.txtTransactionAmount = (TextView) convertView
					.findViewById(R.id.txtTransactionAmount);
			childViewHolder.txtTransactionAmount.setEms(maxWidth.get(2) / 2 + 1);
			childViewHolder.txtTransactionAmount.setMaxEms(maxWidth.get(2) / 2 + 1);
			
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Text and colors are set on every call, including for recycled views, so the row always
		// matches this position.
		DashboardItem dashboardItem = transportItems.get(groupPosition)
				.getChilds().get(childPosition);
		childViewHolder.txtTransactionTitle
				.setText(dashboardItem.getAccountName());
		childViewHolder.txtTransactionTitle
		.setTextColor(Color.BLACK);
		childViewHolder.txtTransactionNumbers
				.setText(dashboardItem.getTotalRecord() + "");
		childViewHolder.txtTransactionNumbers
				.setTextColor(Color.BLACK);
		childViewHolder.txtTransactionAmount.setText(dashboardItem
				.getTotalAmount() + "");
		childViewHolder.txtTransactionAmount
		.setTextColor(Color.BLACK);
		// The background is set on every call because a recycled view keeps the color from its
		// last bind.
		convertView.setBackgroundColor(Color.rgb(200, 245, 248));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose children list is null reports zero children.
		return transportItems.get(groupPosition).getChilds() != null ? transportItems
				.get(groupPosition).getChilds().size()
				: 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Group objects are not returned here; getTransportItems gives access to them.
		return null;
	}

	@Override
	public int getGroupCount() {
		return transportItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertview, ViewGroup parent) {
		// Without a context no row can be inflated, so null is returned.
		if (mContext == null) {
			return null;
		}
		GroupViewHolder groupViewHolder;

		if (convertview == null) {
			convertview = LayoutInflater.from(mContext).inflate(
					R.layout.transaction_list_item, parent, false);
			groupViewHolder = new GroupViewHolder();

			groupViewHolder.txtTransactionTitle = (TextView) convertview
					.findViewById(R.id.txtTransactionTitle);
			// Uses the same widths as child rows, so group and child columns line up.
			groupViewHolder.txtTransactionTitle.setEms(maxWidth.get(0) / 2 + 1);
			groupViewHolder.txtTransactionTitle.setMaxEms(maxWidth.get(0) / 2 + 1);
			groupViewHolder.txtTransactionNumbers = (TextView) convertview
					.findViewById(R.id.txtTransactionNumbers);
			groupViewHolder.txtTransactionNumbers.setEms(maxWidth.get(1) + 1);
			groupViewHolder.txtTransactionNumbers.setMaxEms(maxWidth.get(1) + 1);
			groupViewHolder.txtTransactionAmount = (TextView) convertview
					.findViewById(R.id.txtTransactionAmount);
			groupViewHolder.txtTransactionAmount.setEms(maxWidth.get(2) / 2 + 1);
			groupViewHolder.txtTransactionAmount.setMaxEms(maxWidth.get(2) / 2 + 1);
			
			convertview.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertview.getTag();
		}
		groupViewHolder.txtTransactionTitle.setText(transportItems.get(
				groupPosition).getDashboardName());
		groupViewHolder.txtTransactionTitle
		.setTextColor(Color.WHITE);
		groupViewHolder.txtTransactionNumbers.setText(transportItems
				.get(groupPosition).getTotalRecord()
				+ "");
		groupViewHolder.txtTransactionNumbers
		.setTextColor(Color.WHITE);
		groupViewHolder.txtTransactionAmount.setText(transportItems.get(
				groupPosition).getTotalAmount()
				+ "");
		groupViewHolder.txtTransactionAmount
		.setTextColor(Color.WHITE);
		// Dark blue background to go with the white group text.
		convertview.setBackgroundColor(Color.rgb(0, 9, 66));
		return convertview;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public List<DashboardItem> getTransportItems() {
		return transportItems;
	}

	/**
	 * Holds the three column views of a group row, stored as the row's tag so a recycled row skips
	 * findViewById.
	 */
	static class GroupViewHolder {
		TextView txtTransactionTitle;
		TextView txtTransactionNumbers;
		TextView txtTransactionAmount;
	}

	/**
	 * Counterpart for child rows, with the same three fields.
	 */
	static class ChildViewHolder {
		TextView txtTransactionTitle;
		TextView txtTransactionNumbers;
		TextView txtTransactionAmount;
	}
}
