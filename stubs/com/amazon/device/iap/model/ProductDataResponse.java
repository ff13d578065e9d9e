// Stand-in for the Amazon Appstore IAP SDK (not on Maven Central).
package com.amazon.device.iap.model;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProductDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final RequestId requestId;
    private final RequestStatus status;
    private final Set<String> unavailableSkus;

    public ProductDataResponse(RequestId requestId, RequestStatus status, Set<String> unavailableSkus) {
        this.requestId = requestId;
        this.status = status;
        this.unavailableSkus = new HashSet<>(unavailableSkus);
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    /**
     * Always empty in this stub; the Amazon SDK returns the found products keyed by SKU.
     */
    public Map<String, Product> getProductData() {
        return Collections.emptyMap();
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }
}
