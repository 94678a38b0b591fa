package launch;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The README's start command runs this (mvn -q test -Dtest=Start; the pom sets gsd.server=local): it starts the
 * app from its launcher as Android would, prints the texts shown on the screen it reaches and writes
 * a picture of it to target/start/screen.png (or -Dstart.png=FILE).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        Activity screen = AppStart.startToHome();
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppStart.visibleTexts(screen.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File png = AppStart.writePng(screen, new File(System.getProperty("start.png", "target/start/screen.png")));
        System.out.println("== picture: " + png.getAbsolutePath());
    }
}
