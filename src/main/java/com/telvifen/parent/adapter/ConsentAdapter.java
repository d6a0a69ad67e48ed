/*
 * Feeds consent entries to a sticky-header list, grouping rows by each entry's day code.
 * getHeaderId turns the code into a header id, getHeaderView turns the same code into a localized
 * heading, and getView shows the title, an added-on time or date, and a start-to-end range. Row
 * colors cycle through five colors by position, independent of the group.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Consent;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ConsentAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	Activity activity;
	FontManager fonts;
	private List<Consent> consents;
	/**
	 * dateTimeFormat reads addedOn and dateFormat reads the start and end dates; displayFormat and
	 * timeFormat produce the shown text. All use the US locale.
	 */
	SimpleDateFormat dateTimeFormat, dateFormat, displayFormat, timeFormat;
	/**
	 * Five color resources, cycled by row position.
	 */
	int[] colors;

	public ConsentAdapter(Activity activity, List<Consent> selectedConsent) {

		this.activity = activity;
		this.consents = selectedConsent;
		fonts = new FontManager(activity);
		colors = new int[] { R.color.color_01, R.color.color_02,
				R.color.color_03, R.color.color_04, R.color.color_05 };
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
		displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
	}

	@Override
	public int getCount() {
		return consents.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the Consent itself, indexed by position.
		return consents.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ConsentHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(activity);
		// A new row gets a ConsentHolder stored as its tag, and a recycled row reuses that tag.
		// Every field below is therefore set again on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_consent, parent, false);
			holder = new ConsentHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ConsentHolder) convertView.getTag();
		}

		holder.titleText.setText(consents.get(position).getConsent());
		holder.dateTitleText.setText(activity.getString(R.string.date) + " :");

		// All three dates are parsed before any text is set, so one unparseable value blanks both
		// the time and the range instead of leaving a partial row.
		try {
			Date exactDate = dateTimeFormat.parse(consents.get(position).getAddedOn());
			Date startDate = dateFormat.parse(consents.get(position).getStartDate());
			Date endDate = dateFormat.parse(consents.get(position).getEndDate());

			// Today's and yesterday's items show only the time
			if (consents.get(position).getDay().equals("1")
					|| consents.get(position).getDay().equals("2")) {
				holder.timeText.setText(timeFormat.format(exactDate));
			} else {
				// Every other day code shows the added-on date instead of the time.
				holder.timeText.setText(displayFormat.format(exactDate));
			}

			// The range is the start date, a spaced dash, then the end date, both in display
			// format.
			holder.dateText.setText(displayFormat.format(startDate) + " - "
					+ displayFormat.format(endDate));
		} catch (ParseException e) {
			holder.timeText.setText("");
			holder.dateText.setText("");
			e.printStackTrace();
		}

		holder.titleText.setTypeface(fonts.getRegularTypeface());
		holder.dateTitleText.setTypeface(fonts.getBoldTypeface());
		holder.dateText.setTypeface(fonts.getRegularTypeface());
		holder.timeText.setTypeface(fonts.getBoldTypeface());

		// The position modulo 5 picks the color, so row 7 gives 7 % 5 = 2 and colors[2], which is
		// color_03. The title and the divider always share it.
		if (position % 5 == 0) {
			holder.titleText.setTextColor(ContextCompat.getColor(activity, colors[0]));
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[0]));
		} else if (position % 5 == 1) {
			holder.titleText.setTextColor(ContextCompat.getColor(activity, colors[1]));
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[1]));
		} else if (position % 5 == 2) {
			holder.titleText.setTextColor(ContextCompat.getColor(activity, colors[2]));
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[2]));
		}  else if (position % 5 == 3) {
			holder.titleText.setTextColor(ContextCompat.getColor(activity, colors[3]));
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[3]));
		} else {
			holder.titleText.setTextColor(ContextCompat.getColor(activity, colors[4]));
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity, colors[4]));
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderHolder holder;
		LayoutInflater inflater = LayoutInflater.from(activity);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_notification_header, parent, false);
			holder = new HeaderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderHolder) convertView.getTag();
		}

		// Day codes 0 to 4 map to the UpComing, Today, Yesterday, Last_Week and Last_Month
		// strings; any other code keeps the All heading.
		String headerDate = ""+activity.getResources().getString(R.string.All);
		if(consents.get(position).getDay().equals("0")){
			headerDate = ""+activity.getResources().getString(R.string.UpComing);
		} else if(consents.get(position).getDay().equals("1")){
			headerDate = ""+activity.getResources().getString(R.string.Today);
		} else if(consents.get(position).getDay().equals("2")){
			headerDate = ""+activity.getResources().getString(R.string.Yesterday);
		} else if(consents.get(position).getDay().equals("3")){
			headerDate = ""+activity.getResources().getString(R.string.Last_Week);
		} else if(consents.get(position).getDay().equals("4")){
			headerDate = ""+activity.getResources().getString(R.string.Last_Month);
		}

		holder.headerText.setText(headerDate);
		holder.headerText.setTypeface(fonts.getRegularTypeface());
		return convertView;
	}

	/**
	 * Returns the character code of the day's first character, so day 1 gives 49. Two day values
	 * starting with the same character get the same id.
	 */
	@Override
	public long getHeaderId(int position) {
		// The first character of the date group identifies the header
		return consents.get(position).getDay().subSequence(0, 1).charAt(0);
	}

	/**
	 * View lookups for one row, cached in that row's tag.
	 */
	private class ConsentHolder {

		TextView titleText, dateTitleText, timeText, dateText;
		ImageView dividerView;

		public ConsentHolder(View v) {
			titleText = (TextView) v.findViewById(R.id.textViewTitle);
			dateTitleText = (TextView) v.findViewById(R.id.textViewDateTitle);
			timeText = (TextView) v.findViewById(R.id.textViewTime);
			dateText = (TextView) v.findViewById(R.id.textViewDate);
			dividerView = (ImageView) v.findViewById(R.id.imageViewTypeDivider);
		}
	}

	/**
	 * View lookup for one header, cached in the header view's tag in the same way as rows.
	 */
	private class HeaderHolder {

		private TextView headerText;

		public HeaderHolder(View v) {
			headerText = (TextView) v.findViewById(R.id.textViewHeader);
		}
	}
}
