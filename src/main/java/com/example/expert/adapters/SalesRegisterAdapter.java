/*
 * Shows a table of rows in a list view, each row a map from column index to cell value, and
 * computes per-column totals and widths. A header map keyed by the same indices drives everything.
 * A header starting with "0" hides its column. The second character of the header's first
 * space-separated token picks alignment (R, L or C), and a "Y" in that token marks the column as
 * totaled. The constructor copies the rows for searching and computes widths and totals once, and
 * doFilter later rewrites the caller's row list in place from that copy.
 */
package com.example.expert.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.expert.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesRegisterAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Every row index needs a header here, since getView and setTotalMap call headerMap.get(i) for
	 * each index of each row.
	 */
	private HashMap<Integer, String> headerMap;
	private List<HashMap<Integer, Object>> listItems;
	/**
	 * This adapter's column widths in characters; the fragments widen them to the column titles.
	 */
	public HashMap<Integer, Integer> maxWidth;
	/**
	 * Unfiltered copy taken at construction; doFilter restores or filters from it rather than from
	 * listItems, which it clears.
	 */
	private List<HashMap<Integer, Object>> listItemsForSearch = new ArrayList<>();
	private HashMap<Integer, String> totalMap = new HashMap<>();
	private FooterListner footerListner;

	public SalesRegisterAdapter(Context context, FooterListner footerListner,
			List<HashMap<Integer, Object>> list,
			HashMap<Integer, String> hashMapHeader) {
		mContext = context;
		this.listItems = list;
		listItemsForSearch.addAll(listItems);
		headerMap = hashMapHeader;
		this.footerListner = footerListner;
		setMaxWidth();
		setTotalMap();

	}

	/**
	 * Sums the leading number of each value per totaled column: "100.5 C" and "20 D" give "120.5".
	 * C, D and unmarked values are all added, as exact decimals. A value that fails to parse clears
	 * that column's total for the rest of the rows. Columns that are not totaled keep "".
	 */
	private void setTotalMap() {

		// Columns whose parse failed; once a column is listed, later rows skip it so its total
		// stays "".
		List<Integer> clearedColumns = new ArrayList<Integer>();
		for (int j = 0; j < headerMap.size(); j++) {
			totalMap.put(j, "");
		}
		for (HashMap<Integer, Object> hashMapData : listItems) {
			for (int i = 0; i < hashMapData.size(); i++) {
				// Example: header "1RY Amount" does not start with "0" and its first token "1RY"
				// contains "Y", so the column is totaled; "0RY Amount" would be hidden and
				// skipped.
				if (!headerMap.get(i).startsWith("0")
						&& headerMap.get(i).split(" ")[0].contains("Y")
						&& !clearedColumns.contains(i)) {
					try {
						String data = hashMapData.get(i).toString();
						// Only the text before the first space is parsed, so a cell like "1,200 C"
						// throws on the comma and clears that column's total.
						BigDecimal number = new BigDecimal(data.split(" ")[0]);
						if (data.contains("C")) {
							if (TextUtils.isEmpty(totalMap.get(i))) {
								totalMap.put(i, number.toPlainString());
							} else {
								BigDecimal total = new BigDecimal(totalMap.get(i))
										.add(number);
								totalMap.put(i, total.toPlainString());
							}
						} else if (data.contains("D")) {
							if (TextUtils.isEmpty(totalMap.get(i))) {
								totalMap.put(i, number.toPlainString());
							} else {
								BigDecimal total = new BigDecimal(totalMap.get(i))
										.add(number);
								totalMap.put(i, total.toPlainString());
							}
						} else {
							if (TextUtils.isEmpty(totalMap.get(i))) {
								totalMap.put(i, number.toPlainString());
							} else {
								BigDecimal total = new BigDecimal(totalMap.get(i))
									.add(number);
							totalMap.put(i, total.toPlainString());
						}
						}
					} catch (Exception e) {
						totalMap.put(i, "");
						clearedColumns.add(i);
					}
				}
			}
		}
	}

	public HashMap<Integer, String> getTotalMap() {
		return totalMap;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public HashMap<Integer, Object> getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a fresh row and ignores convertView, then adds one new TextView per
		// visible column, in index order.
		if (mContext != null) {
			HashMap<Integer, Object> hashMapData = listItems.get(position);
			View rowView = LayoutInflater.from(mContext).inflate(
					R.layout.datalist_item, parent, false);
			LinearLayout llContainer = (LinearLayout) rowView
					.findViewById(R.id.llContainer);
			for (int i = 0; i < hashMapData.size(); i++) {
				if (!headerMap.get(i).startsWith("0")) {
					TextView textView = new TextView(mContext);
					textView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					// The character width is halved to ems: a 10-character column gets 10/2+1 = 6
					// ems as both minimum and maximum, so every cell in a column has the same
					// width.
					textView.setEms(maxWidth.get(i) / 2 + 1);
					textView.setMaxEms(maxWidth.get(i) / 2 + 1);
					textView.setPadding(8, 8, 8, 8);
					textView.setTextSize(16);
					textView.setTextColor(Color.BLACK);
					// The first header token needs at least two characters for charAt(1); any
					// letter other than R, L or C keeps the default gravity.
					if (headerMap.get(i).split(" ")[0].toUpperCase().charAt(1) == 'R') {
						textView.setGravity(Gravity.RIGHT);
					} else if (headerMap.get(i).split(" ")[0].toUpperCase().charAt(1) == 'L') {
						textView.setGravity(Gravity.LEFT);
					} else if (headerMap.get(i).split(" ")[0].toUpperCase().charAt(1) == 'C') {
						textView.setGravity(Gravity.CENTER);

					}

					textView.setText(hashMapData.get(i).toString());
					llContainer.addView(textView);
				}
			}

			return rowView;
		}
		// Without a context no row is built, and the recycled view is returned unchanged.
		return convertView;
	}

	public void setMaxWidth() {
		maxWidth = new HashMap<Integer, Integer>();
		// Keys come from the first row only; later rows must use the same indices 0..size-1,
		// because maxWidth.get(i) is unboxed in the comparison below.
		if (listItems != null && !(listItems.isEmpty())) {
			HashMap<Integer, Object> hashMapData = listItems.get(0);
			Object[] keys = hashMapData.keySet().toArray();
			for (int i = 0; i < keys.length; i++) {
				maxWidth.put((Integer) keys[i], 0);
			}
		}

		for (HashMap<Integer, Object> hashMapData : listItems) {
			for (int i = 0; i < hashMapData.size(); i++) {
				// Each width ends up as the longest toString() length in that column across all
				// rows, e.g. "1200.50" counts as 7.
				if (maxWidth.get(i) < hashMapData.get(i).toString().length())
					maxWidth.put(i, hashMapData.get(i).toString().length());
			}

		}
	}

	/**
	 * Matches case-insensitively against every cell, with the query trimmed; the break adds a row
	 * only once even if several cells match. Totals and widths stay as computed at construction.
	 */
	public void doFilter(String queryString) {

		// A null or empty query puts back every row from the copy.
		if (TextUtils.isEmpty(queryString)) {
			listItems.clear();
			listItems.addAll(listItemsForSearch);
		} else {
			List<HashMap<Integer, Object>> tempList = new ArrayList<HashMap<Integer, Object>>();
			tempList.addAll(listItemsForSearch);
			listItems.clear();
			for (HashMap<Integer, Object> hashMapData : tempList) {
				for (int i = 0; i < hashMapData.size(); i++) {
					if (hashMapData
							.get(i)
							.toString()
							.toUpperCase()
							.contains(
									queryString.toUpperCase().trim())) {
						listItems.add(hashMapData);
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Callback supplied by the caller and kept in footerListner.
	 */
	public interface FooterListner {
		public void setFooter();
	}
}
