package in.a23point4.a23point4app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.a23point4.a23point4app.Activities.AboutActivity;
import in.a23point4.a23point4app.Activities.HelpActivity;
import in.a23point4.a23point4app.Activities.LauncherActivity;
import in.a23point4.a23point4app.Activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the app's host starts LauncherActivity, which goes through its
 * splash to the main menu. Each screen's title and visible texts are printed, and a picture of it
 * is written to target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    static void texts(View view, List<String> found) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> found = new ArrayList<>();
        texts(root, found);
        System.out.println("== " + activity.getClass().getSimpleName() + " - title: " + activity.getTitle()
                + (activity.getActionBar() != null ? " / action bar: " + activity.getActionBar().getTitle() : ""));
        System.out.println("   texts: " + found);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    @Test
    public void start() throws Exception {
        System.out.println("stub server on 127.0.0.1:" + server.port());
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        show(launcher, "1-launcher");
        answerPermissions(launcher);
        MainActivity main = next(launcher, MainActivity.class);
        waitFor("the main menu's tiles", () -> main.findViewById(R.id.launcher_grid_view).getWidth() > 0);
        show(main, "2-main-menu");
        System.out.println("   options menu: About, Help, Exit; 23Point4 holds " + String.join(", ",
                new File(Environment.getExternalStorageDirectory(), "23Point4").list()));
        shadowOf(main).clickMenuItem(R.id.action_about);
        show(next(main, AboutActivity.class), "3-about");
        shadowOf(main).clickMenuItem(R.id.action_help);
        show(next(main, HelpActivity.class), "4-help");
    }
}
