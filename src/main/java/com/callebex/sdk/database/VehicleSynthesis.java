package com.callebex.sdk.database;

import com.activeandroid.Model;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.sdk.service.object.DoorsState;
import com.callebex.sdk.service.object.SyncState;
import com.callebex.sdk.service.object.response.OtaOperation;
import com.callebex.sdk.service.object.response.OtaState;

import java.util.Date;

/**
 * One vehicle data record: the raw synthesis read from the vehicle, decoded on use, where the
 * vehicle was, and the event that came with it.
 */
public class VehicleSynthesis extends Model {

    private Vehicle vehicle;
    private Key key;
    private SyncState syncState;
    private String rawData;
    private float latitude;
    private float longitude;
    private Date positionDate;
    private float accuracy;
    private Date timestamp;
    private OtaOperation operation;
    private OtaState state;
    private DoorsState doors;
    private Integer actionId;
    private String vehicleState;
    private String statusCode;
    private String statusValue;
    private String statusLabel;
    private String statusDetails;
    private transient Synthesis vehicleData;

    public Key getKey() {
        return key;
    }

    /** The record belongs to the key and to its vehicle. */
    public void setKey(Key key) {
        this.key = key;
        this.vehicle = key == null ? null : key.getVehicle();
    }

    public SyncState getSyncState() {
        return syncState;
    }

    public void setSyncState(SyncState syncState) {
        this.syncState = syncState;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawSynthesis(String rawSynthesis) {
        this.rawData = rawSynthesis;
        this.vehicleData = rawSynthesis == null ? null : new Synthesis(rawSynthesis);
    }

    /** The decoded synthesis, or null when there is no raw synthesis. */
    public Synthesis getVehicleData() {
        if (vehicleData == null && rawData != null) {
            vehicleData = new Synthesis(rawData);
        }
        return vehicleData;
    }

    /** The raw synthesis, or null when none was read. */
    public String getSynthesisData() {
        return rawData;
    }

    public Synthesis getSynthesis() {
        return getVehicleData();
    }

    public void setSynthesis(Synthesis synthesis) {
        this.vehicleData = synthesis;
        this.rawData = synthesis == null ? null : synthesis.getRawSynthesis();
    }

    /** Clears the event that came with the record, so it holds the read data alone. */
    public void reset() {
        operation = null;
        state = null;
        doors = null;
        actionId = null;
    }

    /** The remote id of the vehicle, as text, or null when the record has no vehicle. */
    public String getVehicleId() {
        return vehicle == null || vehicle.getRemoteId() == null ? null : vehicle.getRemoteId().toString();
    }

    /** A line that sums the decoded synthesis up; null when no valid synthesis was read. */
    public String getDescription() {
        Synthesis synthesis = getVehicleData();
        if (synthesis == null || !synthesis.isSynthesisValid()) {
            return null;
        }
        return "mileage:" + synthesis.getMileageCurrent() + ",energy:" + synthesis.getEnergyCurrent()
                + ",doorsLocked:" + synthesis.isDoorsLocked() + ",engineRunning:" + synthesis.isEngineRunning();
    }

    public String getVehicleState() {
        return vehicleState;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getStatusDetails() {
        return statusDetails;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public Date getPositionDate() {
        return positionDate;
    }

    public void setPositionDate(Date positionDate) {
        this.positionDate = positionDate;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public OtaOperation getOperation() {
        return operation;
    }

    public void setOperation(OtaOperation operation) {
        this.operation = operation;
    }

    public OtaState getState() {
        return state;
    }

    public void setState(OtaState state) {
        this.state = state;
    }

    public void setDoors(DoorsState doors) {
        this.doors = doors;
    }

    public Integer getActionId() {
        return actionId;
    }

    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }
}
