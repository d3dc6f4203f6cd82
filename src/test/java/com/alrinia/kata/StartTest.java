/*
 * Starts the play screen from first's two new-run buttons and checks what a fresh run shows: the
 * typed name, the first realm, body and root, a lifespan of 100 with none spent, 200 money, and no
 * books or items.
 */
package com.alrinia.kata;

import static com.alrinia.kata.Play.text;
import static org.junit.Assert.assertEquals;

import com.alrinia.kata.culactivity.PlayActivity;
import com.alrinia.kata.firsttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test public void startShowsTheNewRun() {
        PlayActivity play = Play.from(R.id.buttonstart, "张三").get();
        assertEquals("张三", text(play, R.id.textname));
        assertEquals("练体境界", text(play, R.id.cullevel));
        assertEquals("凡胎肉躯", text(play, R.id.table1namebody));
        assertEquals("杂属废灵根", text(play, R.id.tablenameroot));
        assertEquals("100\n/0", text(play, R.id.tablelifedata));
        assertEquals("200金", text(play, R.id.tablemoneydata));
        assertEquals("功法\n0招", text(play, R.id.tablebook));
        assertEquals("法宝\n0個", text(play, R.id.tableitem));
    }

    @Test public void replayAddsFiveHundredLifespan() {
        // buttonreplay sends Replay 2, which adds 500 to the starting lifespan of 100, giving 600
        // with none spent.
        assertEquals("600\n/0", text(Play.from(R.id.buttonreplay, "张三").get(), R.id.tablelifedata));
    }
}
