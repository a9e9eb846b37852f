package com.quadero.app;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.quadero.app.ui.act.LoginNewActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as its host starts it (README: the start command): the stand-in up, the launcher
 * activity created, the app left to go where it goes; a screenshot of the screen it reaches is
 * written to target/app-start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppRun {

    @Test
    public void startReachesTheLoginScreen() throws Exception {
        LoginNewActivity login = follow(start(), LoginNewActivity.class);
        View screen = login.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File file = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        assertTrue(file.length() > 0);
    }
}
