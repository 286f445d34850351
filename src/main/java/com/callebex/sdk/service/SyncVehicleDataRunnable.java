/*
 * Uploads locally stored vehicle syntheses that are still in the NEW sync state. It loads every
 * stored row, keeps the NEW ones and groups them by the OTA id of their key. Each group is marked
 * SYNC_IN_PROGRESS and sent in one sendSynthesis request, with the group handed to a
 * SynthesisBatchResultCallback. When nothing is NEW, the caller is told on the main thread through
 * VehicleDataSyncRunnable.
 */
package com.callebex.sdk.service;

import com.activeandroid.query.Select;
import com.callebex.sdk.network.conf.ResultCallback;
import com.callebex.sdk.network.conf.object.request.ConfSendSynthesisRequest;
import com.callebex.sdk.core.converter.VehicleSynthesisHelper;
import com.callebex.sdk.database.VehicleSynthesis;
import com.callebex.sdk.database.service.VehicleSynthesisService;
import com.callebex.sdk.service.api.callback.SyncVehicleDataCallback;
import com.callebex.sdk.network.conf.ApiCode;
import com.callebex.sdk.network.conf.HttpStatus;
import com.callebex.sdk.service.object.SyncState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class SyncVehicleDataRunnable implements Runnable {

	final BaseCalleBexService service;
	final SyncVehicleDataCallback callback;

	// Constructor
	SyncVehicleDataRunnable(BaseCalleBexService service,
                            SyncVehicleDataCallback callback) {
		this.service = service;
		this.callback = callback;
	}

	@Override
	public final void run() {


		// Retrieve New synthesis
		List<VehicleSynthesis> vehicleSyntheses;
        // Loads every stored synthesis whatever its state; filtering on NEW happens in memory
        // below.
        vehicleSyntheses = new Select().from(VehicleSynthesis.class).execute();

		List<VehicleSynthesis> newVehicleSyntheses;
		if (vehicleSyntheses != null && !vehicleSyntheses.isEmpty()) {
			newVehicleSyntheses = new ArrayList<>();

			for (VehicleSynthesis vs : vehicleSyntheses) {
				if (vs.getSyncState() == SyncState.NEW) {
					newVehicleSyntheses.add(vs);
				}
			}
        } else {
			// Null here and an empty filtered list both lead to the no-data branch below.
			newVehicleSyntheses = null;
		}

		// Sync data if there is new Synthesis to sync
		if (newVehicleSyntheses != null && !newVehicleSyntheses.isEmpty()) {
            // Grouping by key OTA id means three NEW rows with ids 5, 5 and 7 become two requests:
            // one for id 5 with two rows, one for id 7 with one row.
            Map<Long, List<VehicleSynthesis>> vehicleSynthesesByKey = new HashMap<>();
            for (VehicleSynthesis vs : newVehicleSyntheses) {
                if (!vehicleSynthesesByKey.containsKey(vs.getKey().getOtaId())) {
                    vehicleSynthesesByKey.put(vs.getKey().getOtaId(), new ArrayList<>());
                }
                vehicleSynthesesByKey.get(vs.getKey().getOtaId()).add(vs);
            }



            Iterator it = vehicleSynthesesByKey.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();

                ConfSendSynthesisRequest sdkSendSynthesisRequest = new ConfSendSynthesisRequest();
                sdkSendSynthesisRequest.setVehicleSynthesisList(VehicleSynthesisHelper.convertSynthesisList((List<VehicleSynthesis>) pair.getValue()));
                sdkSendSynthesisRequest.setOtaKeyId((Long) pair.getKey());


                final Iterator iteratorRemover = it;
                List<VehicleSynthesis> list = (List<VehicleSynthesis>) pair.getValue();
                // Rows leave the NEW state before the request is sent, and NEW is what the filter
                // above selects on.
                VehicleSynthesisService.setSyncState(list, SyncState.SYNC_IN_PROGRESS);

                // Sync synthesis with API
                service.mApi.sendSynthesis(sdkSendSynthesisRequest, new SynthesisBatchResultCallback(this, list, it));
                // The map entry is removed after the send call, and the callback was handed this
                // same iterator.
                iteratorRemover.remove();
            }
		} else {

			// No data to sync, notify user
			if (callback != null) {
				service.mainThread.post(new VehicleDataSyncRunnable(SyncVehicleDataRunnable.this));
			}
		}
	}
}
