/*
 * Feeds a sticky-header list of notifications. Each row shows a localized type label, the
 * notification text, a time or date, and a type-specific icon and colour, and rows are grouped
 * under headers chosen by each notification's day code. The constructor builds lookup arrays
 * indexed by position in typeNames, and getView finds a row's index by lowercasing its type and
 * searching typeKeys. getHeaderId and getHeaderView both read the day code, so notifications with
 * equal day codes must sit next to each other for their headers to group. The adapter keeps the
 * list reference it is given and reads it on every call.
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
import com.telvifen.parent.model.Notification;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class NotificationAdapter2 extends BaseAdapter implements StickyListHeadersAdapter {

	private List<Notification> notifications;
	private Activity activity;
	FontManager fonts;
	int[] noticeColors;
	int[] noticeIcons;
	ArrayList<String> typeKeys = new ArrayList<String>();
	
	/**
	 * Lowercase type keys. A type's index here selects its entry in typeLabels, noticeIcons and
	 * noticeColors, so all four arrays must keep the same order; 'result' at index 11 has only a
	 * label.
	 */
	String[] typeNames = {"message" , 
			"gallery", 
			"consent", 
			"achievement", 
			"attendance",
			"teacherleave",
			"schoolevent",
			"studentleave",
			"homework",
			"assignment",
			"other",
			"result"
			};
	
	String[] typeLabels = null;
	
	SimpleDateFormat fullDateFormat;
	SimpleDateFormat timeFormat;
	SimpleDateFormat dayFormat;
	
	public NotificationAdapter2(Activity activity, List<Notification> notifications) {
		this.notifications = notifications;
		this.activity = activity;
		fonts = new FontManager(activity);
		
		// Eleven colours, one for each typeNames entry up to 'other'; teacherleave (5) and
		// studentleave (7) share the leave colour.
		noticeColors = new int[] {
				
				R.color.colorMessage,
				R.color.colorGallery,
				R.color.colorConsent,
				R.color.colorAchievement,
				R.color.colorAttendance,
				R.color.colorLeave,
				R.color.colorEvent,
				R.color.colorLeave,
				R.color.colorHomework,
				R.color.colorAssignment,
				R.color.colorOther
		};
		
		// Icons follow the same order as noticeColors. getView checks indexes against this length,
		// so 'result' (index 11) falls back to index 0.
		noticeIcons = new int[] {
				R.drawable.ic_noti_messge,
				R.drawable.ic_noti_gallery,
				R.drawable.ic_noti_consent,
				R.drawable.ic_noti_achievement,
				R.drawable.ic_noti_attendance,
				R.drawable.ic_noti_leave,
				R.drawable.ic_noti_schoolevent,
				R.drawable.ic_noti_leave,
				R.drawable.ic_noti_homework,
				R.drawable.ic_noti_assignment,
				R.drawable.ic_noti_other
		};
		
		
		// Copies typeNames into a list so getView can look types up with indexOf.
		for (int i = 0; i < typeNames.length; i++) {
			typeKeys.add(typeNames[i]);
		}
		
		// Twelve labels, one more than the icon and colour tables, so 'result' still gets a
		// localized title.
		typeLabels = new String[] {
				activity.getResources().getString(R.string.message),
				activity.getResources().getString(R.string.menu_gallery),
				activity.getResources().getString(R.string.consent),
				activity.getResources().getString(R.string.achievement),
				activity.getResources().getString(R.string.attendance),
				activity.getResources().getString(R.string.leave),
				activity.getResources().getString(R.string.event),
				activity.getResources().getString(R.string.leave),
				activity.getResources().getString(R.string.homework),
				activity.getResources().getString(R.string.assignment),
				activity.getResources().getString(R.string.other),
				activity.getResources().getString(R.string.Result)
		};
		
		// Locale.US keeps parsing and the am/pm and month text the same whatever the device locale
		// is.
		fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		timeFormat = new SimpleDateFormat("hh:mm a", Locale.US);
		dayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
	}

	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so equal notifications at different positions
		// get the earlier position's id.
		return notifications.indexOf(getItem(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);		
		
		NotificationViewHolder holder;
		// A row is inflated only when the list offers no recycled view; a recycled row brings its
		// holder back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_notification, parent, false);
			holder = new NotificationViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// we've just avoided calling findViewById() on resource every time
		      // just use the viewHolder
			holder = (NotificationViewHolder) convertView.getTag();
		}
		
		// The raw type is shown first and then replaced below by the localized label when the type
		// is known.
		holder.title.setText(notifications.get(position).getNotificationType());
		
		// Example: type 'Homework' lowercases to 'homework', which is index 8 and gives the
		// homework label; an unknown type yields -1 and keeps the raw text.
		int index = typeKeys.indexOf(notifications.get(position).getNotificationType().toLowerCase());
		
		try {
			if(index>=0 && index < typeLabels.length)
				holder.title.setText(""+ typeLabels[index]);
			else
				holder.title.setText(notifications.get(position).getNotificationType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.detail.setText(notifications.get(position).getNotification());
		
		try {
			// Example: a stored time of 14:05:00 is shown as '02:05 PM' for day code 0 or 1, while
			// any other code shows the day in 'dd MMM yyyy' form.
			Date date = fullDateFormat.parse(notifications.get(position).getNotificationDate());
			
			// today and yesterday show the time, older entries the date
			if(notifications.get(position).getDay().equals("0") || notifications.get(position).getDay().equals("1"))
				holder.time.setText(timeFormat.format(date));
			else
				holder.time.setText(dayFormat.format(date));
			
		} catch (ParseException e) {
			// Clears the time so a recycled row does not keep the previous item's text.
			holder.time.setText("");
			e.printStackTrace();
		}
		
		holder.title.setTypeface(fonts.getRegularTypeface());
		holder.detail.setTypeface(fonts.getLightTypeface());
		holder.time.setTypeface(fonts.getLightTypeface());
		
		// Repeats the earlier lookup. The bound is checked against noticeIcons, which is one entry
		// shorter than typeNames.
		int index2 = typeKeys.indexOf(notifications.get(position).getNotificationType().toLowerCase());
		
		// Types without an icon and colour entry fall back to the message icon and colour at index 0.
		if(index2 >= 0 && index2 < noticeIcons.length)
		{
			holder.icon.setImageResource(noticeIcons[index2]);
			holder.title.setTextColor(ContextCompat.getColor(activity, noticeColors[index2]));
			holder.divider.setBackgroundColor(ContextCompat.getColor(activity, noticeColors[index2]));
		}
		else
		{
			holder.icon.setImageResource(noticeIcons[0]);
			holder.title.setTextColor(ContextCompat.getColor(activity, noticeColors[0]));
			holder.divider.setBackgroundColor(ContextCompat.getColor(activity, noticeColors[0]));
		}
		
		return convertView;
	}
	
	/**
	 * Holds the five row views, found once per inflated row and stored in that row's tag.
	 */
	private class NotificationViewHolder {
		TextView title;
		TextView detail;
		TextView time;
		ImageView divider;
		ImageView icon;
		public NotificationViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.textViewTitle);
			detail = (TextView) view.findViewById(R.id.textViewDetail);
			time = (TextView) view.findViewById(R.id.textViewTime);
			divider=(ImageView)view.findViewById(R.id.imageViewTypeDivider);
			icon=(ImageView)view.findViewById(R.id.imageViewType);
		}
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			convertView = inflater.inflate(R.layout.listitem_notification_header, parent, false);
			holder = new HeaderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		
		// The All label is used for any day code other than 0 to 3.
		String strnum = "" + activity.getResources().getString(R.string.All);
		
		// Day codes map as follows: 0 is today, 1 yesterday, 2 last week and 3 last month.
		if(notifications.get(position).getDay().equals("0"))
			strnum = "" + activity.getResources().getString(R.string.Today);
		else if(notifications.get(position).getDay().equals("1"))
			strnum = "" + activity.getResources().getString(R.string.Yesterday);
		else if(notifications.get(position).getDay().equals("2"))
			strnum = "" + activity.getResources().getString(R.string.Last_Week);
		else if(notifications.get(position).getDay().equals("3"))
			strnum = "" + activity.getResources().getString(R.string.Last_Month);
		
		holder.header.setText(strnum);
		holder.header.setTypeface(fonts.getRegularTypeface());
		
		return convertView;
	}

	/**
	 * The id is the first character's code, so day '2' gives 50; the day string must be non-empty,
	 * and codes that share a first character share a header.
	 */
	@Override
	public long getHeaderId(int position) {
		// entries are grouped by the first character of their day code
		return notifications.get(position).getDay().subSequence(0, 1).charAt(0);
	}
	private class HeaderViewHolder {
		private TextView header;

		public HeaderViewHolder(View view) {
			header = (TextView) view.findViewById(R.id.textViewHeader);
		}
	}
	
}
