/*
 * Decodes a parameter-list reply into an OgeFeedFishModel. parse reads a count N, then N two-byte
 * parameter ids and N value lengths, which convertToList turns into int lists. The values follow
 * back to back in id order. Each value is stored in a map keyed by its id, and a switch then turns
 * the bytes of each known id into one model setter call. Ids without a case are read past and
 * ignored, and fields whose id never appears keep the model's defaults.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;

import app.util.ByteReader;
import app.util.ByteUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataParser0x0E02 extends AbstractDataParser {
    private static final String TAG = DataParser0x0E02.class.getSimpleName();


    /**
     * Reads content.length / 2 shorts in order, so a trailing odd byte is dropped: 6 bytes give 3
     * values, 5 bytes give 2, and an empty array gives an empty list.
     */
    public static List<Integer> convertToList(byte[] content) {
        ByteReader reader = new ByteReader(content);
        List<Integer> parameters = new ArrayList<>();
        for (int i = 0; i < content.length / 2; i++) {
            int parameter = reader.readShort();
            parameters.add(parameter);
        }
        return parameters;
    }


    @Override
    public OgeCommonDeviceModel parse(ProtocolHeader protocolHeader, byte[] src) {
        OgeFeedFishModel model = new OgeFeedFishModel();
        ByteReader reader = new ByteReader(src);
        int parameterListSize = reader.readShort();
        // The count is in entries, and each id and each length takes two bytes, so N = 3 means 6
        // bytes of ids followed by 6 bytes of lengths.
        parameterListSize = parameterListSize * 2;

        List<Integer> parameterList = convertToList(reader.readBytes(parameterListSize));
        List<Integer> valueLengthList = convertToList(reader.readBytes(parameterListSize));

        Map<Integer, byte[]> valueMap = new HashMap<>();
        // Values are consumed in the same order as the id list, each using the length at the same
        // index; a repeated id still consumes its bytes, but the later value replaces the earlier
        // one in the map.
        for (int i = 0; i < parameterList.size(); i++) {
            valueMap.put(parameterList.get(i), reader.readBytes(valueLengthList.get(i)));
        }

        // HashMap iteration order is unspecified, which does not matter here only because every
        // case writes a different model field.
        for (Map.Entry<Integer, byte[]> entry : valueMap.entrySet()) {
            int key = entry.getKey();
            byte[] value = entry.getValue();
            switch (key) {
                case 0x0105://设备主类型
                    // Needs at least two bytes: the first is the main type and the second the sub
                    // type, each read unsigned, so 0xFF becomes 255.
                    int mainType = value[0] & 0xff;
                    int subType = value[1] & 0xff;
                    model.setDeviceMainType(mainType);
                    model.setDeviceSubType(subType);
                    break;
                case 0x0901://安全等级
                    int safetyRank = value[0] & 0xff;
                    model.setSafetyRank(safetyRank);
                    break;
                case 0x0C01://消红是否打开
                    int dryEnable = value[0] & 0xff;
                    // Only the byte value 1 turns the flag on; 0 or any other value leaves it
                    // false.
                    model.setDryEnable(dryEnable == 0x01);
                    break;
                case 0x0C02://开始消红时间
                    int dryStartTime = ByteUtils.bytesToInt(value);
                    model.setDryStartTime(dryStartTime);
                    break;
                case 0x0C03://鱼粮干燥共计时长
                    int dryDurationTime = ByteUtils.bytesToInt(value);
                    model.setDryDurationTime(dryDurationTime);
                    break;
                case 0x0C04://最大投喂次数
                    int maxFeedCountDay = value[0] & 0xff;
                    model.setMaxFeedCountDay(maxFeedCountDay);
                    break;
                case 0x0C05://投喂持续时间
                    short feedDuration = ByteUtils.bytesToShort(value);
                    model.setFeedDurationTime(feedDuration);
                    break;
                case 0x0C06://投喂档位
                    model.setFeedGear(value[0] & 0xff);
                    break;
                case 0x0C07://投喂档位的投喂时间

                    // Expects four consecutive shorts, assigned to the first through fourth gear
                    // times in that order.
                    ByteReader gearTimeReader = new ByteReader(value);
                    int firstTime = gearTimeReader.readShort();
                    model.setFirstFeedGearTime(firstTime);

                    int secondTime = gearTimeReader.readShort();
                    model.setSecondFeedGearTime(secondTime);

                    int thirdTime = gearTimeReader.readShort();
                    model.setThirdFeedGearTime(thirdTime);

                    int fourthTime = gearTimeReader.readShort();
                    model.setFourthFeedGearTime(fourthTime);
                    break;

                case 0x0C08://每次开启都开启拍照功能
                    // Same rule as the dry flag: only a first byte equal to 1 enables photos.
                    boolean photoEnable = (value[0] & 0xff) == 0x01;
                    model.setPhotoEnable(photoEnable);
                    break;

                case 0x0C09://投喂记录缓存的最多的条数
                    int recordCount = (value[0] & 0xff);
                    model.setFeedRecordMaxCache(recordCount);
                    break;

                case 0x0C0A://tutk id
                    String tutkId = ByteUtils.bytesToString(value);
                    model.setTutkId(tutkId);
                    break;
                case 0x0C0B://tutk 用户名
                    String tutkUserName = ByteUtils.bytesToString(value);
                    model.setTutkUserName(tutkUserName);
                    break;
                case 0x0C0C://tutk 密码
                    String tutkPassword = ByteUtils.bytesToString(value);
                    model.setTutkPassword(tutkPassword);
                    break;
                case 0x0C0D://视频流帧率
                    int frameRate = (value[0] & 0xff);
                    model.setFrameRate(frameRate);
                    break;
                case 0x0C0E://视频流分辨率宽
                    int frameWidth = ByteUtils.bytesToShort(value);
                    model.setFrameWidth(frameWidth);
                    break;
                case 0x0C0F://视频流分辨率高
                    int frameHeight = ByteUtils.bytesToShort(value);
                    model.setFrameHeight(frameHeight);
                    break;
                case 0x0C10://视频流比特率
                    int frameBitRate = ByteUtils.bytesToInt(value);
                    model.setFrameBitRate(frameBitRate);
                    break;


            }
        }
        return model;
    }
}
