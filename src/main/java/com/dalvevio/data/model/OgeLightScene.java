/*
 * Holds one light scene that LitePal persists and that is found per device through did. Its RGBWT
 * array is mostly read as five 2-byte levels (R, G, B, W, T, each 0-2048 according to its
 * comments), which the getters and setters convert to and from 0-100 or 0-255 UI values through
 * getNum and get0_2048Num. getDeviceValueList, setAfterValueW, setValueW and setSwitchByIndex
 * instead treat the same array as single bytes per channel or as a position/state pair. Most
 * accessors replace a null RGBWT with a fixed 10-byte default before use. Equality and hashing
 * depend only on serial.
 */
package com.dalvevio.data.model;

import com.dalvevio.superapp.R;
import android.content.Context;
import android.text.TextUtils;

import app.util.ByteUtils;
import app.util.ByteReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeLightScene extends DataSupport implements Serializable {
    private static final String TAG = "OgeLightScene";
    private int id;
    /**
     * Starts at -1 until fillScene or setSerial assigns a value.
     */
    private byte serial = -1;
    private String name;
    private byte[] RGBWT;
    private byte style = 0;
    private int lastModify;
    private int did;
    private boolean reseted;
    /**
     * Excluded from persistence; it lives only in memory.
     */
    @Column(ignore = true)
    private int baseW;

    public static void deleteByDid(int did) {
        DataSupport.deleteAll(OgeLightScene.class, "did=?", "" + did);
    }

    public static final List<OgeLightScene> findByDid(int did) {
        // A did of 0 returns an empty list without running a query.
        if (did == 0) {
            return new ArrayList<OgeLightScene>();
        }
        return DataSupport.where("did = ?", "" + did).find(OgeLightScene.class);
    }

    /**
     * Copies id, did, name, reseted and the RGBWT bytes into a fresh 10-byte array. serial, style,
     * lastModify and baseW keep their defaults, so the copy's serial is -1.
     */
    public OgeLightScene copy() {
        OgeLightScene copy = new OgeLightScene();
        copy.setId(this.id);
        copy.setDid(this.did);
        copy.setRGBWT(new byte[10]);
        // The loop bound comes from getRGBWT(), which also gives this scene the default array if
        // it was null.
        for (int i = 0; i < this.getRGBWT().length; i++) {
            copy.getRGBWT()[i] = this.RGBWT[i];
        }
        copy.setReseted(this.reseted);
        copy.setName(this.name);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OgeLightScene that = (OgeLightScene) o;
        // Compares only serial, so scenes from different devices with the same serial are equal;
        // hashCode returns serial to match.
        return serial == that.serial;

    }

    /**
     * Reads serial (1 byte), name (16 bytes), RGBWT (10 bytes), style (1 byte) and lastModify
     * (int), then takes did from the model rather than the payload.
     */
    public void fillScene(byte[] extras, OgeCommonDeviceModel mDeviceModel) {
        // 序号1byte
        ByteReader reader = new ByteReader(extras);
        setSerial(reader.readByte());
        // 名字16byte
        setName(reader.readString(16));
        // RGBWT 10byte
        setRGBWT(reader.readBytes(10));
        // 0 自定义情景,1随机情景,系统情景：2变换类，3爆闪类，4淡入淡出
        setStyle(reader.readByte());
        // 最后一次编辑时间
        setLastModify(reader.readInt());
        // 所属 设备id
        setDid(mDeviceModel.getDeviceID());
    }

    public int getBaseW() {
        return baseW;
    }

    public int getBestWByRGB(double maxRGB) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        // When maxRGB is 0, the stored W (0-100) is returned unchanged.
        int w = getW();
        if (maxRGB != 0) {
            double r = ByteUtils.toInt(new byte[]{RGBWT[0], RGBWT[1]});
            double g = ByteUtils.toInt(new byte[]{RGBWT[2], RGBWT[3]});
            double b = ByteUtils.toInt(new byte[]{RGBWT[4], RGBWT[5]});
            r = r + g + b;
            // Averages the three levels as a fraction of 2048, scales by maxRGB back to a level,
            // then converts it to 0-100. For r = g = b = 1024 and maxRGB 1: 3072 / 6144 = 0.5,
            // level 1024, w = (int)(100 * 1024.5 / 2048) = 50. Unlike getW, the result is not
            // clamped to 100.
            r = r / (3 * 2048);
            int level = (int) (r * maxRGB * 2048);
            w = getNum(level, 0);
        }
        return w;
    }

    public double getBestWByRGBOrgin(double maxRGB) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        // Works like getBestWByRGB but returns the raw level as a double, and the raw stored W
        // level when maxRGB is 0.
        double dW = getWOrgin();
        if (maxRGB != 0) {
            double r = ByteUtils.toInt(new byte[]{RGBWT[0], RGBWT[1]});
            double g = ByteUtils.toInt(new byte[]{RGBWT[2], RGBWT[3]});
            double b = ByteUtils.toInt(new byte[]{RGBWT[4], RGBWT[5]});
            double dRbt = r + g + b;
            dRbt = dRbt / (3 * 2048);
            dW = dRbt * maxRGB * 2048;
        }
        return dW;

    }

    public List<OgeLightValue> getDeviceValueList(byte[] bytes, int maxRGB) {
        try {
            List<OgeLightValue> list = new ArrayList<OgeLightValue>();
            // Builds maxRGB + 1 entries from the device bytes: entry i reads its color from
            // bytes[i*3+7] and a 2-byte channel id from bytes[i*3+5] and bytes[i*3+6].
            for (int i = 0; i < maxRGB + 1; i++) {
                OgeLightValue value = new OgeLightValue();
                int color = bytes[(i * 3) + 7 ] & 0xff;
                if (i == 0) {
                    // Entry 0 stands for all channels together and is skipped when its color byte
                    // is 0.
                    if (color == 0) {
                        continue;
                    }
                    int sum = 0;
                    for (int j = 0; j < maxRGB; j++) {
                        sum += RGBWT[j] & 0xff;
                    }
                    // Progress is the integer average of the first maxRGB unsigned bytes; for
                    // example, bytes 30, 60 and 90 with maxRGB 3 give 60.
                    value.setProgress(sum / maxRGB);
                } else {
                    // Entry i maps to RGBWT[i - 1]; setAfterValueW writes back with the same
                    // offset.
                    value.setProgress(RGBWT[i -1] & 0xff);
                }
                byte idHigh = bytes[i * 3 + 5];
                byte idLow = bytes[i * 3 + 6];
                int channelId = ByteUtils.toInt(new byte[]{idHigh, idLow});
                value.setId(channelId);
                value.setColor(color);
                list.add(value);
            }
            // A blank OgeLightValue is always added at the end of the list.
            list.add(new OgeLightValue());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getNameSpecial(Context context) {
        // Returns null for an empty name, a localized label for each fixed key listed below, and
        // any other name unchanged.
        if (TextUtils.isEmpty(name)) {
            return null;
        } else if (name.equals("s_sweet")) {
            return context.getString(R.string.scene_sweet);
        } else if (name.equals("s_romantic")) {
            return context.getString(R.string.scene_romantic);
        } else if (name.equals("s_read")) {
            return context.getString(R.string.scene_read);
        } else if (name.equals("s_sleep")) {
            return context.getString(R.string.scene_sleep);
        } else if (name.equals("s_bright")) {
            return context.getString(R.string.scene_bright);
        } else if (name.equals("s_comfort")) {
            return context.getString(R.string.scene_comfort);
        } else if (name.equals("s_fresh")) {
            return context.getString(R.string.scene_fresh);
        } else if (name.equals("s_warm")) {
            return context.getString(R.string.scene_warm);
        } else if (name.equals("s_blue")) {
            return context.getString(R.string.scene_blue);
        } else if (name.equals("s_green")) {
            return context.getString(R.string.scene_green);
        } else if (name.equals("s_red")) {
            return context.getString(R.string.scene_red);
        } else if (name.equals("s_white")) {
            return context.getString(R.string.scene_white);
        } else if (name.equals("s_yellow")) {
            return context.getString(R.string.scene_yellow);
        } else if (name.equals("s_purple")) {
            return context.getString(R.string.scene_purple);
        } else if (name.equals("s_cyan")) {
            return context.getString(R.string.scene_cyan);
        } else if (name.equals("s_flash")) {
            return context.getString(R.string.scene_flash);
        } else if (name.equals("s_alternate")) {
            return context.getString(R.string.scene_alternate);
        } else if (name.equals("s_stream")) {
            return context.getString(R.string.scene_stream);
        } else {
            return name;
        }
    }

    public int[] getRGB() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        // 两个byte合成一个值，范围 0-2048
        int[] rgb = new int[3];
        byte[] r = new byte[]{RGBWT[0], RGBWT[1]};
        byte[] g = new byte[]{RGBWT[2], RGBWT[3]};
        byte[] b = new byte[]{RGBWT[4], RGBWT[5]};
        // Converts each level to 0-255; for example, level 1024 gives (int)(255 * 1024.5 / 2048) =
        // 127, and level 2048 gives 255.
        rgb[0] = getNum(ByteUtils.toInt(r), 1);
        rgb[1] = getNum(ByteUtils.toInt(g), 1);
        rgb[2] = getNum(ByteUtils.toInt(b), 1);
        return rgb;
    }

    private int getNum(int level, int wandt) {
        if (wandt == 0) { // 0-100
            // Adds 0.5 to the level before scaling and truncates the result; a wandt other than 0
            // or 1 gives 0.
            return (int) (100 * (level + 0.5) / 2048);
        }
        if (wandt == 1) {// 0-255
            return (int) (255 * (level + 0.5) / 2048);
        }
        return 0;
    }

    public byte[] getRGBWT() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        // Returns the live array rather than a copy, so a caller's writes change this scene.
        return RGBWT;
    }

    public String getStyleString(Context mContext) {
        if (style == (byte) 1) {
            return mContext.getResources().getString(R.string.style_random);
        } else if (style == (byte) 2) {
            return mContext.getResources().getString(R.string.style_change);
        } else if (style == (byte) 3) {
            return mContext.getResources().getString(R.string.style_flash);
        } else if (style == (byte) 4) {
            return mContext.getResources().getString(R.string.style_fade);
        } else if (style == (byte) 7) {
            return mContext.getResources().getString(R.string.style_special);
        } else {
            // Style 0 and any code not listed above both show the custom label.
            return mContext.getResources().getString(R.string.style_custom);
        }
    }

    public int getT() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        byte[] m = new byte[]{RGBWT[8], RGBWT[9]};
        // Converts bytes 8 and 9 to 0-100 without the clamp that getW applies, so levels above
        // about 2027 give more than 100.
        return getNum(ByteUtils.toInt(m), 0);
    }

    public int getValue(int maxRGB) {
        int sum = 0;
        for (int i = 0; i < maxRGB; i++) {
            // Unlike the other accessors, this does not replace a null RGBWT. The average is
            // divided by maxRGB before scaling 0-255 to 0-100; for example, three bytes of 128
            // give 128 * 100 / 255 = 50.
            sum += RGBWT[i] & 0xff;
        }
        return (sum / maxRGB) * 100 / 255;
    }

    // 0-100
    public int getW() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        byte[] m = new byte[]{RGBWT[6], RGBWT[7]};
        int result = getNum(ByteUtils.toInt(m), 0);
        if (result > 100) {
            result = 100;
        }
        return result;

    }

    /**
     * Returns the raw 0-2048 W level; setWhiteW is its raw counterpart.
     */
    public int getWOrgin() {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        byte[] m = new byte[]{RGBWT[6], RGBWT[7]};
        return ByteUtils.toInt(m);

    }

    public void setAfterValueW(int value, int position, byte[] bytes, int maxRGB) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            // A newly created default array is written at once to the stored row with this id
            // through LitePal's update.
            update(id);
        }
        try {
            int rgb = (value * 255 / 100);
            byte[] Val = ByteUtils.toBytes(value, 1);
            // Position 0 while the all-channels color byte (bytes[7]) is non-zero sets every one
            // of the first maxRGB bytes to value. Any other position writes RGBWT[position - 1],
            // matching the offset in getDeviceValueList.
            if ((bytes[7] & 0xff) != 0 && position == 0) {
                for (int i = 0; i < maxRGB; i++) {
                    RGBWT[i] = Val[0];
                }
            } else {
                RGBWT[position - 1] = Val[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置 RGB
    public void setRGB(int r, int g, int b) {

        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }

        // 0-255 换算为 0-2048
        r = get0_2048Num(r, 1);
        g = get0_2048Num(g, 1);
        b = get0_2048Num(b, 1);

        byte[] R2 = ByteUtils.toBytes(r, 2);
        byte[] G2 = ByteUtils.toBytes(g, 2);
        byte[] B2 = ByteUtils.toBytes(b, 2);
        RGBWT[0] = R2[0];
        RGBWT[1] = R2[1];
        RGBWT[2] = G2[0];
        RGBWT[3] = G2[1];
        RGBWT[4] = B2[0];
        RGBWT[5] = B2[1];
    }

    public void setSwitchByIndex(int position, boolean isOn) {
        if (RGBWT == null) {
            // The default here is 8 zero bytes, unlike the 10-byte default used elsewhere.
            RGBWT = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
        }
        if (position == 0) {
            RGBWT[0] = (byte) position;
            // Byte 0 holds the position and byte 1 holds 2 for on or 1 for off.
            RGBWT[1] = (byte) (isOn ? 2 : 1);
        } else {
            byte type = RGBWT[0];
            RGBWT[0] = (byte) position;
            // For a non-zero position, isOn is not read: byte 1 becomes 2 if the previous byte 0
            // was 1, otherwise 1.
            RGBWT[1] = (byte) (type == 1 ? 2 : 1);

        }
    }

    // 设置 T
    public void setT(int value) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        // Converts 0-100 to a level with no clamp; setW limits its input to 100 first.
        value = get0_2048Num(value, 0);
        byte m[] = ByteUtils.toBytes(value, 2);
        RGBWT[8] = m[0];
        RGBWT[9] = m[1];
    }

    public void setValueW(int value, int position, byte mode) {

        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            update(id);
        }
        try {
            int rgb = (value * 255 / 100);
            // Mode 0 stores position + 1 in byte 0, and any other mode stores position itself.
            // Byte 1 keeps only the low 8 bits of value.
            if ((mode & 0xff) == 0) {
                RGBWT[0] = (byte) (position + 1);
            } else {
                RGBWT[0] = (byte) position;
            }
            RGBWT[1] = (byte) value;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置W 0-100

    public void setW(int w) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
        }
        w = w > 100 ? 100 : w;
        // For example, an input of 100 becomes level 2048 and 50 becomes 1024.
        w = get0_2048Num(w, 0);
        byte m[] = ByteUtils.toBytes(w, 2);
        RGBWT[6] = m[0];
        RGBWT[7] = m[1];
    }

    public void setWhiteT(int value) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            update(id);
        }
        // Stores value as a raw 2-byte level with no 0-100 conversion, unlike setT.
        byte[] m = ByteUtils.toBytes(value, 2);
        RGBWT[8] = m[0];
        RGBWT[9] = m[1];
    }

    public void setWhiteW(int value) {
        if (RGBWT == null) {
            RGBWT = new byte[]{0, 5, 0, 5, 0, 5, 30, 0, 30, 0};
            update(id);
        }
        // Stores value as a raw 2-byte level with no 0-100 conversion, unlike setW.
        byte[] m = ByteUtils.toBytes(value, 2);
        RGBWT[6] = m[0];
        RGBWT[7] = m[1];
    }

    @Override
    public String toString() {
        return "OgeLightScene{" +
                "id=" + id +
                ", serial=" + serial +
                ", name='" + name + '\'' +
                ", RGBWT=" + Arrays.toString(RGBWT) +
                ", style=" + style +
                ", lastModify=" + lastModify +
                ", deviceID=" + did +
                ", reseted=" + reseted +
                ", baseW=" + baseW +
                '}';
    }

    public int getBaseW(double maxRGB) {
        // Recomputes the value from RGBWT on each call; the no-argument getBaseW returns the
        // stored baseW field instead.
        return getBestWByRGB(maxRGB);
    }

    // 0：0-100 换算为 0-2048；1：0-255 换算为 0-2048
    public int get0_2048Num(int value, int type) {
        if (type == 0) {// 0-100
            // Adds 0.5 to round to the nearest level; for example, 50 with type 0 gives
            // (int)(1024.0 + 0.5) = 1024. Any type other than 0 or 1 gives 0.
            return (int) (value * 2048.0 / 100. + 0.5);
        }
        if (type == 1) {// 0-255
            return (int) (value * 2048.0 / 255. + 0.5);
        }
        return 0;
    }

    public int getDid() {
        return did;
    }

    public int getId() {
        return id;
    }

    public int getLastModify() {
        return lastModify;
    }

    public String getName() {
        return name;
    }

    public byte getSerial() {
        return serial;
    }

    public byte getStyle() {
        return style;
    }

    @Override
    public int hashCode() {
        return serial;
    }

    public boolean isReseted() {
        return reseted;
    }

    public void setBaseW(int baseW) {
        this.baseW = baseW;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastModify(int lastModify) {
        this.lastModify = lastModify;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRGBWT(byte[] rGBWT) {
        RGBWT = rGBWT;
    }

    public void setReseted(boolean reseted) {
        this.reseted = reseted;
    }

    public void setSerial(byte serial) {
        this.serial = serial;
    }

    public void setStyle(byte style) {
        this.style = style;
    }

}
