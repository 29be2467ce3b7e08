/*
 * Fluent builder that passes slot, ad unit id and an extra field with no setter to a new
 * AdRequest.
 */
package ads.events;

public final class AdRequestBuilder {

    private String slot;
    private String adUnitId;
    private String extra;

    /**
     * Any field left unset goes through as null.
     */
    public final AdRequest build() {
        return new AdRequest(this.slot, this.adUnitId, this.extra);
    }

    public final AdRequestBuilder setSlot(String slot) {
        this.slot = slot;
        return this;
    }

    public final AdRequestBuilder setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }
}
