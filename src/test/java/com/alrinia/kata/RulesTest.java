/*
 * Each test writes a saved run with Play.saved, continues it through buttonload and reads what the
 * screen shows, often after ticks run by Play.seconds. Books, sects and items are built with their
 * own methods and passed in as JSON lists through Play.json.
 */
package com.alrinia.kata;

import static com.alrinia.kata.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrinia.kata.culactivity.PlayActivity;
import com.alrinia.kata.data.Character;
import com.alrinia.kata.data.PracticeState;
import com.alrinia.kata.data.Sect;
import com.alrinia.kata.firsttest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the jobs rest on, through the play screen as a continued run shows them. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test public void theLastRealmStartsANewRunAndCountsIt() {
        // PowerCount 9 with cultivation just under 10^15 shows the last realm. One click there
        // starts a new run, counts it as 已轮回1世, and resets the maximum to 1,000 and cultivation to
        // 0.
        PlayActivity play = Play.resume(Play.saved().putInt("PowerCount", 9).putLong("ManPower", 999_999_999_999_999L));
        assertEquals("渡劫境界", text(play, R.id.cullevel));
        play.findViewById(R.id.buttontrain).performClick();
        assertEquals("已轮回1世", text(play, R.id.powercount));
        assertEquals("1,000", text(play, R.id.maxpower));
        assertEquals("修為：0", text(play, R.id.powertitle));
    }

    @Test public void alignmentBandsAndTheirEdges() {
        // Values sit on both sides of each band edge. For example, 1000 is still 中立無為 while 1001
        // is 刚正不阿, and -999 shows 中立無為9% while -1000 shows 阴险小人10%. Past ±10000 the percentage
        // stops at 100.
        long[] stand = {1000, 1001, -999, -1000, -3000, -5000, 5001, 8000, 8001, -9999, -10000, 10000};
        String[] shown = {"中立無為10%", "刚正不阿10%", "中立無為9%", "阴险小人10%", "无恶不作30%", "混世魔头50%",
                "绝世好人50%", "绝世好人80%", "天命圣人80%", "绝世魔主99%", "绝世魔主100%", "天命圣人100%"};
        for (int i = 0; i < stand.length; i++) {
            PlayActivity play = Play.resume(Play.saved().putLong("mannowstand", stand[i]));
            assertEquals(shown[i], text(play, R.id.tabletypedata));
        }
    }

    @Test public void everyItemTraitActsOnTheTickAndEveryThreeItemsCostLifespan() {
        Character[] items = new Character[9];
        // Traits run from 0 to 7 with a second 7, giving nine items, which is three sets of three.
        int[] traits = {0, 1, 2, 3, 4, 5, 6, 7, 7};
        for (int i = 0; i < items.length; i++) {
            items[i] = new Character();
            items[i].initialize(1);
            items[i].trait = traits[i];
        }
        // After one tick, money and renown each rise by 1, the maximum lifespan of 100 shows 98
        // with 1 spent, and alignment drops from the 10% that 1000 shows to 中立無為9%.
        PlayActivity play = Play.resume(Play.saved().putInt("PowerCount", 4).putLong("ManPower", 1_000_000)
                .putLong("mannowstand", 1000).putString("MyList_Item", Play.json((Object[]) items)));
        Play.seconds(1);
        // 10 (ten clicks) + 1,000 (10^7 / 10^4) + 100 (a ten-thousandth of the total)
        assertEquals("修為：1,001,110", text(play, R.id.powertitle));
        assertEquals("201金", text(play, R.id.tablemoneydata));
        assertEquals("101", text(play, R.id.tablerenowndata));
        assertEquals("98\n/1", text(play, R.id.tablelifedata));
        assertEquals("中立無為9%", text(play, R.id.tabletypedata));
    }

    @Test public void theLastBodyTierAndTheRarestRootCannotBeUpgraded() {
        // BodyCount 9 and RootCount 7 are the last tier and the rarest root. With Long.MAX_VALUE /
        // 2 cultivation the cost cannot be what keeps the buttons disabled. One step lower, both
        // buttons are enabled.
        PlayActivity last = Play.resume(Play.saved().putInt("BodyCount", 9).putInt("RootCount", 7)
                .putLong("ManPower", Long.MAX_VALUE / 2));
        assertEquals(false, last.findViewById(R.id.table1updatabody).isEnabled());
        assertEquals(false, last.findViewById(R.id.tableupdataroot).isEnabled());
        PlayActivity before = Play.resume(Play.saved().putInt("BodyCount", 8).putInt("RootCount", 6)
                .putLong("ManPower", Long.MAX_VALUE / 2));
        assertEquals(true, before.findViewById(R.id.table1updatabody).isEnabled());
        assertEquals(true, before.findViewById(R.id.tableupdataroot).isEnabled());
    }

    @Test public void aSectWithKarmaDeltaMultipliesCultivationAndEverySectAppliesItsDeltas() {
        // Both screens are created before the single tick, so one Play.seconds(1) advances both.
        // Sect type 0 leaves cultivation at 100,000 and adds 3 lifespan and 1 renown. Type 6
        // multiplies cultivation, takes 5 lifespan and adds 2 renown.
        PlayActivity plain = Play.resume(Play.saved().putInt("PowerCount", 3).putLong("ManPower", 100_000)
                .putString("MyList_Group", Play.json(sect(0))));
        PlayActivity karma = Play.resume(Play.saved().putInt("PowerCount", 3).putLong("ManPower", 100_000)
                .putString("MyList_Group", Play.json(sect(6))));
        Play.seconds(1);
        assertEquals("修為：100,000", text(plain, R.id.powertitle));
        assertEquals("103\n/1", text(plain, R.id.tablelifedata));
        assertEquals("101", text(plain, R.id.tablerenowndata));
        // 100,000 × (1 + 10 × 0.0001), a hair under 100,100 in doubles, truncated
        assertEquals("修為：100,099", text(karma, R.id.powertitle));
        assertEquals("95\n/1", text(karma, R.id.tablelifedata));
        assertEquals("102", text(karma, R.id.tablerenowndata));
    }

    private static Sect sect(int type) {
        Sect sect = new Sect();
        // Both sects use index 1, so the two runs differ only in sectType.
        sect.sectIndex = 1;
        sect.sectType = type;
        sect.loadTypeInfo();
        return sect;
    }

    @Test public void bookStatsRiseWithEachLevelUpToAFinalOne() {
        PracticeState book = new PracticeState();
        book.initialize(1);
        long gain = 0;
        // For index 1, cost is 2 × 10 × 10^level: 20, 200 and so on, tenfold per level, and goal
        // is always 100 times cost. isFinal must hold at the last level alone.
        for (book.level = 0; book.level < book.levelNames.length; book.level++) {
            book.computeStats();
            assertTrue(book.cost > gain && book.goal > book.cost);
            assertEquals(book.level == book.levelNames.length - 1, book.isFinal);
            gain = book.cost;
        }
        PracticeState first = new PracticeState();
        first.initialize(0);
        // first is index 0 at level 0, with a cost of 10, compared with book's last-level cost.
        assertTrue(first.cost < book.cost);
        long[] alignment = new long[3];
        // tier is (1 − grade) × (level + 1), so at level 0 the grades give 1, 0 and −1.
        for (first.grade = 0; first.grade < 3; first.grade++) {
            first.computeStats();
            alignment[first.grade] = first.tier;
        }
        assertTrue(alignment[0] > 0 && alignment[1] == 0 && alignment[2] < 0);
    }
}
