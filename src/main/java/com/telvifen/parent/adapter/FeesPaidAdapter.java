/*
 * Binds a list of paid fee records into RecyclerView rows showing term, receipt number, amount,
 * payment mode and payment date. onCreateViewHolder and onBindViewHolder delegate to
 * createPaidFeeViewHolder and bindPaidFee, and the bind call casts the generic holder back to
 * PaidFeeViewHolder. A single selected row is tracked through selectedView and selectedPosition.
 * Clicks move the selection and each bind reapplies it, so the highlight follows the data when
 * rows are recycled. The term text and divider take one of five colours chosen by position.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.FeesPaid;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FeesPaidAdapter extends RecyclerView.Adapter{

	private List<FeesPaid> fees;
	FontManager typefaces;
	Activity activity;
	int[] colors;
	/**
	 * The row view currently marked selected, so the next click can clear it; binding the selected
	 * position refreshes this reference because recycled views change which position they show.
	 */
	private View selectedView;
	/**
	 * Adapter position of the selected row, or NO_POSITION when nothing has been tapped.
	 */
	private int selectedPosition = RecyclerView.NO_POSITION;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPaidFeeViewHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPaidFee((PaidFeeViewHolder) holder, position);
	}

	public FeesPaidAdapter(Activity activityContext, List<FeesPaid> feesList2) {
		super();
		this.fees = feesList2;
		this.typefaces = new FontManager(activityContext);
		this.activity = activityContext;
		// Colour resource ids, not colour values; bindPaidFee resolves them with
		// ContextCompat.getColor.
		this.colors = new int[]{
				R.color.color_01,
				R.color.color_02,
				R.color.color_03,
				R.color.color_04,
				R.color.color_05
		};
	}


	public PaidFeeViewHolder createPaidFeeViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_paidfees, parent, false);
		final PaidFeeViewHolder vh = new PaidFeeViewHolder(itemView);
		vh.itemView.setClickable(true);
		// The listener is attached once per holder, not per bind, and reads the holder's adapter
		// position at click time, so it stays correct after recycling.
		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only one row is highlighted at a time: the previous view is cleared before the
				// clicked one is marked.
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

	public void bindPaidFee(PaidFeeViewHolder holder, int position) {

		// Concatenating with an empty string turns any value into text; a null field shows as the
		// word null.
		holder.termText.setText(""+fees.get(position).getFeesTerm());
		holder.receiptDetail.setText(""+fees.get(position).getReceiptNumber());
		holder.amountDetail.setText(""+fees.get(position).getAmount());
		holder.payModeDetail.setText(""+fees.get(position).getPaymentMode());
		// Set on every bind so a recycled view that was selected for another position loses its
		// highlight.
		holder.itemView.setSelected(position == selectedPosition);
		if(position == selectedPosition) {
			selectedView = holder.itemView;
		}

		// New formatters on each bind turn stored yyyy-MM-dd text into a two-digit day, an English
		// month abbreviation and a four-digit year; unparseable text leaves the cell blank.
		SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy" , Locale.US);
		try {
			Date d1 = inputDateFormat.parse(fees.get(position).getPaymentDate());
			holder.payDateDetail.setText(displayDateFormat.format(d1));
		} catch (ParseException e) {
			holder.payDateDetail.setText("");
			e.printStackTrace();
		}
		
		// Colours cycle every five rows by position modulo 5; for example position 7 gives 7 % 5 =
		// 2 and uses color_03.
		if(position%5 ==0) {
			holder.termText.setTextColor(ContextCompat.getColor(activity, colors[0]));
			holder.dividerImage.setBackgroundColor(ContextCompat.getColor(activity, colors[0]));
		} else if(position%5 ==1) {
			holder.termText.setTextColor(ContextCompat.getColor(activity, colors[1]));
			holder.dividerImage.setBackgroundColor(ContextCompat.getColor(activity, colors[1]));
		} else if(position%5 ==2) {
			holder.termText.setTextColor(ContextCompat.getColor(activity, colors[2]));
			holder.dividerImage.setBackgroundColor(ContextCompat.getColor(activity, colors[2]));
		} else if(position%5 ==3) {
			holder.termText.setTextColor(ContextCompat.getColor(activity, colors[3]));
			holder.dividerImage.setBackgroundColor(ContextCompat.getColor(activity, colors[3]));
		} else {
			holder.termText.setTextColor(ContextCompat.getColor(activity, colors[4]));
			holder.dividerImage.setBackgroundColor(ContextCompat.getColor(activity, colors[4]));
		}

		// Titles and separators use the regular face and values use the bold face.
		holder.termText.setTypeface(typefaces.getRegularTypeface());

		holder.payModeTitle.setTypeface(typefaces.getRegularTypeface());
		holder.payModeSeparator.setTypeface(typefaces.getRegularTypeface());
		holder.payModeDetail.setTypeface(typefaces.getBoldTypeface());

		holder.receiptTitle.setTypeface(typefaces.getRegularTypeface());
		holder.receiptSeparator.setTypeface(typefaces.getRegularTypeface());
		holder.receiptDetail.setTypeface(typefaces.getBoldTypeface());

		holder.amountTitle.setTypeface(typefaces.getRegularTypeface());
		holder.amountSeparator.setTypeface(typefaces.getRegularTypeface());
		holder.amountDetail.setTypeface(typefaces.getBoldTypeface());

		holder.payDateTitle.setTypeface(typefaces.getRegularTypeface());
		holder.payDateSeparator.setTypeface(typefaces.getRegularTypeface());
		holder.payDateDetail.setTypeface(typefaces.getBoldTypeface());


	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return (fees != null) ? fees.size() : 0;
	}


	/**
	 * Holds the term label, the divider image and the title, separator and value views for each of
	 * the four detail lines.
	 */
	public class PaidFeeViewHolder extends RecyclerView.ViewHolder {
		TextView termText,payModeTitle,payModeSeparator,payModeDetail;
		TextView receiptTitle,receiptSeparator,receiptDetail;
		TextView amountTitle,amountSeparator,amountDetail;
		TextView payDateTitle,payDateSeparator,payDateDetail;
		ImageView dividerImage;
		
		public PaidFeeViewHolder(View itemView) {
			super(itemView);
			this.termText =(TextView) itemView.findViewById(R.id.textTERM);
			this.dividerImage =(ImageView) itemView.findViewById(R.id.imageViewTypeDivider);

			this.payModeTitle =(TextView) itemView.findViewById(R.id.textViewPayModeTitle);
			this.payModeSeparator =(TextView) itemView.findViewById(R.id.textViewPayModeSeperator);
			this.payModeDetail =(TextView) itemView.findViewById(R.id.textViewPayModeDetail);

			this.receiptTitle =(TextView) itemView.findViewById(R.id.textViewReceiptTitle);
			this.receiptSeparator =(TextView) itemView.findViewById(R.id.textViewReceiptSeperator);
			this.receiptDetail =(TextView) itemView.findViewById(R.id.textViewReceiptDetail);

			this.amountTitle =(TextView) itemView.findViewById(R.id.textViewAmountTitle);
			this.amountSeparator =(TextView) itemView.findViewById(R.id.textViewAmountSeperator);
			this.amountDetail =(TextView) itemView.findViewById(R.id.textViewAmountDetail);

			this.payDateTitle =(TextView) itemView.findViewById(R.id.textViewPayDateTitle);
			this.payDateSeparator =(TextView) itemView.findViewById(R.id.textViewPayDateSeperator);
			this.payDateDetail =(TextView) itemView.findViewById(R.id.textViewPayDateDetail);

		}
	}
}
