package com.selvenor.petalarm.ui.stock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import module.bean.BaseResult;
import module.bean.StockBean;
import module.net.IApiKt;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the stock tests set up and read: items saved and listed through the app's own API client. */
final class Stocks extends AppTestBase {

    private Stocks() {
    }

    /** Saves an item opened now that expires in 30 days (category 1 主粮, 2 零食; pet type 猫). */
    static void add(String title, int category, double num) {
        int now = (int) (System.currentTimeMillis() / 1000);
        BaseResult<Object> r = IApiKt.getApi().stockEdit(0, title, "1", "http://127.0.0.1/oss/types/food.png", now + 30 * 86400,
                num, String.valueOf(category), "39.9", "", "袋", "", String.valueOf(now)).blockingFirst();
        assertTrue(r.getMessage(), r.isOk());
    }

    /** The server's list of the user's items (type 0 = all). */
    static List<StockBean> all() {
        return IApiKt.getApi().stockList(0, "").blockingFirst().getData().getGoods_list();
    }

    /** The stock list as home tile 10 opens it (no extras). */
    static StockListActivity openList() {
        StockListActivity list = Robolectric.buildActivity(StockListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StockListActivity.class)).setup().get();
        waitFor(() -> ((android.widget.TextView) list.findViewById(R.id.tvLimit)).length() > 0);
        // The list loads its first tab twice (auto refresh, then the tab layout's first selection): let the
        // second answer land before a test switches tabs.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        return list;
    }

    /** The list row (a RecyclerView child) that shows the text. */
    static View row(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no row with " + text + " in " + texts(root));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void clickRow(View root, String text) {
        row(root, text).performClick();
        idle();
    }

    /** Fills the new-item form: name, unit 袋, expiry (the preset date), category 主粮, pet type 猫, count, and a photo from the gallery. */
    static void fillForm(StockEditActivity edit, String name, String count) {
        ((EditText) edit.findViewById(R.id.etName)).setText(name);
        edit.findViewById(R.id.llExpireUnit).performClick();
        waitFor(() -> latestDialog() != null && latestDialog().isShowing() && find(decor(latestDialog()), "确定") != null);
        clickText(latestDialog(), "确定");
        edit.findViewById(R.id.llExpireTime).performClick();
        idle();
        clickText(latestDialog(), "确定");
        edit.findViewById(R.id.llType).performClick();
        waitFor(() -> latestDialog().isShowing() && find(decor(latestDialog()), "主粮") != null);
        clickRow(decor(latestDialog()), "主粮");
        edit.findViewById(R.id.llPetType).performClick();
        waitFor(() -> latestDialog().isShowing() && find(decor(latestDialog()), "猫") != null);
        clickRow(decor(latestDialog()), "猫");
        ((EditText) edit.findViewById(R.id.tvCount)).setText(count);
        ((EditText) edit.findViewById(R.id.etPrice)).setText("39.9");

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) edit.findViewById(R.id.rvListImage)).getChildAt(0).performClick();
        idle();
        clickRow(decor(latestDialog()), "从相册获取");
        clickText(latestDialog(), "去开启");
        Intent picker = nextStarted(edit);
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(photo()))));
        idle();
    }

    private static LocalMedia photo() {
        try {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "stock.png");
            Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            m.setCompressPath(f.getPath());
            m.setMimeType("image/png");
            return m;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
