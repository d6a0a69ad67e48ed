/*
 * Builds the rows of a fixed six-entry menu. Each item string is matched exactly against the known
 * keys, and the matching index picks a localized label, an icon and a colour from arrays kept in
 * the same order. Items that match no key keep the layout's default text and icon and get the
 * primary colour.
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

public class OtherMenuAdapter extends BaseAdapter {

	Context context;
	
	/**
	 * Keys line up by index with labels, icons and colors. Matching is case-sensitive, so 'Message
	 * To School' does not match 'Message to School'.
	 */
	ArrayList<String> keys = new ArrayList<String>();
	ArrayList<String> items;
	String[] labels = null;
	
	int[] icons = new int[]{R.drawable.ic_otherupload_document,
			R.drawable.ic_other_admin_request,
			R.drawable.ic_other_book_store,
			R.drawable.ic_other_order_online,
			R.drawable.ic_other_message_to_school,
			R.drawable.ic_other_admin
	};
	
	int[] colors;
	FontManager fonts;

	/**
	 * Each instance holds its own inflater, set by its constructor.
	 */
	private LayoutInflater inflater = null;

	public OtherMenuAdapter(Context context, ArrayList<String> items) {
		super();
		this.context = context;
		this.items = items;
		
		labels = new String[] {
			context.getResources().getString(R.string.Upload_Documents),
			context.getResources().getString(R.string.Admission_Request),
			context.getResources().getString(R.string.Book_Store),
			context.getResources().getString(R.string.Order_Online),
			context.getResources().getString(R.string.Message_To_School),
			context.getResources().getString(R.string.Admin_List)
		};
		
		keys.add("Upload Document");
		keys.add("Admission Request");
		keys.add("Book Store");
		keys.add("Order Online");
		keys.add("Message to School");
		keys.add("Admin List");
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		fonts = new FontManager(context);
		
		colors = new int[]{
				R.color.other_menu_01,
				R.color.other_menu_02,
				R.color.other_menu_03,
				R.color.other_menu_04,
				R.color.other_menu_05,
				R.color.other_menu_06
		};
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the item string.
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
		// The holder is only a local grouping of the two views; it is never stored in a tag.
		MenuViewHolder holder = new MenuViewHolder();

		View rowViewLogs;

		// A new row is inflated on every call and convertView is ignored, so each row starts from
		// the layout defaults.
		rowViewLogs = inflater.inflate(R.layout.listitem_student, null);

		holder.title = (TextView) rowViewLogs.findViewById(R.id.textViewTitle);
		
		holder.icon = (ImageView) rowViewLogs.findViewById(R.id.imageViewIcon);
		
		// Example: 'Book Store' is index 2, so the row gets the book store icon and label and the
		// other_menu_03 colour.
		int index = keys.indexOf(items.get(position));
		
		if (index != -1) {
			holder.icon.setImageResource(icons[index]);
			holder.title.setText(""+labels[index]);
			holder.title.setTextColor(ContextCompat.getColor(context, colors[index]));
		}else
			holder.title.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));

		holder.title.setTypeface(fonts.getBoldTypeface());

		return rowViewLogs;

	}

}
