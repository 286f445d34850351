/*
 * Map screen callbacks for showing vehicles alongside the VINs that have keys, a running or ended
 * key, and logout.
 */
package com.callebex.monkey.view;

import com.callebex.sdk.service.object.response.OtaKey;
import com.callebex.sdk.service.object.response.OtaVehicle;

import java.util.List;

public interface MapView extends LoadDataView {
    void showLogout();


    void showVehicles(List<OtaVehicle> otaVehicles,List<Long> vinsWithKeys);


    void showRunningKey(OtaKey otaKey);

    void showKeyEnded(OtaKey otaKey);
}
