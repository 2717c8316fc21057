/*
 * Checks the first screen after a plain launch. The main activity shows five tab radio buttons
 * with the home tab checked and the home page shown. The home page holds the banner, quick entries
 * and goods loaded from the test server.
 */
package com.dorrizo.siliaoshop.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void welcomeOpensMainWithFiveTabsAndTheHomePage() {
        MainActivity main = launch();
        for (int id : new int[]{R.id.main_homepage, R.id.main_classify, R.id.main_collection, R.id.main_shopping, R.id.main_me}) {
            assertTrue(main.findViewById(id) instanceof RadioButton);
        }
        assertTrue(((RadioButton) main.findViewById(R.id.main_homepage)).isChecked());
        assertTrue(main.findViewById(R.id.homepage_scrollView).isShown());
        // The home page is filled from the server: banner, the four quick entries, the recommended goods.
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.homepage_return);
        // The banner's first child is its ViewPager; the server gives it three pictures, and the
        // quick-entry grid gets four entries.
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        GridView fast = (GridView) main.findViewById(R.id.homepage_fast);
        assertEquals(4, fast.getAdapter().getCount());
        assertTrue(((ListView) main.findViewById(R.id.homepage_goods)).getAdapter().getCount() > 0);
    }
}
