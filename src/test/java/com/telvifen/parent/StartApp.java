package com.telvifen.parent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would and prints each screen it reaches with the texts it shows.
 * Not a test: run it with  mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (add -Dschool.service.host=http://localhost:8080 to use a stand-in service started on its own).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppHost host = new AppHost();
        host.launch();
        for (String screen : host.reached) {
            System.out.println("reached " + screen);
        }
        System.out.println("showing " + host.current.getClass().getName() + ": " + host.texts());
    }
}
