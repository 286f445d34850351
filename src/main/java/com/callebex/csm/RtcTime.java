/*
 * Parses a clock-challenge request and builds its reply. The constructor reads an action code,
 * four random bytes as hex text, and an optional time-set flag. The caller then supplies
 * secureTime as hex, and getSecureTimeResponse puts the action code ahead of those bytes. Input
 * shorter than five bytes leaves action and random null, which makes the reply all zeros.
 */
package com.callebex.csm;

import com.callebex.tools.TypeConverter;

import java.util.Arrays;

public class RtcTime {

    private static final byte TIME_OK = 1;
    private static final byte TIME_KO = 0;

    private static final int ACTION_POSITION = 0;
    private static final int ACTION_LENGTH = 1;
    private static final int RANDOM_POSITION = 1;
    private static final int RANDOM_LENGTH = 4;
    /**
     * Index 5, the byte right after the random.
     */
    private static final int FLAG_TIMESET_POSITION = RANDOM_POSITION + RANDOM_LENGTH;

    private Action action;
    private String random;
    private String secureTime;
    /**
     * Stays true unless a sixth byte is present and differs from TIME_OK.
     */
    private boolean isTimeSet = true;

    public RtcTime() {
    }

    public RtcTime(byte[] data) {
        // Five bytes are enough for action and random. {0x02, four bytes, 0x01} gives
        // NEW_CHALLENGE with time set; {0x02, four bytes, 0x00} gives the same action with
        // isTimeSet false.
        if (data != null && data.length >= FLAG_TIMESET_POSITION) {
        	this.action = Action.valueOf(data[ACTION_POSITION] & 0xFF);
            this.random = TypeConverter.byteArrayToHexString(Arrays.copyOfRange(data,
                    RANDOM_POSITION,
                    RANDOM_POSITION + RANDOM_LENGTH));
            if(data.length > FLAG_TIMESET_POSITION)
            	this.isTimeSet = data[FLAG_TIMESET_POSITION] == TIME_OK;
        }
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getRandom() {
        return random;
    }

    /**
     * Must be set before getSecureTimeResponse, or the reply is the zero fallback.
     */
    public void setSecureTime(String secureTime) {
       this.secureTime = secureTime;
    }

    /**
     * The reply is the action code byte followed by secureTime decoded from hex. Without
     * secureTime, or with no action or UNKNOWN, it is 9 zero bytes (1 + 4 + 4).
     */
    public byte[] getSecureTimeResponse() {
        if(secureTime != null && action != null && action != Action.UNKNOWN) {
        	byte[] intKeyData = TypeConverter.hexStringToByteArray(this.secureTime);
            byte[] response = new byte[ACTION_LENGTH + intKeyData.length];
            // The int code is narrowed to one byte; the guard above keeps UNKNOWN's 255 from
            // reaching here.
            System.arraycopy(new byte[]{(byte) action.getValue()}, 0, response, 0, ACTION_LENGTH);
            System.arraycopy(intKeyData, 0, response, ACTION_LENGTH, intKeyData.length);
            return response;
        } else
            return new byte[ACTION_LENGTH + RANDOM_LENGTH + RANDOM_LENGTH];
      
    }

    public boolean isTimeSet() {
        return isTimeSet;
    }
    
	public enum Action {
		ASK_CHALLENGE(1),
		NEW_CHALLENGE(2),
		SET_CHALLENGE(3),
		UNKNOWN(255);
		
		int value;
		
		Action(int value){
			this.value = value;
		}
		
		 /**
		  * Codes 1 to 3 match; every other code, including 255 from a 0xFF byte, returns UNKNOWN.
		  */
		 public static Action valueOf(int value) {
	            for(Action action : values())
	                if (action.value == value)
	                    return action;

	            return UNKNOWN;
	        }
		 
		 public int getValue() {
	            return value;
	        }
	}
}
