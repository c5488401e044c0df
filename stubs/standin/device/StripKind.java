/*
 * Stand-in device (not part of the app), see LanDevice and DeviceKind: a power strip (main type 1, sub type 2, the
 * app's OgeSwitchModel with four outlets in its product attribute), or made as the sw07 touch switch (sub type 0x1E,
 * one outlet, switched on for a countdown). It holds its outlets (index 0: any on), power and energy, its delay and
 * countdown, in the plug's 32-byte work status, and reports each change in 0x0402 sub-command 1.
 */
package standin.device;

import java.util.Arrays;

import app.util.ByteReader;
import standin.Frames;

public class StripKind extends DeviceKind {
    public static final int STRIP = 0x02;
    public static final int SW07 = 0x1E;
    /** Power each outlet that is on draws (W). */
    private static final int OUTLET_WATTS = 40;

    private final int subType;
    private final int outlets;
    private final byte[] switches = new byte[8];
    private long onSinceMillis;
    private long energyWattSeconds;
    private long energySinceMillis = System.currentTimeMillis();
    private int delayTime;
    private long countdownEndMillis;

    public StripKind() {
        this(STRIP);
    }

    public StripKind(int subType) {
        this.subType = subType;
        this.outlets = subType == SW07 ? 1 : 4;
    }

    @Override
    public int mainType() {
        return 0x01;
    }

    @Override
    public int subType() {
        return subType;
    }

    /** Its outlets, a meter, a delay (feature bit 2), scenes and automations (see the cloud's ProductAttributes). */
    @Override
    public byte[] productAttribute() {
        return new byte[]{(byte) outlets, 0, 0, 0, 0x04, 0, 0, 0x03};
    }

    @Override
    public boolean isOn(int outlet) {
        return switches[outlet] != 0;
    }

    /** 1: outlet (0 all) and state; 0x21/0x22: delay (2 or 4 bytes), on the sw07 on until it counts down. */
    @Override
    public byte[] control(int sub, int length, ByteReader body, int userId) {
        if (sub == 1) {
            int outlet = body.readUnsignedByte();
            setSwitch(outlet, body.readUnsignedByte());
        } else if (sub == 0x21 || sub == 0x22) {
            delayTime = (int) body.readLong(length == 2 ? 2 : 4);
            if (subType == SW07) {
                countdownEndMillis = delayTime > 0 ? System.currentTimeMillis() + delayTime * 1000L : 0;
                setSwitch(0, 1);
            }
        } else {
            return new byte[]{(byte) sub, 1};
        }
        device.changed(userId);
        return new byte[]{(byte) sub, 0};
    }

    @Override
    public boolean runTask(int actionType, int branch, byte[] content, int userId) {
        if (actionType != 1 || content.length != 1) {
            return false;
        }
        setSwitch(branch, content[0]);
        device.changed(userId);
        return true;
    }

    @Override
    public boolean tick() {
        if (countdownEndMillis != 0 && System.currentTimeMillis() >= countdownEndMillis) {
            countdownEndMillis = 0;
            setSwitch(0, 0);
            return true;
        }
        return false;
    }

    private void setSwitch(int outlet, int state) {
        boolean wasOn = switches[0] != 0;
        countEnergy();
        if (outlet == 0) {
            Arrays.fill(switches, 0, outlets + 1, (byte) (state != 0 ? 1 : 0));
        } else if (outlet <= outlets) {
            switches[outlet] = (byte) (state != 0 ? 1 : 0);
            boolean anyOn = false;
            for (int i = 1; i <= outlets; i++) {
                anyOn |= switches[i] != 0;
            }
            switches[0] = (byte) (anyOn ? 1 : 0);
        }
        if (!wasOn && switches[0] != 0) {
            onSinceMillis = System.currentTimeMillis();
        }
        if (switches[0] == 0) {
            countdownEndMillis = 0;
        }
    }

    private int watts() {
        int on = 0;
        for (int i = 1; i <= outlets; i++) {
            on += switches[i];
        }
        return on * OUTLET_WATTS;
    }

    private void countEnergy() {
        long now = System.currentTimeMillis();
        energyWattSeconds += watts() * (now - energySinceMillis) / 1000;
        energySinceMillis = now;
    }

    @Override
    public boolean[] branchesOn(byte[] workStatus) {
        boolean[] on = new boolean[outlets + 1];
        for (int i = 0; i < on.length && 1 + i < workStatus.length; i++) {
            on[i] = workStatus[1 + i] != 0;
        }
        return on;
    }

    @Override
    public int powerWatts(byte[] workStatus) {
        return workStatus.length < 13 ? 0 : new ByteReader(Arrays.copyOfRange(workStatus, 9, 13)).readInt() / 1000;
    }

    /** signal, 8 outlets, power (mW), voltage (V), energy (Wh), delay, countdown left (s), on time (s), countdown flag. */
    @Override
    public byte[] workStatus() {
        countEnergy();
        long now = System.currentTimeMillis();
        long countdownLeft = countdownEndMillis == 0 ? 0 : Math.max(0, (countdownEndMillis - now) / 1000);
        // The signal (80) and the voltage (220) are constants in this stub, where a real strip
        // reports what it measures.
        return new Frames.Out().num(80, 1).bytes(switches).num(watts() * 1000, 4).num(220, 4)
                .num(energyWattSeconds / 3600, 4).num(delayTime, 2).num(countdownLeft, 4)
                .num(switches[0] != 0 ? (now - onSinceMillis) / 1000 : 0, 4).num(countdownLeft > 0 ? 1 : 0, 1)
                .toBytes();
    }
}
