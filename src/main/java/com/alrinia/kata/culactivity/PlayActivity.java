/*
 * Runs a one-screen incremental cultivation game around a single GameData record: button handlers
 * spend power or renown, step an index into the realm, root or body template lists, and redraw
 * through the update methods. Most power changes pass through setPower, which clamps at zero,
 * advances one realm or starts a new run through bindViews, and refreshes the button states. A
 * Handler runnable ticks once a second, adding item, book and sect gains, and ends the run with a
 * dialog once nowLife reaches maxLife. State goes to SharedPreferences as JSON lists plus
 * primitives, and is read back on instance-state restore or when the Replay extra is neither 0 nor
 * 2.
 */
package com.alrinia.kata.culactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrinia.kata.data.BodyTier;
import com.alrinia.kata.data.Character;
import com.alrinia.kata.data.CultivationRealm;
import com.alrinia.kata.data.GameData;
import com.alrinia.kata.data.PracticeState;
import com.alrinia.kata.data.Sect;
import com.alrinia.kata.data.SpiritRoot;
import com.alrinia.kata.firsttest.R;
import com.alrinia.kata.widgets.myTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * onCreate must create state before calling bindViews, because bindViews both reads and writes
 * state fields while finding views and installing listeners.
 */
public class PlayActivity extends Activity {

    private TextView titleView, nameView, powerTitleView;
    private Button trainButton;
    private TextView powerCountView, powerCountNameView, cultivationLevelView, maxPowerView, timePowerView;

    private TextView rootNameView, rootPowerView, rootIncludeView;
    private Button rootUpgradeButton;

    private TextView bodyNameView, bodyPowerView, bodyIncludeView;
    private Button bodyUpgradeButton;

    /**
     * The one mutable game record. Only onCreate replaces the object, but loadState swaps its
     * lists and bindViews gives it a fresh abilities list.
     */
    private GameData state;

    /**
     * Template lists indexed by state.bodyIndex, state.rootIndex and state.realmIndex. bindViews
     * rebuilds all three on each run.
     */
    ArrayList<BodyTier> bodyTemplates;
    ArrayList<SpiritRoot> rootTemplates;
    ArrayList<CultivationRealm> realms;

    /**
     * Sums over the shown books. refreshBooks recomputes them from zero, and each tick adds them
     * once.
     */
    private long perSecondPower, perSecondLife, perSecondRenown, perSecondMoney, perSecondStand;

    private Handler handler;
    private Runnable tickRunnable;
    /**
     * Static, so it outlives a single activity instance. onCreate sets it and onPause clears it,
     * and onResume starts a tick chain only while it is false.
     */
    private static boolean running = false;
    /**
     * Kept so onResume can tell whether the end-of-life dialog is on screen and leave the tick
     * stopped.
     */
    private AlertDialog exhaustedDialog;

    /**
     * 20 × 6 = 120, taken from money for each deleted book.
     */
    private long bookDeleteCost = 20 * 6;

    // Runs once a second: applies item effects and per-second gains, then checks remaining lifespan.
    private void startTicking() {
        // The runnable posts itself again at the end of each run, so only one delayed post is
        // pending while ticking. The chain stops when the lifespan check fails or the callbacks
        // are removed.
        tickRunnable = new Runnable() {
            @Override public void run() {
                // Each item applies its trait on every tick, and traits outside 0 to 7 do nothing.
                // Trait 2 compounds: 50,000 power gains 5 per such item per tick.
                for (int i = 0; i < state.items.size(); i++) {
                    if (state.items.get(i).trait == 0) {
                        // Trait 0 adds ten clicks' worth of the current body tier per item, so a
                        // clickPower of 3 gives 30.
                        state.power += bodyTemplates.get(state.bodyIndex).clickPower * 10;
                    } else if (state.items.get(i).trait == 1) {
                        // Trait 1 adds a ten-thousandth of the current realm's requirement,
                        // truncated. A requirement of 50,000 gives 5 and one of 5,000 gives 0.
                        state.power += (long) (realms.get(state.realmIndex).expRequired * 0.0001);
                    } else if (state.items.get(i).trait == 2) {
                        state.power += (long) (state.power * 0.0001);
                    } else if (state.items.get(i).trait == 3) {
                        state.money++;
                    } else if (state.items.get(i).trait == 4) {
                        state.renown++;
                    } else if (state.items.get(i).trait == 5) {
                        state.maxLife++;
                    } else if (state.items.get(i).trait == 6) {
                        state.stand += 2;
                    } else if (state.items.get(i).trait == 7) {
                        state.stand -= 2;
                    }
                }

                if (state.items.size() > 0) {
                    // The drain uses integer division: two items cost nothing, three to five cost
                    // 1 lifespan per tick, and seven cost 2.
                    state.maxLife -= state.items.size() / 3;
                }

                // karmaDelta is in hundredths of a percent and scales the whole total, not just the
                // gain. Power 10,000 with a rate of 150 and karmaDelta 100 gives 10,150 × 1.01 =
                // 10,251 after truncation.
                if (state.sects.get(0).karmaDelta != 0) {
                    // Because this goes through setPower, a tick can advance a realm or start a
                    // new run, and the lifespan and counter updates below still apply to the state
                    // afterwards.
                    setPower((long) ((state.power + perSecondPower) * (1.0 + (state.sects.get(0).karmaDelta * 0.0001))));
                } else {
                    setPower(state.power + perSecondPower);
                }

                // nowLife counts elapsed ticks, and the run ends once it reaches maxLife.
                state.nowLife++;

                // These are the per-second book totals from refreshBooks plus the sect's fixed
                // deltas.
                state.maxLife += perSecondLife + state.sects.get(0).lifespanDelta;
                state.renown += perSecondRenown + state.sects.get(0).reputationDelta;
                state.money += perSecondMoney + state.sects.get(0).cultivationDelta;
                state.stand += perSecondStand + state.sects.get(0).wealthDelta;

                // updateStatsView also clamps renown and money at zero, so it must run after the
                // additions above.
                updateStatsView();
                updateGroupView();
                updateItemView();

                // The check uses <=, so with maxLife 100 the tick that brings nowLife to 100 shows
                // the dialog and posts nothing further.
                if (state.maxLife <= state.nowLife) {
                    showExhaustedDialog();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick fires one second after the call, not at once.
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * Called from onCreate and from setPower when a run ends, so each call finds views, reinstalls
     * every listener, resets progress fields and reloads the templates. It gives abilities an
     * empty list but does not write items, sects, lifespan, renown, money or stand.
     */
    private void bindViews() {
        titleView = findViewById(R.id.texttitle);
        nameView = findViewById(R.id.textname);
        powerTitleView = findViewById(R.id.powertitle);
        trainButton = findViewById(R.id.buttontrain);
        powerCountView = findViewById(R.id.powercount);
        powerCountNameView = findViewById(R.id.powercountname);
        cultivationLevelView = findViewById(R.id.cullevel);
        maxPowerView = findViewById(R.id.maxpower);
        timePowerView = findViewById(R.id.timepower);

        bodyNameView = findViewById(R.id.table1namebody);
        bodyPowerView = findViewById(R.id.table1powerbody);
        bodyIncludeView = findViewById(R.id.table1includebody);
        bodyUpgradeButton = findViewById(R.id.table1updatabody);
        // setPower runs before the index moves, so its button refresh still sees the old tier.
        // updateBodyView then redraws and re-evaluates the button for the new tier.
        bodyUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (state.power >= bodyTemplates.get(state.bodyIndex).upgradeCost) {
                    setPower(state.power - bodyTemplates.get(state.bodyIndex).upgradeCost);
                    state.bodyIndex++;
                    updateBodyView();
                }
            }
        });

        rootNameView = findViewById(R.id.tablenameroot);
        rootPowerView = findViewById(R.id.tablepowerroot);
        rootIncludeView = findViewById(R.id.tableincluderoot);
        rootUpgradeButton = findViewById(R.id.tableupdataroot);
        rootUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (state.power >= rootTemplates.get(state.rootIndex).upgradeCost) {
                    setPower(state.power - rootTemplates.get(state.rootIndex).upgradeCost);
                    state.rootIndex++;
                    updateRootView();
                    // updateRealmView shows the book purchase row again when the new root's grade
                    // leaves a free slot.
                    updateRealmView();
                }
            }
        });

        // Each run starts with an empty list, and bookCount is zeroed to match further down.
        state.abilities = new ArrayList<>();
        Button getBookButton = findViewById(R.id.tablegetbook);
        getBookButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A book costs half the realm's requirement. The number of books, bookCount,
                // may not exceed the current root's grade.
                if (state.power >= realms.get(state.realmIndex).expRequired / 2
                        && rootTemplates.get(state.rootIndex).rootGrade > state.bookCount) {
                    // setPower runs before the book is added, so the refreshBooks inside it still
                    // draws the old count.
                    setPower(state.power - realms.get(state.realmIndex).expRequired / 2);
                    PracticeState newBook = new PracticeState();
                    // The new book is initialised with the slot it is about to take, which is
                    // bookCount before the increment.
                    newBook.initialize(state.bookCount);
                    state.abilities.add(newBook);
                    state.bookCount++;
                    // A second refresh is needed so the new row shows and its per-second gains
                    // join the totals.
                    refreshBooks();
                    // Once the root's grade is used up the purchase row is hidden, and only
                    // updateRealmView shows it again.
                    if (rootTemplates.get(state.rootIndex).rootGrade <= state.bookCount) {
                        findViewById(R.id.tablenodebook).setVisibility(View.GONE);
                        findViewById(R.id.tablegetbook).setVisibility(View.GONE);
                    }
                }
            }
        });

        Button upgradeGroupButton = findViewById(R.id.tableupdatagroup);
        upgradeGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Joining a sect costs 100 renown.
                if (state.renown >= 100) {
                    state.renown -= 100;
                    // Only slot 0 of sects is read or written anywhere in this activity.
                    state.sects.get(0).init(1);
                    ((TextView) findViewById(R.id.tablenamegroup)).setText(state.sects.get(0).sectName);
                    ((TextView) findViewById(R.id.tablepowegroup)).setText(state.sects.get(0).description);
                    // The buttons are toggled here directly, and updateGroupView applies the same
                    // state on the next tick.
                    findViewById(R.id.tableupdatagroup).setVisibility(View.GONE);
                    findViewById(R.id.tableexitgroup).setVisibility(View.VISIBLE);
                }
            }
        });

        Button leaveGroupButton = findViewById(R.id.tableexitgroup);
        leaveGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // No renown is given back. updateGroupView then chooses which buttons to show from
                // sectIndex.
                state.sects.get(0).reset();
                updateGroupView();
            }
        });

        Button addItemButton = findViewById(R.id.tablegetgetitem);
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (state.power >= realms.get(state.realmIndex).expRequired / 2) {
                    // This subtracts directly instead of calling setPower, so no realm check or
                    // button refresh follows. The check above keeps power from going negative.
                    state.power -= realms.get(state.realmIndex).expRequired / 2;
                    addItem();
                    updateItemView();
                }
            }
        });

        Button clearItemButton = findViewById(R.id.tableexititem);
        clearItemButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The visible rows are removed first and then both lists are emptied, and
                // updateItemView disables this button once no items remain.
                clearItems();
                updateItemView();
            }
        });

        // These reset the run. On the call from onCreate, loadState overwrites them later when
        // Replay is neither 0 nor 2.
        state.power = 0;
        state.bodyIndex = 0;
        state.rootIndex = 0;
        state.realmIndex = 0;
        state.bookCount = 0;
        perSecondPower = 0;

        // setPower cannot be used yet, because it reads realms and the templates, which are loaded
        // only at the end of this method.
        powerTitleView.setText(getResources().getString(R.string.power_text) + formatNumber(state.power));

        trainButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each click adds the current body tier's clickPower through setPower, so a click
                // can also advance a realm.
                setPower(state.power + bodyTemplates.get(state.bodyIndex).clickPower);
            }
        });

        powerCountView.setText(getResources().getString(R.string.power_number) + state.rebirths + getResources().getString(R.string.power_day));
        // The label is chosen once on each call to bindViews, so each new run picks it again.
        if (state.rebirths == 0) {
            powerCountNameView.setText("人界");
        } else {
            powerCountNameView.setText(state.randomTitle() + "界");
        }

        // Shows perSecondPower, which was zeroed just above.
        timePowerView.setText("每秒 增加" + formatNumber(perSecondPower) + "修為");

        rootTemplates = new ArrayList<>();
        // At most ten roots are loaded, and loading stops early after the first rare one.
        for (int i = 0; i < 10; i++) {
            SpiritRoot root = new SpiritRoot();
            root.loadRoot(i);
            rootTemplates.add(root);
            if (root.rare) break;
        }
        updateRootView();

        // Realms and body tiers are loaded until the entry flagged as the last one.
        realms = new ArrayList<>();
        for (int i = 0; ; i++) {
            CultivationRealm realm = new CultivationRealm();
            realm.loadRealm(i);
            realms.add(realm);
            if (realm.special) break;
        }
        // updateRealmView reads rootTemplates, so roots must be loaded before this call.
        updateRealmView();

        bodyTemplates = new ArrayList<>();
        for (int i = 0; ; i++) {
            BodyTier body = new BodyTier();
            body.applyTier(i);
            bodyTemplates.add(body);
            if (body.ultimate) break;
        }
        // Body tiers load last, and after this call every template list used by setPower exists.
        updateBodyView();
    }

    /**
     * This relies on rows and items having the same length and order. addItem and showItems keep
     * that by adding one row for each item.
     */
    private void clearItems() {
        for (int i = 0; i < state.items.size(); i++) {
            ((TableLayout) findViewById(R.id.tablelayout)).removeView(state.rows.get(i));
        }
        state.items.clear();
        state.rows.clear();
    }

    /**
     * Builds one row per item and appends it to rows. It runs after loadState replaces items, and
     * clearItems has already emptied rows at that point.
     */
    private void showItems() {
        for (int i = 0; i < state.items.size(); i++) {
            Log.d("ss", "int i:" + i + "name" + state.items.get(i).name);
            TableRow tableRow = new TableRow(this);
            TextView itemTitle = new TextView(this);
            TextView itemDesc = new TextView(this);
            itemTitle.setText(state.items.get(i).name);
            itemDesc.setText(state.items.get(i).description);
            tableRow.addView(itemTitle);
            tableRow.addView(itemDesc);
            ((TableLayout) findViewById(R.id.tablelayout)).addView(tableRow);
            state.rows.add(tableRow);
        }
    }

    private void addItem() {
        Character newItem = new Character();
        newItem.initialize(1);

        TableRow tableRow = new TableRow(this);
        TextView itemTitle = new TextView(this);
        TextView itemDesc = new TextView(this);

        // Row and item are appended together, so index i in rows always belongs to index i in
        // items.
        state.rows.add(tableRow);
        state.items.add(newItem);

        itemTitle.setText(newItem.name);
        itemDesc.setText(newItem.description);
        tableRow.addView(itemTitle);
        tableRow.addView(itemDesc);
        ((TableLayout) findViewById(R.id.tablelayout)).addView(tableRow);
    }

    // Book rows are looked up by resource name (tableRowbook0..14 and their child views).
    void refreshBooks() {
        // The totals restart from zero on every call, so repeated refreshes never count a book
        // twice.
        perSecondPower = 0;
        perSecondLife = 0;
        perSecondRenown = 0;
        perSecondMoney = 0;
        perSecondStand = 0;

        ((TextView) findViewById(R.id.tablebook)).setText("功法\n" + state.bookCount + "招");
        int pos = 0;
        // All fifteen rows are hidden first, so after a delete the row past the new bookCount does
        // not stay visible.
        while (pos < 15) {
            findViewById(getResources().getIdentifier("tableRowbook" + pos, "id", getPackageName()))
                    .setVisibility(View.GONE);
            pos++;
        }

        // Only the first bookCount rows are shown again, so it must equal abilities.size() and stay
        // within the fifteen rows.
        if (state.bookCount != 0) {
            int idx = 0;
            while (idx < state.bookCount) {
                Resources res = getResources();
                findViewById(res.getIdentifier("tableRowbook" + idx, "id", getPackageName()))
                        .setVisibility(View.VISIBLE);
                ((myTextView) findViewById(res.getIdentifier("tablenamebook" + idx, "id", getPackageName())))
                        .setText(state.abilities.get(idx).name + "\n"
                                + state.abilities.get(idx).levelNames[state.abilities.get(idx).level]);
                ((myTextView) findViewById(res.getIdentifier("tablepowerbook" + idx, "id", getPackageName())))
                        .setText("每秒增加" + formatNumber(state.abilities.get(idx).cost)
                                + state.abilities.get(idx).gradeNames[state.abilities.get(idx).grade]
                                + "修為\n" + state.abilities.get(idx).description);
                // Each shown book adds its values to the five per-second totals that the tick
                // applies.
                perSecondPower += state.abilities.get(idx).cost;
                perSecondLife += state.abilities.get(idx).bonusYuan;
                perSecondRenown += state.abilities.get(idx).nameBonus;
                perSecondMoney += state.abilities.get(idx).wealthBonus;
                perSecondStand += state.abilities.get(idx).tier;
                ((myTextView) findViewById(res.getIdentifier("tableincludebook" + idx, "id", getPackageName())))
                        .setText(formatNumber(state.abilities.get(idx).goal) + "修為");

                // Listeners are replaced on every refresh. The handler finds its book by matching
                // the clicked view's id against tableupdatabook0 up to bookCount minus one.
                Button upgradeBtn = findViewById(res.getIdentifier("tableupdatabook" + idx, "id", getPackageName()));
                upgradeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int i = 0;
                        while (i < state.bookCount) {
                            if (v.getId() == getResources().getIdentifier("tableupdatabook" + i, "id", getPackageName())) {
                                // The cost is not rechecked here. The button is enabled only when
                                // power covers goal and the book is not final (see below).
                                setPower(state.power - state.abilities.get(i).goal);
                                state.abilities.get(i).level++;
                                // computeStats runs on the book after its level changes and before
                                // refreshAll redraws and re-sums the totals.
                                state.abilities.get(i).computeStats();
                                // refreshAll calls refreshBooks, which installs these listeners
                                // again for the new state.
                                refreshAll();
                            }
                            i++;
                        }
                    }
                });

                Button deleteBtn = findViewById(res.getIdentifier("tabledelbook" + idx, "id", getPackageName()));
                // Deleting a book costs bookDeleteCost of money.
                if (state.money >= bookDeleteCost) {
                    deleteBtn.setEnabled(true);
                } else {
                    deleteBtn.setEnabled(false);
                }

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int i = 0;
                        while (i < state.bookCount) {
                            if (v.getId() == getResources().getIdentifier("tabledelbook" + i, "id", getPackageName())) {
                                // The count and the list shrink together, so later books move down
                                // one slot. Deleting slot 1 of 3 moves the book from slot 2 into
                                // row 1 on the next refresh.
                                state.money -= bookDeleteCost;
                                state.bookCount--;
                                state.abilities.remove(i);
                                refreshAll();
                            }
                            i++;
                        }
                    }
                });

                // A book can be upgraded only when power covers its goal and it is not final, and
                // the upgrade handler relies on this.
                if (state.power >= state.abilities.get(idx).goal && !state.abilities.get(idx).isFinal) {
                    upgradeBtn.setEnabled(true);
                } else {
                    upgradeBtn.setEnabled(false);
                }
                idx++;
            }
            // This is inside the bookCount check, so with no books the label keeps its earlier
            // text.
            timePowerView.setText("每秒 增加" + formatNumber(perSecondPower) + "修為");
        }
    }

    void setPower(long value) {
        state.power = value;
        // An overspend stops at zero instead of going negative.
        if (state.power < 0) state.power = 0;
        // Reaching the current realm's requirement either advances one realm or, on the entry
        // flagged special, starts a new run. bindViews zeroes power and every tier index, rebirths
        // counts completed runs, and the early return skips the button refresh below. The special
        // realm never advances, so realmIndex always stays inside realms.
        if (state.power >= realms.get(state.realmIndex).expRequired) {
            if (realms.get(state.realmIndex).special) {
                state.rebirths++;
                bindViews();
                return;
            }
            // Only one realm per call. A gain that covers two requirements advances one now and
            // the next on a later setPower call.
            state.realmIndex++;
            // realmIndex was just incremented, so the lifespan bonus comes from the realm being
            // entered, not the one left.
            state.maxLife += realms.get(state.realmIndex).lifeBonus;
            // refreshAll redraws the realm labels and the book and item costs, which depend on the
            // new realm.
            refreshAll();
        }
        powerTitleView.setText(getResources().getString(R.string.power_text) + formatNumber(state.power));
        // The body and root click handlers check only power. Keeping these buttons disabled on
        // the ultimate body tier and the rare root is what stops both indexes from stepping past
        // the last loaded entry.
        if (state.power >= bodyTemplates.get(state.bodyIndex).upgradeCost && !bodyTemplates.get(state.bodyIndex).ultimate) {
            bodyUpgradeButton.setEnabled(true);
        } else {
            bodyUpgradeButton.setEnabled(false);
        }
        if (state.power >= rootTemplates.get(state.rootIndex).upgradeCost && !rootTemplates.get(state.rootIndex).rare) {
            rootUpgradeButton.setEnabled(true);
        } else {
            rootUpgradeButton.setEnabled(false);
        }
        // Same condition as the book purchase handler, so the button is enabled only when a click
        // would succeed.
        if (state.power >= realms.get(state.realmIndex).expRequired / 2 && rootTemplates.get(state.rootIndex).rootGrade > state.bookCount) {
            findViewById(R.id.tablegetbook).setEnabled(true);
        } else {
            findViewById(R.id.tablegetbook).setEnabled(false);
        }
        // Called on every setPower, so the book upgrade and delete buttons follow each click and
        // tick.
        refreshBooks();
    }

    String formatNumber(long num) {
        // %,d groups digits by the default locale, so 1234567 becomes 1,234,567 in an English
        // locale.
        return String.format("%,d", num);
    }

    /**
     * This only shows the book purchase row when a slot is free and never hides it. Hiding is left
     * to the purchase handler.
     */
    void updateRealmView() {
        cultivationLevelView.setText(realms.get(state.realmIndex).realmName + "境界");
        maxPowerView.setText(formatNumber(realms.get(state.realmIndex).expRequired));
        if (rootTemplates.get(state.rootIndex).rootGrade > state.bookCount) {
            findViewById(R.id.tablenodebook).setVisibility(View.VISIBLE);
            findViewById(R.id.tablegetbook).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tablenodebook)).setText("消耗" + formatNumber(realms.get(state.realmIndex).expRequired / 2) + "修為");
        }
    }

    void updateBodyView() {
        bodyNameView.setText(bodyTemplates.get(state.bodyIndex).tierName);
        bodyPowerView.setText("每次修练增加" + formatNumber(bodyTemplates.get(state.bodyIndex).clickPower) + "修為");
        bodyIncludeView.setText(formatNumber(bodyTemplates.get(state.bodyIndex).upgradeCost) + "修為");
        // Same rule as in setPower, applied here so the button is correct right after an upgrade
        // or rebuild.
        if (state.power >= bodyTemplates.get(state.bodyIndex).upgradeCost && !bodyTemplates.get(state.bodyIndex).ultimate) {
            bodyUpgradeButton.setEnabled(true);
        } else {
            bodyUpgradeButton.setEnabled(false);
        }
    }

    void updateRootView() {
        rootNameView.setText(rootTemplates.get(state.rootIndex).rootName);
        rootPowerView.setText("可修练" + rootTemplates.get(state.rootIndex).rootGrade + "項功法");
        rootIncludeView.setText(formatNumber(rootTemplates.get(state.rootIndex).upgradeCost) + "修為");
        // Mirrors the root check in setPower, so the state is right after bindViews and after each
        // upgrade.
        if (state.power >= rootTemplates.get(state.rootIndex).upgradeCost && !rootTemplates.get(state.rootIndex).rare) {
            rootUpgradeButton.setEnabled(true);
        } else {
            rootUpgradeButton.setEnabled(false);
        }
    }

    void updateStatsView() {
        ((TextView) findViewById(R.id.tablelifedata)).setText(state.maxLife + "\n/" + state.nowLife);
        // Renown and money are clamped at zero only here, when displayed; lifespan and stand are
        // not clamped.
        if (state.renown < 0) state.renown = 0;
        ((TextView) findViewById(R.id.tablerenowndata)).setText("" + state.renown);
        if (state.money < 0) state.money = 0;
        ((TextView) findViewById(R.id.tablemoneydata)).setText(state.money + "金");
        // These are alignment bands in stand units, and the percentage is stand / 100
        // truncated toward zero, so -2,550 shows 25%. Values at or beyond ±10,000 show 100%.
        if (state.stand > -1000 && state.stand <= 1000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("中立無為" + Math.abs(state.stand / 100) + "%");
        } else if (state.stand > -3000 && state.stand <= -1000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("阴险小人" + Math.abs(state.stand / 100) + "%");
        } else if (state.stand > -5000 && state.stand <= -3000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("无恶不作" + Math.abs(state.stand / 100) + "%");
        } else if (state.stand > -8000 && state.stand <= -5000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("混世魔头" + Math.abs(state.stand / 100) + "%");
        } else if (state.stand <= -8000) {
            if (state.stand <= -10000) {
                ((TextView) findViewById(R.id.tabletypedata)).setText("绝世魔主100%");
            } else {
                ((TextView) findViewById(R.id.tabletypedata)).setText("绝世魔主" + Math.abs(state.stand / 100) + "%");
            }
        } else if (state.stand > 1000 && state.stand <= 3000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("刚正不阿" + Math.abs(state.stand / 100) + "%");
        } else if (state.stand > 3000 && state.stand <= 5000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("名门正派" + Math.abs(state.stand / 100) + "%");
        } else if (state.stand > 5000 && state.stand <= 8000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("绝世好人" + Math.abs(state.stand / 100) + "%");
        } else if (state.stand > 8000) {
            // Bands are open at the negative end and closed at the positive end, so 1,000 counts
            // as neutral while -1,000 falls into the next band. At the extremes, 10,000 and
            // -10,000 both cap at 100%.
            if (state.stand >= 10000) {
                ((TextView) findViewById(R.id.tabletypedata)).setText("天命圣人100%");
            } else {
                ((TextView) findViewById(R.id.tabletypedata)).setText("天命圣人" + Math.abs(state.stand / 100) + "%");
            }
        }
    }

    void updateGroupView() {
        // A sectIndex of zero is treated as having no sect.
        if (state.sects.get(0).sectIndex == 0) {
            ((TextView) findViewById(R.id.tablenamegroup)).setText("散修");
            ((TextView) findViewById(R.id.tablepowegroup)).setText("花费100名气，拜师学艺吧");
            findViewById(R.id.tableupdatagroup).setVisibility(View.VISIBLE);
            // Matches the 100-renown check in the join handler.
            if (state.renown >= 100) {
                findViewById(R.id.tableupdatagroup).setEnabled(true);
            } else {
                findViewById(R.id.tableupdatagroup).setEnabled(false);
            }
            findViewById(R.id.tableexitgroup).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tablenamegroup)).setText(state.sects.get(0).sectName);
            ((TextView) findViewById(R.id.tablepowegroup)).setText(state.sects.get(0).description);
            findViewById(R.id.tableupdatagroup).setVisibility(View.GONE);
            findViewById(R.id.tableexitgroup).setEnabled(true);
            findViewById(R.id.tableexitgroup).setVisibility(View.VISIBLE);
        }
    }

    void updateItemView() {
        ((TextView) findViewById(R.id.tablenodeitem)).setText("消耗" + formatNumber(realms.get(state.realmIndex).expRequired / 2) + "修为\n法宝越多，业障纠结越深，损耗寿元");
        ((TextView) findViewById(R.id.tableitem)).setText("法宝\n" + state.items.size() + "個");
        // Same half-requirement cost as the add-item handler. With a requirement of 10,000, power
        // must be at least 5,000.
        if (state.power >= realms.get(state.realmIndex).expRequired / 2) {
            findViewById(R.id.tablegetgetitem).setEnabled(true);
        } else {
            findViewById(R.id.tablegetgetitem).setEnabled(false);
        }
        if (state.items.size() > 0) {
            findViewById(R.id.tableexititem).setEnabled(true);
        } else {
            findViewById(R.id.tableexititem).setEnabled(false);
        }
    }

    /**
     * Redraws every panel from state without changing progress, apart from the clamping in
     * updateStatsView. It is used after loads, realm changes and book changes.
     */
    void refreshAll() {
        updateRealmView();
        updateBodyView();
        updateRootView();
        refreshBooks();
        updateStatsView();
        updateGroupView();
        updateItemView();
        // The rebirth count is redrawn only here and in bindViews.
        powerCountView.setText(getResources().getString(R.string.power_number) + state.rebirths + getResources().getString(R.string.power_day));
    }

    void showExhaustedDialog() {
        // Removing the pending tick stops the loop, so no further lifespan checks open a second
        // dialog.
        handler.removeCallbacks(tickRunnable);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("寿元耗尽");
        dialog.setMessage("请砍掉重练");
        dialog.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                // Both buttons start the activity class first and then finish this one.
                intent.setClass(PlayActivity.this, first.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.setPositiveButton("砍掉重练", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setClass(PlayActivity.this, first.class);
                startActivity(intent);
                finish();
            }
        });
        // The dialog cannot be dismissed without choosing a button, so the run cannot carry on
        // past its lifespan.
        dialog.setCancelable(false);
        exhaustedDialog = dialog.show();
    }

    @Override protected void onPause() {
        super.onPause();
        // Saving on every pause keeps the stored copy current for loadState, whether it runs from
        // restore or from a Replay launch.
        saveState();
        running = false;
        // Removing all callbacks stops the tick loop, and clearing running lets onResume restart
        // it unless the lifespan dialog is open.
        handler.removeCallbacksAndMessages(null);
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onCreate, so the loaded state replaces the run
        // onCreate built, and refreshAll then redraws it.
        loadState();
        refreshAll();
    }

    @Override protected void onResume() {
        super.onResume();
        // After onCreate, running is already true, so the first onResume does not post a second
        // tick chain.
        if (!running && (exhaustedDialog == null || !exhaustedDialog.isShowing())) startTicking();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state goes to SharedPreferences, not to outState, and restore reads it back from
        // there.
        saveState();
    }

    void saveState() {
        Gson gson = new Gson();
        Type type;
        // commit writes synchronously, so the state is stored before onPause returns. The key
        // names must match loadState.
        SharedPreferences.Editor editor = getSharedPreferences("mycul", MODE_PRIVATE).edit();

        // A TypeToken keeps the list's element type, so Gson can write and later read each list
        // with its element class.
        type = new TypeToken<ArrayList<PracticeState>>() {}.getType();
        String bookJson = gson.toJson(state.abilities, type);
        editor.putString("MyList_Book", bookJson);

        type = new TypeToken<ArrayList<Character>>() {}.getType();
        String itemJson = gson.toJson(state.items, type);
        editor.putString("MyList_Item", itemJson);

        type = new TypeToken<ArrayList<Sect>>() {}.getType();
        String groupJson = gson.toJson(state.sects, type);
        editor.putString("MyList_Group", groupJson);

        editor.putString("Name", state.name);
        editor.putLong("Level", state.rebirths);
        editor.putLong("ManPower", state.power);
        editor.putInt("PowerCount", state.realmIndex);
        editor.putInt("RootCount", state.rootIndex);
        editor.putInt("BodyCount", state.bodyIndex);
        editor.putInt("BookCount", state.bookCount);
        editor.putLong("manMaxlife", state.maxLife);
        editor.putLong("mannowlife", state.nowLife);
        editor.putLong("mannowrenown", state.renown);
        editor.putLong("mannowmoney", state.money);
        editor.putLong("mannowstand", state.stand);
        editor.commit();
    }

    /**
     * When a list key is absent, the current list is kept. The primitive fields fall back to zero
     * and the name to an empty string.
     */
    void loadState() {
        Gson gson = new Gson();
        Type type;
        SharedPreferences prefs = getSharedPreferences("mycul", MODE_PRIVATE);
        String json;

        json = prefs.getString("MyList_Book", "");
        type = new TypeToken<ArrayList<PracticeState>>() {}.getType();
        if (!json.equals("")) {
            state.abilities = gson.fromJson(json, type);
        }

        json = prefs.getString("MyList_Item", "");
        type = new TypeToken<ArrayList<Character>>() {}.getType();
        if (!json.equals("")) {
            // The old rows are removed while rows still matches the old items. showItems then
            // builds rows for the loaded items.
            clearItems();
            state.items = gson.fromJson(json, type);
            showItems();
        }

        json = prefs.getString("MyList_Group", "");
        type = new TypeToken<ArrayList<Sect>>() {}.getType();
        if (!json.equals("")) {
            state.sects = gson.fromJson(json, type);
        }

        state.name = prefs.getString("Name", "");
        state.rebirths = prefs.getLong("Level", 0);
        state.power = prefs.getLong("ManPower", 0);
        state.realmIndex = prefs.getInt("PowerCount", 0);
        state.rootIndex = prefs.getInt("RootCount", 0);
        state.bodyIndex = prefs.getInt("BodyCount", 0);
        // bookCount is stored apart from the list, and refreshBooks relies on it agreeing with
        // abilities.
        state.bookCount = prefs.getInt("BookCount", 0);
        state.maxLife = prefs.getLong("manMaxlife", 0);
        state.nowLife = prefs.getLong("mannowlife", 0);
        state.renown = prefs.getLong("mannowrenown", 0);
        state.money = prefs.getLong("mannowmoney", 0);
        state.stand = prefs.getLong("mannowstand", 0);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        state = new GameData();
        state.initLists();

        // bindViews runs before loadState, because loadState's clearItems and showItems need the
        // table, and refreshAll needs the templates it loads.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // Mode 0 starts a run from the intent extras, mode 2 does the same with extra lifespan,
        // and any other value restores the saved game.
        int mode = bundle.getInt("Replay", 0);
        if (mode == 0) {
            state.name = bundle.getString("Name");
            state.rebirths = bundle.getInt("Level", 0);
            state.maxLife = bundle.getInt("MaxLife", 0);
            state.nowLife = bundle.getInt("NowLife", 0);
        } else if (mode == 2) {
            state.name = bundle.getString("Name");
            state.rebirths = bundle.getInt("Level", 0);
            state.maxLife = bundle.getInt("MaxLife", 0);
            state.nowLife = bundle.getInt("NowLife", 0);
            // Adds 500 lifespan to the value from the intent, so a MaxLife of 1,000 starts at
            // 1,500.
            state.maxLife += 500;
        } else {
            loadState();
        }

        ((TextView) findViewById(R.id.textname)).setText(state.name);
        // Redraws every panel once the chosen mode has filled state.
        refreshAll();
        // running is set before onResume runs, so onResume leaves this first tick chain alone.
        running = true;

        // The handler must exist before startTicking posts to it. It is created on the main
        // thread, so ticks run there alongside the click handlers.
        handler = new Handler();
        startTicking();
    }
}
