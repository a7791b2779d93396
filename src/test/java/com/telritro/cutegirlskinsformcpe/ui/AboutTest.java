/*
 * Checks that the launcher's menu_custom action item starts AboutActivity, and that its page shows
 * the app name followed by the about text.
 */
package com.telritro.cutegirlskinsformcpe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telritro.cutegirlskinsformcpe.R;

import org.junit.Test;

public class AboutTest extends ScreenTestBase {

    @Test
    public void theTabMenuOpensAboutWhichShowsItsText() {
        TabsActivity activity = launch();
        assertTrue(actionMenu(activity).performIdentifierAction(R.id.menu_custom, 0));
        AboutActivity about = started(activity, AboutActivity.class);
        // The layout is the only child of android.R.id.content, and the test depends on the name
        // being its first child and the text its second, so reordering the layout breaks it.
        ViewGroup page = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(about.getString(R.string.app_name), ((TextView) page.getChildAt(0)).getText().toString());
        assertEquals(about.getString(R.string.about_text), ((TextView) page.getChildAt(1)).getText().toString());
    }
}
