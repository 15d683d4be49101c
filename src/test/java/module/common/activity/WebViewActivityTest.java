/*
 * Follows two links into WebViewActivity. The privacy link on the log-in screen should load a web
 * address. The agreement link in the first-launch consent dialog should load the agreement as
 * local HTML. Each test takes the intent the link started and builds WebViewActivity from it by
 * hand. It then reads what the WebView's Robolectric shadow recorded.
 */
package module.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.selvenor.petalarm.AppTestBase;
import com.selvenor.petalarm.R;
import com.selvenor.petalarm.ui.login.LaunchActivity;
import com.selvenor.petalarm.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The privacy page (a web address) from the log-in screen, and the user agreement (a page of the app) from the consent dialog. */
public class WebViewActivityTest extends AppTestBase {

    @Test
    public void privacyLinkOnLoginOpensThePrivacyPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // tv_agreement is the view the log-in screen uses for the privacy link, despite its name.
        login.findViewById(R.id.tv_agreement).performClick();
        // Robolectric starts no activity for real, so the intent is taken from the queue and the
        // page is built from it on the next line.
        Intent open = nextStarted(login);

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("http://app.example/article/10/detail", shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing and never calls its client, so the test calls
        // onPageStarted itself before looking for the title text.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://app.example/article/10/detail", null);
        assertTrue(texts(page.getWindow().getDecorView()).contains("隐私政策"));
    }

    @Test
    public void agreementLinkInConsentDialogShowsTheAgreement() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The consent message is the one text in the dialog that carries clickable spans. Each
        // link in it is such a span.
        TextView message = find(latestDialog().getWindow().getDecorView(), ClickableSpan.class);
        Spanned text = (Spanned) message.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            // A span is chosen by the text it covers. Every span whose text contains "用户协议" is
            // clicked, and other links are left untouched.
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().contains("用户协议")) {
                span.onClick(message);
            }
        }
        Intent open = nextStarted(launch);

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        // The agreement arrives through loadDataWithBaseURL, so it is HTML held by the app rather
        // than an address. The check looks for its heading in that data.
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("<h3>用户协议</h3>"));
    }

    /** The first text under root that carries a span of the type. */
    private static TextView find(android.view.View root, Class<?> spanType) {
        // Depth first, pre-order: a view is checked before its children, so the first match in
        // layout order wins.
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
            Spanned s = (Spanned) ((TextView) root).getText();
            if (s.getSpans(0, s.length(), spanType).length > 0) return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) root).getChildAt(i), spanType);
                if (t != null) return t;
            }
        }
        // null when nothing matches; the caller at 168 then fails on the null message.
        return null;
    }
}
