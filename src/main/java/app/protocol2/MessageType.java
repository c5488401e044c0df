/*
 * Enumerates message kinds, each bound to a fixed integer code that two getters expose.
 */
package app.protocol2;

public enum MessageType {
    notice(101),
    deviceUpdate(103),
    shareDevice(108),
    shareDeviceAgree(109),
    shareDeviceRefuse(110),
    reportWatertemp(404),
    sceneMessage(411),
    sceneSettingMessage(412),
    automatiomMessage(421),
    automatiomSettingMessage(422),
    automatiomErrorMessage(423),
    kaliaoException(501),
    todayTimesLimit(502),
    feedNotEnough(503),
    pauseExcepution(511),
    heatingComplete(512),
    sosActivated(521),
    sosNotActivated(522);

    /**
     * Set once by the constructor and never changed.
     */
    private int code;

    private MessageType(int val) {
        this.code = val;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Returns the same value as getCode.
     */
    public int getMsgType() {
        return this.code;
    }
}
