/*
 * Lists the eleven commands that can be issued: door locking and unlocking with or without the
 * immobilizer, immobilizer on and off, and six unnamed actions.
 */
package com.callebex.sdk.rx.request;

import androidx.annotation.Keep;

@Keep
public enum OtaCommand {

    LOCK_DOORS,
    UNLOCK_DOORS_WITHOUT_IMMOBILIZER,
    UNLOCK_DOORS_WITH_IMMOBILIZER,
    ACTIVATE_IMMOBILIZER,
    DEACTIVATE_IMMOBILIZER,
    UNNAMED_ACTION_ONE,
    UNNAMED_ACTION_TWO,
    UNNAMED_ACTION_THREE,
    UNNAMED_ACTION_FOUR,
    UNNAMED_ACTION_FIVE,
    UNNAMED_ACTION_SIX

}
