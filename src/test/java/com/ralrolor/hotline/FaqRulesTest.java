/*
 * Checks, without opening any screen, the rules that the SDK's set-up and FAQ data follow. Config
 * validation is driven through init with configs that each fail one check, in the order the checks
 * run. Fetch throttling is driven by back-dating the stored fetch time in preferences, then
 * queueing channel or FAQ requests through MessageServiceHelper. drain() runs the queued work
 * before results are read back from ChannelDao and HelpCenterStore. Search scoring is called
 * directly on SearchTermMatcher, with worked scores for title, content and literal matches.
 */
package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralrolor.hotline.beans.Category;
import com.ralrolor.hotline.common.ErrorCode;
import com.ralrolor.hotline.common.SearchTermMatcher;
import com.ralrolor.hotline.data.HelpCenterStore;
import com.ralrolor.hotline.db.ChannelDao;
import com.ralrolor.hotline.service.handler.InitializeHandler;
import com.ralrolor.hotline.service.helper.MessageServiceHelper;
import com.ralrolor.hotline.service.message.FetchChannelsRequest;
import com.ralrolor.hotline.service.message.FetchSolutionsRequest;

import org.json.JSONArray;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

/** The rules that set-up and the FAQ screens rest on: config checks, fetch throttles, what the FAQ sync keeps, search scores. */
public class FaqRulesTest extends SdkTestCase {

    /**
     * Back-dating a fetch time by this much puts it past a five-minute interval but well inside an
     * hour or two days.
     */
    private static final long TEN_MINUTES = 10 * 60 * 1000L;

    @Test
    public void initRejectsABadConfigInCheckOrderAndStoresNothing() throws Exception {
        // A null config fails with the generic code before any of its fields are looked at.
        assertInitFails(null, ErrorCode.INVALID_HOTLINE_CONFIG);
        // Blank everything: the domain is checked first, then its protocol, then app id, then key.
        assertInitFails(withDomain(new HotlineConfig(" ", ""), " "), ErrorCode.INVALID_HOTLINE_CONFIG_DOMIAN);
        // The domain is no longer blank but has no scheme, so the protocol check is now the first
        // one to fail.
        assertInitFails(withDomain(new HotlineConfig(" ", ""), "support.example"),
                ErrorCode.INVALID_HOTLINE_CONFIG_DOMIAN_MISSING_PROTOCOL_INFO);
        // With the domain left as the constructor sets it, the domain checks pass, so the blank
        // app id is reported.
        assertInitFails(new HotlineConfig(" ", ""), ErrorCode.INVALID_HOTLINE_CONFIG_APP_ID);
        assertInitFails(new HotlineConfig(APP_ID, " "), ErrorCode.INVALID_HOTLINE_CONFIG_APP_KEY);

        // Runs anything a failed init might have queued, so stored values or a registered user
        // would show up in the checks below.
        drain();
        assertEquals("", prefs().getAppId());
        assertEquals("", prefs().getDomain());
        // initialized is static state shared by every test in the process, so a rejected config
        // must leave it false.
        assertFalse(InitializeHandler.initialized.get());
        assertTrue(server.getUserAliases().isEmpty());
    }

    @Test
    public void channelsAreFetchedAgainOnlyAfterTheIntervalOfTheRequestsPriority() throws Exception {
        initSdk(config());
        server.addChannel("{\"channelId\":\"2\",\"name\":\"Sales\",\"position\":2,\"type\":\"BOTH\",\"hidden\":false}");

        fetchChannels(FetchChannelsRequest.Priority.NORMAL);
        // Channel 2 is already on the server, yet this request does not bring it in; only the HIGH
        // request after back-dating does.
        assertEquals(1, new ChannelDao(app).getVisibleChannelCount());

        // Ten minutes on: due for HIGH (five minutes), not yet for NORMAL (an hour).
        prefs().putString("channels_fetch_time", String.valueOf(System.currentTimeMillis() - TEN_MINUTES));
        // This call and the next see the same back-dated time, so priority is the only thing that
        // differs between them.
        fetchChannels(FetchChannelsRequest.Priority.NORMAL);
        assertEquals(1, new ChannelDao(app).getVisibleChannelCount());
        fetchChannels(FetchChannelsRequest.Priority.HIGH);
        assertEquals(2, new ChannelDao(app).getVisibleChannelCount());
        // hasMultipleChannels is expected to turn true once two channels are visible.
        assertTrue(prefs().hasMultipleChannels());
    }

    @Test
    public void faqsAreFetchedAgainAfterFiveMinutesWhenForcedElseAfterTwoDays() throws Exception {
        initSdk(config());
        // The server's categories are read, edited and written back, so only the first category's
        // title changes.
        JSONArray categories = new JSONArray(server.getCategories());
        categories.getJSONObject(0).put("title", "Welcome");
        server.setCategories(categories.toString());

        // As with channels, this first unforced request leaves the old title in place.
        fetchFaqs(false);
        assertEquals("Getting started", firstCategoryTitle());

        prefs().putString("solutions_fetch_time", String.valueOf(System.currentTimeMillis() - TEN_MINUTES));
        // Ten minutes is under the two-day interval for an unforced request but past the
        // five-minute one for a forced request.
        fetchFaqs(false);
        assertEquals("Getting started", firstCategoryTitle());
        fetchFaqs(true);
        assertEquals("Welcome", firstCategoryTitle());
    }

    @Test
    public void faqSyncRemovesWhatIsDisabledOrNotForAndroid() throws Exception {
        initSdk(config());
        JSONArray categories = new JSONArray(server.getCategories());
        JSONArray articles = categories.getJSONObject(0).getJSONArray("articles");
        // The platform match keeps "Android" with its capital letter, while an article listed only
        // for "ios" is dropped.
        articles.getJSONObject(0).put("platforms", new JSONArray().put("Android"));
        articles.getJSONObject(1).put("platforms", new JSONArray().put("ios"));
        // Disabling the second category should remove it together with all of its articles.
        categories.getJSONObject(1).put("enabled", false);
        server.setCategories(categories.toString());

        prefs().putString("solutions_fetch_time", String.valueOf(System.currentTimeMillis() - TEN_MINUTES));
        fetchFaqs(true);

        List<Category> stored = new HelpCenterStore(app).getCategoryList();
        assertEquals(1, stored.size());
        assertEquals("1", stored.get(0).getId());
        // The only article left anywhere is 101, the Android one in the enabled first category.
        assertEquals(1, SetUpTest.count(new HelpCenterStore(app).getAllArticles()));
        assertEquals(1, SetUpTest.count(new HelpCenterStore(app).getArticle("101")));
    }

    @Test
    public void searchTermMatcherWeighsTitleTwiceContentAndMatchesTheTermLiterally() {
        // Title: contains and prefix (2 + 2), not a whole word; content: contains only (1).
        assertEquals(5, new SearchTermMatcher(" PASS ").score("Password reset", "Forgot your password?"));
        // Contains, prefix and whole word in both.
        assertEquals(9, new SearchTermMatcher("reset").score("Reset it", "reset"));
        // A term found in neither title nor content scores 0.
        assertEquals(0, new SearchTermMatcher("pass").score("Billing", "Invoices"));
        // "." is no wildcard: only the literal "a.c" in the title counts (contains and word).
        assertEquals(4, new SearchTermMatcher("a.c").score("x a.c", "abc"));
    }

    /**
     * Only an IllegalArgumentException whose message equals the code's toString passes; any other
     * exception propagates and fails the test.
     */
    private void assertInitFails(HotlineConfig config, ErrorCode expected) {
        try {
            Hotline.getInstance(app).init(config);
            fail("init accepted a bad config, expected: " + expected);
        } catch (IllegalArgumentException e) {
            assertEquals(expected.toString(), e.getMessage());
        }
    }

    /** setDomain never stores a blank domain or one without a protocol, so the field is set. */
    private static HotlineConfig withDomain(HotlineConfig config, String domain) throws Exception {
        // Reflection writes the private field directly, so this helper depends on HotlineConfig
        // keeping a field named domain.
        Field field = HotlineConfig.class.getDeclaredField("domain");
        field.setAccessible(true);
        field.set(config, domain);
        return config;
    }

    private void fetchChannels(FetchChannelsRequest.Priority priority) {
        FetchChannelsRequest request = new FetchChannelsRequest();
        request.setPriority(priority);
        // Queue and drain together, so the stores are up to date by the time the helper returns.
        MessageServiceHelper.queueRequest(app, request);
        drain();
    }

    private void fetchFaqs(boolean force) {
        FetchSolutionsRequest request = new FetchSolutionsRequest();
        request.setForceLoad(force);
        MessageServiceHelper.queueRequest(app, request);
        drain();
    }

    private String firstCategoryTitle() {
        return new HelpCenterStore(app).getCategoryList().get(0).getTitle();
    }
}
