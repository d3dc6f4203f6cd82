/*
 * Maps a tier number to a fixed set of stats by overwriting all five public fields in one call to
 * applyTier, so a single instance can be moved between tiers in place. Each step up raises both
 * click power and upgrade cost, from 1 and 10 at tier 0 to ten billion and ten quadrillion at tier
 * 9.
 */
package com.alrinia.kata.data;

/**
 * Holds one body tier's index, name, power per training click and upgrade cost. applyTier fills
 * it from a fixed table of ten tiers.
 */
public class BodyTier {
    /**
     * Set by applyTier to the case number matched, so it reads back 0 to 9; any other input stores
     * 0.
     */
    public int tierIndex = 0;
    public String tierName = "";
    public long clickPower = 0;
    public long upgradeCost = 0;
    /**
     * True only after applyTier(9), the last entry in the table.
     */
    public boolean ultimate = false;

    /** 应用指定等级配置 */
    public void applyTier(int index) {
        switch (index) {
            case 0:
                tierIndex = 0;
                tierName = "\u51e1\u80ce\u8089\u8eaf";
                clickPower = 1L;
                upgradeCost = 10L;
                ultimate = false;
                break;
            case 1:
                tierIndex = 1;
                tierName = "\u5f3a\u8eab\u5065\u4f53";
                clickPower = 5L;
                upgradeCost = 400L;
                ultimate = false;
                break;
            case 2:
                tierIndex = 2;
                tierName = "\u94a2\u7b4b\u94c1\u9aa8";
                clickPower = 10L;
                upgradeCost = 2000L;
                ultimate = false;
                break;
            case 3:
                tierIndex = 3;
                tierName = "\u9f99\u6c14\u6218\u4f53";
                clickPower = 50L;
                // Math.pow returns an exact double when the power of ten is representable, so the
                // cast yields 10000 here; case 4 gives 10000 × 8.0 = 80000.
                upgradeCost = (long) Math.pow(10.0, 4.0);
                ultimate = false;
                break;
            case 4:
                tierIndex = 4;
                tierName = "\u9ec3\u91d1\u8840\u8108";
                clickPower = 200L;
                upgradeCost = (long) (Math.pow(10.0, 4.0) * 8.0);
                ultimate = false;
                break;
            case 5:
                tierIndex = 5;
                tierName = "\u91d1\u521a\u4e0d\u574f";
                clickPower = 1000L;
                upgradeCost = (long) Math.pow(10.0, 6.0);
                ultimate = false;
                break;
            case 6:
                tierIndex = 6;
                tierName = "\u4f20\u8bf4\u5723\u4f53";
                clickPower = (long) Math.pow(10.0, 4.0);
                upgradeCost = (long) Math.pow(10.0, 7.0);
                ultimate = false;
                break;
            case 7:
                tierIndex = 7;
                tierName = "\u5706\u6ee1\u9053\u4f53";
                clickPower = (long) Math.pow(10.0, 5.0);
                upgradeCost = (long) Math.pow(10.0, 9.0);
                ultimate = false;
                break;
            case 8:
                tierIndex = 8;
                tierName = "\u4e0d\u706d\u91d1\u8eab";
                clickPower = (long) Math.pow(10.0, 7.0);
                upgradeCost = (long) Math.pow(10.0, 12.0);
                ultimate = false;
                break;
            case 9:
                tierIndex = 9;
                tierName = "\u552f\u6211\u72ec\u5c0a";
                clickPower = (long) Math.pow(10.0, 10.0);
                // 10^16 is exactly representable as a double and below Long.MAX_VALUE (about 9.22
                // × 10^18), so the cast keeps the value without clamping.
                upgradeCost = (long) Math.pow(10.0, 16.0);
                ultimate = true;
                break;
            // Any index outside 0..9, negative included, gets the tier 0 values, so the fields
            // never hold a tier outside the table.
            default:
                tierIndex = 0;
                tierName = "\u51e1\u80ce\u8089\u8eaf";
                clickPower = 1L;
                upgradeCost = 10L;
                ultimate = false;
                break;
        }
    }
}
