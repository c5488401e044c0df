/*
 * Logs in online and confirms the plug is listed, then stops the cloud server. It logs in again
 * with the same account and expects AppDriver.login to still return a main screen that lists the
 * plug. The first tapDevice is both a check and the step that makes sure the plug was loaded
 * before the cloud goes away.
 */
package com.dalvevio.superapp.userModule;

import com.dalvevio.superapp.deviceModule.MainActivity;

import org.junit.Test;

import standin.AppDriver;
import standin.AppTest;
import standin.server.CloudServer;

/**
 * Logging in offline: once the account has logged in on this phone, a login that the silent cloud lets time out
 * (6 s) still opens the main screen, whose device tab lists the plug from the local database.
 */
public class OfflineLoginTest extends AppTest {

    @Test
    public void theSavedAccountLogsInOfflineWhenTheCloudIsSilent() throws Exception {
        MainActivity online = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AppDriver.tapDevice(online, AppDriver.plug.getName()); // the plug is listed, so stored
        // The server is stopped between the two logins, so the second login can only succeed from
        // what the first left on the phone.
        AppDriver.cloud.stop();
        // With the cloud stopped only the offline path opens the main screen (its "timeoutLogin" extra, a log
        // text, is given only when SuperApplication turns the logs on).
        MainActivity offline = AppDriver.login(CloudServer.DEMO_ACCOUNT, CloudServer.DEMO_PASSWORD);
        AppDriver.tapDevice(offline, AppDriver.plug.getName());
    }
}
