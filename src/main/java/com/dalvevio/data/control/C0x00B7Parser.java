/*
 * Wraps the reply in an OperationResult. A nonzero header error code yields only that code;
 * otherwise the result holds the raw payload plus a fixed message tag.
 */
package com.dalvevio.data.control;

import com.dalvevio.api.OperationResult;
import com.dalvevio.common.constant.ProtocolHeader;

/** 获取产品对应的默认密码 */
public class C0x00B7Parser extends AbstractControlParser<OperationResult> {

	@Override
	public OperationResult parser(ProtocolHeader header, byte[] value) {
		OperationResult result = new OperationResult();
		if (header.getErrcode() != 0) {
			result.setCode(header.getErrcode());
			return result;
		}
		result.setData(value);
		result.setMessage("TAG_BLE_CONFIG_GET_PASSWORD_RESULT");
		return result;
	}

}
