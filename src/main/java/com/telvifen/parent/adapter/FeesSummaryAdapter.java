/*
 * Shows fee summary results as RecyclerView rows of a fee type and its amount, reading the public
 * FeesType and FeesTypeAmount fields of each FeesSummary.Result. Creation and binding are
 * delegated to createFeesSummaryViewHolder and bindFeesSummary. A single tapped row stays
 * highlighted through selectedView and selectedPosition, which each bind reapplies to recycled
 * views.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.FeesSummary;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

public class FeesSummaryAdapter extends RecyclerView.Adapter {

	private ArrayList<FeesSummary.Result> feesSummaries;
	FontManager typefaces;
	Activity activity;
	int[] colors;
	private View selectedView;
	/**
	 * NO_POSITION until a row is clicked; the click listener stores the holder's adapter position
	 * here.
	 */
	private int selectedPosition = RecyclerView.NO_POSITION;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFeesSummaryViewHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFeesSummary((FeesSummaryViewHolder) holder, position);
	}

	public FeesSummaryAdapter(Activity activityContext, ArrayList<FeesSummary.Result> feesList2) {
		super();
		this.feesSummaries = feesList2;
		this.typefaces = new FontManager(activityContext);
		this.activity = activityContext;
		this.colors = new int[]{
				R.color.color_01,
				R.color.color_02,
				R.color.color_03,
				R.color.color_04,
				R.color.color_05
		};
	}


	public FeesSummaryViewHolder createFeesSummaryViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_feespending_detail, parent, false);
		final FeesSummaryViewHolder vh = new FeesSummaryViewHolder(itemView);
		vh.itemView.setClickable(true);
		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the earlier highlight before marking the clicked row, so at most one row
				// is selected.
				if(selectedView != null) {
					selectedView.setSelected(false);
				}
				v.setSelected(true);
				selectedView = v;
				selectedPosition = vh.getAdapterPosition();
			}
		});
		return vh;
	}

	public void bindFeesSummary(FeesSummaryViewHolder holder, int position) {

		// Empty-string concatenation converts the field to text, so a null shows as null.
		holder.termTitle.setText(""+ feesSummaries.get(position).FeesType);
		holder.feesDetail.setText("" + feesSummaries.get(position).FeesTypeAmount);

		holder.feesDetail.setTypeface(typefaces.getBoldTypeface());
		holder.termTitle.setTypeface(typefaces.getRegularTypeface());
		holder.termSeparator.setTypeface(typefaces.getRegularTypeface());
		// Reapplied on every bind because a recycled view may still carry the selection of a
		// different position.
		holder.itemView.setSelected(position == selectedPosition);
		if(position == selectedPosition) {
			selectedView = holder.itemView;
		}

	}

	@Override
	public int getItemCount() {
		// A null list yields zero rows.
		return (feesSummaries != null) ? feesSummaries.size() : 0;
	}


	public class FeesSummaryViewHolder extends RecyclerView.ViewHolder {
		TextView termTitle,termSeparator,feesDetail;

		public FeesSummaryViewHolder(View itemView) {
			super(itemView);
			this.termTitle =(TextView) itemView.findViewById(R.id.textViewTermTitle);
			this.termSeparator =(TextView) itemView.findViewById(R.id.textViewTermSeperator);
			this.feesDetail =(TextView) itemView.findViewById(R.id.textViewFeesDetail);

		}
	}
}
