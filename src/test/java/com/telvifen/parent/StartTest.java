/*
 * Launches the app as the launcher would and checks two things: that the splash screen is the
 * first activity reached and that the run ends on the sign-in screen. On that screen the mobile
 * input and the OTP layout must be visible, the verification layout hidden, and the
 * forgot-password text shown.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telvifen.visionscienceschool.parent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherGoesThroughSplashToSignIn() throws Exception {
        AppHost host = new AppHost();
        host.launch();

        assertEquals(SplashActivity_.class.getName(), host.reached.get(0));
        assertTrue(host.current instanceof LoginActivity_);
        LoginActivity_ login = (LoginActivity_) host.current;
        assertEquals(View.VISIBLE, login.mobileInput.getVisibility());
        assertEquals(View.VISIBLE, login.otpLayout.getVisibility());
        assertEquals(View.GONE, login.otpVerifyLayout.getVisibility());
        assertTrue(host.texts().contains(login.getString(R.string.forgotPassword)));
    }
}
