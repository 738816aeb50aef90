/*
 * Holds one user's contact fields and an ID, set by chained setters that each return the same
 * object. Within this package, Hotline.getUser fills one from stored preferences, and
 * Hotline.updateUser copies a caller's instance into preferences before sending it to the server.
 */
package com.ralrolor.hotline;

public class HotlineUser {

    private String email;

    private String name;

    private String phone;

    private String phoneCountryCode;

    private String externalId; // the user is mainly identified using this parameter!

    /**
     * Package-private, so code outside this package cannot create one directly.
     */
    HotlineUser() {}

    public String getEmail() {
        return email;
    }

    public HotlineUser setEmail(String email) {
        this.email = email;
        return this;
    }

    public String getName() {
        return name;
    }

    public HotlineUser setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * The country code and number are set together; no setter takes the country code alone, and
     * either value may be null.
     */
    public HotlineUser setPhone(String countryCode, String phone) {
        this.phoneCountryCode = countryCode;
        this.phone = phone;
        return this;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public String getExternalId() {
        return externalId;
    }

    public HotlineUser setExternalId(String externalId) {
        this.externalId = externalId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HotlineUser that = (HotlineUser) o;

        if (email != null ? !email.equals(that.email) : that.email != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (phone != null ? !phone.equals(that.phone) : that.phone != null) return false;
        if (phoneCountryCode != null ? !phoneCountryCode.equals(that.phoneCountryCode) : that.phoneCountryCode != null)
            return false;
        // Returns true when both externalIds are null or both are equal.
        return !(externalId != null ? !externalId.equals(that.externalId) : that.externalId != null);
    }

    @Override
    public int hashCode() {
        // Uses three of the five fields that equals compares. That is still consistent, because
        // equal users share these three, but users who differ only by phone get the same hash.
        int result = email != null ? email.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (externalId != null ? externalId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("HotlineUser{ ");
        sb.append("email=").append(email);
        sb.append(", name=").append(name);
        sb.append(", externalId=").append(externalId);
        // Phone and country code are appended with no separator, so phone "5550100" with code "1"
        // prints as "55501001".
        sb.append(", phoneNumber=").append(phone).append(phoneCountryCode);
        sb.append('}');
        return sb.toString();
    }
}
