/*
 * Binds fee terms into RecyclerView rows with term, amount, due date and a pay-now checkbox, and
 * opens a detail screen when a row's layout is tapped. Checkbox state lives in the static list
 * FeesFragment.checkedStates, indexed by adapter position, so it must hold at least one entry per
 * row. A checkbox click scans every row up to its own to require that earlier unpaid terms are
 * checked first. It then tells the FeesFragment to update or hide its pay button. Unchecking a
 * term also clears every later term.
 */
package com.telvifen.parent.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvifen.parent.PendingFeesDetailActivity_;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.fragment.FeesFragment;
import com.telvifen.parent.model.FeesPending;
import com.telvifen.visionscienceschool.parent.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PendingFeesAdapter extends RecyclerView.Adapter {

	private List<FeesPending> pendingFees;
	/**
	 * Fragment that owns the pay button; the checkbox listener calls its hidePayButton and
	 * updatePayButton.
	 */
	FeesFragment screen;
	FontManager typefaces;
	Activity activity;
	/**
	 * Both flags default to values that hide every checkbox; see the test in bindPendingFee.
	 */
	String falseFlag = "false";
	String trueFlag = "true";

	int[] colors;
	/**
	 * Last clicked row view, cleared when another row is clicked.
	 */
	private View selectedView;


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createPendingFeeViewHolder(parent, viewType);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindPendingFee((PendingFeeViewHolder) holder, position);
	}

	public PendingFeesAdapter(Activity activityContext, List<FeesPending> feesList2, FeesFragment feesFragment) {
		super();
		this.pendingFees = feesList2;
		this.screen = feesFragment;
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

	/**
	 * Replaces both flags; the checkbox shows only when trueFlag is not "true" and falseFlag is
	 * not "false", ignoring case, and the term is unpaid.
	 */
	public void setFlags(String falseFlag, String trueFlag){
		this.falseFlag = falseFlag;
		this.trueFlag = trueFlag;
	}

	public PendingFeeViewHolder createPendingFeeViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_pendingfees, parent, false);
		PendingFeeViewHolder vh = new PendingFeeViewHolder(itemView);
		vh.itemView.setClickable(true);
		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectedView != null) {
					selectedView.setSelected(false);
				}
				v.setSelected(true);
				selectedView = v;
			}
		});
		return vh;
	}

	public void bindPendingFee(final PendingFeeViewHolder holder, final int position) {

		holder.termText.setText("" + pendingFees.get(position).getFeesTerm());
		holder.amountDetail.setText("" + pendingFees.get(position).getAmount());

		SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy" , Locale.US);
		try {
			// A missing due date is shown blank; text that is not yyyy-MM-dd is caught and also
			// shown blank.
			if(pendingFees.get(position).getDueDate() != null) {
				Date d1 = inputDateFormat.parse(pendingFees.get(position).getDueDate());
				holder.dueDetail.setText(displayDateFormat.format(d1));
			} else {
				holder.dueDetail.setText("");
			}
		} catch (ParseException e) {
			holder.dueDetail.setText("");
			e.printStackTrace();
		}

		// With the default flags trueFlag equals "true", so the whole condition is true and the
		// checkbox is hidden on every row.
		if(trueFlag.equalsIgnoreCase("true") || falseFlag.equalsIgnoreCase("False")){
			holder.payNowCheckBox.setVisibility(View.INVISIBLE);

		}
		else{
			// A term whose paid flag reads false, in any case, gets a visible checkbox; any other
			// value hides it.
			if (pendingFees.get(position).getIsPaid().equalsIgnoreCase("false")){
				holder.payNowCheckBox.setVisibility(View.VISIBLE);
			}
			else{
				holder.payNowCheckBox.setVisibility(View.INVISIBLE);
			}

		}

		// Restores the stored check state because the view may have been recycled from another
		// position.
		if(FeesFragment.checkedStates.get(position)){
			holder.payNowCheckBox.setChecked(true);
		}else {
			holder.payNowCheckBox.setChecked(false);
		}
		holder.payNowCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// After the scan below, isrestrict is true if it stopped at the first unpaid,
				// unchecked row, this one included, and false if every row up to here is paid or
				// checked.
				boolean isrestrict = true;
				Log.e("status", ""+holder.payNowCheckBox.isChecked());

				// The new check state is recorded before the scan, so this row counts as checked
				// or unchecked in it.
				FeesFragment.checkedStates.set(position,holder.payNowCheckBox.isChecked());
				boolean isButtonEnable = false;
				// every earlier unpaid term has to be checked before this one can be
				for(int j = 0; j <= position ; j++ ){
					if (pendingFees.get(j).getIsPaid().equalsIgnoreCase("false")
							&& FeesFragment.checkedStates.get(j) == false) {

						// No toast when the blocking row is this one, which is the case when the
						// user has just unchecked it.
						if (j != position) {
							Toast.makeText(activity, "Please First Pay " + pendingFees.get(j).getFeesTerm() + " Fees", Toast.LENGTH_LONG).show();

						}
						isrestrict = true;
						break;
					}else{
						isrestrict = false;
					}
					// isButtonEnable becomes true once any scanned unpaid row is checked and is
					// not reset during the scan.
					if (pendingFees.get(j).getIsPaid().equalsIgnoreCase("false")
							&& FeesFragment.checkedStates.get(j) == true && isButtonEnable == false) {
						isButtonEnable = true;
					}
				}
				// Example: rows 0, 1 and 2 are unpaid and only row 0 is checked. Checking row 2
				// finds row 1 unchecked, shows the toast for row 1 and lands here. Row 0 set
				// isButtonEnable, so the button is not hidden, and row 2 is unchecked again.
				if (isrestrict){
					if(isButtonEnable == false){
						screen.hidePayButton();
					}
					FeesFragment.checkedStates.set(position, false );
					holder.payNowCheckBox.setChecked(false);

				} else {
					// Every unpaid row up to this one is checked, so the pay button is updated, or
					// hidden when no scanned row was an unpaid checked one.
					FeesFragment.checkedStates
							.set(position, holder.payNowCheckBox
									.isChecked());
					if(isButtonEnable == false){
						screen.hidePayButton();
					}else{
						screen.updatePayButton();
					}
				}

				// Unchecking, by the user or by the restriction above, clears this row and all
				// later rows, so no later term stays selected without it; each step notifies the
				// adapter, which rebinds every row.
				if (!holder.payNowCheckBox.isChecked()){
					int k = position;
					while( k < pendingFees.size()){
						FeesFragment.checkedStates.set(k, false);
						PendingFeesAdapter.this.notifyDataSetChanged();
						k++;
					}
				}
			}
		});

		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Looks up the row when tapped and passes its term id, and its position as a
					// string, to the detail activity.
					FeesPending itemName = pendingFees.get(position);

					Intent intent = new Intent(activity, PendingFeesDetailActivity_.class);
					intent.putExtra("FeesTermId", itemName.getFeesTermId());
					intent.putExtra("position", "" + position);
					activity.startActivity(intent);
			}
		});
		// Term text and divider colour repeat every five rows: position modulo 5 picks the index
		// in colors, so position 5 uses color_01 again.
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

		holder.termText.setTypeface(typefaces.getBoldTypeface());

		holder.amountTitle.setTypeface(typefaces.getRegularTypeface());
		holder.amountSeparator.setTypeface(typefaces.getRegularTypeface());
		holder.amountDetail.setTypeface(typefaces.getBoldTypeface());

		holder.dueTitle.setTypeface(typefaces.getRegularTypeface());
		holder.dueSeparator.setTypeface(typefaces.getRegularTypeface());
		holder.dueDetail.setTypeface(typefaces.getBoldTypeface());

		holder.payNowCheckBox.setTypeface(typefaces.getBoldTypeface());

	}

	@Override
	public int getItemCount() {
		// A null list gives no rows.
		return (pendingFees != null) ? pendingFees.size() : 0;
	}


	/**
	 * Holds the clickable row layout, the term and divider, the amount and due-date title,
	 * separator and value views, and the pay-now checkbox.
	 */
	public class PendingFeeViewHolder extends RecyclerView.ViewHolder {
		TextView termText,amountTitle,amountSeparator,amountDetail;
		TextView dueTitle,dueSeparator,dueDetail;
		AppCompatCheckBox payNowCheckBox;
		ImageView dividerImage;
		LinearLayout layout;
		
		public PendingFeeViewHolder(View itemView) {
			super(itemView);
			this.layout =(LinearLayout) itemView.findViewById(R.id.layout);
			this.termText =(TextView) itemView.findViewById(R.id.textTERM);
			this.dividerImage =(ImageView) itemView.findViewById(R.id.imageViewTypeDivider);

			this.amountTitle =(TextView) itemView.findViewById(R.id.textViewAmountTitle);
			this.amountSeparator =(TextView) itemView.findViewById(R.id.textViewAmountSeperator);
			this.amountDetail =(TextView) itemView.findViewById(R.id.textViewAmountDetail);

			this.dueTitle =(TextView) itemView.findViewById(R.id.textViewDueTitle);
			this.dueSeparator =(TextView) itemView.findViewById(R.id.textViewDueSeperator);
			this.dueDetail =(TextView) itemView.findViewById(R.id.textViewDueDetail);

			this.payNowCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.chkPayNow);

		}
	}
}
