/*
 * Ad player backed by a View, exposing two j2_2 click streams and playing a File for a package id.
 */
package ads.events;

import android.view.View;

import java.io.File;

import a5.q;

import app.task.j2_2;
import app.task.xt;

public interface AdRenderer {

    j2_2<q> adInfoClicks();

    j2_2<q> clicks();

    xt playAd(File file, String packageId);

    View view();
}
