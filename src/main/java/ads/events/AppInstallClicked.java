/*
 * Single shared AdEvent with no data, reached through INSTANCE and printed as AppInstallClicked.
 */
package ads.events;

public final class AppInstallClicked extends AdEvent {

    public final static AppInstallClicked INSTANCE = new AppInstallClicked();

    private AppInstallClicked() {
        super(null);
    }

    @Override
    public String toString() {
        return "AppInstallClicked";
    }
}
