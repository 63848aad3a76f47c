/*
 * Checks that the YCoreManager singleton keeps a copy of saved tips for each key and reads it back
 * into a caller's list. The helper tips builds ProductTipsBean lists, and text flattens a list to
 * one string so a whole list is compared in one assertion. The test saves under two keys, then
 * edits the saved list, then reads the backup into placeholder lists of the same shape.
 */
package com.drarara.kit.manager;

import com.drarara.kit.bean.basicConfig.ChildTipsBean;
import com.drarara.kit.bean.basicConfig.ProductTipsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class YCoreManagerTest {

    /**
     * The varargs are read in pairs: even index is the subtitle, odd index the content, so ("T1",
     * "s1", "c1", "s2", "c2") gives two children. An odd count throws
     * ArrayIndexOutOfBoundsException at i + 1.
     */
    private static ProductTipsBean tips(String title, String... subtitleContent) {
        List<ChildTipsBean> children = new ArrayList<>();
        for (int i = 0; i < subtitleContent.length; i += 2) {
            ChildTipsBean c = new ChildTipsBean();
            c.setSubtitle(subtitleContent[i]);
            c.setContent(subtitleContent[i + 1]);
            children.add(c);
        }
        ProductTipsBean p = new ProductTipsBean();
        p.setMainTitle(title);
        p.setTipsList(children);
        return p;
    }

    /**
     * The format is title, then "/subtitle=content" per child, then ";" per product. For example,
     * T1 with two children gives "T1/s1=c1/s2=c2;", and a null field appends "null".
     */
    private static String text(List<ProductTipsBean> list) {
        StringBuilder s = new StringBuilder();
        for (ProductTipsBean p : list) {
            s.append(p.getMainTitle());
            for (ChildTipsBean c : p.getTipsList()) {
                s.append('/').append(c.getSubtitle()).append('=').append(c.getContent());
            }
            s.append(';');
        }
        return s.toString();
    }

    @Test
    public void tipsBackupIsACopyReadBackPerProduct() {
        YCoreManager kit = YCoreManager.getInstance();
        List<ProductTipsBean> edited = new ArrayList<>(Arrays.asList(
                tips("T1", "s1", "c1", "s2", "c2"), tips("T2", "s3", "c3")));
        kit.saveTipsContent(edited, "t6-P1");
        kit.saveTipsContent(new ArrayList<ProductTipsBean>(), "t6-P0");
        // later edits do not reach the backup
        edited.get(0).setMainTitle("changed");
        edited.get(0).getTipsList().get(1).setContent("changed");

        // The placeholders have the saved shape (two children, then one) with all fields null.
        // After a true read, text shows the values saved before the edits, so those edits did not
        // reach the backup.
        List<ProductTipsBean> shown = Arrays.asList(tips(null, null, null, null, null), tips(null, null, null));
        assertTrue(kit.getTipsContent(shown, "t6-P1"));
        assertEquals("T1/s1=c1/s2=c2;T2/s3=c3;", text(shown));

        List<ProductTipsBean> other = Collections.singletonList(tips("own", "s", "c"));
        // An unknown key, an empty backup and a null list all return false, and the caller's list
        // keeps its own values.
        assertFalse(kit.getTipsContent(other, "t6-none"));
        assertFalse(kit.getTipsContent(other, "t6-P0"));
        assertEquals("own/s=c;", text(other));
        assertFalse(kit.getTipsContent(null, "t6-P1"));
    }
}
