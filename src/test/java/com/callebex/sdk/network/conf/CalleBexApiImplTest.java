/*
 * Exercises each CONF call of CalleBexApiImpl over HTTP against a KeyServer started per test, with
 * the server URL published in a system property before the client is built. Calls are callback
 * based: call() passes a Result recorder and then pumps the Robolectric main looper until the
 * callback has fired, because answers are delivered there. success() and refused() check the
 * outcome: success means no ApiCode, while a refusal is HTTP 200 with a given ApiCode. Most tests
 * log in first, since some calls are refused without a login.
 */
package com.callebex.sdk.network.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Looper;

import com.callebex.csm.module.ModuleEnum;
import com.callebex.monkey.ConfUrl;
import com.callebex.sdk.network.conf.object.request.ConfAuthenticateRequest;
import com.callebex.sdk.network.conf.object.request.ConfDcshTokenRequest;
import com.callebex.sdk.network.conf.object.request.ConfKeyRequest;
import com.callebex.sdk.network.conf.object.request.ConfReportRequest;
import com.callebex.sdk.network.conf.object.request.ConfSendSynthesisRequest;
import com.callebex.sdk.network.conf.object.request.ConfSmsValidationRequest;
import com.callebex.sdk.network.conf.object.rest.RestCalibration;
import com.callebex.sdk.network.conf.object.rest.RestCalibrationSection;
import com.callebex.sdk.network.conf.object.rest.RestDcshToken;
import com.callebex.sdk.network.conf.object.rest.RestFirmware;
import com.callebex.sdk.network.conf.object.rest.RestKey;
import com.callebex.sdk.network.conf.object.rest.RestModuleAction;
import com.callebex.sdk.network.conf.object.rest.RestObdPackage;
import com.callebex.sdk.network.conf.object.rest.RestReport;
import com.callebex.sdk.network.conf.object.rest.RestSynthesis;
import com.callebex.sdk.network.conf.object.rest.RestUser;
import com.callebex.sdk.network.conf.object.rest.RestVehicle;
import com.callebex.tools.HashingTool;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import keyserver.KeyServer;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every CONF client call, built as LoginPresenter builds the client, against the key server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CalleBexApiImplTest {

    private KeyServer keyServer;
    /**
     * Built fresh for each test, after the server URL property is set.
     */
    private CalleBexApiImpl api;

    /**
     * Records one callback outcome. done is set on both paths, so a wait also ends on failure;
     * status and apiCode stay null after a success.
     */
    private static final class Result<T> implements ResultCallback<T> {
        T value;
        HttpStatus status;
        ApiCode apiCode;
        boolean done;

        @Override public void success(T result) {
            value = result;
            done = true;
        }

        @Override public void failure(HttpStatus status, ApiCode apiCode) {
            this.status = status;
            this.apiCode = apiCode;
            done = true;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; getUrl reports the port actually used.
        keyServer = KeyServer.start(0);
        // Set before the client below is built, so that the client sees this server's URL.
        System.setProperty(ServerUrl.PROPERTY, keyServer.getUrl());
        api = new CalleBexApiImpl(ConfUrl.PRODUCTION.getUrl(), null, null, null, "Monkey", "1.2.2",
                "com.callebex.monkey", Build.MODEL, Build.MANUFACTURER);
    }

    @After
    public void stopServer() {
        // Cleared so that no later test sees this server's URL.
        System.clearProperty(ServerUrl.PROPERTY);
        keyServer.stop();
    }

    /** Runs the main looper, where Retrofit delivers, until the callback has an answer. */
    private static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s and returns the condition's final value, so a callback that never
        // comes fails an assertion instead of hanging. The 5 ms sleep lets the network thread post
        // its answer.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return condition.getAsBoolean();
    }

    private <T> Result<T> call(Consumer<ResultCallback<T>> call) throws InterruptedException {
        Result<T> result = new Result<>();
        call.accept(result);
        assertTrue(idleUntil(() -> result.done));
        return result;
    }

    private <T> T success(Consumer<ResultCallback<T>> call) throws InterruptedException {
        Result<T> result = call(call);
        // Any failure that carries an ApiCode fails here; the delivered value is returned
        // unchecked.
        assertEquals(null, result.apiCode);
        return result.value;
    }

    private <T> void refused(ApiCode expected, Consumer<ResultCallback<T>> call) throws InterruptedException {
        Result<T> result = call(call);
        // Refusals arrive as HTTP 200 with an ApiCode, not as an HTTP error status.
        assertEquals(HttpStatus.HTTP_OK, result.status);
        assertEquals(expected, result.apiCode);
    }

    private RestUser login(String password) throws InterruptedException {
        ConfAuthenticateRequest request = new ConfAuthenticateRequest();
        request.setLogin("manager");
        // The password is sent as its SHA-512 hash, not in clear text.
        request.setPassword(HashingTool.toSha512(password));
        request.setDeviceToken("device-1");
        return this.<RestUser>success(callback -> api.login(request, callback));
    }

    private RestKey createKey(long vehicleId) throws InterruptedException {
        ConfKeyRequest request = new ConfKeyRequest();
        request.setVehicleId(vehicleId);
        // A key that starts now, lasts two hours and is enabled at once.
        request.setBeginDate(DateTime.now());
        request.setEndDate(DateTime.now().plusHours(2));
        request.setEnableNow(true);
        return this.<RestKey>success(callback -> api.createKey(request, callback));
    }

    @Test
    public void serverTimeSetsTheClockOffset() throws Exception {
        // Seeds a one-hour offset in the static field, which every client shares. Building a
        // client asks the server for its time, and the offset has to come back under a minute.
        CalleBexApi.serverTimeOffset = 3_600_000;
        new CalleBexApiImpl(ConfUrl.PRODUCTION.getUrl(), null, null, null, "Monkey", "1.2.2",
                "com.callebex.monkey", Build.MODEL, Build.MANUFACTURER);
        assertTrue(idleUntil(() -> Math.abs(CalleBexApi.serverTimeOffset) < 60_000));
    }

    @Test
    public void managerLogsInAndGetsAnApiToken() throws Exception {
        RestUser user = login("monkey");
        assertNotNull(user.getTokenApi());
        assertTrue(user.isHasKeyAccess());
        // The manager has key access but is neither admin nor allowed expert mode.
        assertTrue(!user.isAdmin() && !user.isHasExpertModeAccess());
    }

    @Test
    public void loginWithABadPasswordIsRefused() throws Exception {
        ConfAuthenticateRequest request = new ConfAuthenticateRequest();
        request.setLogin("manager");
        request.setPassword(HashingTool.toSha512("banana"));
        request.setDeviceToken("device-1");
        this.<RestUser>refused(ApiCode.ERROR_USER_PASSWORD, callback -> api.login(request, callback));
    }

    @Test
    public void vehiclesByMacAddressNeedALogin() throws Exception {
        List<String> macAddresses = Collections.singletonList("c0:ff:ee:00:01:02");
        // The same MAC list is refused with ACCESS_DENIED before login and returns exactly one
        // vehicle after it.
        this.<List<RestVehicle>>refused(ApiCode.ACCESS_DENIED, callback -> api.getVehicles(macAddresses, callback));
        login("monkey");
        assertEquals(1, this.<List<RestVehicle>>success(callback -> api.getVehicles(macAddresses, callback)).size());
    }

    @Test
    public void moduleAndOtaChallenges() throws Exception {
        login("monkey");
        String challenge = this.<String>success(callback -> api.getChallenge(101L, ModuleEnum.CSM, "0a0b0c0d", callback));
        // The module challenge comes back as a 32-character string.
        assertEquals(32, challenge.length());
        assertNotNull(this.<String>success(callback -> api.getOtaChallenge(101L, "0a0b0c0d", callback)));
        // Vehicle 999 is unknown to the server, so the OTA challenge is refused.
        this.<String>refused(ApiCode.ERROR_INVALID_VEHICLE_ID, callback -> api.getOtaChallenge(999L, "0a0b0c0d", callback));
    }

    @Test
    public void createAndEndKey() throws Exception {
        login("monkey");
        RestKey key = createKey(102L);
        assertNotNull(key.getOtaId());
        assertNotNull(key.getKeyArgs());

        ConfKeyRequest end = new ConfKeyRequest();
        end.setOtaId(key.getOtaId());
        RestKey ended = this.<RestKey>success(callback -> api.endKey(end, callback));
        assertEquals(key.getOtaId(), ended.getOtaId());
        // Ending a key moves its end date to now or earlier.
        assertTrue(!ended.getEndDate().isAfterNow());
    }

    @Test
    public void keysThatCannotBeMadeAreRefused() throws Exception {
        login("monkey");
        ConfKeyRequest backwards = new ConfKeyRequest();
        backwards.setVehicleId(101L);
        // A begin date after the end date is refused before availability is checked.
        backwards.setBeginDate(DateTime.now().plusHours(2));
        backwards.setEndDate(DateTime.now().plusHours(1));
        this.<RestKey>refused(ApiCode.ERROR_KEY_END_BEFORE_START, callback -> api.createKey(backwards, callback));

        // The first key holds vehicle 101, so the second request, which has only an end date,
        // overlaps it and is refused.
        createKey(101L);
        ConfKeyRequest overlapping = new ConfKeyRequest();
        overlapping.setVehicleId(101L);
        overlapping.setEndDate(DateTime.now().plusHours(1));
        this.<RestKey>refused(ApiCode.VEHICLE_NOT_AVAILABLE, callback -> api.createKey(overlapping, callback));
    }

    @Test
    public void sendSynthesisToAKey() throws Exception {
        login("monkey");
        ConfSendSynthesisRequest request = new ConfSendSynthesisRequest();
        request.setOtaKeyId(createKey(101L).getOtaId());
        request.setVehicleSynthesisList(Collections.singletonList(new RestSynthesis()));
        // sendSynthesis answers with Void, so call() is used and only the absence of an ApiCode is
        // checked.
        Result<Void> result = this.<Void>call(callback -> api.sendSynthesis(request, callback));
        assertTrue(result.done && result.apiCode == null);

        // An unknown key id is refused.
        request.setOtaKeyId(999L);
        this.<Void>refused(ApiCode.ERROR_KEY_INVALID_ID, callback -> api.sendSynthesis(request, callback));
    }

    @Test
    public void securedRtcTimeCarriesTheServerTime() throws Exception {
        login("monkey");
        String time = this.<String>success(callback -> api.getSecuredRtcTime(101L, "0a0b0c0d", callback));
        // 16 characters, of which the first 8 are hex seconds of server time; these must lie
        // within 60 s of this clock.
        assertEquals(16, time.length());
        assertTrue(Math.abs(Long.parseLong(time.substring(0, 8), 16) - System.currentTimeMillis() / 1000) < 60);
    }

    @Test
    public void installationAndConfigurationReports() throws Exception {
        login("monkey");
        RestReport report = new RestReport();
        report.setSuccess(true);
        report.setActions(Collections.singletonList(new RestModuleAction()));
        ConfReportRequest request = new ConfReportRequest();
        request.setReport(report);
        RestReport installation = this.<RestReport>success(callback -> api.sendValidationReport(request, callback));
        RestReport configuration = this.<RestReport>success(callback -> api.sendConfigurationReport(request, callback));
        assertTrue(installation.getSuccess());
        // An action that the server sends without its percentages.
        assertNull(installation.getActions().get(0).getPacketPercentage());
        assertNull(installation.getActions().get(0).getTotalPercentage());
        assertNotNull(configuration.getId());
        // The two reports are stored separately and get distinct ids.
        assertTrue(!configuration.getId().equals(installation.getId()));
    }

    @Test
    public void smsValidationAndResend() throws Exception {
        // SMS validation and resend both answer TRUE without a login.
        assertEquals(Boolean.TRUE, this.<Boolean>success(callback -> api.smsValidation(new ConfSmsValidationRequest(), callback)));
        assertEquals(Boolean.TRUE, this.<Boolean>success(callback -> api.resendSms(callback)));
    }

    @Test
    public void calibrationReadEditableAndUpdate() throws Exception {
        login("monkey");
        RestCalibration calibration = this.<RestCalibration>success(callback -> api.getEncryptedCalibration(101L, ModuleEnum.CSM, true, callback));
        assertEquals(ModuleEnum.CSM, calibration.getModule());
        assertTrue(calibration.isEncrypted());
        // Section index 1 begins at 256, and it is also the only editable section.
        assertEquals(Integer.valueOf(256), calibration.getSections().get(1).getBeginAddress());
        List<RestCalibrationSection> editable = this.<List<RestCalibrationSection>>success(callback -> api.getEditableCalibration(101L, ModuleEnum.CSM, callback));
        assertEquals(1, editable.size());
        assertEquals(Integer.valueOf(256), editable.get(0).getBeginAddress());

        RestCalibrationSection section = new RestCalibrationSection();
        section.setBeginAddress(512);
        section.setEndAddress(600);
        section.setWritable(true);
        List<RestCalibrationSection> sections = Arrays.asList(editable.get(0), section);
        // Sending the editable section plus a new writable one from 512 to 600 stores both, and a
        // fresh read then returns two editable sections.
        assertEquals(2, this.<List<RestCalibrationSection>>success(callback -> api.updateCalibration(101L, ModuleEnum.CSM, sections, callback)).size());
        assertEquals(2, this.<List<RestCalibrationSection>>success(callback -> api.getEditableCalibration(101L, ModuleEnum.CSM, callback)).size());
    }

    @Test
    public void firmwareFile() throws Exception {
        login("monkey");
        assertNotNull(this.<RestFirmware>success(callback -> api.getFirmwareFile(101L, 1, 2, ModuleEnum.CSM, "SN-1", callback)).getData());
    }

    @Test
    public void obdPackageOnlyWhereTheVehicleHasOne() throws Exception {
        login("monkey");
        // Vehicle 101 has an OBD package whose data comes back as this exact string; 102 has none,
        // so its request is refused.
        assertEquals("T0JEIHBhY2thZ2UgMTAx", this.<RestObdPackage>success(callback -> api.getObdPackage(101L, callback)).getData());
        this.<RestObdPackage>refused(ApiCode.ERROR_OBD_NO_PACKAGE, callback -> api.getObdPackage(102L, callback));
    }

    @Test
    public void dcshToken() throws Exception {
        login("monkey");
        RestDcshToken token = this.<RestDcshToken>success(callback -> api.getDcshToken(new ConfDcshTokenRequest(), callback));
        assertNotNull(token.getToken());
        // The token's URL points at this test's server.
        assertTrue(token.getUrl().startsWith(keyServer.getUrl()));
    }

    @Test
    public void refreshVehicleData() throws Exception {
        login("monkey");
        assertEquals(Boolean.TRUE, this.<Boolean>success(callback -> api.refreshCarOta(101L, callback)));
    }
}
