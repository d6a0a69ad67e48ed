/*
 * Builds the rows of the student menu from a list of item strings. Each string is matched exactly
 * against fourteen keys, and the index picks a localized label, an icon and a colour from arrays
 * in the same order. Unmatched items keep the layout's default text and icon and are coloured with
 * the primary colour. It uses the same row layout and the same approach as the other menu adapter.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

public class StudentMenuAdapter extends BaseAdapter {

	Context context;

	/**
	 * Fourteen keys line up by index with labels, icons and colors; reordering one array without
	 * the others mislabels rows. The messages entry is the plural 'Messages'.
	 */
	ArrayList<String> keys = new ArrayList<String>();
	ArrayList<String> items;
	String[] labels = null;
	/**
	 * Icons in key order: index 0 is the timetable and index 13 is food.
	 */
	int[] icons = new int[] { R.drawable.ic_student_timetable,
			R.drawable.ic_student_exam_schedule, R.drawable.ic_student_result,
			R.drawable.ic_student_teacher, R.drawable.ic_student_attendance,
			R.drawable.ic_student_leave_application,
			R.drawable.ic_student_consent, R.drawable.ic_student_homework,
			R.drawable.ic_student_assignment, R.drawable.ic_student_transport,
			R.drawable.ic_student_achievement, R.drawable.ic_student_fees,
			R.drawable.ic_student_message, R.drawable.ic_student_food };

	int[] colors;
	FontManager fonts;

	/**
	 * Each instance holds its own inflater, set by its constructor.
	 */
	private LayoutInflater inflater = null;

	public StudentMenuAdapter(Context context, ArrayList<String> items) {
		super();
		this.context = context;
		this.items = items;

		// Label strings are read from resources once, here, and reused for every row.
		labels = new String[] {
				context.getResources().getString(R.string.time_table),
				context.getResources().getString(R.string.examSchedule),
				context.getResources().getString(R.string.result),
				context.getResources().getString(R.string.teacher),
				context.getResources().getString(R.string.attendance),
				context.getResources().getString(R.string.leaveApplication),
				context.getResources().getString(R.string.consent),
				context.getResources().getString(R.string.homework),
				context.getResources().getString(R.string.assignment),
				context.getResources().getString(R.string.transport),
				context.getResources().getString(R.string.achievement),
				context.getResources().getString(R.string.fees),
				context.getResources().getString(R.string.message),
				context.getResources().getString(R.string.foodCalendar)

		};

		keys.add("Time Table");
		keys.add("Exam Schedule");
		keys.add("Result");
		keys.add("Teacher");
		keys.add("Attendance");
		keys.add("Leave Application");
		keys.add("Consent");
		keys.add("Homework");
		keys.add("Assignment");
		keys.add("Transport");
		keys.add("Achievement");
		keys.add("Fees");
		keys.add("Messages");
		keys.add("Food Calendar");

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fonts = new FontManager(context);

		colors = new int[] { R.color.student_menu_01, R.color.student_menu_02,
				R.color.student_menu_03, R.color.student_menu_04,
				R.color.student_menu_05, R.color.student_menu_06,
				R.color.student_menu_07, R.color.student_menu_08,
				R.color.student_menu_09, R.color.student_menu_10,
				R.color.student_menu_11, R.color.student_menu_12,
				R.color.student_menu_13, R.color.student_menu_14 };
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item string.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class MenuViewHolder {
		TextView title;
		ImageView icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is rebuilt on every call and never stored, so every row pays the full lookup
		// cost.
		MenuViewHolder holder = new MenuViewHolder();

		View rowViewLogs;

		// Inflates a fresh row on every call without reusing convertView, so no earlier row's text
		// or colour can carry over.
		rowViewLogs = inflater.inflate(R.layout.listitem_student, null);

		holder.title = (TextView) rowViewLogs.findViewById(R.id.textViewTitle);

		holder.icon = (ImageView) rowViewLogs.findViewById(R.id.imageViewIcon);

		// Example: 'Fees' is index 11, giving the fees icon and label with student_menu_12; 'Fee'
		// gives -1, which leaves the layout text and the primary colour.
		int index = keys.indexOf(items.get(position));

		if (index != -1) {
			holder.icon.setImageResource(icons[index]);
			holder.title.setText("" + labels[index]);
			holder.title.setTextColor(ContextCompat.getColor(context,
					colors[index]));
		} else
			holder.title.setTextColor(ContextCompat.getColor(context,
					R.color.colorPrimary));

		holder.title.setTypeface(fonts.getBoldTypeface());

		return rowViewLogs;

	}

}
