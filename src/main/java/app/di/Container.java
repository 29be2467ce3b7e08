/*
 * Declares a container that exposes a banner presenter and a controller, built from a Config by
 * its nested factory.
 */
package app.di;

import adkit.Config;
import adkit.Controller;
import ads.banner.BannerPresenter;

public interface Container {

 BannerPresenter getRenderer();
 Controller getController();

 interface ContainerFactory {
        Container create(Config config);
   }


}
