/*
 * Supplies rows and sticky section headers for a list of exam schedule entries, binding each
 * ExamSchedule to an inflated row through a cached view holder. getView, getHeaderView and
 * getHeaderId all read the shared list by position. Header ids come from each entry's day value.
 * Tapping a header opens a dialog that renders that entry's description as HTML in a WebView.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.ExamSchedule;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ExamScheduleAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Activity activity;
	private List<ExamSchedule> exams;
	FontManager typefaces;
	/**
	 * Created once per adapter and reused for every row; SimpleDateFormat keeps mutable state, so
	 * sharing these relies on all rows being bound on one thread.
	 */
	SimpleDateFormat timeFormat , inputDateFormat , displayDateFormat;

	public ExamScheduleAdapter(Activity activity, List<ExamSchedule> _exams) {
		this.activity = activity;
		this.exams = _exams;
		typefaces = new FontManager(activity);
		// Locale.US keeps month names and digits in English regardless of the device locale, both
		// when parsing the stored date and when formatting it.
		inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		timeFormat = new SimpleDateFormat("HH:mm a", Locale.US);
		// Output is a two-digit day, a three-letter English month abbreviation and a two-digit
		// year.
		displayDateFormat = new SimpleDateFormat("dd MMM yy" , Locale.US);
	}

	@Override
	public int getCount() {
		return exams.size();
	}

	@Override
	public Object getItem(int position) {
		return exams.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just the row position, so they do not stay attached to an entry when the list
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		ExamScheduleAdapter.ExamScheduleViewHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is stored as the tag; recycled rows reuse the tag's holder and skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_examschedule, parent, false);
			holder = new ExamScheduleViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExamScheduleViewHolder) convertView.getTag();
		}

		try {
			// A date string that does not match yyyy-MM-dd throws ParseException and leaves the
			// date cell blank, so a recycled row does not keep text from another entry.
			Date d1 = inputDateFormat.parse(exams.get(position).getExamDate());
			holder.date.setText(displayDateFormat.format(d1));
		} catch (ParseException e) {
			holder.date.setText("");
			e.printStackTrace();
		}

		holder.subject.setText(exams.get(position).getSubjectName());
		holder.day.setText(exams.get(position).getDayName());
		// Start and end times are stacked on two lines in one cell.
		holder.time.setText(exams.get(position).getIntime() + "\n" + exams.get(position).getOutTime());
		holder.totalMarks.setText(exams.get(position).getMaxMarks());

		// Typefaces are reapplied on every bind, including to the mark cell, which gets no text
		// here.
		holder.subject.setTypeface(typefaces.getRegularTypeface());
		holder.date.setTypeface(typefaces.getRegularTypeface());
		holder.day.setTypeface(typefaces.getRegularTypeface());
		holder.time.setTypeface(typefaces.getRegularTypeface());
		holder.totalMarks.setTypeface(typefaces.getRegularTypeface());
		holder.mark.setTypeface(typefaces.getRegularTypeface());
		return convertView;
	}

	// provide the view for header in each section
	@Override
	public View getHeaderView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		ExamScheduleAdapter.ExamHeaderViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_notification_header, parent, false);
			holder = new ExamScheduleAdapter.ExamHeaderViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ExamScheduleAdapter.ExamHeaderViewHolder) convertView.getTag();
		}
		// The header shows the exam name of the row it is asked for; the list keeps that header
		// for the following rows that share its header id.
		holder.header.setText(exams.get(position).getExamName());
		holder.header.setTypeface(typefaces.getRegularTypeface());
		// The listener captures this position, so the dialog shows the name and description of the
		// row the header was last bound for.
		holder.header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExamDescription(activity, (exams.get(position).getExamName()), (exams.get(position).getExamDescription()));
			}
		});
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Parses the entry's day string as an integer; consecutive rows with the same number are
		// grouped under a single sticky header, and a non-numeric day throws
		// NumberFormatException.
		return Integer.parseInt(exams.get(position).getDay());
	}

	/**
	 * Caches the six row text views so recycled rows skip findViewById.
	 */
	private class ExamScheduleViewHolder {
		TextView subject ;
		TextView date ;
		TextView day ;
		TextView time ;
		TextView totalMarks ;
		TextView mark ;

		public ExamScheduleViewHolder(View v) {
			this.subject =(TextView) v.findViewById(R.id.textViewExamSubject);
			this.date =(TextView) v.findViewById(R.id.textViewExamDate);
			this.day = (TextView) v.findViewById(R.id.textViewExamDay);
			this.time = (TextView) v.findViewById(R.id.textViewExamTime);
			this.totalMarks = (TextView) v.findViewById(R.id.textViewTotalMarks);
			this.mark = (TextView) v
					.findViewById(R.id.textViewMark);		}
	}

	private class ExamHeaderViewHolder {
		private TextView header;

		public ExamHeaderViewHolder(View v) {
			this.header = (TextView) v.findViewById(R.id.textViewHeader);
		}
	}

	/**
	 * Builds and shows a cancelable, title-less dialog with the title in bold and the description
	 * rendered as HTML; any exception is printed, and a failure before show() leaves no dialog on
	 * screen.
	 */
	public void showExamDescription( Context context, String title, String desc) {
		try{
		 Dialog dialog = new Dialog(context,R.style.TransparentBackground);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_exam_desc);
		dialog.setCancelable(true);
		TextView tv_exam_name = (TextView) dialog.findViewById(R.id.tv_exam_name);
		tv_exam_name.setText(title);
		tv_exam_name.setTypeface(typefaces.getBoldTypeface());
		WebView web_exam_desc = (WebView) dialog.findViewById(R.id.web_exam_desc);
		web_exam_desc.getSettings().setJavaScriptEnabled(true);
		web_exam_desc.setHorizontalScrollBarEnabled(false);
		// Consuming long presses and disabling long-click keep the WebView from starting text
		// selection or a context menu.
		web_exam_desc.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		web_exam_desc.setBackgroundColor(Color.TRANSPARENT);
		web_exam_desc.setLongClickable(false);
		// With a null description the WebView stays empty but the dialog still opens.
		if (desc != null) {
			// The asset base URL lets the @font-face rule load the bundled font file; the
			// description goes into the body as raw HTML, justified black text on white.
			web_exam_desc.loadDataWithBaseURL("file:///android_asset/", "<html><HEAD><style>@font-face {font-family: 'GujaratiFont';src: url('file:///android_asset/fonts/NotoSansGujarati-Regular.ttf');}body, h2, li, p, span, div{font-family: 'GujaratiFont' !important; margin-left:0px; padding:7px;}</style></HEAD>"
					+ "<body style=\"text-align:justify;background-color:#ffffff;color:#000000;font-size:21px;word-wrap: break-word; margin-bottom:20px\">"
					+ desc.toString() + "</body></HTML>", "text/html", "utf-8", null);
		}
		dialog.show();
		}catch(Exception e) {
		e.printStackTrace();
	}
	}
}
