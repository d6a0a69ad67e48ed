/*
 * Shows a list of Food entries as RecyclerView rows with the day of the month, the name and a
 * color taken from each entry, and keeps at most one tapped row marked as selected.
 * onCreateViewHolder inflates a row and attaches the click listener that moves the selection.
 * onBindViewHolder fills the row through bindItem and reapplies the selection from
 * selectedPosition, so recycled views show the right state. The highlight view is shown when the
 * static FoodFragment.selectedDate equals the entry's date, and that value is read again at each
 * bind.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.fragment.FoodFragment;
import com.telvifen.parent.model.Food;
import com.telvifen.visionscienceschool.parent.R;

import java.util.List;

public class FoodAdapter extends RecyclerView.Adapter {
	private List<Food> foods;
	FontManager fontManager;
	Activity activity;
	/**
	 * View that currently shows the selected state, kept so the next click can clear it; bindItem
	 * points it at whichever view is bound to selectedPosition.
	 */
	private View selectedView;
	/**
	 * Adapter position of the selected row; NO_POSITION means nothing has been tapped yet.
	 */
	private int selectedPosition = RecyclerView.NO_POSITION;
	String date;
	int[] colors;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFoodViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		FoodViewHolder foodViewHolder = (FoodViewHolder) holder;
		bindItem(foodViewHolder, position);
	}

	public FoodAdapter(Activity activity, List<Food> foods, String date) {
		this.foods = foods;
		fontManager = new FontManager(activity);
		this.activity = activity;
		this.date = date;
		colors = new int[] { R.color.color_01, R.color.color_02,
				R.color.color_03, R.color.color_04, R.color.color_05 };
	}

	public FoodViewHolder createFoodViewHolder(ViewGroup parent, int viewType) {

		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.listitem_food, parent, false);
		final FoodViewHolder myViewHolder = new FoodViewHolder(itemView);

		myViewHolder.itemView.setClickable(true);
		// Selection is held by position, so it stays on the selected Food item's row.
		myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only one item stays selected at a time
				if (selectedView != null)
					selectedView.setSelected(false);
				view.setSelected(true);
				selectedView = view;
				selectedPosition = myViewHolder.getAdapterPosition();

			}
		});
		return myViewHolder;
	}

	public void bindItem(FoodViewHolder holder, int position) {

		// Shows the third dash-separated part of the date, which is the day for a "YYYY-MM-DD"
		// value; the date needs at least two dashes for index 2 to exist.
		holder.dateView.setText("" + foods.get(position).getFoodDate().split("-")[2]);
		
		// An empty name shows "-" so the row never looks blank.
		if(foods.get(position).getFoodName().equals("")){
			holder.nameView.setText("-");
		}
		else{
			holder.nameView.setText("" + foods.get(position).getFoodName());
		}
		
		// When no date is selected, visibility is not touched here, so the row keeps whatever the
		// layout or an earlier bind set.
		if(FoodFragment.selectedDate != null){
			if(FoodFragment.selectedDate.equals(foods.get(position).getFoodDate())){
				holder.backView.setVisibility(View.VISIBLE);
			}
			else{
				holder.backView.setVisibility(View.GONE);
			}
		}

		// An empty color string falls back to the theme text color; otherwise the string goes to
		// Color.parseColor, which accepts forms such as "#RRGGBB" and throws
		// IllegalArgumentException on anything it cannot parse.
		if(foods.get(position).getFoodColor().equals("")){
			holder.dateView.setTextColor(ContextCompat.getColor(activity,
					R.color.colorText));
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(activity,
					R.color.colorText));
			holder.backView.setBackgroundColor(ContextCompat.getColor(activity,
					R.color.colorText));
		}
		else{
			holder.dateView.setTextColor(Color.parseColor(foods.get(position).getFoodColor()));
			holder.dividerView.setBackgroundColor(Color.parseColor(foods.get(position).getFoodColor()));
			holder.backView.setBackgroundColor(Color.parseColor(foods.get(position).getFoodColor()));
		}
		
		holder.dateView.setTypeface(fontManager.getBoldTypeface());
		holder.nameView.setTypeface(fontManager.getBoldTypeface());
		// A recycled view may have been selected for another position, so the state is set on
		// every bind, not only when it is true.
		holder.itemView.setSelected(position == selectedPosition);
		if (position == selectedPosition) selectedView = holder.itemView;
		
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the RecyclerView shows no rows.
		return foods != null ? foods.size() : 0;
	}

	/**
	 * Caches the row's child views so binding does not repeat findViewById.
	 */
	public class FoodViewHolder extends RecyclerView.ViewHolder {
		ImageView dividerView, backView;
		TextView dateView, nameView;

		public FoodViewHolder(View v) {
			super(v);
			dateView = (TextView) v.findViewById(R.id.textViewDate);
			nameView = (TextView) v.findViewById(R.id.textViewName);
			dividerView = (ImageView) v
					.findViewById(R.id.imageViewTypeDivider);
			backView = (ImageView) v
					.findViewById(R.id.imageViewBack);
		}
	}
}
