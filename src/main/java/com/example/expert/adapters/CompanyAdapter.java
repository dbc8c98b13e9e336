/*
 * Binds a list of client companies to list rows, each showing the company name with its from and
 * to years, plus its upload date. getView inflates the caller-supplied row layout only when no
 * recycled view is given. It caches the two text views in a ViewHolder stored as the view's tag,
 * so later calls reuse them. The viewHolder field is reassigned on every getView call, so it only
 * ever refers to the row currently being bound.
 */
package com.example.expert.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.expert.R;
import com.example.expert.http.model.ClientComapnyResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CompanyAdapter extends BaseAdapter {
	private List<ClientComapnyResponse.ClientCompany> alCompanyList;
	private Context context;
	private LayoutInflater inflater;
	private int resourceId;

	public CompanyAdapter(Context aContext, int resourceId,
			List<ClientComapnyResponse.ClientCompany> aCompanyList) {
		context = aContext;
		this.resourceId = resourceId;
		alCompanyList = aCompanyList;
		inflater = LayoutInflater.from(aContext);
	}

	@Override
	public int getCount() {
		return alCompanyList.size();
	}

	@Override
	public ClientComapnyResponse.ClientCompany getItem(int position) {
		return alCompanyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The company id doubles as the row id.
		return alCompanyList.get(position).getClientCompanyId();
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtCompanyName = (TextView) convertView
					.findViewById(R.id.txtCompanyName);
			viewHolder.txtDate = (TextView) convertView
					.findViewById(R.id.txtDate);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ClientComapnyResponse.ClientCompany clientCompany = getItem(position);

		String fromDate = clientCompany.getCompanyFromDate();
		String toDate = clientCompany.getCompanyToDate();


		// Example: "2015-04-01T00:00:00" is cut at "T" to "2015-04-01". Parsing with "yy" takes
		// the digits 2015 literally as the year and stops at the dash, and formatting back with
		// "yy" gives "15", so the title reads "Name (15-16)".
		SimpleDateFormat sdf  = new SimpleDateFormat("yy");
			try{
				Date stoDate = sdf.parse(fromDate.substring(0,fromDate.indexOf("T")));
				fromDate = sdf.format(stoDate);
				stoDate = sdf.parse(toDate.substring(0,toDate.indexOf("T")));
				toDate = sdf.format(stoDate);
			}catch (Exception e) {
				fromDate = fromDate.substring(0,fromDate.indexOf("T"));
				toDate = toDate.substring(0,toDate.indexOf("T"));
			}
		viewHolder.txtCompanyName
				.setText(clientCompany.getCompanyName() + " ("+fromDate+"-"+toDate+")");
		viewHolder.txtDate
				.setText("UploadDate : " + alCompanyList.get(position).getDataUploadDateTime());
		return convertView;
	}

	private ViewHolder viewHolder;

	static class ViewHolder {
		TextView txtCompanyName, txtDate;
	}
}
