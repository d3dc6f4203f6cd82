package com.alrinia.kata.data;

/**
 * One learned book (功法). initialize draws a random name, grade and type for the book at the given
 * index, then computeStats derives its per-second gains and upgrade cost from its level and index.
 */
public class PracticeState {
    public int index = 0;
    public String name = "";
    public int level = 0;
    /** Index into gradeNames: 正派, 一般 or 邪派 */
    public int grade = 0;
    public int type = 0;
    /** Cultivation added per second */
    public long cost = 0;
    /** Cultivation spent on the next level */
    public long goal = 0;
    /** Lifespan, renown, money and alignment added per second */
    public long bonusYuan = 0;
    public long nameBonus = 0;
    public long wealthBonus = 0;
    public long tier = 0;
    public boolean isFinal = false;
    public String description = "";
    public String[] levelNames = {};
    public String[] gradeNames = {};

    String[] bookNouns = {"经", "诀", "功", "典", "录", "掌", "拳", "剑法", "刀法", "心法", "身法", "指"};

    public void initialize(int index) {
        Character words = new Character();
        this.index = index;
        this.level = 0;
        this.name = words.titlePrefixes[(int) (Math.random() * words.titlePrefixes.length)]
                + bookNouns[(int) (Math.random() * bookNouns.length)];
        this.levelNames = words.rankNames;
        this.gradeNames = words.alignments;
        this.grade = (int) (Math.random() * gradeNames.length);
        // type must be set before computeStats, which switches on it.
        this.type = (int) (Math.random() * 4);
        computeStats();
    }

    /** Recomputes every stat from level, index, grade and type. Call it after each level change. */
    public void computeStats() {
        // Each level multiplies the gain tenfold, and later books gain more. The next level costs a
        // hundred seconds of the current gain.
        cost = (index + 1) * 10L * (long) Math.pow(10, level);
        goal = cost * 100;
        isFinal = level >= levelNames.length - 1;
        // 正派 (grade 0) adds to the alignment, 一般 leaves it, 邪派 (grade 2) takes from it.
        tier = (1 - grade) * (level + 1L);

        bonusYuan = 0;
        nameBonus = 0;
        wealthBonus = 0;
        switch (type) {
            case 0:
                bonusYuan = level + 1;
                description = "每秒可获得" + bonusYuan + "点寿元";
                break;
            case 1:
                nameBonus = level + 1;
                description = "每秒可获得" + nameBonus + "点名气";
                break;
            case 2:
                wealthBonus = level + 1;
                description = "每秒可获得" + wealthBonus + "点财富";
                break;
            default:
                description = "心无旁骛，专一修练";
                break;
        }
    }
}
