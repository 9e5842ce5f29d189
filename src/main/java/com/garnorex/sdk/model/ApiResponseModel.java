package com.garnorex.sdk.model;

import java.io.Serializable;

/**
 * Serializable so response models can be stored or passed between components.
 */
public interface ApiResponseModel extends Serializable {
    /**
     * Get the Mime type for the response model.
     *
     * @return The Mime type, in vnd format.
     */
    public String getMimeType();
}
