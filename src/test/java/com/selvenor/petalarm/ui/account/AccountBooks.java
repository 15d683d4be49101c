package com.selvenor.petalarm.ui.account;

import static org.junit.Assert.assertTrue;

import java.util.Map;

import module.bean.AccountTotalSummaryBean;
import module.bean.BaseResult;
import module.net.IApiKt;

/** What the account-book tests set up and read through the app's own API client (the logged-in user's token). */
final class AccountBooks {

    private AccountBooks() {
    }

    /** Adds a cat (猫 / 中华田园猫) for the logged-in user; its id. */
    static int addPet(String name) {
        BaseResult<Object> r = IApiKt.getApi().petEdit(0, name, "1", "101", "", 1, 0, 0, 0, 0).blockingFirst();
        assertTrue(r.getMessage(), r.isOk());
        return ((Number) ((Map<?, ?>) r.getData()).get("pet_id")).intValue();
    }

    /** Saves a new entry (type 1 = spend, 2 = income) as the edit screen does. */
    static void addEntry(int petId, int noteType, double amount, int type, String date, String remark) {
        BaseResult<Object> r = IApiKt.getApi().accountEdit(0, petId, noteType, amount, date, remark, "[]", type).blockingFirst();
        assertTrue(r.getMessage(), r.isOk());
    }

    /** The id of the book's newest entry. */
    static int firstEntryId(int petId) {
        return IApiKt.getApi().accountPetMonthBooks(petId, 1, 10).blockingFirst().getData().get(0).getId();
    }

    /** The server's summary of a book. */
    static AccountTotalSummaryBean.Detail summary(int petId) {
        return IApiKt.getApi().accountTotalSummary(petId).blockingFirst().getData().getSummary();
    }
}
