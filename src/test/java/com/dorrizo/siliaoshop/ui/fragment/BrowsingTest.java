/*
 * Follows the browsing paths that start on the home page: the member count, banner, quick entries
 * and recommended goods, the four pages the quick entries open, then categories, search, goods
 * detail, QR code and the about page. open finds a quick entry by its label and clicks it, names
 * collects the label of each laid-out row, picture waits for an image to arrive, and html reads
 * what a WebView was given. Paged lists are checked by pulling: up appends the next page, down
 * reloads page one.
 */
package com.dorrizo.siliaoshop.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorrizo.siliaoshop.AppTest;
import com.dorrizo.siliaoshop.R;
import com.dorrizo.siliaoshop.ui.activity.AboutUsActivity;
import com.dorrizo.siliaoshop.ui.activity.BoutiqueActivity;
import com.dorrizo.siliaoshop.ui.activity.ChangerActivity;
import com.dorrizo.siliaoshop.ui.activity.ConsumeActivity;
import com.dorrizo.siliaoshop.ui.activity.GoodListActivity;
import com.dorrizo.siliaoshop.ui.activity.GoodsInfoActivity;
import com.dorrizo.siliaoshop.ui.activity.MainActivity;
import com.dorrizo.siliaoshop.ui.activity.MyQRCode;
import com.dorrizo.siliaoshop.ui.activity.RecommendActivity;
import com.dorrizo.siliaoshop.ui.activity.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The browsing jobs: home page, quick entries, categories, search, goods detail, QR code, about us. */
public class BrowsingTest extends AppTest {

    /**
     * Five recommended goods are shown in order. Tapping the third, at index 2, opens the detail
     * of that goods.
     */
    @Test
    public void homePageShowsMembersEntriesAndGoodsAndARowOpensItsDetail() {
        MainActivity main = launch();
        assertEquals("2", text(main, R.id.homepage_member));
        ViewGroup banner = (ViewGroup) main.findViewById(R.id.homepage_return);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        assertEquals(Arrays.asList("强烈推荐", "饲料精品", "积分商城", "招贤纳士"),
                names((AdapterView<?>) main.findViewById(R.id.homepage_fast), R.id.home_gridview_tv));
        AdapterView<?> goods = (AdapterView<?>) main.findViewById(R.id.homepage_goods);
        assertEquals(Arrays.asList("仔猪教槽料", "育肥猪浓缩饲料", "肉牛精料补充料", "蛋鸡配合饲料", "畜舍保温灯"),
                names(goods, R.id.homefastgrid_text));
        // Goods rows and grid cells share homefastgrid_layout as their clickable part.
        click(goods.getChildAt(2).findViewById(R.id.homefastgrid_layout));
        assertEquals("肉牛精料补充料", text(next(main, GoodsInfoActivity.class), R.id.goodsinfo_name));
    }

    /**
     * Page one gives 10 goods, and pulling up appends the last 2, making 12; pulling down reloads
     * page one, 10. The second cell's price is in coins only, and its detail hides linear2, unlike
     * a points-mall goods.
     */
    @Test
    public void recommendPageAppendsPagesAndReloadsPageOne() {
        MainActivity main = launch();
        RecommendActivity page = open(main, "强烈推荐", RecommendActivity.class);
        assertNotNull(picture(page, R.id.recommend_img));
        GridView grid = (GridView) page.findViewById(R.id.recommend_goods);
        assertEquals(10, grid.getAdapter().getCount());
        pull(page, R.id.recommend_scrollView, false);
        assertEquals(12, grid.getAdapter().getCount());
        pull(page, R.id.recommend_scrollView, true);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.homefastgrid_moeny).getVisibility());
        assertEquals("¥150.0金币", label(grid.getChildAt(1), R.id.homefastgrid_moeny));
        click(grid.getChildAt(1).findViewById(R.id.homefastgrid_layout));
        GoodsInfoActivity info = next(page, GoodsInfoActivity.class);
        assertEquals("肉牛精料补充料", text(info, R.id.goodsinfo_name));
        assertEquals(View.GONE, info.findViewById(R.id.linear2).getVisibility());
    }

    @Test
    public void boutiquePageAppendsPagesAndReloadsPageOne() {
        MainActivity main = launch();
        BoutiqueActivity page = open(main, "饲料精品", BoutiqueActivity.class);
        assertNotNull(picture(page, R.id.boutique_img));
        GridView grid = (GridView) page.findViewById(R.id.boutique_goods);
        assertEquals(10, grid.getAdapter().getCount());
        pull(page, R.id.boutique_scrollView, false);
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(Arrays.asList("鹅用颗粒饲料", "雏鸡开口饲料"), names(grid, R.id.homefastgrid_text).subList(10, 12));
        // The appended page fills positions 10 and 11. A second pull past the end keeps 12, so no
        // page is added twice.
        pull(page, R.id.boutique_scrollView, false);
        assertEquals(12, grid.getAdapter().getCount());
        pull(page, R.id.boutique_scrollView, true);
        assertEquals(10, grid.getAdapter().getCount());
    }

    /**
     * The three points-mall goods fit one page, so pulling down and then up leaves three. The
     * price joins coins and points, and the detail shows linear2.
     */
    @Test
    public void pointsMallShowsPricesWithPointsAndOpensTheBuyBar() {
        MainActivity main = launch();
        ChangerActivity page = open(main, "积分商城", ChangerActivity.class);
        assertNotNull(picture(page, R.id.changer_img));
        GridView grid = (GridView) page.findViewById(R.id.changer_goods);
        assertEquals(Arrays.asList("不锈钢饲料勺", "畜舍保温灯", "自动饮水碗"), names(grid, R.id.homefastgrid_text));
        pull(page, R.id.changer_scrollView, true);
        pull(page, R.id.changer_scrollView, false);
        assertEquals(3, grid.getAdapter().getCount());
        View cell = grid.getChildAt(0);
        assertEquals("¥10.0金币+50.0积分", label(cell, R.id.homefastgrid_moeny));
        click(cell.findViewById(R.id.homefastgrid_layout));
        GoodsInfoActivity info = next(page, GoodsInfoActivity.class);
        assertEquals("¥10.0金币+50.0积分", text(info, R.id.goodsinfo_price));
        assertEquals(View.VISIBLE, info.findViewById(R.id.linear2).getVisibility());
    }

    /**
     * The jobs entry shows its news in a WebView; the check looks for a heading in the HTML handed
     * to it.
     */
    @Test
    public void jobsEntryShowsTheLatestNews() {
        MainActivity main = launch();
        ConsumeActivity page = open(main, "招贤纳士", ConsumeActivity.class);
        assertTrue(html(page, R.id.consume_web).contains("区域服务商招募"));
    }

    @Test
    public void categoriesOpenTheirGoodsAndAGoodsDetail() {
        MainActivity main = launch();
        ((RadioButton) main.findViewById(R.id.main_classify)).setChecked(true);
        settle();
        AdapterView<?> tree = (AdapterView<?>) main.findViewById(R.id.classigy_list);
        // The category tree is flat in the adapter: 10 rows, a group at 0 and its first child at
        // 1. Tapping the child opens that child's goods list.
        assertEquals(10, tree.getCount());
        assertEquals("饲料", label(tree.getChildAt(0), R.id.classify_group_name));
        assertEquals("猪饲料", label(tree.getChildAt(1), R.id.classify_child_name));
        click(tree.getChildAt(1));
        GoodListActivity list = next(main, GoodListActivity.class);
        AdapterView<?> goods = (AdapterView<?>) list.findViewById(R.id.goodList_lv);
        assertEquals(6, goods.getCount());
        View row = goods.getChildAt(0);
        // Goods-list prices show ¥ and the amount without the coin word that the detail adds.
        assertEquals("¥128.0", label(row, R.id.adapter_goodList_price));
        click(row);
        GoodsInfoActivity info = next(list, GoodsInfoActivity.class);
        assertEquals("仔猪教槽料", text(info, R.id.goodsinfo_name));
        assertTrue(html(info, R.id.goodsinfo_webview).contains("适口性好"));
        // The tab's search icon starts the search page; only that start is checked.
        click(main, R.id.classigy_search);
        next(main, SearchActivity.class);
    }

    /**
     * A keyword gives 10 results, and 11 after pulling up. A second keyword replaces the list with
     * its one result instead of appending it. A keyword with no results shows the nothing-found
     * layout naming the keyword.
     */
    @Test
    public void searchPagesOnStartsANewKeywordAtPageOneAndSaysWhenNothingIsFound() {
        MainActivity main = launch();
        click(main, R.id.homepage_search);
        SearchActivity search = next(main, SearchActivity.class);
        AdapterView<?> list = (AdapterView<?>) search.findViewById(R.id.search_showgoods);
        type(search, R.id.search_et, "饲料");
        click(search, R.id.search_imgbt);
        assertEquals(10, list.getCount());
        pull(search, R.id.search_scrollview, false);
        assertEquals(11, list.getCount());
        // names reads laid-out children, so index 10 exists here because all 11 rows are laid out.
        assertEquals("雏鸡开口饲料", names(list, R.id.searchlistview_text).get(10));
        type(search, R.id.search_et, "疫苗");
        click(search, R.id.search_imgbt);
        assertEquals(Arrays.asList("猪瘟活疫苗"), names(list, R.id.searchlistview_text));
        click(list.getChildAt(0).findViewById(R.id.searchlistview));
        assertEquals("猪瘟活疫苗", text(next(search, GoodsInfoActivity.class), R.id.goodsinfo_name));
        type(search, R.id.search_et, "鸵鸟");
        click(search, R.id.search_imgbt);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_nothingshow_layout).getVisibility());
        assertEquals("鸵鸟", text(search, R.id.search_nothingshow));
    }

    /**
     * The member's favourites already hold this goods, so the favourite radio is checked. The cart
     * icon starts MainActivity on the Cart tab.
     */
    @Test
    public void goodsDetailShowsTheGoodsAndItsFavouriteAndTheCartIconOpensTheCart() throws Exception {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        RecommendActivity page = open(main, "强烈推荐", RecommendActivity.class);
        click(((GridView) page.findViewById(R.id.recommend_goods)).getChildAt(1).findViewById(R.id.homefastgrid_layout));
        GoodsInfoActivity info = next(page, GoodsInfoActivity.class);
        assertNotNull(picture(info, R.id.goodsinfo_goodsimg));
        assertEquals("肉牛精料补充料", text(info, R.id.goodsinfo_name));
        assertEquals("¥150.0金币", text(info, R.id.goodsinfo_price));
        assertTrue(html(info, R.id.goodsinfo_webview).contains("营养均衡"));
        assertTrue(((RadioButton) info.findViewById(R.id.goodsinfo_collection)).isChecked());
        // goodInfoStyles is private, so it is read by reflection; the server gives this goods two
        // styles.
        Field styles = GoodsInfoActivity.class.getDeclaredField("goodInfoStyles");
        styles.setAccessible(true);
        assertEquals(2, ((List<?>) styles.get(info)).size());
        click(info, R.id.goodsinfo_shopping);
        MainActivity cart = next(info, MainActivity.class);
        assertTrue(((RadioButton) cart.findViewById(R.id.main_shopping)).isChecked());
    }

    @Test
    public void myQrCodeAndAboutUsShowTheirContent() {
        MainActivity main = launchAs(MEMBER, MEMBER_PASSWORD);
        ((RadioButton) main.findViewById(R.id.main_me)).setChecked(true);
        settle();
        click(main, R.id.me_icon_myqrcode);
        assertNotNull(picture(next(main, MyQRCode.class), R.id.myqrcode_img));
        // About us is built directly from an explicit intent, and settle lets its content load
        // before the WebView is read.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(app, AboutUsActivity.class)).setup().get();
        settle();
        assertTrue(html(about, R.id.aboutus_web).contains("专业的畜牧饲料网上商城"));
    }

    /** Taps the home page's quick entry of that name and starts the page it asks for. */
    private <A extends Activity> A open(MainActivity main, String name, Class<A> type) {
        AdapterView<?> fast = (AdapterView<?>) main.findViewById(R.id.homepage_fast);
        // An unknown name gives index -1, and getChildAt(-1) returns no view.
        int position = names(fast, R.id.home_gridview_tv).indexOf(name);
        // The position is passed as both position and id, so a listener that reads either one gets
        // the entry.
        fast.performItemClick(fast.getChildAt(position), position, position);
        return next(main, type);
    }

    /** The texts of the shown rows of a list or grid. */
    private static List<String> names(AdapterView<?> list, int textId) {
        // Only children currently laid out are read through getChildCount, so rows off screen are
        // missed, and the order is the on-screen order.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(label(list.getChildAt(i), textId));
        return names;
    }

    /** Waits for Picasso to set the image (it hands its results over after a delay) and gives it. */
    private Drawable picture(Activity a, int id) {
        final ImageView view = (ImageView) a.findViewById(id);
        // Polls through await until the view has a drawable, then returns that drawable.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getDrawable() != null;
            }
        });
        return view.getDrawable();
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String html(Activity a, int id) {
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and its data is
        // the HTML string; content loaded through another call is not in that record.
        return shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }
}
