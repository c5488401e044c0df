/*
 * Parses a timing-list reply into OgeCookerTiming objects sorted by time of day. It needs the
 * device of the pending request, found through the header's serial, and throws before reading any
 * timing when that device is missing. fillTimings then slices fixed 55-byte records and hands each
 * one, with that device, to a new timing. An empty list comes back when the control result is 1 or
 * the timer count is zero.
 */
package com.dalvevio.data.control.cooker;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerTiming;

import app.util.ByteReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 查询设备的定时 */
public class BaseCookerTimingParser extends AbstractControlParser<List<OgeCookerTiming>> {
	/**
	 * Size of each timing record in bytes. fillTimings reads this many per timer, so 3 timers
	 * consume 165 bytes.
	 */
	public final static int COUNT = 55; // 定时的长度

	private static final String TAG = "BasePlugTimingParser";

	@Override
	public  List<OgeCookerTiming> parser(ProtocolHeader header, byte[] value) throws Exception {
		List<OgeCookerTiming> cookerTimings = new ArrayList<OgeCookerTiming>();

		ByteReader reader = new ByteReader(value);

		// 定时相关----返回数据
		OgeCommonDeviceModel commonDevice = getCommonDevice(header);
		if (commonDevice == null) {
			throw new Exception("BasePlugTimingParser request的device为null");
		}
		// 设备类型
		int deviceType = reader.readByte() & 0xff;

		// 返回控制是否成功
		int controlResult = reader.readByte() & 0xff;
		if (controlResult == 1) {
			new StringBuilder().append("DataParser0x0201_").append(deviceType).append("==控制结果不为0");
			return cookerTimings;
		}
		// 后面的字节长度
		short left_bytes_len = reader.readShort();
		new StringBuilder().append("定时后续字节长度=").append(left_bytes_len);

		// 定时的个数
		byte timerSize = reader.readByte();

		new StringBuilder().append("定时的个数===").append(timerSize);
		if (timerSize == 0) {
			return cookerTimings;
		}

		// 排插的定时，还有些参数
		fillTimings(cookerTimings, reader, timerSize, commonDevice);
		Collections.sort(cookerTimings, new Comparator<OgeCookerTiming>() {
			@Override
			public int compare(OgeCookerTiming lhs, OgeCookerTiming rhs) {
				// Compares HH:mm strings, which sort lexically in time order, so 09:30 comes
				// before 18:05. The date part plays no role.
				return mSimpleDateFormat.format(lhs.getExecuteTimeDate()).compareTo(mSimpleDateFormat.format(rhs.getExecuteTimeDate()));
			}
		});
		return cookerTimings;
	}

	/**
	 * Appends timerSize timings in reply order. Each takes the next COUNT bytes from the shared
	 * reader, so the reader must be positioned at the first record.
	 */
	public static void fillTimings(List<OgeCookerTiming> cookerTimings, ByteReader reader, int timerSize, OgeCommonDeviceModel commonDevice) {
		for (int i = 0; i < timerSize; i++) {
			// 编号
			OgeCookerTiming cookerTiming = new OgeCookerTiming();
			byte[] bytesTiming = reader.readBytes(COUNT);
			cookerTiming.fillTiming(bytesTiming, commonDevice);

			cookerTimings.add(cookerTiming);
		}
	}

	private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");

}
