/*
 * Opens the A-Z list with three varieties given out of order and checks the rows: a letter heading
 * comes before each group. It then types a search and checks that only the match and its heading
 * remain. Finally it taps the match and checks that the activity's result carries that entry's
 * key.
 */
package module.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The A-Z list the pet editor opens for the variety: sorted with letter headings, searchable, a tap answers the pick. */
public class AlphabetListActivityTest extends AppTestBase {

    @Test
    public void listsByLetterFiltersAndReturnsThePick() {
        // The entries are in neither key order nor name order (keys 3, 1, 2), so the expected rows
        // prove that the list sorts them by first letter.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AlphabetListActivity.class)
                .putExtra("title", "品种")
                .putExtra("list", "[{\"key\":\"3\",\"value\":\"柯基\"},{\"key\":\"1\",\"value\":\"阿拉斯加\"},{\"key\":\"2\",\"value\":\"比熊\"}]");
        AlphabetListActivity activity = Robolectric.buildActivity(AlphabetListActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        idle();
        // Three entries with three different first letters give three heading-and-name pairs, A, B
        // and K, in that order.
        assertEquals(List.of("A", "阿拉斯加", "B", "比熊", "K", "柯基"), texts(list));

        ((EditText) activity.findViewById(R.id.etSearch)).setText("比");
        idle();
        // Searching "比" leaves one match. The A and K headings vanish with their entries, so a
        // heading shows only while its group has rows.
        assertEquals(List.of("B", "比熊"), texts(list));

        clickText(list, "比熊");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The answer is the key "2" from the JSON, not the row position (row 3) nor the name.
        assertEquals("2", shadowOf(activity).getResultIntent().getStringExtra("key"));
    }
}
