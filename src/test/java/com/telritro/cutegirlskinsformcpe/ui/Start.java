/*
 * A test with no checks beyond launching: it prints each tab's title, numbered from 1, and then
 * the names in the first tab's two columns.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import android.support.v4.view.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.telritro.cutegirlskinsformcpe.R;

import org.junit.Test;

/** The start: runs the launcher screen as Android does and prints what it shows. */
public class Start extends ScreenTestBase {

    @Test
    public void run() {
        TabsActivity activity = launch();
        SmartTabLayout tabs = activity.findViewById(R.id.viewpagertab);
        // The pager adapter's count gives the number of tabs to print.
        int count = ((ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount();
        for (int i = 0; i < count; i++)
            System.out.println("Tab " + (i + 1) + ": " + ((android.widget.TextView) tabs.getTabAt(i)).getText());
        TabFragment first = tab(activity, 0);
        System.out.println("Left column: " + names(first.getView().findViewById(R.id.recycler_view_left)));
        System.out.println("Right column: " + names(first.getView().findViewById(R.id.recycler_view_right)));
    }
}
