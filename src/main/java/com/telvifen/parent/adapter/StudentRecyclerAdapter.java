/*
 * Shows students as list items with a name, a class-section/roll line, a coloured divider and a
 * profile photo, and marks at most one name as selected. The photo is read from a JPEG under
 * Parent/Profile on external storage when one exists. Otherwise Glide shows it from its URL while
 * loadPhoto downloads a bitmap, writes it to that folder through saveBitmap and sets it if the
 * view still shows the same URL. The photo view's tag holds the URL bound last, and this tag is
 * how late results are matched to recycled views.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvifen.parent.common.FontManager;
import com.telvifen.parent.model.Student;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class StudentRecyclerAdapter extends RecyclerView.Adapter {
	Context context;
	/**
	 * The name view currently selected, shared across all holders; it is null when none is
	 * selected.
	 */
	private View selectedView;
	private List<Student> students;
	FontManager fonts;
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createStudentViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindStudent((StudentViewHolder) holder, position);
	}
	/**
	 * Five divider colours, cycled by position.
	 */
	int colors[];
	
	public StudentRecyclerAdapter(Context context, List<Student> students) {
		this.students = students;
		fonts = new FontManager(context);
		this.context = context;
		
		colors = new int[]{
				R.color.color_01,
				R.color.color_02,
				R.color.color_03,
				R.color.color_04,
				R.color.color_05
		};
	}

	public StudentViewHolder createStudentViewHolder(ViewGroup parent,
			int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.listitem_students, parent, false);

		StudentViewHolder viewHolder = new StudentViewHolder(view);
		viewHolder.nameView.setClickable(true);
		
		// A click deselects the previous name and records this one, so at most one name shows as
		// selected.
		viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (selectedView != null) {
					selectedView.setSelected(false);
				}

				v.setSelected(true);
				selectedView = v;
			}
		});
		return viewHolder;
	}

	public void bindStudent(StudentViewHolder holder, int position) {
		holder.nameView.setText("" + students.get(position).getStudentName());
		// Rebinding clears the selection. If this recycled view was the selected one, selectedView
		// is reset so a later click does not touch a row that now shows another student.
		holder.nameView.setSelected(false);
		if (selectedView == holder.nameView) {
			selectedView = null;
		}
		// Example: class '5', section 'A' and roll 12 show as '5-A / 12'.
		holder.rollNoView.setText(""+students.get(position).getClassName()+"-"+students.get(position).getSectionName()+" / "+students.get(position).getStudentRollNumber());
		
		// Example: position 7 gives 7 % 5 = 2, so the divider gets color_03.
		if(position%5 == 0)
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(context, colors[0]));
		else if(position%5 == 1)
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(context, colors[1]));
		else if(position%5 == 2)
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(context, colors[2]));
		else if(position%5 == 3)
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(context, colors[3]));
		else if(position%5 == 4)
			holder.dividerView.setBackgroundColor(ContextCompat.getColor(context, colors[4]));
		
		holder.nameView.setTypeface(fonts.getRegularTypeface());
		holder.rollNoView.setTypeface(fonts.getBoldTypeface());
		// Stores the URL under the image view's id so loadPhoto's callback can tell whether this
		// view has since been rebound to another student.
		holder.photoView.setTag(R.id.imageViewProfile, students.get(position).getStudentPhoto());
		
		// An empty URL, or one ending in '/', has no file name to cache under, so the placeholder
		// is shown.
		if (students.get(position).getStudentPhoto().equals("") || students.get(position).getStudentPhoto().endsWith("/")) {
			holder.photoView.setImageResource(R.drawable.ic_user);
		} else {
			try {
				String root = Environment.getExternalStorageDirectory().toString();
				File myDir = new File(root + "/Parent/Profile");

				// cached copy is stored under the last path segment of the photo URL
				File file = new File(myDir,
						students.get(position).getStudentPhoto()
						.substring(students.get(position).getStudentPhoto().lastIndexOf("/")));

				// A cached file is decoded on the calling thread and shown directly, with no
				// network request.
				if (file.exists()) {
					Bitmap myBitmap = BitmapFactory.decodeFile(file
							.getAbsoluteFile().toString());
					
					holder.photoView.setImageBitmap(myBitmap);
					
				} else {
					holder.photoView.setImageResource(R.drawable.ic_user);
					
					// Glide shows the photo straight away, while loadPhoto fetches it again as a
					// bitmap to fill the folder, so a later bind takes the file branch.
					Glide.with(context)
							.load(students.get(position).getStudentPhoto())
							.placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
							.thumbnail(0.1f)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(holder.photoView);

					loadPhoto(position, holder.photoView);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public int getItemCount() {
		// Returns 0 when the list is null.
		return students != null ? students.size() : 0;
	}

	public static class StudentViewHolder extends RecyclerView.ViewHolder {
		public TextView nameView;
		public TextView rollNoView;
		ImageView photoView;
		ImageView dividerView;

		public StudentViewHolder(View view) {
			super(view);
			nameView = (TextView) view.findViewById(R.id.item_name);
			rollNoView = (TextView) view.findViewById(R.id.item_rollno);
			photoView = (ImageView) view.findViewById(R.id.imageViewProfile);
			dividerView=(ImageView)view.findViewById(R.id.imageViewTypeDivider);
		}

	}
	
	public void loadPhoto(final int position, final ImageView photo) {

		// Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the full bitmap is
		// delivered instead of one scaled to a view.
		Glide.with(context).load(students.get(position).getStudentPhoto()).asBitmap()
		.into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

					@Override
					public void onResourceReady(Bitmap photo1, GlideAnimation<? super Bitmap> transition) {
						photo.setVisibility(View.VISIBLE);

						// The file is saved under the same last-segment name that bindStudent
						// looks for.
						saveBitmap(photo1, students.get(position).getStudentPhoto()
								.substring(students.get(position).getStudentPhoto().lastIndexOf("/")));
						
						try {
							// The position was captured at bind time, so the bitmap is applied
							// only while the view's tag still holds this URL.
							if (students.get(position).getStudentPhoto().equals(photo.getTag(R.id.imageViewProfile))) {
								photo.setImageBitmap(photo1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onLoadStarted(Drawable drawable) {

					}

					@Override
					public void onLoadFailed(Exception e, Drawable drawable) {
					}
				});

	}
	
	/**
	 * Replaces any existing file with a quality-100 JPEG. Failures are printed and are not passed
	 * on to callers, and the stream is closed in the finally block whether or not writing
	 * succeeded.
	 */
	private void saveBitmap(Bitmap bitmap, String fileName) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Parent/Profile");
		// Create a new folder in SD Card

		myDir.mkdirs();

		File file = new File(myDir, fileName);
		if (file.exists())
			file.delete();
		
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
