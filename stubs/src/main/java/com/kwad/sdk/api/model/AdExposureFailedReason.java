// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): the reason sent with a lost bid.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
