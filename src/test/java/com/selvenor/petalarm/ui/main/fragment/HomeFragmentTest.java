/*
 * Drives the home tab inside main against the test server, creating pets and plans by direct API
 * calls and then acting on the views. The tests cover the pet switch and its stored pet_id, and
 * the grid editor, whose change shows once main receives a result. They also cover tiles that
 * demand a pet first, marking a reminder done with and without changing its date, the question
 * banner, and articles that appear only after the settings switch. Helpers locate the home
 * fragment's view, wait for views, click the nearest clickable ancestor of a text and create pets.
 */
package com.selvenor.petalarm.ui.main.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;
import com.selvenor.petalarm.ui.account.AccountMainActivity;
import com.selvenor.petalarm.ui.gallery.GalleryMainActivity;
import com.selvenor.petalarm.ui.main.MainMoreActivity;
import com.selvenor.petalarm.ui.pet.PetEditActivity;
import com.selvenor.petalarm.ui.social.PostDetailActivity;
import com.selvenor.petalarm.ui.social.StudyDetailActivity;
import com.selvenor.petalarm.ui.user.SettingActivity;
import com.selvenor.petalarm.ui.user.SuggestExplainActivity;

import java.time.LocalDate;
import java.time.ZoneId;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wheelpicker.widget.WheelView;

/**
 * The home tab of the main screen: pet header and switch, function grid and its editor, today's reminders, Q&A and
 * articles. A tall screen keeps the whole home list laid out.
 */
@Config(qualifiers = "h1600dp")
public class HomeFragmentTest extends AppTestBase {

    @Test
    public void choosingAnotherPetShowsItInTheHeader() throws Exception {
        String token = logIn("13901000010");
        addPet(token, "豆豆", 1, 101);
        int second = addPet(token, "旺财", 2, 201);
        MainActivity main = startMain();
        // With two pets the header starts on the first one created.
        waitFor(() -> "豆豆".equals(headerName(main)));

        main.findViewById(R.id.btnChoosePet).performClick();
        idle();
        clickItem(latestDialog().getWindow().getDecorView(), "旺财");
        waitFor(() -> "旺财".equals(headerName(main)));

        // The choice is persisted as pet_id, which must equal the id the server returned for the
        // second pet.
        assertEquals(second, (int) SharedPreferencesUtil.get("pet_id", 0));
    }

    @Test
    public void moreEditorAddsAFunctionToTheHomeGrid() {
        logIn("13901000011");
        MainActivity main = startMain();
        View grid = waitForView(main, R.id.rv_list);
        // A fresh account's grid lacks the album tile, so its later presence proves that the edit
        // took effect.
        assertFalse(texts(grid).contains("相册"));

        clickItem(grid, "更多");
        Intent open = nextStarted(main);
        assertEquals(MainMoreActivity.class.getName(), target(open));
        MainMoreActivity more = Robolectric.buildActivity(MainMoreActivity.class, open).setup().get();
        // The add entry in the user's own list is tapped before the album is picked from the full
        // list, and OK then saves the choice.
        clickItem(more.findViewById(R.id.rvListMine), "添加");
        clickItem(more.findViewById(R.id.rvListAll), "相册");
        more.findViewById(R.id.btnOk).performClick();
        idle();
        assertTrue(texts(more.findViewById(R.id.rvListMine)).contains("相册"));

        more.finish();
        // The editor is finished by hand and main receives the result directly; even with
        // RESULT_CANCELED, home must reload the grid, because the edit was saved on OK.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        waitFor(() -> texts(main.findViewById(R.id.rv_list)).contains("相册"));
    }

    @Test
    public void moreScreenOpenedWithoutAPetStillOpensTheGallery() {
        logIn("13901000018");
        // Built without an intent, so no pet id extra is supplied; the album tile must still start
        // the gallery.
        MainMoreActivity more = Robolectric.buildActivity(MainMoreActivity.class).setup().get();
        clickItem(more.findViewById(R.id.rvListAll), "相册");
        assertEquals(GalleryMainActivity.class.getName(), target(nextStarted(more)));
    }

    @Test
    public void gridTileNeedsAPetFirstThenOpensItsScreenForThatPet() throws Exception {
        String token = logIn("13901000016");
        MainActivity main = startMain();
        // With no pet yet, the bookkeeping tile starts the pet editor instead of its own screen.
        clickItem(waitForView(main, R.id.rv_list), "记账");
        Intent addPet = nextStarted(main);
        assertEquals(PetEditActivity.class.getName(), target(addPet));

        int pet = addPet(token, "豆豆", 1, 101);
        // The pet is created through the API and the editor's OK result is delivered by hand,
        // after which home must show the pet in its header.
        shadowOf(main).receiveResult(addPet, Activity.RESULT_OK, null);
        waitFor(() -> "豆豆".equals(headerName(main)));
        clickItem(main.findViewById(R.id.rv_list), "记账");
        Intent open = nextStarted(main);
        assertEquals(AccountMainActivity.class.getName(), target(open));
        // The started intent carries the current pet's id under key_id.
        assertEquals(pet, open.getIntExtra("key_id", 0));
    }

    @Test
    public void markingTodaysReminderDoneDisablesIt() throws Exception {
        String token = logIn("13901000012");
        int pet = addPet(token, "豆豆", 1, 101);
        // Local midnight of today in epoch seconds, so a plan starting today at 23:59 has a
        // reminder row on the home tab today.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        call(token, "POST", "alarm/savePlan", "pet_id", String.valueOf(pet), "note_type", "1", "repeat_type", "1", "frequency", "1",
                "hour", "23", "minute", "59", "start_at", String.valueOf(today));
        MainActivity main = startMain();
        TextView mark = (TextView) waitForView(main, R.id.btnMark);
        assertTrue(texts(home(main)).contains("给豆豆喂食"));
        assertTrue(mark.isEnabled());

        mark.performClick();
        idle();
        View dialog = latestDialog().getWindow().getDecorView();
        // Opening the time picker and confirming its default selection sets a time; the next test
        // shows that saving without one only toasts a prompt.
        dialog.findViewById(R.id.tvTime).performClick();
        idle();
        clickText(latestDialog(), "确定");
        ((EditText) dialog.findViewById(R.id.etRemark)).setText("吃完了");
        dialog.findViewById(R.id.btnSave).performClick();
        // finish_at becomes positive on the server once the record is saved.
        waitFor(() -> call(token, "GET", "alarm/myPlanList").getJSONArray("data").getJSONObject(0).getIntValue("finish_at") > 0);

        // The view is looked up again on each poll, because home may rebuild its list after the
        // save and replace the earlier button.
        waitFor(() -> {
            View row = main.findViewById(R.id.btnMark);
            return row != null && !row.isEnabled();
        });
    }

    @Test
    public void markDoneOnAnEarlierDayKeepsTodaysMarkOpen() throws Exception {
        String token = logIn("13901000017");
        int pet = addPet(token, "豆豆", 1, 101);
        LocalDate today = LocalDate.now();
        // The plan starts five days back, and the home tab must still offer a mark button for it.
        call(token, "POST", "alarm/savePlan", "pet_id", String.valueOf(pet), "note_type", "1", "repeat_type", "1", "frequency", "1",
                "hour", "23", "minute", "59", "start_at", String.valueOf(today.minusDays(5).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        MainActivity main = startMain();
        waitForView(main, R.id.btnMark).performClick();
        idle();
        View dialog = latestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btnSave).performClick();
        idle();
        // Saving before a time is chosen must only show the choose-time toast.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());

        dialog.findViewById(R.id.tvTime).performClick();
        idle();
        WheelView year = first(latestDialog().getWindow().getDecorView(), WheelView.class);
        // The first wheel is taken as the year and moved back one, so the record lands a year
        // before today, as the finish_at check confirms.
        year.setSelectedIndex(year.getSelectedIndex() - 1);
        clickText(latestDialog(), "确定");
        dialog.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "记录已保存".equals(ShadowToast.getTextOfLatestToast()));

        long finishAt = call(token, "GET", "alarm/myPlanList").getJSONArray("data").getJSONObject(0).getLongValue("finish_at");
        assertEquals(today.minusYears(1), java.time.Instant.ofEpochSecond(finishAt).atZone(ZoneId.systemDefault()).toLocalDate());
        idleFor(500);
        // A mark dated a year earlier does not count for today, so after the list settles the
        // button stays enabled.
        assertTrue(main.findViewById(R.id.btnMark).isEnabled());
    }

    @Test
    public void questionBannerOpensTheQuestionAndArticlesWaitForThePushSetting() throws Exception {
        // A second account posts the question, so the logged-in user's banner shows someone else's
        // question.
        String asker = server.tokenFor("13901000013");
        call(asker, "POST", "interact/saveAsk", "title", "猫咪不吃饭怎么办", "content", "三天了");
        logIn("13901000014");
        MainActivity main = startMain();
        View banner = waitForView(main, R.id.tvQa);
        // Both the banner text and the articles placeholder must appear, because a new account has
        // article push off until the settings switch is used.
        waitFor(() -> texts(main.findViewById(R.id.tvQa)).contains("猫咪不吃饭怎么办")
                && texts(home(main)).contains("您还没有打开文章推送哦~"));

        ((ViewGroup) main.findViewById(R.id.tvQa)).getChildAt(0).performClick();
        Intent open = nextStarted(main);
        assertEquals(PostDetailActivity.class.getName(), target(open));
        int questionId = call(asker, "GET", "interact/askList").getJSONArray("data").getJSONObject(0)
                .getJSONObject("info").getIntValue("id");
        // The banner passes the question id, read from the info object of askList's first entry,
        // as key_id.
        assertEquals(questionId, open.getIntExtra("key_id", 0));
    }

    @Test
    public void articlePushTurnedOnInSettingsListsArticlesToFavouriteShareAndRead() {
        String token = logIn("13901000015");
        MainActivity main = startMain();
        waitFor(() -> find(home(main), "您还没有打开文章推送哦~") != null);
        clickItem(decor(main), "我的");
        waitFor(() -> find(decor(main), "设置") != null);
        clickItem(decor(main), "设置");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, nextStarted(main)).setup().get();
        // The algorithm explanation entry must open its own screen before the switch is touched.
        clickItem(decor(settings), "算法说明");
        assertEquals(SuggestExplainActivity.class.getName(), target(nextStarted(settings)));
        // sbSuggest turns article push on; back on the home tab, the article title must replace
        // the placeholder.
        settings.findViewById(R.id.sbSuggest).performClick();
        settings.finish();
        clickItem(decor(main), "首页");
        waitFor(() -> find(home(main), "猫咪第一次到家，这样做让它更快适应") != null);
        assertNull(find(home(main), "您还没有打开文章推送哦~"));

        find(home(main), "收藏").performClick();
        // Favouriting is checked on the server's count as well as through the toast.
        waitFor(() -> call(token, "GET", "interact/favoriteClassesList").getJSONObject("data").getIntValue("totalCount") == 1);
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        find(home(main), "转发").performClick();
        // Forwarding must end in the share error toast in this environment.
        waitFor(() -> "分享出错".equals(ShadowToast.getTextOfLatestToast()));

        clickItem(home(main), "猫咪第一次到家，这样做让它更快适应");
        // A one-slot array lets the lambda keep the intent found by the poll, so it can be checked
        // after waitFor returns.
        Intent[] open = new Intent[1];
        waitFor(() -> (open[0] = nextStarted(main)) != null);
        assertEquals(StudyDetailActivity.class.getName(), target(open[0]));
        // The study screen receives the article's body text under key_web_view_content.
        assertTrue(open[0].getStringExtra("key_web_view_content").contains("猫咪到家的第一周"));
    }

    // ---------------------------------------------------------------- helpers

    private static String headerName(Activity main) {
        TextView name = main.findViewById(R.id.tvNameHomeHeader);
        // Returns null until the header is inflated, so waitFor conditions can compare it without
        // a separate null check.
        return name == null ? null : name.getText().toString();
    }

    private static View home(MainActivity main) {
        // Searches main's fragments for the home tab and returns its root view, failing the test
        // when none is attached.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return f.getView();
        }
        throw new AssertionError("no home tab");
    }

    private static View waitForView(Activity activity, int id) {
        // Polls until the view exists, then looks it up again to return it.
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Clicks the list row (or tile) that shows the text. */
    static void clickItem(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view with text " + text + " in " + texts(root));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // idle runs the work the click posted before the caller checks its effects.
        idle();
    }

    private static int addPet(String token, String name, int kind, int variety) throws Exception {
        // Birth and arrival dates are both local midnight 400 days back, in epoch seconds; the new
        // pet's id is read from data.pet_id.
        long day = LocalDate.now().minusDays(400).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return call(token, "POST", "pet/savePet", "name", name, "p_pet_type", String.valueOf(kind),
                "pet_type", String.valueOf(variety), "sex", "1", "birth_at", String.valueOf(day), "home_at", String.valueOf(day))
                .getJSONObject("data").getIntValue("pet_id");
    }
}
