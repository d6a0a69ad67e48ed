package com.telvifen.parent.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.b.a.d.b.b_2;
import com.b.a.g_2;
import com.telvifen.parent.LoginActivity_;
import com.telvifen.parent.common.ApiConstants;
import com.telvifen.parent.model.SelfTransport;
import com.telvifen.parent.model.StudentProfile;
import com.telvifen.visionscienceschool.parent.R;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentProfileFragment extends BaseFragment implements com.kbeanie.imagechooser.a.g {
	
	View rootView;
	
	ImageView profileImage;
	
	TextView nameText;
	
	TextView classText;
	
	TextView gradeText;
	
	TextView housePhoneText;
	
	TextView registrationText;
	
	TextView phoneText;
	
	TextView emailText;
	 
	TextView mobileText;
	
	TextView addressText;
	
	TextView postcodeText;
	
	TextView schoolText;
	
	TextView medicalText;
	
	TextView religionText;
	
	TextView nationalityText;
	
	TextView languageText;
	
	TextView ethnicityText;
	
	LinearLayout transportDetailsLayout;
	
	LinearLayout transportEmptyLayout;
	
	TextView classTeacherText;
	
	TextView roomText;
	
	TextView doctorNameText;
	
	TextView doctorPhoneText;
	
	TextView emergencyNameText;
	
	TextView emergencyPhoneText;
	
	TextView pickupTimeText;
	
	TextView dropoffTimeText;
	
	TextView contactOneText;
	
	TextView contactTwoText;
	
	TextView arrivalTimeText;
	
	TextView departureTimeText;
	
	TextView notesText;
	
	TextView parentNameText;
	
	TextView admissionText;
	
	TextView enrolmentText;
	
	TextView genderText;
	
	TextView birthDateText;
	
	TextView transportModeText;
	
	TextView pickupText;
	
	TextView dropoffText;
	
	TextView transportRouteText;
	
	TextView transportNoteText;
	
	TextView transportStatusText;
	
	TextView transportPhoneText;
	
	TextView transportAddressText;
	
	TextView transportCompanyText;
	
	TextView transportDriverText;
	
	TextView vehicleText;
	
	TextView vehicleColourText;
	
	TextView vehicleNumberText;
	
	TextView allergyText;
	
	TextView dietText;
	
	TextView remarksText;
	
	TextView statusText;
	
	TextView yearText;
	
	TextView termText;
	
	TextView sessionText;
	
	TextView groupText;

	SpinKitView loader;
	
	TextView titleText;
	
	LinearLayout fabOptionOneLayout;
	
	LinearLayout fabOptionTwoLayout;
	
	LinearLayout fabOptionThreeLayout;

	LinearLayout fabOptionFourLayout;

	LinearLayout fabOptionFiveLayout;

	LinearLayout fabOptionSixLayout;

	FloatingActionButton fab;
	
	String imagePath;
	private com.kbeanie.imagechooser.a.h imageChooserManager;
	private int requestCode;
	private String pendingFilePath;

	/**
	 * Starts true so the first load from initViews also updates transport info.
	 */
	private boolean isResumed = true;

	Boolean fabMenuOpen = false;

	Boolean canFetchTransport = true;

	/**
	 * Both start as empty objects and are replaced from attendanceStore on every load.
	 */
	StudentProfile profile = new StudentProfile();
	SelfTransport transport = new SelfTransport();

	String packageName = "com.vue.telvifen";

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
	}
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_student_profile, container, false);
		return rootView;
    }
	
	void initViews() {
		
		titleText = (TextView) i().findViewById(R.id.textViewPageTitle);

		loader = (SpinKitView) i().findViewById(R.id.spinKitLoader);
		loader.setVisibility(View.GONE);

		applyTypefaces();
		setTitle();
		loadProfile();

		// The cached profile is shown at once. The network refresh starts 1000 ms later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshProfile();
			}
		}, 1000);
	}

	private void applyTypefaces() {
		titleText.setTypeface(fonts.b());
		nameText.setTypeface(fonts.b());
		classText.setTypeface(fonts.b());
		gradeText.setTypeface(fonts.a());
		housePhoneText.setTypeface(fonts.a());
		registrationText.setTypeface(fonts.a());
		phoneText.setTypeface(fonts.a());
		emailText.setTypeface(fonts.a());
		mobileText.setTypeface(fonts.a());
		addressText.setTypeface(fonts.a());
		postcodeText.setTypeface(fonts.a());
		schoolText.setTypeface(fonts.b());
		medicalText.setTypeface(fonts.a());
		religionText.setTypeface(fonts.b());
		nationalityText.setTypeface(fonts.a());
		languageText.setTypeface(fonts.b());
		ethnicityText.setTypeface(fonts.b());
		classTeacherText.setTypeface(fonts.a());
		roomText.setTypeface(fonts.a());
		doctorNameText.setTypeface(fonts.b());
		doctorPhoneText.setTypeface(fonts.b());
		emergencyNameText.setTypeface(fonts.a());
		emergencyPhoneText.setTypeface(fonts.a());
		pickupTimeText.setTypeface(fonts.b());
		dropoffTimeText.setTypeface(fonts.b());
		contactOneText.setTypeface(fonts.a());
		contactTwoText.setTypeface(fonts.a());
		arrivalTimeText.setTypeface(fonts.b());
		departureTimeText.setTypeface(fonts.b());
		notesText.setTypeface(fonts.a());
		parentNameText.setTypeface(fonts.a());
		admissionText.setTypeface(fonts.b());
		enrolmentText.setTypeface(fonts.b());
		genderText.setTypeface(fonts.a());
		birthDateText.setTypeface(fonts.a());
		transportModeText.setTypeface(fonts.b());
		pickupText.setTypeface(fonts.a());
		dropoffText.setTypeface(fonts.a());
		transportRouteText.setTypeface(fonts.b());
		transportNoteText.setTypeface(fonts.a());
		transportStatusText.setTypeface(fonts.a());
		transportPhoneText.setTypeface(fonts.b());
		transportAddressText.setTypeface(fonts.a());
		transportCompanyText.setTypeface(fonts.a());
		transportDriverText.setTypeface(fonts.b());
		vehicleText.setTypeface(fonts.a());
		vehicleColourText.setTypeface(fonts.a());
		vehicleNumberText.setTypeface(fonts.b());
		allergyText.setTypeface(fonts.a());
		dietText.setTypeface(fonts.a());
		remarksText.setTypeface(fonts.b());
		statusText.setTypeface(fonts.b());
		yearText.setTypeface(fonts.b());
		termText.setTypeface(fonts.b());
		sessionText.setTypeface(fonts.b());
		groupText.setTypeface(fonts.b());
	}

	private void setTitle() {
		titleText.setText(a(R.string.studentProfile));
	}
	
	private void loadProfile() {
		try {

			profile = attendanceStore.s();
			// A blank name skips the whole profile section, but transport info is still updated
			// below while resumed. Blank fields leave the view's existing text. A null from any
			// getter throws, and the outer catch drops the rest.
			if(!profile.a().equals("")) {


				// The endsWith("/") check keeps the derived file name from being just "/".
				if (!profile.b().equals("") && !profile.b().endsWith("/")) {
					try {
						String path = Environment.getExternalStorageDirectory().toString();
						File loc = new File(path + "/Parent/Profile");
						// The name keeps the leading slash from lastIndexOf, and File still
						// resolves it inside loc. A URL with no slash makes substring throw, and
						// the catch below leaves the image unset. saveProfileImage writes under
						// the same name, so a later load finds the file on disk.
						File file = new File(loc, profile.b().substring(profile.b().lastIndexOf("/")));
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsoluteFile().toString());
							profileImage.setImageBitmap(bitmap);
						} else {
							profileImage.setImageResource(R.drawable.ic_user);
							g_2.b(context)
									.a(profile.b())
									.b(R.drawable.ic_user)
									.a(R.drawable.ic_user)
									.a(0.1f)
									.a(b_2.ALL)
									.a(profileImage);
							loadProfileImage(profileImage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					profileImage.setImageResource(R.drawable.ic_user);
				}

				nameText.setText(profile.a());

				if (!profile.s().equals("")) {
					classText.setText(profile.s());
					if (!profile.t().equals("")) {
						// For example s() "5" and t() "B" show as "5-B". t() alone is ignored when
						// s() is blank.
						classText.append("-" + profile.t());
					}
				}

				if (!profile.h().equals(""))
					phoneText.setText(profile.h());
				if (!profile.c().equals(""))
					emailText.setText(profile.c());
				if (!profile.f().equals(""))
					mobileText.setText(profile.f());

				String address = "-";

				if (!profile.w().equals("")) {
					address = profile.w();
				}
				if (!profile.x().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.x();
				}
				if (!profile.y().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.y();
				}
				if (!profile.z().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.z();
				}
				if (!profile.A().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.A();
				}
				if (!profile.B().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.B();
				}
				if (!profile.C().equals("")) {
					if (!address.equals(""))
						address = address + " - ";
					address = address + profile.C();
				}

				addressText.setText(address);

				if (!profile.i().equals(""))
					postcodeText.setText(profile.i());
				if (!profile.u().equals(""))
					medicalText.setText(profile.u());
				if (!profile.N().equals("")) {
					doctorNameText.setText(profile.N());
					doctorPhoneText.setText(profile.N());
				}
				if (!profile.O().equals(""))
					pickupTimeText.setText(profile.O());
				if (!profile.R().equals(""))
					dropoffTimeText.setText(profile.R());


				// Arrival and departure share one try, so a malformed arrival value also leaves
				// departure unset. Locale.US keeps AM/PM parsing independent of the device
				// language.
				SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
				SimpleDateFormat spfTime = new SimpleDateFormat("hh:mm a", Locale.US);

				try {

					// "-" counts as no value. Otherwise the dd/MM/yyyy hh:mm a value is shown as
					// its hh:mm a part only.
					if (!profile.P().equals("") && !profile.P().equals("-")) {
						Date newDate = spf.parse(profile.P());
						arrivalTimeText.setText(spfTime.format(newDate));
					}

					if (!profile.S().equals("") && !profile.S().equals("-")) {
						Date newDate = spf.parse(profile.S());
						departureTimeText.setText(spfTime.format(newDate));
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}


				if (!profile.Q().equals("")) {
					admissionText.setText(profile.Q());
				}

				if (!profile.T().equals("")) {
					enrolmentText.setText(profile.T());
				}

				if (!profile.r().equals("")) {
					remarksText.setText(profile.r());
				}

			}

			if (isResumed)
				updateTransportInfo();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateTransportInfo() {
		transport = attendanceStore.t();

		if (!transport.b().equals(""))
			transportModeText.setText("" + transport.b());

		if (!transport.c().equals(""))
			transportRouteText.setText(transport.c());

		if (!transport.d().equals(""))
			transportPhoneText.setText(transport.d());

		if (!transport.e().equals(""))
			transportDriverText.setText(transport.e());

		if (!transport.f().equals(""))
			vehicleNumberText.setText(transport.f());

		// Visibility depends on two sync stamps. If both are blank, or only the profile stamp is
		// present, the details show. If only the transport stamp is present, the empty layout
		// shows. When both are present, the empty layout wins only if the profile stamp is
		// strictly earlier.
		if(profile.U().equalsIgnoreCase("") && transport.h().equalsIgnoreCase("")) {
			transportDetailsLayout.setVisibility(View.VISIBLE);
			transportEmptyLayout.setVisibility(View.GONE);
		} else if(!profile.U().equalsIgnoreCase("") && !transport.h().equalsIgnoreCase("")){
			try {

				// Locale.US keeps the MMM month abbreviations parseable under any device language.
				// A parse failure leaves both layouts as they were.
				SimpleDateFormat spf = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US);
				Date profileDate = spf.parse(profile.U());
				Date transportDate = spf.parse(transport.h());

				if (profileDate.getTime() < transportDate.getTime()) {
					transportDetailsLayout.setVisibility(View.GONE);
					transportEmptyLayout.setVisibility(View.VISIBLE);
				} else {
					transportDetailsLayout.setVisibility(View.VISIBLE);
					transportEmptyLayout.setVisibility(View.GONE);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if(!profile.U().equalsIgnoreCase("")) {
			transportDetailsLayout.setVisibility(View.VISIBLE);
			transportEmptyLayout.setVisibility(View.GONE);
		} else if(!transport.h().equalsIgnoreCase("")){
			transportDetailsLayout.setVisibility(View.GONE);
			transportEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			transportDetailsLayout.setVisibility(View.VISIBLE);
			transportEmptyLayout.setVisibility(View.GONE);
		}
	}
	
	private void refreshProfile() {
		if(networkMonitor.a()) {
			// canFetchTransport stops overlapping fetches. It is cleared before the task starts
			// and set back at the end of either response handler, even after a JSON failure. When
			// no fetch is started, the cached profile is shown instead.
			if(canFetchTransport && isResumed) {
				canFetchTransport = false;
				new FetchProfileTask().execute(new String[0]);
			} else loadProfile();
		} else loadProfile();
	}
	
	void showImageSourceDialog() {

		android.support.v7.app.d.a_2 alertDialogBuilder = new android.support.v7.app.d.a_2(context);
		alertDialogBuilder.a(a(R.string.attachment).toString().toUpperCase());
		alertDialogBuilder.b(a(R.string.photoSelectionMessgae));

		alertDialogBuilder.a("Gallery", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				pickImageFromGallery();
			}
		});

		alertDialogBuilder.b("Camera", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				captureImageFromCamera();
			}
		});
		alertDialogBuilder.c("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});

		alertDialogBuilder.c();
	}

	// 291: pick a picture from the gallery
	private void pickImageFromGallery() {
		requestCode = 291;
		// The chooser is rebuilt on every pick. pendingFilePath is kept so onActivityResult can
		// rebuild it.
		imageChooserManager = new com.kbeanie.imagechooser.a.h(this, 291, true);
		imageChooserManager.a(this);
		try {
			pendingFilePath = imageChooserManager.c();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 294: capture a picture with the camera
	private void captureImageFromCamera() {
		requestCode = 294;
		imageChooserManager = new com.kbeanie.imagechooser.a.h(this, 294, true);
		imageChooserManager.a(this);
		try {
			pendingFilePath = imageChooserManager.c();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void a(com.kbeanie.imagechooser.a.c chosenImage) {
		Log.d(getClass().getName(), "onImageChosen: " + chosenImage.a());

		// The chosen file goes to the crop screen. Its result returns through the 203 branch,
		// which uploads imagePath.
		imagePath = chosenImage.a();

		Uri path = Uri.fromFile(new File(imagePath));
		com.theartofdev.edmodo.cropper.d.a(path)
				.a(h(), this);
	}

	@Override
	public void a_(final String reason) {
		// A Toast must be shown on the UI thread, so the message is posted there.
		i().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void a(com.kbeanie.imagechooser.a.d chosenImages) {

	}

	@Override
	public void a(int requestCode, int resultCode, Intent data) {
		Log.d(getClass().getName(), "" + requestCode);
		ApiConstants.debugMode = false;
		super.a(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 203: result of the crop screen
			if (requestCode == 203) {
				// isResumed is forced true so the checks below let the cropped image be shown and
				// uploaded.
				isResumed = true;
				final com.theartofdev.edmodo.cropper.d.b cropResult = com.theartofdev.edmodo.cropper.d.a(data);
				if(resultCode == Activity.RESULT_OK) {
					try {
						if (isResumed) {
							Uri uri = cropResult.a();

							if (uri != null) {
								imagePath = uri.getPath();

								Log.e("selectedImagePath", "" + imagePath);

								profileImage.setImageURI(uri);

								if (isResumed)
									new UploadImageTask().execute(new String[0]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(resultCode == 204) {
					cropResult.b();
				}
			} else {
				// Any other request code goes to the image chooser. If the manager field is null
				// when the result arrives, it is rebuilt from the request code and the path saved
				// when the chooser was started.
				if (imageChooserManager == null) {
					imageChooserManager = new com.kbeanie.imagechooser.a.h(this, requestCode, true);
					imageChooserManager.a(this);
					imageChooserManager.a(pendingFilePath);
				}
				imageChooserManager.a(requestCode, data);
			}
		}
	}

	void toggleFabMenu() {
		if(fabMenuOpen) {
			fabMenuOpen = false;
			fabOptionOneLayout.setVisibility(View.GONE);
			fabOptionTwoLayout.setVisibility(View.GONE);
			fabOptionThreeLayout.setVisibility(View.GONE);
			fabOptionFourLayout.setVisibility(View.GONE);
			fabOptionFiveLayout.setVisibility(View.GONE);
			fabOptionSixLayout.setVisibility(View.GONE);
			fab.setImageResource(R.drawable.ic_fab_option);
		} else {
			fabMenuOpen = true;
			fabOptionOneLayout.setVisibility(View.VISIBLE);
			// Option three shows only when packageName equals this value. Option two is always
			// hidden when the menu opens.
			if("com.telvifen.visionscienceschool.parent".equals(packageName)) fabOptionThreeLayout.setVisibility(View.VISIBLE);
			else fabOptionThreeLayout.setVisibility(View.GONE);
			fabOptionTwoLayout.setVisibility(View.GONE);
			fabOptionFourLayout.setVisibility(View.VISIBLE);
			fabOptionFiveLayout.setVisibility(View.VISIBLE);
			fabOptionSixLayout.setVisibility(View.VISIBLE);
			fab.setImageResource(R.drawable.ic_fab_close);
		}
	}

	void openHomeFragment() {
		fabMenuOpen = false;
		// Each navigation method replaces the container's content, adds the change to the back
		// stack under "MainActivity" and slides the new screen in from the right.
		android.support.v4.b.y ft= i().e().a();
		DashboardFragment newFragment = new DashboardFragment();
		if (newFragment != null) {
			ft.a(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.b(R.id.container, newFragment, "MainActivity").a("MainActivity");
			ft.b();
		}
	}

	void openFeesFragment() {
		fabMenuOpen = false;
		android.support.v4.b.y ft= i().e().a();
		TeacherChangePasswordFragment newFragment = new TeacherChangePasswordFragment();
		if (newFragment != null) {
			ft.a(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.b(R.id.container, newFragment, "MainActivity").a("MainActivity");
			ft.b();
		}
	}

	void openAttendanceFragment() {
		fabMenuOpen = false;
		android.support.v4.b.y ft= i().e().a();
		AttendanceFragment newFragment = new AttendanceFragment();
		if (newFragment != null) {
			ft.a(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.b(R.id.container, newFragment, "MainActivity").a("MainActivity");
			ft.b();
		}
	}

	void openNoticesFragment() {
		fabMenuOpen = false;
		android.support.v4.b.y ft= i().e().a();
		AttendanceFragment3 newFragment = new AttendanceFragment3();
		if (newFragment != null) {
			ft.a(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.b(R.id.container, newFragment, "MainActivity").a("MainActivity");
			ft.b();
		}
	}


	void openTimetableFragment() {
		fabMenuOpen = false;
		android.support.v4.b.y ft= i().e().a();
		VehicleDetailsFragment newFragment = new VehicleDetailsFragment();
		if (newFragment != null) {
			ft.a(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.b(R.id.container, newFragment, "MainActivity").a("MainActivity");
			ft.b();
		}
	}

	public void loadProfileImage(final ImageView view)
	{

		g_2.b(context).a(profile.b()).h().a(new com.b.a.h.b.g<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
			@Override
			public void a(Bitmap bitmap, com.b.a.h.a.c anim) {

				view.setVisibility(View.VISIBLE);
				// The file name is derived the same way as in loadProfile so the cached copy is
				// found there next time.
				saveProfileImage(bitmap, profile.b().substring(profile.b().lastIndexOf("/")));
				try {
					view.setImageBitmap(bitmap);
				} catch (Exception e) { e.printStackTrace(); }
			}
			@Override
			public void a(Exception e, Drawable errorDrawable) { }
			@Override
			public void c(Drawable placeholder) { }
		});
	}

	/**
	 * Writes to Parent/Profile on external storage, creating the folder if needed. Failures are
	 * printed and otherwise ignored.
	 */
	private void saveProfileImage(Bitmap bitmap, String fileName) {
		String path = Environment.getExternalStorageDirectory().toString();
		File loc = new File(path + "/Parent/Profile");
		loc.mkdirs();

		File file = new File(loc, fileName);
		// An old copy is deleted first. The bitmap is written as JPEG at quality 100.
		if (file.exists())
			file.delete();

		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * isResumed gates the UI updates made from the background tasks. It is set true here and false
	 * in d().
	 */
	@Override
	public void s() {
		super.s();
		isResumed = true;
	}

	@Override
	public void d() {
		super.d();
		isResumed = false;
	}

	private class FetchProfileTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchProfile(((String[]) params));
		}

		@Override
		protected void onPostExecute(Object result) {
			handleProfileResponse((String) result);
		}

		@Override
		protected void onPreExecute() {

			if(isResumed) loader.setVisibility(View.VISIBLE);
		}

		protected String fetchProfile(String... args) {
			return apiClient.b(ApiConstants.studentProfileUrl,
					String.format(ApiConstants.studentProfileParams,
							session.h(),
							session.l(),
							session.i(),
							attendanceStore.a("StudentProfile"),
							apiClient.a(session.o())));
		}

		protected void handleProfileResponse(String result) {
			try {
				loader.setVisibility(View.GONE);
				JSONObject response = new JSONObject(result);
				if (response.getBoolean("Success")) {

					com.google.a.f parser = new com.google.a.f();
					StudentProfile profile = parser.a(response.getString("Result"), StudentProfile.class);

					// The parsed profile is stored with both sync stamps. loadProfile then reads
					// it back from attendanceStore, not from this local variable.
					attendanceStore.a(profile, response.getString("StudentVehicleSyncDateTime"), response.getString("SyncDateTime"));

					if(isResumed) {
						// The "refreshProfiles" broadcast and the reload happen only while
						// resumed.
						Intent intent = new Intent("refreshProfiles");
						android.support.v4.content.j.a(i()).a(intent);
						loadProfile();
					}

				} else if (response.getString("Message").equals("Logout")) {

					// Posting with zero delay runs the logout after this onPostExecute returns.
					// The session is cleared, login opens and the host activity finishes.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							session.a();
							Intent loginIntent = new Intent(context, LoginActivity_.class);
							a(loginIntent);
							i().finish();
						}
					}, 0);

				} else if (response.getString("Message").equals("Access Denied")) {

					settings.a(a(R.string.accessDenied));

				}

				// The transport fetch is chained after the profile response whatever its outcome.
				// It is not reached when the response was not valid JSON.
				if(isResumed) new FetchTransportTask().execute(new String[0]);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			canFetchTransport = true;
		}
	}

	private class FetchTransportTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return fetchTransport(((String[]) params));
		}

		@Override
		protected void onPostExecute(Object result) {
			handleTransportResponse((String) result);
		}

		@Override
		protected void onPreExecute() {

			if(isResumed) loader.setVisibility(View.VISIBLE);
		}

		protected String fetchTransport(String... args) {
			return apiClient.b(ApiConstants.selfTransportsUrl,
					String.format(ApiConstants.selfTransportsParams,
							session.h(),
							session.l(),
							session.i(),
							attendanceStore.a("SelfTransport"),
							apiClient.a(session.o())));
		}

		protected void handleTransportResponse(String result) {
			try {
				loader.setVisibility(View.GONE);
				JSONObject response = new JSONObject(result);
				if (response.getBoolean("Success")) {

					com.google.a.f parser = new com.google.a.f();
					SelfTransport selfTransports = parser.a(response.getString("Result"), SelfTransport.class);

					attendanceStore.a(selfTransports, response.getString("StudentVehicleSyncDateTime"), response.getString("SyncDateTime"));
					if(isResumed) updateTransportInfo();

				} else if (response.getString("Message").equals("Logout")) {

					new Handler().postDelayed(new Runnable() {
						public void run() {
							session.a();
							Intent loginIntent = new Intent(context, LoginActivity_.class);
							a(loginIntent);
							i().finish();
						}
					}, 0);

				} else if (response.getString("Message").equals("Access Denied")) {

					settings.a(a(R.string.accessDenied));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			canFetchTransport = true;
		}
	}

	private class UploadImageTask extends AsyncTask {
		@Override
		protected Object doInBackground(Object[] params) {
			return uploadImage(((String[]) params));
		}

		@Override
		protected void onPostExecute(Object result) {
			handleUploadResponse((String) result);
		}

		@Override
		protected void onPreExecute() {

			if(isResumed) loader.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		protected String uploadImage(String... args) {

			ArrayList<String> params = new ArrayList<>();
			ArrayList<String> values = new ArrayList<>();

			params.add("BoardId");
			values.add(session.h());

			params.add("ParentId");
			values.add(session.l());

			params.add("StudentId");
			values.add(session.i());

			// These name/value pairs carry the same four values as the formatted parameters below.
			params.add("GUId");
			values.add(apiClient.a(session.o()));

			return apiClient.a(ApiConstants.studentProfilePhotoUrl,
					String.format(ApiConstants.studentProfilePhotoParams,
							session.h(),
							session.l(),
							session.i(),
							apiClient.a(session.o())),
					new String[]{imagePath}, params, values);
		}

		protected void handleUploadResponse(String result) {
			super.onPostExecute(result);

			// Nothing is updated when the fragment is not resumed, not even the loader. A null
			// result is ignored. Otherwise the server Message is shown and the profile is fetched
			// again.
			if (isResumed) {
				loader.setVisibility(View.GONE);

				if (result != null) {
					try {
						JSONObject response = new JSONObject(result);

						if (isResumed) {

							settings.a("" + response.getString("Message"));
							refreshProfile();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
