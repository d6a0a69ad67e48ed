/*
 * Lists fee types with their amounts as RecyclerView rows, using the same detail row layout as the
 * fee summary list but reading FeesTypeandAmount objects through getters. The framework callbacks
 * delegate to createFeeTypeViewHolder and bindFeeType. The clicked row's view and adapter position
 * are kept so the single highlight survives view recycling.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.FeesTypeandAmount;
import com.telvifen.visionscienceschool.parent.R;

import java.util.ArrayList;

public class FeesTypeAdapter extends RecyclerView.Adapter {

	private ArrayList<FeesTypeandAmount> feeTypes;
	FontManager typefaces;
	Activity activity;
	int[] colors;
	private View selectedView;
	/**
	 * Position of the highlighted row, NO_POSITION before any click.
	 */
	private int selectedPosition = RecyclerView.NO_POSITION;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createFeeTypeViewHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFeeType((FeeTypeViewHolder) holder, position);
	}

	public FeesTypeAdapter(Activity activityContext, ArrayList<FeesTypeandAmount> feesList2) {
		super();
		this.feeTypes = feesList2;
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


	public FeeTypeViewHolder createFeeTypeViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_feespending_detail, parent, false);
		final FeeTypeViewHolder vh = new FeeTypeViewHolder(itemView);
		vh.itemView.setClickable(true);
		// Registered once per created holder; getAdapterPosition at click time gives the row that
		// the recycled view currently shows.
		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	public void bindFeeType(FeeTypeViewHolder holder, int position) {

		// Values are turned into text by concatenation with an empty string.
		holder.termTitle.setText(""+feeTypes.get(position).getFeesType());
		holder.feesDetail.setText(""+feeTypes.get(position).getFeesTypeAmount());

		holder.feesDetail.setTypeface(typefaces.getBoldTypeface());
		holder.termTitle.setTypeface(typefaces.getRegularTypeface());
		holder.termSeparator.setTypeface(typefaces.getRegularTypeface());
		// Selection is restored or cleared on each bind, and selectedView is pointed at the
		// current view for the selected position so the next click clears the right one.
		holder.itemView.setSelected(position == selectedPosition);
		if(position == selectedPosition) {
			selectedView = holder.itemView;
		}

	}

	@Override
	public int getItemCount() {
		// A null list is shown as empty.
		return (feeTypes != null) ? feeTypes.size() : 0;
	}


	public class FeeTypeViewHolder extends RecyclerView.ViewHolder {
		TextView termTitle,termSeparator,feesDetail;

		public FeeTypeViewHolder(View itemView) {
			super(itemView);
			this.termTitle =(TextView) itemView.findViewById(R.id.textViewTermTitle);
			this.termSeparator =(TextView) itemView.findViewById(R.id.textViewTermSeperator);
			this.feesDetail =(TextView) itemView.findViewById(R.id.textViewFeesDetail);

		}
	}
}
