package com.alrinia.kata.culactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

public class PlayActivity extends Activity {

    private TextView titleView, nameView, powerTitleView;
    private Button trainButton;
    private TextView powerCountView, powerCountNameView, cultivationLevelView, maxPowerView, timePowerView;

    private TextView rootNameView, rootPowerView, rootIncludeView;
    private Button rootUpgradeButton;

    private TextView bodyNameView, bodyPowerView, bodyIncludeView;
    private Button bodyUpgradeButton;

    private Context appContext;
    private GameData state;

    ArrayList<BodyTier> bodyTemplates;
    ArrayList<SpiritRoot> rootTemplates;
    ArrayList<CultivationRealm> realms;

    private long perSecondPower, perSecondLife, perSecondRenown, perSecondMoney, perSecondStand;

    private Handler handler;
    private Runnable tickRunnable;
    private static boolean running = false;
    private AlertDialog exhaustedDialog;

    /**
     * 20 × 6 = 120, taken from maxSpirit for each deleted book.
     */
    private long bookDeleteCost = 20 * 6;

    // Runs once a second: applies item effects and per-second gains, then checks remaining lifespan.
    private void startTicking() {
        tickRunnable = new Runnable() {
            @Override public void run() {
                // Each item applies its trait on every tick, and traits outside 0 to 7 do nothing.
                // Trait 2 compounds: 50,000 spirit gains 5 per such item per tick.
                for (int i = 0; i < state.items.size(); i++) {
                    if (state.items.get(i).trait == 0) {
                        // Ten training clicks' worth at the current body tier.
                        state.spirit += bodyTemplates.get(state.phase).minStrength * 10;
                    } else if (state.items.get(i).trait == 1) {
                        state.spirit += (long) (realms.get(state.stage).expRequired * 0.0001);
                    } else if (state.items.get(i).trait == 2) {
                        state.spirit += (long) (state.spirit * 0.0001);
                    } else if (state.items.get(i).trait == 3) {
                        state.maxSpirit++;
                    } else if (state.items.get(i).trait == 4) {
                        state.maxMana++;
                    } else if (state.items.get(i).trait == 5) {
                        state.maxHealth++;
                    } else if (state.items.get(i).trait == 6) {
                        state.reserve += 2;
                    } else if (state.items.get(i).trait == 7) {
                        state.reserve -= 2;
                    }
                }

                // Integer division: 1 to 2 items cost nothing, 3 to 5 cost 1 lifespan per tick,
                // and 6 to 8 cost 2.
                if (state.items.size() > 0) {
                    state.maxHealth -= state.items.size() / 3;
                }

                // karmaDelta is in hundredths of a percent and scales the whole total, not just the
                // gain. Spirit 10,000 with a rate of 150 and karmaDelta 100 gives 10,150 × 1.01 =
                // 10,251 after truncation.
                if (state.sects.get(0).karmaDelta != 0) {
                    // setPower runs before the stat updates because it may start a new run and
                    // rebuild the tables.
                    setPower((long) ((state.spirit + perSecondPower) * (1.0 + (state.sects.get(0).karmaDelta * 0.0001))));
                } else {
                    setPower(state.spirit + perSecondPower);
                }

                // health counts elapsed ticks, and the run ends once it reaches maxHealth.
                state.health++;

                // These are the per-second book totals from refreshBooks plus the sect's fixed
                // deltas. maxMana is displayed as renown and maxSpirit as money.
                state.maxHealth += perSecondLife + state.sects.get(0).lifespanDelta;
                state.maxMana += perSecondRenown + state.sects.get(0).reputationDelta;
                state.maxSpirit += perSecondMoney + state.sects.get(0).cultivationDelta;
                state.reserve += perSecondStand + state.sects.get(0).wealthDelta;

                updateStatsView();
                updateGroupView();
                updateItemView();

                // The runnable reposts itself only while lifespan remains, so ticking stops once
                // the dialog opens.
                if (state.maxHealth <= state.health) {
                    showExhaustedDialog();
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(tickRunnable, 1000);
    }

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
        bodyUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Upgrading spends the current tier's maxStrength, while minStrength is the gain
                // per training click.
                if (state.spirit >= bodyTemplates.get(state.phase).maxStrength) {
                    setPower(state.spirit - bodyTemplates.get(state.phase).maxStrength);
                    state.phase++;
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
                if (state.spirit >= rootTemplates.get(state.turn).rootValue) {
                    setPower(state.spirit - rootTemplates.get(state.turn).rootValue);
                    state.turn++;
                    updateRootView();
                    updateRealmView();
                }
            }
        });

        // This replaces the book list, so calling bindViews again (as setPower does on the final
        // realm) drops every learned book along with the counters zeroed below.
        state.abilities = new ArrayList<>();
        Button getBookButton = findViewById(R.id.tablegetbook);
        getBookButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // A book costs half the current realm's requirement. The number of books, tier,
                // may not exceed the current root's grade.
                if (state.spirit >= realms.get(state.stage).expRequired / 2
                        && rootTemplates.get(state.turn).rootGrade > state.tier) {
                    setPower(state.spirit - realms.get(state.stage).expRequired / 2);
                    PracticeState newBook = new PracticeState();
                    // The new book is initialized with its index, which is also its row index in
                    // refreshBooks.
                    newBook.initialize(state.tier);
                    state.abilities.add(newBook);
                    state.tier++;
                    refreshBooks();
                    // Once the root's limit is reached the purchase row is hidden. updateRealmView
                    // shows it again when a root upgrade raises the limit.
                    if (rootTemplates.get(state.turn).rootGrade <= state.tier) {
                        ((TextView) findViewById(R.id.tablenodebook)).setVisibility(View.GONE);
                        ((Button) findViewById(R.id.tablegetbook)).setVisibility(View.GONE);
                    }
                }
            }
        });

        Button upgradeGroupButton = findViewById(R.id.tableupdatagroup);
        upgradeGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Joining a sect costs 100 of maxMana, which is shown as renown.
                if (state.maxMana >= 100) {
                    state.maxMana -= 100;
                    state.sects.get(0).init(1);
                    ((TextView) findViewById(R.id.tablenamegroup)).setText(state.sects.get(0).sectName);
                    ((TextView) findViewById(R.id.tablepowegroup)).setText(state.sects.get(0).description);
                    ((Button) findViewById(R.id.tableupdatagroup)).setVisibility(View.GONE);
                    ((Button) findViewById(R.id.tableexitgroup)).setVisibility(View.VISIBLE);
                }
            }
        });

        Button leaveGroupButton = findViewById(R.id.tableexitgroup);
        leaveGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                state.sects.get(0).reset();
                updateGroupView();
            }
        });

        Button addItemButton = findViewById(R.id.tablegetgetitem);
        addItemButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (state.spirit >= realms.get(state.stage).expRequired / 2) {
                    state.spirit -= realms.get(state.stage).expRequired / 2;
                    addItem();
                    updateItemView();
                }
            }
        });

        Button clearItemButton = findViewById(R.id.tableexititem);
        clearItemButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                clearItems();
                updateItemView();
            }
        });

        // The counters are zeroed before the templates are built, so the first view updates show
        // entry 0 of each table.
        state.spirit = 0;
        state.phase = 0;
        state.turn = 0;
        state.stage = 0;
        state.tier = 0;
        perSecondPower = 0;

        powerTitleView.setText(getResources().getString(R.string.power_text) + formatNumber(state.spirit));

        trainButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                setPower(state.spirit + bodyTemplates.get(state.phase).minStrength);
            }
        });

        powerCountView.setText(getResources().getString(R.string.power_number) + state.exp + getResources().getString(R.string.power_day));
        if (state.exp == 0) {
            powerCountNameView.setText("人界");
        } else {
            powerCountNameView.setText(state.randomTitle() + "界");
        }

        timePowerView.setText("每秒 增加" + formatNumber(perSecondPower) + "修為");

        // Root templates must exist before updateRealmView, which reads the current root's grade.
        // At most ten roots load, and the loop also stops at the first rare one.
        rootTemplates = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            SpiritRoot root = new SpiritRoot();
            root.loadRoot(i);
            rootTemplates.add(root);
            if (root.rare) break;
        }
        updateRootView();

        // Realms and body tiers are loaded until the entry flagged as the last one.
        realms = new ArrayList<>();
        // There is no upper bound here: the realm and body definitions must flag a last entry or
        // these loops never end.
        for (int i = 0; ; i++) {
            CultivationRealm realm = new CultivationRealm();
            realm.loadRealm(i);
            realms.add(realm);
            if (realm.special) break;
        }
        updateRealmView();

        bodyTemplates = new ArrayList<>();
        for (int i = 0; ; i++) {
            BodyTier body = new BodyTier();
            body.applyTier(i);
            bodyTemplates.add(body);
            if (body.ultimate) break;
        }
        updateBodyView();
    }

    private void clearItems() {
        // rows and items are parallel lists, with each row at the same index as its item. addItem
        // and showItems keep this by adding to both.
        for (int i = 0; i < state.items.size(); i++) {
            ((TableLayout) findViewById(R.id.tablelayout)).removeView(state.rows.get(i));
        }
        state.items.clear();
        state.rows.clear();
    }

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
            // Rows are appended, so rows must start empty for their indexes to line up with items.
            state.rows.add(tableRow);
        }
    }

    private void addItem() {
        Character newItem = new Character();
        newItem.initialize(1);

        TableRow tableRow = new TableRow(this);
        TextView itemTitle = new TextView(this);
        TextView itemDesc = new TextView(this);

        // The row and item are added together so the two lists stay the same length.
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
        // The totals are rebuilt from scratch on every call, so they always match the current book
        // list.
        perSecondPower = 0;
        perSecondLife = 0;
        perSecondRenown = 0;
        perSecondMoney = 0;
        perSecondStand = 0;

        ((TextView) findViewById(R.id.tablebook)).setText("功法\n" + state.tier + "招");
        int pos = 0;
        while (pos < 15) {
            ((TableRow) findViewById(getResources().getIdentifier("tableRowbook" + pos, "id", appContext.getPackageName())))
                    .setVisibility(View.GONE);
            pos++;
        }

        // Only the first tier rows are shown again, so tier must equal abilities.size() and stay
        // within the fifteen rows.
        if (state.tier != 0) {
            int idx = 0;
            while (idx < state.tier) {
                Resources res = getResources();
                ((TableRow) findViewById(res.getIdentifier("tableRowbook" + idx, "id", appContext.getPackageName())))
                        .setVisibility(View.VISIBLE);
                ((myTextView) findViewById(res.getIdentifier("tablenamebook" + idx, "id", appContext.getPackageName())))
                        .setText(state.abilities.get(idx).name + "\n"
                                + state.abilities.get(idx).levelNames[state.abilities.get(idx).level]);
                ((myTextView) findViewById(res.getIdentifier("tablepowerbook" + idx, "id", appContext.getPackageName())))
                        .setText("每秒增加" + formatNumber(state.abilities.get(idx).cost)
                                + state.abilities.get(idx).gradeNames[state.abilities.get(idx).grade]
                                + "修為\n" + state.abilities.get(idx).description);
                perSecondPower += state.abilities.get(idx).cost;
                perSecondLife += state.abilities.get(idx).bonusYuan;
                perSecondRenown += state.abilities.get(idx).nameBonus;
                perSecondMoney += state.abilities.get(idx).wealthBonus;
                perSecondStand += state.abilities.get(idx).tier;
                ((myTextView) findViewById(res.getIdentifier("tableincludebook" + idx, "id", appContext.getPackageName())))
                        .setText(formatNumber(state.abilities.get(idx).goal) + "修為");

                // Listeners are replaced on every refresh. The handler finds its book by matching
                // the clicked view's id against tableupdatabook0 up to tier minus one.
                Button upgradeBtn = findViewById(res.getIdentifier("tableupdatabook" + idx, "id", appContext.getPackageName()));
                upgradeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int i = 0;
                        while (i < state.tier) {
                            String btnId = "tableupdatabook" + i;
                            if (v.getId() == getResources().getIdentifier(btnId, "id", appContext.getPackageName())) {
                                // The cost is not rechecked here. The button is enabled only when
                                // spirit covers goal and the book is not final (see below).
                                setPower(state.spirit - state.abilities.get(i).goal);
                                state.abilities.get(i).level++;
                                state.abilities.get(i).computeStats();
                                refreshAll();
                            }
                            i++;
                        }
                    }
                });

                Button deleteBtn = findViewById(res.getIdentifier("tabledelbook" + idx, "id", appContext.getPackageName()));
                // Deleting a book costs bookDeleteCost of maxSpirit, which is shown as money.
                if (state.maxSpirit >= bookDeleteCost) {
                    deleteBtn.setEnabled(true);
                } else {
                    deleteBtn.setEnabled(false);
                }

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        int i = 0;
                        while (i < state.tier) {
                            String btnId = "tabledelbook" + i;
                            if (v.getId() == getResources().getIdentifier(btnId, "id", appContext.getPackageName())) {
                                state.maxSpirit -= bookDeleteCost;
                                state.tier--;
                                // Removing a book shifts the later books down one index, and
                                // refreshAll redraws the rows so the ids match the new positions.
                                state.abilities.remove(i);
                                refreshAll();
                            }
                            i++;
                        }
                    }
                });

                if (state.spirit >= state.abilities.get(idx).goal && !state.abilities.get(idx).isFinal) {
                    upgradeBtn.setEnabled(true);
                } else {
                    upgradeBtn.setEnabled(false);
                }
                idx++;
            }
            timePowerView.setText("每秒 增加" + formatNumber(perSecondPower) + "修為");
        }
    }

    void setPower(long value) {
        state.spirit = value;
        if (state.spirit < 0) state.spirit = 0;
        // Reaching the current realm's requirement either advances one realm or, on the entry
        // flagged special, starts a new run. bindViews zeroes spirit and every tier index, exp
        // counts completed runs, and the early return skips the button refresh below. The special
        // realm never advances, so stage always stays inside realms.
        if (state.spirit >= realms.get(state.stage).expRequired) {
            if (realms.get(state.stage).special) {
                state.exp++;
                bindViews();
                return;
            }
            state.stage++;
            // Stage was just incremented, so the lifespan bonus comes from the realm being
            // entered, not the one left.
            state.maxHealth += realms.get(state.stage).baseValue;
            refreshAll();
        }
        powerTitleView.setText(getResources().getString(R.string.power_text) + formatNumber(state.spirit));
        // The body and root click handlers check only spirit. Keeping these buttons disabled on
        // the ultimate body tier and the rare root is what stops phase and turn from stepping past
        // the last loaded entry.
        if (state.spirit >= bodyTemplates.get(state.phase).maxStrength && !bodyTemplates.get(state.phase).ultimate) {
            bodyUpgradeButton.setEnabled(true);
        } else {
            bodyUpgradeButton.setEnabled(false);
        }
        if (state.spirit >= rootTemplates.get(state.turn).rootValue && !rootTemplates.get(state.turn).rare) {
            rootUpgradeButton.setEnabled(true);
        } else {
            rootUpgradeButton.setEnabled(false);
        }
        if (state.spirit >= realms.get(state.stage).expRequired / 2 && rootTemplates.get(state.turn).rootGrade > state.tier) {
            ((Button) findViewById(R.id.tablegetbook)).setEnabled(true);
        } else {
            ((Button) findViewById(R.id.tablegetbook)).setEnabled(false);
        }
        refreshBooks();
    }

    String formatNumber(long num) {
        // Groups thousands with the default locale's separator, so 1234567 becomes "1,234,567" in
        // English locales.
        return String.format("%,d", num);
    }

    void updateRealmView() {
        cultivationLevelView.setText(realms.get(state.stage).realmName + "境界");
        maxPowerView.setText("" + formatNumber(realms.get(state.stage).expRequired));
        if (rootTemplates.get(state.turn).rootGrade > state.tier) {
            ((TextView) findViewById(R.id.tablenodebook)).setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.tablegetbook)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tablenodebook)).setText("消耗" + formatNumber(realms.get(state.stage).expRequired / 2) + "修為");
        }
    }

    void updateBodyView() {
        bodyNameView.setText(bodyTemplates.get(state.phase).tierName);
        bodyPowerView.setText("每次修练增加" + formatNumber(bodyTemplates.get(state.phase).minStrength) + "修為");
        bodyIncludeView.setText(formatNumber(bodyTemplates.get(state.phase).maxStrength) + "修為");
        if (state.spirit >= bodyTemplates.get(state.phase).maxStrength && !bodyTemplates.get(state.phase).ultimate) {
            bodyUpgradeButton.setEnabled(true);
        } else {
            bodyUpgradeButton.setEnabled(false);
        }
    }

    void updateRootView() {
        rootNameView.setText(rootTemplates.get(state.turn).rootName);
        rootPowerView.setText("可修练" + rootTemplates.get(state.turn).rootGrade + "項功法");
        rootIncludeView.setText(formatNumber(rootTemplates.get(state.turn).rootValue) + "修為");
        if (state.spirit >= rootTemplates.get(state.turn).rootValue && !rootTemplates.get(state.turn).rare) {
            rootUpgradeButton.setEnabled(true);
        } else {
            rootUpgradeButton.setEnabled(false);
        }
    }

    void updateStatsView() {
        ((TextView) findViewById(R.id.tablelifedata)).setText(state.maxHealth + "\n/" + state.health);
        // Renown and money are clamped at zero only here, when displayed; lifespan and reserve are
        // not clamped.
        if (state.maxMana < 0) state.maxMana = 0;
        ((TextView) findViewById(R.id.tablerenowndata)).setText("" + state.maxMana);
        if (state.maxSpirit < 0) state.maxSpirit = 0;
        ((TextView) findViewById(R.id.tablemoneydata)).setText(state.maxSpirit + "金");
        // These are alignment bands in reserve units, and the percentage is reserve / 100
        // truncated toward zero, so -2,550 shows 25%. Values at or beyond ±10,000 show 100%.
        if (state.reserve > -1000 && state.reserve <= 1000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("中立無為" + Math.abs(state.reserve / 100) + "%");
        } else if (state.reserve > -3000 && state.reserve <= -1000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("阴险小人" + Math.abs(state.reserve / 100) + "%");
        } else if (state.reserve > -5000 && state.reserve <= -3000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("无恶不作" + Math.abs(state.reserve / 100) + "%");
        } else if (state.reserve > -8000 && state.reserve <= -5000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("混世魔头" + Math.abs(state.reserve / 100) + "%");
        } else if (state.reserve <= -8000) {
            if (state.reserve <= -10000) {
                ((TextView) findViewById(R.id.tabletypedata)).setText("绝世魔主100%");
            } else {
                ((TextView) findViewById(R.id.tabletypedata)).setText("绝世魔主" + Math.abs(state.reserve / 100) + "%");
            }
        } else if (state.reserve > 1000 && state.reserve <= 3000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("刚正不阿" + Math.abs(state.reserve / 100) + "%");
        } else if (state.reserve > 3000 && state.reserve <= 5000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("名门正派" + Math.abs(state.reserve / 100) + "%");
        } else if (state.reserve > 5000 && state.reserve <= 8000) {
            ((TextView) findViewById(R.id.tabletypedata)).setText("绝世好人" + Math.abs(state.reserve / 100) + "%");
        } else if (state.reserve > 8000) {
            if (state.reserve >= 10000) {
                ((TextView) findViewById(R.id.tabletypedata)).setText("天命圣人100%");
            } else {
                ((TextView) findViewById(R.id.tabletypedata)).setText("天命圣人" + Math.abs(state.reserve / 100) + "%");
            }
        }
    }

    void updateGroupView() {
        // sectIndex 0 means no sect has been joined.
        if (state.sects.get(0).sectIndex == 0) {
            ((TextView) findViewById(R.id.tablenamegroup)).setText("散修");
            ((TextView) findViewById(R.id.tablepowegroup)).setText("花费100名气，拜师学艺吧");
            ((Button) findViewById(R.id.tableupdatagroup)).setVisibility(View.VISIBLE);
            // The join button is enabled only when renown covers the 100 cost.
            if (state.maxMana >= 100) {
                ((Button) findViewById(R.id.tableupdatagroup)).setEnabled(true);
            } else {
                ((Button) findViewById(R.id.tableupdatagroup)).setEnabled(false);
            }
            ((Button) findViewById(R.id.tableexitgroup)).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.tablenamegroup)).setText(state.sects.get(0).sectName);
            ((TextView) findViewById(R.id.tablepowegroup)).setText(state.sects.get(0).description);
            ((Button) findViewById(R.id.tableupdatagroup)).setVisibility(View.GONE);
            ((Button) findViewById(R.id.tableexitgroup)).setEnabled(true);
            ((Button) findViewById(R.id.tableexitgroup)).setVisibility(View.VISIBLE);
        }
    }

    void updateItemView() {
        ((TextView) findViewById(R.id.tablenodeitem)).setText("消耗" + formatNumber(realms.get(state.stage).expRequired / 2) + "修为\n法宝越多，业障纠结越深，损耗寿元");
        ((TextView) findViewById(R.id.tableitem)).setText("法宝\n" + state.items.size() + "個");
        // An item costs half the current realm's requirement, the same price as a book.
        if (state.spirit >= realms.get(state.stage).expRequired / 2) {
            ((Button) findViewById(R.id.tablegetgetitem)).setEnabled(true);
        } else {
            ((Button) findViewById(R.id.tablegetgetitem)).setEnabled(false);
        }
        if (state.items.size() > 0) {
            ((Button) findViewById(R.id.tableexititem)).setEnabled(true);
        } else {
            ((Button) findViewById(R.id.tableexititem)).setEnabled(false);
        }
    }

    void refreshAll() {
        updateRealmView();
        updateBodyView();
        updateRootView();
        refreshBooks();
        updateStatsView();
        updateGroupView();
        updateItemView();
        powerCountView.setText(getResources().getString(R.string.power_number) + state.exp + getResources().getString(R.string.power_day));
    }

    void showExhaustedDialog() {
        handler.removeCallbacks(tickRunnable);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("寿元耗尽");
        dialog.setMessage("请砍掉重练");
        dialog.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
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
        // The dialog can't be cancelled, so the player must pick one of the two buttons. Both
        // return to first and close this activity.
        dialog.setCancelable(false);
        exhaustedDialog = dialog.show();
    }

    @Override protected void onPause() {
        super.onPause();
        saveState();
        running = false;
        // Removing all callbacks stops the tick loop, and clearing running lets onResume restart
        // it unless the lifespan dialog is open.
        handler.removeCallbacksAndMessages(null);
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved preferences overwrite whatever onCreate set, and the views are then redrawn.
        loadState();
        refreshAll();
    }

    @Override protected void onResume() {
        super.onResume();
        if (!running && (exhaustedDialog == null || !exhaustedDialog.isShowing())) startTicking();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveState();
    }

    void saveState() {
        Gson gson = new Gson();
        Type type;
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the state is stored before
        // onPause returns. The key names must match loadState.
        SharedPreferences.Editor editor = getSharedPreferences("mycul", 0).edit();

        type = new TypeToken<ArrayList<PracticeState>>() {}.getType();
        String bookJson = gson.toJson(state.abilities, type);
        editor.putString("MyList_Book", bookJson);

        type = new TypeToken<ArrayList<Sect>>() {}.getType();
        String itemJson = gson.toJson(state.items, type);
        editor.putString("MyList_Item", itemJson);

        type = new TypeToken<ArrayList<PracticeState>>() {}.getType();
        String groupJson = gson.toJson(state.sects, type);
        editor.putString("MyList_Group", groupJson);

        editor.putString("Name", state.title);
        editor.putLong("Level", state.exp);
        editor.putLong("ManPower", state.spirit);
        editor.putInt("PowerCount", state.stage);
        editor.putInt("RootCount", state.turn);
        editor.putInt("BodyCount", state.phase);
        editor.putInt("BookCount", state.tier);
        editor.putLong("manMaxlife", state.maxHealth);
        editor.putLong("mannowlife", state.health);
        editor.putLong("mannowrenown", state.maxMana);
        editor.putLong("mannowmoney", state.maxSpirit);
        editor.putLong("mannowstand", state.reserve);
        editor.commit();
    }

    void loadState() {
        Gson gson = new Gson();
        Type type;
        SharedPreferences prefs = getSharedPreferences("mycul", 0);
        String json;

        json = prefs.getString("MyList_Book", "");
        type = new TypeToken<ArrayList<PracticeState>>() {}.getType();
        // An empty string means the key was never written, so the list from initLists is kept.
        if (!json.equals("")) {
            state.abilities = gson.fromJson(json, type);
        }

        json = prefs.getString("MyList_Item", "");
        type = new TypeToken<ArrayList<Character>>() {}.getType();
        if (!json.equals("")) {
            clearItems();
            state.items = gson.fromJson(json, type);
            // showItems adds table rows for the loaded items.
            showItems();
        }

        json = prefs.getString("MyList_Group", "");
        type = new TypeToken<ArrayList<Sect>>() {}.getType();
        if (!json.equals("")) {
            state.sects = gson.fromJson(json, type);
        }

        // Missing scalar keys default to zero or to an empty name.
        state.title = prefs.getString("Name", "");
        state.exp = prefs.getLong("Level", 0);
        state.spirit = prefs.getLong("ManPower", 0);
        state.stage = prefs.getInt("PowerCount", 0);
        state.turn = prefs.getInt("RootCount", 0);
        state.phase = prefs.getInt("BodyCount", 0);
        state.tier = prefs.getInt("BookCount", 0);
        state.maxHealth = prefs.getLong("manMaxlife", 0);
        state.health = prefs.getLong("mannowlife", 0);
        state.maxMana = prefs.getLong("mannowrenown", 0);
        state.maxSpirit = prefs.getLong("mannowmoney", 0);
        state.reserve = prefs.getLong("mannowstand", 0);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        appContext = this;

        state = new GameData();
        state.initLists();

        // bindViews runs before the mode branch because it zeroes the counters; the values set
        // below override it.
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // Replay 0 starts from the intent's values, and 2 does the same with 500 extra lifespan.
        // Any other value loads the saved state.
        int mode = bundle.getInt("Replay", 0);
        if (mode == 0) {
            state.title = bundle.getString("Name");
            state.exp = bundle.getInt("Level", 0);
            state.maxHealth = bundle.getInt("MaxLife", 0);
            state.health = bundle.getInt("NowLife", 0);
        } else if (mode == 2) {
            state.title = bundle.getString("Name");
            state.exp = bundle.getInt("Level", 0);
            state.maxHealth = bundle.getInt("MaxLife", 0);
            state.health = bundle.getInt("NowLife", 0);
            state.maxHealth += 500;
        } else {
            loadState();
        }

        ((TextView) findViewById(R.id.textname)).setText(state.title);
        // The redraw follows so the views reflect the values set from the intent or preferences.
        refreshAll();
        // running is static and set here so the onResume that follows onCreate does not start a
        // second tick loop.
        running = true;

        handler = new Handler();
        startTicking();
    }
}
