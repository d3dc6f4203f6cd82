/*
 * Drives the play screen through first's buttons, either as a new run with Play.from or as a saved
 * run committed to the "mycul" preferences and continued with Play.resume. Each test then clicks
 * table buttons and checks the texts and visibility that follow. Time passes only through
 * Play.seconds, which idles the main looper, so every per-second tick a test depends on is run
 * explicitly. Robolectric gives each test a fresh application, so one test's saved run never
 * reaches another.
 */
package com.alrinia.kata;

import static com.alrinia.kata.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.alrinia.kata.culactivity.PlayActivity;
import com.alrinia.kata.culactivity.first;
import com.alrinia.kata.data.PracticeState;
import com.alrinia.kata.firsttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** One test a job of shared/JOBS.md, 2 to 10, each from first as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {

    @Test public void trainingAddsTheClickPowerAndEntersTheNextRealm() {
        // 998 is one click below 999, so the first click checks that a click adds 1. The second
        // click crosses into the next realm, which is expected to raise the maximum to 10,000 and
        // the lifespan to 300 with none spent.
        PlayActivity play = Play.resume(Play.saved().putLong("ManPower", 998));
        play.findViewById(R.id.buttontrain).performClick();
        assertEquals("修為：999", text(play, R.id.powertitle));
        play.findViewById(R.id.buttontrain).performClick();
        assertEquals("10,000", text(play, R.id.maxpower));
        assertEquals("300\n/0", text(play, R.id.tablelifedata));
    }

    @Test public void bodyUpgradeSpendsItsCostAndShowsTheNextTier() {
        // 15 cultivation less the 5 left means the first body upgrade costs 10.
        PlayActivity play = Play.resume(Play.saved().putLong("ManPower", 15));
        play.findViewById(R.id.table1updatabody).performClick();
        assertEquals("强身健体", text(play, R.id.table1namebody));
        assertEquals("修為：5", text(play, R.id.powertitle));
    }

    @Test public void rootUpgradeSpendsItsCostAndOpensTheBooks() {
        // 700 less the 500 left means the first root upgrade costs 200. The book button is only
        // checked after one tick.
        PlayActivity play = Play.resume(Play.saved().putLong("ManPower", 700));
        play.findViewById(R.id.tableupdataroot).performClick();
        assertEquals("五属混灵根", text(play, R.id.tablenameroot));
        assertEquals("修為：500", text(play, R.id.powertitle));
        Play.seconds(1);
        assertTrue(play.findViewById(R.id.tablegetbook).isEnabled());
    }

    @Test public void booksAreLearnedUpgradedAndDeleted() {
        // A raised root opens the books, as the root test shows. A PowerCount and RootCount of 1
        // start the run there, and 9,000 pays for learning a book and upgrading it.
        PlayActivity play = Play.resume(Play.saved().putInt("PowerCount", 1).putInt("RootCount", 1)
                .putLong("ManPower", 9000));
        play.findViewById(R.id.tablegetbook).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.tableRowbook0).getVisibility());
        assertEquals("功法\n1招", text(play, R.id.tablebook));
        assertTrue(text(play, R.id.tablenamebook0).endsWith("\n入門"));
        // Index 0 at level 0 gains (0 + 1) × 10 × 10^0 = 10 per second, and its goal is 10 × 100 =
        // 1,000, matching computeStats.
        assertEquals("每秒 增加10修為", text(play, R.id.timepower));
        assertEquals("1,000修為", text(play, R.id.tableincludebook0));
        Play.seconds(1);
        // One tick gives 9,000 − 5,000 + 10 = 4,010, so learning the first book costs 5,000.
        assertEquals("修為：4,010", text(play, R.id.powertitle));

        // The upgrade spends the 1,000 goal shown, 4,010 − 1,000 = 3,010, and level 1 raises the
        // gain tenfold to 100.
        play.findViewById(R.id.tableupdatabook0).performClick();
        assertTrue(text(play, R.id.tablenamebook0).endsWith("\n初級"));
        assertEquals("每秒 增加100修為", text(play, R.id.timepower));
        assertEquals("修為：3,010", text(play, R.id.powertitle));

        // A book of money adds it on each tick, so the cost is taken from what is shown before.
        long money = Long.parseLong(text(play, R.id.tablemoneydata).replace("金", ""));
        // Deleting is expected to cost 120 money. The row is set to GONE rather than removed from
        // the table.
        play.findViewById(R.id.tabledelbook0).performClick();
        assertEquals(View.GONE, play.findViewById(R.id.tableRowbook0).getVisibility());
        assertEquals("功法\n0招", text(play, R.id.tablebook));
        assertEquals((money - 120) + "金", text(play, R.id.tablemoneydata));
    }

    @Test public void aSectIsJoinedForRenownAndLeft() {
        // A new run can join a sect with no cultivation set.
        PlayActivity play = Play.from(R.id.buttonstart, "张三").get();
        play.findViewById(R.id.tableupdatagroup).performClick();
        assertNotEquals("散修", text(play, R.id.tablenamegroup));
        // The exit button appears and the join button hides only after a tick has run. Leaving
        // restores 散修 and the join button at once.
        Play.seconds(1);
        assertEquals(View.VISIBLE, play.findViewById(R.id.tableexitgroup).getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.tableupdatagroup).getVisibility());
        play.findViewById(R.id.tableexitgroup).performClick();
        assertEquals("散修", text(play, R.id.tablenamegroup));
        assertEquals(View.VISIBLE, play.findViewById(R.id.tableupdatagroup).getVisibility());
    }

    @Test public void itemsAreBoughtWithTheirRowsAndCleared() {
        // 600 cultivation pays for one item.
        PlayActivity play = Play.resume(Play.saved().putLong("ManPower", 600));
        TableLayout table = play.findViewById(R.id.tablelayout);
        // The count is taken first because each item adds one TableRow at the end of tablelayout,
        // with two non-empty text cells, and clearing removes it again.
        int rows = table.getChildCount();
        play.findViewById(R.id.tablegetgetitem).performClick();
        assertEquals("法宝\n1個", text(play, R.id.tableitem));
        assertEquals(rows + 1, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(rows);
        assertFalse(((TextView) row.getChildAt(0)).getText().toString().isEmpty());
        assertFalse(((TextView) row.getChildAt(1)).getText().toString().isEmpty());
        play.findViewById(R.id.tableexititem).performClick();
        assertEquals(rows, table.getChildCount());
        assertEquals("法宝\n0個", text(play, R.id.tableitem));
    }

    @Test public void theTickAppliesTheBooksToCultivationAndStats() {
        PracticeState book = new PracticeState();
        book.initialize(0);
        // Type 0 (lifespan) and grade 0 (正派) pin the gains: at index 0 and level 0 the book adds
        // 10 cultivation, 1 lifespan and an alignment tier of 1 per second.
        book.type = 0;
        book.grade = 0;
        book.computeStats();
        PlayActivity play = Play.resume(Play.saved().putString("MyList_Book", Play.json(book))
                .putInt("BookCount", 1).putLong("mannowstand", 999));
        // Two ticks give 2 × 10 = 20 cultivation and a maximum lifespan of 100 + 2 with 2 spent,
        // while renown and money stay unchanged. Alignment goes from 999 + 2 to 1001, the first
        // value of the 刚正不阿 band.
        Play.seconds(2);
        assertEquals("修為：20", text(play, R.id.powertitle));
        assertEquals("102\n/2", text(play, R.id.tablelifedata));
        assertEquals("100", text(play, R.id.tablerenowndata));
        assertEquals("200金", text(play, R.id.tablemoneydata));
        assertEquals("刚正不阿10%", text(play, R.id.tabletypedata));
    }

    @Test public void lifespanRunsOutIntoADialogBackToFirst() {
        // The test runs once per dialog button, and both buttons must return to first and finish
        // the play screen.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // A maximum lifespan of 2 outlasts the first tick. The second tick is expected to open
            // the non-cancelable 寿元耗尽 dialog, and three more ticks leave the display at 2/2.
            PlayActivity play = Play.resume(Play.saved().putLong("manMaxlife", 2));
            Play.seconds(1);
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
            Play.seconds(1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("寿元耗尽", shadowOf(dialog).getTitle());
            assertFalse(shadowOf(dialog).isCancelable());
            Play.seconds(3);
            assertEquals("2\n/2", text(play, R.id.tablelifedata));
            dialog.getButton(which).performClick();
            // Idling for zero seconds runs what the click posted before the started intent is
            // read.
            Play.seconds(0);
            Intent next = shadowOf(play).getNextStartedActivity();
            assertEquals(first.class.getName(), next.getComponent().getClassName());
            assertTrue(play.isFinishing());
            // Clearing the latest dialog keeps the second pass's null check at its first tick
            // valid.
            ShadowAlertDialog.reset();
        }
    }

    @Test public void leavingSavesAndContinueLoadsBooksItemsAndSect() {
        // The saved run starts past the first realm and root, with enough cultivation to learn a
        // book, buy an item and join a sect in one go.
        Play.saved().putInt("PowerCount", 1).putInt("RootCount", 1).putLong("ManPower", 10_000).commit();
        ActivityController<PlayActivity> controller = Play.from(R.id.buttonload, "");
        PlayActivity play = controller.get();
        play.findViewById(R.id.tablegetbook).performClick();
        play.findViewById(R.id.tablegetgetitem).performClick();
        play.findViewById(R.id.tableupdatagroup).performClick();
        String book = text(play, R.id.tablenamebook0);
        String sect = text(play, R.id.tablenamegroup);
        // Pausing, stopping and destroying the controller leaves the screen the way a user does,
        // which is when the run is expected to be saved.
        controller.pause().stop().destroy();

        ActivityController<PlayActivity> again = Play.from(R.id.buttonload, "");
        // The saved run is continued twice, once fresh and once after recreate, so both load paths
        // must give the same name, book, sect and item. 22 is the table's child count including
        // the one bought item's row.
        for (PlayActivity loaded : new PlayActivity[] {again.get(), again.recreate().get()}) {
            assertEquals("王五", text(loaded, R.id.textname));
            assertEquals(book, text(loaded, R.id.tablenamebook0));
            assertEquals(sect, text(loaded, R.id.tablenamegroup));
            assertEquals("法宝\n1個", text(loaded, R.id.tableitem));
            assertEquals(22, ((TableLayout) loaded.findViewById(R.id.tablelayout)).getChildCount());
        }
    }
}
