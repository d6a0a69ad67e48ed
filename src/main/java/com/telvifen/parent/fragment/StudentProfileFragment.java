/*
 * Shows a parent the profile and transport details of one student, filling the views from cached
 * data first and then refreshing them from the server. initViews draws the cached profile and, one
 * second later, calls refreshProfile, which runs FetchProfileTask; its response is saved to the
 * cache and redrawn by loadProfile, and it then starts FetchTransportTask, whose result is cached
 * and drawn by updateTransportInfo. Changing the photo runs from the source dialog through the
 * image chooser, the crop screen and onActivityResult into UploadImageTask, which refreshes the
 * profile when it finishes. The isResumed flag decides whether finished tasks touch the views, and
 * canFetchTransport stops a second profile fetch from starting while one is running. A floating
 * menu swaps this fragment for other screens.
 */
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

/**
 * Registers as the chooser listener so the image chooser manager can deliver the picked file to
 * onImageChosen and report failures to onError.
 */
public class StudentProfileFragment extends BaseFragment implements com.kbeanie.imagechooser.api.ImageChooserListener {
	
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

	/**
	 * The activity's shared spinner; each task shows it in onPreExecute and hides it when its
	 * response is handled.
	 */
	SpinKitView loader;
	
	TextView titleText;
	
	LinearLayout fabOptionOneLayout;
	
	LinearLayout fabOptionTwoLayout;
	
	LinearLayout fabOptionThreeLayout;

	LinearLayout fabOptionFourLayout;

	LinearLayout fabOptionFiveLayout;

	LinearLayout fabOptionSixLayout;

	FloatingActionButton fab;
	
	/**
	 * Holds the chosen original file path at first, then the cropped file's path; UploadImageTask
	 * reads it on its background thread when it sends the photo.
	 */
	String imagePath;
	private com.kbeanie.imagechooser.api.ImageChooserManager imageChooserManager;
	/**
	 * Set to 291 or 294 by the two pick methods; onActivityResult works from its own requestCode
	 * parameter rather than this field.
	 */
	private int requestCode;
	/**
	 * Path returned by the chooser's choose() call; it is saved across recreation so
	 * onActivityResult can rebuild the manager with reinitialize.
	 */
	private String pendingFilePath;

	/**
	 * Starts true so the first load, which runs before any onResume call here, still draws
	 * transport data and may start a fetch.
	 */
	private boolean isResumed = true;

	/**
	 * Tracks whether the floating menu is expanded; toggleFabMenu flips it and every open method
	 * resets it to false.
	 */
	Boolean fabMenuOpen = false;

	/**
	 * In-flight guard for the server fetch chain: refreshProfile clears it before starting
	 * FetchProfileTask, and both response handlers set it back to true.
	 */
	Boolean canFetchTransport = true;

	/**
	 * Both start as empty objects and are replaced from cache on every load.
	 */
	StudentProfile profile = new StudentProfile();
	SelfTransport transport = new SelfTransport();

	String packageName = "com.vue.telvifen";

	/**
	 * Restores the chooser path written in onSaveInstanceState, so a camera or gallery result that
	 * arrives after the fragment was recreated can still be matched to its file.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			pendingFilePath = savedInstanceState.getString("pendingFilePath");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_student_profile, container, false);
		return rootView;
    }
	
	/**
	 * Requires the view fields to be bound already, because applyTypefaces and loadProfile
	 * dereference them. The cached profile is drawn at once, and the network refresh follows after
	 * a delay.
	 */
	void initViews() {
		
		titleText = (TextView) getActivity().findViewById(R.id.textViewPageTitle);

		loader = (SpinKitView) getActivity().findViewById(R.id.spinKitLoader);
		loader.setVisibility(View.GONE);

		// The white-label check in toggleFabMenu shows "Change Password" for this build's package.
		packageName = getActivity().getPackageName();
		applyTypefaces();
		setTitle();
		loadProfile();

		// Runs on the main thread one second later; refreshProfile itself decides whether to fetch
		// or only redraw from the cache.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshProfile();
			}
		}, 1000);
	}

	/**
	 * Every view listed here must be non-null; a null one throws before setTitle and loadProfile
	 * run, so none of the profile would be shown.
	 */
	private void applyTypefaces() {
		titleText.setTypeface(fonts.getBoldTypeface());
		nameText.setTypeface(fonts.getBoldTypeface());
		classText.setTypeface(fonts.getBoldTypeface());
		gradeText.setTypeface(fonts.getRegularTypeface());
		housePhoneText.setTypeface(fonts.getRegularTypeface());
		registrationText.setTypeface(fonts.getRegularTypeface());
		phoneText.setTypeface(fonts.getRegularTypeface());
		emailText.setTypeface(fonts.getRegularTypeface());
		mobileText.setTypeface(fonts.getRegularTypeface());
		addressText.setTypeface(fonts.getRegularTypeface());
		postcodeText.setTypeface(fonts.getRegularTypeface());
		schoolText.setTypeface(fonts.getBoldTypeface());
		medicalText.setTypeface(fonts.getRegularTypeface());
		religionText.setTypeface(fonts.getBoldTypeface());
		nationalityText.setTypeface(fonts.getRegularTypeface());
		languageText.setTypeface(fonts.getBoldTypeface());
		ethnicityText.setTypeface(fonts.getBoldTypeface());
		classTeacherText.setTypeface(fonts.getRegularTypeface());
		roomText.setTypeface(fonts.getRegularTypeface());
		doctorNameText.setTypeface(fonts.getBoldTypeface());
		doctorPhoneText.setTypeface(fonts.getBoldTypeface());
		emergencyNameText.setTypeface(fonts.getRegularTypeface());
		emergencyPhoneText.setTypeface(fonts.getRegularTypeface());
		pickupTimeText.setTypeface(fonts.getBoldTypeface());
		dropoffTimeText.setTypeface(fonts.getBoldTypeface());
		contactOneText.setTypeface(fonts.getRegularTypeface());
		contactTwoText.setTypeface(fonts.getRegularTypeface());
		arrivalTimeText.setTypeface(fonts.getBoldTypeface());
		departureTimeText.setTypeface(fonts.getBoldTypeface());
		notesText.setTypeface(fonts.getRegularTypeface());
		parentNameText.setTypeface(fonts.getRegularTypeface());
		admissionText.setTypeface(fonts.getBoldTypeface());
		enrolmentText.setTypeface(fonts.getBoldTypeface());
		genderText.setTypeface(fonts.getRegularTypeface());
		birthDateText.setTypeface(fonts.getRegularTypeface());
		transportModeText.setTypeface(fonts.getBoldTypeface());
		pickupText.setTypeface(fonts.getRegularTypeface());
		dropoffText.setTypeface(fonts.getRegularTypeface());
		transportRouteText.setTypeface(fonts.getBoldTypeface());
		transportNoteText.setTypeface(fonts.getRegularTypeface());
		transportStatusText.setTypeface(fonts.getRegularTypeface());
		transportPhoneText.setTypeface(fonts.getBoldTypeface());
		transportAddressText.setTypeface(fonts.getRegularTypeface());
		transportCompanyText.setTypeface(fonts.getRegularTypeface());
		transportDriverText.setTypeface(fonts.getBoldTypeface());
		vehicleText.setTypeface(fonts.getRegularTypeface());
		vehicleColourText.setTypeface(fonts.getRegularTypeface());
		vehicleNumberText.setTypeface(fonts.getBoldTypeface());
		allergyText.setTypeface(fonts.getRegularTypeface());
		dietText.setTypeface(fonts.getRegularTypeface());
		remarksText.setTypeface(fonts.getBoldTypeface());
		statusText.setTypeface(fonts.getBoldTypeface());
		yearText.setTypeface(fonts.getBoldTypeface());
		termText.setTypeface(fonts.getBoldTypeface());
		sessionText.setTypeface(fonts.getBoldTypeface());
		groupText.setTypeface(fonts.getBoldTypeface());
	}

	private void setTitle() {
		titleText.setText(getString(R.string.studentProfile));
	}
	
	/**
	 * Rebuilds the screen from the cache only and never calls the network. Any exception stops the
	 * remaining view writes, is printed, and leaves the earlier ones in place.
	 */
	private void loadProfile() {
		try {

			// Replaces the field with the cached copy. An empty student name skips every profile
			// view write, but the transport section is still updated below.
			profile = cache.loadStudentProfile();
			if(!profile.getStudentName().equals("")) {


				// A photo value that is blank or ends in "/" has no file name after its last
				// slash, so the default icon is used instead.
				if (!profile.getStudentPhoto().equals("") && !profile.getStudentPhoto().endsWith("/")) {
					try {
						String path = Environment.getExternalStorageDirectory().toString();
						File loc = new File(path + "/Parent/Profile");
						// The file name is the part of the photo value from its last "/", slash
						// included; a value ending in "/s12.jpg" maps to s12.jpg inside the
						// Parent/Profile folder on external storage.
						File file = new File(loc, profile.getStudentPhoto().substring(profile.getStudentPhoto().lastIndexOf("/")));
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsoluteFile().toString());
							profileImage.setImageBitmap(bitmap);
						} else {
							profileImage.setImageResource(R.drawable.ic_user);
							// With no local copy, Glide shows the remote photo directly, and
							// loadProfileImage fetches it again as a bitmap to save it, so the
							// next load finds the file on disk.
							Glide.with(context)
									.load(profile.getStudentPhoto())
									.placeholder(R.drawable.ic_user)
									.error(R.drawable.ic_user)
									.thumbnail(0.1f)
									.diskCacheStrategy(DiskCacheStrategy.ALL)
									.into(profileImage);
							loadProfileImage(profileImage);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					profileImage.setImageResource(R.drawable.ic_user);
				}

				nameText.setText(profile.getStudentName());

				if (!profile.getClassName().equals("")) {
					classText.setText(profile.getClassName());
					if (!profile.getSectionName().equals("")) {
						// For example class "5" and section "B" show as "5-B". The section alone is
						// ignored when the class is blank.
						classText.append("-" + profile.getSectionName());
					}
				}

				// Each optional value is written only when non-empty, so a blank cached value
				// leaves whatever text the view already had from the layout or from an earlier
				// load.
				if (!profile.getStudentGrNo().equals(""))
					phoneText.setText(profile.getStudentGrNo());
				if (!profile.getStudentRollNumber().equals(""))
					emailText.setText(profile.getStudentRollNumber());
				if (!profile.getStudentBloodGroup().equals(""))
					mobileText.setText(profile.getStudentBloodGroup());

				// Parts are joined with ", " and only non-empty parts are kept; for example
				// address1 "A1", city "C" and pincode "P" give "A1, C - P", and no parts at all
				// give "-".
				String address = "";

				if (!profile.getAddress1().equals("")) {
					address = profile.getAddress1();
				}
				if (!profile.getAddress2().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.getAddress2();
				}
				if (!profile.getLandmark().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.getLandmark();
				}
				if (!profile.getCityName().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.getCityName();
				}
				if (!profile.getStateName().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.getStateName();
				}
				if (!profile.getCountryName().equals("")) {
					if (!address.equals(""))
						address = address + ", ";
					address = address + profile.getCountryName();
				}
				// The pincode is joined with " - " instead of a comma, and when it is the only
				// part it appears on its own.
				if (!profile.getPincode().equals("")) {
					if (!address.equals(""))
						address = address + " - ";
					address = address + profile.getPincode();
				}

				addressText.setText(address.equals("") ? "-" : address);

				if (!profile.getStudentContactNumber().equals(""))
					postcodeText.setText(profile.getStudentContactNumber());
				if (!profile.getClassTeacherName().equals(""))
					medicalText.setText(profile.getClassTeacherName());
				if (!profile.getVehicleType().equals("")) {
					doctorNameText.setText(profile.getVehicleType());
					doctorPhoneText.setText(profile.getVehicleType());
				}
				if (!profile.getComingVehicleNumber().equals(""))
					pickupTimeText.setText(profile.getComingVehicleNumber());
				if (!profile.getGoingVehicleNumber().equals(""))
					dropoffTimeText.setText(profile.getGoingVehicleNumber());


				// Pick-up and drop times arrive as a day/month/year value with a twelve-hour time;
				// only the time part is shown, so a stored 07:45 AM displays as 07:45 AM without
				// its date.
				SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.US);
				SimpleDateFormat spfTime = new SimpleDateFormat("hh:mm a", Locale.US);

				try {

					// Both "" and "-" mean no time, and the parse is skipped for them.
					if (!profile.getComingPickTime().equals("") && !profile.getComingPickTime().equals("-")) {
						Date newDate = spf.parse(profile.getComingPickTime());
						arrivalTimeText.setText(spfTime.format(newDate));
					}

					if (!profile.getGoingDropTime().equals("") && !profile.getGoingDropTime().equals("-")) {
						Date newDate = spf.parse(profile.getGoingDropTime());
						departureTimeText.setText(spfTime.format(newDate));
					}

				} catch (ParseException e) {
					// Both parses share this try, so a malformed pick-up time also leaves the drop
					// time unwritten.
					e.printStackTrace();
				}


				if (!profile.getComingPickupPoint().equals("")) {
					admissionText.setText(profile.getComingPickupPoint());
				}

				if (!profile.getGoingDropPoint().equals("")) {
					enrolmentText.setText(profile.getGoingDropPoint());
				}

				if (!profile.getHostel().equals("")) {
					remarksText.setText(profile.getHostel());
				}

			}

			// Only a resumed fragment redraws transport; when paused, the cached profile is drawn
			// but the transport views keep their old values.
			if (isResumed)
				updateTransportInfo();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws the cached transport record and then chooses between the details layout and the empty
	 * layout by comparing the vehicle sync stamps stored with the profile and with the transport
	 * record.
	 */
	private void updateTransportInfo() {
		transport = cache.loadSelfTransport();

		if (!transport.getVehicleType().equals(""))
			transportModeText.setText("" + transport.getVehicleType());

		if (!transport.getVehicleNumber().equals(""))
			transportRouteText.setText(transport.getVehicleNumber());

		if (!transport.getDriverName().equals(""))
			transportPhoneText.setText(transport.getDriverName());

		if (!transport.getDriverContactNumber().equals(""))
			transportDriverText.setText(transport.getDriverContactNumber());

		if (!transport.getDrivingLicenceNumber().equals(""))
			vehicleNumberText.setText(transport.getDrivingLicenceNumber());

		// Both stamps empty or only the profile stamp set shows the details, only the transport
		// stamp set shows the empty layout, and when both are set the older-versus-newer
		// comparison below decides.
		if(profile.getStudentVehicleSyncDateTime().equalsIgnoreCase("") && transport.getStudentVehicleSyncDateTime().equalsIgnoreCase("")) {
			transportDetailsLayout.setVisibility(View.VISIBLE);
			transportEmptyLayout.setVisibility(View.GONE);
		} else if(!profile.getStudentVehicleSyncDateTime().equalsIgnoreCase("") && !transport.getStudentVehicleSyncDateTime().equalsIgnoreCase("")){
			try {

				// The stamps use an abbreviated month name read with US locale; a stamp in any
				// other shape throws ParseException.
				SimpleDateFormat spf = new SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US);
				Date profileDate = spf.parse(profile.getStudentVehicleSyncDateTime());
				Date transportDate = spf.parse(transport.getStudentVehicleSyncDateTime());

				// The empty layout is shown only when the profile stamp is strictly earlier; with
				// equal dates, a profile time of 10:00:00 against a transport time of 10:05:00
				// hides the details, while equal stamps show them.
				if (profileDate.getTime() < transportDate.getTime()) {
					transportDetailsLayout.setVisibility(View.GONE);
					transportEmptyLayout.setVisibility(View.VISIBLE);
				} else {
					transportDetailsLayout.setVisibility(View.VISIBLE);
					transportEmptyLayout.setVisibility(View.GONE);
				}

			} catch (ParseException e) {
				// On a parse failure neither layout's visibility is changed, so the previous state
				// stays on screen.
				e.printStackTrace();
			}
		} else if(!profile.getStudentVehicleSyncDateTime().equalsIgnoreCase("")) {
			transportDetailsLayout.setVisibility(View.VISIBLE);
			transportEmptyLayout.setVisibility(View.GONE);
		} else if(!transport.getStudentVehicleSyncDateTime().equalsIgnoreCase("")){
			transportDetailsLayout.setVisibility(View.GONE);
			transportEmptyLayout.setVisibility(View.VISIBLE);
		} else {
			transportDetailsLayout.setVisibility(View.VISIBLE);
			transportEmptyLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Starts the network chain only when connected, resumed and with no chain already in flight;
	 * in every other case it just redraws from the cache.
	 */
	private void refreshProfile() {
		if(networkMonitor.isConnected()) {
			if(canFetchTransport && isResumed) {
				// Cleared before execute so a second call arriving before the response, such as
				// one from an upload finishing, falls through to loadProfile.
				canFetchTransport = false;
				new FetchProfileTask().execute(new String[0]);
			} else loadProfile();
		} else loadProfile();
	}
	
	/**
	 * Gallery and Camera each start the chooser with their own request code, and the chosen file
	 * later comes back through onActivityResult.
	 */
	void showImageSourceDialog() {

		android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(getString(R.string.attachment).toString().toUpperCase());
		alertDialogBuilder.setMessage(getString(R.string.photoSelectionMessgae));

		alertDialogBuilder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				pickImageFromGallery();
			}
		});

		alertDialogBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				captureImageFromCamera();
			}
		});
		// Cancel has no handler body, so the dialog only closes and no state is changed.
		alertDialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {

			}
		});

		alertDialogBuilder.show();
	}

	// 291: pick a picture from the gallery
	private void pickImageFromGallery() {
		requestCode = 291;
		imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(this, 291, true);
		imageChooserManager.setImageChooserListener(this);
		try {
			// choose() launches the picker and returns a path that is kept for reinitialize in
			// case the fragment is recreated before the result arrives.
			pendingFilePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 294: capture a picture with the camera
	private void captureImageFromCamera() {
		requestCode = 294;
		imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(this, 294, true);
		imageChooserManager.setImageChooserListener(this);
		try {
			// The path returned for a camera capture is kept the same way, since the result may
			// reach a recreated fragment with a null manager.
			pendingFilePath = imageChooserManager.choose();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called by the chooser once the file is ready. It sends the original file straight to the
	 * crop screen, and the crop result returns to onActivityResult with this fragment as the
	 * target.
	 */
	@Override
	public void onImageChosen(com.kbeanie.imagechooser.api.ChosenImage chosenImage) {
		Log.d(getClass().getName(), "onImageChosen: " + chosenImage.getFilePathOriginal());

		imagePath = chosenImage.getFilePathOriginal();

		Uri path = Uri.fromFile(new File(imagePath));
		com.theartofdev.edmodo.cropper.CropImage.activity(path)
				.start(getContext(), this);
	}

	/**
	 * The toast is posted through runOnUiThread, so it is shown on the main thread whichever
	 * thread reports the error.
	 */
	@Override
	public void onError(final String reason) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(context, reason, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Only single images are requested, so the multi-image callback is left empty.
	 */
	@Override
	public void onImagesChosen(com.kbeanie.imagechooser.api.ChosenImages chosenImages) {

	}

	/**
	 * Handles both the crop result and the raw chooser result; any result that is not RESULT_OK is
	 * ignored entirely, whatever its request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(getClass().getName(), "" + requestCode);
		ApiConstants.debugMode = false;
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 203: result of the crop screen
			if (requestCode == 203) {
				// Forced true because the upload start and the later response handling are both
				// gated on it, and this result can arrive before onResume has run.
				isResumed = true;
				final com.theartofdev.edmodo.cropper.CropImage.ActivityResult cropResult = com.theartofdev.edmodo.cropper.CropImage.getActivityResult(data);
				if(resultCode == Activity.RESULT_OK) {
					try {
						if (isResumed) {
							Uri uri = cropResult.getUri();

							if (uri != null) {
								imagePath = uri.getPath();

								Log.e("selectedImagePath", "" + imagePath);

								// Shows the cropped image at once, before the server confirms the
								// upload.
								profileImage.setImageURI(uri);

								if (isResumed)
									new UploadImageTask().execute(new String[0]);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(resultCode == 204) {
					cropResult.getError();
				}
			} else {
				// A recreated fragment has lost the manager, so it is rebuilt here with the
				// incoming request code and the saved pendingFilePath before the result is
				// submitted.
				if (imageChooserManager == null) {
					imageChooserManager = new com.kbeanie.imagechooser.api.ImageChooserManager(this, requestCode, true);
					imageChooserManager.setImageChooserListener(this);
					imageChooserManager.reinitialize(pendingFilePath);
				}
				// submit hands the result to the chooser, which later calls onImageChosen or
				// onError.
				imageChooserManager.submit(requestCode, data);
			}
		}
	}

	/**
	 * Closing hides all six options and restores the menu icon. Opening shows options one, four,
	 * five and six, keeps option two hidden, and shows option three only for one build's package
	 * name.
	 */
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
			if("com.telvifen.visionscienceschool.parent".equals(packageName)) fabOptionThreeLayout.setVisibility(View.VISIBLE);
			else fabOptionThreeLayout.setVisibility(View.GONE);
			fabOptionTwoLayout.setVisibility(View.GONE);
			fabOptionFourLayout.setVisibility(View.VISIBLE);
			fabOptionFiveLayout.setVisibility(View.VISIBLE);
			fabOptionSixLayout.setVisibility(View.VISIBLE);
			fab.setImageResource(R.drawable.ic_fab_close);
		}
	}

	/**
	 * Each open method resets the menu flag and replaces the container with a new screen, using
	 * the same slide animation and back-stack entry, so Back returns to this profile.
	 */
	void openHomeFragment() {
		fabMenuOpen = false;
		android.support.v4.app.FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
		DashboardFragment newFragment = new DashboardFragment();
		if (newFragment != null) {
			ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
			// Every navigation method uses the tag and back-stack name "MainActivity", so a tag
			// lookup returns whichever of these screens was added last.
			ft.replace(R.id.container, newFragment, "MainActivity").addToBackStack("MainActivity");
			ft.commit();
		}
	}

	/**
	 * Despite its name, this opens TeacherChangePasswordFragment.
	 */
	void openFeesFragment() {
		fabMenuOpen = false;
		android.support.v4.app.FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
		TeacherChangePasswordFragment newFragment = new TeacherChangePasswordFragment();
		if (newFragment != null) {
			ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.replace(R.id.container, newFragment, "MainActivity").addToBackStack("MainActivity");
			ft.commit();
		}
	}

	/**
	 * Opens EditStudentProfileFragment_.
	 */
	void openAttendanceFragment() {
		fabMenuOpen = false;
		android.support.v4.app.FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
		EditStudentProfileFragment_ newFragment = new EditStudentProfileFragment_();
		if (newFragment != null) {
			ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.replace(R.id.container, newFragment, "MainActivity").addToBackStack("MainActivity");
			ft.commit();
		}
	}

	/**
	 * Opens EditParentProfileFragment_.
	 */
	void openNoticesFragment() {
		fabMenuOpen = false;
		android.support.v4.app.FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
		EditParentProfileFragment_ newFragment = new EditParentProfileFragment_();
		if (newFragment != null) {
			ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.replace(R.id.container, newFragment, "MainActivity").addToBackStack("MainActivity");
			ft.commit();
		}
	}


	/**
	 * Opens VehicleDetailsFragment.
	 */
	void openTimetableFragment() {
		fabMenuOpen = false;
		android.support.v4.app.FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
		VehicleDetailsFragment newFragment = new VehicleDetailsFragment();
		if (newFragment != null) {
			ft.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left);
			ft.replace(R.id.container, newFragment, "MainActivity").addToBackStack("MainActivity");
			ft.commit();
		}
	}

	/**
	 * Downloads the cached photo value as a bitmap, saves it under the same file name loadProfile
	 * looks for, and shows it in the given view.
	 */
	public void loadProfileImage(final ImageView view)
	{

		Glide.with(context).load(profile.getStudentPhoto()).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
			@Override
			public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation anim) {

				view.setVisibility(View.VISIBLE);
				// Reuses the last-slash substring from loadProfile, so the saved file is found by
				// name on the next load.
				saveProfileImage(bitmap, profile.getStudentPhoto().substring(profile.getStudentPhoto().lastIndexOf("/")));
				try {
					view.setImageBitmap(bitmap);
				} catch (Exception e) { e.printStackTrace(); }
			}
			// Load failures are ignored, leaving whatever image is already in the view.
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) { }
			@Override
			public void onLoadStarted(Drawable placeholder) { }
		});
	}

	/**
	 * Writes the bitmap as a full-quality JPEG into the Parent/Profile folder on external storage,
	 * creating the folder if needed and replacing any file of the same name. Errors are printed
	 * and not reported to the caller.
	 */
	private void saveProfileImage(Bitmap bitmap, String fileName) {
		String path = Environment.getExternalStorageDirectory().toString();
		File loc = new File(path + "/Parent/Profile");
		loc.mkdirs();

		File file = new File(loc, fileName);
		// The old copy is deleted first, so the file holds only the new bitmap.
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
	 * in onPause().
	 */
	@Override
	public void onResume() {
		super.onResume();
		isResumed = true;
	}

	/**
	 * From here on, tasks that finish still write to the cache, but they skip view updates, the
	 * refresh broadcast and the follow-up transport fetch.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isResumed = false;
	}

	/**
	 * Keeps the chooser path so onCreate can restore it after the fragment is recreated.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pendingFilePath", pendingFilePath);
	}

	/**
	 * First link of the refresh chain. The request runs on a background thread, and the JSON
	 * handling runs on the main thread in onPostExecute.
	 */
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

		/**
		 * Sends the session's board, parent and student ids, the last stored sync date for
		 * StudentProfile and the encoded guid, formatted into the shared parameter template.
		 */
		protected String fetchProfile(String... args) {
			return apiClient.post(ApiConstants.studentProfileUrl,
					String.format(ApiConstants.studentProfileParams,
							session.getBoardId(),
							session.getParentId(),
							session.getStudentId(),
							cache.getSyncDate("StudentProfile"),
							apiClient.encode(session.getGuid())));
		}

		/**
		 * On success the profile is cached and redrawn. A "Logout" message ends the session, and
		 * "Access Denied" shows a toast. In every case where the JSON parses, the transport fetch
		 * follows if the fragment is resumed.
		 */
		protected void handleProfileResponse(String result) {
			try {
				// Hidden even when paused, so the spinner does not stay on after the task ends.
				loader.setVisibility(View.GONE);
				JSONObject response = new JSONObject(result);
				if (response.getBoolean("Success")) {

					com.google.gson.Gson parser = new com.google.gson.Gson();
					StudentProfile profile = parser.fromJson(response.getString("Result"), StudentProfile.class);

					// The parsed profile is stored with both sync stamps. loadProfile then reads
					// it back from cache, not from this local variable.
					cache.saveStudentProfile(profile, response.getString("StudentVehicleSyncDateTime"), response.getString("SyncDateTime"));

					if(isResumed) {
						// Tells other local receivers that profile data changed, then redraws this
						// screen from the cache that was just written.
						Intent intent = new Intent("refreshProfiles");
						android.support.v4.content.LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						loadProfile();
					}

				} else if (response.getString("Message").equals("Logout")) {

					// Posted with zero delay, so the logout and the move to the login screen run
					// after this handler returns rather than inside it.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							session.logout();
							Intent loginIntent = new Intent(context, LoginActivity_.class);
							startActivity(loginIntent);
							getActivity().finish();
						}
					}, 0);

				} else if (response.getString("Message").equals("Access Denied")) {

					messages.showToast(getString(R.string.accessDenied));

				}

				// Chains the transport fetch after the profile response, so the transport stamp is
				// compared against the freshly cached profile stamp.
				if(isResumed) new FetchTransportTask().execute(new String[0]);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reset after any outcome, JSON failure included, so a later refreshProfile can start
			// a new chain.
			canFetchTransport = true;
		}
	}

	/**
	 * Second link of the chain. It sends the same session values with the SelfTransport sync date
	 * and caches the transport record that comes back.
	 */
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
			return apiClient.post(ApiConstants.selfTransportsUrl,
					String.format(ApiConstants.selfTransportsParams,
							session.getBoardId(),
							session.getParentId(),
							session.getStudentId(),
							cache.getSyncDate("SelfTransport"),
							apiClient.encode(session.getGuid())));
		}

		/**
		 * Mirrors the profile handler: success caches and, when resumed, redraws transport, while
		 * "Logout" and "Access Denied" are handled the same way.
		 */
		protected void handleTransportResponse(String result) {
			try {
				loader.setVisibility(View.GONE);
				JSONObject response = new JSONObject(result);
				if (response.getBoolean("Success")) {

					com.google.gson.Gson parser = new com.google.gson.Gson();
					SelfTransport selfTransports = parser.fromJson(response.getString("Result"), SelfTransport.class);

					// Both sync stamps from the response are stored with the record;
					// updateTransportInfo then reads the transport stamp back for its comparison.
					cache.saveSelfTransport(selfTransports, response.getString("StudentVehicleSyncDateTime"), response.getString("SyncDateTime"));
					if(isResumed) updateTransportInfo();

				} else if (response.getString("Message").equals("Logout")) {

					new Handler().postDelayed(new Runnable() {
						public void run() {
							session.logout();
							Intent loginIntent = new Intent(context, LoginActivity_.class);
							startActivity(loginIntent);
							getActivity().finish();
						}
					}, 0);

				} else if (response.getString("Message").equals("Access Denied")) {

					messages.showToast(getString(R.string.accessDenied));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reset again at the end of the chain, whatever the response was.
			canFetchTransport = true;
		}
	}

	/**
	 * Uploads the cropped photo from imagePath as multipart data and, if the fragment is still
	 * resumed, shows the server message and refreshes the profile.
	 */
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

			// Parallel lists: the field name at each index goes with the value at the same index,
			// and the upload call receives both in that order.
			ArrayList<String> params = new ArrayList<>();
			ArrayList<String> values = new ArrayList<>();

			params.add("BoardId");
			values.add(session.getBoardId());

			params.add("ParentId");
			values.add(session.getParentId());

			params.add("StudentId");
			values.add(session.getStudentId());

			params.add("GUId");
			values.add(apiClient.encode(session.getGuid()));

			// The same session values are sent both in the formatted parameter string and as form
			// fields, along with the single file at imagePath.
			return apiClient.uploadMultipart(ApiConstants.studentProfilePhotoUrl,
					String.format(ApiConstants.studentProfilePhotoParams,
							session.getBoardId(),
							session.getParentId(),
							session.getStudentId(),
							apiClient.encode(session.getGuid())),
					new String[]{imagePath}, params, values);
		}

		/**
		 * Does nothing when paused, not even hiding the spinner; a null result skips the message
		 * and the refresh.
		 */
		protected void handleUploadResponse(String result) {
			super.onPostExecute(result);

			if (isResumed) {
				loader.setVisibility(View.GONE);

				if (result != null) {
					try {
						JSONObject response = new JSONObject(result);

						if (isResumed) {

							messages.showToast("" + response.getString("Message"));
							// Pulls the updated profile. If a fetch chain is already running, this
							// only redraws from the cache.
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
