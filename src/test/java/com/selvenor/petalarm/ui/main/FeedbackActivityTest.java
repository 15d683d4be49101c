/*
 * Checks three cases. Feedback sent from the mine tab updates the counter, toasts success and
 * finishes the screen. Whitespace-only text stays on screen with a prompt toast. In the service
 * chat a sent message clears the input and appears, and after a staff reply a fresh chat screen
 * shows both messages while the server history holds two entries.
 */
package com.selvenor.petalarm.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.user.UserTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The feedback form, and the customer-service chat with a staff answer. */
public class FeedbackActivityTest extends UserTestBase {

    @Test
    public void feedbackFormIsSent() {
        MainActivity main = openMine("13902001101");
        FeedbackActivity feedback = open(main, "意见反馈", FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.etContent)).setText("提醒能不能按周重复");
        // The counter is the limit minus the typed length: nine characters leave 291, so the limit
        // is 300.
        assertEquals("还可以输入291个字", texts(feedback.findViewById(R.id.tvContentCount)).get(0));

        feedback.findViewById(R.id.btnCommit).performClick();
        await(feedback::isFinishing);
        assertEquals("提交成功", latestToast());
    }

    @Test
    public void blankFeedbackIsNotSent() {
        logIn("13902001103");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.etContent)).setText("   ");
        // Three spaces count as blank, so submitting must only toast the prompt and keep the
        // screen open.
        feedback.findViewById(R.id.btnCommit).performClick();

        await(() -> "请输入您的问题或建议".equals(latestToast()));
        assertTrue(!feedback.isFinishing());
    }

    @Test
    public void chatShowsTheUsersMessageAndTheStaffAnswer() {
        logIn("13902001102");
        String token = token();
        // Opened as the order detail's "contact customer service" opens it.
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        ((EditText) chat.findViewById(R.id.etInput)).setText("订单什么时候发货");
        chat.findViewById(R.id.btnSend).performClick();
        await(() -> ((EditText) chat.findViewById(R.id.etInput)).length() == 0);
        await(() -> shown(decor(chat), "订单什么时候发货"));

        server.replyAdvice("13902001102", "今天下午发货");
        // A new chat screen is built so that the staff reply arrives through a fresh history load.
        CustomerServiceActivity again = Robolectric.buildActivity(CustomerServiceActivity.class).setup().get();
        await(() -> shown(decor(again), "今天下午发货", "订单什么时候发货"));
        JSONArray history = (JSONArray) api(token, "GET", "user/adviceList", "id", "0");
        assertEquals(2, history.size());
    }
}
