/*
 * Checks that launching a freshly reset app ends on LoginActivity, then saves a screenshot and the
 * shown class name under target.
 */
package com.obmero.personalstats;

import android.app.Activity;

import com.obmero.personalstats.activities.LoginActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app's start (README's start command): a new install lands on the login screen, written to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Clears the server, the local store and the singletons, so no saved login can skip the
        // login screen.
        TestApp.fresh();
    }

    @Test
    public void newInstallShowsLogin() throws Exception {
        TestApp.start();
        Activity shown = TestApp.follow(LoginActivity.class);
        TestApp.shot(shown, "start");
        String name = shown.getClass().getSimpleName();
        // Writes the class name as one UTF-8 line. The target directory already exists because
        // shot creates it.
        Files.write(new File("target/start.txt").toPath(), (name + "\n").getBytes(StandardCharsets.UTF_8));
        System.out.println("The app shows " + name + ": target/start.png");
    }
}
