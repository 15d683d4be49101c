/*
 * Drives the breeding detail screen and the pages it opens: the pregnancy question dialog, the
 * remark editor, pre-birth shopping, articles, the feeding guide with its search, and pet names
 * with favourites. openDetail logs in, adds a pet and a mating record on the test server, and
 * builds the detail activity. It leaves the token and record id in fields that record() later uses
 * to read the server's copy. Each child screen is built from the intent the detail screen started.
 * Results pass back through PetData.returnResult, and assertions poll with waitFor because answers
 * arrive asynchronously.
 */
package com.selvenor.petalarm.ui.breed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.pet.PetData;

import java.time.LocalDate;

import module.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The breeding detail (from the breeding list): pregnancy question, remark, and its four entries. */
@org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
public class BreedDetailActivityTest extends AppTestBase {

    /**
     * Set by openDetail and read by record(), so record() is only meaningful after openDetail has
     * run in the same test.
     */
    private String token;
    private int breedId;

    /**
     * daysAgo sets the mating date back from today. The pregnancy test passes 25 and waits for the
     * question dialog, while the other tests pass 5. The home data is loaded before the pet id is
     * stored, and both happen before the activity is built, so they are in place when setup()
     * runs.
     */
    private BreedDetailActivity openDetail(String mobile, int daysAgo) {
        token = logIn(mobile);
        int petId = PetData.addPet(server, token, "咪咪", 2);
        breedId = BreedListActivityTest.addBreed(token, petId, LocalDate.now().minusDays(daysAgo));
        PetData.loadHome(server, token);
        SharedPreferencesUtil.put("pet_id", petId);
        // The "bean" extra is a JSON object holding only the record id, not a full record.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BreedDetailActivity.class)
                .putExtra("bean", new JSONObject().fluentPut("id", breedId).toJSONString());
        return Robolectric.buildActivity(BreedDetailActivity.class, intent).setup().get();
    }

    /**
     * Reads the record back from the server with the saved token and id, so assertions check what
     * was stored, not only what the screen shows.
     */
    private JSONObject record() {
        return (JSONObject) PetData.call(server, token, "GET", "petBreed/breedDetail", "id", String.valueOf(breedId));
    }

    @Test
    public void answersThePregnancyQuestionAndSavesARemark() {
        BreedDetailActivity detail = openDetail("13903000061", 25);
        View root = detail.getWindow().getDecorView();
        // The dialog may exist before its content is laid out, so the wait also requires the
        // button text to be found in its views.
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && find(latestDialog().getWindow().getDecorView(), "确认怀孕") != null);
        clickText(latestDialog(), "确认怀孕");
        // Waits for the server to store the answer, then for the screen to show the new state.
        waitFor(() -> record().getIntValue("is_pregnant") == 1);
        waitFor(() -> texts(root).contains("已怀孕"));

        detail.findViewById(R.id.tvRemark).performClick();
        BreedRemarkActivity remark = Robolectric.buildActivity(BreedRemarkActivity.class, nextStarted(detail)).setup().get();
        ((EditText) remark.findViewById(R.id.etInput)).setText("食欲变好");
        remark.findViewById(R.id.btnSave).performClick();
        waitFor(remark::isFinishing);
        // Hands the finished remark activity's result to the detail screen, standing in for the
        // framework's result delivery.
        PetData.returnResult(detail, remark);
        waitFor(() -> texts(root).contains("食欲变好"));
        assertEquals("食欲变好", record().getString("remark"));
    }

    @Test
    public void preBirthShoppingAddsGoodsToTheCart() {
        BreedDetailActivity detail = openDetail("13903000062", 5);
        // Lets the detail screen's startup work finish before its entry is clicked.
        idle();
        detail.findViewById(R.id.relative_breed_shoping).performClick();
        BreedWaitingBirthList shop = Robolectric.buildActivity(BreedWaitingBirthList.class, nextStarted(detail)).setup().get();
        View root = shop.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("喵乐成猫粮"));
        PetData.clickRow(root, "产房用品");
        waitFor(() -> texts(root).contains("喵乐膨润土猫砂"));
        shop.findViewById(R.id.ivCart).performClick();
        // The cart tap is judged only by the success toast.
        waitFor(() -> "商品添加成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articlesFeedingGuideAndNames() {
        BreedDetailActivity detail = openDetail("13903000063", 5);
        idle();
        detail.findViewById(R.id.relative_breed_knowledge).performClick();
        BreedKnowLedgeActivity articles = Robolectric.buildActivity(BreedKnowLedgeActivity.class, nextStarted(detail)).setup().get();
        waitFor(() -> texts(articles.getWindow().getDecorView()).contains("猫咪第一次到家，这样做让它更快适应"));

        detail.findViewById(R.id.realtive_breed_eat).performClick();
        BreedEatActivity eat = Robolectric.buildActivity(BreedEatActivity.class, nextStarted(detail)).setup().get();
        View eatRoot = eat.getWindow().getDecorView();
        waitFor(() -> texts(eatRoot).contains("苹果"));
        PetData.clickRow(eatRoot, "蔬菜");
        waitFor(() -> texts(eatRoot).contains("南瓜"));
        // A food that the server does not know: the list's empty view covers the earlier rows. Answers still on
        // their way land first, since a late list answer shows its rows again.
        settle();
        EditText search = eat.findViewById(R.id.search_breed_eat);
        search.setText("巧克力");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The earlier row must disappear first, and then the list's empty view must show.
        waitFor(() -> find(eatRoot, "南瓜") == null);
        waitFor(() -> ((com.jude.easyrecyclerview.EasyRecyclerView) views(eatRoot, R.id.recyclerView).get(0)).getEmptyView().isShown());

        detail.findViewById(R.id.relative_breed_getname).performClick();
        BreedPetNameActivity names = Robolectric.buildActivity(BreedPetNameActivity.class, nextStarted(detail)).setup().get();
        View namesRoot = names.getWindow().getDecorView();
        waitFor(() -> texts(namesRoot).contains("萌系"));
        // The Chinese page lists the name groups collapsed: a tap on a group opens its names.
        View group = find(namesRoot, "萌系");
        while (!(group.getParent() instanceof ExpandableListView)) group = (View) group.getParent();
        ExpandableListView groups = (ExpandableListView) group.getParent();
        groups.performItemClick(group, groups.getPositionForView(group), 0);
        waitFor(() -> texts(namesRoot).contains("团子"));
        PetData.clickRow(namesRoot, "团子");
        // Tapping a name opens a popup window, which is looked up as the application's latest one.
        View popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.imagv_breed_name_favorite).performClick();
        waitFor(() -> ((JSONArray) PetData.call(server, token, "GET", "foodEat/getpetenshrine")).size() == 1);
        waitFor(() -> texts(namesRoot).contains("1"));
        assertTrue(((JSONArray) PetData.call(server, token, "GET", "foodEat/getpetenshrine")).getJSONObject(0).getString("name").equals("团子"));
    }

    @Test
    public void namePagesStayWhenTheGroupIsRedrawn() {
        logIn("13903000064");
        // Built with no intent, since the names page needs only the logged-in session here.
        BreedPetNameActivity names = Robolectric.buildActivity(BreedPetNameActivity.class).setup().get();
        View root = names.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("萌系"));
        // The English page heads each group with its letter.
        waitFor(() -> texts(root).containsAll(java.util.List.of("B", "C", "M")));

        View group = find(root, "萌系");
        while (!(group.getParent() instanceof ExpandableListView)) group = (View) group.getParent();
        ExpandableListView groups = (ExpandableListView) group.getParent();
        // Group 0 is expanded directly, so this relies on 萌系 being the first group.
        groups.expandGroup(0);
        waitFor(() -> texts(root).contains("团子"));
        // 萌系 has 12 names: the second page, the last, holds 花花; then the first page again.
        for (String shown : new String[]{"花花", "团子"}) {
            views(root, R.id.imagv_change_name).get(0).performClick();
            idle();
            assertTrue(texts(root).contains(shown));
            groups.collapseGroup(0);
            groups.expandGroup(0);
            idle();
            assertTrue(shown, texts(root).contains(shown));
        }
    }
}
