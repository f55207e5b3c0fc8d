// The start: plays the host's part (the photo-map stand-in of stubs/ with its seed, the proxy
// setting that sends the app's hosts to it, the location permission), launches EasySocialSites
// under Robolectric, prints the welcome screen's texts and saves it as target/screen.png.
// Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
package com.teldalia.EasySocialSites;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import photomap.PhotoMapStub;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The constructor gets 0; the port actually in use is read back from address() after
        // start().
        PhotoMapStub stub = new PhotoMapStub(0);
        stub.seed(Path.of("stubs/seed.txt"));
        stub.start();
        // The standard http.proxyHost and http.proxyPort properties send plain-HTTP URL
        // connections to the stub, so the app's hosts reach it without real network names. They
        // must be set before the activity is built.
        System.setProperty("http.proxyHost", stub.address().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(stub.address().getPort()));
        // Granted before the activity is built, so the permission is already in place during
        // setup().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        View screen = Robolectric.buildActivity(EasySocialSites.class).setup().get().getWindow().getDecorView();
        // Polls at most 200 times 50 ms, about 10 s, until the teaser image has a drawable and its
        // title no longer reads "Loading". Each pass idles the main looper so tasks posted to it
        // run. Past the limit it carries on and prints whatever is shown, without failing.
        for (int i = 0; i < 200 && (EasySocialSites.taplogImage.getDrawable() == null
                || "Loading".equals(EasySocialSites.taplogTitle.getText().toString())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        printTexts(screen);

        // The bitmap takes the decor view's laid-out size. The class's NATIVE graphics mode makes
        // draw() produce real pixels for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
        stub.stop();
    }

    /**
     * Walks the tree depth first in child order. Buttons and text fields extend TextView, so their
     * labels and contents are printed as well.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
