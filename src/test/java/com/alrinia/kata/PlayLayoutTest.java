/*
 * Builds the widest case the table holds (a book at index 14 raised to its last level, a sect of
 * type 6 and three items) and loads it as a saved run. After one tick it checks that each table
 * button has a size and ends inside the window. The qualifiers give a 360dp-wide, 740dp-high
 * screen.
 */
package com.alrinia.kata;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alrinia.kata.culactivity.PlayActivity;
import com.alrinia.kata.data.Character;
import com.alrinia.kata.data.PracticeState;
import com.alrinia.kata.data.Sect;
import com.alrinia.kata.firsttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The play screen at phone width (RunApp's size). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PlayLayoutTest {

    /** The longest sect text, a last-level book and three items leave every table button whole. */
    @Test public void everyTableButtonKeepsItsSizeOnAPhone() {
        PracticeState book = new PracticeState();
        // computeStats grows cost and goal with both index and level, so index 14 at its last
        // level gives the longest numbers.
        book.initialize(14);
        book.level = book.levelNames.length - 1;
        book.computeStats();
        Sect sect = new Sect();
        sect.init(1);
        sect.sectType = 6;
        sect.loadTypeInfo();
        Character[] items = new Character[3];
        for (int i = 0; i < 3; i++) {
            items[i] = new Character();
            items[i].initialize(1);
        }
        PlayActivity play = Play.resume(Play.saved().putInt("PowerCount", 8).putInt("RootCount", 6)
                .putInt("BodyCount", 8).putString("MyList_Book", Play.json(book)).putInt("BookCount", 1)
                .putString("MyList_Group", Play.json(sect))
                .putString("MyList_Item", Play.json((Object[]) items)));
        // Idling a second runs the first tick and any pending layout before sizes are read.
        Play.seconds(1);
        int width = play.getWindow().getDecorView().getWidth();
        int[] at = new int[2];
        for (int id : new int[] {R.id.table1updatabody, R.id.tableupdataroot, R.id.tablegetbook,
                R.id.tableupdatabook0, R.id.tabledelbook0, R.id.tableexitgroup, R.id.tablegetgetitem,
                R.id.tableexititem}) {
            View button = play.findViewById(id);
            // at gets the button's left and top in the window. A button passes when its left plus
            // its width does not go past the decor view's width.
            button.getLocationInWindow(at);
            assertTrue(play.getResources().getResourceEntryName(id),
                    button.getWidth() > 0 && button.getHeight() > 0 && at[0] + button.getWidth() <= width);
        }
    }
}
