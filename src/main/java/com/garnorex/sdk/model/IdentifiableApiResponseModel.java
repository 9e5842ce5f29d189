/*
 * Adds an identifier of a chosen type to the response model contract.
 */
package com.garnorex.sdk.model;

public interface IdentifiableApiResponseModel<IdType> extends ApiResponseModel {
    public IdType getId();
}
