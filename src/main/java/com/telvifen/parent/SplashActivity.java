/*
 * Runs the launch screen: it shows a logo, applies the saved language, and on Android 6 or later
 * asks for storage, SMS and camera permissions before moving on. navigateOnStart is reached either
 * directly or from the permission result, and after a one-second delay it copies the bundled
 * database if needed and opens the student list, the main screen (starting
 * RoosterConnectionService first) or the login screen, depending on the saved session. A logo
 * loaded from the network is written to external storage under Parent/SchoolLogo so later launches
 * can decode it from disk.
 */
package com.telvifen.parent;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.telvifen.parent.common.ParentDatabaseHelper;
import com.telvifen.parent.common.PreferenceStore;
import com.telvifen.parent.xmpp.RoosterConnectionService;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class SplashActivity extends ServiceBaseActivity {

	/**
	 * context4 is this activity, and the helpers below are built from it in onCreate.
	 */
	Context context4;
	PreferenceStore session;
	/**
	 * Database helper used here only to copy the bundled database before any screen that needs it
	 * is opened.
	 */
	ParentDatabaseHelper preferences;
	ImageView logoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		context4 = SplashActivity.this;

		preferences = new ParentDatabaseHelper(context4);
		session = new PreferenceStore(context4);

		// Logo and language are set before the permission check, so they apply whichever path
		// leads to navigateOnStart.
		loadSchoolLogo();

		applyLocale();

		// Only Android 6 and later grant these at runtime; on older versions they come at install,
		// so the check result is not used there.
		int writePermission = ContextCompat.checkSelfPermission(context4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int smsPermission = ContextCompat.checkSelfPermission(context4, Manifest.permission.RECEIVE_SMS);
		int cameraPermission = ContextCompat.checkSelfPermission(context4, Manifest.permission.CAMERA);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (writePermission == PackageManager.PERMISSION_GRANTED
					&& smsPermission == PackageManager.PERMISSION_GRANTED
					&& cameraPermission == PackageManager.PERMISSION_GRANTED) {

				navigateOnStart();

			} else {
				// Request code 1001 ties this request to the branch in onRequestPermissionsResult.
				ActivityCompat.requestPermissions(SplashActivity.this, new String[] {
						Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA }, 1001);
			}
		} else {
			navigateOnStart();
		}
	}

	void applyLocale() {

		String language = session.getLanguage();
		// The saved language code becomes the default Locale and the resources' locale, so
		// resource strings loaded after this follow it.
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration(context4.getResources().getConfiguration());
		config.locale = locale;
		context4.getResources().updateConfiguration(config, context4.getResources().getDisplayMetrics());
	}

	private void loadSchoolLogo() {
		try {
			if ("com.example.parentapp".equalsIgnoreCase("com.example.mainapp")) {
				// Skips an empty logo value or one ending in "/", because either would leave no
				// file name after the last slash.
				if (!session.getSchoolLogo().endsWith("/") && !session.getSchoolLogo().equals("")) {
					// The file name is the logo value from its last "/" on, slash included: a
					// value ending in "a/b/logo.png" gives ".../Parent/SchoolLogo/logo.png".
					String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Parent/SchoolLogo"
							+ session.getSchoolLogo().substring(session.getSchoolLogo().lastIndexOf("/"));
					File logo = new File(path);
					// A logo saved on an earlier launch is decoded from disk; otherwise Glide
					// shows it from the network and loadLogo saves a copy for next time.
					if (logo.exists()) {
						Bitmap bmLogo = BitmapFactory.decodeFile(logo.getAbsolutePath());
						logoView.setImageBitmap(bmLogo);
					} else {
						Glide.with(context4).load(session.getSchoolLogo()).thumbnail(0.1f).diskCacheStrategy(DiskCacheStrategy.ALL).into(logoView);
						loadLogo(logoView);
					}
				}
			} else {
				// Otherwise the logo bundled with the app is shown.
				logoView.setImageResource(R.drawable.ic_logo);
			}
		} catch (Exception e) {
			// Any failure here, including storage or decoding errors, is only logged and the
			// screen continues without a logo.
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Re-reads the live permission state instead of grantResults, and asks again while any of
		// the three is missing and may still be asked for; otherwise the screen moves on.
		if (requestCode == 1001) {
			int writePermission = ContextCompat.checkSelfPermission(context4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int smsPermission = ContextCompat.checkSelfPermission(context4, Manifest.permission.RECEIVE_SMS);
			int cameraPermission = ContextCompat.checkSelfPermission(context4, Manifest.permission.CAMERA);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (writePermission == PackageManager.PERMISSION_GRANTED
						&& smsPermission == PackageManager.PERMISSION_GRANTED
						&& cameraPermission == PackageManager.PERMISSION_GRANTED) {
					navigateOnStart();
				} else if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						|| ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.RECEIVE_SMS)
						|| ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, Manifest.permission.CAMERA)) {
					ActivityCompat.requestPermissions(SplashActivity.this, new String[] {
							Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_SMS, Manifest.permission.CAMERA }, 1001);
				} else {
					navigateOnStart();
				}
			} else {
				navigateOnStart();
			}
		}
	}

	void navigateOnStart() {

		// With no board id saved, the first of the four listed ids is stored, so later requests
		// always have a board id.
		if (session.getBoardId().equals("")) {
			String[] boardIds = "1143,1144,1145,1146".split(",");
			session.setBoardId(boardIds[0]);
		}

		// The one-second delay keeps the splash on screen; routing then runs on the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {
					preferences.copyDatabaseIfMissing();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Routing sits in finally so the app moves on even if copying the database
					// throws an IOException.
					if (session.isLogin()) {
						// A logged-in user with no chosen student goes to the student list first;
						// the connection service starts only once a student is set.
						if (session.getStudentId().equals("")) {
							Intent i = new Intent(context4, StudentsActivity_.class);
							startActivity(i);
						} else {
							Intent service = new Intent(context4, RoosterConnectionService.class);
							startService(service);
							Intent i = new Intent(context4, MainActivity_.class);
							startActivity(i);
						}
					} else {
						Intent i = new Intent(context4, LoginActivity_.class);
						startActivity(i);
					}
					// Finishing the splash keeps it out of the back stack, so Back from the next
					// screen does not return here.
					finish();
				}
			}
		}, 1000);
	}

	public void loadLogo(ImageView imageView) {
		// Loads the logo as a Bitmap so it can be both shown and written to storage; load failures
		// are ignored and the view keeps its current image.
		Glide.with(context4).load(session.getSchoolLogo()).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {

			}

			@Override
			public void onLoadStarted(Drawable placeholder) {

			}

			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				imageView.setVisibility(View.VISIBLE);
				// Saved under the same slash-led last segment that loadSchoolLogo looks for, so
				// the next launch finds it on disk.
				saveBitmap(resource, session.getSchoolLogo().substring(session.getSchoolLogo().lastIndexOf("/")));
				try {
					imageView.setImageBitmap(resource);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void saveBitmap(Bitmap bitmap, String name) {
		String root = Environment.getExternalStorageDirectory().toString();
		File myDir = new File(root + "/Parent/SchoolLogo");
		// mkdirs creates Parent/SchoolLogo and any missing parent folders; it does nothing when
		// they already exist.
		myDir.mkdirs();
		File file = new File(myDir, name);
		// An older file with the same name is removed first so the new logo fully replaces it.
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
