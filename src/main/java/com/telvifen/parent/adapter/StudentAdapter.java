/*
 * Shows a list of students in a RecyclerView, one row per student with the name, a "class-section
 * / roll number" line, a marker on the row whose student id matches the stored one, and a profile
 * photo. Clicking a row selects it. The adapter keeps both the clicked view and its position, so
 * only one row shows as selected and the state comes back when rows are rebound. A photo is read
 * from a file in the external storage folder "Parent/Profile" when that file exists. Otherwise
 * Glide loads the photo into the row, and a second bitmap load writes it to that folder for later
 * binds.
 */
package com.telvifen.parent.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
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
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.model.Student;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {
	private List<Student> students;
	Context context;
	FontManager fonts;
	int[] colors;
	PreferenceStore preferences;
	private View selectedView;
	private int selectedPosition = RecyclerView.NO_POSITION;
	/**
	 * Holds the photo string each profile ImageView was last bound with. The keys are weak, so
	 * discarded views drop out. loadProfileImage reads this map to tell whether a finished
	 * download still belongs to the view.
	 */
	private final Map<ImageView, String> boundPhotos = new WeakHashMap<ImageView, String>();

	public StudentAdapter(Context context, List<Student> students) {
		this.students = students;
		fonts = new FontManager(context);
		this.context = context;
		colors = new int[]{R.color.color_01, R.color.color_02, R.color.color_03, R.color.color_04, R.color.color_05};
		preferences = new PreferenceStore(context);
	}

	public static class StudentViewHolder extends RecyclerView.ViewHolder {
		public TextView nameText;
		public TextView rollNoText;
		ImageView profileImage;
		ImageView backImage;

		public StudentViewHolder(View v) {
			super(v);
			nameText = (TextView) v.findViewById(R.id.item_name);
			rollNoText = (TextView) v.findViewById(R.id.item_rollno);
			profileImage=(ImageView) v.findViewById(R.id.imageViewProfile);
			backImage= (ImageView) v.findViewById(R.id.imageViewBack);
		}
	}

	@Override
	public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createStudentViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(StudentViewHolder holder, int position) {
		bindStudentView(holder, position);
	}

	public StudentViewHolder createStudentViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_students_dropdown, parent, false);

		final StudentViewHolder vh = new StudentViewHolder(v);
		vh.itemView.setClickable(true);
		vh.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Unselects the previously clicked view first, so at most one row is selected. The
				// position is kept as well because a view can be recycled for a different row.
				if (selectedView != null) {
					selectedView.setSelected(false);
				}
				view.setSelected(true);
				selectedView = view;
				selectedPosition = vh.getAdapterPosition();
			}
		});
		return vh;
	}

	public void bindStudentView(StudentViewHolder holder, int pos) {
		// Recycled views can keep a stale selected state, so every bind resets it from
		// selectedPosition. It also points selectedView at whichever view now shows the selected
		// row.
		holder.itemView.setSelected(pos == selectedPosition);
		if (pos == selectedPosition) selectedView = holder.itemView;
		// Recorded before any load starts, so a later download callback can compare its photo
		// against the latest binding of this view.
		boundPhotos.put(holder.profileImage, students.get(pos).getStudentPhoto());
		holder.nameText.setText("" + students.get(pos).getStudentName());
		holder.rollNoText.setText(students.get(pos).getClassName() + "-" + students.get(pos).getSectionName()+" / "+students.get(pos).getStudentRollNumber());
		holder.nameText.setTypeface(fonts.getRegularTypeface());
		holder.rollNoText.setTypeface(fonts.getBoldTypeface());
		if(preferences.getStudentId().equals(students.get(pos).getStudentId()))
			holder.backImage.setVisibility(View.VISIBLE);
		else
			holder.backImage.setVisibility(View.GONE);

		// An empty photo string, or one ending in "/", has no file name, so the default user icon
		// is shown instead.
		if (!students.get(pos).getStudentPhoto().equals("") && !students.get(pos).getStudentPhoto().endsWith("/")) {
			try {

				String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
				File folder = new File(extStorageDirectory + "/Parent/Profile");
				// The name is taken from the last "/" onward, slash included. For example,
				// "x/img/a.jpg" gives "/a.jpg", which File resolves inside the folder. A string
				// with no slash makes substring(-1) throw, and the catch below leaves the view
				// unchanged.
				File imageFile=new File(folder,students.get(pos).getStudentPhoto().substring(students.get(pos).getStudentPhoto().lastIndexOf("/")));
				if(!imageFile.exists()) {

					// Shows the photo right away, with a placeholder and a thumbnail at a tenth of
					// the size. loadProfileImage then fetches the same address as a bitmap so it
					// can be saved to disk.
					Glide.with(context)
							.load(students.get(pos).getStudentPhoto())
							.placeholder(R.drawable.ic_user)
							.error(R.drawable.ic_user)
							.thumbnail(0.1f)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(holder.profileImage);

					loadProfileImage(pos, holder.profileImage);
				}
				else{
					// decodeFile returns null for a file it cannot decode, and
					// setImageBitmap(null) then leaves the view empty.
					Bitmap myBitmap = BitmapFactory.decodeFile(imageFile.getAbsoluteFile().toString());
					holder.profileImage.setImageBitmap(myBitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			holder.profileImage.setImageResource(R.drawable.ic_user);
		}
	}

	@Override
	public int getItemCount() {
		// A null list is treated as empty.
		return students != null ? students.size() : 0;
	}

	/**
	 * Requests the bitmap with a width and height of Integer.MIN_VALUE, which Glide treats as the
	 * original size. The photo string is captured now, so the callback checks against the value
	 * from this bind.
	 */
	public void loadProfileImage(final int pos, final ImageView imageView) {
		final String photo = students.get(pos).getStudentPhoto();
		Glide.with(context)
				.load(students.get(pos).getStudentPhoto()).asBitmap()
				.into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
					@Override
					public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
						// Saved before the staleness check, so the file exists on the next bind
						// even when this view has moved on to another student.
						saveProfileImage(bitmap,photo.substring(photo.lastIndexOf("/")));
						// If the view has since been bound to a different photo, the bitmap is not
						// shown, which avoids drawing one student's picture in another student's
						// row.
						if (!photo.equals(boundPhotos.get(imageView))) return;
						imageView.setVisibility(View.VISIBLE);
						try {
							imageView.setImageBitmap(bitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// A failed or started load leaves the view as the earlier Glide request set
					// it.
					@Override
					public void onLoadFailed(Exception e, Drawable drawable) {
					}

					@Override
					public void onLoadStarted(Drawable drawable) {
					}
				});
	}
	/**
	 * Writes the bitmap as a JPEG at quality 100 into "Parent/Profile", creating the folder if
	 * needed and replacing any file with the same name. Errors are printed, and the stream is
	 * closed in finally.
	 */
	private void saveProfileImage( Bitmap bitmap, String fileName){

		String extStorageDirectory = Environment.getExternalStorageDirectory().toString();

		File folder = new File(extStorageDirectory + "/Parent/Profile");
		folder.mkdirs();
		File file = new File(folder, fileName);
		if (file.exists()) file.delete();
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
