/*
 * Fills a pet's book and the shared book (pet id 0), then opens the bill screen from the book
 * picker on the home. It chooses the shared book as the one merged away and the pet's book as the
 * other, then confirms. The server's summaries afterwards show the shared book empty with its
 * entries added to the pet's book, and the still-open home refreshes to the new spend.
 */
package com.selvenor.petalarm.ui.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.main.MainActivity;

import java.time.LocalDate;

import module.net.IApiKt;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Merge the shared book into a pet's book from the book picker's bill row. */
public class AccountBillActivityTest extends AppTestBase {

    @Test
    public void theMergedBooksEntriesMoveIntoTheOtherBook() {
        logIn("13905000041");
        int pet = AccountBooks.addPet("Mimi");
        String today = LocalDate.now().toString();
        AccountBooks.addEntry(pet, 201, 30, 1, today, "猫粮");
        // The shared book gets 8 spent and 20 received, so after the merge the pet's book should
        // show 30 + 8 = 38 spent and 20 received.
        AccountBooks.addEntry(0, 206, 8, 1, today, "寄养");
        AccountBooks.addEntry(0, 203, 20, 2, today, "报销");
        // The home page keeps the user's pets in MainActivity.petList; the bill screen reads them there.
        MainActivity.Companion.getPetList().clear();
        MainActivity.Companion.getPetList().addAll(IApiKt.getApi().petList().blockingFirst().getData());

        AccountMainActivity home = AccountMainActivityTest.openHome(pet);
        // Tapping the title opens the book picker dialog, whose bill row starts
        // AccountBillActivity.
        home.findViewById(R.id.tvTitle).performClick();
        idle();
        latestDialog().findViewById(R.id.llBill).performClick();
        idle();
        Intent intent = nextStarted(home);
        AccountBillActivity bill = Robolectric.buildActivity(AccountBillActivity.class, intent).setup().get();

        bill.findViewById(R.id.ivBillOld).performClick();
        idle();
        // The first picker chooses "共用账本", which the bill screen then labels "公用".
        AccountMainActivityTest.clickRow(latestDialog().getWindow().getDecorView(), "共用账本");
        bill.findViewById(R.id.ivBillFrom).performClick();
        idle();
        AccountMainActivityTest.clickRow(latestDialog().getWindow().getDecorView(), "Mimi");
        assertEquals("公用", AccountMainActivityTest.text(bill, R.id.tvBillOld));
        assertEquals("Mimi", AccountMainActivityTest.text(bill, R.id.tvBillFrom));

        bill.findViewById(R.id.btnMergeBill).performClick();
        idle();
        clickText(latestDialog(), "确认合并");
        // A confirmed merge ends with the bill screen finishing.
        waitFor(bill::isFinishing);

        assertEquals("0", AccountBooks.summary(0).getSpread_count());
        assertEquals("38", AccountBooks.summary(pet).getSpread_amount());
        assertEquals("20", AccountBooks.summary(pet).getIncome_amount());
        // The home is polled until its spend reads ¥38, since the refresh arrives after the bill
        // screen closes.
        waitFor(() -> AccountMainActivityTest.text(home, R.id.tvOutPut).equals("¥38"));
    }
}
