/*
 * Opens chapter lesson plans in PdfRenderActivity and checks the teaching aids overlay: which
 * files of the chapter folder it lists, in what order, and which screen each aid opens. One test
 * reaches the PDF the way a guest does, through ChapterTest's helpers. The others build the
 * activity directly with lessonPlanAmong, which copies stub files into a temporary folder and
 * passes the extras that ChapterView passes.
 */
package in.a23point4.a23point4app;

import static in.a23point4.a23point4app.ChapterTest.openGrade;
import static in.a23point4.a23point4app.SignInTest.chooseSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import in.a23point4.a23point4app.Activities.ChapterView;
import in.a23point4.a23point4app.Activities.ImageActivity;
import in.a23point4.a23point4app.Activities.MainActivity;
import in.a23point4.a23point4app.Activities.PdfRenderActivity;
import in.a23point4.a23point4app.Activities.TeacherActivity;
import in.a23point4.a23point4app.Activities.VideoActivity;
import in.a23point4.a23point4app.Models.LoginData;
import in.a23point4.a23point4app.Utils.Config;
import in.a23point4.a23point4app.Utils.PrefManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class ReadingTest extends AppTest {

    /**
     * Reads the aid names in adapter order, which is the order the tests assert.
     */
    static List<String> aids(PdfRenderActivity pdf) {
        ListView list = pdf.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    static void openAid(PdfRenderActivity pdf, String name) {
        ListView list = pdf.findViewById(R.id.listView);
        // The name must be in the list. Its index is passed as both position and id.
        int position = aids(pdf).indexOf(name);
        list.performItemClick(null, position, position);
    }

    @Test
    public void guestReadsTheLessonPlanAndOpensItsAids() {
        MainActivity main = startApp();
        chooseSignIn(main, R.id.guestButton);
        ChapterView chapters = openGrade(next(main, TeacherActivity.class), "Science", "Grade 6");
        ChapterTest.tap(chapters, 0);
        PdfRenderActivity pdf = next(chapters, PdfRenderActivity.class);
        // The title uses the chapter name and a page counter, not the file name.
        assertEquals("Water 1 / 3", pdf.getTitle().toString());

        View overlay = pdf.findViewById(R.id.overlay_fragment_container);
        assertEquals(View.GONE, overlay.getVisibility());
        // The aids menu item shows the overlay that holds the aid list.
        shadowOf(pdf).clickMenuItem(R.id.group_videos);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The lesson plan itself is not listed, and the picture comes before the PDF.
        assertEquals(List.of("04_Water_Picture.jpg", "03_Water_Cycle.pdf"), aids(pdf));

        openAid(pdf, "04_Water_Picture.jpg");
        ImageActivity image = next(pdf, ImageActivity.class);
        assertEquals("Water", image.getTitle().toString());
        // The image screen decodes the picture into a bitmap and takes the chapter name as its
        // title.
        assertNotNull(((BitmapDrawable) ((ImageView) image.findViewById(R.id.activityImageView)).getDrawable()).getBitmap());

        openAid(pdf, "03_Water_Cycle.pdf");
        PdfRenderActivity cycle = next(pdf, PdfRenderActivity.class);
        // An aid PDF opens in a second PdfRenderActivity, still titled with the chapter name.
        assertEquals("Water 1 / 2", cycle.getTitle().toString());
        RoboMenu menu = new RoboMenu(cycle);
        cycle.onCreateOptionsMenu(menu);
        // An aid PDF offers no aids menu item of its own.
        assertNull(menu.findItem(R.id.group_videos));

        // Back closes the aids first, then the screen
        pdf.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(pdf.isFinishing());
        pdf.onBackPressed();
        assertTrue(pdf.isFinishing());
    }

    /** A lesson plan in a chapter folder holding the given files, opened as ChapterView opens it. */
    PdfRenderActivity lessonPlanAmong(String... names) throws Exception {
        // Login data is stored as a teacher's before the activity is built.
        LoginData login = new LoginData();
        login.userName = "Asha Rao";
        login.userEmail = "asha@school.example";
        new PrefManager(RuntimeEnvironment.getApplication()).storeLoginData(login, Config.USER_TEACHER);
        File folder = Files.createTempDirectory("chapter").toFile();
        for (String name : names) {
            // Only the ending decides the content: names ending in lower-case .pdf get a real PDF
            // and every other name gets a JPEG. So 8_Extra_LP.PDF, .mp4 and .txt names all get
            // picture bytes, since the aid list goes by file names.
            Files.copy(new File("stubs/server/files", name.endsWith(".pdf") ? "04_Light_lp.pdf" : "cells_thumb.jpg").toPath(),
                    new File(folder, name).toPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfRenderActivity.class);
        // names[0] must be the lesson plan and have an extension. "04_Light_lp.pdf" gives the name
        // "04_Light_lp".
        intent.putExtra("ppath", new File(folder, names[0]).getPath());
        intent.putExtra("pname", names[0].substring(0, names[0].lastIndexOf('.')));
        intent.putExtra("displaypath", "/Plan A/Science/Grade 7/04_Light");
        intent.putExtra("comingfrom", "ChapterView");
        return Robolectric.buildActivity(PdfRenderActivity.class, intent).setup().get();
    }

    @Test
    public void aidsListVideosThenPicturesThenPdfsEachSortedByTheirLastPart() throws Exception {
        // Videos come first, then pictures, then PDFs, each kind sorted by the part after the last
        // underscore, so Apple precedes Photo although 5 precedes 6. The thumbnail, the upper-case
        // LP file, the plan itself and the .txt file are left out, and MP4 matches in upper case.
        PdfRenderActivity pdf = lessonPlanAmong("04_Light_lp.pdf", "2_b_Zeta.mp4", "1_Alpha.MP4", "3_Rays_Thumbnail.jpg",
                "5_Photo.png", "6_Apple.jpg", "7_Notes.pdf", "8_Extra_LP.PDF", "9_readme.txt");
        assertEquals("Light 1 / 2", pdf.getTitle().toString());
        assertEquals(List.of("1_Alpha.MP4", "2_b_Zeta.mp4", "6_Apple.jpg", "5_Photo.png", "7_Notes.pdf"), aids(pdf));

        openAid(pdf, "1_Alpha.MP4");
        VideoActivity video = next(pdf, VideoActivity.class);
        String uri = shadowOf((VideoView) video.findViewById(R.id.videoView1)).getVideoURIString();
        // The URI ends in a lower-case .mp4 though the file is named .MP4, and the title drops the
        // extension.
        assertTrue(uri, uri.endsWith("/1_Alpha.mp4"));
        assertEquals("1_Alpha", video.getTitle().toString());
    }

    @Test
    public void withoutAidsTheMenuSaysSo() throws Exception {
        PdfRenderActivity pdf = lessonPlanAmong("04_Light_lp.pdf");
        // With an empty aid list, the menu item shows a toast and leaves the overlay hidden, so
        // one back press finishes the screen.
        shadowOf(pdf).clickMenuItem(R.id.group_videos);
        assertEquals("No Teaching Aids Available!!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pdf.findViewById(R.id.overlay_fragment_container).getVisibility());
        pdf.onBackPressed();
        assertTrue(pdf.isFinishing());
    }
}
