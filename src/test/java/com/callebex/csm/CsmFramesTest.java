/*
 * Checks the byte-level decoders for module frames: event bytes in their short and extended forms,
 * RTC challenge frames and the secure-time answer, GPS positions, module version lists, and
 * checksummed synthesis frames passed as hex strings. Each test builds raw bytes by hand or
 * through TypeConverter and ChecksumUtil, hands them to a constructor and asserts the decoded
 * getters. The tests also fix the fallbacks for unknown codes, short arrays, unavailable readings
 * and a checksum that does not match.
 */
package com.callebex.csm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.callebex.csm.module.ModuleEnum;
import com.callebex.csm.module.ModuleVersion;
import com.callebex.csm.module.ModuleVersionParser;
import com.callebex.csm.synthesis.DistanceType;
import com.callebex.csm.synthesis.EnergyType;
import com.callebex.csm.synthesis.FuelUnit;
import com.callebex.csm.synthesis.OdometerUnit;
import com.callebex.csm.synthesis.Synthesis;
import com.callebex.tools.ChecksumUtil;
import com.callebex.tools.TypeConverter;

import java.util.List;

import org.junit.Test;

public class CsmFramesTest {

    @Test
    public void eventBytesDecodeBothForms() {
        // A one-byte frame is read in the classic form, so only the plain operation and status are
        // filled and the extended operation stays null.
        EventByte classic = new EventByte(new byte[]{0x24});
        assertEquals(EventByte.Operation.UNLOCK, classic.getOperation());
        assertEquals(EventByte.Status.OK, classic.getStatus());
        assertNull(classic.getOperationExtended());

        // The last byte, 0xC8, must come out as action id 200 rather than -56, so the decoder
        // reads it as unsigned.
        EventValue value = new EventValue(new byte[]{0, 6, 13, (byte) 0xC8});
        assertEquals(EventByte.OperationExtended.ENGINE_STARTED, value.getEventByte().getOperationExtended());
        assertEquals(EventByte.StatusExtended.NOT_TIME_SET, value.getEventByte().getStatusExtended());
        assertEquals(Integer.valueOf(200), value.getActionId());

        // Unknown codes fall back to the NO_ constants.
        EventByte unknown = new EventByte(new byte[]{0, (byte) 0xF0, (byte) 0xF0});
        assertEquals(EventByte.OperationExtended.NO_OPERATION, unknown.getOperationExtended());
        assertEquals(EventByte.StatusExtended.NO_STATUS, unknown.getStatusExtended());
    }

    @Test
    public void rtcTimeReadsChallengeAndAnswersWithSecureTime() {
        // The four middle bytes come back as the lowercase hex string of the challenge.
        RtcTime rtcTime = new RtcTime(new byte[]{2, 0x0A, 0x0B, 0x0C, 0x0D, 0});
        assertEquals(RtcTime.Action.NEW_CHALLENGE, rtcTime.getAction());
        assertEquals("0a0b0c0d", rtcTime.getRandom());
        assertFalse(rtcTime.isTimeSet());

        rtcTime.setSecureTime("01020304");
        // The response is the leading byte 2 followed by the four bytes parsed from the hex secure
        // time.
        assertArrayEquals(new byte[]{2, 1, 2, 3, 4}, rtcTime.getSecureTimeResponse());

        // A three-byte frame is too short to parse: the action is null, isTimeSet reports true,
        // and the response stays a zeroed nine-byte array that setSecureTime leaves unchanged.
        RtcTime tooShort = new RtcTime(new byte[]{2, 1, 2});
        assertNull(tooShort.getAction());
        assertTrue(tooShort.isTimeSet());
        assertArrayEquals(new byte[9], tooShort.getSecureTimeResponse());
        tooShort.setSecureTime("01020304");
        assertArrayEquals(new byte[9], tooShort.getSecureTimeResponse());
    }

    @Test
    public void gpsPositionReadsLongitudeFirst() {
        byte[] frame = new byte[12];
        // TypeConverter writes each int as four bytes. The frame holds the longitude bits first,
        // then the latitude, then the capture time in seconds, which GpsPosition turns into
        // milliseconds (1700000000 s gives 1700000000000 ms).
        System.arraycopy(TypeConverter.intToByteArray(Float.floatToIntBits(2.35f)), 0, frame, 0, 4);
        System.arraycopy(TypeConverter.intToByteArray(Float.floatToIntBits(48.85f)), 0, frame, 4, 4);
        System.arraycopy(TypeConverter.intToByteArray(1700000000), 0, frame, 8, 4);
        GpsPosition position = new GpsPosition(frame);
        assertEquals(2.35f, position.longitude, 0f);
        assertEquals(48.85f, position.latitude, 0f);
        assertEquals(1700000000000L, position.captureDate.getMillis());

        // An all-zero frame decodes to 0 and 0, not to null.
        GpsPosition noFix = new GpsPosition(new byte[12]);
        assertEquals(0f, noFix.latitude, 0f);
        assertEquals(0f, noFix.longitude, 0f);
    }

    @Test
    public void moduleVersionsComeInModuleOrder() {
        // Fourteen bytes yield at least five versions. The third is NFC, with minor 200 from the
        // unsigned 0xC8 and its QA flag set.
        byte[] raw = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, (byte) 0xC8, 13, 14};
        List<ModuleVersion> versions = new ModuleVersionParser(raw).getModuleVersions();
        assertEquals(ModuleEnum.CSM, versions.get(0).getModuleName());
        assertEquals(7, versions.get(0).getBootMajor());
        assertEquals(3, versions.get(1).getMajor());
        assertEquals(ModuleEnum.NFC, versions.get(2).getModuleName());
        assertEquals(200, versions.get(2).getMinor());
        assertTrue(versions.get(2).isQa());
        assertEquals(0, versions.get(3).getMajor());
        assertEquals(5, versions.get(4).getMajor());
        assertEquals(10, versions.get(4).getBootMinor());
    }

    /**
     * Twelve bytes are too few: the constructor itself throws, so a short array never gives a
     * partial list.
     */
    @Test(expected = IndexOutOfBoundsException.class)
    public void moduleVersionsRejectAShortArray() {
        new ModuleVersionParser(new byte[12]);
    }

    @Test
    public void synthesisDecodesAFrameWithAValidChecksum() {
        // The LRC of the body is computed with ChecksumUtil and put in front as one hex byte.
        // Synthesis compares that byte with the body before it decodes any field.
        byte[] body = TypeConverter.hexStringToByteArray("0004d2b20004b03c6500000038057e000107" + "10");
        String raw = TypeConverter.byteArrayToHexString(new byte[]{ChecksumUtil.calculateLRC(body)})
                + TypeConverter.byteArrayToHexString(body);
        Synthesis synthesis = new Synthesis(raw);
        assertEquals(1234.7f, synthesis.getMileageCurrent(), 0.001f);
        assertEquals(EnergyType.ELECTRIC, synthesis.getEnergyType());
        assertEquals(50.5f, synthesis.getEnergyCurrent(), 0.001f);
        assertEquals(1200, synthesis.getMileageStart());
        assertEquals(DistanceType.DISTANCE_SINCE_CLEARANCE, synthesis.getDistanceType());
        assertEquals(60, synthesis.getEnergyStart());
        // The date is compared with a seconds value times 1000, so the frame carries seconds since
        // the epoch.
        assertEquals(0x65000000 * 1000L, synthesis.getDate().getMillis());
        assertEquals(FuelUnit.LITER, synthesis.getFuelUnit());
        assertTrue(synthesis.isDoorsLocked());
        assertTrue(synthesis.isEngineRunning());
        assertFalse(synthesis.isConnectedToLoader());
        assertEquals(12.6f, synthesis.getBatteryVoltage(), 0.001f);
        assertEquals(OdometerUnit.MILES, synthesis.getOdometerUnit());

        // Unavailable values read as -1.
        byte[] unavailable = TypeConverter.hexStringToByteArray("ffffff7f0004b03cffffffff000000000000" + "00");
        Synthesis empty = new Synthesis(TypeConverter.byteArrayToHexString(
                new byte[]{ChecksumUtil.calculateLRC(unavailable)}) + TypeConverter.byteArrayToHexString(unavailable));
        assertEquals(-1f, empty.getMileageCurrent(), 0f);
        assertEquals(-1f, empty.getEnergyCurrent(), 0f);
    }

    @Test
    public void synthesisWithABadChecksumSetsNoField() {
        // Checksum byte 00 does not match this body, so the raw string is kept as given while the
        // decoded fields keep their defaults: null for objects and 0 for the float.
        Synthesis synthesis = new Synthesis("00" + "0004d2b20004b03c6500000038057e00010710");
        assertEquals("00" + "0004d2b20004b03c6500000038057e00010710", synthesis.getRawSynthesis());
        assertNull(synthesis.getEnergyType());
        assertNull(synthesis.getDate());
        assertEquals(0f, synthesis.getMileageCurrent(), 0f);
    }
}
