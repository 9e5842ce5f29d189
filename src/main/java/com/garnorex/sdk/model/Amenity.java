/*
 * Value object for an amenity record from the API, reporting its vnd MIME type through
 * ApiResponseModel. The id, account and timestamps are fixed at construction, while the name is
 * the only mutable field and is set afterwards through setName; equals, hashCode and toString all
 * read these fields directly.
 */
package com.garnorex.sdk.model;

import com.google.common.base.Objects;

import org.joda.time.DateTime;

public class Amenity implements ApiResponseModel {
    public static final String MIME_TYPE = "vnd.garnorex.amenity.v1";

    private final int id;
    private final Integer accountId;
    private final DateTime createdAt;
    private final DateTime updatedAt;
    /**
     * Left null until setName is called, and excluded from equals and hashCode, so renaming an
     * instance never changes its equality or hash.
     */
    private String name;

    public Amenity(final int id, final Integer accountId, final DateTime createdAt,
            final DateTime updatedAt) {
        this.id = id;
        this.accountId = accountId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Exact class match, so a subclass instance never equals an Amenity.
        if (o == null || Amenity.class != o.getClass()) {
            return false;
        }

        Amenity amenity = (Amenity) o;

        // Objects.equal tolerates a null accountId or timestamp.
        return Objects.equal(this.id, amenity.id)
                && Objects.equal(this.accountId, amenity.accountId)
                && Objects.equal(this.createdAt, amenity.createdAt)
                && Objects.equal(this.updatedAt, amenity.updatedAt);
    }

    public Integer getAccountId() {
        return accountId;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getMimeType() {
        return MIME_TYPE;
    }

    public String getName() {
        return this.name;
    }

    public DateTime getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals.
        return Objects.hashCode(id, accountId, createdAt, updatedAt);
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Amenity{id=" + id
                + ", accountId=" + accountId
                + ", createdAt=" + createdAt
                + ", updatedAt=" + updatedAt
                + ", name='" + name + "'}";
    }
}
