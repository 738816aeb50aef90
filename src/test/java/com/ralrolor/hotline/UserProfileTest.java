package com.ralrolor.hotline;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Collections;

/** updateUser stores the user and sends it; user properties reach the server as meta. */
public class UserProfileTest extends SdkTestCase {

    @Test
    public void updateUserIsStoredAndSentWithItsProperties() throws Exception {
        initSdk(config());
        Hotline hotline = Hotline.getInstance(app);
        hotline.updateUser(new HotlineUser().setName("Asha Rao").setEmail("asha@example.com")
                .setPhone("+91", "9876543210").setExternalId("cust-42"));
        hotline.updateUserProperty("plan", "gold");
        hotline.updateUserProperties(Collections.singletonMap("city", "Pune"));
        drain();

        HotlineUser stored = hotline.getUser();
        assertEquals("Asha Rao", stored.getName());
        assertEquals("asha@example.com", stored.getEmail());
        assertEquals("+91", stored.getPhoneCountryCode());
        assertEquals("9876543210", stored.getPhone());
        assertEquals("cust-42", stored.getExternalId());

        JsonObject sent = server.getUser(userAlias());
        assertEquals("Asha Rao", sent.get("name").getAsString());
        assertEquals("asha@example.com", sent.get("email").getAsString());
        assertEquals("9876543210", sent.get("phone").getAsString());
        assertEquals("+91", sent.get("phoneCountry").getAsString());
        assertEquals("cust-42", sent.get("identifier").getAsString());
        assertEquals("gold", sent.getAsJsonObject("meta").get("plan").getAsString());
        assertEquals("Pune", sent.getAsJsonObject("meta").get("city").getAsString());
    }
}
