/*
 * The README's start command (a runner, not a test; run it explicitly with
 * `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`): starts the replacement
 * trade server, launches the app's launcher activity against it under Robolectric (landscape
 * 1280x800), lets the start run until it settles on its screen (no one does a user's part),
 * prints which screen shows and writes a PNG of it to target/start.png.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melnero.gpad.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartApp {
    @Test
    public void start() throws IOException {
        AppDriver app = new AppDriver();
        try {
            System.out.println("Trade server: 127.0.0.1:" + app.server().getPort());
            Activity screen = app.launch();
            View decor = screen.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(picture));
            File file = new File("target", "start.png").getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println("Picture: " + file);
        } finally {
            app.stop();
        }
    }
}
