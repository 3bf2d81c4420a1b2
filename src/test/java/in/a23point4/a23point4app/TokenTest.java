package in.a23point4.a23point4app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import in.a23point4.a23point4app.Activities.AdminTokenDistributeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TokenTest extends AppTest {

    /** The token management screen, started as its host starts it, once the students are listed. */
    static AdminTokenDistributeActivity tokenScreen() {
        AdminTokenDistributeActivity tokens = Robolectric.buildActivity(AdminTokenDistributeActivity.class).setup().get();
        waitFor("the students", () -> list(tokens).getAdapter().getCount() == 4);
        return tokens;
    }

    static ListView list(AdminTokenDistributeActivity tokens) {
        return tokens.findViewById(R.id.detailedTokenLayout);
    }

    static View row(AdminTokenDistributeActivity tokens, int position) {
        return list(tokens).getAdapter().getView(position, null, list(tokens));
    }

    /** The student names of the rows shown. */
    static List<String> students(AdminTokenDistributeActivity tokens) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list(tokens).getAdapter().getCount(); i++) {
            names.add(((TextView) row(tokens, i).findViewById(R.id.studentName)).getText().toString());
        }
        return names;
    }

    static int icon(AdminTokenDistributeActivity tokens, int position) {
        return shadowOf(((ImageView) row(tokens, position).findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    /** Ticks the rows and presses send; the screen goes through the rows shown, ten seconds apart. */
    static void send(AdminTokenDistributeActivity tokens, int... positions) {
        for (int position : positions) {
            row(tokens, position).findViewById(R.id.sendSMS).performClick();
        }
        tokens.findViewById(R.id.smsAll).performClick();
    }

    static void letTheMessagesGo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
    }

    static void pause() {
        long end = System.currentTimeMillis() + 500;
        waitFor("half a second", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void testModeSendsTokensToTheTestNumberTenSecondsApartAndMarksNothingSent() {
        AdminTokenDistributeActivity tokens = tokenScreen();
        assertEquals(List.of("Arjun Shah", "Divya Iyer", "Zoya Khan", "Mary Paul"), students(tokens));
        assertEquals(R.drawable.smsred, icon(tokens, 0));

        send(tokens, 0, 1);
        // the rows ticked when send was pressed go, whatever the filter shows by then
        Spinner schools = tokens.findViewById(R.id.school_spinner);
        for (int i = 0; i < schools.getAdapter().getCount(); i++) {
            if (schools.getAdapter().getItem(i).equals("Lake View School")) {
                schools.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Zoya Khan", "Mary Paul"), students(tokens));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        waitFor("the first message", () -> server.messages.size() == 1);
        pause();
        assertEquals(1, server.messages.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the second message", () -> server.messages.size() == 2);
        for (String message : server.messages) {
            assertTrue(message, message.startsWith("9000000000|") && message.contains("Green Valley School"));
        }
        assertTrue(server.messages.get(0).contains("GV-1001"));
        assertTrue(server.messages.get(1).contains("GV-1002"));

        // no parent got the token, so no row is marked sent
        pause();
        assertFalse(server.smsSent("1") || server.smsSent("2"));
        schools.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.smsred, icon(tokens, 0));
        assertEquals(R.drawable.smsred, icon(tokens, 1));
    }

    @Test
    public void schoolAndSentFiltersPickTheRows() {
        AdminTokenDistributeActivity tokens = tokenScreen();
        Spinner schools = tokens.findViewById(R.id.school_spinner);
        List<String> choices = new ArrayList<>();
        for (int i = 0; i < schools.getAdapter().getCount(); i++) {
            choices.add((String) schools.getAdapter().getItem(i));
        }
        assertEquals("All Schools", choices.get(0));
        assertTrue(choices.containsAll(List.of("Green Valley School", "Lake View School")));
        assertEquals(3, choices.size());

        schools.setSelection(choices.indexOf("Lake View School"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Zoya Khan", "Mary Paul"), students(tokens));

        tokens.findViewById(R.id.sentSMS).performClick();
        assertEquals(List.of("Zoya Khan"), students(tokens));
        tokens.findViewById(R.id.sentSMS).performClick();
        tokens.findViewById(R.id.notSentSMS).performClick();
        assertEquals(List.of("Mary Paul"), students(tokens));

        schools.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Arjun Shah", "Divya Iyer", "Mary Paul"), students(tokens));
    }

    @Test
    public void liveModeAsksFirstSendsToParentsAndARefusedMessageStaysRed() {
        AdminTokenDistributeActivity tokens = tokenScreen();
        CheckBox testMode = tokens.findViewById(R.id.testMode);
        testMode.performClick();
        assertFalse(testMode.isChecked());

        send(tokens, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        letTheMessagesGo();
        assertTrue(server.messages.isEmpty());

        // Arjun is still ticked; Mary's parent has no mobile number
        send(tokens, 3);
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        letTheMessagesGo();
        waitFor("the backend", () -> server.smsSent("1"));
        assertEquals(1, server.messages.size());
        assertTrue(server.messages.get(0).startsWith("9811111111|"));
        assertTrue(server.messages.get(0).contains("GV-1001"));
        waitFor("the green icon", () -> icon(tokens, 0) == R.drawable.smsgreen);
        assertFalse(server.smsSent("4"));
        assertEquals(R.drawable.smsred, icon(tokens, 3));
    }
}
