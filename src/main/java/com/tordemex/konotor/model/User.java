/*
 * Holds a user's alias, contact details, identifier, ad id and a string-to-string meta map. It has
 * a getter and setter for every field but adId, a toString over all eight fields, and a nested
 * Builder. The Builder gathers values through chained calls, and build() copies them into a fresh
 * User.
 */
package com.tordemex.konotor.model;

import java.util.Map;

/**
 * The user as the server knows it. Gson reads and writes it, so the field names are the JSON keys
 * of the user bodies. The meta map may be null.
 */
public class User {
    /**
     * The fields are package-private, so code in the same package can read and set them without
     * the accessors.
     */
    String alias;
    String name;
    String email;
    String phone;
    String phoneCountry;
    String identifier;
    String adId;
    Map<String, String> meta;

    /**
     * Every field starts null. build() relies on this constructor and then fills in the fields one
     * by one.
     */
    public User() {
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCountry() {
        return phoneCountry;
    }

    public void setPhoneCountry(String phoneCountry) {
        this.phoneCountry = phoneCountry;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Map<String, String> getMeta() {
        return meta;
    }

    /**
     * The caller's map itself is stored, so later changes to that map show through getMeta and
     * toString.
     */
    public void setMeta(Map<String, String> meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        // Each string value is wrapped in single quotes, even when it is null. For example, a user
        // built with only alias "a1" prints alias='a1', name='null' and so on, with meta=null at
        // the end, or meta={plan=gold} once a map is set.
        return "User{" + "alias='" + alias + '\'' + ", name='" + name + '\'' + ", email='" + email + '\''
                + ", phone='" + phone + '\'' + ", phoneCountry='" + phoneCountry + '\''
                + ", identifier='" + identifier + '\'' + ", adId='" + adId + '\'' + ", meta=" + meta + '}';
    }

    /**
     * Fluent builder. A field that is not set stays null, and the meta map is handed over as is,
     * not copied.
     */
    public static class Builder {
        /**
         * These fields mirror User's own. Calling the same setter twice overwrites the value, so
         * the last call wins.
         */
        private String alias;
        private String name;
        private String email;
        private String phone;
        private String phoneCountry;
        private String identifier;
        private String adId;
        private Map<String, String> meta;

        public Builder() {
        }

        /**
         * Each setter returns this so calls chain, as in new
         * Builder().alias("a1").email("x").build().
         */
        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder email(String email) {
            this.email = email;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder phoneCountry(String phoneCountry) {
            this.phoneCountry = phoneCountry;
            return this;
        }

        public Builder identifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder adId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder meta(Map<String, String> meta) {
            this.meta = meta;
            return this;
        }

        /**
         * Each call makes a new User. Two Users built from the same Builder still share one meta
         * map, since only its reference is assigned.
         */
        public User build() {
            User user = new User();
            user.alias = alias;
            user.name = name;
            user.email = email;
            user.phone = phone;
            user.phoneCountry = phoneCountry;
            user.identifier = identifier;
            user.adId = adId;
            user.meta = meta;
            return user;
        }
    }
}
