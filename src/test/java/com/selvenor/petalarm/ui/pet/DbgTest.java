package com.selvenor.petalarm.ui.pet;

import android.content.Intent;
import android.view.View;
import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.ui.pet.plan.PlanEditActivity;
import java.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class DbgTest extends AppTestBase {
    @Test
    public void dbg() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String token = logIn("13903000097");
        int petId = PetData.addPet(server, token, "豆豆", 1);
        int planId = PlanListFragmentTest.addPlan(token, petId, 3, 0, LocalDate.now().plusDays(3), 9);
        PetData.loadHome(server, token);
        System.out.println("LIST " + PetData.call(server, token, "GET", "alarm/planList", "pet_id", "" + petId, "page", "1", "date", ""));
        Intent d = PetData.recordScreen(PetDetailNewActivity.class, petId, "豆豆", 0);
        PetDetailNewActivity a = Robolectric.buildActivity(PetDetailNewActivity.class, d).setup().get();
        for (int i = 0; i < 30; i++) { idleFor(100); try { Thread.sleep(50);} catch (Exception e) {} }
        System.out.println("TEXTS2 " + texts(a.getWindow().getDecorView()));
        System.out.println("TOAST2 " + ShadowToast.getTextOfLatestToast());
    }
}
