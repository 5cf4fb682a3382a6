/*
 * Keeps the ownership state of 17 widget items and picks items to award. loadItems fills one entry
 * per slot from index-aligned static tables and reads each enabled flag from Preferences. The
 * getters and pickers read those entries, so loadItems must run first. pickRandomStamp draws one
 * weighted item not yet owned, pickUnownedStamps picks four distinct unowned ones, and enable
 * marks an item owned both in memory and in Preferences.
 */
package app.alert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.garvivo.android.ossanbattery.R;

public class WidgetItemRegistry {

    /**
     * Entries stay null until loadItems runs, so getIconId, getTitleId, isEnabled, enable and both
     * pickers need a loaded registry.
     */
    private WidgetItem[] items = new WidgetItem[17];

    /**
     * Indices 0 and 1 start owned; all others start unowned unless their stored preference says
     * otherwise.
     */
    private static final boolean[] enabledDefaults = {
            true,   // 00
            true,   // 01
            false,  // 02
            false,  // 03
            false,  // 04
            false,  // 05
            false,  // 06
            false,  // 07
            false,  // 08
            false,  // 09
            false,  // 10
            false,  // 11
            false,  // 12
            false,  // 13
            false,  // 14
            false,  // 15
            false,  // 16
    };

    /**
     * Indices 0 and 1 have no title resource and hold 0.
     */
    private static final int[] titleIds = {
            0,  // 00
            0,  // 01
            R.string.widget_item_title01,
            R.string.widget_item_title02,
            R.string.widget_item_title03,
            R.string.widget_item_title04,
            R.string.widget_item_title05,
            R.string.widget_item_title06,
            R.string.widget_item_title07,
            R.string.widget_item_title08,
            R.string.widget_item_title09,
            R.string.widget_item_title10,
            R.string.widget_item_title11,
            R.string.widget_item_title12,
            R.string.widget_item_title13,
            R.string.widget_item_title14,
            R.string.widget_item_title15,
    };


    private static final int[] normalIcons = {
        R.drawable.img_wgt_a_4,
        R.drawable.img_wgt_b_4,
        R.drawable.img_wgt_c_4,
        R.drawable.img_wgt_d_4,
        R.drawable.img_wgt_e_4,
        R.drawable.img_wgt_f_4,
        R.drawable.img_wgt_g_4,
        R.drawable.img_wgt_h_4,
        R.drawable.img_wgt_i_4,
        R.drawable.img_wgt_j_4,
        R.drawable.img_wgt_k_4,
        R.drawable.img_wgt_l_4,
        R.drawable.img_wgt_m_4,
        R.drawable.img_wgt_n_4,
        R.drawable.img_wgt_o_4,
        R.drawable.img_wgt_p_4,
        R.drawable.img_wgt_q_4,
    };

    /**
     * Matches normalIcons for indices 0 and 1; from index 2 on, it holds a share variant.
     */
    private static final int[] shareIcons = {
            R.drawable.img_wgt_a_4,
            R.drawable.img_wgt_b_4,
            R.drawable.img_wgt_c_share,
            R.drawable.img_wgt_d_share,
            R.drawable.img_wgt_e_share,
            R.drawable.img_wgt_f_share,
            R.drawable.img_wgt_g_share,
            R.drawable.img_wgt_h_share,
            R.drawable.img_wgt_i_share,
            R.drawable.img_wgt_j_share,
            R.drawable.img_wgt_k_share,
            R.drawable.img_wgt_l_share,
            R.drawable.img_wgt_m_share,
            R.drawable.img_wgt_n_share,
            R.drawable.img_wgt_o_share,
            R.drawable.img_wgt_p_share,
            R.drawable.img_wgt_q_share,
    };

    /**
     * Key numbers run one ahead of the index: index 0 uses key 01, and index 16 uses key 17.
     */
    private static final String[] enableKeys = {
        "pref_widget_item_enable01",
        "pref_widget_item_enable02",
        "pref_widget_item_enable03",
        "pref_widget_item_enable04",
        "pref_widget_item_enable05",
        "pref_widget_item_enable06",
        "pref_widget_item_enable07",
        "pref_widget_item_enable08",
        "pref_widget_item_enable09",
        "pref_widget_item_enable10",
        "pref_widget_item_enable11",
        "pref_widget_item_enable12",
        "pref_widget_item_enable13",
        "pref_widget_item_enable14",
        "pref_widget_item_enable15",
        "pref_widget_item_enable16",
        "pref_widget_item_enable17",
    };

    /**
     * The loaded state of one slot; enabled is true when the item is owned.
     */
    private static class WidgetItem {
        public int titleId = 0;
        public int iconId = 0;
        public boolean enabled = false;
    }

    private static WidgetItemRegistry instance = new WidgetItemRegistry();

    protected WidgetItemRegistry() {

    }

    public static synchronized WidgetItemRegistry getInstance() {
        return instance;
    }

    /**
     * roll is 0 to 359, and each branch takes the values above the previous bound. 0–20 (21
     * values) gives 2, 21–30 gives 3, 31–100 (70 values) gives 4, and each later band of 10 up to
     * 220 gives 5 through 16. The rest, 221–359, is 139 of 360 or about 38.6%, and gives -1.
     * Indices 0 and 1 are never drawn.
     */
    private int randomStampIndex() {
        int roll = (int)(Math.random() * 360.0);
        if (roll <= 20) {
            // 5.8333...% 21/360
            return 2;
        }
        else if (roll <= 30) {
            // 2.7777...% 1/36
            return 3;
        }
        if (roll <= 100) {
            // 19.444...% 7/36
            return 4;
        }
        else if (roll <= 110) {
            // 2.7777...% 1/36
            return 5;
        }
        if (roll <= 120) {
            // 2.7777...% 1/36
            return 6;
        }
        else if (roll <= 130) {
            // 2.7777...% 1/36
            return 7;
        }
        if (roll <= 140) {
            // 2.7777...% 1/36
            return 8;
        }
        else if (roll <= 150) {
            // 2.7777...% 1/36
            return 9;
        }
        if (roll <= 160) {
            // 2.7777...% 1/36
            return 10;
        }
        else if (roll <= 170) {
            // 2.7777...% 1/36
            return 11;
        }
        if (roll <= 180) {
            // 2.7777...% 1/36
            return 12;
        }
        else if (roll <= 190) {
            // 2.7777...% 1/36
            return 13;
        }
        if (roll <= 200) {
            // 2.7777...% 1/36
            return 14;
        }
        else if (roll <= 210) {
            // 2.7777...% 1/36
            return 15;
        }
        if (roll <= 220) {
            // 2.7777...% 1/36
            return 16;
        }
        else {
            return -1;
        }
    }
    /**
     * Returns the normal icon from the loaded entry, whereas getShareIconId reads the static table
     * and so also works before loadItems.
     */
    public int getIconId(int index) {
        return items[index].iconId;
    }

    /**
     * Candidates are the indices not enabled, and with fewer than four it returns null. Shuffling
     * and then taking the first four gives four distinct indices in random order.
     */
    public List<Integer> pickUnownedStamps() {
        List<Integer> unOwnedIndexList = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            if (!isEnabled(i)) {
                unOwnedIndexList.add(i);
            }
        }

        if (unOwnedIndexList.size() >= 4) {
            Collections.shuffle(unOwnedIndexList);

            List<Integer> result = new ArrayList<>();
            result.add(unOwnedIndexList.get(0));
            result.add(unOwnedIndexList.get(1));
            result.add(unOwnedIndexList.get(2));
            result.add(unOwnedIndexList.get(3));
            return result;
        }
        else {
            return null;
        }
    }

    public int getShareIconId(int index) {
        return shareIcons[index];
    }

    public int getTitleId(int index) {
        return items[index].titleId;
    }

    /**
     * Replaces every entry and rereads each flag from Preferences; because enable writes through,
     * flags it set survive a reload.
     */
    public void loadItems() {
        Preferences prefs = Preferences.getInstance();
        for (int i = 0; i < items.length; i++) {
            items[i] = new WidgetItem();
            items[i].titleId = titleIds[i];
            items[i].iconId = normalIcons[i];
            items[i].enabled = prefs.isWidgetItemEnabled(enableKeys[i], enabledDefaults[i]);
        }
    }

    public boolean isEnabled(int index) {
        return items[index].enabled;
    }


    /**
     * Returns the drawn index only when it is 2 or more and not yet owned. A miss (-1) and an
     * owned item both give -1, so callers cannot tell them apart. For example, a roll of 50 draws
     * 4, which is returned if item 4 is unowned.
     */
    public int pickRandomStamp() {
        int index = randomStampIndex();
        if (index >= 2) {
            if (isEnabled(index)) {
                return -1;
            }
            else {
                return index;
            }
        }
        else {
            return -1;
        }

    }
    /**
     * Updates memory and the stored flag together so that a later loadItems agrees.
     */
    public void enable(int index) {
        items[index].enabled = true;
        Preferences.getInstance().setWidgetItemEnabled(enableKeys[index], true);
    }
}
